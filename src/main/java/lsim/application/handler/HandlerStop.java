package lsim.application.handler;

/**
 * Callback run when an element stops.
 */
public interface HandlerStop {
	/**
	 * Takes no input and gives no result, so a lambda can implement it.
	 */
	void execute();
}
