package cern.fesa.tools.common.core.validation;

import java.util.regex.Pattern;

/**
 * The ElementSelector is used to store a path to base other elements on.
 */
public class ElementSelector {
	private final String selectionPath;
	private final String selector;
	private final Pattern pattern;
	private final String field;
	private final String regex;

	/**
	 * An ElementSelector is used to store full paths used to grouping elements
	 * and select other ones based on those selected ones with the wildcard * as
	 * selector. The objects are acceptable base on the XPath structure of the
	 * elements. The field is the parameter that identifies the object in the
	 * selector like a model or id.
	 * 
	 * @param selector
	 *            path to search for other elements.
	 * @param field
	 *            path of the field within the selector
	 */
	public ElementSelector(String selector, String field) {
		this.selector = selector;
		this.selectionPath = selector + "/" + field;
		this.field = field;
		regex = selectionPath.replaceAll("\\*", ".*");
		pattern = Pattern.compile(regex);
	}

	/**
	 * Tests if an element location matches this selector.
	 * 
	 * @param location
	 *            an element to test.
	 * @return true if the element location matches with this selector, false
	 *         otherwise.
	 */
	public boolean matches(ElementLocation location) {
		// The whole qualified name must match, not just a part of it.
		return pattern.matcher(location.getQualifiedName()).matches();
	}

	public String getSelectionPath() {
		return selectionPath;
	}

	public String toString() {
		return selectionPath;
	}

	public String getRegex() {
		return regex;
	}

	public String getField() {
		return field;
	}
}
