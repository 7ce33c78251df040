package lsim.utils;

import lsim.application.handler.HandlerTimerAction;

/**
 * Runs its action once, units x unitMillis milliseconds after it starts, unless it is stopped
 * first. A time of 0 or less never expires.
 */
public class Timer extends Thread {

	private final long millis;
	private volatile HandlerTimerAction action;
	private boolean stopped = false;

	public Timer(int units, int unitMillis) {
		// Multiplies as a long to avoid int overflow: 600 units of 3600000 ms is 2160000000 ms,
		// more than an int holds.
		this.millis = (long) units * unitMillis;
		// A daemon thread, so a pending timer does not keep the JVM alive.
		setDaemon(true);
	}

	public void setAction(HandlerTimerAction action) {
		this.action = action;
	}

	public synchronized void stopTimer() {
		stopped = true;
		notifyAll();
	}

	@Override
	public void run() {
		synchronized (this) {
			long end = System.currentTimeMillis() + millis;
			try {
				while (!stopped && (millis <= 0 || System.currentTimeMillis() < end)) {
					// Waits at least 1 ms, because wait(0) would wait without end.
					wait(millis <= 0 ? 0 : Math.max(1, end - System.currentTimeMillis()));
				}
			} catch (InterruptedException e) {
				return;
			}
			if (stopped) {
				return;
			}
		}
		// Runs outside the lock, so stopTimer calls from other threads are not held up by the
		// action.
		expired(action);
	}

	/**
	 * What happens when the time runs out: the action runs.
	 */
	protected void expired(HandlerTimerAction action) {
		if (action != null) {
			action.execute();
		}
	}
}
