package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.AttributeLocation;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;
import cern.fesa.tools.common.core.validation.ValidationError;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DataFieldAttrConstr extends SchemaConstraintSkel {
	public static final SchemaConstraintFactory FACTORY = new DataFieldAttrConstr();
	private static final Logger log = Logger.getLogger(DataFieldAttrConstr.class);

	/**
	 * Each row is a forbidden {multiplexing-criterion, persistency} pair, and values are compared
	 * exactly, so USER with PERSISTENT passes while USER_PARTIALLY with PERSISTENT fails.
	 */
	private static final String[][] VAL_FORBIDDEN_VALUES = { { "USER_PARTIALLY", "FINAL" }, { "USER_PARTIALLY", "PERSISTENT" }, {
			"USER", "FINAL" } };

	private static final Pattern LOCATION_PATTERN = Pattern.compile(UtilDOM
			.xpathToRegex("/equipment-model/data/*/field"));

	private static final String ATTR_MULTIPLEXING = "multiplexing-criterion";
	private static final String ATTR_PERSISTENCY = "persistency";

	private static final String ERROR_MESSAGE = "This combination of multiplexing-criterion and persistency is forbidden ";

	/**
	 * Null in the FACTORY instance; it is set only on instances built by createElementConstraints,
	 * which are the ones that validate documents.
	 */
	private final ElementWrapper dataField;

	protected DataFieldAttrConstr() {
		this.dataField = null;
	}

	protected DataFieldAttrConstr(ElementWrapper dataFieldElement) {
		this.dataField = dataFieldElement;
	}

	/**
	 * No attribute-level constraints are made here, because the check needs both attributes of one
	 * field together and is therefore bound to the element.
	 */
	public void createAttributeConstraints(ElementLocation elemLocation, AttributeWrapper attribute, SchemaParser schema,
			List constraints) {
		// do nothing
	}

	private boolean isApplicableForElement(ElementLocation elemLocation, SchemaParser schema) {
		if (LOCATION_PATTERN.matcher(elemLocation.getQualifiedName()).matches()) {
			AttributeWrapper multiplexingAttr = schema.getAttribute(new AttributeLocation(elemLocation.getRootPath(),
					elemLocation.getElementName(), ATTR_MULTIPLEXING));
			AttributeWrapper persistencyAttr = schema.getAttribute(new AttributeLocation(elemLocation.getRootPath(),
					elemLocation.getElementName(), ATTR_PERSISTENCY));

			// Both attributes must be declared in the schema, otherwise the pair can never be
			// compared, so the constraint is skipped with an info message.
			if (multiplexingAttr != null && persistencyAttr != null) {
				return true;
			}
				log.info(elemLocation + " is a data-field but doesn't have " + ATTR_MULTIPLEXING + " or " + ATTR_PERSISTENCY
						+ " attribute. This constraint will not be applied");
			return false;
		} else {
			return false;
		}
	}

	public void createElementConstraints(ElementWrapper element, SchemaParser schema, List constraints) {
		if (!isApplicableForElement(element.getLocation(), schema)) {
			return;
		}
		DataFieldAttrConstr constr = new DataFieldAttrConstr(element);
		constraints.add(constr);
	}
	
	public boolean isStdSchemaConstraint() {
		return false;
	}

	private void validateMainNode(Element node, List errors) {
		String multiplexing = node.getAttribute(ATTR_MULTIPLEXING);
		String persistency = node.getAttribute(ATTR_PERSISTENCY);

		if (multiplexing != null && persistency != null) {
			// Example: multiplexing USER with persistency FINAL matches the third row and adds the
			// error ending in [USER, FINAL].
			for (int i = 0; i < VAL_FORBIDDEN_VALUES.length; i++) {
				if (multiplexing.equals(VAL_FORBIDDEN_VALUES[i][0]) && persistency.equals(VAL_FORBIDDEN_VALUES[i][1])) {
					errors.add(new ValidationError(ERROR_MESSAGE + "[" + multiplexing + ", " + persistency + "]", getErrorSeverity(),
							node));
				}
			}
		}
	}

	protected void validateDocument(Document doc, List errors, int maxErrors) {
		Iterator it = dataField.getNodes(doc).iterator();

		// The limit is checked before each node, so the loop stops as soon as earlier constraints
		// or this one have filled the error list.
		while (errors.size() < maxErrors && it.hasNext()) {
			Element node = (Element) it.next();
			validateMainNode(node, errors);
		}
	}
}
