/*
 * Buffers the results pushed in through execute in an unbounded blocking queue and hands them out
 * in arrival order through getResult. Because the queue is blocking, arrival and reading can
 * happen on different threads.
 */
package example;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import lsim.evaluator.EvaluatorResultHandler;
import lsim.evaluator.GetResultTimeoutException;
import lsim.result.LSimResult;

/**
 * Queues the results as they arrive; getResult waits up to two minutes for the next one.
 */
public class ExampleResultHandler implements EvaluatorResultHandler {

	private final BlockingQueue<LSimResult> results = new LinkedBlockingQueue<LSimResult>();

	@Override
	public void execute(LSimResult result) {
		results.add(result);
	}

	@Override
	public LSimResult getResult() throws GetResultTimeoutException {
		try {
			LSimResult result = results.poll(2, TimeUnit.MINUTES);
			if (result != null) {
				return result;
			}
		} catch (InterruptedException e) {
			// An interrupt keeps the thread's interrupt flag set and is reported as the same
			// timeout as an empty queue after two minutes.
			Thread.currentThread().interrupt();
		}
		throw new GetResultTimeoutException("No result came in two minutes");
	}
}
