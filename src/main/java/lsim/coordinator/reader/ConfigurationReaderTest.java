/*
 * Reads an XML configuration given either as a file path or as XML text, using a SAX builder that
 * does not resolve external entities or load external DTDs. getEvaluatorConfiguration builds a
 * ConfigurationEvaluator from the root-level settings, then overrides them with the Evaluator
 * entry whose id matches. getWorkerAttribut returns one child of the Worker entry that matches a
 * type name. countEvaluators adds up the nMess values of every evaluator Node. Each method catches
 * any exception, logs it, and returns what it had so far.
 */
package lsim.coordinator.reader;

import dispatcher.specs.MessageManagerConf;
import dispatcher.specs.MessageManagerSpecHelper;

import edu.garvenex.dpcs.lsim.utils.CodeRefHelper;
import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalImplementation;
import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalInterface;
import edu.garvenex.dpcs.lsim.utils.RemoteFileHelper;
import edu.garvenex.dpcs.lsim.utils.XMLHelper;

import java.io.File;
import java.io.StringReader;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lsim.messages.evaluator.ConfigurationEvaluator;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>Title: ConfigurationReaderTest</p>
 *
 * <p>Description: reads the configuration file using XMLManager functions</p>
 *
 */
public class ConfigurationReaderTest implements ConfigurationReader {
	
	protected static Logger logger = LoggerFactory.getLogger(ConfigurationReaderTest.class);

	/**
	 * @return a builder that does not resolve external entities
	 */
	public static SAXBuilder createBuilder() {
		// Turns off external general entities, external parameter entities and external DTD
		// loading for every document parsed by this class.
		SAXBuilder builder = new SAXBuilder();
		builder.setFeature("http://xml.org/sax/features/external-general-entities", false);
		builder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		builder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		return builder;
	}

