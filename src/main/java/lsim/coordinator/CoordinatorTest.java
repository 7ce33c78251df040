/*
 * Keeps the coordinator's protocol state, built in configure and advanced by later calls.
 * configure turns the deployment and spec into worker types, instance ids and evaluator
 * configurations, and initWorkers sends them out with the added init parameters. waitInitWorkers
 * collects the answers from the shared buffer, and startWorkers sends start messages, then starts
 * the evaluators once every worker is started. waitMessages reads until each worker has reported
 * stopping. A parameter takes effect only if added before the call that sends its phase.
 */
package lsim.coordinator;

import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalImplementation;
import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalInterface;
import edu.garvenex.dpcs.lsim.utils.XMLHelper;

import java.io.StringReader;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import lsim.application.ApplicationAnswer;
import lsim.application.ApplicationInformation;
import lsim.coordinator.reader.ConfigurationReader;
import lsim.coordinator.reader.ConfigurationReaderTest;
import lsim.library.api.LSimUtils;
import lsim.messages.coordinator.ConfigurationCoordinator;
import lsim.messages.coordinator.InitMessage;
import lsim.messages.coordinator.StartMessage;
import lsim.messages.evaluator.ConfigurationEvaluator;
import lsim.messages.worker.WorkerInitMessage;
import lsim.messages.worker.WorkerStopMessage;
import lsim.net.SendInformation;
import lsim.utils.SyncBuffer;
import lsim.utils.TimeoutException;
import lsim.worker.data.WorkerInitAnswer;

import org.jdom.Element;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The coordinator's part of the protocol: it reads the deployment and the spec, initialises and
 * starts the workers and the evaluators, and follows the workers until they stop.
 */
public class CoordinatorTest implements Coordinator {

	private static Logger logger = LoggerFactory.getLogger(CoordinatorTest.class);

	private LSimCoordinatorImplementation lsim;
	private ConfigurationReader reader = new ConfigurationReaderTest();
	private String spec;
	private String idCoor;
	private String submissionId;
	private List<ApplicationInformation> coordinators;
	private List<ApplicationInformation> evaluators;
	/** The workers of each type, in the launcher's order of types */
	private Map<String, WorkerInformation> workerTypes = new LinkedHashMap<String, WorkerInformation>();
	/** The evaluators' configurations, by evaluator id */
	private Map<String, ConfigurationEvaluator> evaluatorConfigurations = new HashMap<String, ConfigurationEvaluator>();
	/**
	 * Init parameters added per worker instance id; initWorkers lays them over the type's spec
	 * parameters.
	 */
	private Map<String, LSimParametersInternalInterface> workerInitParams = new HashMap<String, LSimParametersInternalInterface>();
	/**
	 * Start parameters per worker instance id; a worker with none added is started with an empty
	 * set.
	 */
	private Map<String, LSimParametersInternalInterface> workerStartParams = new HashMap<String, LSimParametersInternalInterface>();
	/** Start parameters of the evaluator (a single one, as the API's FIXMEs say) */
	private LSimParametersInternalInterface evaluatorStartParams = new LSimParametersInternalImplementation();
	private List<WorkerInitAnswer> answers = new ArrayList<WorkerInitAnswer>();
	/**
	 * Instance ids already sent a start message; this prevents a second start and tells when the
	 * evaluators may start.
	 */
	private Set<String> started = new HashSet<String>();
	/**
	 * Instance ids whose stop message came; a repeated stop counts once.
	 */
	private Set<String> stopped = new HashSet<String>();
	private boolean evaluatorsStarted = false;
	/**
	 * Source of incoming messages for nextMessage; it is set by waitInitWorkers, setBuffer or
	 * waitMessages, and must be set before waitUntilAllWorkersStop.
	 */
	private SyncBuffer buffer;

	@Override
	public void setLsim(LSimCoordinatorImplementation lsim) {
		this.lsim = lsim;
	}

