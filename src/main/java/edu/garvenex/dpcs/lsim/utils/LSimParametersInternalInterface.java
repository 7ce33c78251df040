/*
 * Named parameter set that the elements exchange; it is Serializable, so the values put in it must
 * be serializable for it to be sent.
 */
package edu.garvenex.dpcs.lsim.utils;

import java.io.Serializable;
import java.util.Set;

/**
 * Named parameters passed between the elements.
 */
public interface LSimParametersInternalInterface extends Serializable {

	boolean containsKey(String key);

	Object get(String key);

	void put(String key, Object value);

	void putAll(LSimParametersInternalInterface params);

	Object remove(String key);

	Set<String> keySet();

	int size();

	boolean isEmpty();
}
