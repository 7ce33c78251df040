/*
 * Serializable holder for a status code, a text, a host and a port; sendStatus has an empty body.
 */
package lsim.status;

import java.io.Serializable;

public class StatusMessage implements Serializable{
	
	private static final long serialVersionUID = -8095517496667856387L;
	
	private int status;
	private String message;
	private String host;
	private int port;
	
	
	public void sendStatus(){
		
	}

}
