/*
 * Flags attribute or element values in a validated XML document that equal any value selected by a
 * second XPath query over the same document. The public static instances act as factories: each
 * holds its schema location XPath as a regex and, for each schema attribute or element whose
 * qualified name matches, adds a bound instance that holds that schema wrapper. At validation a
 * bound instance runs the forbidden-value XPath once and collects the resulting node values into a
 * set. It then walks the wrapper's nodes in the document and records one error per forbidden value
 * it finds, stopping when the error list reaches maxErrors.
 */
package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;
import cern.fesa.tools.common.core.validation.ValidationError;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Constraint that checks that some specific values are not used. The forbidden
 * values are selected by an XPath query in the validated document. The constraint
 * needs to know two nodesets:
 * for-node - set of nodes where we want to verify value
 * from-nodes - set of nodes where forbidden "values" are defined
 */
public class AttrElemValExcept extends SchemaConstraintSkel {

	private static final Logger log = Logger.getLogger(AttrElemValExcept.class);

	/**
	 * Example: a device-data child whose name equals the name of any hw-adrs child is reported
	 * with this message.
	 */
	public static final SchemaConstraintFactory FACTORY_DEVICE_FIELD = new AttrElemValExcept(
			"/equipment-model/data/device-data/*/@name",
			"/equipment-model/data/device-data/hw-adrs/*/@name",
			"Field name is not valid, cannot be the same as name of hw-adrs field");
	
	public static final SchemaConstraintFactory FACTORY_FILTER_CONST = new AttrElemValExcept(
			"/equipment-model/interface/*/complex/filter-item/custom-type-ref/@data-type-name-ref",
			"/equipment-model/custom-types/constant/@name",
			"Property must not use constant as a custom-type-ref in filter-item");
	
	public static final SchemaConstraintFactory FACTORY_VALUE_CONST = new AttrElemValExcept(
			"/equipment-model/interface/*/complex/value-item/custom-type-ref/@data-type-name-ref",
			"/equipment-model/custom-types/constant/@name",
			"Property must not use constant as a custom-type-ref in value-item");
	
	public static final SchemaConstraintFactory FACTORY_FILTER_CONST2 = new AttrElemValExcept(
			"/equipment-model/interface/*/complex/filter-item/custom-type-ref/@data-type-name-ref",
			"/equipment-model/custom-types/constant-unsigned-int/@name",
			"Property must not use constant-unsigned-int as a custom-type-ref in filter-item");
	
	public static final SchemaConstraintFactory FACTORY_VALUE_CONST2 = new AttrElemValExcept(
			"/equipment-model/interface/*/complex/value-item/custom-type-ref/@data-type-name-ref",
			"/equipment-model/custom-types/constant-unsigned-int/@name",
			"Property must not use constant-unsigned-int as a custom-type-ref in value-item");
	
	/**
	 * Regex form of the schema location, set only in factory instances and null in bound ones, so
	 * only factories may be asked to create constraints.
	 */
	protected final Pattern locationPattern;

	/**
	 * Schema attribute or element whose document nodes are checked; set only in bound instances
	 * and null in factories, so validateDocument needs a bound instance.
	 */
	protected final SchemaElementWrapper srcDef;

	protected final String errorMessage;

	/**
	 * Evaluated afresh against each validated document, so the forbidden set follows that
	 * document's content; passed unchanged from factory to bound instance.
	 */
	protected final String xpathToVals;

	protected AttrElemValExcept(String schemaLocation, String forbiddenValXPath,
			String errorMessage) {
		this.locationPattern = Pattern.compile(UtilDOM.xpathToRegex(schemaLocation));
		this.srcDef = null;
		this.errorMessage = errorMessage;
		this.xpathToVals = forbiddenValXPath;
	}

	protected AttrElemValExcept(SchemaElementWrapper srcDef, String forbiddenValXPath,
			String errorMessage) {
		this.locationPattern = null;
		this.srcDef = srcDef;
		this.errorMessage = errorMessage;
		this.xpathToVals = forbiddenValXPath;
	}

	@Override
	public void createAttributeConstraints(ElementLocation elemLocation,
			AttributeWrapper attribute, SchemaParser schema, List constraints) {
		// matches() requires the whole qualified name to fit the pattern; a partial match is not
		// enough.
		if (!locationPattern.matcher(attribute.getAttributeLocation().getQualifiedName()).matches()) {
			return;
		}
		// One bound instance per matching schema attribute, sharing this factory's XPath and
		// message.
		AttrElemValExcept constr = new AttrElemValExcept(attribute, xpathToVals,
				errorMessage);
		constraints.add(constr);
	}

	@Override
	public void createElementConstraints(ElementWrapper element, SchemaParser schema,
			List constraints) {
		if (!locationPattern.matcher(element.getLocation().getQualifiedName()).matches()) {
			return;
		}
		// Elements get their own bound instance the same way, so a location can be matched by
		// attributes and elements alike.
		AttrElemValExcept constr = new AttrElemValExcept(element, xpathToVals, errorMessage);
		constraints.add(constr);
	}

	@Override
	public boolean isStdSchemaConstraint() {
		return false;
	}

	private void validateMainNode(Node node, Set forbiddenValues, List errors) {
		String val = UtilDOM.getNodeValue(node);
		// Nodes without a value are never reported, and the comparison is exact string equality.
		if (val != null && forbiddenValues.contains(val)) {
			errors
					.add(new ValidationError(errorMessage, getErrorSeverity(), node));
		}
	}

	/**
	 * Builds the forbidden set from the XPath results; duplicate values collapse to one entry.
	 */
	private Set getForbiddenValues(Document doc) {
		NodeList keyNodes;
		try {
			keyNodes = XPathAPI.selectNodeList(doc, xpathToVals);
		} catch (Exception te) {
			log.error("Could not get forbidden-values. Error while executing xPath="
					+ xpathToVals, te);
			// A failing query is logged and yields an empty set, so every node then passes instead
			// of validation aborting.
			return new HashSet(0);
		}
		int keyNodesSize = keyNodes.getLength();
		Set result = new HashSet(keyNodesSize);
		for (int i = 0; i < keyNodesSize; i++) {
			result.add(UtilDOM.getNodeValue(keyNodes.item(i)));
		}
		return result;
	}

	@Override
	protected void validateDocument(Document doc, List errors, int maxErrors) {
		// Computed once per document, before the loop, rather than once per checked node.
		Set forbiddenValues = getForbiddenValues(doc);
		// The error count is checked before each node and each node adds at most one error, so the
		// list never grows past maxErrors; if it is already there, nothing is checked.
		for (Iterator i = srcDef.getNodes(doc).iterator(); errors.size() < maxErrors
				&& i.hasNext();) {
			Node n = (Node) i.next();
			validateMainNode(n, forbiddenValues, errors);
		}
	}
}
