/*
 * Handler that returns the object given at construction, whatever argument execute receives.
 */
package lsim.application.handler;

public class ResultHandler implements Handler{

	private Object result;

	public ResultHandler(Object result){
		this.result=result;
	}

	@Override
	public Object execute(Object obj) {
		return result;
	}



}
