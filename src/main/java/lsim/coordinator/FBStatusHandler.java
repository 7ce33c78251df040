/*
 * Sender callback for the answer to a launcher's status request: logs the message and launcher
 * address at info level when delivered and at error level when not.
 */
package lsim.coordinator;

import edu.garvenex.connectorLayer.sender.Sender;

import java.net.InetSocketAddress;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs whether the coordinator's answer to a status request reached the launcher.
 */
public class FBStatusHandler implements Sender.Handler {

	private static Logger logger = LoggerFactory.getLogger(FBStatusHandler.class);

	@Override
	public void sent(Object message, InetSocketAddress address, boolean delivered) {
		if (delivered) {
			logger.info("Status " + message + " sent to the launcher at " + address);
		} else {
			logger.error("Could not send the status " + message + " to the launcher at " + address);
		}
	}
}