	public ConfigurationEvaluator getEvaluatorConfiguration(String evaluatorId,
			String xml) {
		// Stays null if parsing fails before the ConfigurationEvaluator is created. After that
		// point, a later exception returns the partly filled object.
		ConfigurationEvaluator conf = null;
		SAXBuilder builder = createBuilder();

		try {
			String submission_id;
			Document doc;
			// typeOfXML decides whether the argument is a file path or inline XML text.
			if (typeOfXML(xml)) {
				doc = builder.build(new File(xml));
			} else {
				doc = builder.build(new StringReader(xml));
			}
			Element root = doc.getRootElement();
			// falls back to experimentId when submissionId is missing
			submission_id = (root.getChildText("submissionId") == null) ? root
					.getChildText("experimentId") : root
					.getChildText("submissionId");
			String deployment = root.getChildText("deployment");
			conf = new ConfigurationEvaluator(submission_id);
			conf.setDeployment(deployment);
			
			// The StorageManager section and the deployment value are used to rewrite every
			// libraries, file and codeRef reference below.
			LSimParametersInternalInterface storage_manager = XMLHelper.deSerializeXMLToLSimParameters(root.getChild("StorageManager"));
			
			// These root-level jarName, libraries and files values are replaced by the matching
			// evaluator's values. If that evaluator lacks jarName or files, the result is null
			// rather than the root value.
			conf.setJarName(root.getChildText("jarName"));
			conf.setLibraries(RemoteFileHelper.adjustRef(root.getChildText("libraries"),
					deployment, storage_manager));
			List<LSimParametersInternalInterface> files = null;
			Element element_files = root.getChild("files");
			if (element_files != null) {
				files = XMLHelper.deSerializeListXMLElementsToListLSimParameters(
						root.getChild("files").getChildren());
				for (LSimParametersInternalInterface file : files) {
					file.put("ref", RemoteFileHelper.adjustRef((String)file.get("ref"),
							deployment, storage_manager));
				}
			}
			
			conf.setFiles(files);
			
			// An ExceptionManager inside Evaluators takes precedence over one at the root. If
			// Evaluators is missing, the resulting exception leaves conf only partly filled.
			Element evalExcMng =  (root.getChild("Evaluators").getChild("ExceptionManager")!=null) ? root.getChild("Evaluators").getChild("ExceptionManager") : root.getChild("ExceptionManager");
			MessageManagerConf exceptionManager = 
					MessageManagerSpecHelper.getManagerConfFromXml(
						evalExcMng,
						MessageManagerConf.MessageManagerType.ExceptionManager
					);
			conf.setExceptionManager(exceptionManager);
	
			Element loggerMng = (root.getChild("Evaluators").getChild("LoggerManager")!=null) ? root.getChild("Evaluators").getChild("LoggerManager") : root.getChild("LoggerManager");
			MessageManagerConf loggerManager = 
					MessageManagerSpecHelper.getManagerConfFromXml(
						loggerMng,
						MessageManagerConf.MessageManagerType.LoggerManager,
						storage_manager
					);
			conf.setLoggerManager(loggerManager);
			
			List<Element> evaluators = root.getChild("Evaluators")
			 								.getChildren("Evaluator");
			boolean foundEvaluatorConfig = false;
			int elemInd = 0;
			// The loop stops at the first matching Evaluator, so later entries with the same id
			// are ignored.
			while (!foundEvaluatorConfig&&elemInd < evaluators.size()) {
				Element evaluator = evaluators.get(elemInd);
				// An Evaluator without idEvaluator is matched as the id "endEvaluator".
				String actualEvalId = (evaluator.getChildText("idEvaluator") != null) ? 
										evaluator.getChildText("idEvaluator") : "endEvaluator";
				if (actualEvalId.equals(evaluatorId)) {
					conf.setCodeRef(
							CodeRefHelper.adjustCodeRef(
									evaluator.getChildText("codeRef"),
									deployment,
									storage_manager
							)
					);
					List<Element> workers = evaluator.getChildren("Node");
					// The test id is set only when the evaluator has at least one Node. A missing
					// or non-numeric nMess throws, and the outer catch handles it.
					for (int i = 0; i < workers.size(); i++) {
						conf.setTestId(evaluator.getChildText("idTest"));
						conf.addNode(workers.get(i).getChildText("idNode"), "",
							new Integer(workers.get(i).getChildText("nMess"))
						);
					}
					LSimParametersInternalInterface parameters = new LSimParametersInternalImplementation();
					if (evaluator.getChild("params")!=null){
						List<Element> params = evaluator.getChild("params").getChildren(); 
						for (Element param_act : params) {
							// Each param becomes a flat entry from element name to its direct
							// text, so elements nested inside a param are not kept.
							parameters.put(param_act.getName(),param_act.getText());
						}
					}
					conf.setParameters(parameters);
					conf.setClassName(evaluator.getChildText("class"));
					conf.setJarName(evaluator.getChildText("jarName"));
					conf.setLibraries(RemoteFileHelper.adjustRef(evaluator.getChildText("libraries"), 
							deployment, storage_manager));
					files = null;
					
					element_files = evaluator.getChild("files");
					if (element_files != null) {
						files = XMLHelper.deSerializeListXMLElementsToListLSimParameters(
								evaluator.getChild("files").getChildren());
						for (LSimParametersInternalInterface file : files) {
							file.put("ref", RemoteFileHelper.adjustRef((String)file.get("ref"),
									deployment, storage_manager));
						}
					}
					conf.setFiles(files);
					
					Map<String, String> evaluatorProperties = new HashMap<String, String>();
					if (evaluator.getChild("properties")!=null){
						List<Element> properties = evaluator.getChild("properties").getChildren("property"); 	 
						for (Element property : properties) {
							// Every property needs both name and value attributes; if either is
							// missing, the exception aborts the rest of the evaluator setup.
							evaluatorProperties.put(property.getAttribute("name").getValue(), property.getAttribute("value").getValue());
						}
					}
					conf.setEvaluatorProperties(evaluatorProperties);
					
					LSimParametersInternalInterface other_evaluator_properties = new LSimParametersInternalImplementation();
					
					LSimParametersInternalInterface storageProperties = new LSimParametersInternalImplementation();
					if(evaluator.getChild("StorageProperties") != null) {
						storageProperties = XMLHelper.deSerializeXMLToLSimParameters(evaluator.getChild("StorageProperties"));
						if(storage_manager != null) {
							// When the params contain defaultStorageManager and a root
							// StorageManager exists, that key is replaced by RMIparams. For a
							// StorageManagerRMI type, RMIparams receives copies of its name, host
							// and port; for any other type, it is left empty.
							if(storageProperties.get("params") != null &&
									((LSimParametersInternalInterface)storageProperties.get("params")).containsKey("defaultStorageManager")) {
								LSimParametersInternalInterface params = (LSimParametersInternalInterface)storageProperties.get("params");
								LSimParametersInternalInterface rmi_params = new LSimParametersInternalImplementation();
								params.remove("defaultStorageManager");
								if("StorageManagerRMI".equals(storage_manager.get("type"))) {
									rmi_params.put("name", storage_manager.get("name"));
									rmi_params.put("host", storage_manager.get("host"));
									rmi_params.put("port", storage_manager.get("port"));
								}
								params.put("RMIparams", rmi_params);
							}
						}
					}
					other_evaluator_properties.put("StorageProperties", storageProperties);
					
					LSimParametersInternalInterface botProperties = new LSimParametersInternalImplementation();
					if(evaluator.getChild("BotProperties") != null) {
						// BotProperties get the same defaultStorageManager to RMIparams rewrite as
						// StorageProperties.
						botProperties = XMLHelper.deSerializeXMLToLSimParameters(evaluator.getChild("BotProperties"));
						if(storage_manager != null) {
							if(botProperties.get("params") != null &&
									((LSimParametersInternalInterface)botProperties.get("params")).containsKey("defaultStorageManager")) {
								LSimParametersInternalInterface params = (LSimParametersInternalInterface)botProperties.get("params");
								LSimParametersInternalInterface rmi_params = new LSimParametersInternalImplementation();
								params.remove("defaultStorageManager");
								if("StorageManagerRMI".equals(storage_manager.get("type"))) {
									rmi_params.put("name", storage_manager.get("name"));
									rmi_params.put("host", storage_manager.get("host"));
									rmi_params.put("port", storage_manager.get("port"));
								}
								params.put("RMIparams", rmi_params);
							}
						}
					}
					other_evaluator_properties.put("BotProperties", botProperties);
					conf.setOtherEvaluatorProperties(other_evaluator_properties);
					
					foundEvaluatorConfig = true;
				}
				elemInd++;
			}

		} catch (Exception e) {
			// Errors are logged rather than thrown, so callers must handle a null or incomplete
			// configuration.
			logger.error("Error reading configuration: "+ e.getMessage()); 
		}
		return conf;
	}

