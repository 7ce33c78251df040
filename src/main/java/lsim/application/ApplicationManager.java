package lsim.application;

import lsim.LSimDispatcherHandler;

/**
 * An application run by LSim: the class named in eraseIt.xml, started by the dispatcher handler.
 */
public interface ApplicationManager {
	/**
	 * In the examples, the element's whole run, from init to stop, happens within this call.
	 */
	void start(LSimDispatcherHandler disp);
}
