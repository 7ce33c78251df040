package lsim.library.api;

import edu.garvenex.dpcs.lsim.commons.ElementType;
import edu.garvenex.dpcs.lsim.logger.LoggerManager;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import lsim.LSimDispatcherHandler;
import lsim.LSimImplementation;
import lsim.application.handler.HandlerInitCoordinator;
import lsim.application.handler.HandlerInitEvaluator;
import lsim.application.handler.HandlerInitWorker;
import lsim.application.handler.HandlerStartCoordinator;
import lsim.application.handler.HandlerStartEvaluator;
import lsim.application.handler.HandlerStartWorker;
import lsim.application.handler.HandlerStop;
import lsim.application.handler.HandlerTimerAction;
import lsim.coordinator.LSimCoordinatorImplementation;
import lsim.evaluator.LSimEvaluatorImplementation;
import lsim.worker.LSimWorkerImplementation;

/**
 * The LSim class provides basic functionality that is common to all the elements.
 * In particular, it provides a control over the execution time of the experiment.
 */
public abstract class LSim {
    /**
     * One implementation per process: init_internal refuses to replace it once set.
     */
    protected static LSimImplementation lsim_instance = null;
    /**
     * Holds log entries written before init; init_internal flushes them in order once an instance
     * exists.
     */
    protected static Queue<LSimLogger.LogEntry> logs = new ConcurrentLinkedQueue<LSimLogger.LogEntry>();

    protected void setLSimInstance(LSimImplementation _lsim_instance) {
        LSim.lsim_instance = _lsim_instance;
    }


    /**
     * This method is meant to be called only from LSimCoordinator:init, LSimWorker:init, LSimEvaluator:init.
     *
     * It does the following things:
     * 1. Instantiates one of the elements (Worker, Coordinator, Evaluator).
     * 2. Associates such an instance to LSim.
     * 3. Assigns that instance to LSimFactory so that the LSim object can be later
     *    magically converted to Worker, Coordinator or Evaluator when needed.
     * 4. Executes the application init handler if provided.
     * 5. Prints buffered logging messages.
     *
     * @return the created element, or null if LSim was already initiated
     */
    protected static LSim init_internal(ElementType element_type, LSimDispatcherHandler disp, Object appHand) {
        // Check if lsim_instance is instantiated if true an instance was initiated
        if (LSim.lsim_instance != null) {
            System.err.println("[WARNING] LSim already initiated. " +
                                "It is not allowed to initialize twice. " +
                                "Second and successive attemps to initialize are bypassed.");
            LSimLogger.log(LoggerManager.Level.WARN,"LSim already initiated. " +
                    "It is not allowed to initialize twice. " +
                    "Second and successive attemps to initialize are bypassed.");
            return null;
        }

        LSim lsim_api_instance = null;

        switch(element_type) {
            case WORKER:
                lsim_api_instance = new LSimWorker();
                // The implementation must be set before setDispatcher and init below, which read
                // lsim_instance; the factory also gets the instance before init runs.
                lsim_api_instance.setLSimInstance(new LSimWorkerImplementation());
                lsim_instance.setDispatcher(disp);
                LSimFactory.setInstance(lsim_api_instance);
                // calls the init from Worker
                ((LSimWorkerImplementation) lsim_instance).init((HandlerInitWorker) appHand);
                break;
            case COORDINATOR:
                lsim_api_instance = new LSimCoordinator();
                lsim_api_instance.setLSimInstance(new LSimCoordinatorImplementation());
                lsim_instance.setDispatcher(disp);
                LSimFactory.setInstance(lsim_api_instance);
                // Calls the init from Coordinator
                ((LSimCoordinatorImplementation) lsim_instance).init((HandlerInitCoordinator) appHand);
                break;
            case EVALUATOR:
                lsim_api_instance = new LSimEvaluator();
                lsim_api_instance.setLSimInstance(new LSimEvaluatorImplementation());
                lsim_instance.setDispatcher(disp);
                LSimFactory.setInstance(lsim_api_instance);
                // calls init from Evaluator
                ((LSimEvaluatorImplementation) lsim_instance).init((HandlerInitEvaluator) appHand);
                break;
            // An unknown type leaves lsim_api_instance null, so the log flush below dereferences a
            // null lsim_instance.
            default:
                System.err.println("[WARNING] LSimFactory: undefined ElementType");
                LSimLogger.log(LoggerManager.Level.WARN,"LSimFactory: undefined ElementType");
                break;
        }

        // Checked before draining, so the closing marker is logged only when the opening warning
        // was.
        boolean logs_before_initializing = !logs.isEmpty();
        // Print a warning if any log was written before initializing LSim.
        if (logs_before_initializing) {
            lsim_instance.log(LoggerManager.Level.WARN, "One of more logs were generated before initializing LSim. " +
                    "Logs created before initizalization might be lost. " +
                    "To initialize call (depending on the element): LSimWorker.init, LSimCoordinator.init, LSimEvaluator.init. " +
                    "Next follow the logs that were generated before initialization:");
        }

        // Print the logs generated before initializing LSim.
        while (!logs.isEmpty()) {
            LSimLogger.LogEntry log = logs.remove();
            lsim_instance.log(log.getLevel(), log.getMessage());
        }

        // Print a message after printing logs generated before initialization to remark that they are generated after initialization onwards.
        if (logs_before_initializing) {
            lsim_instance.log(LoggerManager.Level.WARN, "From this point on all logs were generated after initialization.");
        }

        return lsim_api_instance;
    }

