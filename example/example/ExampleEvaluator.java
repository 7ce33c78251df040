/*
 * Gathers the parameters sent at init and at start into one map, then pulls the stated number of
 * results and checks each one. An Integer must equal (base + offset + instance number) × factor; a
 * byte array must have the configured length, with every byte equal to the instance number. The
 * count of right results is logged, stored and reported before stopping; a
 * GetResultTimeoutException ends the process with status 1 instead.
 */
package example;

import edu.garvenex.dpcs.lsim.logger.LoggerManager.Level;

import lsim.LSimDispatcherHandler;
import lsim.application.ApplicationManager;
import lsim.evaluator.GetResultTimeoutException;
import lsim.library.api.LSimEvaluator;
import lsim.library.api.LSimLogger;
import lsim.library.api.LSimParameters;
import lsim.library.api.LSimUtils;
import lsim.result.LSimResult;

/**
 * The example's evaluator: checks every result the workers send against its parameters, then
 * stores and reports how many were right.
 */
public class ExampleEvaluator implements ApplicationManager {

	private final LSimParameters params = new LSimParameters();

	@Override
	public void start(LSimDispatcherHandler disp) {
		LSimEvaluator evaluator = LSimEvaluator.init(disp, init -> {
			params.putAll(init);
			System.out.println("evaluator init: " + init);
		});
		evaluator.setResultHandler(new ExampleResultHandler());
		evaluator.start(start -> {
			params.putAll(start);
			System.out.println("evaluator start: " + start);
		});
		// results is read only after both callbacks have filled params, and it is parsed from
		// text.
		int expected = Integer.parseInt(params.get("results"));
		int right = 0;
		try {
			for (int i = 0; i < expected; i++) {
				right += check(evaluator.getResult()) ? 1 : 0;
			}
		} catch (GetResultTimeoutException e) {
			LSimLogger.log(Level.ERROR, e.getMessage());
			System.exit(1);
		}
		String summary = right + " of " + expected + " results right";
		LSimLogger.log(Level.INFO, summary);
		evaluator.store(summary, summary);
		evaluator.bot(summary);
		evaluator.stop();
	}

	private boolean check(LSimResult result) {
		int number = LSimUtils.getWorkerInstanceNumberFromWorkerId(result.getInstanceId());
		Object value = result.getResultValue();
		boolean right;
		if (value instanceof Integer) {
			int base = params.get("base");
			int offset = params.get("offset");
			int factor = params.get("factor");
			// Example: base 5, offset 100, worker number 2 and factor 3 give (5 + 100 + 2) × 3 =
			// 321.
			right = value.equals((base + offset + number) * factor);
		} else {
			byte[] bytes = (byte[]) value;
			right = bytes.length == Integer.parseInt(params.get("bigLength"));
			for (byte b : bytes) {
				right &= b == number;
			}
			// Prints the array's length in place of the array.
			value = bytes.length + " bytes";
		}
		System.out.println("evaluator: " + result.getInstanceType() + " " + result.getInstanceId() + " sent " + value
				+ (right ? ": right" : ": WRONG"));
		return right;
	}
}
