package edu.garvenex.dpcs.lsim.logger.local;

import edu.garvenex.dpcs.lsim.logger.LoggerManager.Level;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

/**
 * Appends "time level message" lines to a file of its own in a folder, one file per run, whose
 * name starts with the logging id; also prints them when asked. Its caller, LSimLogger, drops the
 * messages below the logging level before they get here.
 */
public class LSimLocalLogger implements LocalLoggerManager {

	private final boolean printToStdout;
	private File file;

	public LSimLocalLogger(String loggingId, Level level, String folder, boolean printToStdout) {
		this.printToStdout = printToStdout;
		try {
			// Each run gets a new file named loggingId_…log; if it cannot be made, lines are only
			// printed, and only when asked.
			this.file = File.createTempFile(loggingId + "_", ".log", new File(folder));
		} catch (IOException e) {
			System.err.println("Cannot create a log file in " + folder + ": " + e.getMessage());
		}
	}

	@Override
	public synchronized void log(long time, Level level, String message) {
		String line = time + " " + level + " " + message;
		if (printToStdout) {
			System.out.println(line);
		}
		if (file != null) {
			// The file is reopened for appending on every line.
			try (PrintWriter out = new PrintWriter(new FileWriter(file, true))) {
				out.println(line);
			} catch (IOException e) {
				System.err.println("Cannot write the log file " + file + ": " + e.getMessage());
			}
		}
	}
}
