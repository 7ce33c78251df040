/*
 * Makes LSimLogger a local logger after writing level=WARN into config.properties in the working
 * directory. It then logs one message at each of four levels and checks both the log file and
 * stdout. Only ERROR and WARN must appear in each, and the config file is deleted afterwards.
 */
package lsim.library.api;

import static org.junit.Assert.*;

import edu.garvenex.dpcs.lsim.logger.LoggerManager.Level;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Tests LSimLogger as a local logger: its file, stdout and the level from config.properties. */
public class LSimLoggerTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void localLoggerKeepsLevelsUpToConfiguredOne() throws Exception {
		File config = new File(System.getProperty("user.dir"), "config.properties");
		PrintStream stdout = System.out;
		ByteArrayOutputStream captured = new ByteArrayOutputStream();
		try {
			Files.writeString(config.toPath(), "level=WARN\n");
			File folder = new File(tmp.getRoot(), "logs");
			// The folder logs does not exist yet; it must end up holding one file whose name
			// starts with the id.
			LSimLogger.setLoggerAsLocalLogger("id", folder.getPath(), true);
			// stdout is captured only around the four log calls and restored before the asserts,
			// so their output does not land in the capture.
			System.setOut(new PrintStream(captured, true));
			LSimLogger.log(Level.ERROR, "m-error");
			LSimLogger.log(Level.WARN, "m-warn");
			LSimLogger.log(Level.INFO, "m-info");
			LSimLogger.log(Level.TRACE, "m-trace");
			System.setOut(stdout);

			File[] files = folder.listFiles();
			assertEquals(1, files.length);
			assertTrue(files[0].getName().startsWith("id"));
			// The same check applies to the file text and to the captured stdout.
			for (String text : new String[] { Files.readString(files[0].toPath()), captured.toString() }) {
				assertTrue(text, text.contains("m-error") && text.contains("m-warn"));
				assertFalse(text, text.contains("m-info") || text.contains("m-trace"));
			}
		} finally {
			System.setOut(stdout);
			// Deleted so that no other test reads level=WARN.
			config.delete();
		}
	}
}
