package lsim.evaluator;

/**
 * Thrown when no result comes in the time the evaluator waits for one.
 */
public class GetResultTimeoutException extends Exception {

	/**
	 * Fixed so that serialized forms of this exception stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	public GetResultTimeoutException(String message) {
		super(message);
	}
}
