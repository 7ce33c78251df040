package lsim.coordinator;

import edu.garvenex.connectorLayer.sender.Sender;
import edu.garvenex.dpcs.lsim.commons.parameters.WorkersParameters;
import edu.garvenex.dpcs.lsim.utils.LSimParameters;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import lsim.LSim;
import lsim.application.handler.Handler;
import lsim.messages.FBMessage;
import lsim.messages.coordinator.ConfigurationCoordinator;

/**
 * Coordinator role: delegates bookkeeping to a CoordinatorTest and tracks the start status
 * reported to status requests.
 */
public class LSimCoordinator extends LSim{

	private Coordinator coordinator;
	private int intents;
	// 1: waiting for start, 2: starting, 3: running
	private int status=1;


  public LSimCoordinator(){
    coordinator=new CoordinatorTest();
    coordinator.setLsim(this);
    intents=0;


  }

  @Override
  protected Object waitInit(){
	  // An experiment time of -1 means unset, so a fixed default timer of 5 is used instead.
	  if(this.getExperimentTime()==-1){
		  startTimer(5);
	  }
	  else{
		  startTimer();
	  }
    ConfigurationCoordinator conf = null;
    // Blocks only when no message is queued yet; a queued configuration is read at once.
    if(getMessages().isEmpty() ){
    	System.out.println("Start init waiting for coordinator");
    	getMessages().StartWait();
    }
    	try{
			conf = (ConfigurationCoordinator) getMessages().getObject();
			this.setIdent(conf.getCoordinatorId());
      }catch(Exception e){
    	  // A failed read is retried up to 10 times, then reported.
    	  if(intents<10){
    		  intents++;
    		  return waitInit();
    	  }
    	  throw new IllegalStateException("Coordinator could not read its configuration", e);
      }

	stopTimer();
    coordinator.configure(conf);

    return coordinator.getCoordinatorParams();
  }

  @Override
  protected void endInit(Object obj){
    //LSim1--> Set coordinator ID and "start" workers.
	  stopTimer();
    coordinator.setIdCoor(this.getIdent());
    coordinator.updateCoordinators();
    //LSim2--> Update workers with all the coordinators
    coordinator.initWorkers();
    //LSim3--> Wait workers initialization and connect them.
    coordinator.waitInitWorkers(getMessages());
  }

  //Coordinator behaviour when is notified of another initialized module

  protected void endInit(Object obj, String id){
      // Default behaviour is do nothing
  }

  @Override
  public void addInitParam(String id, String name, Object param){
    //Check Evaluator parameters
    if(id.equals("evaluator")){
      coordinator.addEvaluationParam(name, param);
    }
    else{
      //Other uses of init parameters
      coordinator.addInitParam(id, name, param);
    }

  }

  public ArrayList<String> getWorkerNames(){
    return coordinator.getWorkerNames();
  }

  public ArrayList<String> getWorkerTypes(){
    return coordinator.getListWorkerTypes();
  }

  public int geNumWorkers(){
    return coordinator.getNumWorkers();
  }

  public int getNumWorkersByType(String worker_type){
    return coordinator.getNumWorkersByType(worker_type);
  }

  public LSimParameters getWorkerParams(String worker_type){
    return coordinator.getWorkerParams(worker_type);
  }

  public List<String> getAllWorkersByType(String worker_type) {
    return coordinator.getAllWorkersByType(worker_type);
  }

  public List<String> getAllWorkers() {
    return coordinator.getAllWorkers();
  }

  public int getWorkerInstanceNumber(String instance_name){
    return coordinator.getWorkerInstanceNumber(instance_name);
  }

  public String getWorkerInstanceName(String worker_type, int instance_number){
    return coordinator.getWorkerInstanceName(worker_type, instance_number);
  }

  public void addInitialParameters(WorkersParameters workersParameters) {

  	throw new Error("Not implemented yet");

  }

  public int start(Handler appHand, int num, String worker){
    //Wait for startCoordinator workers message. (After launching workers and receive their ID&address.
	Object obj = waitStart();
	// The handler receives the workers information before the workers are started.
	appHand.execute(obj);
    return coordinator.startWorkers(num,worker);
  }

  protected int workersLeftToStart(String worker){
	 return coordinator.getStartersLeft(worker);
  }

  @Override
  protected Object waitStart(){
	// Arms the timer only on the first call, so repeated start calls do not restart it.
	if(status!=2){
		if(this.getExperimentTime()==-1){
			startTimer(20);
		}
		else{
			startTimer();
		}
		// Moves status to 2, the starting value in the status field legend.
		status=2;
	}
    return coordinator.getWorkersInformation();

  }

  @Override
  protected void endStart(){
    //LS5--> Order workers to Start.
    coordinator.startWorkers();
	// Running (3) is set before the message loop, which is what status requests report from then
	// on.
	status=3;
    // Set up is done, coordinator set up closer address...
    coordinator.setBuffer(getMessages());

    //LS6--> Check for messages/logs,
    coordinator.waitMessages(getMessages());

  }

  @Override
  protected void endStart(String id)
  {
    coordinator.startWorkers(id);
  }

  @Override
  protected Object waitStop(){
	  System.out.println("XIVATO #02 ESTEM A WAITSTOP DE COORDINATOR!!!!!!!!!");
    //LS8--> Wait for all the workers to stop.
    coordinator.waitUntilAllWorkersStop();
    logger.info("All workers stopped");

    return null;
  }

  @Override
  protected void endStop(Object obj){
	  System.out.println("XIVATO #05 ESTEM A ENDSTOP DE COORDINATOR!!!!!!!!!");

    finish();
  }

  // If the coordinator receives a sync message, it throws an error since this
  // method is not yet implemented
  protected void endSync(Object param)
  {
	  throw new Error("Not implemented method");
  }

  @Override
  protected Object waitResults(){

	return null;

  }



@Override
  protected void endResults(String evaluatorId, Object res){

      }

  @Override
  // LSim2--> Coordinator search for the id in the workers
  public String getLSimApplicationId(InetSocketAddress address){
	return coordinator.getApplicationID(address);
  }

  @Override
  public List<InetSocketAddress> getLSimElementAddress(String id)
  {
    return coordinator.getElementAddress(id);
  }
  
  public void answerStatusRequest(FBMessage mes){
	  mes.setStatus(status);
	  // Sending errors are swallowed, so an unreachable launcher gets no reply and the caller is
	  // not told.
	  Sender send = new Sender(new FBStatusHandler());
      try {
          send.sendMessage(mes, Sender.Mode.CLOSE_AFTER, mes.getLauncher());
      }catch (Exception e)
      {
      }
  }

    public List<Object> getWorkersFeedback() {
        return coordinator.getWorkersFeedback();
    }

    public void setWorkersFeedback(List<Object> feedback) {
         coordinator.setWorkersFeedback(feedback);
    }
}
