package lsim.application;

import java.io.Serializable;

/**
 * An element's answer to a coordinator: who answers and with what.
 */
public class ApplicationAnswer implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private Object answer;

	/**
	 * id is the answering element's launcher id or instance id; the coordinator matches either
	 * one.
	 */
	public ApplicationAnswer(String id, Object answer) {
		this.id = id;
		this.answer = answer;
	}

	public String getId() {
		return id;
	}

	public Object getAnswer() {
		return answer;
	}

	@Override
	public String toString() {
		return "ApplicationAnswer [id=" + id + ", answer=" + answer + "]";
	}
}
