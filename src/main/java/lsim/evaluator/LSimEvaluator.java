/*
 * Evaluator element of the LSim lifecycle. waitInit reads a ConfigurationEvaluator from the
 * message buffer to set its id and configure the Evaluator. waitStart blocks until a StartMessage
 * arrives. endStart then launches a background thread that wraps each incoming ResultMessage in a
 * Result and passes it to the handler given to setResultHandler. The stop and result hooks only
 * log or return null.
 */
package lsim.evaluator;

import java.util.ArrayList;
import java.util.List;

import lsim.ElementType;
import lsim.LSim;
import lsim.application.handler.Handler;
import lsim.messages.coordinator.StartMessage;
import lsim.messages.evaluator.ConfigurationEvaluator;
import lsim.result.Result;
import lsim.result.ResultMessage;
import lsim.storage.StorageManager;
import lsim.utils.SyncBuffer;

public class LSimEvaluator  extends LSim{

	private Evaluator evaluator;
	/**
	 * Holds messages that arrive while waiting for start and are not a StartMessage.
	 */
	private List<Object> result = new ArrayList<Object>();
	/**
	 * Both getResult and the receiver thread call this handler, so setResultHandler must run
	 * before either is used.
	 */
	private EvaluatorResultHandler resultHandler;

	public LSimEvaluator() {
		evaluator=new Evaluator();
	}

	@Override
	protected void endInit(Object obj) {
		  logger.info("End Evaluator initialitation");

		evaluator.answerInitCoordinators(getIdent());

	}

	@Override
	protected Object waitInit() {
		 logger.info("Evaluator is waiting for configuration");
		 // An experiment time of -1 starts the timer with 5; any other value uses the no-argument
		 // startTimer.
		 if(this.getExperimentTime()==-1){
			  startTimer(5);
		  }
		  else{
			  startTimer();
		  }
		  // Blocks only when the buffer is empty, so a configuration that already arrived is read
		  // at once.
		  if(getMessages().isEmpty() ){
			  getMessages().StartWait();

		  }
		try {
			stopTimer();
			ConfigurationEvaluator conf = (ConfigurationEvaluator) getMessages().getObject();
			setIdent(conf.getIdEvaluator());
			evaluator.Configure(conf);
			logger.info("Evaluator ID: " + getIdent());
			logger.info("Evaluator Parameters: " + evaluator.getParameters());

			return evaluator.getParameters();

		} catch (Exception e) {
			// Any failure, such as a message that is not a ConfigurationEvaluator, is wrapped and
			// rethrown, ending initialization.
			throw new IllegalStateException("Evaluator could not read its configuration", e);
		}

	}

	@Override
	protected Object waitStart() {
		if(this.getExperimentTime()==-1){
			  startTimer(20);
		  }
		  else{
			  startTimer();
		  }

		StartMessage start=null;
		if(getMessages().isEmpty() ){
		 	getMessages().StartWait();
		}

		Object mes = getMessages().getObject();
		// A message that fails the StartMessage cast is kept in result, and waitStart recurses,
		// restarting the timer, until a StartMessage is read.
		try{
			System.out.println("Start the evaluators");
			start=(StartMessage)mes;
		}
		catch(Exception e){
			result.add(mes);
			return waitStart();

		}
		return start.getMessage();
	}

	@Override
	protected void endStart() {

		startReceivingResults();

	}

	@Override
	protected Object waitStop() {
		  System.out.println("XIVATO #02 ESTEM A WAITSTOP DE EVALUATOR!!!!!!!!!");
		return null;
	}

	@Override
	protected void endStop(Object obj) {
		System.out.println("XIVATO #05 ESTEM A ENDSTOP DE EVALUATOR!!!!!!!!!");
		finish();
	}

	@Override
	protected Object waitResults() {

		return null;
	}

	@Override
	protected void endResults(String evaluatorId, Object res) {

	}

	public void setStorage(StorageManager storage) {

	    evaluator.setStorage(storage);
    }

    public StorageManager getStorage() {

	    return evaluator.getStorage();
    }

	/**
	 * Fetches the next result through the result handler, which may throw
	 * GetResultTimeoutException, then passes it to the caller's handler.
	 */
	public void getResult(Handler handler) throws GetResultTimeoutException {
        Object obj = resultHandler.getResult();
        handler.execute(obj);
    }

	public void store(String resultSummary, Object result) {
		evaluator.sendStorage(getIdent(), resultSummary, result);
	}

    public void setResultHandler(EvaluatorResultHandler resultHandler) {
		this.resultHandler=resultHandler;

	}
    private void startReceivingResults(){

		// The thread drains every buffered message, then blocks on StartWait until more arrive,
		// repeating forever.
		Thread receiver = new Thread(

	            new Runnable(){
	                @Override
	                public void run(){
	                	try{
	                		while(true)
	                		{
		                		SyncBuffer buffer=getMessages();

		                		while (!buffer.isEmpty())
		                		{
		                			try {

		                				// A message that is not a ResultMessage, or a failing
		                				// handler, is logged and skipped so draining continues.
		                				ResultMessage res = (ResultMessage)buffer.getObject();
		                				logger.info("Message received from: "+res.getWorkerId());
		                				
		                				Result result = new Result(res.getWorkerId(), res.getTypeNode(), ElementType.worker, res.getRes());
		                				
		                				resultHandler.execute(result);
		                			}
		                			catch (Exception e) {
		                				logger.error(e.getMessage());

		                			}
		                		}



  		                		buffer.StartWait();
                			}
	                	}catch(Throwable e){
	                		logger.error(e.getMessage());
                            e.printStackTrace();
	                	}

	                }
	            });

		try {
			receiver.start();
		} catch (Throwable e) {
			logger.error("Error on receiver thread" + e.getMessage());
		}

	}


}
