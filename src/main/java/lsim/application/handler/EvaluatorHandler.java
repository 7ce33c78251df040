/*
 * Handler that casts its argument to ResultSet and returns all its results.
 */
package lsim.application.handler;

import lsim.result.ResultSet;

public class EvaluatorHandler implements Handler{


	@Override
	public Object execute(Object obj) {
		return ((ResultSet)obj).getAllResults();
	}


}
