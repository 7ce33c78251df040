package lsim.library.api;

import edu.garvenex.dpcs.lsim.logger.LoggerManager.Level;
import edu.garvenex.dpcs.lsim.storage.utils.Decompress;
import edu.garvenex.dpcs.lsim.storage.utils.LSimFileUtils;
import edu.garvenex.dpcs.lsim.utils.RemoteFileHelper;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;

import utils.Serializer;

/**
 * Offers the Worker-related utilities for the road programmer
 */
public class LSimUtils {

	/**
	 * Generates a unique worker instance identifier  
	 * @param worker_type
	 * @param instance_number
	 * @return the identifier "W" + "WORKERTYPE_NUMBER"
	 */
	public static String generateWorkerInstanceId(String worker_type, int instance_number) {
		// For example, type "sort" and number 3 give "Wsort_3".
		return "W"+worker_type+'_'+instance_number;
	}
	
	/**
	 * Gets the worker type of a wordInstanceId generated using generateWorkerInstanceId(String worker_type, int instance_number)
	 * @param instance_id
	 * @return the worker type of an instance identifier
	 */
	public static String getTypeFromInstanceId(String instance_id) {
		if (instance_id==null)
			return "";
		// A worker id yields everything before the last '_' without the leading 'W', so
		// "Wmy_type_3" gives "my_type". A 'C' id with two parts is the coordinator. Otherwise
		// parts 2 up to the last one are joined, so "C_a_eval_2" gives "eval". Any other first
		// letter returns null, and an empty id throws from charAt(0).
		String[] parts = instance_id.split("_");
		switch (instance_id.charAt(0)) { 
			case 'W': 
				String worker_type = "";
				for (int i = 0; i < parts.length-1; i++) {
					worker_type += parts[i];
					if (i < parts.length-2) // it is not last part of string
						worker_type += "_"; // add the splitter
				}
				return worker_type.substring(1); // remove 'W' part of the identifier
			case 'C':
				if (parts.length==2) // it is a coordinator
					return "C";
				String evaluator_type = "";
				for (int i = 2; i < parts.length-1; i++) {
					evaluator_type += parts[i];
					if (i < parts.length-2) // it is not last part of string
						evaluator_type += "_"; // add the splitter
				}
				return evaluator_type;
		}   
		return null;
	}	
	
	/**
	 * Extracts the worker's instance number given a WORKER ID. NOTE: ONLY FOR WORKER INSTANCE IDS, not work for coordinator or evaluator
	 * @param worker_id identifier of the worker
	 * @return the instance number or Integer#MIN_VALUE in case there was an error
	 */
	public static int getWorkerInstanceNumberFromWorkerId(String worker_id) {
		if (worker_id==null)
			return Integer.MIN_VALUE;
		String[] parts = worker_id.split("_");
		if (parts.length<2)
			return Integer.MIN_VALUE;
		// The text after the last '_' is parsed, so "Wsort_3" gives 3. A non-numeric suffix throws
		// NumberFormatException instead of returning MIN_VALUE.
		return Integer.parseInt(parts[parts.length-1]);
	}
	

	/**
	 * Downloads a remote file to local storage
	 * @param reference of the file 
	 * @param destination_path where the file will be copied
	 * @return the name of the file copied (null in case the reference is empty)
	 */
	public static String getFile(String reference, String destination_path) {
		if (reference==null)
			return null;
		// The file name is the text after the last '/', so "a/b/data.zip" is saved as data.zip
		// inside destination_path.
		String[] url_parts = reference.split("/");
		if (url_parts==null || url_parts.length==0)
			return null;
		String filename = url_parts[url_parts.length-1];

		RemoteFileHelper.getFile(reference, destination_path+File.separator+filename);
		return filename;
	}

	/**
	 * Decompresses the file extracting it onto "destination_path" from a compressed file whether in ZIP or GZ format and already stored in "filename"/"source_path"
	 * @param filename compressed file containing a dataset
	 * @param source_path path where compressed file is stored
	 * @param destination_path path where the decompressed files will be saved
	 */
	public static void decompressFile(String filename, String source_path, String destination_path) {
		if (filename==null)
			return;
		Decompress.decompressFile(source_path+File.separator+filename, destination_path, 
				LSimFileUtils.extractExtensionFromFilename(filename));
	}
	
	/**
	 * It retrieves the IP address of the current node
	 * @return the IP address
	 */
	public static String getMyIPAddress() {
		return LSimFactory.getInstance().getMyIPAddress();
	}