	@Override
	public void configure(ConfigurationCoordinator conf) {
		spec = conf.getCoordinatorSpec();
		// Null lists become empty ones, so the loops here and later run over nothing.
		coordinators = orEmpty(conf.getCoordinators());
		evaluators = orEmpty(conf.getEvaluators());
		List<String> types = orEmpty(conf.getWorkersID());
		// types and workers are parallel lists: workers.get(i) holds the elements of types.get(i),
		// and a type with no list of its own gets no workers.
		List<List<ApplicationInformation>> workers = orEmpty(conf.getWorkers());
		for (int i = 0; i < types.size(); i++) {
			WorkerInformation info = new WorkerInformation();
			info.setType(types.get(i));
			info.setConfiguration(reader.getWorkerAttribut(spec, types.get(i), "params"));
			info.setEvaluator(evaluators);
			List<ApplicationInformation> ofType = i < workers.size() ? workers.get(i)
					: new ArrayList<ApplicationInformation>();
			for (int n = 0; n < ofType.size(); n++) {
				// A worker's instance number is its position in its type's list, and its instance
				// id is built from the type and that position, so the third square worker gets
				// number 2. The launcher's id is kept beside it.
				info.addWorker(new ApplicationInformation(ofType.get(n).getId(), ofType.get(n).getAddress(),
						LSimUtils.generateWorkerInstanceId(types.get(i), n), n));
			}
			// A type listed twice replaces its earlier entry.
			workerTypes.put(types.get(i), info);
		}
		for (ApplicationInformation evaluator : evaluators) {
			ConfigurationEvaluator evaluatorConf = reader.getEvaluatorConfiguration(evaluator.getInternalId(), spec);
			// The configuration read from the spec gets its own evaluator id and the coordinator
			// list before it is stored for initWorkers.
			evaluatorConf.setIdEvaluator(evaluator.getInternalId());
			evaluatorConf.setCoordinators(coordinators);
			evaluatorConfigurations.put(evaluator.getInternalId(), evaluatorConf);
		}
	}

	@Override
	public Object getCoordinatorParams() {
		LSimParametersInternalInterface params = null;
		try {
			// Any failure here, such as no spec or no Coordinators/params element, is logged and
			// yields empty parameters rather than null.
			Element root = ConfigurationReaderTest.createBuilder().build(new StringReader(spec)).getRootElement();
			params = XMLHelper.deSerializeXMLToLSimParameters(root.getChild("Coordinators").getChild("params"));
		} catch (Exception e) {
			logger.error("Error reading the coordinator parameters: " + e.getMessage());
		}
		return params == null ? new LSimParametersInternalImplementation() : params;
	}

	@Override
	public void setIdCoor(String idCoor) {
		this.idCoor = idCoor;
	}

	@Override
	public void setSubmissionId(String submissionId) {
		this.submissionId = submissionId;
	}

	@Override
	public void updateCoordinators() {
		for (int i = 0; i < coordinators.size(); i++) {
			ApplicationInformation coordinator = coordinators.get(i);
			// Entries without an instance id get this coordinator's id. ApplicationInformation has
			// no setters, so the entry is replaced; configure and setIdCoor must run first.
			if (coordinator.getInternalId() == null || coordinator.getInternalId().isEmpty()) {
				coordinators.set(i, new ApplicationInformation(coordinator.getId(), coordinator.getAddress(), idCoor,
						coordinator.getInstanceNumber()));
			}
		}
	}

	@Override
	public void initWorkers() {
		for (ApplicationInformation evaluator : evaluators) {
			// Evaluators get their configuration first, carrying whatever addInitParamToEvaluator
			// put in before this call.
			send(evaluator, evaluatorConfigurations.get(evaluator.getInternalId()));
		}
		List<ApplicationInformation> allWorkers = allWorkers();
		for (WorkerInformation info : workerTypes.values()) {
			for (ApplicationInformation worker : workersOf(info)) {
				// Each worker gets a fresh set holding the type's spec parameters, then that
				// worker's added ones, which win on a shared key. This way one worker's additions
				// never reach the type's configuration or another worker.
				LSimParametersInternalInterface params = new LSimParametersInternalImplementation();
				params.putAll(info.getConfiguration());
				params.putAll(paramsOf(workerInitParams, worker.getInternalId()));
				send(worker, new InitMessage(new WorkerInitMessage(worker.getInternalId(), info.getType(),
						coordinators, allWorkers, evaluators, params)));
			}
		}
	}

