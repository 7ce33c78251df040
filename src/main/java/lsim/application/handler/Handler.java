package lsim.application.handler;

/**
 * Generic callback: takes a phase's input and returns its output.
 */
public interface Handler {
	/**
	 * A single method, so a lambda can implement it.
	 */
	Object execute(Object obj);
}
