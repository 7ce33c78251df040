/*
 * Init payload the coordinator gives a worker inside an InitMessage: the worker's own id and type,
 * the address lists of coordinators, workers and evaluators, and its init parameters. There are no
 * setters, so the constructor fixes every field; the lists are stored as passed.
 */
package lsim.messages.worker;

import java.io.Serializable;
import java.util.List;

import lsim.application.ApplicationInformation;

/**
 * What a worker learns at init: its instance id and type, the other elements and its init
 * parameters.
 */
public class WorkerInitMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String typeNode;
	private List<ApplicationInformation> coor;
	private List<ApplicationInformation> workers;
	private List<ApplicationInformation> evaluators;
	/**
	 * The worker casts this to LSimParametersInternalInterface before handing it to its init
	 * handler.
	 */
	private Object message;

	public WorkerInitMessage(String id, String typeNode, List<ApplicationInformation> coor,
			List<ApplicationInformation> workers, List<ApplicationInformation> evaluators, Object message) {
		this.id = id;
		this.typeNode = typeNode;
		this.coor = coor;
		this.workers = workers;
		this.evaluators = evaluators;
		this.message = message;
	}

	public String getId() {
		return id;
	}

	public String getTypeNode() {
		return typeNode;
	}

	public List<ApplicationInformation> getCoor() {
		return coor;
	}

	public List<ApplicationInformation> getWorkers() {
		return workers;
	}

	public List<ApplicationInformation> getEvaluators() {
		return evaluators;
	}

	public Object getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "WorkerInitMessage [id=" + id + ", typeNode=" + typeNode + ", message=" + message + "]";
	}
}
