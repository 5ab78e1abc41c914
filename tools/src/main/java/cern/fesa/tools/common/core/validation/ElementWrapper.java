/*
 * Holds one Xerces element declaration together with its location, its required flag and the
 * custom data read from its annotation. It answers questions about the element's text type,
 * enumerations, patterns, fixed or default value and editability. SchemaParser.setSelectors sets
 * the key and depending selectors after construction, and getAllowedValues evaluates the key
 * selector's path against a document to list the permitted values.
 */
package cern.fesa.tools.common.core.validation;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTInternalException;
import cern.fesa.tools.common.UtilDOM;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTypeDefinition;
import org.w3c.dom.Document;

/**
 * The schema definition of an element at one location.
 */
public class ElementWrapper implements SchemaElementWrapper {
	private static final Logger log = Logger.getLogger(ElementWrapper.class);
	private final XSElementDeclaration declaration;
	private final ElementLocation location;
	private final boolean required;
	private final Config config;
	private final SchemaCustomData customData;
	private final List dependingElements = new ArrayList();
	private ElementSelector keySelector;
	private ElementSelector refSelector;
	private List keys;

	/**
	 * @param declaration the element declaration
	 * @param location the location of the element
	 * @param required whether its parent must hold it
	 * @param config the configuration
	 */
	public ElementWrapper(XSElementDeclaration declaration, ElementLocation location, boolean required, Config config) {
		this.declaration = declaration;
		this.location = location;
		this.required = required;
		this.config = config;
		// The annotation is parsed once, here; the tooltip, the description and ElementFactory's
		// default text all read this object.
		this.customData = SchemaCustomData.create(declaration.getAnnotation());
	}

	/**
	 * @return the simple type of the element's text, null when it holds no text of a simple type
	 */
	public XSSimpleTypeDefinition getSimpleType() {
		// For a simple type the type itself is returned; otherwise the complex type's simple
		// content type is returned, which is null unless its content is simple.
		XSTypeDefinition type = declaration.getTypeDefinition();
		if (type.getTypeCategory() == XSTypeDefinition.SIMPLE_TYPE) {
			return (XSSimpleTypeDefinition) type;
		}
		return ((XSComplexTypeDefinition) type).getSimpleType();
	}

	public StringList getValuePatterns() {
		return getSimpleType() == null ? null : getSimpleType().getLexicalPattern();
	}

	public List getNodes(Document doc) {
		return UtilDOM.getNodes(doc, location);
	}

	public ElementLocation getLocation() {
		return location;
	}

	public boolean isEnumerated() {
		// An enumeration that is present but empty counts as not enumerated.
		return getEnumeration() != null && getEnumeration().getLength() != 0;
	}

	public StringList getEnumeration() {
		return getSimpleType() == null ? null : getSimpleType().getLexicalEnumeration();
	}

	public String getName() {
		return declaration.getName();
	}

	public String getToolTipText() {
		String tooltip = customData.getToolTip();
		// Returns "" instead of null, so callers can show the result directly.
		return tooltip == null ? "" : tooltip;
	}

	public String getDescription() {
		String description = customData.getDocumentation();
		return description == null ? "none" : description;
	}

	public boolean hasDependingElements() {
		return !dependingElements.isEmpty();
	}

	public boolean hasKeySelector() {
		return keySelector != null;
	}

	public String[] getAllowedValues(Document doc) {
		// Null means no key restricts the value; an empty array, returned on lookup failure, means
		// no value is allowed.
		if (keySelector == null) {
			return null;
		}
		try {
			return (String[]) UtilDOM.getXpathValues(doc, keySelector.getSelectionPath()).toArray(new String[0]);
		} catch (FTInternalException e) {
			log.error("Could not get values", e);
			return new String[] {};
		}
	}

	public boolean isFixed() {
		return declaration.getConstraintType() == XSConstants.VC_FIXED;
	}

	public boolean isDefault() {
		return declaration.getConstraintType() == XSConstants.VC_DEFAULT;
	}

	/**
	 * The fixed or default value from the declaration; ElementFactory falls back to the custom
	 * default, then to "".
	 */
	public String getConstarintValue() {
		return declaration.getConstraintValue();
	}

	public ElementSelector getKeySelector() {
		return keySelector;
	}

	/**
	 * Set by SchemaParser.setSelectors when a keyref's selector matches this location, so values
	 * come from the referenced key.
	 */
	public void setKeySelector(ElementSelector selector) {
		this.keySelector = selector;
	}

	public List getKeyLocations() {
		return keys;
	}

	public void setKeyLocations(List locations) {
		this.keys = locations;
	}

	public void addDependingElement(ElementLocation elem) {
		dependingElements.add(elem);
	}

	public List getDependingElements() {
		return dependingElements;
	}

	public ElementSelector getDependingSelector() {
		return refSelector;
	}

	/**
	 * Set when a key's selector matches this location, pointing to the keyref elements whose
	 * values refer to it.
	 */
	public void setDependingSelector(ElementSelector refSelector) {
		this.refSelector = refSelector;
	}

	public SchemaCustomData getCustomData() {
		return customData;
	}

	/**
	 * @return whether the element has text content
	 */
	public boolean isEditable() {
		XSTypeDefinition type = declaration.getTypeDefinition();
		// getSimpleType is checked first, so the cast is reached only for complex types; mixed
		// content also counts as editable text.
		return getSimpleType() != null || ((XSComplexTypeDefinition) type).getContentType() == XSComplexTypeDefinition.CONTENTTYPE_MIXED;
	}

	/**
	 * @return whether the element is named in Config.UneditableElements
	 */
	public boolean isProtected() {
		// Matches the local name only, so an element with that name is protected at every
		// location.
		return config.UneditableElements.contains(getName());
	}

	/**
	 * @return whether its parent must hold the element
	 */
	public boolean isRequired() {
		return required;
	}

	/**
	 * @return the element declaration
	 */
	public XSElementDeclaration getElementDeclaration() {
		return declaration;
	}

	public String toString() {
		return getName();
	}
}
