/*
 * STAND-IN for the dispatcher host program (outside code that cannot be had here): just enough of
 * a host to run one LSim element on this machine. See README.md, "Stand-ins".
 */
package dispatcher;

import dispatcher.application.DispatcherAPI;

import edu.garvenex.dpcs.lsim.logger.LoggerManager;

import java.io.EOFException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import lsim.LSimDispatcherHandler;

/**
 * Started as "java dispatcher.Dispatcher PORT" in an element's folder (which holds its
 * eraseIt.xml). It loads lsim.LSimDispatcherHandler and, once the application starts it, listens on
 * PORT of the loopback address: each connection carries a destination id and a message, which it
 * hands to the handler. Log lines and exceptions are printed. The address resolver is set with the
 * system properties dispatcher.resolver.ip and dispatcher.resolver.port (none by default).
 */
public class Dispatcher implements DispatcherAPI {

	private final int port;
	private final LSimDispatcherHandler handler = new LSimDispatcherHandler();
	/** The open connections, by session name */
	private final Map<String, Socket> sessions = new ConcurrentHashMap<String, Socket>();
	private ServerSocket server;

	public static void main(String[] args) throws Exception {
		new Dispatcher(Integer.parseInt(args[0])).handler.start(null);
	}

	private Dispatcher(int port) {
		this.port = port;
		handler.setDispatcher(this);
		handler.setLoggerManager(new LoggerManager() {
			@Override
			public void log(String submissionId, String elementType, String instanceName, int instanceNumber,
					long time, Level level, String message) {
				System.out.println("[log] " + submissionId + " " + elementType + " " + instanceName + " "
						+ instanceNumber + " " + time + " " + level + " " + message);
			}

			@Override
			public void endLogging() {
			}
		});
		handler.setExceptionManager((id, exception) -> System.err.println("[exception] " + id + " " + exception));
	}

	@Override
	public synchronized void startApplication() {
		try {
			server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		new Thread(this::listen, "dispatcher-" + port).start();
	}

	/**
	 * Takes one connection at a time, so messages reach the handler in the order they were sent.
	 */
	private void listen() {
		for (int n = 0; !server.isClosed(); n++) {
			String session = port + "-" + n;
			try (Socket socket = server.accept()) {
				sessions.put(session, socket);
				ObjectInputStream in = new ObjectInputStream(socket.getInputStream());
				in.readObject(); // the destination id
				handler.messageRecived(session, in.readObject());
			} catch (EOFException e) {
				// a connection closed before carrying a message: someone checking that the port is up
			} catch (IOException | ClassNotFoundException e) {
				if (!server.isClosed()) {
					System.err.println("Dispatcher: bad message on port " + port + ": " + e);
				}
			} finally {
				sessions.remove(session);
			}
		}
	}

	@Override
	public synchronized void finishApplication(String id) {
		try {
			server.close();
		} catch (IOException e) {
			System.err.println("Dispatcher: cannot close port " + port + ": " + e);
		}
	}

	@Override
	public void answerMessage(String session, Object mes) {
		Socket socket = sessions.get(session);
		if (socket == null) {
			System.err.println("Dispatcher: session " + session + " is closed; answer dropped");
			return;
		}
		try {
			ObjectOutputStream out = new ObjectOutputStream(socket.getOutputStream());
			out.writeObject(mes);
			out.flush();
		} catch (IOException e) {
			System.err.println("Dispatcher: cannot answer on session " + session + ": " + e);
		}
	}

	@Override
	public String getIPofAddressResolver() {
		return System.getProperty("dispatcher.resolver.ip");
	}

	@Override
	public int getPortOfAddressResolver() {
		return Integer.getInteger("dispatcher.resolver.port", 0);
	}
}
