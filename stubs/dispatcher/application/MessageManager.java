/*
 * STAND-IN for the dispatcher host program's message sender (outside code that cannot be had
 * here); see README.md, "Stand-ins".
 */
package dispatcher.application;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;

/**
 * Sends one message on a connection of its own: it writes the destination id and the message, as
 * two objects of one ObjectOutputStream, then closes.
 */
public class MessageManager {

	/**
	 * @param connect when true, waits for one reply object before closing
	 * @return the reply, or null when there is none
	 */
	public Object sendMessage(String id, Object message, boolean connect, String host, int port)
			throws IOException, ClassNotFoundException {
		try (Socket socket = new Socket(host, port)) {
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(id);
			out.writeObject(message);
			out.flush();
			if (!connect) {
				return null;
			}
			try {
				return new ObjectInputStream(socket.getInputStream()).readObject();
			} catch (EOFException e) {
				return null;
			}
		}
	}
}
