package lsim;

import static org.junit.Assert.*;

import java.util.concurrent.atomic.AtomicInteger;

import lsim.utils.SyncBuffer;
import lsim.utils.TimeoutException;

import org.junit.Test;

/** Tests lsim.ExperimentTimer: on expiry it ends the element's pending wait, or runs its action. */
public class ExperimentTimerTest {

	@Test(timeout = 5000)
	public void expiryEndsPendingWait() {
		// An empty anonymous subclass is enough here, because only its message buffer is used.
		LSimImplementation lsim = new LSimImplementation() {};
		new ExperimentTimer(1, 100, lsim).start();
		try {
			// The wait must end by throwing TimeoutException when the timer expires; if the wait
			// never ends, the 5000 ms test timeout fails the test.
			lsim.getMessages().StartWait();
			fail("no TimeoutException");
		} catch (TimeoutException expected) {
		}
	}

	@Test(timeout = 5000)
	public void expiryRunsActionInstead() throws Exception {
		LSimImplementation lsim = new LSimImplementation() {};
		AtomicInteger runs = new AtomicInteger();
		ExperimentTimer timer = new ExperimentTimer(1, 100, lsim);
		timer.setAction(runs::incrementAndGet);
		timer.start();
		// Joining the timer guarantees the action has already run before the count is checked.
		timer.join();
		assertEquals(1, runs.get());
		// the wait was not timed out: it ends with the next message
		SyncBuffer buffer = lsim.getMessages();
		// The helper adds its message only after this thread is WAITING inside StartWait, so the
		// wait has to be woken by the message rather than by the timer.
		Thread waiter = Thread.currentThread();
		new Thread(() -> {
			while (waiter.getState() != Thread.State.WAITING)
				Thread.yield();
			buffer.addObject("m");
		}).start();
		buffer.StartWait();
		assertEquals("m", buffer.getObject());
	}
}
