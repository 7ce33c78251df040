/*
 * Command-line driver that picks a test by the number in the first argument. Only C_INIT runs
 * anything; the other listed codes do nothing, and unknown codes fail. The coordinator init test
 * starts a CoordinatorTest thread on a TestDispatcherHandler. It then pushes a configuration into
 * that dispatcher and, one second later, a worker answer, pausing after each push.
 */
package lsim.test;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import lsim.application.ApplicationAnswer;
import lsim.application.ApplicationInformation;
import lsim.messages.coordinator.ConfigurationCoordinator;

public class LSimTester {
	
	public static final int C_INIT = 1;
	public static final int C_START = 2;
	public static final int C_RESULT = 3; 
	public static final int W_INIT = 4;
	public static final int W_START = 5;
	public static final int W_RESULT = 6;
	public static final int E_INIT = 7;
	public static final int E_START = 8;
	public static final int E_RESULT = 9;
	
	public static void main(String[] args) throws Exception{
		try{
			// A missing argument throws ArrayIndexOutOfBoundsException and a non-numeric one
			// throws NumberFormatException. Both, like the default case, are caught below: the
			// stack trace is printed, then the same "No test available" exception is thrown again.
			int test = Integer.valueOf(args[0]);
			switch(test){
			case C_INIT: //Initiation phase of coordinator
				cinit();
				break;
			case C_START:
				break;
			case C_RESULT:
				break;
			case W_INIT:
				break;
			case W_START:
				break;
			case W_RESULT:
				break;
			case E_INIT:
				break;
			case E_START:
				break;
			case E_RESULT:
				break;
			default:
				throw new Exception("No test available");
			}
		}catch(Exception e){
			e.printStackTrace();
			throw new Exception("No test available");
		}
	}
	
	public static void cinit(){ //Test initiation phase coordinator
		TestDispatcherHandler disp = new TestDispatcherHandler();
		CoordinatorTest test = new CoordinatorTest(disp);
		test.start();
		ConfigurationCoordinator conf = new ConfigurationCoordinator();
		List<ApplicationInformation> coor = new ArrayList<ApplicationInformation>();
		// The coordinator and the worker both point at localhost port 9001.
		ApplicationInformation c = new ApplicationInformation("Coordinator", new InetSocketAddress("localhost", 9001), "", 0);
		coor.add(c);
		conf.setCoordinators(coor);
		conf.setCoordinatorSpec(getCoordinatorSpec());
		List<List<ApplicationInformation>> workers = new ArrayList<List<ApplicationInformation>>();
		List<ApplicationInformation> w = new ArrayList<ApplicationInformation>();
		ApplicationInformation a = new ApplicationInformation("Worker", new InetSocketAddress("localhost", 9001), "", 0);
		w.add(a);
		workers.add(w);
		conf.setWorkers(workers);
		List<String> workersID = new ArrayList<String>();
		workersID.add("Type");
		conf.setWorkersID(workersID);
		// These times are 1, while the spec XML below lists 5 for both timeInit and timeEval.
		conf.setTimeInitialitation(1);
		conf.setTimeEvaluation(1);
		conf.setCoordinatorId("experiment");
		// This two-argument messageRecived is inherited from LSimDispatcherHandler, not the
		// one-argument override in TestDispatcherHandler.
		disp.messageRecived("", conf);
		try {
			// The one-second pauses give the coordinator thread started above time between
			// messages and before cinit returns.
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// "Worker" matches the worker's ApplicationInformation name and the idNode the spec's
		// evaluator expects one message from.
		disp.messageRecived("", new ApplicationAnswer("Worker", null));
		try {
			Thread.sleep(1000);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds the XML spec for one coordinator, one evaluator expecting one message from node
	 * "Worker", and one worker whose idWorker "Type" matches the workersID list set in cinit.
	 */
	public static String getCoordinatorSpec(){
		String spec = "<?xml version=\"1.0\" encoding=\"UTF-8\" ?>"+
		 "<Specification>"+
			"<experimentId>test</experimentId>"+
			"<Coordinators>"+
				"<num>1</num>"+
				"<codeRef>codeReference</codeRef>"+
				"<timeInit>5</timeInit>" +
				"<timeEval>5</timeEval>" +
			"</Coordinators>"+
			"<Evaluators>"+
				"<Evaluator>"+
					"<codeRef>evalReference</codeRef>"+
					"<idTest>1</idTest>"+
					"<Node>"+
						"<idNode>Worker</idNode>"+
						"<nMess>1</nMess>"+
					"</Node>"+
				"</Evaluator>"+
			"</Evaluators>"+
			"<Workers>"+
				"<Worker>"+
					"<num>1</num>"+
					"<idWorker>Type</idWorker>"+
					"<codeRef>workerReference</codeRef>"+
				"</Worker>"+
			"</Workers>"+
		"</Specification>";
		return spec;
	}
}
