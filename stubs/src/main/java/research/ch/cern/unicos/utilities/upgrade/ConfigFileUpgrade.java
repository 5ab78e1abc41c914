/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.utilities.upgrade;

import java.io.File;

import org.springframework.core.io.Resource;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * Adds to an application's config (UnicosApplication.xml) the parameters a new config has and it lacks;
 * the values it has stay.
 */
public final class ConfigFileUpgrade {

	private ConfigFileUpgrade() {
	}

	/**
	 * @param newConfig the new config
	 * @param projectPath the application folder
	 * @throws Exception when a config cannot be read or written
	 */
	public static void upgrade(Resource newConfig, String projectPath) throws Exception {
		XMLConfigMapper application = new XMLConfigMapper(new File(projectPath, "UnicosApplication.xml"));
		merge(new XMLConfigMapper(newConfig).getDocument().getDocumentElement(), application.getDocument().getDocumentElement());
		application.saveXML();
	}

	private static void merge(Element from, Element to) {
		for (Node child = from.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child instanceof Element) {
				Element match = null;
				for (Node n = to.getFirstChild(); n != null && match == null; n = n.getNextSibling()) {
					if (n instanceof Element && n.getNodeName().equals(child.getNodeName())) {
						match = (Element) n;
					}
				}
				if (match == null) {
					to.appendChild(to.getOwnerDocument().importNode(child, true));
				} else {
					merge((Element) child, match);
				}
			}
		}
	}
}
