/*
 * Checks that a node's value equals the fixed value its schema declares. createConstraint binds
 * the schema's constraint value to a new instance, and validateMainNode compares each node against
 * it.
 */
package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.SchemaElementWrapper;
import cern.fesa.tools.common.core.validation.ValidationError;

import java.util.List;

import org.w3c.dom.Node;

public class FixedValueConstr extends SimpleStdConstraintSkel {
	public static final SchemaConstraintFactory FACTORY = new FixedValueConstr();

	private static final String ERROR_MESSAGE_NULL = "Value is defined as fixed but is null";
	private static final String ERROR_MESSAGE = "Value is fixed, the only acceptable value is ";

	private final String fixedValue;

	protected FixedValueConstr() {
		this.fixedValue = null;
	}

	protected FixedValueConstr(SchemaElementWrapper element, String value) {
		super(element);
		this.fixedValue = value;
	}

	protected boolean isApplicable(SchemaElementWrapper element) {
		// Elements marked fixed but without a constraint value get no constraint, so fixedValue is
		// never null in a bound instance.
		if (element.isFixed() && element.getConstarintValue() != null) {
			return true;
		} else {
			return false;
		}
	}

	protected void createConstraint(SchemaElementWrapper element, List constraints) {
		FixedValueConstr constr = new FixedValueConstr(element, element.getConstarintValue());
		constraints.add(constr);
	}

	protected void validateMainNode(Node node, List errors) {
		String nodeValue = UtilDOM.getNodeValue(node);
		if (nodeValue == null) {
			errors.add(new ValidationError(ERROR_MESSAGE_NULL, getErrorSeverity(), node));
		} else if (!nodeValue.equals(this.fixedValue)) {
			errors.add(new ValidationError(ERROR_MESSAGE + "'" + fixedValue + "'", getErrorSeverity(), node));
		}
	}
}
