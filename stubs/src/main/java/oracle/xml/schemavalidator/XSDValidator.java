/*
 * Stand-in for Oracle's old schema validator (oracle.xml.schemavalidator.XSDValidator of the Oracle XDK),
 * which no registry serves: it hands on to the served xmlparserv2's oracle.xml.parser.schema.XSDValidator.
 */
package oracle.xml.schemavalidator;

import java.util.Stack;
import java.util.Vector;

import oracle.xml.parser.schema.XMLSchema;
import oracle.xml.parser.v2.XMLDocument;
import oracle.xml.parser.v2.XMLError;

import org.w3c.dom.Attr;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;

/**
 * Validates a DOM document against a schema: feeds the document's SAX events to xmlparserv2's validator,
 * and records for each message the node it arose at, then that node's ancestors up to the document.
 */
public class XSDValidator {

	private final NodeError error = new NodeError();

	private XMLSchema schema;

	/**
	 * @param schema the schema documents are validated against
	 */
	public void setSchema(XMLSchema schema) {
		this.schema = schema;
	}

	/**
	 * Validates a document; the messages are in {@link #getError()}.
	 *
	 * @param document the document
	 * @throws Exception when the validator fails
	 */
	public void validate(XMLDocument document) throws Exception {
		oracle.xml.parser.schema.XSDValidator validator = new oracle.xml.parser.schema.XSDValidator();
		validator.setXMLSchema(this.schema);
		validator.setError(this.error);
		validator.startDocument();
		feed(validator, document.getDocumentElement());
		validator.endDocument();
	}

	private void feed(oracle.xml.parser.schema.XSDValidator validator, Node node) throws SAXException {
		if (node.getNodeType() == Node.ELEMENT_NODE) {
			AttributesImpl attributes = new AttributesImpl();
			NamedNodeMap map = node.getAttributes();
			for (int i = 0; i < map.getLength(); i++) {
				Attr attr = (Attr) map.item(i);
				if (!attr.getName().startsWith("xmlns")) {
					attributes.addAttribute(uri(attr), name(attr), attr.getName(), "CDATA", attr.getValue());
				}
			}
			validator.startElement(uri(node), name(node), node.getNodeName(), attributes);
			record(node);
			for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
				feed(validator, child);
			}
			validator.endElement(uri(node), name(node), node.getNodeName());
			record(node);
		} else if (node.getNodeType() == Node.TEXT_NODE || node.getNodeType() == Node.CDATA_SECTION_NODE) {
			char[] text = node.getNodeValue().toCharArray();
			validator.characters(text, 0, text.length);
			record(node);
		}
	}

	private static String uri(Node node) {
		return node.getNamespaceURI() == null ? "" : node.getNamespaceURI();
	}

	private static String name(Node node) {
		return node.getLocalName() == null ? node.getNodeName() : node.getLocalName();
	}

	/**
	 * Gives each new message the node it arose at.
	 */
	private void record(Node node) {
		while (this.error.trees.size() < this.error.getNumMessages()) {
			Stack<Node> tree = new Stack<Node>();
			for (Node n = node; n != null; n = n.getParentNode()) {
				tree.add(n);
			}
			this.error.trees.add(tree);
		}
	}

	/**
	 * @return the messages of the last validation
	 */
	public XMLError getError() {
		return this.error;
	}

	/**
	 * The messages, each with the nodes it arose at.
	 */
	private static class NodeError extends XMLError {

		private final Vector<Stack<Node>> trees = new Vector<Stack<Node>>();

		@Override
		public Vector getListTrees() {
			return this.trees;
		}
	}
}
