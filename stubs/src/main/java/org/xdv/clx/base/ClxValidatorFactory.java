/*
 * Stand-in for the CLiXML validator (org.xdv), which no registry serves: it evaluates a small subset of
 * rules for real.
 */
package org.xdv.clx.base;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xdv.clx.builder.ClxBuilderException;

/**
 * Builds validators of CLiXML rules.
 */
public class ClxValidatorFactory {

	/**
	 * @param url the URL of a rules document
	 * @return its validator
	 * @throws IOException when the document cannot be read
	 * @throws ClxBuilderException when the rules cannot be built
	 */
	public ClxValidator createValidator(String url) throws IOException, ClxBuilderException {
		try (InputStream in = new URL(url).openStream()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			return createValidator(factory.newDocumentBuilder().parse(in).getDocumentElement());
		} catch (IOException | ClxBuilderException e) {
			throw e;
		} catch (Exception e) {
			throw new ClxBuilderException("Cannot read the rules " + url + ": " + e.getMessage());
		}
	}

	/**
	 * @param rules a rules element
	 * @return its validator
	 * @throws ClxBuilderException when the rules cannot be built
	 */
	public ClxValidator createValidator(Element rules) throws ClxBuilderException {
		return new ClxValidator(rules);
	}
}
