package edu.garvenex.dpcs.lsim.utils;

import java.util.ArrayList;
import java.util.List;

import org.jdom.Element;

/**
 * Turns spec XML into parameters.
 */
public class XMLHelper {

	/**
	 * Each child element becomes a key: a child with children of its own becomes nested parameters,
	 * any other child its text.
	 *
	 * @return the parameters, or null for a null element
	 */
	public static LSimParametersInternalInterface deSerializeXMLToLSimParameters(Element element) {
		if (element == null) {
			return null;
		}
		LSimParametersInternalInterface params = new LSimParametersInternalImplementation();
		for (Object obj : element.getChildren()) {
			Element child = (Element) obj;
			// A child without children maps to its text, which is empty for an empty element; a
			// later sibling with the same name replaces an earlier one.
			params.put(child.getName(), child.getChildren().isEmpty() ? child.getText()
					: deSerializeXMLToLSimParameters(child));
		}
		return params;
	}

	/**
	 * @return the parameters of each element of the list
	 */
	public static List<LSimParametersInternalInterface> deSerializeListXMLElementsToListLSimParameters(
			List<?> elements) {
		List<LSimParametersInternalInterface> list = new ArrayList<LSimParametersInternalInterface>();
		for (Object element : elements) {
			// A null entry yields a null in the list, so positions are kept.
			list.add(deSerializeXMLToLSimParameters((Element) element));
		}
		return list;
	}
}
