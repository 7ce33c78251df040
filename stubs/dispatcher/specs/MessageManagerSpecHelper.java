/*
 * STAND-IN for the dispatcher host program's spec reader for message managers (outside code that
 * cannot be had here); see README.md, "Stand-ins".
 */
package dispatcher.specs;

import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalImplementation;
import edu.garvenex.dpcs.lsim.utils.LSimParametersInternalInterface;
import edu.garvenex.dpcs.lsim.utils.XMLHelper;

import org.jdom.Element;

/**
 * Reads a manager's settings from its spec element.
 */
public class MessageManagerSpecHelper {

	/**
	 * @return a conf of that type whose settings are the element's children (none for null)
	 */
	public static MessageManagerConf getManagerConfFromXml(Element element,
			MessageManagerConf.MessageManagerType type) {
		return getManagerConfFromXml(element, type, null);
	}

	/**
	 * As above; a manager that stores its messages also gets the spec's storage manager, under
	 * "StorageManager".
	 */
	public static MessageManagerConf getManagerConfFromXml(Element element,
			MessageManagerConf.MessageManagerType type, LSimParametersInternalInterface storageManager) {
		LSimParametersInternalInterface settings = XMLHelper.deSerializeXMLToLSimParameters(element);
		if (settings == null) {
			settings = new LSimParametersInternalImplementation();
		}
		if (storageManager != null) {
			settings.put("StorageManager", storageManager);
		}
		return new MessageManagerConf(type, settings);
	}
}
