/*
 * Reports an element whose source attribute value also appears among attribute values reached from
 * that element by a relative path. A factory instance holds a regex of the element's location;
 * when offered an attribute of a matching element, it adds a bound instance for that schema
 * element. At validation each document node of the element has its srcAttrName value compared with
 * the destAttrName values that UtilDOM.getAttributeValues collects along destPath, and a match is
 * an error, stopping at maxErrors.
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
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Constraint that verifies that the value of an attribute is not used by attributes
 * reached through a relative path. The element where the attribute (source of value)
 * lies is specified by a simple xPath.
 */
public class AttrValueMatchConstr extends SchemaConstraintSkel {

	public static final SchemaConstraintFactory FACTORY_VALUE_ITEM1 = new AttrValueMatchConstr(
			"/equipment-model/interface/*/*/value-item", "name",
			new String[] { "..", "data-field-ref-item" }, "field-name-ref");
	
	public static final SchemaConstraintFactory FACTORY_VALUE_ITEM2 = new AttrValueMatchConstr(
			"/equipment-model/interface/*/*/value-item", "name",
			new String[] { "..", "data-field-ref-item" }, "name");

	private final Pattern srcPattern;

	private final ElementWrapper srcElement;

	private final String srcAttrName;

	private final String[] destPath;

	private final String destAttrName;

	protected AttrValueMatchConstr(String locationXpath, String srcAttrName,
			String[] pathToDest, String destAttrName) {
		this.srcPattern = Pattern.compile(UtilDOM.xpathToRegex(locationXpath));
		this.srcElement = null;
		this.srcAttrName = srcAttrName;
		this.destPath = pathToDest;
		this.destAttrName = destAttrName;
	}

	protected AttrValueMatchConstr(ElementWrapper srcElement, String srcAttrName,
			String[] pathToDest, String destAttrName) {
		this.srcPattern = null;
		this.srcElement = srcElement;
		this.srcAttrName = srcAttrName;
		this.destPath = pathToDest;
		this.destAttrName = destAttrName;
	}

	@Override
	public void createAttributeConstraints(ElementLocation elemLocation,
			AttributeWrapper attribute, SchemaParser schema, List constraints) {
		// Matching uses the owning element's location, not the attribute's, and each call for a
		// matching element adds one bound instance.
		if (srcPattern.matcher(elemLocation.getQualifiedName()).matches()) {
			AttrValueMatchConstr constr = new AttrValueMatchConstr(schema
					.getElement(elemLocation), srcAttrName, destPath, destAttrName);
			constraints.add(constr);
		}
	}

	/**
	 * Intentionally empty: constraints are created only through the attribute callback.
	 */
	@Override
	public void createElementConstraints(ElementWrapper element, SchemaParser schema,
			List constraints) {
	}

	@Override
	public boolean isStdSchemaConstraint() {
		return false;
	}

	private void validateMainNode(Node n, List errors) {
		String srcAttrValue = UtilDOM.getNodeAttrValue(n, srcAttrName);
		// Elements lacking the source attribute are skipped rather than reported.
		if (srcAttrValue == null) {
			return;
		}
		Set destAttrValues = new HashSet();
		UtilDOM.getAttributeValues(n, destPath, destAttrName, destAttrValues);
		if (destAttrValues.contains(srcAttrValue)) {
			// The message names only the last path step, so destPath must hold at least one step.
			errors.add(new ValidationError("Value must not be the same as "
					+ destPath[destPath.length - 1] + "/@" + destAttrName,
					getErrorSeverity(), n));
		}
	}

	@Override
	protected void validateDocument(Document doc, List errors, int maxErrors) {
		for (Iterator i = srcElement.getNodes(doc).iterator(); errors.size() < maxErrors
				&& i.hasNext();) {
			// The element wrapper's nodes are cast to Element; a node of any other type would make
			// the cast throw.
			Element n = (Element) i.next();
			validateMainNode(n, errors);
		}
	}
}
