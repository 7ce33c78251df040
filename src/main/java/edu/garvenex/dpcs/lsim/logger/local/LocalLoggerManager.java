package edu.garvenex.dpcs.lsim.logger.local;

import edu.garvenex.dpcs.lsim.logger.LoggerManager.Level;

/**
 * A logger that writes on this machine.
 */
public interface LocalLoggerManager {

	/**
	 * The caller supplies time; the logger stamps nothing itself.
	 */
	void log(long time, Level level, String message);
}
