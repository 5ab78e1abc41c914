/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.utilities;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.springframework.core.io.ByteArrayResource;
import org.springframework.core.io.Resource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Maps an application config file (UnicosApplication.xml): its ConfigInfo, ApplicationParameters and
 * PluginsParameters sections.
 */
public class XMLConfigMapper {

	/** The root element name of an application config. */
	public static final String ROOT = "UnicosApplication";

	private final Document document;

	private final File file;

	/**
	 * Maps a config file; a file that does not exist yet starts as an empty config.
	 *
	 * @param file the config file
	 * @throws Exception when the file cannot be read
	 */
	public XMLConfigMapper(File file) throws Exception {
		this.file = file;
		if (file.exists()) {
			this.document = newBuilder().parse(file);
		} else {
			this.document = newBuilder().newDocument();
			this.document.appendChild(this.document.createElement(ROOT));
		}
	}

	/**
	 * Maps a config read from a resource; it has no file to save to.
	 *
	 * @param resource the config resource
	 * @throws Exception when the resource cannot be read
	 */
	public XMLConfigMapper(Resource resource) throws Exception {
		this.file = null;
		try (InputStream in = resource.getInputStream()) {
			this.document = newBuilder().parse(in);
		}
	}

	private static javax.xml.parsers.DocumentBuilder newBuilder() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder();
	}

	/**
	 * @param parameter "Section:Name", e.g. "Logging:LogFolder"
	 * @return the value of the application parameter, null when the config lacks it
	 */
	public String getApplicationParameter(String parameter) {
		return getParameter("ApplicationParameters:" + parameter);
	}

	/**
	 * @param name the name of the config info parameter, e.g. "version"
	 * @return its value, null when the config lacks it
	 */
	public String getConfigInfoParameter(String name) {
		return getParameter("ConfigInfo:" + name);
	}

	/**
	 * @param path the element names below the root, separated by ':'
	 * @return the text of that element, null when the config lacks it
	 */
	public String getParameter(String path) {
		Element element = find(path, false);
		return element == null ? null : element.getTextContent().trim();
	}

	/**
	 * Sets a parameter, creating its elements where the config lacks them.
	 *
	 * @param path the element names below the root, separated by ':'
	 * @param value the new value
	 */
	public void setParameter(String path, String value) {
		find(path, true).setTextContent(value);
	}

	/**
	 * @param path the element names below the root, separated by ':'
	 * @param create whether missing elements are created
	 * @return the element, or null
	 */
	public Element find(String path, boolean create) {
		Element element = this.document.getDocumentElement();
		for (String name : path.split(":")) {
			Element child = null;
			for (Node n = element.getFirstChild(); n != null && child == null; n = n.getNextSibling()) {
				if (n instanceof Element && n.getNodeName().equals(name)) {
					child = (Element) n;
				}
			}
			if (child == null) {
				if (!create) {
					return null;
				}
				child = (Element) element.appendChild(this.document.createElement(name));
			}
			element = child;
		}
		return element;
	}

	/**
	 * @return the mapped document
	 */
	public Document getDocument() {
		return this.document;
	}

	/**
	 * @return the config as it stands now
	 */
	public Resource getConfigResource() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		write(new StreamResult(out));
		return new ByteArrayResource(out.toByteArray());
	}

	/**
	 * Writes the config back to its file.
	 */
	public void saveXML() {
		this.file.getAbsoluteFile().getParentFile().mkdirs();
		write(new StreamResult(this.file));
	}

	private void write(StreamResult result) {
		try {
			Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.INDENT, "yes");
			transformer.transform(new DOMSource(this.document), result);
		} catch (Exception e) {
			throw new IllegalStateException("Cannot write the config: " + e.getMessage(), e);
		}
	}
}
