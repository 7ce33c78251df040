package lsim.messages.worker;

import java.io.Serializable;

/**
 * A worker's notice to the coordinators that it has stopped.
 */
public class WorkerStopMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The internal instance id that the worker took from its init message.
	 */
	private String workerId;

	public WorkerStopMessage(String workerId) {
		this.workerId = workerId;
	}

	public String getWorkerId() {
		return workerId;
	}

	@Override
	public String toString() {
		return "WorkerStopMessage [workerId=" + workerId + "]";
	}
}
