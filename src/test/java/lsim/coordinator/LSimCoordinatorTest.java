/*
 * Runs the coordinator once in the background and plays the launcher, the workers and the
 * evaluator around it. The scenario in @BeforeClass feeds messages to the shared
 * TestDispatcherHandler and polls loopback Endpoints, and it stores what it sees in static fields;
 * the first four tests only check those stored values. The later tests build their own
 * coordinators through direct(), each with its own handler, and run init and start on a daemon
 * FutureTask. One test runs LSimTester in a child JVM and checks its log.
 */
package lsim.coordinator;

import static org.junit.Assert.*;

import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalImplementation;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import lsim.Endpoint;
import lsim.TestHost;
import lsim.application.ApplicationAnswer;
import lsim.application.ApplicationInformation;
import lsim.library.api.LSimCoordinator;
import lsim.library.api.LSimFactory;
import lsim.messages.FBMessage;
import lsim.messages.coordinator.ConfigurationCoordinator;
import lsim.messages.coordinator.InitMessage;
import lsim.messages.coordinator.StartMessage;
import lsim.messages.evaluator.ConfigurationEvaluator;
import lsim.messages.worker.WorkerInitMessage;
import lsim.messages.worker.WorkerStopMessage;
import lsim.test.TestDispatcherHandler;
import lsim.worker.data.WorkerInitAnswer;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.Timeout;

/** The coordinator's init, start, queries and status, with loopback endpoints as workers, evaluator and launcher. */
public class LSimCoordinatorTest {

	/**
	 * Experiment t: one coordinator with factor=3 and evaluator ev with ep=e expecting one message
	 * from node A. Worker type A has base=7 and worker type B has no params; config() names types
	 * by index, so types[0] is A and types[1] is B.
	 */
	static final String SPEC = "<Specification><experimentId>t</experimentId><Coordinators><num>1</num>"
			+ "<params><factor>3</factor></params></Coordinators><Evaluators><Evaluator><idEvaluator>ev</idEvaluator>"
			+ "<idTest>1</idTest><params><ep>e</ep></params><Node><idNode>A</idNode><nMess>1</nMess></Node></Evaluator>"
			+ "</Evaluators><Workers><Worker><idWorker>A</idWorker><params><base>7</base></params></Worker>"
			+ "<Worker><idWorker>B</idWorker></Worker></Workers></Specification>";
	/**
	 * The coordinator's own entry in the configuration; nothing listens on port 1, and the address
	 * is only compared by getLSimApplicationId.
	 */
	static final InetSocketAddress COORD = new InetSocketAddress("localhost", 1);

	@ClassRule
	public static Timeout limit = Timeout.seconds(240);

	static Endpoint a0, a1, b0, ev, launcher;
	static TestDispatcherHandler disp = TestHost.dispatcherHandler();
	/**
	 * Volatile because the app thread writes these and the JUnit thread reads them.
	 */
	static volatile LSimCoordinator coord;
	static volatile boolean initDone, startDone;
	/**
	 * Copies of initDone and startDone taken while the coordinator must still be blocked; both are
	 * expected to be false.
	 */
	static boolean initEarly, startEarly;
	static Object factor, earlyB, earlyEv;
	static List<WorkerInitAnswer> answers;
	/**
	 * Indices follow a0, a1, b0, ev, the order the scenario polls in.
	 */
	static Object[] inits = new Object[4], starts = new Object[4];
	/**
	 * Statuses taken before any init answer, inside the start callback, and after every start has
	 * arrived; expected 1, 2 and 3.
	 */
	static int[] statuses = new int[3];

