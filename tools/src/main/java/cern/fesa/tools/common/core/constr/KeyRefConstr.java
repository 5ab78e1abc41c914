/*
 * Checks that attributes declared as key references hold a value found among the keys an XPath
 * selects. createAttributeConstraints binds each attribute whose key selector has a selection path
 * to a new instance holding that path; elements with a key selector are only logged.
 * validateDocument evaluates the XPath once per document into a set of valid values, then tests
 * each referencing attribute against it, up to maxErrors.
 */
package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;
import cern.fesa.tools.common.core.validation.ValidationError;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class KeyRefConstr extends SchemaConstraintSkel {
	public static final SchemaConstraintFactory FACTORY = new KeyRefConstr();
	private static final Logger log = Logger.getLogger(KeyRefConstr.class);

	private static final String ERROR_MESSAGE = "It must be a reference to ";

	private final AttributeWrapper refAttribute;

	/**
	 * XPath taken from the key selector; it is evaluated against the whole document and also
	 * quoted in error messages.
	 */
	private final String xpathToKeys;

	protected KeyRefConstr() {
		this.refAttribute = null;
		this.xpathToKeys = null;
	}

	protected KeyRefConstr(AttributeWrapper ref, String xpath) {
		this.refAttribute = ref;
		this.xpathToKeys = xpath;
	}

	private boolean isApplicableForAttribute(AttributeWrapper attribute) {
		if (attribute.getKeySelector() != null && attribute.getKeySelector().getSelectionPath() != null) {
			return true;
		} else {
			return false;
		}
	}

	public void createAttributeConstraints(ElementLocation elemLocation, AttributeWrapper attribute, SchemaParser schema,
			List constraints) {
		if (!isApplicableForAttribute(attribute)) {
			return;
		}
		KeyRefConstr constr = new KeyRefConstr(attribute, attribute.getKeySelector().getSelectionPath());
		constraints.add(constr);
	}

	public void createElementConstraints(ElementWrapper element, SchemaParser schema, List constraints) {
		if (element.getKeySelector() != null) {
			log.error(element.getLocation()+" is not an attribute but has a "
					+ "keySelector. Contraint may not be checked correctly");
		}
	}

	public boolean isStdSchemaConstraint() {
		return true;
	}

	private Set getValidNodeValues(Document doc) {
		try {
			// Duplicates among the key nodes collapse in the set, since only membership matters.
			NodeList keyNodes = XPathAPI.selectNodeList(doc, xpathToKeys);
			int keyNodesSize = keyNodes.getLength();
			Set result = new HashSet(keyNodesSize);
			for (int i = 0; i < keyNodesSize; i++) {
				result.add(UtilDOM.getNodeValue(keyNodes.item(i)));
			}
			return result;
		} catch (TransformerException te) {
			log.error("Could not get key value. Error while executing xPath="+xpathToKeys, te);
		}
		// After an XPath failure the set is empty, so every referencing attribute in the document
		// is reported.
		return new HashSet(0);
	}

	private void validateMainNode(Attr node, Set validValues, List errors) {
		String nodeValue = UtilDOM.getNodeValue(node);
		// A missing value is never a valid reference; for example, keys {a, b} accept 'a' but
		// report 'c'.
		if (nodeValue == null || !validValues.contains(nodeValue)) {
			errors.add(new ValidationError(ERROR_MESSAGE + xpathToKeys, getErrorSeverity(), node));
		}
	}

	protected void validateDocument(Document doc, List errors, int maxErrors) {
		// The key set is built once here and shared by all attribute checks in the loop.
		Set values = getValidNodeValues(doc);
		Iterator it = refAttribute.getNodes(doc).iterator();
		while (errors.size() < maxErrors && it.hasNext()) {
			Attr attr = (Attr) it.next();
			validateMainNode(attr, values, errors);
		}
	}

}
