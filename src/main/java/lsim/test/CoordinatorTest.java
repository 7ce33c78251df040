/*
 * Runs a coordinator on its own thread. It gives the dispatcher passed in to a new coordinator
 * implementation, initializes it with an InitHandlerCoordinatorGetParams handler, and prints a
 * line once init returns.
 */
package lsim.test;

import lsim.LSimDispatcherHandler;
import lsim.application.handler.InitHandlerCoordinatorGetParams;
import lsim.coordinator.LSimCoordinatorImplementation;

public class CoordinatorTest extends Thread{
	
	private LSimDispatcherHandler disp;
	private Boolean b;
	
	public CoordinatorTest(LSimDispatcherHandler disp){
		this.disp = disp;
		b = false;
	}
	
	public void run(){
		LSimCoordinatorImplementation lsim1 = new LSimCoordinatorImplementation();
		lsim1.setDispatcher(disp);
		InitHandlerCoordinatorGetParams hand = new InitHandlerCoordinatorGetParams();
		lsim1.init(hand);
		System.out.println("Coordinator done");
	}

}
