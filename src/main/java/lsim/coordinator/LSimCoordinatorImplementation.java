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

	private Coordinator c;
	// 1: initializing, 2: waiting for start, 3: started
	private int status;
	// failed reads of the configuration so far
	private int intents;

	public LSimCoordinatorImplementation() {
		this.setInstanceElementType(ElementType.COORDINATOR);
		this.setInstanceName("Coordinator");
		this.status = Status.INIT;
		c = new CoordinatorTest();
		c.setLsim(this);
	}

	public void init(HandlerInitCoordinator appHand) {
		this.disp.startDispatcher();

		LSimParameters params = new LSimParameters( (LSimParametersInternalInterface) waitInit());

		if (appHand != null) {
			appHand.execute(params);
		}

		endInit();

	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object waitInit() {
		if (this.getExperimentTime() == -1) {
			// default init timeout
			this.startTimer(DEFAULT_INIT_TIME);
		} else {
			this.startTimer();
		}
		ConfigurationCoordinator conf = null;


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
				if(intents < 10) {
					++intents;
					this.stopTimer();
					return waitInit();
				}
				throw new IllegalStateException("Coordinator could not read its configuration", e);
			}

		this.stopTimer();
		c.configure(conf);
		return c.getCoordinatorParams();	

	}

	protected void endInit() {
		this.stopTimer();
		c.setIdCoor(this.getInternalInstanceId());
		c.setSubmissionId(this.getSubmissionId());
		c.updateCoordinators();
		c.initWorkers();

		// We wait until Workers are correctly initialized
		c.waitInitWorkers(getMessages());

	}

	protected void endInit(Object obj, String id) {
	}

	public void addInitParamToWorker(String id, String name, Object param) {
		c.addInitParamToWorker(id, name, param);
	}

	public void addInitParamToEvaluator(String id, String name, Object param) {
		c.addInitParamToEvaluator( name, param);
	}

	public ArrayList<String> getWorkerNames() {
		return c.getWorkerNames();
	}

	public ArrayList<String> getWorkerTypes() {
		return c.getListWorkerTypes();
	}

	public int getNumWorkers() {
		return c.getNumWorkers();
	}

	public int getNumWorkersByType(String worker_type) {
		return c.getNumWorkersByType(worker_type);
	}

	public LSimParametersInternalInterface getWorkerParams(String worker_type) {
		return c.getWorkerParams(worker_type);
	}

	public List<String> getAllWorkersByType(String worker_type) {
		return c.getAllWorkersByType(worker_type);
	}

	public List<String> getAllWorkers() {
		return c.getAllWorkers();
	}

	/**
	 * get worker instance number
	 * @param instance_name
	 * @return
	 */
	public int getWorkerInstanceNumber(String instance_name) {
		return c.getWorkerInstanceNumber(instance_name);
	}

	public void addInitialParameters(WorkersParameters workersParameters) {
		throw new Error("Not implemented yet");		
	}

	public void start (HandlerStartCoordinator appHand) {
		List<WorkerInitAnswer> obj = (List<WorkerInitAnswer>) waitStart();

		if (appHand != null) {
			appHand.execute(obj);
		}

		endStart();
	}


	public void start (HandlerStartCoordinator appHand, String groupID) {
		List<WorkerInitAnswer> obj = (List<WorkerInitAnswer>) waitStart();

		if (appHand != null) {
			appHand.execute(obj);
		}
		endStart(groupID);
	}


	@Override
	public void addStartParamToWorker(String worker_id, String param_name, Object param_value) {
		c.addStartParamToWorker(worker_id, param_name, param_value);
	}

	@Override
	public void addStartParamToEvaluator(String id, String name, Object param) {
		c.addStartParamToEvaluator(id, name, param);

	}

	protected int workersLeftToStart(String worker) {
		return c.getStartersLeft(worker);	
	}

	@Override
	protected Object waitStart() {

		if(status!=Status.START){
			if (this.getExperimentTime() == -1) {
				// default start timeout
				this.startTimer(DEFAULT_EXPERIMENT_TIME);
			} else {
				this.startTimer();
			}
			status=Status.START;
		}
		return c.getAnswersInitWorkers();
	}

	/**
	 * Tells workers to start
	 */
	@Override
	protected void endStart() {
		c.startWorkers();
		status = Status.EXECUTE;
		c.setBuffer(getMessages());
		c.waitMessages(getMessages());

	}


	@Override
	protected void endStart(String id) {
		c.startWorkers(id);

	}

	protected Object waitStop() {
		System.out.println("XIVATO #02 ESTEM A WAITSTOP DE COORDINATOR!!!!!!!!!");
		// Wait for all acknowledge
		c.waitUntilAllWorkersStop();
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
		return c.getApplicationID(address);
	}

	public List<InetSocketAddress> getLSimElementAddress(String id) {
		return c.getElementAddress(id);
	}

	public void answerStatusRequest(FBMessage mes) {
		mes.setStatus(status);
		Sender send = Sender.getInstance();
		try {
			send.sendMessage(mes,Sender.Mode.CLOSE_AFTER,mes.getLauncher(), new FBStatusHandler());
		} catch (Exception e) {
			logger.error("Could not answer the status request of " + mes.getLauncher() + ": " + e);
		}
	}




}
