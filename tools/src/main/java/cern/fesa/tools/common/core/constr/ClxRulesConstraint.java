/*
 * Runs a CLX validator over a whole document, with subclasses choosing the error level set to
 * request and the severity to attach. validateDocument turns each CLX error into a ValidationError
 * placed at the error's cause node, while isDocumentValid gives only a yes/no answer. Both log
 * validator exceptions instead of throwing them.
 */
package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.Config;
import cern.fesa.tools.common.core.validation.ValidationError;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xdv.clx.base.ClxValidator;
import org.xdv.common.XdvErrorLevelSet;
import org.xdv.common.XdvValidationError;
import org.xdv.common.XdvValidationException;

/**
 * Constraint validating documents with CLX rules. Subclasses select the
 * error level set that is reported and its severity.
 */
public abstract class ClxRulesConstraint implements SchemaConstraint {
	
	private Config config;

	private static final Logger log = Logger.getLogger(ClxRulesConstraint.class);

	protected final ClxValidator clxValidator;

	protected ClxRulesConstraint(ClxValidator clxValidator, Config config) {
		this.config = config;
		this.clxValidator = clxValidator;
	}

	protected abstract XdvErrorLevelSet getXdvErrorSet();

	@Override
	public boolean isStdSchemaConstraint() {
		return false;
	}

	@Override
	public void validateDocument(Document doc, List errors) {
		Collection clxErrors = null;
		try {
			clxErrors = clxValidator.validateDeep(doc, getXdvErrorSet());
		} catch (XdvValidationException e) {
			log.error("Unable to perform CLX deep validation: " + e.getMessage(), e);
			// On failure no errors are added, so a broken rules run contributes nothing to the
			// report.
			return;
		}
		for (Iterator i = clxErrors.iterator(); i.hasNext();) {
			XdvValidationError e = (XdvValidationError) i.next();
			ValidationError error = new ValidationError(e.getMessage(),
					getErrorSeverity(), (Node) e.getCause());
			errors.add(error);
		}
	}
	
	@Override
	public boolean isDocumentValid(Document doc) {
		try {
			return clxValidator.validate(doc, getXdvErrorSet());
		} catch (XdvValidationException e) {
			log.error("Unable to perform CLX simple validation: " + e.getMessage(), e);
			// A failed run counts as invalid here, whereas validateDocument adds no errors for the
			// same failure.
			return false;
		}
	}
}
