/*
 * Exercises the static repair methods of DOMXMLEditorAPI on a sample document, checking each
 * against the schema. Every test first damages an element of a fresh sample, then passes the
 * element, its location from UtilDOM.getNodeLocation, and a SchemaParser to one fix method. It
 * then checks both the method's return value and the repaired DOM.
 */
package cern.fesa.tools.common.core;

import static cern.fesa.tools.Fixtures.element;
import static cern.fesa.tools.Fixtures.sample;
import static cern.fesa.tools.Fixtures.schemaUri;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cern.fesa.tools.Config;
import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.SchemaParser;

import oracle.xml.parser.v2.XMLDocument;

import org.junit.Test;
import org.w3c.dom.Element;

public class DOMXMLEditorAPITest {

	/**
	 * Looks up the parser for the fixture schema with a default Config, once per fix call.
	 */
	private static SchemaParser schema() throws Exception {
		return SchemaParser.getInstance(schemaUri(), new Config());
	}

	@Test
	public void fixesAddMissingRemoveUnknownAndResetFixedAttributes() throws Exception {
		XMLDocument doc = sample();
		Element field = element(doc, "//device-data/field");
		field.removeAttribute("persistency");
		field.setAttribute("bogus", "x");
		// fixAttributesAdd returns the names of the attributes it re-created. Here it returns only
		// persistency, which comes back with an empty value.
		assertEquals("[persistency]", DOMXMLEditorAPI.fixAttributesAdd(field, UtilDOM.getNodeLocation(field), schema()).toString());
		assertEquals("", field.getAttribute("persistency"));
		// fixAttributesRemove drops the attribute the schema does not declare and reports its
		// name.
		assertEquals("[bogus]", DOMXMLEditorAPI.fixAttributesRemove(field, UtilDOM.getNodeLocation(field), schema()).toString());
		assertFalse(field.hasAttribute("bogus"));

		Element root = doc.getDocumentElement();
		root.setAttribute("schema-version", "2.0");
		// schema-version has a fixed value, so fixAttributesValue replaces 2.0 with 1.0 and lists
		// the attribute.
		assertEquals("[schema-version]", DOMXMLEditorAPI.fixAttributesValue(root, UtilDOM.getNodeLocation(root), schema()).toString());
		assertEquals("1.0", root.getAttribute("schema-version"));
	}

	@Test
	public void fixesPutAttributesInSchemaOrder() throws Exception {
		XMLDocument doc = sample();
		Element field = element(doc, "//device-data/field");
		// Returns false when the attributes already follow schema order.
		assertFalse(DOMXMLEditorAPI.fixAttributesOrder(field, UtilDOM.getNodeLocation(field), schema()));
		// Removing name and adding it again moves it later in the attribute map, so persistency
		// now sits at index 2.
		field.removeAttribute("name");
		field.setAttribute("name", "current");
		assertEquals("persistency", field.getAttributes().item(2).getNodeName());
		// Returns true once it has reordered the attributes, and name is back at index 0.
		assertTrue(DOMXMLEditorAPI.fixAttributesOrder(field, UtilDOM.getNodeLocation(field), schema()));
		assertEquals("name", field.getAttributes().item(0).getNodeName());
	}

	@Test
	public void fixesResetAFixedValueAndEmptyAnElementWithoutText() throws Exception {
		XMLDocument doc = sample();
		Element type = element(doc, "//information/type");
		type.getFirstChild().setNodeValue("TANGO");
		// Returns 1 when a fixed element value such as type is reset to FESA.
		assertEquals(1, DOMXMLEditorAPI.fixElementValue(type, UtilDOM.getNodeLocation(type), schema()));
		assertEquals("FESA", UtilDOM.getNodeValue(type));
		Element data = element(doc, "/equipment-model/data");
		data.insertBefore(doc.createTextNode("text"), data.getFirstChild());
		// data must carry no text, so the stray text node is removed and the method returns 2.
		assertEquals(2, DOMXMLEditorAPI.fixElementValue(data, UtilDOM.getNodeLocation(data), schema()));
		assertNull(UtilDOM.getNodeValue(data));
		// Returns 0 when there is nothing to repair.
		assertEquals(0, DOMXMLEditorAPI.fixElementValue(type, UtilDOM.getNodeLocation(type), schema()));
	}
}
