package cern.fesa.tools;

import java.io.File;
import java.net.URISyntaxException;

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
		DOMParser parser = new DOMParser();
		parser.setPreserveWhitespace(false);
		parser.parse(Fixtures.class.getResource("/equipment.xml"));
		return parser.getDocument();
	}

	/**
	 * @param doc a document
	 * @param xpath an XPath
	 * @return the element it selects
	 * @throws Exception when the XPath fails
	 */
	public static Element element(XMLDocument doc, String xpath) throws Exception {
		return (Element) org.apache.xpath.XPathAPI.selectSingleNode(doc, xpath);
	}
}
