package cern.fesa.tools.common.core.validation;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;

import java.util.Arrays;

import org.apache.xerces.impl.dv.InvalidDatatypeValueException;
import org.apache.xerces.impl.dv.ValidatedInfo;
import org.apache.xerces.impl.dv.XSSimpleType;
import org.apache.xerces.impl.validation.ValidationState;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.w3c.dom.Document;

/**
 * Checks single values against the schema type of their location and the keys they refer to.
 */
public class XMLValidator {

	/**
	 * @param location an element location
	 * @param schemaUri the schema URI
	 * @param value a value of the element
	 * @param config the configuration
	 * @return "" when the value is valid for the element's type, else the reason
	 * @throws FTException when the schema cannot be read
	 */
	public static String validateElement(ElementLocation location, String schemaUri, String value, Config config)
			throws FTException {
		ElementWrapper element = SchemaParser.getInstance(schemaUri, config).getElement(location);
		if (element == null) {
			// A location missing from the schema is reported as a reason, not thrown.
			return "Element " + location + " is not defined in the schema";
		}
		return validate(element.getSimpleType(), value);
	}

	/**
	 * @param location an element location
	 * @param schemaUri the schema URI
	 * @param value a value of the element
	 * @param doc the document, for the keys the element refers to
	 * @param config the configuration
	 * @return "" when the value is valid for the element's type and keys, else the reason
	 * @throws FTException when the schema cannot be read
	 */
	public static String validateElement(ElementLocation location, String schemaUri, String value, Document doc, Config config)
			throws FTException {
		String error = validateElement(location, schemaUri, value, config);
		// Keys are checked only once the type check passes. The element is looked up again for
		// this.
		return error.length() > 0 ? error : validateKey(SchemaParser.getInstance(schemaUri, config).getElement(location), value, doc);
	}

	/**
	 * @param location an attribute location
	 * @param schemaUri the schema URI
	 * @param value a value of the attribute
	 * @param doc the document, for the keys the attribute refers to
	 * @param config the configuration
	 * @return "" when the value is valid for the attribute's type and keys, else the reason
	 * @throws FTException when the schema cannot be read
	 */
	public static String validateAttribute(AttributeLocation location, String schemaUri, String value, Document doc, Config config)
			throws FTException {
		SchemaParser schema = SchemaParser.getInstance(schemaUri, config);
		AttributeWrapper attr = schema.getAttribute(location);
		if (attr == null) {
			return "Attribute " + location + " is not defined in the schema";
		}
		// The type comes from the schema by location, not from the wrapper.
		String error = validate(schema.getAttributeType(location), value);
		return error.length() > 0 ? error : validateKey(attr, value, doc);
	}

	private static String validate(XSSimpleTypeDefinition type, String value) {
		// Without a simple type to check against, any value passes.
		if (type == null) {
			return "";
		}
		try {
			ValidationState context = new ValidationState();
			context.setExtraChecking(false);
			// Facets such as enumerations, patterns and lengths are checked; the extra checks are
			// left off.
			context.setFacetChecking(true);
			((XSSimpleType) type).validate(value, context, new ValidatedInfo());
			return "";
		} catch (InvalidDatatypeValueException e) {
			// The reason returned is the datatype exception's message.
			return e.getMessage();
		}
	}

	private static String validateKey(SchemaElementWrapper wrapper, String value, Document doc) {
		// The value passes when there is no wrapper, no key selector or no document, or when it is
		// among the values the document allows. An empty value fails unless it is allowed.
		if (wrapper == null || !wrapper.hasKeySelector() || doc == null
				|| Arrays.asList(wrapper.getAllowedValues(doc)).contains(value)) {
			return "";
		}
		return "It must be a reference to " + wrapper.getKeySelector().getSelectionPath();
	}
}
