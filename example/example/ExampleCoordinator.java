/*
 * Runs the coordinator side of the example. The init callback reads factor from the coordinator
 * parameters and base from the square workers' spec parameters, then adds offset and base as init
 * parameters. The start callback prints each worker's init answer and passes factor on as a start
 * parameter. The factor field carries the value from the first callback to the second.
 */
package example;

import edu.garvenex.dpcs.lsim.logger.LoggerManager.Level;

import lsim.LSimDispatcherHandler;
import lsim.application.ApplicationManager;
import lsim.library.api.LSimCoordinator;
import lsim.library.api.LSimFactory;
import lsim.library.api.LSimLogger;
import lsim.worker.data.WorkerInitAnswer;

/**
 * The example's coordinator: hands the workers and the evaluator their parameters and starts them.
 */
public class ExampleCoordinator implements ApplicationManager {

	private int factor;

	@Override
	public void start(LSimDispatcherHandler disp) {
		LSimCoordinator coordinator = LSimCoordinator.init(disp, params -> {
			// The local coordinator is not yet assigned inside its own initialiser, so the
			// instance comes from the factory.
			LSimCoordinator self = LSimFactory.getCoordinatorInstance();
			factor = Integer.parseInt(params.get("factor"));
			String base = self.getWorkerParams("square").get("base");
			System.out.println("coordinator init: factor=" + factor + ", workers " + self.getAllWorkers()
					+ " with base " + base);
			self.addInitParamToAllWorkers("offset", 100);
			self.addInitParamToEvaluator("offset", 100);
			// base arrives as text from the worker spec, so it is converted here and the evaluator
			// gets it as an Integer.
			self.addInitParamToEvaluator("base", Integer.valueOf(base));
		});
		LSimLogger.log(Level.INFO, "coordinator initialised");
		coordinator.start(answers -> {
			for (WorkerInitAnswer answer : answers) {
				System.out.println("coordinator start: " + answer.getInstanceId() + " answered "
						+ answer.getReturnObject());
			}
			coordinator.addStartParamToAllWorkers("factor", factor);
			coordinator.addStartParamToEvaluator("factor", factor);
		});
		System.out.println("coordinator: every worker stopped");
		coordinator.stop();
	}
}
