/*
 * Carries one serialized result tagged with an instance id, a type and an element kind. The value
 * is stored as raw bytes and is only turned back into an object in getResultValue. When the
 * deserialized object is an ObjecteMassaGran, its bytes are fetched over a plain socket from the
 * address and port it names, reading exactly the size it states, and those bytes are deserialized
 * instead. An error in either step is logged and yields null.
 */
package lsim.result;

import edu.garvenex.dpcs.lsim.commons.ElementType;
import edu.garvenex.dpcs.lsim.logger.LoggerManager;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.net.Socket;

import lsim.library.api.LSimLogger;
import lsim.library.api.LSimUtils;
import lsim.library.api.ObjecteMassaGran;

public class LSimResult 
	implements Serializable {
	
	private static final long serialVersionUID = 1435134L;
	
	private String instance_id;
	private String type;
	private ElementType element;
	private byte[] value;
	
	public LSimResult(String instance_id, String type, ElementType element, Object value) {
		super();
		this.instance_id = instance_id;
		this.type = type;
		this.element = element;
		// A value that is not a byte array throws ClassCastException here, so callers must
		// serialize before constructing.
		this.value = (byte[])value;
	}

	public String getInstanceId() {
		return instance_id;
	}

	public String getInstanceType() {
		return type;
	}

	public ElementType getElement() {
		return element;
	}

	public Object getResultValue() {
		Object objecte_deserialitzat;
		try {
			objecte_deserialitzat = LSimUtils.deserialize(value);
			if (objecte_deserialitzat instanceof ObjecteMassaGran) {
				ObjecteMassaGran o = (ObjecteMassaGran) objecte_deserialitzat;
				byte[] objecte_serialitzat = obteObjecteSerialitzat(o.getAdreca(), o.getPort(), o.getMida());
				objecte_deserialitzat = LSimUtils.deserialize(objecte_serialitzat);
			}
			return objecte_deserialitzat;
		} catch (ClassNotFoundException | IOException e) {
			LSimLogger.log(LoggerManager.Level.ERROR, "Result.getResultValue: Error deserializing the returned object received by the Evaluator. More details: " + e.getMessage());
			e.printStackTrace();
		}
		return null;
	}
	
	private byte[] obteObjecteSerialitzat(String adreca_maquina, int port_maquina, int mida_objecte) throws IOException {
		byte[] objecte_serialitzat = null;
		// Connect to the given address and port and read the object's bytes; a failure goes to the
		// caller, which logs it.
		try (Socket s = new Socket(adreca_maquina, port_maquina)) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			// A size of zero or less reads nothing and returns null, which is then handed to
			// deserialize.
			if ( mida_objecte > 0 ) {
				objecte_serialitzat = new byte[mida_objecte];
				// readFully blocks until all mida_objecte bytes arrive, and a stream that ends
				// early throws EOFException.
				in.readFully(objecte_serialitzat, 0, objecte_serialitzat.length);
			}
		}
		return objecte_serialitzat;
	}
}
