/*
 * Binds a CLX validator to the warning level set and reports its violations with warning severity;
 * ClxRulesFactory always creates it together with the error variant.
 */
package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.Config;
import cern.fesa.tools.common.core.validation.ValidationError;

import org.xdv.clx.base.ClxValidator;
import org.xdv.common.XdvErrorLevelSet;

/**
 * Clx rules constraint reporting rule violations of warning level.
 */
public class ClxRulesConstraintWarning extends ClxRulesConstraint {

	public ClxRulesConstraintWarning(ClxValidator clxValidator, Config config) {
		super(clxValidator, config);
	}

	@Override
	protected XdvErrorLevelSet getXdvErrorSet() {
		// Paired with SEVERITY_WARNING below so the requested level and reported severity agree.
		return XdvErrorLevelSet.WARNING;
	}

	@Override
	public short getErrorSeverity() {
		return ValidationError.SEVERITY_WARNING;
	}
}
