/*
 * Keeps a worker's start parameters from execute for later lookup by key.
 */
package lsim.application.handler;

import java.util.Set;

import lsim.library.api.LSimParameters;

public class StartHandlerWorkerGetParams implements HandlerStartWorker{

	private LSimParameters params = null;
	
	@Override
	public void execute(LSimParameters params) {
		this.params = params;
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
