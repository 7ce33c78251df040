/*
 * End-to-end test: runs the launcher in a child JVM with this test's class path, the example spec
 * and a temporary work folder, then reads all of its merged output. It checks that the launcher
 * exits with 0 and that every expected fragment appears somewhere in that output; the order of the
 * fragments is not checked.
 */
package launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Runs the example experiment as a user does: the launcher on example/spec.xml, each element in a
 * JVM of its own, and reads what they print.
 */
public class ExampleExperimentTest {

	@Rule
	public TemporaryFolder work = new TemporaryFolder();

	/**
	 * The whole run, output reading included, must end within 240000 ms, or JUnit fails the test.
	 */
	@Test(timeout = 240000)
	public void everyJobOfTheExampleRunsToTheEnd() throws Exception {
		// Needs the basedir system property to find example/spec.xml; stderr is merged into stdout
		// so both are searched.
		Process launcher = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "launcher.Launcher",
				new File(System.getProperty("basedir"), "example/spec.xml").getPath(), work.getRoot().getPath())
				.redirectErrorStream(true).start();
		try {
			// Blocks until the launcher's output stream closes, before the exit code is read.
			String out = new String(launcher.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			assertEquals(out, 0, launcher.waitFor());
			String[] jobs = {
					"[coordinator] coordinator init: factor=3, workers [Wsquare_0, Wsquare_1] with base 7",
					"[square_1] worker init: base=7, offset=100, returns 108",
					"[coordinator] coordinator start: Wsquare_0 answered 107",
					"[coordinator] coordinator start: Wsquare_1 answered 108",
					"[square_0] worker start: factor=3",
					"[endEvaluator] evaluator: square Wsquare_0 sent 321: right",
					"[endEvaluator] evaluator: square Wsquare_1 sent 1000000 bytes: right",
					"[endEvaluator] Get Result!!!!!!!! 4 of 4 results right",
					"[endEvaluator] Bot messages!!!!!!!! [4 of 4 results right]",
					"[coordinator] [log] example COORDINATOR Coordinator 0 ",
					"[square_0] [log] ", "[endEvaluator] [log] example EVALUATOR ",
					"Launcher: coordinator status ",
					"Launcher: endEvaluator ended with 0",
					"Launcher: every element ended well" };
			for (String job : jobs) {
				assertTrue("missing: " + job + "\n" + out, out.contains(job));
			}
		} finally {
			// The process is killed in every case, so a failed assertion or a timeout leaves no
			// launcher running.
			launcher.destroyForcibly();
		}
	}
}
