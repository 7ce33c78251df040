/*
 * STAND-IN for the address resolver server (outside code that cannot be had here): it tells each
 * caller the address it is seen from. See README.md, "Stand-ins".
 */
package dispatcher;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * "java dispatcher.AddressResolver PORT": listens on PORT of every interface and answers each
 * connection with one String, the caller's address as seen on that connection, then closes it.
 * LSimUtils.getMyIPAddress(ip, port) reads it.
 */
public class AddressResolver {

	public static void main(String[] args) throws IOException {
		try (ServerSocket server = new ServerSocket(Integer.parseInt(args[0]))) {
			while (true) {
				try (Socket caller = server.accept()) {
					ObjectOutputStream out = new ObjectOutputStream(caller.getOutputStream());
					out.writeObject(caller.getInetAddress().getHostAddress());
					out.flush();
				} catch (IOException e) {
					System.err.println("AddressResolver: " + e);
				}
			}
		}
	}
}
