/*
 * STAND-IN for the dispatcher host program's API (outside code that cannot be had here). It holds
 * only the members the LSim layer calls; see README.md, "Stand-ins".
 */
package dispatcher.application;

/**
 * What the hosted application may ask of its dispatcher.
 */
public interface DispatcherAPI {

	/** Begins taking messages for the application. */
	void startApplication();

	/** Stops taking messages for the application. */
	void finishApplication(String id);

	/** Writes a reply on the connection named session, while it is open. */
	void answerMessage(String session, Object mes);

	/** The host that tells this machine its address, or null when there is none. */
	String getIPofAddressResolver();

	int getPortOfAddressResolver();
}
