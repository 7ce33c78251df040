/*
 * Test dispatcher that buffers incoming messages until an LSim implementation is attached, then
 * replays them and delivers later messages directly. Taking the aux lock in both messageRecived
 * and setLsim keeps a message from arriving between the replay and the switch to direct delivery.
 * When the attached implementation is exactly the coordinator class, a message that casts to
 * FBMessage goes to answerStatusRequest instead.
 */
package lsim.test;

import lsim.LSimDispatcherHandler;
import lsim.LSimImplementation;
import lsim.coordinator.LSimCoordinatorImplementation;
import lsim.messages.FBMessage;
import lsim.utils.SyncBuffer;

public class TestDispatcherHandler extends LSimDispatcherHandler{

	private LSimImplementation lsim;
	private SyncBuffer buffer;
	private SyncBuffer aux;
	
	
	public TestDispatcherHandler(){
		aux = new SyncBuffer();
	}
	
	@Override
	public void messageRecived(Object mes) {
		System.out.println("[" + (lsim == null ? null : lsim.getClass().getName()) + "]" + mes.toString());
		// Matching is on the exact class name, so a subclass of the coordinator takes the normal
		// path.
		if(lsim != null && lsim.getClass().getName().equals("lsim.coordinator.LSimCoordinatorImplementation")){
			try{
				// A failed cast, or any exception from answerStatusRequest, is swallowed and the
				// message falls through to ordinary delivery.
				FBMessage fb = (FBMessage)mes;
				((LSimCoordinatorImplementation)lsim).answerStatusRequest(fb);
				return;
			}catch(Exception e){
				
			}
		}
		synchronized(aux){
			if(lsim == null)
				aux.addObject(mes);
			else
				lsim.message(mes);
		}
	}

	@Override
	public boolean alive() {
		// Before an implementation is attached, the handler counts as alive.
		if(lsim == null) return true;
		return (lsim.isRunning());
	}

	@Override
	public void start(Object conf) throws Exception {
		// The conf argument is ignored; this calls the inherited no-argument start.
		start();
	}

	@Override
	public void stopApp() {
		// Ends the whole JVM with status 0.
		Runtime.getRuntime().exit(0);
		
	}

	@Override
	public void startDispatcher() {
		
	}

	@Override
	public void run() {
	}

	@Override
	public LSimImplementation getLsim() {
		return lsim;
	}

	@Override
	public void setLsim(LSimImplementation lsim) {
		synchronized(aux){
			this.lsim = lsim;
			// Replays buffered messages in arrival order while still holding the lock that
			// messageRecived takes.
			for(int i = 0; i < aux.getList().size(); i++){
				lsim.message(aux.getList().get(i));
			}
		}
	}

}
