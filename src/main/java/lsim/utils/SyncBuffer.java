package lsim.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The messages an element has received and not yet taken, oldest first. Threads wait in StartWait
 * for one to arrive.
 */
public class SyncBuffer {

	private final List<Object> list = new ArrayList<Object>();
	private boolean timedOut = false;

	public synchronized void addObject(Object obj) {
		list.add(obj);
		notifyAll();
	}

	/**
	 * @return the oldest object, removed from the buffer, or null when it is empty
	 */
	public synchronized Object getObject() {
		// remove(0) shifts every remaining entry, so each take costs the list's length.
		return list.isEmpty() ? null : list.remove(0);
	}

	public synchronized boolean isEmpty() {
		return list.isEmpty();
	}

	/**
	 * @return the buffer's own list
	 */
	public List<Object> getList() {
		// Returned without the lock, so changes made through it skip both synchronization and
		// notifyAll.
		return list;
	}

	/**
	 * Returns at once if an object is waiting, else waits until one is added or the time runs out.
	 */
	public synchronized void StartWait() throws TimeoutException {
		// Loops because wait can wake spuriously or after another thread took the object. Clearing
		// the flag makes one timeOut end only one wait.
		while (list.isEmpty()) {
			if (timedOut) {
				timedOut = false;
				throw new TimeoutException("Time out waiting for a message");
			}
			try {
				wait();
			} catch (InterruptedException e) {
				// Restores the interrupt flag before reporting the interrupt as a timeout.
				Thread.currentThread().interrupt();
				throw new TimeoutException("Interrupted waiting for a message");
			}
		}
	}

	/**
	 * Ends the current wait with a TimeoutException (or the next one, if none is waiting).
	 */
	public synchronized void timeOut() {
		timedOut = true;
		notifyAll();
	}
}
