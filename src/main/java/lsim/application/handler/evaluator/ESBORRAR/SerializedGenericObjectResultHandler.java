package lsim.application.handler.evaluator.ESBORRAR;

import edu.garvenex.dpcs.lsim.commons.ElementType;
import edu.garvenex.dpcs.lsim.logger.LoggerManager;

import java.io.IOException;

import lsim.application.handler.Handler;
import lsim.library.api.LSimLogger;
import lsim.library.api.LSimUtils;
import lsim.result.LSimResult;

/**
 * <p>Title: SerializedGenericObjectResultHandler</p>
 *
 * <p>Description: handler to be executed when the evaluator receives a generic object as result
 * from the workers that are being evaluated.<br>
 * This handler is useful to deserialize the objects returned by the workers.<br>
 * To use it, it has to be registered as follow:</p>
 * <code>evaluator.setResultHandler(new SerializedGenericObjectResultHandler<ObjectToBeSentByWorker>())</code>
 *
 * @param <E> class of the object to be sent by workers and received by the evaluator
 */
public class SerializedGenericObjectResultHandler<E> implements Handler {

    /**
     * Holds the last non-null result given to execute; every getter reads it, so calling one
     * before any result arrives throws NullPointerException.
     */
    private LSimResult result;

    public Object execute(Object obj)  {
        // A null result keeps the previous one.
        if(obj == null ){
            return null;
        }
        this.result = (LSimResult)obj;

        return null;
    }

    /**
     * Get the value contained within the result
     * @return
     */
    @SuppressWarnings("unchecked")
    public E getValue() {
        E value = null;

        try {
            // The result value must be a serialized byte array. The cast to E is unchecked, so a
            // wrong type only shows up where the caller uses the value.
            value = (E)LSimUtils.deserialize((byte [])result.getResultValue());
        }
        catch (ClassNotFoundException e) {
            // Deserialization failures are logged and printed, and null is returned, so callers
            // must handle a null value.
            LSimLogger.log(LoggerManager.Level.ERROR, e.getMessage());
            e.printStackTrace();
        }
        catch (IOException e) {
            LSimLogger.log(LoggerManager.Level.ERROR, e.getMessage());
            e.printStackTrace();
        }

        return value;
    }

    /**
     * get the instance ID of the worker that generated the result
     * @return
     */
    public String getInstanceId() {
        return this.result.getInstanceId();
    }

    /**
     * get the instance Type of the worker that generated the result
     * @return
     */
    public String getInstanceType() {
        return this.result.getInstanceType();
    }

    /**
     * get the element type that generated the result
     * @return
     */
    public ElementType getElementType() {
        return this.result.getElement();
    }
}
