package lsim.application.handler;

/**
 * Action run when a timer expires.
 */
public interface HandlerTimerAction {
	/**
	 * When set, ExperimentTimer runs this instead of ending the message wait.
	 */
	void execute();
}
