package cern.fesa.tools.common;

import cern.fesa.tools.FTInternalException;
import cern.fesa.tools.common.core.validation.AttributeLocation;
import cern.fesa.tools.common.core.validation.ElementLocation;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.regex.Pattern;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * DOM helpers: node values, attributes, children, and nodes by path, location or XPath.
 * A path is an array of element names: <code>null</code> stands for any element, ".." for the parent.
 */
public class UtilDOM {

	/**
	 * @param node an attribute, a text node or an element
	 * @return the value of the attribute or text node, the text of the element's first child; null when it has none
	 */
	public static String getNodeValue(Node node) {
		if (node.getNodeType() != Node.ELEMENT_NODE) {
			return node.getNodeValue();
		}
		Node text = node.getFirstChild();
		// Only the first child is looked at. "<a>x<b/>y</a>" gives "x", and an element starting
		// with a comment or a child element gives null.
		return text != null && text.getNodeType() == Node.TEXT_NODE ? text.getNodeValue() : null;
	}

	/**
	 * Sets the value of an attribute or text node, or the text of an element.
	 * 
	 * @param node the node
	 * @param value the value
	 */
	public static void setNodeValue(Node node, String value) {
		if (node.getNodeType() != Node.ELEMENT_NODE) {
			node.setNodeValue(value);
		} else if (node.getFirstChild() != null && node.getFirstChild().getNodeType() == Node.TEXT_NODE) {
			node.getFirstChild().setNodeValue(value);
		} else {
			// With no leading text child, the new text goes in front of any children. With no
			// children at all, insertBefore with a null reference appends it.
			node.insertBefore(node.getOwnerDocument().createTextNode(value), node.getFirstChild());
		}
	}

	/**
	 * Removes the text of an element.
	 * 
	 * @param node the element
	 */
	public static void setNodeValueEmpty(Node node) {
		for (Node child = node.getFirstChild(); child != null;) {
			// Taken before removal, because a removed node no longer links to its former siblings.
			Node next = child.getNextSibling();
			// Only direct text children are removed; CDATA sections and nested elements stay.
			if (child.getNodeType() == Node.TEXT_NODE) {
				node.removeChild(child);
			}
			child = next;
		}
	}

	/**
	 * @param node an element
	 * @param name an attribute name
	 * @return that attribute, null when the element lacks it
	 */
	public static Attr getNodeAttr(Node node, String name) {
		// Non-element nodes have no attribute map, so they yield null instead of failing.
		return node.getAttributes() == null ? null : (Attr) node.getAttributes().getNamedItem(name);
	}

	/**
	 * @param node an element
	 * @param name an attribute name
	 * @return the value of that attribute, null when the element lacks it
	 */
	public static String getNodeAttrValue(Node node, String name) {
		Attr attr = getNodeAttr(node, name);
		return attr == null ? null : attr.getValue();
	}

	/**
	 * @param node an element
	 * @param name an attribute name
	 * @param value the attribute's new value
	 */
	public static void setNodeAttrValue(Node node, String name, String value) {
		((Element) node).setAttribute(name, value);
	}

