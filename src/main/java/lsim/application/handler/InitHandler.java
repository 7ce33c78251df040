package lsim.application.handler;

import edu.garvenex.dpcs.lsim.utils.LSimParameters;

import lsim.LSim;

public class InitHandler implements Handler{

	private LSim lsim;
	private int time;
	private LSimParameters param;

	public InitHandler(LSim lsim,int time){
		this.lsim =lsim;
		this.time = time;
	}

	@Override
	public Object execute(Object obj) {
		// Zero or negative keeps the experiment time already set.
		if(time>0){
			lsim.setExperimentTime(time);
		}
		// Stores the received parameters for later retrieval through getParameters.
		param=(LSimParameters)obj;
		return null;
	}

	public LSimParameters getParameters(){
		return param;
	}

}
