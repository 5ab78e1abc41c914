/*
 * Stand-in for the CLiXML validator (org.xdv), which no registry serves: it evaluates a small subset of
 * rules for real.
 */
package org.xdv.clx.base;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xdv.clx.builder.ClxBuilderException;
import org.xdv.common.XdvErrorLevelSet;
import org.xdv.common.XdvValidationError;
import org.xdv.common.XdvValidationException;

/**
 * Validates documents against a set of rules. The subset understood:
 * <pre>
 * &lt;rules&gt;
 *   &lt;rule id="..." level="error|warning" message="..."&gt;
 *     &lt;forall var="x" in="XPATH"&gt; &lt;exists var="y" in="XPATH"&gt; &lt;equal op1="XPATH" op2="XPATH"/&gt; ...
 * </pre>
 * XPath expressions refer to the nodes bound by the enclosing quantifiers as $var. A rule's top-level
 * forall reports each node it binds that breaks the rule.
 */
public class ClxValidator {

	private final List<Element> rules = new ArrayList<Element>();

	/**
	 * @param root the rules element
	 * @throws ClxBuilderException when it holds no rule, or a rule has no level
	 */
	ClxValidator(Element root) throws ClxBuilderException {
		for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "rule".equals(localName(n))) {
				if (((Element) n).getAttribute("level").isEmpty()) {
					throw new ClxBuilderException("The rule " + ((Element) n).getAttribute("id") + " has no level");
				}
				this.rules.add((Element) n);
			}
		}
		if (this.rules.isEmpty()) {
			throw new ClxBuilderException("No rule in " + root.getNodeName());
		}
	}

	private static String localName(Node node) {
		return node.getLocalName() != null ? node.getLocalName() : node.getNodeName();
	}

	/**
	 * @return the ids of the rules
	 */
	public List<String> getRules() {
		List<String> ids = new ArrayList<String>();
		for (Element rule : this.rules) {
			ids.add(rule.getAttribute("id"));
		}
		return ids;
	}

	/**
	 * @param doc a document
	 * @param levels the levels of the rules run
	 * @return whether the document keeps every rule of those levels
	 * @throws XdvValidationException when an expression fails
	 */
	public boolean validate(Document doc, XdvErrorLevelSet levels) throws XdvValidationException {
		return validateDeep(doc, levels).isEmpty();
	}

	/**
	 * @param doc a document
	 * @param levels the levels of the rules run
	 * @return an error for each node that breaks a rule of those levels
	 * @throws XdvValidationException when an expression fails
	 */
	public Collection<XdvValidationError> validateDeep(Document doc, XdvErrorLevelSet levels) throws XdvValidationException {
		List<XdvValidationError> errors = new ArrayList<XdvValidationError>();
		try {
			for (Element rule : this.rules) {
				if (!levels.contains(rule.getAttribute("level"))) {
					continue;
				}
				Map<String, Node> vars = new HashMap<String, Node>();
				for (Node n = rule.getFirstChild(); n != null; n = n.getNextSibling()) {
					if (n instanceof Element && "forall".equals(localName(n))) {
						Element forall = (Element) n;
						for (Node bound : select(doc, forall.getAttribute("in"), vars)) {
							vars.put(forall.getAttribute("var"), bound);
							if (!holdsAll(doc, forall, vars)) {
								errors.add(new XdvValidationError(rule.getAttribute("message"), bound));
							}
						}
					} else if (n instanceof Element && !holds(doc, (Element) n, vars)) {
						errors.add(new XdvValidationError(rule.getAttribute("message"), doc.getDocumentElement()));
					}
				}
			}
		} catch (XPathExpressionException e) {
			throw new XdvValidationException("Cannot evaluate the rules: " + e.getMessage(), e);
		}
		return errors;
	}

	private boolean holdsAll(Document doc, Element parent, Map<String, Node> vars) throws XPathExpressionException {
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && !holds(doc, (Element) n, vars)) {
				return false;
			}
		}
		return true;
	}

	private boolean holds(Document doc, Element test, Map<String, Node> vars) throws XPathExpressionException {
		String name = localName(test);
		if ("equal".equals(name)) {
			return evaluate(doc, test.getAttribute("op1"), vars).equals(evaluate(doc, test.getAttribute("op2"), vars));
		}
		boolean forall = "forall".equals(name);
		if (!forall && !"exists".equals(name)) {
			throw new XPathExpressionException("Unknown rule element " + name);
		}
		for (Node bound : select(doc, test.getAttribute("in"), vars)) {
			Map<String, Node> inner = new HashMap<String, Node>(vars);
			inner.put(test.getAttribute("var"), bound);
			if (holdsAll(doc, test, inner) != forall) {
				return !forall;
			}
		}
		return forall;
	}

	private static XPath xpath(Map<String, Node> vars) {
		XPath xpath = XPathFactory.newInstance().newXPath();
		xpath.setXPathVariableResolver((QName name) -> vars.get(name.getLocalPart()));
		return xpath;
	}

	private static String evaluate(Document doc, String expression, Map<String, Node> vars) throws XPathExpressionException {
		return xpath(vars).evaluate(expression, doc);
	}

	private static List<Node> select(Document doc, String expression, Map<String, Node> vars) throws XPathExpressionException {
		NodeList nodes = (NodeList) xpath(vars).evaluate(expression, doc, XPathConstants.NODESET);
		List<Node> result = new ArrayList<Node>();
		for (int i = 0; i < nodes.getLength(); i++) {
			result.add(nodes.item(i));
		}
		return result;
	}
}