	/**
	 * Retrieves the IP address of this node from an address resolver
	 * @param address_resolver_IP IP address of the address resolver
	 * @param address_resolver_port Port of the address resolver
	 * @return the public IP address of this node
	 */
	public static String getMyIPAddress(String address_resolver_IP, int address_resolver_port) {
		if (address_resolver_IP==null) 
			return "localhost";
		// The literal "null" and loopback addresses skip the network lookup.
		if (address_resolver_IP.equals("null") || address_resolver_IP.equals("localhost") || address_resolver_IP.equals("127.0.0.1")) 
			return "localhost";
		Socket s = null;
		String hostAddress = null;
		ObjectInputStream in = null;
		try {
			s = new Socket(address_resolver_IP, address_resolver_port);
			in = new ObjectInputStream(s.getInputStream());
			// Only java.lang.String is accepted; any other class in the stream is rejected by the
			// filter.
			in.setObjectInputFilter(ObjectInputFilter.Config.createFilter("java.lang.String;!*"));
			hostAddress = (String) in.readObject();
			in.close();
			s.close();
		} catch ( IOException e) {
			System.err.println("WorkerInitiHandler -- getHostAddress -- Couldn't get I/O for the connection to: " +  address_resolver_IP);
			LSimLogger.log(Level.ERROR, "WorkerInitiHandler -- getHostAddress -- Couldn't get I/O for the connection to: " +  address_resolver_IP+" at port "+address_resolver_port);
			// A rejected class surfaces as InvalidClassException, which is an IOException, so it
			// also ends the JVM with status 1. ClassNotFoundException only logs and returns null.
			System.exit(1);
		} catch (ClassNotFoundException e) {
			LSimLogger.log(Level.ERROR,e.getMessage());
			e.printStackTrace();
		}
		return hostAddress;
	}

	/**
	 * Gets an non-busy (TCP and UDP) port between 49152 and 65535 inclusive
	 * @return a non-busy port
	 */
	public static int getRandomNonBusyPort() {
		int port;
		do {
			// The port is released after the check, so it can still be taken before the caller
			// binds it.
			port = getRandomPort();
		} while (isPortBusy(port));
		return port;
	}

	/** First non-privileged port */
	private static int FIRST_PORT = 49152;
	/** Last non-privileged port */
	private static int LAST_PORT = 65535;


	/**
	 * Gets an random port between 49152 and 65535 inclusive
	 * @return a random TCP port
	 */
	private static int getRandomPort() {
		Random rnd = new Random();
		// nextInt(16384) returns 0..16383, so the port is 49152..65535 inclusive.
		return FIRST_PORT + rnd.nextInt(LAST_PORT - FIRST_PORT + 1);
	}

	/**
	 * Gets a first non-busy port (TCP and UDP) between the port provided and 65535
	 * @return a non-busy port from startingPort on. Integer.MIN_VALUE if no port is found between startingPort and 65535
	 */
	public static int getNonBusyPortStartingAt(int startingPort) {
		// Ports below 1024 are raised to 1024. MIN_VALUE is returned when every port up to 65535
		// is busy.
		if (startingPort<1024) startingPort = 1024; // filter to non-privilege users
		for (int portToCheck = startingPort; portToCheck <= LAST_PORT; portToCheck++)
			if (!isPortBusy(portToCheck))
				return portToCheck;
		return Integer.MIN_VALUE;
	}

	/**
	 * Checks if a "port" is busy (using TCP and UDP)
	 * @param port
	 * @return
	 */
	public static boolean isPortBusy(int port) {
		ServerSocket ss = null;
		DatagramSocket ds = null;
		try {
			// A port counts as free only if both a TCP server socket and a UDP socket bind to it.
			// Both are closed in finally before the method returns.
			ss = new ServerSocket(port);
			ss.setReuseAddress(true);
			ds = new DatagramSocket(null);
			ds.setReuseAddress(true);
			ds.bind(new InetSocketAddress(port));
			return false; // the port is not busy
		} catch (IOException e) { 
		} finally {
			if (ds != null)
				ds.close();
			if (ss != null)
				try {
					ss.close();
				} catch (IOException e) { }
		}
		return true;
	}
	
	/**
	 * Serializes an object
	 * @param obj
	 * @return
	 * @throws IOException
	 */
	public static byte[] serialize(Object obj) throws IOException {
		return Serializer.serialize(obj);
	}

	/**
	 * Deserializes an object
	 * @param bytes
	 * @return
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	public static Object deserialize(byte[] bytes) throws IOException, ClassNotFoundException {
		return Serializer.deserialize(bytes);
	}
	


	
	
	
	
}
