package lsim.library.api;

import edu.garvenex.dpcs.lsim.commons.ElementType;

import java.util.Arrays;
import java.util.List;

import lsim.LSimDispatcherHandler;
import lsim.application.handler.HandlerInitEvaluator;
import lsim.application.handler.HandlerStartEvaluator;
import lsim.evaluator.EvaluatorResultHandler;
import lsim.evaluator.GetResultTimeoutException;
import lsim.evaluator.LSimEvaluatorImplementation;
import lsim.result.LSimResult;

public final class LSimEvaluator extends LSim {

    /**
     * Intialize the LSim framework evaluator side.
     *
     * @return a LSimEvaluator instance
     */
    public static LSimEvaluator init(LSimDispatcherHandler disp) {
        return (LSimEvaluator) init_internal(ElementType.EVALUATOR, disp, null);
    }

    /**
     * Initialize the LSim framework evaluator side, also running the InitHandler.
     *
     * @param appHand handler for executing useful code
     * @return a LSimEvaluator instance
     */
    public static LSimEvaluator init(LSimDispatcherHandler disp, HandlerInitEvaluator appHand) {
        return (LSimEvaluator) init_internal(ElementType.EVALUATOR, disp, appHand);
    }

    /**
     * Start the evaluator.
     *
     * @param appHand handler for executing useful code
     */
    public void start(HandlerStartEvaluator appHand) {
        start_internal(appHand);
    }

    /**
     * Get the result from the real world application, serialized.
     *
     * @return
     */
    public LSimResult getResult() throws GetResultTimeoutException {
        // Needs setResultHandler first; the result comes from that handler.
        return ((LSimEvaluatorImplementation) lsim_instance).getResult();
    }

    /**
     * Send storage to the user interface for download.
     *
     * @param resultSummary
     * @param result that contains the data to download
     */
    public void store(String resultSummary, Object result) {
        ((LSimEvaluatorImplementation) lsim_instance).store(resultSummary, result);
    }

    /**
     * Add an EvaluatorResultHandler to dynamically process the results in the Evaluator.
     *
     * @param resultHandler
     */
    public void setResultHandler(EvaluatorResultHandler resultHandler) {
        ((LSimEvaluatorImplementation) lsim_instance).setResultHandler(resultHandler);
    }

    /**
     * Send a message to the user interface.
     *
     * @param missatge
     */
    public void bot(String missatge){ bot(Arrays.asList(missatge));    }

    /**
     * Send a List of messages to the user interface.
     *
     * @param missatges
     */
    public void bot(List<String> missatges){
            ((LSimEvaluatorImplementation) lsim_instance).bot(missatges);
     }

}
