/*
 * STAND-IN for the dispatcher host program's exception manager (outside code that cannot be had
 * here); see README.md, "Stand-ins".
 */
package dispatcher.application;

import edu.garvenex.dpcs.lsim.exceptions.LSimExceptionMessage;

/**
 * Where an element reports its exceptions.
 */
public interface ExceptionManager {

	void sendException(String instanceId, LSimExceptionMessage exception);
}
