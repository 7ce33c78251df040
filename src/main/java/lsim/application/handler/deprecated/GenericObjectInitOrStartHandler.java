package lsim.application.handler.deprecated;

import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalInterface;

import lsim.application.handler.Handler;

/**
 * <p>Title: GenericObjectInitOrStartHandler</p>
 *
 * <p>Description: generic handler for workers that save any type of serialized object in the result.</p>
 *
 */
public class GenericObjectInitOrStartHandler implements Handler {

    private LSimParametersInternalInterface values;

    public Object execute(Object obj) {
        // A null argument leaves any previously stored values in place, so getValue needs at least
        // one earlier non-null call.
        if(obj == null ){
            return null;
        }
        // The argument must be an LSimParametersInternalInterface, or the cast throws
        // ClassCastException.
        this.values = (LSimParametersInternalInterface)obj;

        return null;
    }

    /**
     * Returns the values
     * @param key
     * @return Object
     */
    public Object getValue(String key) {
        return this.values.get(key);
    }

}
