package lsim.coordinator.reader;

import lsim.messages.evaluator.ConfigurationEvaluator;

/**
 * Reads what the coordinator needs from an experiment's spec (its text, or the name of an .xml
 * file).
 */
public interface ConfigurationReader {

	/**
	 * @return the configuration of the spec's evaluator evaluatorId
	 */
	ConfigurationEvaluator getEvaluatorConfiguration(String evaluatorId, String xml);

	/**
	 * @return the attribute of the spec's worker type id ("params" gives its parameters)
	 */
	Object getWorkerAttribut(String xml, String id, String attribut);
}
