/*
 * Checks that a node's value is one of the values enumerated in its schema type. createConstraint
 * copies and sorts the enumeration, and the bound instance prebuilds an error message listing
 * those values.
 */
package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.SchemaElementWrapper;
import cern.fesa.tools.common.core.validation.ValidationError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.xerces.xs.StringList;
import org.w3c.dom.Node;

public class EnumValueConstr extends SimpleStdConstraintSkel {
	public static final SchemaConstraintFactory FACTORY = new EnumValueConstr();

	private static final String ERROR_MESSAGE = "The only acceptable values are ";

	private final List enumValues;
	private final String errorMessage;

	protected EnumValueConstr() {
		this.enumValues = null;
		this.errorMessage = null;
	}

	protected EnumValueConstr(SchemaElementWrapper element, List values) {
		super(element);
		this.enumValues = values;

		// Built once per constraint, so every failing node reuses the same text; for example,
		// values B and A give a message listing A, then B.
		StringBuffer sb = new StringBuffer(ERROR_MESSAGE);
		Iterator it = values.iterator();
		while (it.hasNext()) {
			String v = (String) it.next();
			sb.append(v);
			sb.append(", ");
		}
		errorMessage = sb.toString();
	}

	protected boolean isApplicable(SchemaElementWrapper element) {
		if (element.isEnumerated() && element.getEnumeration() != null) {
			return true;
		}
		return false;
	}

	protected void createConstraint(SchemaElementWrapper element, List constraints) {
		StringList sl = element.getEnumeration();
		int slSize = sl.getLength();
		List values = new ArrayList(slSize);
		for (int i = 0; i < slSize; i++) {
			values.add(sl.item(i));
		}
		// Sorting only orders the message; contains() does not depend on order.
		Collections.sort(values);
		EnumValueConstr constr = new EnumValueConstr(element, values);
		constraints.add(constr);
	}

	protected void validateMainNode(Node node, List errors) {
		String nodeValue = UtilDOM.getNodeValue(node);
		// A missing value counts as not in the enumeration and gets the same message.
		if (nodeValue == null || !enumValues.contains(nodeValue)) {
			errors.add(new ValidationError(errorMessage, getErrorSeverity(), node));
		}
	}
}
