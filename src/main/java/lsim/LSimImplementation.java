/*
 * Base class for an application instance run under an LSimDispatcherHandler. setDispatcher links
 * the two both ways, after which the handler hands each incoming message to message, which queues
 * it in the messages SyncBuffer. The phase hooks (waitInit/endInit, waitStart/endStart,
 * waitPhase/endPhase, waitStop/endStop) do nothing here and subclasses may override them; sync and
 * stop call them in a fixed order around a caller-supplied handler. startTimer builds an
 * ExperimentTimer from experimentTime, and finish clears running, reports to the dispatcher and
 * exits the JVM.
 */
package lsim;

import edu.garvenex.dpcs.lsim.commons.ElementType;
import edu.garvenex.dpcs.lsim.exceptions.LSimExceptionMessage;
import edu.garvenex.dpcs.lsim.logger.LoggerManager;

import java.net.InetSocketAddress;
import java.util.List;

import lsim.application.handler.Handler;
import lsim.application.handler.HandlerStop;
import lsim.application.handler.HandlerTimerAction;
import lsim.library.api.LSimUtils;
import lsim.utils.FinishApplication;
import lsim.utils.SyncBuffer;
import lsim.utils.Timer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("deprecation")
public abstract class LSimImplementation {

	protected Logger logger = LoggerFactory.getLogger(LSimImplementation.class);
	protected LSimDispatcherHandler disp;
	/**
	 * setLsim fetches this buffer through getMessages; once the handler holds it, the handler
	 * stops queuing in its own aux buffer and calls message directly.
	 */
	private SyncBuffer messages = new SyncBuffer();
	/**
	 * Starts true, so the handler's alive() reports true until finish or setRunning(false) clears
	 * it.
	 */
	private boolean running = true;

	private String internal_instance_id;
	private ElementType element_type;
	private String instance_name;
	private String submission_id;

	/**
	 * A value of -1 means unset; stopTimer puts it back to -1, and startTimer() with no argument
	 * passes whatever is stored, -1 included.
	 */
	private int experimentTime = -1;
	private ExperimentTimer timer;

	public static final int DEFAULT_INIT_TIME = 5; // Minutes
	public static final int DEFAULT_EXPERIMENT_TIME = 20; // Minutes

	protected void setResults() {
	}

	/**
	 * Only the id is kept; conf is ignored at this level.
	 */
	protected void Configure(String id, Object conf) {
		this.internal_instance_id = id;
	}

	protected void endInit() {
	}

	protected void endInit(Object param) {
	}

	protected Object waitInit() {
		return null;

	}

	///
	/// Under development. Interface may change.
	///
	public void addInitParamToWorker(String ID, String param, Object ref) {
	}

	public void addInitParamToEvaluator(String ID, String param, Object ref) {
	}

	protected Object waitStart() {
		return null;

	}

	protected void endStart() {
	}

	protected void endStart(String id) {
	}

	///
	/// Under development. Interface may change.
	///
	public void addStartParamToWorker(String ID, String param, Object ref) {
	}

	public void addStartParamToEvaluator(String ID, String param, Object ref) {
	}

	public void stop(HandlerStop appHand) {
		System.out.println("XIVATO #01 ENTREM A WAITSTOP!!!!!!!!");
		this.waitStop();
		System.out.println("XIVATO #03 ENTREM A EXECUTE DEL HANDLER!!!!!!!!!");
		if (appHand != null) {
			appHand.execute();
		}
		System.out.println("XIVATO #04 ENTREM A ENDSTOP!!!!!!!!!");
		this.endStop();
		if (disp.getLoggerManager() != null)
			disp.getLoggerManager().endLogging();
	}

	protected Object waitStop() {
		return null;
	}

	protected void endStop() {
	}

