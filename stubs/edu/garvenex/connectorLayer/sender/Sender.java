/*
 * STAND-IN for the connector layer's sender (outside code that cannot be had here); see README.md,
 * "Stand-ins".
 */
package edu.garvenex.connectorLayer.sender;

import dispatcher.application.MessageManager;

import java.net.InetSocketAddress;

/**
 * Sends a message, with no destination id, to an address and tells a handler whether it went
 * through.
 */
public class Sender {

	private static final Sender instance = new Sender();

	public enum Mode {
		/** The connection is closed once the message is written. */
		CLOSE_AFTER
	}

	/**
	 * Told the outcome of a send.
	 */
	public interface Handler {
		void sent(Object message, InetSocketAddress address, boolean delivered);
	}

	public static Sender getInstance() {
		return instance;
	}

	public void sendMessage(Object message, Mode mode, InetSocketAddress address, Handler handler) {
		boolean delivered;
		try {
			new MessageManager().sendMessage(null, message, false, address.getHostString(), address.getPort());
			delivered = true;
		} catch (Exception e) {
			delivered = false;
		}
		handler.sent(message, address, delivered);
	}
}