	@Override
	public void waitInitWorkers(SyncBuffer buffer) {
		this.buffer = buffer;
		Set<String> answered = new HashSet<String>();
		while (answered.size() < getNumWorkers()) {
			Object message = nextMessage();
			if (message == null) {
				return;
			}
			ApplicationInformation worker = message instanceof ApplicationAnswer
					? findWorker(((ApplicationAnswer) message).getId()) : null;
			// A message that is not an ApplicationAnswer, or comes from no known worker, is logged
			// and skipped.
			if (worker == null) {
				logger.warn("Coordinator " + idCoor + " expected a worker's init answer, not " + message);
			} else if (answered.add(worker.getInternalId())
					&& ((ApplicationAnswer) message).getAnswer() instanceof WorkerInitAnswer) {
				// The answered set is updated before the payload check. A repeated answer from a
				// worker is therefore dropped, and an answer that is not a WorkerInitAnswer still
				// counts without being stored.
				answers.add((WorkerInitAnswer) ((ApplicationAnswer) message).getAnswer());
			}
		}
	}

	@Override
	public void addInitParamToWorker(String workerId, String name, Object param) {
		paramsOf(workerInitParams, workerId).put(name, param);
	}

	@Override
	public void addInitParamToEvaluator(String name, Object param) {
		for (ConfigurationEvaluator conf : evaluatorConfigurations.values()) {
			conf.getParameters().put(name, param);
		}
	}

	@Override
	public ArrayList<String> getWorkerNames() {
		// Returns launcher ids, not instance ids, ordered by type and then by instance number.
		ArrayList<String> names = new ArrayList<String>();
		for (ApplicationInformation worker : allWorkers()) {
			names.add(worker.getId());
		}
		return names;
	}

	@Override
	public ArrayList<String> getListWorkerTypes() {
		return new ArrayList<String>(workerTypes.keySet());
	}

	@Override
	public int getNumWorkers() {
		return allWorkers().size();
	}

	@Override
	public int getNumWorkersByType(String workerType) {
		return getAllWorkersByType(workerType).size();
	}

	@Override
	public LSimParametersInternalInterface getWorkerParams(String workerType) {
		WorkerInformation info = workerTypes.get(workerType);
		return info == null ? null : info.getConfiguration();
	}

	@Override
	public List<String> getAllWorkersByType(String workerType) {
		List<String> ids = new ArrayList<String>();
		if (workerTypes.containsKey(workerType)) {
			for (ApplicationInformation worker : workersOf(workerTypes.get(workerType))) {
				ids.add(worker.getInternalId());
			}
		}
		return ids;
	}

	@Override
	public List<String> getAllWorkers() {
		List<String> ids = new ArrayList<String>();
		for (String workerType : workerTypes.keySet()) {
			ids.addAll(getAllWorkersByType(workerType));
		}
		return ids;
	}

	@Override
	public int getWorkerInstanceNumber(String instanceName) {
		ApplicationInformation worker = findWorker(instanceName);
		// Integer.MIN_VALUE marks an unknown name, since 0 is a real instance number.
		return worker == null ? Integer.MIN_VALUE : worker.getInstanceNumber();
	}

	@Override
	public void addStartParamToWorker(String workerId, String name, Object param) {
		paramsOf(workerStartParams, workerId).put(name, param);
	}

	@Override
	public void addStartParamToEvaluator(String evaluatorId, String name, Object param) {
		// All evaluators are started with this one shared set in
		// startEvaluatorsOnceAllWorkersStarted.
		evaluatorStartParams.put(name, param);
	}

	@Override
	public int getStartersLeft(String workerType) {
		int left = 0;
		for (String id : getAllWorkersByType(workerType)) {
			left += started.contains(id) ? 0 : 1;
		}
		return left;
	}

	@Override
	public Object getAnswersInitWorkers() {
		return answers;
	}

	@Override
	public void startWorkers() {
		for (String workerType : workerTypes.keySet()) {
			startWorkers(workerType);
		}
		// Needed when there are no worker types: the loop never runs, started and the worker count
		// are both 0, and this starts the evaluators.
		startEvaluatorsOnceAllWorkersStarted();
	}

	@Override
	public void startWorkers(String workerType) {
		if (!workerTypes.containsKey(workerType)) {
			logger.warn("Coordinator " + idCoor + " has no workers of type " + workerType + " to start");
			return;
		}
		for (ApplicationInformation worker : workersOf(workerTypes.get(workerType))) {
			// add is false for a worker already started, so repeated calls send each worker only
			// one start message.
			if (started.add(worker.getInternalId())) {
				send(worker, new StartMessage(paramsOf(workerStartParams, worker.getInternalId())));
			}
		}
		// Example: type A has two workers and type B has one. After A, started is 2 of 3 and
		// nothing happens; after B it is 3 and the evaluators start.
		startEvaluatorsOnceAllWorkersStarted();
	}