	/**
	 * The method used to exit the program
	 */
	public void finish() {
		final long WAITING_TIME_BEFORE_EXIT = 30000;
		try {
			// The 30 second pause happens before anything is torn down, so messages keep arriving
			// and being queued during it.
			Thread.sleep(WAITING_TIME_BEFORE_EXIT);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		System.out.println("XIVATO #06 FINISH!!!!!!!!!");
		logger.info("Application " + this.internal_instance_id + " it's going to finish in a normal way");

		Timer ftimer = new Timer(2, 60000);
		ftimer.setAction(new FinishApplication());
		ftimer.start();

		// running is cleared before the dispatcher is told, so alive() already reports false when
		// finishApplication is called.
		this.running = false;
		this.disp.getDispatcher().finishApplication(this.getInternalInstanceId());

		logger.info("Application " + this.internal_instance_id + " it's over");
		// System.exit ends the JVM, so nothing the caller placed after finish ever runs.
		System.exit(0);

	}

	/**
	 * The value from waitPhase goes to the handler and the handler's return goes to endPhase; with
	 * the base hooks the handler receives null and its result is discarded.
	 */
	protected void sync(Handler hand) {
		Object obj = this.waitPhase();
		Object param = hand.execute(obj);
		this.endPhase(param);
	}

	protected Object waitPhase() {
		return null;
	}

	protected void endPhase(Object param) {
	}

	public void startTimer() {
		timer = new ExperimentTimer(this.experimentTime, 60000, this);
		timer.start();
	}

	/**
	 * Stores the new length before building the timer, so a later startTimer() with no argument
	 * reuses it.
	 */
	public void startTimer(int experimentTime_in_minutes) {
		this.experimentTime = experimentTime_in_minutes;
		timer = new ExperimentTimer(this.experimentTime, 60000, this);
		timer.start();
	}

	/**
	 * timer is null until startTimer has run, so calling this or setTimeOutAction earlier throws
	 * NullPointerException.
	 */
	public void stopTimer() {
		this.experimentTime = -1;
		timer.stopTimer();
	}

	public void run() {
	}

	protected void answerMessage(String session, Object mes) {
		disp.getDispatcher().answerMessage(session, mes);
	}

	public LSimDispatcherHandler getDispatcher() {
		return disp;

	}

	/**
	 * setLsim replays every message the handler buffered before this call into messages, in
	 * arrival order, and direct delivery starts from then on.
	 */
	public void setDispatcher(LSimDispatcherHandler disp) {
		this.disp = disp;
		this.disp.setLsim(this);

	}

	protected SyncBuffer getMessages() {
		return this.messages;
	}

	public boolean isRunning() {
		return this.running;
	}

	public void setRunning(boolean running) {
		this.running = running;
	}

	/**
	 * Called both for that replay and for each later message, so messages holds them all in
	 * arrival order.
	 */
	public void message(Object mes) {
		System.out.println("[" + mes.toString() + "] Received in LSim layer");
		messages.addObject(mes);
	}

	public int getExperimentTime() {
		return this.experimentTime;
	}

	public void setExperimentTime(int experimentTime) {
		this.experimentTime = experimentTime;
	}

	public void setTimeOutAction(HandlerTimerAction hand) {
		timer.setAction(hand);
	}

	/**
	 * Function that allows send an exception message to the exception manager.
	 */
	public void logException(LSimExceptionMessage exceptionMsg) {
		this.disp.getExceptionManager().sendException(this.internal_instance_id, exceptionMsg);
	}

	/**
	 * Function that allows send a log message to the logger manager.
	 */
	public void log(LoggerManager.Level level, String message) {
		// With no dispatcher or no logger manager the message is dropped without error.
		if (this.disp != null && this.disp.getLoggerManager() != null) {
			LoggerManager log_manager = this.disp.getLoggerManager();
			// Needs an element type set, otherwise this throws NullPointerException.
			log_manager.log(this.submission_id, this.getInstanceElementType().toString(), this.getInstanceName(),
					this.getInstanceNumber(), getLSimTime(), level, message);
		}
	}

	/**
	 * This function returns current time.
	 *
	 * @return current time in milliseconds
	 */
	private long getLSimTime() {
		return System.currentTimeMillis();
	}

	@Deprecated
	public String getIdent() {
		return getInternalInstanceId();
	}

	@Deprecated
	public void setIdent(String instance_id) {
		setInternalInstanceId(instance_id);
	}

	public String getInternalInstanceId() {
		return internal_instance_id;
	}

	public void setInternalInstanceId(String internal_instance_id) {
		this.internal_instance_id = internal_instance_id;
	}

	public ElementType getInstanceElementType() {
		return element_type;
	}

	public void setInstanceElementType(ElementType element_type) {
		this.element_type = element_type;
	}

	public String getInstanceName() {
		return instance_name;
	}

	public void setInstanceName(String instance_name) {
		this.instance_name = instance_name;
	}

	/**
	 * Parses the text after the last underscore of the internal id, e.g. "worker_3" gives 3;
	 * "worker" fails Integer.valueOf, a null id throws, and "_" splits to an empty array, all
	 * ending in Integer.MIN_VALUE.
	 */
	public int getInstanceNumber() {
		try {
			String id = this.getInternalInstanceId();
			String[] parts = id.split("_");
			if (parts.length > 0) {
				return Integer.valueOf(parts[(parts.length - 1)]);
			}
		} catch (Exception e) {
		}
		System.err.println("[ERROR] lsim.LSim.getInstanceNumber(). Error obtaining the instance number");
		return Integer.MIN_VALUE;
	}

	public void setInstanceNumber() {
		System.err.println("[IMPLEMENTATION PENDING] lsim.LSim.setInstanceNumber()");
	}

	/**
	 * Joins the name with the parsed number, e.g. name "eval" and id "e_2" give "eval_2"; an
	 * unparsable id gives "eval_-2147483648".
	 */
	public String getInstanceId() {
		return getInstanceName() + '_' + getInstanceNumber();
	}

	public String getSubmissionId() {
		return submission_id;
	}

	public void setSubmissionId(String submission_id) {
		this.submission_id = submission_id;
	}

	public String getLSimApplicationId(InetSocketAddress address) {
		return null;
	}

	public List<InetSocketAddress> getLSimElementAddress(String id) {
		return null;
	}

	/**
	 * Without a dispatcher this falls back to "localhost"; otherwise it passes the address
	 * resolver's host and port to LSimUtils.
	 */
	public String getMyIPAddress() {
		if (this.disp == null) {
			return "localhost";
		} else {
			System.out.println("resolver address: " + this.disp.getIPofAddressResolver() + ":"
					+ this.disp.getPortOfAddressResolver());
			return LSimUtils.getMyIPAddress(this.disp.getIPofAddressResolver(),
					this.disp.getPortOfAddressResolver());
		}

	}

}
