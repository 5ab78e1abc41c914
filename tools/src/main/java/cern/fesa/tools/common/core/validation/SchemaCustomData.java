package cern.fesa.tools.common.core.validation;

import cern.fesa.tools.common.UtilDOM;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.xerces.xs.XSAnnotation;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * SchemaCustomData class gives access to the information provided inside the
 * schemas.
 *
 */
public class SchemaCustomData {
	/**
	 * One factory is shared; each call to create only asks it for a new builder.
	 */
	private static final DocumentBuilderFactory BUILDER_FACTORY = DocumentBuilderFactory.newInstance();
	private static final String[] PATH_NS_GET = { "annotation", "appinfo" };
	private static final String NODE_CUSTOM_EDITOR = "custom-editor";
	private static final String NODE_TOOL_TIP = "help-text";
	private static final String NODE_DOCUMENTATION = "doc";
	private static final String NODE_DEFAULT_VALUE = "default-value";
	private static final String NODE_ICON_NAME = "icon";

	/**
	 * The actual XML document (appinfo tag) that is played on to support all
	 * these getters.
	 */
	protected Element customData;

	/**
	 * Creates the custom data from the given annotation, filtering out the
	 * appinfo element.
	 *
	 * @param schemaElemAnn
	 *            the xsd annotation, may be null
	 *
	 * @return the custom data, never null.
	 */
	public static SchemaCustomData create(XSAnnotation schemaElemAnn) {
		// 1. Always return non-null element !

		// 1.1 Create temporary document that holds the sandbox
		DocumentBuilder builder;
		try {
			builder = BUILDER_FACTORY.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			// The default parser configuration is expected to always be available, so a failure
			// here is treated as an internal error, not a checked one.
			throw new AssertionError("Unable to create document builder factory - internal error");
		}
		// Every call gets its own document, so no two custom-data objects share nodes.
		Document doc = builder.newDocument();

		// 2. Prepare the schemaElemAnn
		SchemaCustomData result = null;
		// With a null annotation this block is skipped and the empty placeholder below is used.
		if (schemaElemAnn != null) {
			// 2.1 create sandbox for convertion
			Element root = doc.createElement("ROOT");
			doc.appendChild(root);

			// 2.2 copy Annotation to sanbox
			schemaElemAnn.writeAnnotation(root, XSAnnotation.W3C_DOM_ELEMENT);

			// 2.3 try to get element in sandbox
			Element appInfo = UtilDOM.getFirstNodeNS(root, PATH_NS_GET);
			// If there is no appinfo, the whole copied annotation under ROOT is searched by the
			// getters instead.
			if (appInfo != null) {
				// 2.3.1 found target node, create decorator
				result = new SchemaCustomData(appInfo);
			} else {
				// 2.3.2 not found, use whole sandbox for schema data.
				result = new SchemaCustomData(root);
			}
		}

		// result is null only when no annotation was given.
		if (result == null) {
			// 2.4 there was no annotation, create empty annotation structure
			Element dummy = doc.createElement("no-custom-data");
			// The placeholder has no children, so every getter on it returns null.
			doc.appendChild(dummy);
			result = new SchemaCustomData(dummy);
		}

		// 3. finally: use present appinfo element or empty annotation
		return result;
	}

	/**
	 * Standard constructor for default usage.
	 *
	 * @param root
	 */
	protected SchemaCustomData(Element root) {
		customData = root;
	}

	/**
	 * Method getXML.
	 *
	 * @return Element
	 */
	public Element getXML() {
		return customData;
	}

	/**
	 * Method getEditor.
	 *
	 * @return Element
	 */
	public Element getEditor() {
		return UtilDOM.getFirstChildElement(customData, NODE_CUSTOM_EDITOR);
	}

	/**
	 * Method getEditorType.
	 *
	 * @return String
	 */
	public String getEditorType() {
		Element elem = getEditor();
		// This returns null when there is no custom-editor element.
		if (elem != null) {
			return UtilDOM.getNodeAttrValue(elem, "type");
		}
		return null;
	}

	/**
	 * Method getElementValue.
	 *
	 * @param elementName
	 * @return String
	 */
	public String getElementValue(String elementName) {
		// Only the first child with this name is read. The result is null when there is none.
		Element elem = UtilDOM.getFirstChildElement(customData, elementName);
		if (elem != null) {
			return UtilDOM.getNodeValue(elem);
		}
		return null;
	}

	/**
	 * Method getElement.
	 *
	 * @param elementName
	 * @return Element
	 */
	public Element getElement(String elementName) {
		return UtilDOM.getFirstChildElement(customData, elementName);
	}

	/**
	 * Method getToolTip.
	 *
	 * @return String
	 */
	public String getToolTip() {
		return getElementValue(NODE_TOOL_TIP);
	}

	/**
	 * Method getDocumentation.
	 *
	 * @return String
	 */
	public String getDocumentation() {
		return getElementValue(NODE_DOCUMENTATION);
	}

	/**
	 * Method getIconName.
	 *
	 * @return String
	 */
	public String getIconName() {
		return getElementValue(NODE_ICON_NAME);
	}

	/**
	 * Method getDefaultValue.
	 *
	 * @return String
	 */
	public String getDefaultValue() {
		return getElementValue(NODE_DEFAULT_VALUE);
	}
}
