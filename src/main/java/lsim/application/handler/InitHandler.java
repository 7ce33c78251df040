/*
 * Records the parameters object passed to execute so getParameters can return it later. It first
 * overrides the element's experiment time when the constructor was given a positive time.
 */
package lsim.application.handler;

import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalInterface;

import lsim.LSimImplementation;

public class InitHandler implements Handler{

	private LSimImplementation lsim;
	private int time;
	private LSimParametersInternalInterface param;

	public InitHandler(LSimImplementation lsim,int time){
		this.lsim =lsim;
		this.time = time;
	}

	@Override
	public Object execute(Object obj) {
		// A zero or negative time leaves the element's current experiment time unchanged.
		if(time>0){
			lsim.setExperimentTime(time);
		}
		param=(LSimParametersInternalInterface)obj;
		return null;
	}

	public LSimParametersInternalInterface getParameters(){
		return param;
	}

}
