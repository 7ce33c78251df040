/*
 * Keeps a worker's init parameters for lookup by key and returns a fixed value.
 */
package lsim.application.handler;

import java.util.Set;

import lsim.library.api.LSimParameters;

public class InitHandlerWorkerGetParamsAndReturnValue implements HandlerInitWorker {

	private LSimParameters params = null;
	private Object return_value = null;
		
	public InitHandlerWorkerGetParamsAndReturnValue(Object return_value) {
		this.return_value = return_value;
	}
	
	@Override
	public Object execute(LSimParameters params) {
		this.params = params;
		// Each call returns the same object given to the constructor, whatever params holds.
		return return_value;
	}
	
	/**
	 * params is null until execute has run, so this throws before then.
	 */
	public Set<String> getKeySet() {
		return this.params.keySet();
	}
	
	public <T> T getParameter( String key ){
		return this.params.get(key);
	}
}
