package lsim.library.api;

import java.io.Serializable;

/**
 * Wrapper class holding an object in a serialized fashion,
 * so that it is only deserialized when it is retrieved
 */
public class SerializedObject implements Serializable {

	private byte[] serialied_object;
	
	public SerializedObject(byte[] serialied_object) {
		// The array is kept without copying, so later changes by the caller alter the stored
		// value.
		this.serialied_object = serialied_object;
	}
	
	public byte[] get() {
		return serialied_object;
	}

}