	private void startEvaluatorsOnceAllWorkersStarted() {
		if (!evaluatorsStarted && started.size() == getNumWorkers()) {
			evaluatorsStarted = true;
			for (ApplicationInformation evaluator : evaluators) {
				// Sends the shared start parameters, so evaluator start parameters must be added
				// before the last worker is started.
				send(evaluator, new StartMessage(evaluatorStartParams));
			}
		}
	}

	@Override
	public void setBuffer(SyncBuffer buffer) {
		this.buffer = buffer;
	}

	@Override
	public void waitMessages(SyncBuffer buffer) {
		this.buffer = buffer;
		// stopped persists across calls, so once every worker has stopped, a further call returns
		// at once.
		while (stopped.size() < getNumWorkers()) {
			Object message = nextMessage();
			if (message == null) {
				return;
			}
			// Only stop messages from a known worker count; anything else is logged and dropped.
			ApplicationInformation worker = message instanceof WorkerStopMessage
					? findWorker(((WorkerStopMessage) message).getWorkerId()) : null;
			if (worker != null) {
				stopped.add(worker.getInternalId());
			} else {
				logger.info("Coordinator " + idCoor + " got " + message);
			}
		}
	}

	@Override
	public void waitUntilAllWorkersStop() {
		waitMessages(buffer);
	}

	@Override
	public String getApplicationID(InetSocketAddress address) {
		// Looks through coordinators, then workers, then evaluators, and returns the first whose
		// host name and port match.
		return ApplicationInformation.findId(allApplications(), address);
	}

	@Override
	public List<InetSocketAddress> getElementAddress(String id) {
		return ApplicationInformation.findAddresses(allApplications(), id);
	}

	/**
	 * @return the next message, or null when the time to wait for it ran out
	 */
	private Object nextMessage() {
		try {
			buffer.StartWait();
			return buffer.getObject();
		} catch (TimeoutException e) {
			// A TimeoutException becomes null, which the waiting loops take as the end.
			logger.error("Coordinator " + idCoor + " stopped waiting: " + e.getMessage());
			return null;
		}
	}

	private void send(ApplicationInformation app, Object message) {
		try {
			// Exceptions while sending are logged, not passed on, so the loops over elements go on
			// to the rest.
			new SendInformation(app.getInternalId(), message, false, app.getAddress()).start();
		} catch (Exception e) {
			logger.error("Coordinator " + idCoor + " could not send " + message + " to " + app.getInternalId() + " at "
					+ app.getAddress() + ": " + e);
		}
	}

	/**
	 * @return the workers of a type, by instance number
	 */
	private List<ApplicationInformation> workersOf(WorkerInformation info) {
		// Sorted by instance number so every caller sees the workers in the same order, whatever
		// order the map gives.
		List<ApplicationInformation> workers = new ArrayList<ApplicationInformation>(info.getWorkers().values());
		Collections.sort(workers, Comparator.comparingInt(ApplicationInformation::getInstanceNumber));
		return workers;
	}

	private List<ApplicationInformation> allWorkers() {
		List<ApplicationInformation> workers = new ArrayList<ApplicationInformation>();
		for (WorkerInformation info : workerTypes.values()) {
			workers.addAll(workersOf(info));
		}
		return workers;
	}

	private List<ApplicationInformation> allApplications() {
		List<ApplicationInformation> apps = new ArrayList<ApplicationInformation>(coordinators);
		apps.addAll(allWorkers());
		apps.addAll(evaluators);
		return apps;
	}

	/**
	 * @return the worker whose id or instance id is name, or null when none is
	 */
	private ApplicationInformation findWorker(String name) {
		for (ApplicationInformation worker : allWorkers()) {
			if (worker.isNamed(name)) {
				return worker;
			}
		}
		return null;
	}

	private static LSimParametersInternalInterface paramsOf(Map<String, LSimParametersInternalInterface> params,
			String id) {
		// Creates and stores an empty set on first use, so reading an unknown id also adds it.
		return params.computeIfAbsent(id, key -> new LSimParametersInternalImplementation());
	}

	private static <T> List<T> orEmpty(List<T> list) {
		return list == null ? new ArrayList<T>() : list;
	}
}
