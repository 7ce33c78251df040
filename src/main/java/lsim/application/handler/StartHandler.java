/*
 * Keeps the list passed to execute so getWorkersReplies can return it; before execute, it returns
 * null.
 */
package lsim.application.handler;

import java.util.List;

public class StartHandler implements Handler{

	private List<Object> param;


	@Override
	public Object execute(Object obj) {
		param=(List<Object>)obj;
		return null;
	}

	public List<Object> getWorkersReplies(){
		return param;
	}
}
