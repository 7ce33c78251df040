package lsim.worker;

import edu.garvenex.dpcs.lsim.logger.LoggerManager;

import java.net.InetSocketAddress;
import java.util.List;
import java.util.Random;

import lsim.LSim;
import lsim.application.ApplicationInformation;
import lsim.messages.coordinator.InitMessage;
import lsim.messages.coordinator.StartMessage;
import lsim.messages.worker.WorkerInitMessage;

public class LSimWorker extends LSim{

    /**
     * Attribute to store the worker used to manager everything between coordinator and application
     */
    private Worker worker = new WorkerTest();
    /**
     * Attribute to manager the logs
     */
    private LoggerManager loggerManager;
    /**
     * Attribute to store how many intents we have done without getting a message
     */
    private int intents = 0;
    
    private Object feedback; 

    /**
     * Waits for the init message sent by the coordinator. The process is blocked until the message arrives.<br/>
     * The message carries the worker id, the type of node, the coordinators and the workers. With this information the worker
     * is set up.<br/>
     * @return The object with the information of the application for the worker
     * @see InitMessage
     * @see WorkerInitMessage
     */
    @Override
    protected Object waitInit() {
        // With an experiment time of -1 the init wait uses a fixed timer of 5 instead of the
        // default one.
        if (getExperimentTime() == -1) startTimer(5);
        else startTimer();
        InitMessage obj = null;
        synchronized (this) {
            // Runs under the lock on this, so two synchronized readers cannot take messages from
            // the queue at the same time.
            if (getMessages().isEmpty()) getMessages().StartWait();
            try {
                obj = (InitMessage) getMessages().getObject();
            } catch (Exception e) {
                // A failed read or a queued message that is not an InitMessage is retried, up to
                // 10 times, then reported. The counter is shared with waitStart and reset only in
                // endInit.
                if (intents < 10) {
                    intents++;
                    return waitInit();
                }
                throw new IllegalStateException("Worker could not read its init message", e);
            }
        }
        stopTimer();
        WorkerInitMessage initMes = (WorkerInitMessage) obj.getMessage();
        // setIdent must come first, because setWorkerId below reads the id back through
        // getIdent().
        setIdent(initMes.getId());
        worker.setWorkerId(getIdent());
        worker.setTypeNode(initMes.getTypeNode());
        worker.setCoordinators(initMes.getCoor());
        worker.setWorkers(initMes.getWorkers());

        return initMes.getMessage();
    }

    @Override
    public String getLSimApplicationId(InetSocketAddress address){
    	// Returns the id of the first application whose host name and port both match address, or
    	// null when none does.
    	List<ApplicationInformation> app = this.worker.getApplications();
    	for(int i=0;i<app.size();i++){
    		if(app.get(i).getAddress().getHostName().equals(address.getHostName()) &&
    				(app.get(i).getAddress().getPort()==address.getPort())){
    			return app.get(i).getId();    			
    		}
    	}
    	return null;    	
    }
    
    

    @Override
    protected void endInit(Object obj) {
        // Resets the retry budget, so later waits get 10 attempts again.
        intents = 0;
        System.out.println("Contesto l'inicialitzaci\u00e0");	
        worker.answerCoordinatorInit(getIdent(), obj);

    }
    
    @Override
    protected Object waitStart() {
    	// Same rule as waitInit, with a fixed timer of 20.
    	if (getExperimentTime() == -1) startTimer(20);
        else startTimer();
        StartMessage mes = null;
        if (getMessages().isEmpty()) getMessages().StartWait();
        try {
            mes = (StartMessage) getMessages().getObject();
        } catch (Exception e) {
            if (intents < 10) {
                intents++;
                return waitStart();
            }
            throw new IllegalStateException("Worker could not read its start message", e);
        }
        return mes.getMessage();
    }

    @Override
    protected void endStart() {
    }

 

  
    @Override
    protected Object waitStop() {
    	System.out.println("XIVATO #02 ESTEM A WAITSTOP DE WORKER "+this.worker.getWorkerId()+"!!!!!!!!!");
        worker.sendStop();
        return null;
    }

    @Override
    protected void endStop(Object obj) {
    	System.out.println("XIVATO #05 ESTEM A ENDSTOP DE WORKER "+this.worker.getWorkerId()+"!!!!!!!!!");
    	finish();
    }
    
    @Override
    protected Object waitResults(){
    	// The evaluator is looked up under the fixed id "endEvaluatorId".
    	return worker.getEvaluatorAddress("endEvaluatorId",this.getMessages());
    }

    public int getNumberWorker() {
        try {
            String id = getIdent();
            int n = id.length();
            // Returns the last byte of the id in the platform charset, not a digit value: for "w3"
            // it is 51, the code of '3'.
            if (n > 0) return  Integer.valueOf(id.getBytes()[n - 1]);
        } catch (Exception e) {
            // Nothing to do only if id was not initialized
        }
        // Reached for an empty or uninitialized id. The random number may be negative or equal
        // another worker's.
        System.out.println("No number assigned to worker, get a random number");
        Random rnd = new Random();
        return rnd.nextInt();
    }

	protected Object waitSync() {
		// Finishes the local phase first, then blocks for the coordinator's phase message.
		worker.waitPhase(feedback);
		return worker.waitCoordinatorPhase(getMessages());
	}
	
	protected void endSync(Object param) {
		
	}

	public static void main(String[] args) throws Exception {
	}
	
	@Override
	protected void getEvaluator(String evaluatorId){
		ApplicationInformation eval = worker.getEvaluatorAddress(evaluatorId,this.getMessages());
		logger.info("Get address of evaluator[ "+ evaluatorId + "]:" + eval.getAddress());
	}
	
	@Override
	protected void endResults(String evaluatorId,Object result){
		worker.sendResult(evaluatorId,result);
	}

	@Override
	public List<InetSocketAddress> getLSimElementAddress(String id) {
		return worker.getElementAddress(id); 
	}
	

	
	/**
	 * Setter method for loggerManager
	 * @param localLoggerManager Logger information related with this LSimWorker 
	 */
	public void setLoggerManager(LoggerManager localLoggerManager){
		loggerManager = localLoggerManager;
	}
	
	/**
	 * Getter method for loggerManager
	 * @return Logger information related with this LSimWorker
	 */
	public LoggerManager getLoggerManager(){
		return loggerManager;
	}

}
