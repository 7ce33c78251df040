/*
 * The init callback computes base + offset + this worker's instance number and returns it, and the
 * start callback stores factor. The worker then sends value × factor, followed by a million-byte
 * array filled with its instance number, and the evaluator checks both.
 */
package example;

import edu.garvenex.dpcs.lsim.logger.LoggerManager.Level;

import java.util.Arrays;

import lsim.LSimDispatcherHandler;
import lsim.application.ApplicationManager;
import lsim.library.api.LSimFactory;
import lsim.library.api.LSimLogger;
import lsim.library.api.LSimWorker;

/**
 * The example's worker: sends the evaluator (base + offset + its number) x factor, and a result
 * of a million bytes that each hold its number.
 */
public class ExampleWorker implements ApplicationManager {

	private int value;
	private int factor;

	@Override
	public void start(LSimDispatcherHandler disp) {
		LSimWorker worker = LSimWorker.init(disp, params -> {
			int base = Integer.parseInt(params.get("base"));
			int offset = params.get("offset");
			// The worker local is not yet assigned inside its own initialiser, so the instance
			// number comes from the factory.
			value = base + offset + LSimFactory.getWorkerInstance().getInstanceNumber();
			System.out.println("worker init: base=" + base + ", offset=" + offset + ", returns " + value);
			return value;
		});
		worker.start(params -> {
			factor = params.get("factor");
			System.out.println("worker start: factor=" + factor);
		});
		LSimLogger.log(Level.INFO, "worker " + worker.getInstanceId() + " sends its results");
		// Example: base 5, offset 100 and number 2 give value 107; with factor 3 this sends 321.
		worker.sendResult(value * factor);
		byte[] big = new byte[1000000];
		Arrays.fill(big, (byte) worker.getInstanceNumber());
		worker.sendResult(big);
		worker.stop();
	}
}
