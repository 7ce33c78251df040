package lsim.library.api;

import edu.garvenex.dpcs.lsim.logger.LoggerManager.Level;

/**
 * This class is for internal use of LSim.
 * It is a singleton class that keeps the instance of the element, 
 * which can only set once (avoiding illegal type modification) and it can only be retrieved  
 */
public class LSimFactory {
	/** Only one instance is allowed */
	private static LSim instance = null;

	/** Private initializer */
	private LSimFactory(){}

	/**
	 * Sets the element's instance (only if not set already)
	 * @param _instance LSim instance
	 */
	protected static void setInstance(LSim _instance) {
		// The first instance set wins. Later calls keep it and only warn, so the element type
		// cannot change after initialization.
		if (instance==null)
			instance = _instance;
		else {
			System.err.println("[WARNING] LSim: instance element type not changed. It is not allowed to change the instance element type assigned to LSim");
			LSimLogger.log(Level.WARN, "LSim: instance element type not changed. It is not allowed to change the instance element type assigned to LSim");

		}
	}

	/**
	 * It returns the instance
	 * @return the element's instance
	 */
	protected static LSim getInstance() {
		// Calling this before initialization does not throw. The warning is queued in LSim.logs
		// and null is returned, so a caller that dereferences the result gets a
		// NullPointerException.
		if (instance==null){
			final String msg = "[WARNING] LSim is not initialized. LSimFactory.getInstance() is available only after initialization. Any action is bypassed. To initialize call (depending on the element): LSimWorker.init, LSimCoordinator.init, LSimEvaluator.init.";
			System.err.println(msg);
			LSimLogger lsim_api_logger = new LSimLogger();
			LSimLogger.LogEntry log = lsim_api_logger.new LogEntry(Level.WARN, msg);
			LSim.logs.add(log);
		}
		return instance;
	}

	/**
	 * It returns the instance with type LSimCoordinator. 
	 * If the element is not a coordinator an exception will be thrown
	 * @return the element's instance (LSimCoordinator type)
	 */
	public static LSimCoordinator getCoordinatorInstance() {
		// A different element type fails here with ClassCastException. A null instance passes the
		// cast and null is returned.
		return (LSimCoordinator)getInstance();
	}
	
	/**
	 * It returns the instance with type LSimEvaluator.
	 * If the element is not an evaluator an exception will be thrown
	 * @return the element's instance (LSimEvaluator type)
	 */
	public static LSimEvaluator getEvaluatorInstance() {
		return (LSimEvaluator)getInstance();
	}

	/**
	 * It returns the instance with type LSimWorker.
	 * If the element is not a worker an exception will be thrown
	 * @return the element's instance (LSimWorker type)
	 */
	public static LSimWorker getWorkerInstance() {
		return (LSimWorker)getInstance();
	}
}
