/*
 * Keeps a worker's init parameters from execute for lookup by key.
 */
package lsim.application.handler;

import java.util.Set;

import lsim.library.api.LSimParameters;

public class InitHandlerWorkerGetParams implements HandlerInitWorker{

	private LSimParameters params = null;
	
	@Override
	public Object execute(LSimParameters params) {
		this.params = params;
		// The worker's init result is therefore always null.
		return null;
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
