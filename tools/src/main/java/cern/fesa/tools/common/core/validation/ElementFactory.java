package cern.fesa.tools.common.core.validation;

import cern.fesa.tools.Config;

import java.util.Iterator;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Makes the elements of a document as its schema defines them.
 */
public class ElementFactory {

	private final Document document;

	private final SchemaParser schema;

	/**
	 * @param document the document the elements are made for
	 * @param schema the schema of the document
	 */
	public ElementFactory(Document document, SchemaParser schema) {
		this.document = document;
		this.schema = schema;
	}

	/**
	 * @param location the location of the element
	 * @param config the configuration
	 * @return the element with its required attributes
	 */
	public Element createElement(ElementLocation location, Config config) {
		return createElement(location, false, config);
	}

	/**
	 * @param location the location of the element
	 * @param deep whether the element gets its required children too
	 * @param config the configuration
	 * @return the element with its required attributes (their fixed or default value, else empty) and its
	 *         default text
	 */
	public Element createElement(ElementLocation location, boolean deep, Config config) {
		// Created in the factory's document, so it can be appended there without importing.
		Element element = document.createElement(location.getElementName());
		for (Iterator i = schema.getAttributes(location).iterator(); i.hasNext();) {
			AttributeWrapper attr = (AttributeWrapper) i.next();
			// Only required attributes are set, each to its fixed or default value, else to "".
			if (attr.isRequired()) {
				element.setAttribute(attr.getName(), attr.getConstarintValue() == null ? "" : attr.getConstarintValue());
			}
		}
		ElementWrapper definition = schema.getElement(location);
		// definition is null when the schema has no element at location. Text goes only to
		// elements whose content may hold text.
		if (definition != null && definition.isEditable()) {
			addTextNode(definition, element);
		}
		if (deep) {
			// Only required children are added, each built deep. The recursion ends because
			// SchemaParser's tree never nests a declaration inside itself.
			for (Iterator i = schema.getChildElements(location).iterator(); i.hasNext();) {
				ElementWrapper child = (ElementWrapper) i.next();
				if (child.isRequired()) {
					element.appendChild(createElement(child.getLocation(), true, config));
				}
			}
		}
		return element;
	}

	/**
	 * Adds the element's default text: its fixed or default value, else its custom default value, else "".
	 * 
	 * @param definition the definition of the element
	 * @param element the element
	 * @return the text node added
	 */
	public static Node addTextNode(ElementWrapper definition, Element element) {
		String value = definition.getConstarintValue();
		if (value == null) {
			value = definition.getCustomData().getDefaultValue();
		}
		// Each call appends a new text node, so calling it twice leaves two.
		return element.appendChild(element.getOwnerDocument().createTextNode(value == null ? "" : value));
	}
}
