package lsim.worker.data;

import edu.garvenex.dpcs.lsim.logger.LoggerManager;

import java.io.IOException;
import java.io.Serializable;

import lsim.library.api.LSimLogger;
import lsim.library.api.LSimUtils;

/**
 * Objects of this class represent the data to be sent by Workers as an answer
 * to a Master WorkerInit data packet. For example, a HandlerInitWorker
 * implementation can set the object that Workers should return; such object would be
 * stored inside an object instance of this class as a byte array of serialized data.
 */
public class WorkerInitAnswer implements Serializable {

	/**
	 * Fixed so Master and Worker can deserialize each other's packets; changing it makes packets
	 * written with the old value fail to deserialize.
	 */
	private static final long serialVersionUID = -2458016910828720259L;
	
	private String worker_type;
	private int instance_number;
	/**
	 * Byte array containing the serialized data of the object returned by
	 * a HandlerInitWorker implementation.
	 */
	private byte[] return_object = null;
	
	/**
	 * Constructor for a WorkerInitAnswer packet.
	 * @param worker_type String representing the type of worker executing 
	 * 		an implementation of a HandlerInitWorker function.
	 * @param instance_number An integer representing the ID number of the instance of the 
	 * 		Worker thread executing an implementation of a HandlerInitWorker function.
	 * @param return_obj Object to be sent as an answer to the Master. It will be serialized
	 * 		and stored in this object instance as a byte array.
	 */
	public WorkerInitAnswer(String worker_type, int instance_number, Object return_obj) {
		this.worker_type    = worker_type;
		this.instance_number = instance_number;
		try {
			// On IOException the error is logged and swallowed, so the packet is still built but
			// return_object stays null and hasReturnValue reports false.
			this.return_object = LSimUtils.serialize(return_obj);
		}
		catch(IOException e) {
			LSimLogger.log(LoggerManager.Level.ERROR, "WorkerInitAnswer: Error serializing the object returned "+
					"by an implementation of HandlerInitWorker interface. More details: "+e.getMessage());
			e.printStackTrace();
		}
	}

	/**
	 * Gets the type of worker of the Worker executing an implementation of the
	 * HandlerInitWorker function that built the particular 
	 * WorkerInitAnswer instance.
	 * @return String representing the type of worker executing an implementation 
	 * 		of a HandlerInitWorker function.
	 */
	public String getWorkerType() {
		return worker_type;
	}

	/**
	 * Gets the instance number of the Worker thread executing an implementation of
	 * the HandlerInitWorker function that built the particular
	 * WorkerInitAnswer instance.
	 * @return An integer representing the ID number of the instance of the
	 * 		Worker thread executing an implementation of a HandlerInitWorker function.
	 */
	public int getInstanceNumber() {
		return instance_number;
	}

	/**
	 * Gets a String representing the Worker instance 
	 * (combination of worker type and instance number) executing 
	 * an implementation of the HandlerInitWorker function that built 
	 * the particular WorkerInitAnswer instance.
	 * @return A string representing the Worker instance executing an implementation
	 * 		of a HandlerInitWorker function.
	 */
	public String getInstanceId() {
		// Built from both fields, so Workers of the same type are told apart only by instance
		// number.
		return LSimUtils.generateWorkerInstanceId(getWorkerType(), getInstanceNumber());
	}
	
	/**
	 * Gets the value stored as the return object that a Worker sent as an answer
	 * to the WorkerInit data packet sent by a Master.
	 * @return The deserialized object set as the return value for the WorkerInit 
	 * 		function. Keep in mind that a null value can mean an error during 
	 * 		deserialization OR the worker implementation of this function 
	 * 		could have returned null by design.
	 */
	public Object getReturnObject() {
		// The stored bytes are deserialized on each call; failures are logged and turned into
		// null.
		try {
			return LSimUtils.deserialize(return_object);
		}
		catch (ClassNotFoundException | IOException e) {
			LSimLogger.log(LoggerManager.Level.ERROR, "WorkerInitAnswer.getReturnObject: "+
					"Error deserializing the object returned by an implementation of "+
					"HandlerInitWorker interface. More details: "+e.getMessage());
			e.printStackTrace();
		}
		// Reached only after a deserialization error, which hasReturnValue cannot reveal because
		// the bytes are still present.
		return null;
	}
	
	/**
	 * Indicates if this data packet contains any return value.
	 * @return True if there is a return object as a serialized byte array. 
	 * 		False if there is not.
	 */
	public boolean hasReturnValue() {
		// False either when serialization failed in the constructor or when no bytes were
		// produced.
		return (return_object != null);
	}

	@Override
	public String toString() {
		// Concatenating the byte array prints its type and identity hash, not its contents.
		return "WorkerInitReturn [worker_type=" + worker_type + ", instance_number=" + instance_number
				+ ", return_object=" + return_object + "]";
	}
}