	/** One run through the public API, recorded for the tests of each job. */
	@BeforeClass
	public static void scenario() throws Exception {
		a0 = new Endpoint(); a1 = new Endpoint(); b0 = new Endpoint(); ev = new Endpoint(); launcher = new Endpoint();
		// The configuration is queued before init runs: evaluator ev, type A on a0 and a1, type B
		// on b0, which gives workers WA_0, WA_1 and WB_0.
		disp.messageRecived("", config(ev, new Endpoint[] { a0, a1 }, new Endpoint[] { b0 }));
		// Holds the app thread between start("A") and start(), so the test can check that B and
		// the evaluator were not started early.
		CountDownLatch gate = new CountDownLatch(1);
		Thread app = new Thread(() -> {
			// The callback gets the coordinator params from SPEC and adds init params through the
			// factory instance before any InitMessage goes out.
			coord = LSimCoordinator.init(disp, p -> {
				factor = p.get("factor");
				LSimCoordinator c = LSimFactory.getCoordinatorInstance();
				c.addInitParamToWorker("WA_1", "one", 1);
				c.addInitParamToWorkerType("B", "typed", "b");
				c.addInitParamToAllWorkers("all", 5);
				c.addInitParamToEvaluator("ev", 9);
			});
			initDone = true;
			// start("A") runs the callback with the init answers and then starts only type A. The
			// status is asked inside the callback, so it records the state between init and start.
			coord.start(l -> {
				answers = new ArrayList<>(l);
				coord.addStartParamToWorkerType("A", "sa", "x");
				coord.addStartParamToAllWorkers("go", 1);
				coord.addStartParamToWorker("WB_0", "only", 3);
				coord.addStartParamToEvaluator("se", 2);
				statuses[1] = status();
			}, "A");
			try {
				gate.await();
			} catch (InterruptedException e) {
				return;
			}
			// start() with no types starts the rest (type B and the evaluator) and returns only
			// after every worker has stopped.
			coord.start();
			startDone = true;
		});
		// Daemon, so a coordinator that never returns does not keep the JVM alive.
		app.setDaemon(true);
		app.start();
		Endpoint[] all = { a0, a1, b0, ev };
		// poll gives null after 10 s with no message, and the cast in assertInit then fails.
		for (int i = 0; i < 4; i++)
			inits[i] = all[i].poll(10000);
		statuses[0] = status();
		disp.messageRecived("", answer("A", 0));
		disp.messageRecived("", answer("A", 1));
		// WB_0 has not answered yet, so after 300 ms initDone must still be false.
		Thread.sleep(300);
		initEarly = initDone;
		// The last init answer ends init; start("A") then sends StartMessages to a0 and a1 only.
		disp.messageRecived("", answer("B", 0));
		starts[0] = a0.poll(10000);
		starts[1] = a1.poll(10000);
		// b0 gets a 500 ms window to receive a start it should not get. The evaluator needs only
		// 10 ms, because that window has already passed.
		earlyB = b0.poll(500);
		earlyEv = ev.poll(10);
		gate.countDown();
		starts[2] = b0.poll(10000);
		starts[3] = ev.poll(10000);
		// Polls every 50 ms, up to 20 times, while the status is still 2. The last reply stays in
		// statuses[2].
		for (int i = 0; i < 20 && (statuses[2] = status()) == 2; i++)
			Thread.sleep(50);
		disp.messageRecived("", new WorkerStopMessage("WA_0"));
		disp.messageRecived("", new WorkerStopMessage("WA_1"));
		// Two of the three workers have stopped, so start() must still be blocked here.
		Thread.sleep(300);
		startEarly = startDone;
		disp.messageRecived("", new WorkerStopMessage("WB_0"));
		app.join(10000);
	}

	@Test
	public void initReadsQueuedConfigurationAndHandsParamsToWorkersAndEvaluator() {
		// A string, because the value comes straight from the spec text.
		assertEquals("3", factor);
		// Each worker's params merge its type's params from SPEC with the all-workers param. WA_1
		// also gets its own param, and WB_0 gets the one for type B.
		assertInit(inits[0], "WA_0", "A", params("base", "7", "all", 5));
		assertInit(inits[1], "WA_1", "A", params("base", "7", "one", 1, "all", 5));
		assertInit(inits[2], "WB_0", "B", params("typed", "b", "all", 5));
		ConfigurationEvaluator e = (ConfigurationEvaluator) inits[3];
		assertEquals("ev", e.getIdEvaluator());
		assertEquals(params("ep", "e", "ev", 9), e.getParameters());
		// The evaluator's configuration carries the coordinator list, whose first entry is C_0.
		assertEquals("C_0", e.getCoordinators().get(0).getInternalId());
		assertFalse("init ended before every worker answered", initEarly);
		assertTrue(initDone);
	}

