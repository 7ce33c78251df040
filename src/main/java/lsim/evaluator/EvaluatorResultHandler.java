package lsim.evaluator;

import lsim.result.LSimResult;

/**
 * The application's handler of the results the evaluator receives: execute gets each one as it
 * arrives, getResult hands them to the application.
 */
public interface EvaluatorResultHandler {

	void execute(LSimResult result);

	/**
	 * Throws GetResultTimeoutException when no result comes in time.
	 */
	LSimResult getResult() throws GetResultTimeoutException;
}
