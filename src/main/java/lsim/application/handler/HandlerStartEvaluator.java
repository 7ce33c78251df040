/*
 * Callback type that receives an evaluator's start parameters and returns nothing.
 */
package lsim.application.handler;

import lsim.library.api.LSimParameters;

public interface HandlerStartEvaluator {
	void execute( LSimParameters params );
}
