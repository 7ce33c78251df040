package edu.garvenex.dpcs.lsim.logger;

/**
 * Where an element's log lines go; the dispatcher hands one to the LSim layer.
 */
public interface LoggerManager {

	/**
	 * Levels from the most to the least severe: a logger set to a level drops the messages of the
	 * levels after it.
	 */
	enum Level {
		/**
		 * OFF comes first, so a logger set to OFF drops every message.
		 */
		OFF, ERROR, WARN, INFO, TRACE
	}

	void log(String submissionId, String elementType, String instanceName, int instanceNumber, long time,
			Level level, String message);

	void endLogging();
}
