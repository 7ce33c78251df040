package lsim;

import lsim.application.handler.HandlerTimerAction;
import lsim.utils.Timer;

/**
 * The timer of an element's phase: on expiry it runs the action set with setAction, or, with none,
 * ends the element's current wait for a message with a TimeoutException.
 */
public class ExperimentTimer extends Timer {

	private final LSimImplementation lsim;

	public ExperimentTimer(int minutes, int unitMillis, LSimImplementation lsim) {
		super(minutes, unitMillis);
		this.lsim = lsim;
	}

	@Override
	protected void expired(HandlerTimerAction action) {
		// A set action replaces the timeout, so the message wait is then not ended here.
		if (action != null) {
			action.execute();
		} else {
			lsim.getMessages().timeOut();
		}
	}
}
