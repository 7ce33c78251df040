package lsim.library.api;

import edu.garvenex.dpcs.lsim.commons.ElementType;
import edu.garvenex.dpcs.lsim.logger.LoggerManager.Level;
import edu.garvenex.dpcs.lsim.logger.local.LSimLocalLogger;
import edu.garvenex.dpcs.lsim.logger.local.LocalLoggerManager;

import java.io.File;
import java.util.Properties;

import lsim.utils.PropertiesReader;

/**
 * It contains all the logging methods available at LSim
 */
public class LSimLogger {

	/** If the logger is assigned to any element we do not allow modification of the type of element at is assigned to */
	private static ElementType instance_element_type = null;
	/** If TRUE, the logger is a local logger created with LSimLogger.setLoggerAsLocalLogger (usually for test purposes). Otherwise, it is LSim's logger */
	private static boolean is_local_logger = false;
	/** Logger manager that allows flexibility with the log enabling it to log either locally or in an external server. At the moment, only writing locally is supported */
	private static LocalLoggerManager local_logger_manager = null;
	/** Path where the logs are stored if it is a local logger */
	private static String local_path_logs = ".";
	/** Logging level for Local Logger */
	private static Level local_logging_level = Level.TRACE;
	/** Prefix in the name of the local file logger uniquely generated */
	private static String logging_id = "log";
	/** True if we want to print all logs in standard output */
	private static boolean print_logs_in_stdout = true;
	
	
	/**
	 * Inner class to store logs in case the user has not started yet the Worker or the Coordinator,
	 * etc.
	 */
	protected class LogEntry {
		private Level level;
		private String message;
		protected LogEntry(Level _level, String _message) {
			level = _level;
			message = _message;
		}
		protected Level getLevel() {
			return level;
		}
		protected String getMessage() {
			return message;
		}
	}
	
	/**
	 * Assigning an element type to a logger useful so that the logger can be used ONLY
	 * for this element type, avoiding possible confusion.
	 * Ignored for local loggers and once a type has already been assigned.
	 * @param element_type the element type of the logger
	 */
	public static void setInstanceElementType(ElementType element_type) {
		// Local logging and an element type exclude each other. Whichever is set first blocks the
		// other, here and in setLoggerAsLocalLogger.
		if (is_local_logger) 
			return;
		if (instance_element_type==null)
			instance_element_type = element_type;
		else
			System.err.println("Unsuccesful setting of element type to this logger. The logger was already assigned to a type of element");
	}

	/**
	 * Sets the logging to be done locally in the default logs path, printing the logs on standard output
	 * @param _logging_id to be used to generate the file name
	 */
	public static void setLoggerAsLocalLogger(String _logging_id) {
		setLoggerAsLocalLogger(_logging_id, null, true);
	}
	
	/**
	 * Sets the logging to be done in a file locally instead of an external server
	 * @param _logging_id to be used to generate the file name
	 * @param path_folder_logs path of the folder where the generated logs will be stored
	 * @param print_all_logs_in_stdout true means all messages logged will be printed on standard output. Otherwise, the logs won't be printed on the standard output
	 */
	public static void setLoggerAsLocalLogger(String _logging_id, String path_folder_logs, boolean print_all_logs_in_stdout) {
		// Once an element type is assigned, switching to local logging is silently ignored. Only
		// the first successful call sets the id, path and stdout choice, and later calls change
		// nothing.
		if (instance_element_type!=null) 
			return;
		if (!is_local_logger) {
			logging_id = _logging_id;
			is_local_logger = true;
			if (path_folder_logs!=null)
				local_path_logs = path_folder_logs;
			// check that the path "local_path_logs" exists and if it does not exists it creates it
			File f = new File(local_path_logs);
			if (!f.exists())
				f.mkdirs(); 
			// take configuration local logging level
			Properties prop = PropertiesReader.getProperties("config.properties");
			// A "level" entry in config.properties overrides the TRACE default. Level.valueOf
			// throws IllegalArgumentException for a name that is not a Level constant.
			if (prop != null && !prop.isEmpty()){
				String levelSelected = prop.getProperty("level");
				if (levelSelected != null) {
					local_logging_level = Level.valueOf(levelSelected.trim());
				}
			}
			// setup user preference for standard output log printing
			print_logs_in_stdout = print_all_logs_in_stdout;
		}
	}
	
	/**
	 * It sets the minimum level of log saved in file
	 * @param level
	 */
	public static void setLocalLoggingLevel(Level level) {
		
		// log() reads this level on every call. A manager that was already created received the
		// earlier level in its constructor.
		local_logging_level = level;
		
	}
	
	/**
	 * It gets the local logging level
	 * @return the local logging level
	 */
	protected static Level getLocalLoggingLevel() {
		return local_logging_level;
	}

	/**
	 * Log message to a logger manager (if LSim logger, in a distributed remote server) 
	 * @param level Log level
	 * @param message Log message content string
	 */
	public static void log(Level level, String message) {
		// If it is a local logger, the local logger manager is created on first use
		if (is_local_logger) {
			// Filtering follows the declaration order of Level. A message is dropped when its
			// level is declared after the configured one, and OFF on either side drops everything.
			if (local_logging_level==Level.OFF || level==Level.OFF || local_logging_level.compareTo(level)<0) // if log level passed is below the level configured
				return;
			// The manager is created lazily on the first message that passes the filter, so
			// configuration calls made before that still apply to it.
			if (local_logger_manager==null)
				local_logger_manager = new LSimLocalLogger(logging_id, local_logging_level, local_path_logs, print_logs_in_stdout);
			local_logger_manager.log(System.currentTimeMillis(), level, message);
		} else if (LSim.lsim_instance==null) {
			// Before LSim is initialized, messages are queued in LSim.logs instead of being
			// dropped.
			final String msg = "[WARNING] LSim is not initialized. LSimLogger is available only after initializing LSim (calling LSimCoordinator.init(LSimDispatcherHandler disp, Handler appHand), LSimWorker.init(LSimDispatcherHandler disp, Handler appHand), LSimEvaluator.init(LSimDispatcherHandler disp, Handler appHand) depending on the type of element of the instance. Any action is bypassed.";
			System.err.println(msg);
			// LogEntry is a non-static inner class, so it needs an enclosing LSimLogger instance.
			LSimLogger lsim_api_logger = new LSimLogger();
			LogEntry log = lsim_api_logger.new LogEntry(level, message);
			LSim.logs.add(log);
		} else
			LSimFactory.getInstance().log(level, message);
	}
}
