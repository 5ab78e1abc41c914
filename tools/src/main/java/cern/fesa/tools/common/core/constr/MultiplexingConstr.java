/*
 * Checks that the multiplexing criteria declared on an interface property match the multiplexing
 * of the data and state fields it references. Each public factory covers one property element name
 * under /equipment-model/interface and lists the (path, attribute) pairs whose values name
 * referenced fields. A factory adds a new instance bound to each matching property element.
 * Validation gathers all named fields of the document once, then compares each property node's own
 * criteria set with the set derived from its fields, recording one error per mismatching property.
 */
package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;
import cern.fesa.tools.common.core.validation.ValidationError;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class MultiplexingConstr extends SchemaConstraintSkel {
	/**
	 * Each PathToAttr gives the child path under the property and the attribute holding a field
	 * name. Factories differ in which reference items they read and, for data-field-ref-item, in
	 * whether the name sits in name or field-name-ref.
	 */
	public static final SchemaConstraintFactory FACTORY_ALARM_PROP = new MultiplexingConstr("alarm-property",
			new PathToAttr[] { new PathToAttr(new String[] { "simple", "fault-field-ref-item" }, "fault-field-name-ref"),
					new PathToAttr(new String[] { "simple", "data-field-ref-item" }, "field-name-ref") });
	public static final SchemaConstraintFactory FACTORY_SETTING_PROP = new MultiplexingConstr("std-setting-property",
			new PathToAttr[] { new PathToAttr(new String[] { "simple", "data-field-ref-item" }, "name"),
					new PathToAttr(new String[] { "simple", "data-field-role-item" }, "field-name-ref"),
					new PathToAttr(new String[] { "simple", "data-field-bit-ref-item" }, "field-name-ref"),
					new PathToAttr(new String[] { "simple", "state-field-role-item" }, "field-name-ref"),
					new PathToAttr(new String[] { "simple", "state-field-ref-item" }, "name") });
	public static final SchemaConstraintFactory FACTORY_ACQUISISION_PROP = new MultiplexingConstr("std-acquisition-property",
			new PathToAttr[] { new PathToAttr(new String[] { "simple", "data-field-ref-item" }, "name"),
					new PathToAttr(new String[] { "simple", "data-field-role-item" }, "field-name-ref"),
					new PathToAttr(new String[] { "simple", "data-field-bit-ref-item" }, "field-name-ref"),
					new PathToAttr(new String[] { "simple", "state-field-role-item" }, "field-name-ref"),
					new PathToAttr(new String[] { "simple", "state-field-ref-item" }, "name") });
	public static final SchemaConstraintFactory FACTORY_RESET_PROP = new MultiplexingConstr("std-reset-property",
			new PathToAttr[] { new PathToAttr(new String[] { "simple", "data-field-ref-item" }, "name"),
					new PathToAttr(new String[] { "simple", "data-field-role-item" }, "field-name-ref"),
					new PathToAttr(new String[] { "simple", "data-field-bit-ref-item" }, "field-name-ref"),
					new PathToAttr(new String[] { "simple", "state-field-role-item" }, "field-name-ref") });
	public static final SchemaConstraintFactory FACTORY_STATUS_PROP = new MultiplexingConstr("std-status-property",
			new PathToAttr[] { new PathToAttr(new String[] { "simple", "state-field-ref-item" }, "name"),
					new PathToAttr(new String[] { "simple", "state-field-role-item" }, "field-name-ref"),
					new PathToAttr(new String[] { "simple", "data-field-ref-item" }, "name"),
					new PathToAttr(new String[] { "simple", "data-field-role-item" }, "field-name-ref") });
	public static final SchemaConstraintFactory FACTORY_PROP =
			new MultiplexingConstr(
					"property",
					new PathToAttr[] {
							new PathToAttr(new String[] { "simple", "data-field-ref-item" }, "field-name-ref"),
							new PathToAttr(new String[] { "simple", "data-field-role-item" }, "field-name-ref"),
							new PathToAttr(new String[] { "simple", "data-field-bit-ref-item" }, "field-name-ref"),
							new PathToAttr(new String[] { "simple", "state-field-role-item" }, "field-name-ref"),
							new PathToAttr(new String[] { "simple", "state-field-ref-item" }, "name") });

	/**
	 * Path for UtilDOM.getNodes over the data section; getAllFields then keeps only the elements
	 * that carry a name.
	 */
	private static final String[] PATH_FIELD = { "equipment-model", "data", null, null };
	private static final String ATTR_FIELD_NAME = "name";
	private static final String ATTR_FIELD_MULTIPLEXING = "multiplexing-criterion";
	private static final String ELEM_GLOBAL_DATA = "global-data";

	private static final String VAL_MULTIPLEXING_NONE = "NONE";
	private static final String VAL_MULTIPLEXING_USER_PARTIALLY = "USER_PARTIALLY";
	private static final String VAL_MULTIPLEXING_USER = "USER";

	private static final String[] PATH_PROP_MULTIPLEXING = { "multiplexing-criterion" };
	private static final String ATTR_PROP_MULTIPLEXING = "value";

	private static final String ERROR_MESSAGE = "Multiplexing criterion for property and related fields doesn't match. ";

	/**
	 * Set only on the factory instances and used to match schema elements; bound instances use
	 * propertyElement instead.
	 */
	private final ElementLocation propertyLocation;
	private final PathToAttr[] fieldRefs;
	private final ElementWrapper propertyElement;

	/**
	 * Factory constructor: the property is located by name directly under
	 * /equipment-model/interface.
	 */
	protected MultiplexingConstr(String propertyNodeName, PathToAttr[] fieldRefs) {
		propertyLocation = new ElementLocation("/equipment-model/interface", propertyNodeName);
		this.fieldRefs = fieldRefs;
		this.propertyElement = null;
	}

	protected MultiplexingConstr(ElementWrapper interfacePropertyElement, PathToAttr[] fieldRefs) {
		this.propertyLocation = null;
		this.fieldRefs = fieldRefs;
		this.propertyElement = interfacePropertyElement;
	}

	private boolean isApplicableForElement(ElementLocation elemLocation) {
		// The location must match exactly, so each factory reacts only to its own property element
		// name.
		if (propertyLocation.equals(elemLocation)) {
			return true;
		}
		return false;
	}

	public void createElementConstraints(ElementWrapper element, SchemaParser schema, List constraints) {
		if (!isApplicableForElement(element.getLocation())) {
			return;
		}
		// The bound instance keeps the factory's reference paths and the schema element whose
		// nodes it validates.
		MultiplexingConstr constr = new MultiplexingConstr(element, fieldRefs);
		constraints.add(constr);
	}

	public void createAttributeConstraints(ElementLocation elemLocation, AttributeWrapper attribute, SchemaParser schema,
			List constraints) {
	}

	public boolean isStdSchemaConstraint() {
		return false;
	}

	/**
	 * All reference paths add into one set, so a field named by several items counts once.
	 */
	private Set getReferedFields(Element propertyNode) {
		Set result = new HashSet();
		for (int i = 0; i < fieldRefs.length; i++) {
			UtilDOM.getAttributeValues(propertyNode, fieldRefs[i].path, fieldRefs[i].attrName, result);
		}
		return result;
	}

	/**
	 * A property can list several criteria; each value attribute of its multiplexing-criterion
	 * children joins the set.
	 */
	private Set getPropertyMultiplexing(Element propertyNode) {
		Set result = new HashSet();
		UtilDOM.getAttributeValues(propertyNode, PATH_PROP_MULTIPLEXING, ATTR_PROP_MULTIPLEXING, result);
		return result;
	}

	private Set getFieldMultiplexing(List allFields, Set fieldNames) {
		Set result = new HashSet();
		Iterator it = allFields.iterator();
		while (it.hasNext()) {
			Element fieldElement = (Element) it.next();

			String fieldName = UtilDOM.getNodeAttrValue(fieldElement, ATTR_FIELD_NAME);
			if (fieldName != null && fieldNames.contains(fieldName)) {
				String fieldMulti = null;
				// fields of global-data are never multiplexed
				if (ELEM_GLOBAL_DATA.equals(fieldElement.getParentNode().getNodeName())) {
					fieldMulti = VAL_MULTIPLEXING_NONE;
				} else {
					fieldMulti = UtilDOM.getNodeAttrValue(fieldElement, ATTR_FIELD_MULTIPLEXING);
				}

				// USER_PARTIALLY is folded into USER so that a USER property matches partially
				// multiplexed fields; for example, fields USER_PARTIALLY and NONE yield {USER,
				// NONE}.
				if (VAL_MULTIPLEXING_USER_PARTIALLY.equals(fieldMulti)) {
					fieldMulti = VAL_MULTIPLEXING_USER;
				}

				// A non-global field without the attribute adds nothing to the set.
				if (fieldMulti != null) {
					result.add(fieldMulti);
				}

			}
		}

		return result;
	}

	private List getAllFields(Document doc) {
		List all = UtilDOM.getNodes(doc, PATH_FIELD);
		List result = new ArrayList(all.size());
		Iterator it = all.iterator();
		while (it.hasNext()) {
			Node node = (Node) it.next();
			// Non-element nodes and elements without a name can never be referenced, so they are
			// dropped here once rather than for every property.
			if (node.getNodeType() == Node.ELEMENT_NODE && UtilDOM.getNodeAttrValue(node, ATTR_FIELD_NAME) != null) {
				result.add(node);
			}

		}
		return result;
	}

	private void validateMainNode(Element node, List allFields, List errors) {
		Set referedFields = getReferedFields(node);
		// A property that references no fields is not checked, even if it declares criteria.
		if (referedFields.isEmpty()) {
			return;
		}

		Set propertyMultiplexing = getPropertyMultiplexing(node);

		Set fieldMultiplexing = getFieldMultiplexing(allFields, referedFields);

		// Set equality ignores counts: three USER fields and one USER criterion match.
		if (propertyMultiplexing.equals(fieldMultiplexing)) {
			return;
		}

		// The two one-way differences show which side has extra criteria.
		Set propertyMore = new HashSet(propertyMultiplexing);
		Set fieldMore = new HashSet(fieldMultiplexing);
		propertyMore.removeAll(fieldMultiplexing);
		fieldMore.removeAll(propertyMultiplexing);

		StringBuffer message = new StringBuffer(ERROR_MESSAGE);

		// Missing values (present in fields but not on the property) take priority; unmatched
		// values are listed only when none are missing. Example: property {USER} with fields
		// {USER, NONE} gives 'Missing values: NONE,'.
		if (!fieldMore.isEmpty()) {
			message.append("Missing values: ");
			Iterator it = fieldMore.iterator();
			while (it.hasNext()) {
				message.append(it.next());
				message.append(",");
			}
		} else if (!propertyMore.isEmpty()) {
			message.append("Unmatched values: ");
			Iterator it = propertyMore.iterator();
			while (it.hasNext()) {
				message.append(it.next());
				message.append(",");
			}
		}

		errors.add(new ValidationError(message.toString(), getErrorSeverity(), node));
	}

	protected void validateDocument(Document doc, List errors, int maxErrors) {
		// Fields are collected once per document and reused for every property node.
		List allFields = getAllFields(doc);
		Iterator it = propertyElement.getNodes(doc).iterator();

		// The limit is checked before each property, so validation stops once maxErrors errors
		// have accumulated.
		while (errors.size() < maxErrors && it.hasNext()) {
			Element node = (Element) it.next();
			validateMainNode(node, allFields, errors);
		}
	}
}