	/**
	 * @param node a node
	 * @param name an element name, or null for any
	 * @return its first child element of that name, null when it has none
	 */
	public static Element getFirstChildElement(Node node, String name) {
		if (node == null) {
			return null;
		}
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE && (name == null || name.equals(child.getNodeName()))) {
				return (Element) child;
			}
		}
		return null;
	}

	/**
	 * @param node a node
	 * @return its child elements
	 */
	public static List getChildren(Node node) {
		List result = new ArrayList();
		for (Node child = node.getFirstChild(); child != null; child = child.getNextSibling()) {
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				result.add(child);
			}
		}
		return result;
	}

	/**
	 * @param root an element
	 * @param path local names of elements below it, in any namespace
	 * @return the first element found at that path, null when none is
	 */
	public static Element getFirstNodeNS(Element root, String[] path) {
		Element current = root;
		for (int i = 0; i < path.length && current != null; i++) {
			Element found = null;
			for (Node child = current.getFirstChild(); child != null && found == null; child = child.getNextSibling()) {
				if (child.getNodeType() == Node.ELEMENT_NODE && path[i].equals(localName(child))) {
					found = (Element) child;
				}
			}
			// A missing step leaves null, which ends the loop. An empty path returns root itself.
			current = found;
		}
		return current;
	}

	private static String localName(Node node) {
		String name = node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
		// Drops any prefix even when the node has no namespace-aware local name, so "x:name" gives
		// "name".
		return name.substring(name.indexOf(':') + 1);
	}

	/**
	 * @param node the node the path starts at; from a document, the first name is the root element's
	 * @param path element names, null for any element, ".." for the parent
	 * @return the nodes at that path, in document order
	 */
	public static List getNodes(Node node, String[] path) {
		List current = new ArrayList();
		if (node == null) {
			return current;
		}
		// An empty path returns a list holding just the start node.
		current.add(node);
		for (int i = 0; i < path.length; i++) {
			List next = new ArrayList();
			for (int j = 0; j < current.size(); j++) {
				Node n = (Node) current.get(j);
				if ("..".equals(path[i])) {
					// Siblings share one parent, so without this check a ".." step would list that
					// parent once per sibling.
					if (n.getParentNode() != null && !next.contains(n.getParentNode())) {
						next.add(n.getParentNode());
					}
				} else {
					for (Node child = n.getFirstChild(); child != null; child = child.getNextSibling()) {
						// From a document the only element child is the root, so path[0] must name
						// the root element.
						if (child.getNodeType() == Node.ELEMENT_NODE && (path[i] == null || path[i].equals(child.getNodeName()))) {
							next.add(child);
						}
					}
				}
			}
			current = next;
		}
		return current;
	}

	/**
	 * @param doc a document
	 * @param location an element location
	 * @return the elements at that location
	 */
	public static List getNodes(Document doc, ElementLocation location) {
		// composePath drops empty names, so a root path "/" producing "//elem" still yields just
		// ["elem"].
		return getNodes(doc, (String[]) composePath(location.getRootPath() + "/" + location.getElementName()).toArray(new String[0]));
	}

	/**
	 * @param doc a document
	 * @param location an attribute location
	 * @return the attributes at that location
	 */
	public static List getAttributes(Document doc, AttributeLocation location) {
		return getAttributes(doc, (String[]) composePath(location.getRootPath() + "/" + location.getElementName()).toArray(new String[0]),
				location.getAttributeName());
	}

	/**
	 * @param doc a document
	 * @param path the path of the elements
	 * @param attr an attribute name
	 * @return the attributes of that name of the elements at the path
	 */
	public static List getAttributes(Document doc, String[] path, String attr) {
		List result = new ArrayList();
		List nodes = getNodes(doc, path);
		for (int i = 0; i < nodes.size(); i++) {
			Attr a = getNodeAttr((Node) nodes.get(i), attr);
			if (a != null) {
				result.add(a);
			}
		}
		return result;
	}

	/**
	 * Adds to a collection the values of an attribute of the elements at a path.
	 * 
	 * @param node the node the path starts at
	 * @param path the path of the elements
	 * @param attr an attribute name
	 * @param result the collection the values are added to
	 */
	public static void getAttributeValues(Node node, String[] path, String attr, Collection result) {
		List nodes = getNodes(node, path);
		for (int i = 0; i < nodes.size(); i++) {
			String value = getNodeAttrValue((Node) nodes.get(i), attr);
			if (value != null) {
				// Values are added to whatever the collection already holds; elements lacking the
				// attribute add nothing.
				result.add(value);
			}
		}
	}

	/**
	 * @param doc a document
	 * @param xpath an XPath expression
	 * @return the values of the nodes it selects
	 * @throws FTInternalException when the expression fails
	 */
	public static List getXpathValues(Document doc, String xpath) throws FTInternalException {
		return getXpathFormat(doc, xpath, null);
	}

	/**
	 * @param doc a document
	 * @param xpath an XPath expression
	 * @param format a {@link MessageFormat} pattern applied to each value ({0}), or null for the values as they are
	 * @return the values of the nodes it selects, formatted
	 * @throws FTInternalException when the expression fails
	 */
	public static List getXpathFormat(Document doc, String xpath, String format) throws FTInternalException {
		try {
			NodeList nodes = XPathAPI.selectNodeList(doc, xpath);
			List result = new ArrayList(nodes.getLength());
			for (int i = 0; i < nodes.getLength(); i++) {
				String value = getNodeValue(nodes.item(i));
				// Nodes without a value become "", so the list never holds null and MessageFormat
				// always gets a string.
				value = value == null ? "" : value;
				// With format "name={0}" the value "x" becomes "name=x". Single quotes in the
				// pattern act as MessageFormat quotes.
				result.add(format == null ? value : MessageFormat.format(format, value));
			}
			return result;
		} catch (TransformerException e) {
			throw new FTInternalException("Could not evaluate the XPath " + xpath, e);
		}
	}

	/**
	 * @param node an element
	 * @return its location: the path of its parent and its name
	 */
	public static ElementLocation getNodeLocation(Node node) {
		return new ElementLocation(getNodeRootPath(node.getParentNode()), node.getNodeName());
	}

	/**
	 * @param node a node
	 * @return the path of names from the root down to the node, "/" for the document
	 */
	public static String getNodeRootPath(Node node) {
		if (node == null || node.getNodeType() == Node.DOCUMENT_NODE) {
			// A detached node ends the walk like the document does. An attribute has no parent
			// node, so its path is "/" plus its own name.
			return "/";
		}
		String parent = getNodeRootPath(node.getParentNode());
		// Avoids a doubled slash below the document, so root "a" with child "b" gives "/a/b".
		return parent.equals("/") ? parent + node.getNodeName() : parent + "/" + node.getNodeName();
	}

	/**
	 * @param xpath an absolute path of names, "*" for any
	 * @return its names, null for "*"
	 */
	public static List composePath(String xpath) {
		List result = new ArrayList();
		String[] names = xpath.split("/");
		for (int i = 0; i < names.length; i++) {
			if (names[i].length() > 0) {
				result.add("*".equals(names[i]) ? null : names[i]);
			}
		}
		return result;
	}

	/**
	 * @param xpath a location path, "*" standing for any one name
	 * @return a regular expression matching the qualified names of the locations it selects
	 */
	public static String xpathToRegex(String xpath) {
		StringBuffer regex = new StringBuffer();
		String[] parts = xpath.split("\\*", -1);
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				// Each "*" matches within a single name and never across '/'.
				regex.append("[^/]*");
			}
			if (parts[i].length() > 0) {
				// Quoted so dots and other characters in the names match only themselves.
				regex.append(Pattern.quote(parts[i]));
			}
		}
		return regex.toString();
	}
}
