/*
 * Callback type that receives a worker's start parameters and returns nothing.
 */
package lsim.application.handler;

import lsim.library.api.LSimParameters;

public interface HandlerStartWorker {
	void execute( LSimParameters params );
}
