/*
 * Checks ValidationAPI's three verdicts on documents that pass, break the schema, or break only
 * extended constraints. isDocumentValidToErrors covers schema errors, isDocumentValidToWarnings
 * covers the extended constraints, and isDocumentValid needs both. validateDocument lists the
 * problems. It also covers element-position checks, and a schema file removed after its parser is
 * made.
 */
package cern.fesa.tools.common.core.validation;

import static cern.fesa.tools.Fixtures.element;
import static cern.fesa.tools.Fixtures.file;
import static cern.fesa.tools.Fixtures.sample;
import static cern.fesa.tools.Fixtures.schemaUri;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cern.fesa.tools.Config;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Iterator;
import java.util.List;

import oracle.xml.parser.v2.XMLDocument;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class ValidationAPITest {

	private final Config config = new Config();

	@Test
	public void aValidDocumentPassesEveryCheck() throws Exception {
		XMLDocument doc = sample();
		assertTrue(ValidationAPI.isDocumentValid(doc, schemaUri(), config));
		assertTrue(ValidationAPI.isDocumentValidToErrors(doc, schemaUri(), config));
		assertTrue(ValidationAPI.isDocumentValidToWarnings(doc, schemaUri(), config));
		// A valid document yields an empty error list.
		assertEquals("[]", ValidationAPI.validateDocument(doc, schemaUri(), config).toString());
	}

	@Test
	public void schemaErrorsFailErrorsAndNameTheirNode() throws Exception {
		XMLDocument doc = sample();
		Element unexpected = doc.createElement("unexpected");
		// data does not allow an unexpected child, so every check fails.
		element(doc, "/equipment-model/data").appendChild(unexpected);
		assertFalse(ValidationAPI.isDocumentValid(doc, schemaUri(), config));
		assertFalse(ValidationAPI.isDocumentValidToErrors(doc, schemaUri(), config));
		List errors = ValidationAPI.validateDocument(doc, schemaUri(), config);
		// The error tied to that exact node has to start with the schema's "not expected" message.
		assertTrue(errors.toString(), related(errors, unexpected).startsWith("Element 'unexpected' not expected"));
	}

	@Test
	public void extendedConstraintsAreWarnings() throws Exception {
		XMLDocument doc = sample();
		Element multiplexing = element(doc, "/equipment-model/interface/property/multiplexing-criterion");
		// The document still fits the schema but breaks a constraint rule, so it passes the errors
		// check and fails the warnings check and the full check.
		multiplexing.getParentNode().removeChild(multiplexing);
		assertTrue(ValidationAPI.isDocumentValidToErrors(doc, schemaUri(), config));
		assertFalse(ValidationAPI.isDocumentValidToWarnings(doc, schemaUri(), config));
		assertFalse(ValidationAPI.isDocumentValid(doc, schemaUri(), config));
	}

	@Test
	public void isValidElementPositionRefusesAnElementOutOfOrder() throws Exception {
		XMLDocument doc = sample();
		Element data = element(doc, "/equipment-model/data");
		Node[] nodes = {data};
		// data in its schema position passes.
		assertTrue(ValidationAPI.isValidElementPosition(nodes, doc, schemaUri(), config));
		// Moving data ahead of the root's first child puts it out of schema order.
		data.getParentNode().insertBefore(data, data.getParentNode().getFirstChild());
		assertFalse(ValidationAPI.isValidElementPosition(nodes, doc, schemaUri(), config));
	}

	@Test
	public void aSchemaThatCannotBeBuiltIsAnError() throws Exception {
		File copy = File.createTempFile("equipment-model", ".xsd");
		Files.copy(file("equipment-model.xsd").toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
		// The parser is made from a temporary copy, and the copy is deleted before validation.
		SchemaParser schema = SchemaParser.getInstance(copy.toURI().toString(), config);
		copy.delete();
		List errors = ValidationAPI.validateDocument(sample(), schema);
		// Validation then yields exactly one error, which starts with Could not validate against
		// the schema.
		assertEquals(1, errors.size());
		assertTrue(((ValidationError) errors.get(0)).getMessage().startsWith("Could not validate against the schema"));
	}

	private static String related(List errors, Node node) {
		// Returns the message of the first error whose related node equals node, or an empty
		// string if there is none.
		for (Iterator i = errors.iterator(); i.hasNext();) {
			ValidationError error = (ValidationError) i.next();
			if (node.equals(error.getRelatedNode())) {
				return error.getMessage();
			}
		}
		return "";
	}
}
