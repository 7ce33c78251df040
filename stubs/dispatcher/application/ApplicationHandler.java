/*
 * STAND-IN for the dispatcher host program's plug-in interface (outside code that cannot be had
 * here). It holds only the members the LSim layer uses; see README.md, "Stand-ins".
 */
package dispatcher.application;

import edu.garvenex.dpcs.lsim.commons.ElementType;
import edu.garvenex.dpcs.lsim.logger.LoggerManager;

/**
 * What a dispatcher calls on the application it hosts.
 */
public interface ApplicationHandler {

	void setDispatcher(DispatcherAPI disp);

	DispatcherAPI getDispatcher();

	/** Starts the application; conf is the host's configuration, if any. */
	void start(Object conf) throws Exception;

	/** A message received on the connection named session. */
	void messageRecived(String session, Object mes);

	boolean alive();

	void waitWhileAlive();

	void stopApp();

	void startDispatcher();

	ElementType getElementType();

	void setElementType(ElementType elementType);

	void setExceptionManager(ExceptionManager exceptionManager);

	ExceptionManager getExceptionManager();

	void setLoggerManager(LoggerManager loggerManager);

	LoggerManager getLoggerManager();

	void unassignPort();

	String getIPofAddressResolver();

	int getPortOfAddressResolver();
}
