package lsim.messages.coordinator;

import java.io.Serializable;

/**
 * Sent by the coordinator to start a worker or an evaluator; carries its start parameters.
 */
public class StartMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Held as Object. The worker casts it to LSimParametersInternalInterface, so any other type
	 * fails there.
	 */
	private Object message;

	public StartMessage(Object message) {
		this.message = message;
	}

	public Object getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "StartMessage [message=" + message + "]";
	}
}
