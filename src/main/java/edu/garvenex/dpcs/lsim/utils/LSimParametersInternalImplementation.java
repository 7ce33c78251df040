/*
 * Keeps parameters in a HashMap, so keys have no order and one null key is allowed. A missing key
 * reads as null just like a null value, and containsKey tells the two apart.
 */
package edu.garvenex.dpcs.lsim.utils;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Parameters kept in a map.
 */
public class LSimParametersInternalImplementation implements LSimParametersInternalInterface {

	private static final long serialVersionUID = 1L;

	private final Map<String, Object> params = new HashMap<String, Object>();

	@Override
	public boolean containsKey(String key) {
		return params.containsKey(key);
	}

	@Override
	public Object get(String key) {
		return params.get(key);
	}

	@Override
	public void put(String key, Object value) {
		params.put(key, value);
	}

	@Override
	public void putAll(LSimParametersInternalInterface other) {
		// Copies through the other set's keySet and get, so any implementation works; keys already
		// here are overwritten.
		for (String key : other.keySet()) {
			params.put(key, other.get(key));
		}
	}

	@Override
	public Object remove(String key) {
		return params.remove(key);
	}

	@Override
	public Set<String> keySet() {
		// This is the map's live key view, so removing from it removes the parameter.
		return params.keySet();
	}

	@Override
	public int size() {
		return params.size();
	}

	@Override
	public boolean isEmpty() {
		return params.isEmpty();
	}

	@Override
	public boolean equals(Object obj) {
		return obj instanceof LSimParametersInternalImplementation
				&& params.equals(((LSimParametersInternalImplementation) obj).params);
	}

	@Override
	public int hashCode() {
		return params.hashCode();
	}

	@Override
	public String toString() {
		return params.toString();
	}
}
