/*
 * Callback type that receives the coordinator's init parameters and returns nothing.
 */
package lsim.application.handler;

import lsim.library.api.LSimParameters;

public interface HandlerInitCoordinator {
	void execute(LSimParameters params);
}