    public void start() {
        this.start_internal(null);
    }

    /**
     * Dispatches on the concrete implementation; object must be the start handler type matching
     * it, or the cast throws.
     */
    public void start_internal(Object object) {
        if(lsim_instance instanceof LSimCoordinatorImplementation) {
            ((LSimCoordinatorImplementation)lsim_instance).start((HandlerStartCoordinator) object);
        }

        if(lsim_instance instanceof LSimEvaluatorImplementation) {
            ((LSimEvaluatorImplementation) lsim_instance).start((HandlerStartEvaluator) object);
        }

        if(lsim_instance instanceof LSimWorkerImplementation){
            ((LSimWorkerImplementation)lsim_instance).start((HandlerStartWorker) object);
        }
    }

    /**
     * Stop the simulation
     */
    public void stop() {
        lsim_instance.stop(null);
    }

    /**
     * Stop the simulation
     */
    public void stop(HandlerStop appHand) {
        lsim_instance.stop(appHand);
    }

    /**
     * Start the timer.
     */
    public void startTimer() {
        lsim_instance.startTimer();
    }

    /**
     * Start the timer with time In minutes
     *
     * @param experimentTime time of the experiment, in minutes
     */
    public void startTimer(int experimentTime) {
        lsim_instance.startTimer(experimentTime);
    }

    /**
     * Stop the timer.
     */
    public void stopTimer() {
        lsim_instance.stopTimer();
    }

    /**
     * Get the experiment time.
     *
     * @return expermient time in minutes
     */
    public int getExperimentTime() {
        // Every delegating method here needs init to have succeeded first, or lsim_instance is
        // null.
        return lsim_instance.getExperimentTime();
    }

    /**
     * Set the experiment time.
     *
     * @param experimentTime_in_minutes
     */
    public void setExperimentTime(int experimentTime_in_minutes) {
        lsim_instance.setExperimentTime(experimentTime_in_minutes);
    }

    /**
     * Set an action to be executed when the timer expires.
     *
     * @param hand
     */
    public void setTimeOutAction(HandlerTimerAction hand) {
        lsim_instance.setTimeOutAction(hand);
    }

    /**
     * Get the application message dispatcher handler for this node
     *
     * @return application message dispatcher handler
     */
    public LSimDispatcherHandler getDispatcher() {
        return lsim_instance.getDispatcher();
    }

    /**
     * Set the application message dispatcher for this node
     *
     * @param disp application message dispatcher handler
     */
    public void setDispatcher(LSimDispatcherHandler disp) {
        lsim_instance.setDispatcher(disp);
    }

    /**
     * Log a message.
     *
     * @param level of the log
     * @param message
     */
    protected void log(LoggerManager.Level level, String message) {
        lsim_instance.log(level, message);
    }

    public ElementType getInstanceElementType() {  return lsim_instance.getInstanceElementType(); }

    public String getInstanceName() {
        return lsim_instance.getInstanceName();
    }

    public int getInstanceNumber() {
        return lsim_instance.getInstanceNumber();
    }

    public String getInstanceId() {
        return lsim_instance.getInstanceId();
    }

    // TODO: Should this method be "protected"?
    public String getInternalInstanceId(){
        return lsim_instance.getInternalInstanceId();
    }

    public String getSubmissionId(){
        return lsim_instance.getSubmissionId();
    }

    /**
     * Get the local IP address
     * @return
     */
    protected String getMyIPAddress()
    {
        return lsim_instance.getMyIPAddress();
    }
}
