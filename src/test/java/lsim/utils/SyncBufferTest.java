/*
 * Checks that SyncBuffer hands objects out in arrival order. StartWait returns at once when an
 * object is already queued, a blocked StartWait wakes on the next addObject, and getObject on an
 * empty buffer gives null. For Timer, it checks that the action runs once after count times period
 * ms, and never if stopTimer comes first.
 */
package lsim.utils;

import static org.junit.Assert.*;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

/** Tests lsim.utils.SyncBuffer and lsim.utils.Timer. */
public class SyncBufferTest {

	@Test(timeout = 5000)
	public void keepsObjectsInArrivalOrder() throws Exception {
		SyncBuffer buffer = new SyncBuffer();
		buffer.addObject("a");
		buffer.StartWait();
		assertEquals("a", buffer.getObject());
		Thread waiter = Thread.currentThread();
		new Thread(() -> {
			// Waits until the main thread is parked inside StartWait, so that "b" arrives during
			// the wait.
			while (waiter.getState() != Thread.State.WAITING)
				Thread.yield();
			buffer.addObject("b");
		}).start();
		buffer.StartWait();
		buffer.addObject("c");
		assertEquals("b", buffer.getObject());
		assertEquals("c", buffer.getObject());
		assertNull(buffer.getObject());
	}

	@Test(timeout = 5000)
	public void timerRunsActionOnceAfterItsTime() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		long start = System.currentTimeMillis();
		// Two steps of 100 ms, so at least 2 × 100 = 200 ms pass before the action runs.
		Timer timer = new Timer(2, 100);
		timer.setAction(runs::incrementAndGet);
		timer.start();
		timer.join();
		assertTrue(System.currentTimeMillis() - start >= 200);
		assertEquals(1, runs.get());
	}

	@Test(timeout = 5000)
	public void stoppedTimerNeverRunsAction() throws Exception {
		AtomicInteger runs = new AtomicInteger();
		Timer timer = new Timer(1, 100);
		timer.setAction(runs::incrementAndGet);
		timer.start();
		// Stopped right after start, well before its 100 ms step ends.
		timer.stopTimer();
		timer.join();
		assertEquals(0, runs.get());
	}
}
