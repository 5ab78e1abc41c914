/*
 * Builds CLX rule constraints from the custom XML attached to schema attributes and elements. Each
 * child of that XML named clx-rules-rel-ref or clx-rules-ref loads rules from its href attribute,
 * the first form resolved against the configured XML root, while a clx-rules child builds them
 * from its first inline child element. Each validator that loads is wrapped twice, as an
 * error-level and a warning-level constraint, both appended to the caller's list. The config field
 * is refreshed from the schema parser on every create call, before loadClxRef reads it for
 * relative references.
 */
package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.Config;
import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.xdv.clx.base.ClxValidator;
import org.xdv.clx.base.ClxValidatorFactory;
import org.xdv.clx.builder.ClxBuilderException;

/**
 * Factory producing clx rules constraints
 */
public class ClxRulesFactory implements SchemaConstraintFactory {
	private Config config;

	/**
	 * Shared instance whose config field is overwritten by each create call.
	 */
	public static final SchemaConstraintFactory FACTORY = new ClxRulesFactory();

	private static final Logger log = Logger.getLogger(ClxRulesFactory.class);

	private static final ClxValidatorFactory CLX_FACTORY = new ClxValidatorFactory();

	private static final String ELEM_CLX_REF_REL = "clx-rules-rel-ref";

	private static final String ELEM_CLX_REF = "clx-rules-ref";

	private static final String ELEM_CLX_INLINE = "clx-rules";

	private static final String ATTR_HREF = "href";

	@Override
	public void createAttributeConstraints(ElementLocation elemLocation,
			AttributeWrapper attribute, SchemaParser schema, List constraints) {
		// Must run before createConstraints, since resolving a relative href reads config.
		config = schema.getConfig();
		createConstraints(attribute, constraints);
	}

	@Override
	public void createElementConstraints(ElementWrapper element, SchemaParser schema,
			List constraints) {
		config = schema.getConfig();
		createConstraints(element, constraints);
	}

	private ClxValidator loadClxRef(Element root, String attrName, boolean relRef) {
		String url = UtilDOM.getNodeAttrValue(root, attrName);
		if (url == null) {
			log.error("Attribute " + attrName + " is missing for " + root.getTagName());
			return null;
		}
		if (relRef) {
			// Example: href "rules/a.clx" with XML root "/xml" becomes "/xml/rules/a.clx"; href
			// "/a.clx" becomes "/xml/a.clx".
			if (!url.startsWith("/")) {
				url = "/" + url;
			}
			url = config.getXMLRoot() + url;
		}
		// Load and build failures are logged and return null, so that child simply yields no
		// constraints.
		try {
			return CLX_FACTORY.createValidator(url);
		} catch (IOException e) {
			log.error("Unable to load CLX rules definition from " + url, e);
		} catch (ClxBuilderException e) {
			log.error("Unable to build CLX rules from " + url, e);
		}
		return null;
	}

	private ClxValidator loadClxInline(Element root) {
		List rules = UtilDOM.getChildren(root);
		// An empty inline definition is rejected; several rule sets are logged and only the first
		// is used.
		if (rules.isEmpty()) {
			log.error("Inline CLX definition: "
					+ root.getTagName()
					+ " must not be "
					+ "empty, it has to contain exacly one CLX rules set");
			return null;
		}
		if (rules.size() > 1) {
			log.error("Inline CLX definition: "
					+ root.getTagName()
					+ " must not "
					+ "have more than one CLX rules set - only the first will be "
					+ "loaded from " + rules.size());
		}
		try {
			return CLX_FACTORY.createValidator((Element) rules.get(0));
		} catch (ClxBuilderException e) {
			log.error("Unable to build CLX rules from inlined CLX rules set", e);
			return null;
		}
	}

	protected void createConstraints(SchemaElementWrapper element, List constraints) {
		Element root = element.getCustomData().getXML();
		for (Iterator i = UtilDOM.getChildren(root).iterator(); i.hasNext();) {
			Element e = (Element) i.next();
			// Uses the local name when the DOM is namespace-aware, otherwise the plain tag name.
			String name = e.getLocalName() != null ? e.getLocalName() : e.getTagName();
			ClxValidator validator = null;
			if (ELEM_CLX_REF_REL.equals(name)) {
				validator = loadClxRef(e, ATTR_HREF, true);
			} else if (ELEM_CLX_REF.equals(name)) {
				validator = loadClxRef(e, ATTR_HREF, false);
			} else if (ELEM_CLX_INLINE.equals(name)) {
				validator = loadClxInline(e);
			}
			// Children with other names, and those that failed to load, add nothing.
			if (validator != null) {
				log.info("CLX validator has been created - " + validator.getRules());
				// Both constraints share the same validator and differ only in requested level and
				// severity.
				constraints.add(new ClxRulesConstraintError(validator, config));
				constraints.add(new ClxRulesConstraintWarning(validator, config));
			}
		}
	}
}
