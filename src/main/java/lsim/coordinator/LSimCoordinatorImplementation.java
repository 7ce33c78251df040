/*
 * Runs the coordinator element through its init, start and stop phases, and hands most of the
 * actual work to a CoordinatorTest instance. init starts the dispatcher and reads a
 * ConfigurationCoordinator from the message buffer in waitInit. It then passes the coordinator's
 * parameters to the application handler and, in endInit, initializes the workers and waits for
 * them. start collects the workers' init answers for the handler, then tells the workers to start
 * in endStart. The status field is shared with answerStatusRequest, which reports it to a
 * launcher. Most remaining public methods forward directly to the coordinator.
 */
package lsim.coordinator;

import edu.garvenex.connectorLayer.sender.Sender;
import edu.garvenex.dpcs.lsim.commons.ElementType;
import edu.garvenex.dpcs.lsim.commons.parameters.WorkersParameters;
import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalInterface;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import lsim.LSimImplementation;
import lsim.application.handler.HandlerInitCoordinator;
import lsim.application.handler.HandlerStartCoordinator;
import lsim.library.api.LSimParameters;
import lsim.messages.FBMessage;
import lsim.messages.coordinator.ConfigurationCoordinator;
import lsim.status.Status;
import lsim.utils.TimeoutException;
import lsim.worker.data.WorkerInitAnswer;

public class LSimCoordinatorImplementation extends LSimImplementation {

	private Coordinator coordinator;
	// 1: initializing, 2: waiting for start, 3: started
	private int status;
	// failed reads of the configuration so far
	private int intents;

	/**
	 * The coordinator is linked back to this instance with setLsim before any phase method uses
	 * it.
	 */
	public LSimCoordinatorImplementation() {
		this.setInstanceElementType(ElementType.COORDINATOR);
		this.setInstanceName("Coordinator");
		this.status = Status.INIT;
		coordinator = new CoordinatorTest();
		coordinator.setLsim(this);
	}

