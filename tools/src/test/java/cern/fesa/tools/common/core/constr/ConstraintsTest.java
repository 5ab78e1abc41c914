/*
 * Finds each rule by its exact class among the constraints SchemaParser reads for the fixture
 * schema, and runs only that rule. Most cases go through assertBreaks: the unchanged sample must
 * give no message, and a copy of the sample with one edit must give the expected message first.
 * The with and without helpers each start from a fresh sample, so one test's edits never leak into
 * another. The FEC deployment rule gets a hand-built document instead.
 */
package cern.fesa.tools.common.core.constr;

import static cern.fesa.tools.Fixtures.element;
import static cern.fesa.tools.Fixtures.sample;
import static cern.fesa.tools.Fixtures.schemaUri;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cern.fesa.tools.Config;
import cern.fesa.tools.common.core.validation.SchemaParser;
import cern.fesa.tools.common.core.validation.ValidationError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import oracle.xml.parser.v2.XMLDocument;

import org.junit.Test;
import org.w3c.dom.Element;

/**
 * Each rule of package constr passes the sample document and reports a document that breaks it.
 */
public class ConstraintsTest {

	/**
	 * Loops over every constraint the schema yields but keeps only those whose runtime class
	 * equals rule, so subclasses are not run. Their errors are collected in order and joined with
	 * a newline after each. An empty string means the rule found nothing.
	 */
	private static String messages(XMLDocument doc, Class rule) throws Exception {
		List errors = new ArrayList();
		for (Iterator i = SchemaParser.getInstance(schemaUri(), new Config()).getConstraints().iterator(); i.hasNext();) {
			SchemaConstraint constraint = (SchemaConstraint) i.next();
			if (constraint.getClass() == rule) {
				constraint.validateDocument(doc, errors);
			}
		}
		StringBuffer text = new StringBuffer();
		for (Iterator i = errors.iterator(); i.hasNext();) {
			text.append(((ValidationError) i.next()).getMessage()).append('\n');
		}
		return text.toString();
	}

	private static void assertBreaks(XMLDocument broken, Class rule, String message) throws Exception {
		// The sample must pass first. Otherwise a message on the broken document could come from
		// the sample itself, and the test would prove nothing.
		assertEquals(rule.getSimpleName(), "", messages(sample(), rule));
		String reported = messages(broken, rule);
		// Only the start of the report is compared, so later messages or extra text after the
		// expected one do not matter.
		assertTrue(rule.getSimpleName() + " reported: " + reported, reported.startsWith(message));
	}

	private static XMLDocument withValue(String xpath, String value) throws Exception {
		XMLDocument doc = sample();
		// Overwrites the first child of the element, which assumes the element starts with a text
		// node.
		element(doc, xpath).getFirstChild().setNodeValue(value);
		return doc;
	}

	private static XMLDocument withAttribute(String xpath, String name, String value) throws Exception {
		XMLDocument doc = sample();
		element(doc, xpath).setAttribute(name, value);
		return doc;
	}

	/**
	 * Appends a new element with one attribute as the last child of the matched element.
	 */
	private static XMLDocument withChild(String xpath, String name, String attribute, String value) throws Exception {
		XMLDocument doc = sample();
		Element child = doc.createElement(name);
		child.setAttribute(attribute, value);
		element(doc, xpath).appendChild(child);
		return doc;
	}

	/**
	 * Detaches the first element the path matches from its parent.
	 */
	private static XMLDocument without(String xpath) throws Exception {
		XMLDocument doc = sample();
		Element removed = element(doc, xpath);
		removed.getParentNode().removeChild(removed);
		return doc;
	}

	@Test
	public void standardRulesCheckFixedEnumeratedPatternKeyAndUniqueValues() throws Exception {
		assertBreaks(withValue("//information/type", "TANGO"), FixedValueConstr.class, "Value is fixed, the only acceptable value is 'FESA'");
		assertBreaks(withValue("//information/state", "retired"), EnumValueConstr.class, "The only acceptable values are development, operational");
		// The message includes the pattern the value has to match.
		assertBreaks(withValue("//information/class-name", "lower"), PatternConstr.class, "Value doesn't match pattern: [A-Z]");
		assertBreaks(withAttribute("//data-field-ref-item", "field-name-ref", "missing"), KeyRefConstr.class,
				"It must be a reference to /equipment-model/data/device-data/field/@name");
		// A second property named Setting clashes with the existing one under the unique key.
		assertBreaks(withChild("//interface", "property", "name", "Setting"), UniqueKeyConstr.class,
				"Value must be unique - 'Setting' already in use");
	}

