package lsim.utils;

/**
 * Thrown by SyncBuffer.StartWait when the element's time runs out before a message arrives.
 */
public class TimeoutException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Not java.util.concurrent.TimeoutException, although both share the simple name.
	 */
	public TimeoutException(String message) {
		super(message);
	}
}
