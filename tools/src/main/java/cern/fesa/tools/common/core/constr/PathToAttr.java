package cern.fesa.tools.common.core.constr;

/**
 * bean-type class encapsulating path to referencing attribute
 */
class PathToAttr {
	/**
	 * Child element names walked from the property node, with attrName read on the last one.
	 */
	public String[] path;
	public String attrName;

	public PathToAttr(String[] path, String attrName) {
		this.path = path;
		this.attrName = attrName;
	}
}