	public void init(HandlerInitCoordinator appHand) {
		this.disp.startDispatcher();

		// waitInit returns the coordinator's parameters after configuring it, and they are wrapped
		// here for the application handler.
		LSimParameters params = new LSimParameters( (LSimParametersInternalInterface) waitInit());

		if (appHand != null) {
			appHand.execute(params);
		}

		endInit();

	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object waitInit() {
		// An experiment time of -1 selects the default init timeout; otherwise the no-argument
		// startTimer is used.
		if (this.getExperimentTime() == -1) {
			// default init timeout
			this.startTimer(DEFAULT_INIT_TIME);
		} else {
			this.startTimer();
		}
		ConfigurationCoordinator conf = null;


		// The code waits only when the buffer is empty. If StartWait times out, the exception is
		// printed and the read below still runs, so an empty buffer ends up in the retry path.
		if(getMessages().isEmpty()){	
			System.out.println("Start init waiting for coordinator");
			try {
				getMessages().StartWait();
			} catch (TimeoutException e1) {
				e1.printStackTrace();
			}
		}

			try {
				conf = (ConfigurationCoordinator) getMessages().getObject();
				this.setIdent(conf.getCoordinatorId());
				this.setSubmissionId(conf.getSubmissionId());
			}
			catch(Exception e) {
				System.out.println("Num tries to initialize coordinator [LSimCoordinator -- waitInit()]: " + intents);
				// intents counts failed reads for the whole instance and is never reset. Retries
				// happen while it is 0 to 9, so the eleventh failed read throws. The timer is
				// stopped before each recursive call because that call starts it again.
				if(intents < 10) {
					++intents;
					this.stopTimer();
					return waitInit();
				}
				throw new IllegalStateException("Coordinator could not read its configuration", e);
			}

		this.stopTimer();
		coordinator.configure(conf);
		return coordinator.getCoordinatorParams();	

	}

	protected void endInit() {
		// The coordinator id and submission id are set before updateCoordinators and initWorkers,
		// so those calls see values read in waitInit.
		this.stopTimer();
		coordinator.setIdCoor(this.getInternalInstanceId());
		coordinator.setSubmissionId(this.getSubmissionId());
		coordinator.updateCoordinators();
		coordinator.initWorkers();

		// We wait until Workers are correctly initialized
		coordinator.waitInitWorkers(getMessages());

	}

	protected void endInit(Object obj, String id) {
	}

	public void addInitParamToWorker(String id, String name, Object param) {
		coordinator.addInitParamToWorker(id, name, param);
	}

	public void addInitParamToEvaluator(String id, String name, Object param) {
		coordinator.addInitParamToEvaluator( name, param);
	}

	public ArrayList<String> getWorkerNames() {
		return coordinator.getWorkerNames();
	}

	public ArrayList<String> getWorkerTypes() {
		return coordinator.getListWorkerTypes();
	}

	public int getNumWorkers() {
		return coordinator.getNumWorkers();
	}

	public int getNumWorkersByType(String worker_type) {
		return coordinator.getNumWorkersByType(worker_type);
	}

	public LSimParametersInternalInterface getWorkerParams(String worker_type) {
		return coordinator.getWorkerParams(worker_type);
	}

	public List<String> getAllWorkersByType(String worker_type) {
		return coordinator.getAllWorkersByType(worker_type);
	}

	public List<String> getAllWorkers() {
		return coordinator.getAllWorkers();
	}

	/**
	 * get worker instance number
	 * @param instance_name
	 * @return
	 */
	public int getWorkerInstanceNumber(String instance_name) {
		return coordinator.getWorkerInstanceNumber(instance_name);
	}

	public void addInitialParameters(WorkersParameters workersParameters) {
		throw new Error("Not implemented yet");		
	}

	public void start (HandlerStartCoordinator appHand) {
		// waitStart returns the list of init answers that the workers sent back during endInit.
		List<WorkerInitAnswer> obj = (List<WorkerInitAnswer>) waitStart();

		if (appHand != null) {
			appHand.execute(obj);
		}

		endStart();
	}


	/**
	 * Unlike start, this variant only starts the workers for groupID. It leaves status unchanged
	 * and does not hand the message buffer to the coordinator.
	 */
	public void start (HandlerStartCoordinator appHand, String groupID) {
		List<WorkerInitAnswer> obj = (List<WorkerInitAnswer>) waitStart();

		if (appHand != null) {
			appHand.execute(obj);
		}
		endStart(groupID);
	}


	@Override
	public void addStartParamToWorker(String worker_id, String param_name, Object param_value) {
		coordinator.addStartParamToWorker(worker_id, param_name, param_value);
	}

	@Override
	public void addStartParamToEvaluator(String id, String name, Object param) {
		coordinator.addStartParamToEvaluator(id, name, param);

	}

	protected int workersLeftToStart(String worker) {
		return coordinator.getStartersLeft(worker);	
	}

	@Override
	protected Object waitStart() {

		// The status check makes the start timer begin only on the first call, so repeated start
		// calls (for example, one per group) do not restart it.
		if(status!=Status.START){
			if (this.getExperimentTime() == -1) {
				// default start timeout
				this.startTimer(DEFAULT_EXPERIMENT_TIME);
			} else {
				this.startTimer();
			}
			status=Status.START;
		}
		return coordinator.getAnswersInitWorkers();
	}

	/**
	 * Tells workers to start
	 */
	@Override
	protected void endStart() {
		// Status changes to EXECUTE only after the workers have been told to start. The buffer is
		// handed to the coordinator before waitMessages is called on it.
		coordinator.startWorkers();
		status = Status.EXECUTE;
		coordinator.setBuffer(getMessages());
		coordinator.waitMessages(getMessages());

	}


	@Override
	protected void endStart(String id) {
		coordinator.startWorkers(id);

	}

	protected Object waitStop() {
		System.out.println("XIVATO #02 ESTEM A WAITSTOP DE COORDINATOR!!!!!!!!!");
		// Wait for all acknowledge
		coordinator.waitUntilAllWorkersStop();
		logger.info("All workers stopped");
		return null;
	}

	protected void endStop() {
		System.out.println("XIVATO #05 ESTEM A ENDSTOP DE COORDINATOR!!!!!!!!!");
		finish();
	}

	protected void endSync(Object param) {
		throw new Error("Not implemented method");

	}

	public String getLSimApplicationId(InetSocketAddress address) {
		return coordinator.getApplicationID(address);
	}

	public List<InetSocketAddress> getLSimElementAddress(String id) {
		return coordinator.getElementAddress(id);
	}

	public void answerStatusRequest(FBMessage mes) {
		// The current status is written into the request message, which is sent back to its
		// launcher with the connection closed afterwards. A send failure is only logged.
		mes.setStatus(status);
		Sender send = Sender.getInstance();
		try {
			send.sendMessage(mes,Sender.Mode.CLOSE_AFTER,mes.getLauncher(), new FBStatusHandler());
		} catch (Exception e) {
			logger.error("Could not answer the status request of " + mes.getLauncher() + ": " + e);
		}
	}




}
