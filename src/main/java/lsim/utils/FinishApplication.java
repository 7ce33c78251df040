package lsim.utils;

import lsim.application.handler.HandlerTimerAction;

/**
 * Ends the JVM at once: the backup for when the dispatcher's finishApplication does not return.
 */
public class FinishApplication implements HandlerTimerAction {

	@Override
	public void execute() {
		// halt skips shutdown hooks, unlike System.exit. The exit status is 0.
		Runtime.getRuntime().halt(0);
	}
}
