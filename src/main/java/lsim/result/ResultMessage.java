/*
 * Serializable bean carrying one result: the sender id, an optional worker id, the node type, the
 * message type and the result object, each with a getter and a setter. The no-argument constructor
 * leaves every field null, so a message can be filled in through setters instead.
 */
package lsim.result;

import java.io.Serializable;

public class ResultMessage implements Serializable{
	
	private static final long serialVersionUID = 54315857468L;
	
	private String id;
	private String typeNode;
	private String typeMessage;
	private Object res;
	private String workerId; //For worker information

	public ResultMessage(){}
	
	/**
	 * The argument order puts workerId second, before the two type strings, unlike the field
	 * order; all four are Strings, so a swap compiles without error.
	 */
	public ResultMessage(String id, String workerId, String typeNode, String typeMessage, Object res){
		this.id = id;
		this.typeNode = typeNode;
		this.typeMessage = typeMessage;
		this.res = res;
		this.workerId = workerId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTypeNode() {
		return typeNode;
	}

	public void setTypeNode(String typeNode) {
		this.typeNode = typeNode;
	}

	public String getTypeMessage() {
		return typeMessage;
	}

	public void setTypeMessage(String typeMessage) {
		this.typeMessage = typeMessage;
	}

	public Object getRes() {
		return res;
	}

	public void setRes(Object res) {
		this.res = res;
	}

	public String getWorkerId() {
		return workerId;
	}

	public void setWorkerId(String workerId) {
		this.workerId = workerId;
	}
	
}