	@Test
	public void startHandsInitAnswersAndStartParamsStartsByTypeAndWaitsForStops() {
		// Each entry is type + instance + return object. answer() sets the return object to
		// "r"+type+n, so WA_0 gives "A0rA0".
		assertEquals(List.of("A0rA0", "A1rA1", "B0rB0"), answers.stream()
				.map(a -> a.getWorkerType() + a.getInstanceNumber() + a.getReturnObject()).collect(Collectors.toList()));
		// Type A gets the type-A param plus the all-workers one; the later start() gives WB_0 the
		// all-workers param plus its own, and the evaluator only its own.
		assertEquals(params("sa", "x", "go", 1), ((StartMessage) starts[0]).getMessage());
		assertEquals(params("sa", "x", "go", 1), ((StartMessage) starts[1]).getMessage());
		assertNull("start(\"A\") started type B", earlyB);
		assertNull("start(\"A\") started the evaluator", earlyEv);
		assertEquals(params("go", 1, "only", 3), ((StartMessage) starts[2]).getMessage());
		assertEquals(params("se", 2), ((StartMessage) starts[3]).getMessage());
		assertFalse("start returned before the last stop", startEarly);
		assertTrue(startDone);
	}

	@Test
	public void queriesGiveTheDeployment() {
		assertEquals(List.of("A", "B"), coord.getWorkerTypes());
		assertEquals(3, coord.getNumWorkers());
		assertEquals(2, coord.getNumWorkersByType("A"));
		assertEquals("7", coord.getWorkerParams("A").get("base"));
		assertEquals(List.of("WA_0", "WA_1"), coord.getAllWorkersByType("A"));
		assertEquals(List.of("WA_0", "WA_1", "WB_0"), coord.getAllWorkers());
		assertEquals(1, coord.getWorkerInstanceNumber("WA_1"));
		// A worker's address maps to its id, and COORD maps to the coordinator id C_0.
		assertEquals("WA_1", coord.getLSimApplicationId(a1.getAddress()));
		assertEquals("C_0", coord.getLSimApplicationId(COORD));
		assertEquals(List.of(b0.getAddress()), coord.getLSimElementAddress("WB_0"));
		// A type name gives the addresses of all instances of that type, in instance order.
		assertEquals(List.of(a0.getAddress(), a1.getAddress()), coord.getLSimElementAddress("A"));
	}

	@Test
	public void statusRequestIsAnsweredToTheLauncher() {
		assertArrayEquals(new int[] { 1, 2, 3 }, statuses);
	}

