/*
 * Checks LSimParameters: values stored and read back by key, putAll, remove, keySet and clone. A
 * list value comes back equal but not the same object, and a clone changes without changing the
 * original.
 */
package lsim.library.api;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

/** Tests LSimParameters: plain and serialized values, putAll, remove and keySet. */
public class LSimParametersTest {

	@Test
	public void storesPlainAndSerializedValues() {
		LSimParameters params = new LSimParameters();
		List<String> list = new ArrayList<String>(Arrays.asList("a", "b"));
		params.put("s", "text");
		params.put("i", 7);
		params.put("l", list);
		assertEquals("text", params.get("s"));
		assertEquals(Integer.valueOf(7), params.get("i"));
		List<String> got = params.get("l");
		assertEquals(list, got);
		// The list read back is equal to the stored one but a different object.
		assertNotSame(list, got);
		assertNull(params.get("missing"));

		LSimParameters other = new LSimParameters();
		other.put("x", "y");
		params.putAll(other);
		assertEquals("y", params.get("x"));
		params.remove("s");
		assertNull(params.get("s"));
		// After putAll and remove, keySet holds exactly the remaining keys.
		assertEquals(new HashSet<String>(Arrays.asList("i", "l", "x")), params.keySet());
	}

	@Test
	public void cloneIsIndependentOfTheOriginal() {
		LSimParameters params = new LSimParameters();
		params.put("a", 1);
		LSimParameters copy = params.clone();
		copy.put("b", 2);
		// Removing from the copy must leave key a in the original.
		copy.remove("a");
		assertEquals(Integer.valueOf(1), params.get("a"));
		assertFalse(params.containsKey("b"));
		assertEquals(Integer.valueOf(2), copy.get("b"));
	}
}
