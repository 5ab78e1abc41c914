/*
 * Enforces that at most one class of a FEC configuration uses the shared-server-unsplit deployment
 * option. The FACTORY instance matches only the /FEC-fesa-configuration root element and adds a
 * fresh instance for it. Validation then scans the nodes selected by PATH_CLASS and reports every
 * offending class, not just the extra ones.
 */
package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;
import cern.fesa.tools.common.core.validation.ValidationError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DeployOneServerUnsplit extends SchemaConstraintSkel {
	public static final SchemaConstraintFactory FACTORY = new DeployOneServerUnsplit();

	private static final String ATTR_DEPLOYMENT_OPTION = "deployment-option";
	private static final String VAL_SERVER_UNSPLIT = "shared-server-unsplit";

	private static final Pattern LOCATION_PATTERN = Pattern.compile(UtilDOM
			.xpathToRegex("/FEC-fesa-configuration"));

	private static final String[] PATH_CLASS = { "FEC-fesa-configuration", null };
	private static final String ERROR_MESSAGE = "Only one class per FEC can be deployed as <b>" + VAL_SERVER_UNSPLIT+"</b>";

	protected DeployOneServerUnsplit() {
		// do nothing
	}

	public void createAttributeConstraints(ElementLocation elemLocation, AttributeWrapper attribute, SchemaParser schema,
			List constraints) {
		// do nothing
	}

	/**
	 * Only the configuration root qualifies; the check itself covers the whole document.
	 */
	private boolean isApplicableForElement(ElementLocation elemLocation) {
		if (LOCATION_PATTERN.matcher(elemLocation.getQualifiedName()).matches()) {
			return true;
		} else {
			return false;
		}
	}

	public void createElementConstraints(ElementWrapper element, SchemaParser schema, List constraints) {
		if (!isApplicableForElement(element.getLocation())) {
			return;
		}
		// The instance carries no per-element state, so a plain new instance is enough.
		DeployOneServerUnsplit constr = new DeployOneServerUnsplit();
		constraints.add(constr);
	}

	public boolean isStdSchemaConstraint() {
		return false;
	}

	protected void validateDocument(Document doc, List errors, int maxErrors) {
		List fesaClasses = UtilDOM.getNodes(doc, PATH_CLASS);
		// Sized to the class count, since at most every class can be unsplit.
		List unsplited = new ArrayList(fesaClasses.size());
		Iterator classIt = fesaClasses.iterator();
		
		while (classIt.hasNext()) {
			Element fesaClass = (Element) classIt.next();
			if (VAL_SERVER_UNSPLIT.equals(UtilDOM.getNodeAttrValue(fesaClass, ATTR_DEPLOYMENT_OPTION))) {
				unsplited.add(fesaClass);
			}
		}
		
		// One unsplit class is allowed; with two or more, each of them gets the error. Example:
		// three classes, two of them set to shared-server-unsplit, give two errors, one on each of
		// those two elements.
		if(unsplited.size()>1) {
			Iterator unsplitIt = unsplited.iterator();
			while (unsplitIt.hasNext()) {
				Element e = (Element)unsplitIt.next();
				errors.add(new ValidationError(ERROR_MESSAGE, getErrorSeverity(), e));
			}
		}
	}
}
