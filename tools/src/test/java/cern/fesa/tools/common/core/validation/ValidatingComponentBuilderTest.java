/*
 * Tests the Swing components that ValidatingComponentBuilder makes for elements and attributes of
 * a sample document. Every component gets a listener that records "ok" for each success, or the
 * failure message, in events. Tests then compare the DOM and that log. Choosing a value in a combo
 * writes it into the DOM only when it validates.
 */
package cern.fesa.tools.common.core.validation;

import static cern.fesa.tools.Fixtures.element;
import static cern.fesa.tools.Fixtures.sample;
import static cern.fesa.tools.Fixtures.schemaUri;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cern.fesa.tools.Config;
import cern.fesa.tools.common.UtilDOM;

import java.util.ArrayList;
import java.util.List;

import oracle.xml.parser.v2.XMLDocument;

import org.junit.Test;
import org.w3c.dom.Attr;
import org.w3c.dom.Element;

public class ValidatingComponentBuilderTest {

	private final Config config = new Config();

	/**
	 * Collects "ok" for each validation success and the message for each failure, in the order
	 * they happened.
	 */
	private final List events = new ArrayList();

	private ValidatingComponent listened(ValidatingComponent comp) {
		comp.addValidationListener(new ValidationListener() {
			public void validationSuccess() {
				events.add("ok");
			}

			public void validationFailure(String msg) {
				events.add(msg);
			}
		});
		return comp;
	}

	private ValidatingComponent attribute(XMLDocument doc, String xpath, String name) throws Exception {
		Element element = element(doc, xpath);
		Attr attr = element.getAttributeNode(name);
		// The attribute component is built from the element's location plus the attribute name,
		// and from the existing Attr node.
		return listened(new ValidatingComponentBuilder(doc, config).buildAttribute(
				new AttributeLocation(UtilDOM.getNodeLocation(element), name), attr, schemaUri(), config));
	}

	private static void choose(ValidatingComponent combo, String value) {
		((ValidatingCombo) combo).setSelectedItem(value);
	}

	@Test
	public void combosOfEnumerationsKeysAndCustomEnumsWriteOnlyTheirValues() throws Exception {
		XMLDocument doc = sample();
		Element state = element(doc, "//information/state");
		ValidatingComponent enumerated = listened(new ValidatingComponentBuilder(doc, config).buildElement(
				UtilDOM.getNodeLocation(state), state, schemaUri(), config));
		ValidatingComponent key = attribute(doc, "//data-field-ref-item", "field-name-ref");
		ValidatingComponent custom = attribute(doc, "//property", "visibility");
		// Each combo takes one valid value and then one the schema forbids.
		choose(enumerated, "operational");
		choose(key, "voltage");
		choose(custom, "const-MAX");
		choose(enumerated, "retired");
		choose(key, "missing");
		choose(custom, "secret");
		// The invalid choices left the DOM unchanged, and only the three valid choices produced
		// events: three "ok" entries and no failures.
		assertEquals("operational", UtilDOM.getNodeValue(state));
		assertEquals("voltage", element(doc, "//data-field-ref-item").getAttribute("field-name-ref"));
		assertEquals("const-MAX", element(doc, "//property").getAttribute("visibility"));
		assertEquals("[ok, ok, ok]", events.toString());
	}

	@Test
	public void anUnlockedModelEditsEnumerationsAsCheckedText() throws Exception {
		XMLDocument doc = sample();
		// With the model unlocked, the state enumeration is built as a TextElement rather than a
		// combo.
		config.setUnlocked(true);
		Element state = element(doc, "//information/state");
		TextElement text = (TextElement) listened(new ValidatingComponentBuilder(doc, config).buildElement(
				UtilDOM.getNodeLocation(state), state, schemaUri(), config));
		text.setText("retired");
		// postActionEvent is what submits the typed text. retired is rejected, state keeps
		// development, and the first event is a message naming retired.
		text.postActionEvent();
		assertEquals("development", UtilDOM.getNodeValue(state));
		assertTrue(events.toString(), events.get(0).toString().contains("retired"));
	}
}
