package lsim.messages;

import java.io.Serializable;
import java.net.InetSocketAddress;

/**
 * A launcher's status request: the coordinator sets its status and sends it back to the launcher.
 */
public class FBMessage implements Serializable {

	private static final long serialVersionUID = 1L;

	private InetSocketAddress launcher;
	/**
	 * Zero until the coordinator sets it. The launcher address travels with the request so the
	 * answer can find its way back.
	 */
	private int status;

	public FBMessage(InetSocketAddress launcher) {
		this.launcher = launcher;
	}

	public InetSocketAddress getLauncher() {
		return launcher;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	@Override
	public String toString() {
		return "FBMessage [launcher=" + launcher + ", status=" + status + "]";
	}
}
