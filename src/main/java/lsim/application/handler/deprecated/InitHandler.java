/*
 * Stores the parameters object passed to execute so getParameters can return it afterwards, and
 * can set the experiment time on the given LSimImplementation when it runs.
 */
package lsim.application.handler.deprecated;

import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalInterface;

import lsim.LSimImplementation;
import lsim.application.handler.Handler;

/**
 * <p>Title: InitHandler</p>
 *
 * <p>Description: Handler executed when Worker or Evaluator are initialized.</p>
 *
 */
public class InitHandler implements Handler {

    private LSimImplementation lsim;
    private int time;
    private LSimParametersInternalInterface param;

    public InitHandler(LSimImplementation lsim, int time) {
        this.lsim = lsim;
        this.time = time;
    }

    public Object execute(Object obj) {

        // Only a positive time is applied, so zero or a negative value leaves the experiment time
        // on the LSimImplementation as it was.
        if(this.time > 0)
            this.lsim.setExperimentTime(this.time);

        this.param = (LSimParametersInternalInterface)obj;

        return null;
    }

    /**
	 * Returns the initialization parameters.
     * @return LSimParametersInterface
     */
    public LSimParametersInternalInterface getParameters() {
        return this.param;
    }
}
