package cern.fesa.tools.common.core.validation;

import cern.fesa.tools.common.Util;

/**
 * ElementLocation describes the location of a class that represents a schema
 * element.
 * 
 */
public class ElementLocation {
	protected final String rootPath;
	protected final String elementName;

	/**
	 * The rootPath is the full path to the current node, the elementName is the
	 * current node excluding the rootPath.
	 * 
	 * @param rootPath
	 *            full path to the root element
	 * @param elementName
	 *            the root element
	 */
	public ElementLocation(String rootPath, String elementName) {
		this.rootPath = rootPath;
		this.elementName = elementName;
	}

	/**
	 * Getter for the the elementName. The current node element name.
	 * 
	 * @return element name.
	 */
	public String getElementName() {
		return elementName;
	}

	/**
	 * Get the name.
	 * 
	 * @return the current node name.
	 */
	public String getName() {
		return elementName;
	}

	/**
	 * Getter for the root path.
	 * 
	 * @return full path until before the elementName.
	 */
	public String getRootPath() {
		return rootPath;
	}

	/**
	 * Returns the Location of the parent container of this element.
	 */
	public ElementLocation getParentLocation() {
		// Example: rootPath "/a/b" gives element "b", with whatever root Util.getParentPath
		// returns for "/a/b".
		String root = Util.getParentPath(rootPath);
		String elem = rootPath.substring(rootPath.lastIndexOf("/") + 1);
		return new ElementLocation(root, elem);
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object o) {
		// Exact class match, so a location never equals a subclass instance with the same paths.
		// SchemaParser.getAttributes rebuilds plain ElementLocations for this reason.
		if (o == null || o.getClass() != getClass()) {
			return false;
		}
		ElementLocation other = (ElementLocation) o;
		return rootPath.equals(other.rootPath) && elementName.equals(other.elementName);
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	public int hashCode() {
		return (31 * rootPath.hashCode() + elementName.hashCode()) * 31;
	}

	/**
	 * Full qualified path of the element.
	 * 
	 * @return full path including the element name
	 */
	public String getQualifiedName() {
		// Root "/" gets no extra slash: "/" and "equipment-model" give "/equipment-model", while
		// "/equipment-model" and "actions" give "/equipment-model/actions".
		return rootPath.equals("/") ? rootPath + elementName : rootPath + "/" + elementName;
	}

	/**
	 * Short hand method to print a short version of its path.
	 * 
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return rootPath.equals("/") ? rootPath + elementName : rootPath + "/" + elementName;
	}
}
