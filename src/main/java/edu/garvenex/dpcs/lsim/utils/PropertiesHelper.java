package edu.garvenex.dpcs.lsim.utils;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Reads properties text (key=value lines).
 */
public class PropertiesHelper {

	/**
	 * @return the properties in text as a map; empty for null or empty text
	 */
	public static Map<String, String> serialize(String text) {
		Map<String, String> map = new HashMap<String, String>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		Properties prop = new Properties();
		try {
			// Standard properties syntax: "=" or ":" separates key and value, and "#" starts a
			// comment; a repeated key keeps its last value.
			prop.load(new StringReader(text));
		} catch (IOException e) {
			// Wrapped as unchecked, so callers need no throws clause.
			throw new IllegalArgumentException(e);
		}
		for (String key : prop.stringPropertyNames()) {
			map.put(key, prop.getProperty(key));
		}
		return map;
	}
}
