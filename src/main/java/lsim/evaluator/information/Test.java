package lsim.evaluator.information;

import lsim.result.ResultSet;

import java.util.ArrayList;
import java.util.List;

/**
 * An evaluation: the results expected from each node and message, and those received.
 */
public class Test {

	private String id;
	private ResultSet resultSet = new ResultSet();
	/** Node i is idNodes[i], with messages idMessages[i] expected expected[i] times */
	private List<String> idNodes = new ArrayList<String>();
	private List<String> idMessages = new ArrayList<String>();
	private List<Integer> expected = new ArrayList<Integer>();

	public Test(String id) {
		this.id = id;
	}

	/**
	 * Opens the result key for the pair and records n expected results; an n of 0 or less is met
	 * at once.
	 */
	public void addNode(String idNode, String idMessage, int n) {
		resultSet.newKey(idNode, idMessage);
		idNodes.add(idNode);
		idMessages.add(idMessage);
		expected.add(n);
	}

	public void addResult(String idNode, String idMessage, Object result) {
		resultSet.addResult(idNode, idMessage, result);
	}

	/**
	 * @return true once every node has all the results expected of it
	 */
	public boolean finish() {
		for (int i = 0; i < idNodes.size(); i++) {
			// Results beyond those expected do not matter. A Test with no nodes is finished at
			// once.
			if (resultSet.getResults(idNodes.get(i), idMessages.get(i)).size() < expected.get(i)) {
				return false;
			}
		}
		return true;
	}

	public ResultSet getResultSet() {
		return resultSet;
	}

	@Override
	public String toString() {
		return "Test [id=" + id + ", nodes=" + idNodes + "]";
	}
}
