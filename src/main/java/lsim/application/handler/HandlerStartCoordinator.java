package lsim.application.handler;

import java.util.List;

import lsim.worker.data.WorkerInitAnswer;

/**
 * Coordinator start callback: gets what every worker answered to its init.
 */
public interface HandlerStartCoordinator {
	/**
	 * In CoordinatorTest, answers lists the init answers in arrival order.
	 */
	void execute(List<WorkerInitAnswer> answers);
}
