package cern.fesa.tools;

import java.util.Arrays;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The configuration of an editor: which elements and attributes it hides, names, decorates and protects,
 * and the settings it reads from System properties.
 */
public class Config {

	/** System property holding the base URL of the FESA XML files (e.g. relative CLX rules). */
	public static final String XML_ROOT_PROPERTY = "cern.fesa.tools.xmlRoot";

	/** System property holding the URI of the design schema. */
	public static final String DESIGN_SCHEMA_PROPERTY = "cern.fesa.tools.designSchemaUri";

	/** Attributes the editors do not show. */
	public String[] IgnoredAttributeNames = new String[0];

	/** Elements the tree does not show. */
	public String[] IgnoredElementNames = new String[0];

	/** Elements edited in a multi-line text field. */
	public String[] ExtendedTextFields = new String[0];

	/** Tree labels by element name. */
	public Hashtable<String, String> NamedElements = new Hashtable<String, String>();

	/** Editor labels by attribute name. */
	public Hashtable<String, String> AttributeNamedElements = new Hashtable<String, String>();

	/** Tree icon resources by element name. */
	public Hashtable<String, String> treeIcons = new Hashtable<String, String>();

	/** Elements the "Add" popup does not offer. */
	public Vector<String> RestrictedPopupElements = new Vector<String>();

	/** Elements whose value cannot be edited. */
	public Vector<String> UneditableElements = new Vector<String>();

	/** The root element of the documents edited. */
	public String schemaRoot;

	/**
	 * Starts false, so enumerations stay as enumerations until setUnlocked(true) is called.
	 */
	private boolean unlocked;

	/**
	 * @param name an element name
	 * @return whether the tree hides that element
	 */
	public boolean isIgnoredElement(String name) {
		// Matches by equals, so names are case-sensitive and an empty array hides nothing. A null
		// array makes Arrays.asList throw NullPointerException.
		return Arrays.asList(IgnoredElementNames).contains(name);
	}

	/**
	 * @param name an element name
	 * @return whether that element is edited in a multi-line text field
	 */
	public boolean isExtendedTextElement(String name) {
		// Same rule as isIgnoredElement: exact, case-sensitive names, and a null array throws.
		return Arrays.asList(ExtendedTextFields).contains(name);
	}

	/**
	 * @return whether the model is unlocked: enumerations are then edited as free text
	 */
	public boolean isUnlocked() {
		return unlocked;
	}

	/**
	 * @param unlocked whether the model is unlocked
	 */
	public void setUnlocked(boolean unlocked) {
		this.unlocked = unlocked;
	}

	/**
	 * @return the base URL of the FESA XML files, from the System property {@link #XML_ROOT_PROPERTY}
	 */
	public String getXMLRoot() {
		// Read on every call, so a property set later is seen. Returns null when the property is
		// unset.
		return System.getProperty(XML_ROOT_PROPERTY);
	}

	/**
	 * @return the URI of the design schema, from the System property {@link #DESIGN_SCHEMA_PROPERTY}
	 */
	public String getDesignSchemaUri() {
		// Returns null when the property is unset.
		return System.getProperty(DESIGN_SCHEMA_PROPERTY);
	}
}
