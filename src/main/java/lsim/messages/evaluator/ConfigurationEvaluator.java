/*
 * Serializable configuration for one evaluator, built from the spec and carried to the evaluator.
 * Besides its plain settings (code location, class, test id, files, message managers, parameters
 * and properties), it keeps three parallel lists giving, for each entry, a node id, a message id
 * and how many such messages are expected. addNode appends to all three at once, and the indexed
 * getters read entry i of each. The submission id is fixed by the constructor; every other field
 * is set afterwards and is null until then.
 */
package lsim.messages.evaluator;

import dispatcher.specs.MessageManagerConf;

import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalInterface;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lsim.application.ApplicationInformation;

/**
 * An evaluator's configuration, read from the spec by the coordinator and sent to the evaluator.
 */
public class ConfigurationEvaluator implements Serializable {

	private static final long serialVersionUID = 1L;

	private String submissionId;
	private String idEvaluator;
	private List<ApplicationInformation> coordinators;
	/**
	 * deployment, jarName, libraries and className, like both message managers and
	 * evaluatorProperties, have setters only; they travel with the serialised object.
	 */
	private String deployment;
	private String jarName;
	private String libraries;
	private String codeRef;
	private String className;
	private String testId;
	private List<LSimParametersInternalInterface> files;
	private MessageManagerConf exceptionManager;
	private MessageManagerConf loggerManager;
	private LSimParametersInternalInterface parameters;
	private Map<String, String> evaluatorProperties;
	private LSimParametersInternalInterface otherEvaluatorProperties;
	/** Node i is idNodes[i], with messages idMessages[i] expected numberMessages[i] times */
	private List<String> idNodes = new ArrayList<String>();
	private List<String> idMessages = new ArrayList<String>();
	private List<Integer> numberMessages = new ArrayList<Integer>();

	public ConfigurationEvaluator(String submissionId) {
		this.submissionId = submissionId;
	}

	/**
	 * Appends one entry to all three lists together, which keeps their indexes aligned; repeats
	 * are allowed, e.g. addNode("n","m",2) then addNode("n","m2",1) leaves getNodeSize() at 2.
	 */
	public void addNode(String idNode, String idMessage, Integer nMess) {
		idNodes.add(idNode);
		idMessages.add(idMessage);
		numberMessages.add(nMess);
	}

	/**
	 * Counts entries, not distinct nodes; valid indexes for the getters below run from 0 to this
	 * value minus one.
	 */
	public int getNodeSize() {
		return idNodes.size();
	}

	public String getIdNode(int i) {
		return idNodes.get(i);
	}

	public String getIdMessage(int i) {
		return idMessages.get(i);
	}

	public Integer getNumberMessage(int i) {
		return numberMessages.get(i);
	}

	public String getSubmissionId() {
		return submissionId;
	}

	public String getIdEvaluator() {
		return idEvaluator;
	}

	public void setIdEvaluator(String idEvaluator) {
		this.idEvaluator = idEvaluator;
	}

	public List<ApplicationInformation> getCoordinators() {
		return coordinators;
	}

	public void setCoordinators(List<ApplicationInformation> coordinators) {
		this.coordinators = coordinators;
	}

	public void setDeployment(String deployment) {
		this.deployment = deployment;
	}

	public void setJarName(String jarName) {
		this.jarName = jarName;
	}

	public void setLibraries(String libraries) {
		this.libraries = libraries;
	}

	public String getCodeRef() {
		return codeRef;
	}

	public void setCodeRef(String codeRef) {
		this.codeRef = codeRef;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getTestId() {
		return testId;
	}

	public void setTestId(String testId) {
		this.testId = testId;
	}

	public List<LSimParametersInternalInterface> getFiles() {
		return files;
	}

	public void setFiles(List<LSimParametersInternalInterface> files) {
		this.files = files;
	}

	public void setExceptionManager(MessageManagerConf exceptionManager) {
		this.exceptionManager = exceptionManager;
	}

	public void setLoggerManager(MessageManagerConf loggerManager) {
		this.loggerManager = loggerManager;
	}

	public LSimParametersInternalInterface getParameters() {
		return parameters;
	}

	public void setParameters(LSimParametersInternalInterface parameters) {
		this.parameters = parameters;
	}

	public void setEvaluatorProperties(Map<String, String> evaluatorProperties) {
		this.evaluatorProperties = evaluatorProperties;
	}

	public LSimParametersInternalInterface getOtherEvaluatorProperties() {
		return otherEvaluatorProperties;
	}

	public void setOtherEvaluatorProperties(LSimParametersInternalInterface otherEvaluatorProperties) {
		this.otherEvaluatorProperties = otherEvaluatorProperties;
	}

	@Override
	public String toString() {
		// Prints node ids only; message ids, counts and most settings are left out.
		return "ConfigurationEvaluator [idEvaluator=" + idEvaluator + ", submissionId=" + submissionId
				+ ", testId=" + testId + ", nodes=" + idNodes + ", parameters=" + parameters + "]";
	}
}
