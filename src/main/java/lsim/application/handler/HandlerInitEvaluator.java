/*
 * Callback type that receives an evaluator's init parameters and returns nothing.
 */
package lsim.application.handler;

import lsim.library.api.LSimParameters;

public interface HandlerInitEvaluator {
	void execute(LSimParameters params);
}
