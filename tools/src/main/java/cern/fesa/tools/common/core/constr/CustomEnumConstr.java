/*
 * Checks that values of schema attributes or elements whose custom editor type is "enum" lie in an
 * allowed set. The FACTORY instance only creates constraints; each bound instance reads its
 * editor's item children when built, keeping literal value attributes and xpath/format pairs, plus
 * an error message taken from an error-message child or composed from those items. At validation
 * the allowed set is the literals joined with the formatted results of each XPath query on the
 * document. Every node whose value is missing or outside that set is reported, up to maxErrors.
 */
package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.FTInternalException;
import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;
import cern.fesa.tools.common.core.validation.ValidationError;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Constraint enabling using custom enumeration
 */
public class CustomEnumConstr extends SchemaConstraintSkel {

	/**
	 * Factory instance: all fields are null, so it must not be used to validate.
	 */
	public static final SchemaConstraintFactory FACTORY = new CustomEnumConstr();

	private static final Logger log = Logger.getLogger(CustomEnumConstr.class);

	private static final String[] PATH_ITEMS = { "item" };

	private static final String ATTR_VALUE = "value";
	
	private static final String ATTR_XPATH = "xpath";
	
	private static final String ATTR_XPATH_FORMAT = "format";

	protected final SchemaElementWrapper schemaElem;

	protected final Collection enumValues;
	
	/**
	 * Two-element arrays {xpath, format} from item attributes; format may be null when the item
	 * has none.
	 */
	protected final Collection xpathQueries;
	
	protected final String errorMsg;

	protected CustomEnumConstr() {
		this.schemaElem = null;
		this.enumValues = null;
		this.xpathQueries = null;
		this.errorMsg = null;
	}

	protected CustomEnumConstr(SchemaElementWrapper schemaElement) {
		this.schemaElem = schemaElement;
		this.enumValues = new HashSet();
		this.xpathQueries = new ArrayList();
		Element editor = schemaElement.getCustomData().getEditor();
		List items = UtilDOM.getNodes(editor, PATH_ITEMS);
		for (Iterator i = items.iterator(); i.hasNext();) {
			Element item = (Element) i.next();
			String xpath = UtilDOM.getNodeAttrValue(item, ATTR_XPATH);
			String format = UtilDOM.getNodeAttrValue(item, ATTR_XPATH_FORMAT);
			String value = UtilDOM.getNodeAttrValue(item, ATTR_VALUE);
			// When an item has both attributes, xpath wins and the value is ignored.
			if (xpath != null) {
				xpathQueries.add(new String[] { xpath, format });
			} else if (value != null) {
				enumValues.add(value);
			} else {
				// Items with neither attribute are logged and skipped; the constraint is still
				// created.
				log.error("Custom-editor for '" + schemaElement.getLocation()
						+ "' is invalid - no attr 'value' or 'xpath' attr");
			}
		}
		// Only the first error-message child is used; without one the message is composed from the
		// items.
		Element errorElem = UtilDOM.getFirstChildElement(editor, "error-message");
		if (errorElem != null) {
			this.errorMsg = UtilDOM.getNodeValue(errorElem);
		}else{
			this.errorMsg = getErrorMessage();
		}
	}

	private String getErrorMessage() {
		StringBuffer sb = new StringBuffer();
		if (!xpathQueries.isEmpty()) {
			sb.append("It must be a reference to ");
			for (Iterator i = xpathQueries.iterator(); i.hasNext();) {
				String xpath[] = (String[]) i.next();
				sb.append(xpath[0]);
				if (i.hasNext())
					sb.append("|");
			}
		}
		if (!enumValues.isEmpty()) {
			if (sb.length() == 0) {
				sb.append("Value must come from enumeration");
			} else {
				sb.append(" or value must come from enumeration");
			}
		}
		if (sb.length() == 0)
			sb.append("Value must come from enumeration");
		return sb.toString();
	}

	private void createConstraint(SchemaElementWrapper wrapper, List constraints) {
		// Other editor types produce no constraint.
		if (!"enum".equals(wrapper.getCustomData().getEditorType())) {
			return;
		}
		CustomEnumConstr constr = new CustomEnumConstr(wrapper);
		constraints.add(constr);
	}

	@Override
	public void createAttributeConstraints(ElementLocation elemLocation,
			AttributeWrapper attribute, SchemaParser schema, List constraints) {
		createConstraint(attribute, constraints);
	}

	@Override
	public void createElementConstraints(ElementWrapper element, SchemaParser schema,
			List constraints) {
		createConstraint(element, constraints);
	}

	@Override
	public boolean isStdSchemaConstraint() {
		return false;
	}

	/**
	 * Recomputed on each validation so XPath-derived values follow the current document; a failing
	 * query is logged and only its values are left out.
	 */
	protected Set getValidNodeValues(Document doc) {
		Set result = new HashSet();
		result.addAll(enumValues);
		for (Iterator i = xpathQueries.iterator(); i.hasNext();) {
			String xpath[] = (String[]) i.next();
			try {
				result.addAll(UtilDOM.getXpathFormat(doc, xpath[0], xpath[1]));
			} catch (FTInternalException e) {
				log.error("Error while executing xpath-query='" + xpath[0] + "'", e);
			}
		}
		return result;
	}

	private void validateMainNode(Node node, Set validValues, List errors) {
		String nodeValue = UtilDOM.getNodeValue(node);
		// A node with no value is reported as well, not skipped.
		if (nodeValue == null || !validValues.contains(nodeValue)) {
			errors
					.add(new ValidationError(errorMsg, getErrorSeverity(), node));
		}
	}

	@Override
	protected void validateDocument(Document doc, List errors, int maxErrors) {
		Set values = getValidNodeValues(doc);
		// The error count is checked before each node, so checking stops once the shared list
		// reaches maxErrors.
		for (Iterator i = schemaElem.getNodes(doc).iterator(); errors.size() < maxErrors
				&& i.hasNext();) {
			Node n = (Node) i.next();
			validateMainNode(n, values, errors);
		}
	}
}