	@Test(timeout = 70000)
	public void lsimTesterCoordinatorInitEndsAndOnlyLogsTheFailedSend() throws Exception {
		File log = new File("lsimtester-coordinator.log");
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), "lsim.test.LSimTester", "1").redirectErrorStream(true)
				.redirectOutput(log).start();
		boolean ended = p.waitFor(60, TimeUnit.SECONDS);
		// The child is killed so it cannot outlive the test; the assertion below then fails with
		// the log text as its message.
		if (!ended)
			p.destroyForcibly();
		String out = Files.readString(log.toPath());
		assertTrue(out, ended && p.exitValue() == 0);
		assertTrue(out, out.contains("Coordinator done"));
		assertTrue(out, out.contains("could not send"));
	}

	@Test(timeout = 30000)
	public void initAndStartCompleteWithoutEvaluators() throws Exception {
		try (Endpoint w = new Endpoint()) {
			// No evaluator and one worker, WA_0; init and start must still finish.
			LSimCoordinatorImplementation c = direct(config(null, new Endpoint[] { w }));
			FutureTask<Void> run = background(() -> {
				c.init(null);
				c.start(null);
			});
			assertTrue(w.next() instanceof InitMessage);
			c.getDispatcher().messageRecived("", answer("A", 0));
			assertTrue(w.next() instanceof StartMessage);
			c.getDispatcher().messageRecived("", new WorkerStopMessage("WA_0"));
			// get rethrows a failure from the background run, or times out if start never returns.
			run.get(10, TimeUnit.SECONDS);
		}
	}

	@Test(timeout = 30000)
	public void initIgnoresAnAnswerFromAnUnknownWorker() throws Exception {
		try (Endpoint w = new Endpoint()) {
			LSimCoordinatorImplementation c = direct(config(null, new Endpoint[] { w }));
			FutureTask<Void> run = background(() -> c.init(null));
			w.next();
			// WZ_9 is not in the configuration, so this answer must not count toward init.
			c.getDispatcher().messageRecived("", answer("Z", 9));
			Thread.sleep(500);
			assertFalse("init ended on an unknown worker's answer", run.isDone());
			c.getDispatcher().messageRecived("", answer("A", 0));
			run.get(10, TimeUnit.SECONDS);
		}
	}

	@Test(timeout = 30000)
	public void initDropsAMessageThatIsNotItsConfigurationAndReadsTheNext() throws Exception {
		try (Endpoint w = new Endpoint()) {
			// A String is queued before the configuration; init must skip it and read the next
			// message.
			LSimCoordinatorImplementation c = direct("wrong type", config(null, new Endpoint[] { w }));
			FutureTask<Void> run = background(() -> c.init(null));
			assertTrue(w.next() instanceof InitMessage);
			c.getDispatcher().messageRecived("", answer("A", 0));
			run.get(10, TimeUnit.SECONDS);
		}
	}

	/**
	 * Builds the configuration from endpoints. Workers of type t at index n get name "w"+t+n and
	 * instance number n, and the evaluator is added only when eval is non-null. Example:
	 * config(ev, {a0,a1}, {b0}) gives type ids [A, B] and workers [[w00, w01], [w10]].
	 */
	static ConfigurationCoordinator config(Endpoint eval, Endpoint[]... types) {
		ConfigurationCoordinator c = new ConfigurationCoordinator();
		c.setCoordinatorSpec(SPEC);
		c.setCoordinatorId("C_0");
		c.setCoordinators(new ArrayList<>(List.of(new ApplicationInformation("coordinator", COORD, "", 0))));
		List<String> ids = new ArrayList<>();
		List<List<ApplicationInformation>> workers = new ArrayList<>();
		for (int t = 0; t < types.length; t++) {
			ids.add("" + (char) ('A' + t));
			List<ApplicationInformation> l = new ArrayList<>();
			for (int n = 0; n < types[t].length; n++)
				l.add(new ApplicationInformation("w" + t + n, types[t][n].getAddress(), "", n));
			workers.add(l);
		}
		c.setWorkersID(ids);
		c.setWorkers(workers);
		if (eval != null)
			c.setEvaluators(List.of(new ApplicationInformation("eval", eval.getAddress(), "ev", 0)));
		return c;
	}

	/** A coordinator whose dispatcher handler has the given messages queued before it is attached. */
	static LSimCoordinatorImplementation direct(Object... queued) {
		TestDispatcherHandler d = new TestDispatcherHandler();
		for (Object message : queued)
			d.messageRecived("", message);
		LSimCoordinatorImplementation c = new LSimCoordinatorImplementation();
		// The messages were queued before this call and stay in the handler until init reads them.
		c.setDispatcher(d);
		return c;
	}

	static FutureTask<Void> background(Runnable r) {
		// A FutureTask, so get() rethrows a failure inside r as an ExecutionException and can be
		// bounded by a timeout.
		FutureTask<Void> f = new FutureTask<>(r, null);
		Thread t = new Thread(f);
		t.setDaemon(true);
		t.start();
		return f;
	}

	static ApplicationAnswer answer(String type, int n) {
		// The id is "W"+type+"_"+n, so answer("A", 1) gives id WA_1 with return object "rA1".
		return new ApplicationAnswer("W" + type + "_" + n, new WorkerInitAnswer(type, n, "r" + type + n));
	}

	/** Asks the coordinator for its status as the launcher does; -1 when no answer comes. */
	static int status() {
		// The FBMessage carries the launcher's address, and the reply is expected on that
		// endpoint.
		disp.messageRecived("", new FBMessage(launcher.getAddress()));
		try {
			Object m = launcher.poll(5000);
			// A null from a poll timeout, or any other message type, gives -1.
			return m instanceof FBMessage ? ((FBMessage) m).getStatus() : -1;
		} catch (InterruptedException e) {
			return -1;
		}
	}

	static LSimParametersInternalImplementation params(Object... kv) {
		LSimParametersInternalImplementation p = new LSimParametersInternalImplementation();
		// Arguments alternate key and value. An odd count throws ArrayIndexOutOfBoundsException,
		// and a non-String key throws ClassCastException.
		for (int i = 0; i < kv.length; i += 2)
			p.put((String) kv[i], kv[i + 1]);
		return p;
	}

	static void assertInit(Object message, String id, String type, Object params) {
		// An InitMessage wraps the WorkerInitMessage; any other message fails here with a
		// ClassCastException.
		WorkerInitMessage m = (WorkerInitMessage) ((InitMessage) message).getMessage();
		assertEquals(id, m.getId());
		assertEquals(type, m.getTypeNode());
		assertEquals(params, m.getMessage());
	}
}
