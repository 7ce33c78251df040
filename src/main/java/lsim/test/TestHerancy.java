/*
 * Builds one coordinator, one worker and one evaluator implementation. Only the coordinator is
 * initialized, with a null handler; the worker and evaluator are only constructed.
 */
package lsim.test;

import lsim.coordinator.LSimCoordinatorImplementation;
import lsim.evaluator.LSimEvaluatorImplementation;
import lsim.worker.LSimWorkerImplementation;

public class TestHerancy {
	
	public static void main(String args[]) throws Exception{
		LSimCoordinatorImplementation lsimC = new LSimCoordinatorImplementation();
		lsimC.init(null);
		LSimWorkerImplementation lsimW = new LSimWorkerImplementation();
		LSimEvaluatorImplementation lsimE = new LSimEvaluatorImplementation();
	}

}