	@Test
	public void fieldNamesMustNotBeReservedNorHardwareNames() throws Exception {
		assertBreaks(withAttribute("//device-data/field", "name", "isMUX"), PatternNegConstr.class,
				"Field name is not valid, this name is reserved for internal purpose");
		XMLDocument plc = withAttribute("//device-data/field", "name", "plcInitError");
		// plcInitError is only reserved once the model uses the PLC service, so here it passes.
		assertEquals("", messages(plc, PatternNegConstrPLC.class));
		// insertBefore returns the inserted std-services element, and that element receives the
		// PLC child ahead of actions.
		element(plc, "/equipment-model").insertBefore(plc.createElement("std-services"), element(plc, "//actions"))
				.appendChild(plc.createElement("PLC"));
		assertBreaks(plc, PatternNegConstrPLC.class, "Field name is not valid, this name is reserved for internal purpose in PLC service");
		// status is already the name of an hw-adrs field, so a device field may not use it.
		assertBreaks(withAttribute("//device-data/field", "name", "status"), AttrElemValExcept.class,
				"Field name is not valid, cannot be the same as name of hw-adrs field");
	}

	@Test
	public void multiplexingOfFieldsAndPropertiesMustAgree() throws Exception {
		// Persistency FINAL together with the field's USER multiplexing is one of the forbidden
		// pairs, and both values are quoted in the message.
		assertBreaks(withAttribute("//device-data/field", "persistency", "FINAL"), DataFieldAttrConstr.class,
				"This combination of multiplexing-criterion and persistency is forbidden [USER, FINAL]");
		// With the property set to NONE, the fields still use USER, so USER is reported as
		// missing.
		assertBreaks(withAttribute("//property/multiplexing-criterion", "value", "NONE"), MultiplexingConstr.class,
				"Multiplexing criterion for property and related fields doesn't match. Missing values: USER");
		assertBreaks(without("//property/multiplexing-criterion"), PropMultiplexingConstr.class,
				"Multiplexing-criterion definition is missing for this property");
	}

	@Test
	public void referencesAreCountedMatchedAndChecked() throws Exception {
		assertBreaks(withChild("//actions", "server-action", "name", "Unused"), RefNumberConstr.class,
				"Not enough references to this attribute, min is 1");
		assertBreaks(withChild("//actions", "rt-action", "name", "Unused"), RefNumberMinConstr.class,
				"Not enough references to this attribute, min is 1");
		assertBreaks(withAttribute("//value-item", "name", "current"), AttrValueMatchConstr.class,
				"Value must not be the same as data-field-ref-item/@field-name-ref");
		// Setting get-set-type to get is not enough to break the rule. The server-action also has
		// to notify a property, as the next line adds.
		XMLDocument get = withAttribute("//server-action-ref", "get-set-type", "get");
		assertEquals("", messages(get, ServerActionGetConstr.class));
		((Element) element(get, "//server-action").appendChild(get.createElement("notified-property"))).setAttribute("name", "Setting");
		assertBreaks(get, ServerActionGetConstr.class, "This server-action is designed to serve 'get' request");
		// Removing mtg leaves an anticipated scheduling unit without an mtg trigger.
		assertBreaks(without("//logical-event/mtg"), SchedulingUnitAnticipated.class,
				"Scheduling-unit with the 'anticipated' flag must be triggered by mtg-event");
		// visibility accepts either the name of a custom-types constant, such as const-MAX, or a
		// value from the enumeration.
		assertEquals("", messages(withAttribute("//property", "visibility", "const-MAX"), CustomEnumConstr.class));
		assertBreaks(withAttribute("//property", "visibility", "secret"), CustomEnumConstr.class,
				"It must be a reference to /equipment-model/custom-types/constant/@name or value must come from enumeration");
		XMLDocument described = sample();
		element(described, "//information").appendChild(described.createElement("description")).appendChild(described.createTextNode("secret"));
		// A description holding secret is checked against the enumeration alone.
		assertBreaks(described, CustomEnumConstr.class, "Value must come from enumeration");
	}

	@Test
	public void onlyOneClassOfAFecIsDeployedSharedServerUnsplit() throws Exception {
		XMLDocument fec = new XMLDocument();
		Element root = (Element) fec.appendChild(fec.createElement("FEC-fesa-configuration"));
		// Two classes both deployed as shared-server-unsplit.
		for (int i = 0; i < 2; i++) {
			Element fesaClass = (Element) root.appendChild(fec.createElement("class"));
			fesaClass.setAttribute("deployment-option", "shared-server-unsplit");
		}
		List errors = new ArrayList();
		new DeployOneServerUnsplit().validateDocument(fec, errors);
		// One error is reported per offending class, so two in total. After one class is removed,
		// the document is valid.
		assertEquals(2, errors.size());
		root.removeChild(root.getFirstChild());
		assertTrue(new DeployOneServerUnsplit().isDocumentValid(fec));
	}

	@Test
	public void clxRulesGivenInlineAndByRelativeReference() throws Exception {
		// Both clx rules, the warning and the error, go through the same exact-class filter.
		assertBreaks(without("//server-action/description"), ClxRulesConstraintWarning.class, "Each server-action needs a description");
		assertBreaks(withChild("//device-data", "field", "name", "unreferred"), ClxRulesConstraintError.class,
				"Each device field must be referred to by a property");
	}
}
