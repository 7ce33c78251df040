/*
 * Serializable holder for a whole deployment as handed to the coordinator: the spec text, the
 * coordinator, worker and evaluator address lists, two time settings, and the coordinator and
 * submission ids. Every field starts null or 0 and is filled through its setter. The setters store
 * the references they get, so the lists are shared with the caller.
 */
package lsim.messages.coordinator;

import java.io.Serializable;
import java.util.List;

import lsim.application.ApplicationInformation;

/**
 * The deployment the launcher hands the coordinator: the spec and every element with its address.
 */
public class ConfigurationCoordinator implements Serializable {

	/**
	 * Changing this value stops objects written with the old one from being deserialised.
	 */
	private static final long serialVersionUID = 1L;

	private List<ApplicationInformation> coordinators;
	private String coordinatorSpec;
	/** One list of workers per entry of workersID */
	private List<List<ApplicationInformation>> workers;
	/**
	 * Indexes must line up with workers, so set both lists in the same order.
	 */
	private List<String> workersID;
	private List<ApplicationInformation> evaluators;
	/**
	 * The two times have setters but no getters; their values show only in toString.
	 */
	private int timeInitialitation;
	private int timeEvaluation;
	private String coordinatorId;
	private String submissionId;

	public List<ApplicationInformation> getCoordinators() {
		return coordinators;
	}

	public void setCoordinators(List<ApplicationInformation> coordinators) {
		this.coordinators = coordinators;
	}

	public String getCoordinatorSpec() {
		return coordinatorSpec;
	}

	public void setCoordinatorSpec(String coordinatorSpec) {
		this.coordinatorSpec = coordinatorSpec;
	}

	public List<List<ApplicationInformation>> getWorkers() {
		return workers;
	}

	public void setWorkers(List<List<ApplicationInformation>> workers) {
		this.workers = workers;
	}

	public List<String> getWorkersID() {
		return workersID;
	}

	public void setWorkersID(List<String> workersID) {
		this.workersID = workersID;
	}

	public List<ApplicationInformation> getEvaluators() {
		return evaluators;
	}

	public void setEvaluators(List<ApplicationInformation> evaluators) {
		this.evaluators = evaluators;
	}

	public void setTimeInitialitation(int timeInitialitation) {
		this.timeInitialitation = timeInitialitation;
	}

	public void setTimeEvaluation(int timeEvaluation) {
		this.timeEvaluation = timeEvaluation;
	}

	public String getCoordinatorId() {
		return coordinatorId;
	}

	public void setCoordinatorId(String coordinatorId) {
		this.coordinatorId = coordinatorId;
	}

	public String getSubmissionId() {
		return submissionId;
	}

	public void setSubmissionId(String submissionId) {
		this.submissionId = submissionId;
	}

	@Override
	public String toString() {
		// Leaves out the spec and every address list; only the ids, the worker type ids and the
		// two times are printed.
		return "ConfigurationCoordinator [coordinatorId=" + coordinatorId + ", submissionId=" + submissionId
				+ ", workersID=" + workersID + ", timeInitialitation=" + timeInitialitation + ", timeEvaluation="
				+ timeEvaluation + "]";
	}
}