	public Object getWorkerAttribut(String xml, String id, String attribut) {
		SAXBuilder builder = createBuilder();

		try {
			Document doc;
			if (typeOfXML(xml)) {
				doc = builder.build(new File(xml));
			} else {
				doc = builder.build(new StringReader(xml));
			}
			// A worker matches on workerTypeName, or on idWorker when workerTypeName is absent,
			// and the first match returns.
			List<Element> workers = doc.getRootElement().getChild("Workers")
					.getChildren("Worker");
			for (int i = 0; i < workers.size(); i++) {
				String worker_type_name = (workers.get(i).getChildText("workerTypeName")==null)?
												workers.get(i).getChildText("idWorker"):workers.get(i).getChildText("workerTypeName");
				if (( worker_type_name!= null)&&
						(worker_type_name.equals(id))) {
					try {
						// Asking for "params" gives a name-to-text map, which is empty when the
						// worker has no params. Any other attribute gives that child's text, or
						// null.
						if((attribut.equals("params")) &&( workers.get(i).getChild("params")!= null)){
							LSimParametersInternalInterface parameters = new LSimParametersInternalImplementation();
							List<Element> params = workers.get(i).getChild("params").getChildren();
							for (Element param_act : params) {
								parameters.put(param_act.getName(),param_act.getText());
							}
						return parameters;
						}
						return attribut.equals("params") ? new LSimParametersInternalImplementation()
								: workers.get(i).getChildText(attribut);
					} catch (Exception e) {
						// If building the result throws, the code falls back to the raw child text
						// of the attribute.
						return workers.get(i).getChildText(attribut);
					}
				}
			}

		} catch (Exception e) {
			logger.error(e.getMessage()); 
		}
		// null means either that no worker matched or that the document could not be read.
		return null;
	}

	// returns the configuration unchanged
	public String makeFile(String xml) {
		return xml;
	}
	
	/**
	 * @param xml
	 * @return true - if it's xml configuration file
	 */
	private boolean typeOfXML(String xml) {
		// The text is treated as a file path when its last "/"-separated segment contains ".xml".
		// For example, "conf/run.xml" gives true, while "<a></a>" ends in "a>" and gives false.
		// The op.length check only matters for strings made of slashes alone, where split returns
		// no segments.
		String[] op = xml.split("/");
		if (op.length == 0)
			return (xml.contains(".xml")) ? true : false;
		else
			return (op[op.length - 1].contains(".xml")) ? true : false;
	}
	
	public int countEvaluators(String xmlConf) {
		int result = 0;
		SAXBuilder builder = createBuilder();

		try {
			Document doc;
			if (typeOfXML(xmlConf)) {
				doc = builder.build(new File(xmlConf));
			} else {
				doc = builder.build(new StringReader(xmlConf));
			}
			
			// For example, two Nodes with nMess 3 and 2 give 5. If a value is missing or not
			// numeric, the sum collected up to that point is returned.
			List<Element> evaluators = doc.getRootElement().getChild("Evaluators").getChildren("Evaluator");
			for(Element evaluator :evaluators){
				List<Element> nodes = evaluator.getChildren("Node");
				for(Element node : nodes){
					result += Integer.parseInt(node.getChildText("nMess"));
				}
			}

		} catch (Exception e) {
			logger.error("Error counting evaluators " + e.getMessage()); 
		}
		return result;
		
	}
}
