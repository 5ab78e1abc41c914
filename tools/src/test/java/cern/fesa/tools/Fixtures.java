package cern.fesa.tools;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import oracle.xml.parser.v2.DOMParser;
import oracle.xml.parser.v2.XMLDocument;

import org.w3c.dom.Element;

/**
 * The test data: the equipment-model schema and its sample document.
 */
public final class Fixtures {

	private Fixtures() {
	}

	/**
	 * @param name a test resource
	 * @return its file
	 */
	public static File file(String name) {
		try {
			// The leading slash resolves from the classpath root. A missing resource makes
			// getResource return null, and toURI then throws NullPointerException.
			return new File(Fixtures.class.getResource("/" + name).toURI());
		} catch (URISyntaxException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * @return the URI of the equipment-model schema
	 */
	public static String schemaUri() {
		return Fixtures.class.getResource("/equipment-model.xsd").toString();
	}

	/**
	 * @return a fresh copy of the sample document, valid against the schema
	 * @throws Exception when it cannot be read
	 */
	public static XMLDocument sample() throws Exception {
		// A new parser each call gives every test its own document to change.
		DOMParser parser = new DOMParser();
		// Whitespace is not preserved, as in XMLDocumentStore, so tests that use first children
		// and attribute order see no text between elements.
		parser.setPreserveWhitespace(false);
		parser.parse(Fixtures.class.getResource("/equipment.xml"));
		return parser.getDocument();
	}

	/**
	 * @param container a container
	 * @param type a component type
	 * @return the components of that type it holds, at any depth, in order
	 */
	public static <T> List<T> components(Container container, Class<T> type) {
		List<T> found = new ArrayList<T>();
		// Depth first: each component comes before the components it holds.
		for (Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			// Swing components are containers too, so every level is searched.
			if (c instanceof Container) {
				found.addAll(components((Container) c, type));
			}
		}
		return found;
	}

	/**
	 * @param doc a document
	 * @param xpath an XPath
	 * @return the element it selects
	 * @throws Exception when the XPath fails
	 */
	public static Element element(XMLDocument doc, String xpath) throws Exception {
		// Gives the first match only, or null when nothing matches. The cast fails if the node is
		// not an element.
		return (Element) org.apache.xpath.XPathAPI.selectSingleNode(doc, xpath);
	}
}
