package edu.garvenex.dpcs.lsim.exceptions;

import java.io.Serializable;

/**
 * An exception reported by an element to the exception manager: its message text and its cause.
 */
public class LSimExceptionMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String message;
	private Throwable cause;

	public LSimExceptionMessage(String message, Throwable cause) {
		this.message = message;
		this.cause = cause;
	}

	public String getMessage() {
		return message;
	}

	public Throwable getCause() {
		return cause;
	}

	@Override
	public String toString() {
		// Without a cause only the message is printed; with one, the cause follows in parentheses,
		// as "failed (cause)".
		return message + (cause == null ? "" : " (" + cause + ")");
	}
}
