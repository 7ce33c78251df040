package lsim.application.handler.evaluator;

import edu.garvenex.dpcs.lsim.logger.LoggerManager;

import lsim.application.handler.HandlerTimerAction;
import lsim.library.api.LSimLogger;

/**
 * <p>Title: DummyEvaluatorTimeOutAction</p>
 *
 * <p>Description: dummy time out action to finish the evaluation when operation max time expired</p>
 *
 */
public class DummyEvaluatorTimeOutAction implements HandlerTimerAction {

    /**
     * Runs when the operation's maximum time expires: it reports the missing data on the console
     * and in the log, then ends result reception.
     */
    public void execute() {
        System.out.println("--- *** ---> Evaluator was unable to evaluate results due to: Not all required data received.");
		LSimLogger.log(LoggerManager.Level.INFO, "--- *** ---> [Timeout at Evaluator] Evaluator was unable to evaluate results due to: Not all required data received.");
        // Throwing, not returning, is how this action ends reception, so callers must expect the
        // exception.
        throw new EndReceivingResultsException();
    }

}
