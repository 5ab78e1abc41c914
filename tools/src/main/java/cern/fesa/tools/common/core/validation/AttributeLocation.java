package cern.fesa.tools.common.core.validation;

/**
 * AttributeLocation describes the location of a class that represents a
 * attribute.
 */
public class AttributeLocation extends ElementLocation {
	/**
	 * Must not be null, because equals and hashCode dereference it.
	 */
	private final String attributeName;

	/**
	 * The attribute name is the selected attribute for that element.
	 * 
	 * @param rootPath
	 *            full path to the root attribute
	 * @param elementName
	 *            the element name to which the attribute belongs
	 * @param attributeName
	 *            the attribute name for the element
	 */
	public AttributeLocation(String rootPath, String elementName, String attributeName) {
		super(rootPath, elementName);
		this.attributeName = attributeName;
	}

	/**
	 * The attribute name is the selected attribute for that element.
	 * 
	 * @param elementLocation
	 *            ElementLocation to which the attribute belong
	 * @param attributeName
	 *            the attribute name for the element
	 */
	public AttributeLocation(ElementLocation elementLocation, String attributeName) {
		// Only the root path and element name are copied; elementLocation itself is not kept.
		super(elementLocation.getRootPath(), elementLocation.getElementName());
		this.attributeName = attributeName;
	}

	/**
	 * Getter for the attribute name.
	 * 
	 * @return attribute name.
	 */
	public String getAttributeName() {
		return attributeName;
	}

	/**
	 * Getter for the attribute: attributeName.
	 * 
	 * @return attribute name
	 */
	@Override
	public String getName() {
		// Returns the attribute name, not the element name as the base class does.
		return attributeName;
	}

	/**
	 * Equals means having same parameters: rootPath, elementName and attribute.
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object o) {
		// Uses instanceof while the base class compares exact classes. So an AttributeLocation and
		// a plain ElementLocation with the same path are never equal, whichever side is asked.
		if (o instanceof AttributeLocation == false) {
			return false;
		}
		AttributeLocation other = (AttributeLocation) o;
		return rootPath.equals(other.rootPath) && elementName.equals(other.elementName) && attributeName.equals(other.attributeName);
	}

	/**
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		return (super.hashCode() + attributeName.hashCode()) * 31;
	}

	/**
	 * Short hand method to print a short version of its path.
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return super.toString() + "/@" + attributeName;
	}

	/**
	 * Full qualified path of the attribute.
	 * 
	 * @return full path including the attribute
	 */
	@Override
	public String getQualifiedName() {
		// Example: "/equipment-model/actions", "server-action" and "name" give
		// "/equipment-model/actions/server-action/@name".
		return super.getQualifiedName() + "/@" + attributeName;
	}
}
