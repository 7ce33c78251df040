/*
 * Thread subclass whose constructor stores neither argument, so both fields stay null.
 */
package lsim.status;

import lsim.LSimImplementation;

public class StatusManager extends Thread{

	private LSimImplementation lsim;
	private String type;
	
	public StatusManager(LSimImplementation lsim, String type){
	}
	
}
