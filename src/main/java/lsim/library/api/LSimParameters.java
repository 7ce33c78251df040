package lsim.library.api;

import edu.garvenex.dpcs.lsim.logger.LoggerManager.Level;
import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalImplementation;
import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalInterface;

import java.io.IOException;
import java.io.Serializable;
import java.util.Set;

/**
 * It contains all the general parameters of the application passed at the LSim constructor.
 * It is also used for transmit parameters between workers and their associated evaluator.
 * Moreover, it is the returning type for the coordinator ({Evaluators params, Coordinator params})
 * back to the application handler
 */
public class LSimParameters implements Serializable {

	private static final long serialVersionUID = 1L;

	/** LSim parameters */
	private LSimParametersInternalInterface lsim_params;

	/** Empty constructor */
	public LSimParameters() {
		lsim_params = new LSimParametersInternalImplementation(); 
	}

	/**
	 * Constructor sharing the internal parameters of the given instance
	 * @param params
	 */
	public LSimParameters(LSimParameters params) {
		// Both objects share one internal map, so a change through either one shows in both.
		// clone() gives an independent map.
		this.lsim_params = params.lsim_params;
	}


	/**
	 * Constructor wrapping the given internal parameters
	 * @param params
	 */
	public LSimParameters(LSimParametersInternalInterface params) {
		lsim_params = params;
	}
	
	/**
	 * Checks if the key exists
	 * @param key
	 * @return
	 */
	public boolean containsKey(String key) {
		return lsim_params.containsKey(key);
	}

	/**
	 * @param key
	 * @return the value associated to the key (deserialized if needed), or null
	 */
	@SuppressWarnings("unchecked")
	public <T> T get(String key) {
		if (lsim_params == null)
			return null;
		if (!lsim_params.containsKey(key))
			return null;
		// Deserialization happens on every get. On failure the error is logged and null is
		// returned, the same as for a missing key.
		if (lsim_params.get(key) instanceof SerializedObject)
			try {
				return (T) LSimUtils.deserialize(((SerializedObject)lsim_params.get(key)).get());
			} catch (ClassNotFoundException | IOException e) {
				LSimLogger.log(Level.ERROR, "LSimParameters.get("+key+"): Error deserializing the object associated to get("+key+") . More details: "+e.getMessage());
				e.printStackTrace();
				return null;
			}
		return (T) lsim_params.get(key);
	}

	/**
	 * @param key
	 * @param param
	 */
	public void put(String key, Object param) {

		// Serialized values are a snapshot, so later changes to param are not reflected. If
		// serialization fails, null is stored under the key.
		lsim_params.put(key, putSerialization(param));

	}

	/**
	 * Serialize object if necessary (if object is not a natural data type or String)
	 * @param obj
	 * @return
	 */
	protected static Object putSerialization(Object obj) {
		if (obj == null)
			return null;
		// isPrimitive is always false here because primitives arrive boxed. Boxed basic types and
		// String are stored as is; anything else, including arrays and collections, is serialized.
		if (!obj.getClass().isPrimitive() &&
				!(obj instanceof String) &&
				!(obj instanceof Byte) && 
				!(obj instanceof Character) && 
				!(obj instanceof Boolean) && 
				!(obj instanceof Short) &&
				!(obj instanceof Integer) && 
				!(obj instanceof Long) &&
				!(obj instanceof Double) &&
				!(obj instanceof Float))
			try {
				return new SerializedObject(LSimUtils.serialize(obj));  
			} catch (IOException e) {
				LSimLogger.log(Level.ERROR, "LSimParameters.put(key, value): Error serializing an object. More details: "+e.getMessage()+"\nObject to serialize: "+obj);
				e.printStackTrace();
				return null;
			}
		return obj;
	}

	/**
	 * Add the provided parameters to this instance
	 * @param params
	 */
	public void putAll(LSimParameters params) {
		lsim_params.putAll(params.lsim_params);  
	}


	/**
	 * Remove the mapping for the key associated
	 * @param key
	 * @return the object removed
	 */
	public Object remove(String key) {
		return lsim_params.remove(key);
	}


	/**
	 * Clone these parameteres
	 * @return
	 */
	public LSimParameters clone() {
		// Unlike the copy constructor, the result has its own internal map.
		LSimParameters res = new LSimParameters();
		res.putAll(this);
		return res;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Equality and hash delegate to the internal parameters, so two wrappers sharing one map
		// are equal.
		result = prime * result + ((lsim_params == null) ? 0 : lsim_params.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LSimParameters other = (LSimParameters) obj;
		if (lsim_params == null) {
			if (other.lsim_params != null)
				return false;
		} else if (!lsim_params.equals(other.lsim_params))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return lsim_params.toString();
	}

	public int size() {
		return lsim_params.size();
	}

	public boolean isEmpty() {
		return lsim_params.isEmpty();
	}

	public Set<String> keySet() {
		return lsim_params.keySet();
	}


}
