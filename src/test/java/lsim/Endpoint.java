package lsim;

import static org.junit.Assert.assertNotNull;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * A remote element as a test sees it: a loopback port that keeps every (destination id, message)
 * pair sent to it, in the wire format of lsim.net.SendInformation.
 */
public class Endpoint implements AutoCloseable {

	private final ServerSocket server;
	private final BlockingQueue<Object[]> received = new LinkedBlockingQueue<Object[]>();
	/** The destination id of the message next() returned last */
	public String lastId;

	public Endpoint() throws IOException {
		// Port 0 picks any free port. The socket is bound to loopback only, with a backlog of 50.
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		Thread listener = new Thread(() -> {
			// The loop ends once close() closes the server, which makes accept throw.
			while (!server.isClosed()) {
				// One pair per connection; the socket is closed once it has been read.
				try (Socket socket = server.accept()) {
					ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
					// The destination id comes first and the message second, the order in which
					// SendInformation writes them.
					received.add(new Object[] { in.readObject(), in.readObject() });
				} catch (IOException | ClassNotFoundException e) {
					// closed, or a connection that carried no message
				}
			}
		});
		listener.setDaemon(true);
		listener.start();
	}

	public InetSocketAddress getAddress() {
		return new InetSocketAddress("localhost", server.getLocalPort());
	}

	/**
	 * @return the next message sent here, waiting up to 10 s for it; fails when none comes
	 */
	public Object next() throws InterruptedException {
		Object message = poll(10000);
		assertNotNull("no message reached " + getAddress(), message);
		return message;
	}

	/**
	 * @return the next message sent here, or null when none comes within millis
	 */
	public Object poll(long millis) throws InterruptedException {
		Object[] pair = received.poll(millis, TimeUnit.MILLISECONDS);
		if (pair == null) {
			return null;
		}
		// Set only when a message arrives, so a poll that times out leaves the previous id in
		// place.
		lastId = (String) pair[0];
		return pair[1];
	}

	@Override
	public void close() throws IOException {
		server.close();
	}
}
