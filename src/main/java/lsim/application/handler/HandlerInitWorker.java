/*
 * Callback type that receives a worker's init parameters and returns an object.
 */
package lsim.application.handler;

import lsim.library.api.LSimParameters;

public interface HandlerInitWorker {
	Object execute(LSimParameters params);
}
