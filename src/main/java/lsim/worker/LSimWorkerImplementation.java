/*
 * Runs the worker side of an experiment. init starts the dispatcher, blocks for the coordinator's
 * InitMessage, runs the application's init handler and answers each coordinator. start then blocks
 * for a StartMessage and runs the start handler. Both waits go through waitFor on the inherited
 * message buffer, with a timer started first. The WorkerInitMessage kept at init is read by every
 * later step (answers, results, the stop notice and address lookups), so init must run before any
 * of them.
 */
package lsim.worker;

import edu.garvenex.dpcs.lsim.commons.ElementType;
import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalInterface;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import lsim.LSimImplementation;
import lsim.application.ApplicationAnswer;
import lsim.application.ApplicationInformation;
import lsim.application.handler.HandlerInitWorker;
import lsim.application.handler.HandlerStartWorker;
import lsim.library.api.LSimParameters;
import lsim.messages.coordinator.InitMessage;
import lsim.messages.coordinator.StartMessage;
import lsim.messages.worker.WorkerInitMessage;
import lsim.messages.worker.WorkerStopMessage;
import lsim.net.SendInformation;
import lsim.result.ResultMessage;
import lsim.utils.TimeoutException;
import lsim.worker.data.WorkerInitAnswer;

public class LSimWorkerImplementation extends LSimImplementation {

	/** What the coordinator told this worker at init: its id, type and the other elements */
	private WorkerInitMessage initMessage;

	public LSimWorkerImplementation() {
		setInstanceElementType(ElementType.WORKER);
		setInstanceName("Worker");
	}

	public void init(HandlerInitWorker appHand) {
		// Started first; waitInit then blocks until a message is in the buffer.
		disp.startDispatcher();
		LSimParameters params = new LSimParameters((LSimParametersInternalInterface) waitInit());
		Object value = null;
		// With no handler, null is the init value sent to the coordinators.
		if (appHand != null) {
			value = appHand.execute(params);
		}
		endInit(value);
	}

	/**
	 * Waits for the coordinator's InitMessage (default init timeout 5 minutes).
	 *
	 * @return the worker's init parameters
	 */
	@Override
	protected Object waitInit() {
		// -1 means no experiment time is set, so the base class's default init time is used;
		// otherwise startTimer() takes the configured time.
		if (getExperimentTime() == -1) {
			startTimer(DEFAULT_INIT_TIME);
		} else {
			startTimer();
		}
		InitMessage init = (InitMessage) waitFor(InitMessage.class);
		// Stopping here limits the init timeout to the wait, so it does not cover the init
		// handler.
		stopTimer();
		initMessage = (WorkerInitMessage) init.getMessage();
		setIdent(initMessage.getId());
		logger.info("Worker " + getInternalInstanceId() + " of type " + initMessage.getTypeNode() + " initialised");
		return initMessage.getMessage();
	}

	/**
	 * Answers every coordinator with the init handler's return value.
	 */
	@Override
	protected void endInit(Object value) {
		ApplicationAnswer answer = new ApplicationAnswer(getInternalInstanceId(),
				new WorkerInitAnswer(initMessage.getTypeNode(), getInstanceNumber(), value));
		// The same answer goes to each coordinator in turn; send logs a failure and the loop goes
		// on.
		for (ApplicationInformation coordinator : initMessage.getCoor()) {
			send(coordinator, answer);
		}
	}

	public void start(HandlerStartWorker appHand) {
		LSimParameters params = new LSimParameters((LSimParametersInternalInterface) waitStart());
		if (appHand != null) {
			appHand.execute(params);
		}
		endStart();
	}

	/**
	 * Waits for the coordinator's StartMessage (default start timeout 20 minutes).
	 *
	 * @return the worker's start parameters
	 */
	@Override
	protected Object waitStart() {
		if (getExperimentTime() == -1) {
			startTimer(DEFAULT_EXPERIMENT_TIME);
		} else {
			startTimer();
		}
		StartMessage start = (StartMessage) waitFor(StartMessage.class);
		// Unlike waitInit, the timer is not stopped here, so it keeps running through the start
		// handler.
		return start.getMessage();
	}

	/**
	 * Sends a serialized result to the evaluator evaluatorId.
	 */
	public void sendResult(String evaluatorId, byte[] result) {
		// Linear search: the first evaluator whose name matches gets the result, and the others
		// are not tried.
		for (ApplicationInformation evaluator : initMessage.getEvaluators()) {
			if (evaluator.isNamed(evaluatorId)) {
				send(evaluator, new ResultMessage(evaluatorId, getInternalInstanceId(), initMessage.getTypeNode(),
						"result", result));
				return;
			}
		}
		// With no match, or an empty evaluator list, the result is only logged and the caller is
		// not told.
		logger.error("Worker " + getInternalInstanceId() + " knows no evaluator " + evaluatorId + "; result not sent");
	}

	/**
	 * Tells every coordinator that this worker stopped.
	 */
	@Override
	protected Object waitStop() {
		// Sending the stop notice is all this step does; it then returns null at once.
		for (ApplicationInformation coordinator : initMessage.getCoor()) {
			send(coordinator, new WorkerStopMessage(getInternalInstanceId()));
		}
		return null;
	}

	@Override
	protected void endStop() {
		finish();
	}

	@Override
	public String getLSimApplicationId(InetSocketAddress address) {
		return ApplicationInformation.findId(applications(), address);
	}

	@Override
	public List<InetSocketAddress> getLSimElementAddress(String id) {
		return ApplicationInformation.findAddresses(applications(), id);
	}

	private List<ApplicationInformation> applications() {
		// A fresh list on each call, so addAll never changes the lists held in initMessage; it
		// searches coordinators, then workers, then evaluators.
		List<ApplicationInformation> apps = new ArrayList<ApplicationInformation>(initMessage.getCoor());
		apps.addAll(initMessage.getWorkers());
		apps.addAll(initMessage.getEvaluators());
		return apps;
	}

	/**
	 * Waits for a message of the given type; messages of other types are logged and dropped.
	 *
	 * @return the message; when the time runs out first, an IllegalStateException is thrown
	 */
	private Object waitFor(Class<?> type) {
		// Each pass takes exactly one message, so a message of another type is consumed and lost.
		while (true) {
			try {
				getMessages().StartWait();
			} catch (TimeoutException e) {
				// Turns the checked exception into an unchecked one, so init and start fail when
				// the buffer's wait times out or is interrupted.
				throw new IllegalStateException("Worker stopped waiting for a " + type.getSimpleName(), e);
			}
			// Null if another thread emptied the buffer first; isInstance is then false, and the
			// null is logged and skipped.
			Object message = getMessages().getObject();
			if (type.isInstance(message)) {
				return message;
			}
			logger.warn("Worker expected a " + type.getSimpleName() + ", not " + message);
		}
	}

	private void send(ApplicationInformation app, Object message) {
		try {
			// Only exceptions from building or starting the SendInformation are caught and logged
			// here.
			new SendInformation(app.getInternalId(), message, false, app.getAddress()).start();
		} catch (Exception e) {
			logger.error("Worker " + getInternalInstanceId() + " could not send " + message + " to "
					+ app.getInternalId() + " at " + app.getAddress() + ": " + e);
		}
	}
}
