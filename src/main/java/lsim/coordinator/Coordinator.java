package lsim.coordinator;

import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalInterface;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import lsim.messages.coordinator.ConfigurationCoordinator;
import lsim.utils.SyncBuffer;

/**
 * The coordinator's part of the protocol, to which LSimCoordinatorImplementation delegates.
 */
public interface Coordinator {

	void setLsim(LSimCoordinatorImplementation lsim);

	/** Takes the deployment the launcher sent. */
	void configure(ConfigurationCoordinator conf);

	/** @return the spec's coordinator parameters */
	Object getCoordinatorParams();

	/**
	 * updateCoordinators copies this id, so it must be set first.
	 */
	void setIdCoor(String idCoor);

	void setSubmissionId(String submissionId);

	/** Gives this coordinator's id to its entry in the coordinators list. */
	void updateCoordinators();

	/** Sends each evaluator its configuration and each worker its init message. */
	void initWorkers();

	/** Waits until every worker has answered its init. */
	void waitInitWorkers(SyncBuffer buffer);

	/**
	 * Keyed by instance id; in CoordinatorTest these override the type's spec parameters of the
	 * same name.
	 */
	void addInitParamToWorker(String workerId, String name, Object param);

	void addInitParamToEvaluator(String name, Object param);

	ArrayList<String> getWorkerNames();

	ArrayList<String> getListWorkerTypes();

	int getNumWorkers();

	int getNumWorkersByType(String workerType);

	/**
	 * CoordinatorTest returns null for an unknown type.
	 */
	LSimParametersInternalInterface getWorkerParams(String workerType);

	List<String> getAllWorkersByType(String workerType);

	List<String> getAllWorkers();

	/**
	 * CoordinatorTest returns Integer.MIN_VALUE for an unknown name, since 0 is a valid number.
	 */
	int getWorkerInstanceNumber(String instanceName);

	void addStartParamToWorker(String workerId, String name, Object param);

	/**
	 * CoordinatorTest ignores evaluatorId, so every evaluator gets the same start parameters.
	 */
	void addStartParamToEvaluator(String evaluatorId, String name, Object param);

	/** @return how many workers of the type are not started yet */
	int getStartersLeft(String workerType);

	/** @return the workers' answers to their init */
	Object getAnswersInitWorkers();

	/** Starts every worker, then the evaluators. */
	void startWorkers();

	/** Starts the workers of one type, and the evaluators once every worker is started. */
	void startWorkers(String workerType);

	void setBuffer(SyncBuffer buffer);

	/** Handles the messages that come until every worker has stopped. */
	void waitMessages(SyncBuffer buffer);

	void waitUntilAllWorkersStop();

	String getApplicationID(InetSocketAddress address);

	/**
	 * id may be an element id, an instance id or a worker type.
	 */
	List<InetSocketAddress> getElementAddress(String id);
}
