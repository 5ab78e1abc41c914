/*
 * Binds a CLX validator to the error level set and reports its violations with error severity;
 * ClxRulesFactory always creates it together with the warning variant.
 */
package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.Config;
import cern.fesa.tools.common.core.validation.ValidationError;

import org.xdv.clx.base.ClxValidator;
import org.xdv.common.XdvErrorLevelSet;

/**
 * Clx rules constraint reporting rule violations of error level.
 */
public class ClxRulesConstraintError extends ClxRulesConstraint {

	public ClxRulesConstraintError(ClxValidator clxValidator, Config config) {
		super(clxValidator, config);
	}

	@Override
	protected XdvErrorLevelSet getXdvErrorSet() {
		// Paired with SEVERITY_ERROR below so the requested level and reported severity agree.
		return XdvErrorLevelSet.ERROR;
	}

	@Override
	public short getErrorSeverity() {
		return ValidationError.SEVERITY_ERROR;
	}
}
