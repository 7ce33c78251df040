package lsim.messages.coordinator;

import java.io.Serializable;

/**
 * Sent by the coordinator to a worker to initialise it; wraps a WorkerInitMessage.
 */
public class InitMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Held as Object. LSimWorkerImplementation casts it to WorkerInitMessage, so any other type
	 * fails there.
	 */
	private Object message;

	public InitMessage(Object message) {
		this.message = message;
	}

	public Object getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "InitMessage [message=" + message + "]";
	}
}
