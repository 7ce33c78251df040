/*
 * Drives worker Wsq_1 of type sq through LSimWorker. Loopback Endpoints stand in for coordinator
 * C_0, evaluators endEvaluator and other, and peer worker Wsq_0. @BeforeClass runs init on its own
 * thread and feeds it a String and then the InitMessage through the shared handler; the tests then
 * call start, sendResult, the lookups and waitStop on the same worker. Since the tests share the
 * eval endpoint, each one reads only the messages it causes.
 */
package lsim.worker;

import static org.junit.Assert.*;

import edu.garvenex.dpcs.lsim.commons.ElementType;
import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalImplementation;
import java.util.Arrays;
import java.util.List;
import lsim.Endpoint;
import lsim.TestHost;
import lsim.application.ApplicationAnswer;
import lsim.application.ApplicationInformation;
import lsim.library.api.LSimParameters;
import lsim.library.api.LSimUtils;
import lsim.library.api.LSimWorker;
import lsim.library.api.ObjecteMassaGran;
import lsim.messages.coordinator.InitMessage;
import lsim.messages.coordinator.StartMessage;
import lsim.messages.worker.WorkerInitMessage;
import lsim.messages.worker.WorkerStopMessage;
import lsim.result.LSimResult;
import lsim.result.ResultMessage;
import lsim.test.TestDispatcherHandler;
import lsim.worker.data.WorkerInitAnswer;
import org.junit.BeforeClass;
import org.junit.Test;

/** One worker Wsq_1 of type sq, driven through LSimWorker with loopback coordinator and evaluators. */
public class LSimWorkerTest {

	/**
	 * eval holds id endEvaluator, the evaluator that sendResult with no name goes to.
	 */
	static Endpoint coord, eval, other, peer;
	static TestDispatcherHandler disp = TestHost.dispatcherHandler();
	static LSimWorker worker;
	static volatile LSimParameters initParams, startParams;
	static Object initAnswer;
	static String initAnswerTo;

	static LSimParametersInternalImplementation params(String k, String v) {
		LSimParametersInternalImplementation p = new LSimParametersInternalImplementation();
		p.put(k, v);
		return p;
	}

	static List<ApplicationInformation> app(Endpoint e, String internalId) {
		// Every entry gets instance number 1.
		return Arrays.asList(new ApplicationInformation("x", e.getAddress(), internalId, 1));
	}

	/** Inits the worker; a String fed while it waits must be dropped. */
	@BeforeClass
	public static void initWorker() throws Exception {
		coord = new Endpoint();
		eval = new Endpoint();
		other = new Endpoint();
		peer = new Endpoint();
		Thread t = new Thread(() -> worker = LSimWorker.init(disp, p -> {
			initParams = p;
			return "ret";
		}));
		t.start();
		// Waits up to 500 × 10 ms for the worker to register with the handler, so the String below
		// arrives while init is waiting.
		for (int i = 0; disp.getLsim() == null && i < 500; i++)
			Thread.sleep(10);
		disp.messageRecived("", "wrong type");
		List<ApplicationInformation> evals = Arrays.asList(app(eval, "endEvaluator").get(0), app(other, "other").get(0));
		// Tells Wsq_1 of type sq its coordinator, its peer of the same type, the two evaluators
		// and param k=v.
		disp.messageRecived("", new InitMessage(new WorkerInitMessage("Wsq_1", "sq", app(coord, "C_0"),
				app(peer, "Wsq_0"), evals, params("k", "v"))));
		t.join(10000);
		// The init answer was sent before init returned, so it is already queued or close to it.
		initAnswer = coord.poll(10000);
		initAnswerTo = coord.lastId;
	}

	@Test
	public void initPassesParamsAndAnswersCoordinators() {
		assertEquals("v", initParams.get("k"));
		assertEquals("C_0", initAnswerTo);
		ApplicationAnswer a = (ApplicationAnswer) initAnswer;
		assertEquals("Wsq_1", a.getId());
		WorkerInitAnswer w = (WorkerInitAnswer) a.getAnswer();
		assertEquals("sq", w.getWorkerType());
		assertEquals(1, w.getInstanceNumber());
		assertEquals("ret", w.getReturnObject());
	}

	@Test(timeout = 20000)
	public void startPassesParams() throws Exception {
		// start blocks until the StartMessage below arrives.
		Thread t = new Thread(() -> worker.start(p -> startParams = p));
		t.start();
		disp.messageRecived("", new StartMessage(params("s", "go")));
		t.join();
		assertEquals("go", startParams.get("s"));
	}

	static Object value(ResultMessage m) throws Exception {
		return LSimUtils.deserialize((byte[]) m.getRes());
	}

	@Test(timeout = 30000)
	public void sendResultReachesNamedEvaluator() throws Exception {
		worker.sendResult(42);
		ResultMessage m = (ResultMessage) eval.next();
		assertEquals("endEvaluator", eval.lastId);
		assertEquals("endEvaluator", m.getId());
		assertEquals("Wsq_1", m.getWorkerId());
		assertEquals("sq", m.getTypeNode());
		// The result travels serialized and is read back with LSimUtils.deserialize.
		assertEquals(42, value(m));
		worker.sendResult("other", "x");
		assertEquals("x", value((ResultMessage) other.next()));
	}

	@Test(timeout = 30000)
	public void bigResultArrivesWhole() throws Exception {
		// 900000 bytes holding i cast to byte, so the pattern repeats every 256 bytes.
		byte[] big = new byte[900000];
		for (int i = 0; i < big.length; i++)
			big[i] = (byte) i;
		// Runs on its own thread so the main thread can read eval's messages while the send goes
		// on.
		Thread t = new Thread(() -> worker.sendResult(big));
		t.start();
		ResultMessage m = (ResultMessage) eval.next();
		// A value this large is sent as an ObjecteMassaGran; LSimResult must give back the whole
		// byte array.
		assertTrue(value(m) instanceof ObjecteMassaGran);
		Object got = new LSimResult(m.getWorkerId(), m.getTypeNode(), ElementType.WORKER, m.getRes()).getResultValue();
		assertArrayEquals(big, (byte[]) got);
		t.join();
	}

	@Test(timeout = 30000)
	public void unknownEvaluatorGetsNothing() throws Exception {
		// No evaluator has this id, so neither endpoint may get a message within 1 s.
		worker.sendResult("nobody", 1);
		assertNull(eval.poll(1000));
		assertNull(other.poll(1000));
	}

	@Test
	public void looksUpNamedApplications() {
		assertEquals("C_0", worker.getLSimApplicationId(coord.getAddress()));
		assertEquals(Arrays.asList(other.getAddress()), worker.getLSimElementAddress("other"));
		// A type name gives the addresses of the peers of that type; only Wsq_0's endpoint is
		// configured.
		assertEquals(Arrays.asList(peer.getAddress()), worker.getLSimElementAddress("sq"));
	}

	@Test(timeout = 30000)
	public void waitStopTellsCoordinators() throws Exception {
		((LSimWorkerImplementation) disp.getLsim()).waitStop();
		assertEquals("Wsq_1", ((WorkerStopMessage) coord.next()).getWorkerId());
		assertEquals("C_0", coord.lastId);
	}
}
