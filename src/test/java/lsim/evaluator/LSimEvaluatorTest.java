/*
 * Drives evaluator endEvaluator through LSimEvaluator, with a loopback Endpoint as its
 * coordinator. @BeforeClass runs init and start on one thread, and the test feeds the
 * configuration on the main thread. Results reach the handler, which stores them in a shared map
 * by worker id, and the tests wait on that map. The last test runs Evaluator on its own and checks
 * that it stops running once every node has sent its expected count.
 */
package lsim.evaluator;

import static org.junit.Assert.*;

import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalImplementation;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import lsim.Endpoint;
import lsim.TestHost;
import lsim.application.ApplicationInformation;
import lsim.library.api.LSimEvaluator;
import lsim.library.api.LSimParameters;
import lsim.library.api.LSimUtils;
import lsim.messages.coordinator.StartMessage;
import lsim.messages.evaluator.ConfigurationEvaluator;
import lsim.result.LSimResult;
import lsim.result.ResultMessage;
import lsim.test.TestDispatcherHandler;
import org.junit.BeforeClass;
import org.junit.Test;

/** One evaluator endEvaluator driven through LSimEvaluator with a loopback coordinator; Evaluator counting. */
public class LSimEvaluatorTest {

	static Endpoint coord;
	static TestDispatcherHandler disp = TestHost.dispatcherHandler();
	static volatile LSimParameters initParams;
	static Object initAnswer;
	static String initAnswerTo;
	/**
	 * A concurrent map, because the handler is called from the evaluator's side while the tests
	 * read it on the JUnit thread.
	 */
	static final Map<String, LSimResult> got = new ConcurrentHashMap<String, LSimResult>();

	/**
	 * One node with n expected results; the coordinator is the coord endpoint, with internal id
	 * C_0.
	 */
	static ConfigurationEvaluator conf(String node, int n) {
		LSimParametersInternalImplementation p = new LSimParametersInternalImplementation();
		p.put("k", "v");
		ConfigurationEvaluator c = new ConfigurationEvaluator("sub");
		c.setIdEvaluator("endEvaluator");
		c.setCoordinators(Arrays.asList(new ApplicationInformation("c", coord.getAddress(), "C_0", 0)));
		c.setParameters(p);
		c.addNode(node, "", n);
		return c;
	}

	static ResultMessage result(String workerId, String type, Object value) throws Exception {
		// The value is serialized with LSimUtils, the form in which a worker sends its results.
		return new ResultMessage("endEvaluator", workerId, type, "result", LSimUtils.serialize(value));
	}

	/** Inits the evaluator; queues Wsq_0's result, then the StartMessage, then starts it. */
	@BeforeClass
	public static void initAndStart() throws Exception {
		Files.write(Paths.get("eraseIt.xml"),
				"<configuration><classNameComponent>x</classNameComponent></configuration>".getBytes());
		coord = new Endpoint();
		Thread t = new Thread(() -> {
			// Blocks until the configuration that the main thread sends below arrives through
			// disp.
			LSimEvaluator ev = LSimEvaluator.init(disp, p -> initParams = p);
			ev.setResultHandler(new EvaluatorResultHandler() {
				public void execute(LSimResult r) {
					got.put(r.getInstanceId(), r);
				}

				public LSimResult getResult() {
					return null;
				}
			});
			try {
				// Queued before start(null), so a result that comes in before the start message
				// must still reach the handler.
				disp.messageRecived("", result("Wsq_0", "sq", 0));
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			disp.messageRecived("", new StartMessage(new LSimParametersInternalImplementation()));
			ev.start(null);
		});
		t.start();
		disp.messageRecived("", conf("sq", 2));
		// The init answer is the evaluator's id, and lastId shows which coordinator it was
		// addressed to.
		initAnswer = coord.poll(10000);
		initAnswerTo = coord.lastId;
		t.join(10000);
	}

	static LSimResult await(String workerId) throws InterruptedException {
		// Has no bound of its own; the test timeouts end a wait that never finishes.
		while (!got.containsKey(workerId))
			Thread.sleep(20);
		return got.get(workerId);
	}

	@Test
	public void initPassesParamsAndAnswersCoordinators() {
		assertEquals("v", initParams.get("k"));
		assertEquals("endEvaluator", initAnswer);
		assertEquals("C_0", initAnswerTo);
	}

	@Test(timeout = 10000)
	public void resultReachesHandler() throws Exception {
		disp.messageRecived("", result("Wsq_1", "sq", 7));
		LSimResult r = await("Wsq_1");
		assertEquals("sq", r.getInstanceType());
		assertEquals(7, r.getResultValue());
	}

	@Test(timeout = 10000)
	public void resultBeforeStartNotLost() throws Exception {
		assertEquals(0, await("Wsq_0").getResultValue());
	}

	@Test(timeout = 10000)
	public void wrongMessageAfterStartDropped() throws Exception {
		// Sent after start; it must be dropped, and the result after it must still be delivered.
		disp.messageRecived("", "wrong type");
		disp.messageRecived("", result("Wsq_2", "sq", 2));
		assertEquals(2, await("Wsq_2").getResultValue());
	}

	@Test
	public void evaluatorCountsResultsPerNode() throws Exception {
		// Node sq expects 2 results and cube expects 1. The evaluator stays running until both
		// counts are met: after sq and cube have one each it is still running, and the second sq
		// ends it.
		Evaluator e = new Evaluator();
		ConfigurationEvaluator c = conf("sq", 2);
		c.setTestId("t");
		c.addNode("cube", "", 1);
		e.Configure(c);
		e.newResult(result("Wsq_0", "sq", 0));
		e.newResult(result("Wcube_0", "cube", 0));
		assertTrue(e.areRunning());
		e.newResult(result("Wsq_1", "sq", 1));
		assertFalse(e.areRunning());
		assertEquals(2, e.getResults().getResults("sq", "").size());
		assertEquals(1, e.getResults().getResults("cube", "").size());
	}
}
