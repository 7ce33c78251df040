/*
 * Checks how the configuration reader turns spec XML into an evaluator configuration, worker
 * attributes and an evaluator count. It reads relative refs against the deployment base, puts the
 * storage manager into storage properties, returns null or 0 when the XML is malformed, and
 * returns null for an unknown worker type. One reader instance serves every test, and each call
 * takes the spec text as an argument.
 */
package lsim.coordinator.reader;

import static org.junit.Assert.*;

import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalImplementation;
import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalInterface;

import java.util.List;

import lsim.messages.evaluator.ConfigurationEvaluator;

import org.junit.Test;

/** Tests ConfigurationReaderTest on a spec text: evaluator configuration, worker params, counts. */
public class ConfigurationReaderSpecTest {

	/**
	 * A deployment base URL, an RMI storage manager, and two evaluators: ev1 with nodes W1 (2
	 * messages) and W2 (3), and ev2 with W3 (4). There is also one worker type W.
	 */
	private static final String SPEC = "<spec><deployment>http://host/dep</deployment>"
			+ "<StorageManager><type>StorageManagerRMI</type><name>store</name><host>sh</host><port>1099</port></StorageManager>"
			+ "<Evaluators><Evaluator><idEvaluator>ev1</idEvaluator><codeRef>code/ev.jar</codeRef>"
			+ "<Node><idNode>W1</idNode><nMess>2</nMess></Node><Node><idNode>W2</idNode><nMess>3</nMess></Node>"
			+ "<params><alpha>1</alpha></params>"
			+ "<files><file><ref>data/a.txt</ref></file><file><ref>file:/abs/b.txt</ref></file></files>"
			+ "<StorageProperties><class>Store</class><params><defaultStorageManager/><k>v</k></params></StorageProperties>"
			+ "</Evaluator><Evaluator><idEvaluator>ev2</idEvaluator><Node><idNode>W3</idNode><nMess>4</nMess></Node></Evaluator></Evaluators>"
			+ "<Workers><Worker><workerTypeName>W</workerTypeName><class>w.Main</class><params><p>q</p></params></Worker></Workers></spec>";

	private final ConfigurationReaderTest reader = new ConfigurationReaderTest();

	private static LSimParametersInternalInterface params(Object... keyValues) {
		LSimParametersInternalInterface p = new LSimParametersInternalImplementation();
		for (int i = 0; i < keyValues.length; i += 2)
			p.put((String) keyValues[i], keyValues[i + 1]);
		return p;
	}

	@Test
	public void readsSpec() {
		ConfigurationEvaluator conf = reader.getEvaluatorConfiguration("ev1", SPEC);
		assertEquals("http://host/dep/code/ev.jar", conf.getCodeRef());
		List<LSimParametersInternalInterface> files = conf.getFiles();
		assertEquals("http://host/dep/data/a.txt", files.get(0).get("ref"));
		assertEquals("file:/abs/b.txt", files.get(1).get("ref"));
		// Only ev1's nodes count here; index 1 is W2, with nMess 3.
		assertEquals(2, conf.getNodeSize());
		assertEquals("W2", conf.getIdNode(1));
		assertEquals(Integer.valueOf(3), conf.getNumberMessage(1));
		assertEquals(params("alpha", "1"), conf.getParameters());
		// The empty defaultStorageManager element becomes RMIparams, built from the storage
		// manager's name, host and port; the type element is left out.
		LSimParametersInternalInterface rmi = params("name", "store", "host", "sh", "port", "1099");
		assertEquals(params("class", "Store", "params", params("k", "v", "RMIparams", rmi)),
				conf.getOtherEvaluatorProperties().get("StorageProperties"));
		assertEquals(params("p", "q"), reader.getWorkerAttribut(SPEC, "W", "params"));
		assertEquals("w.Main", reader.getWorkerAttribut(SPEC, "W", "class"));
		// Sums nMess over the nodes of every evaluator: 2 + 3 + 4 = 9.
		assertEquals(9, reader.countEvaluators(SPEC));
	}

	@Test
	public void malformedSpecGivesNothing() {
		// Truncated XML that cannot be parsed.
		String bad = "<spec><Evaluators>";
		assertNull(reader.getEvaluatorConfiguration("ev1", bad));
		assertNull(reader.getWorkerAttribut(bad, "W", "params"));
		assertEquals(0, reader.countEvaluators(bad));
	}

	@Test
	public void unknownWorkerTypeGivesNull() {
		assertNull(reader.getWorkerAttribut(SPEC, "Unknown", "params"));
	}
}
