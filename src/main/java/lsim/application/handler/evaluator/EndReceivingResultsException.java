package lsim.application.handler.evaluator;

/**
 * Thrown to stop the evaluator receiving results.
 */
public class EndReceivingResultsException extends RuntimeException {

	/**
	 * Unchecked, so a handler can throw it without declaring it.
	 */
	private static final long serialVersionUID = 1L;
}
