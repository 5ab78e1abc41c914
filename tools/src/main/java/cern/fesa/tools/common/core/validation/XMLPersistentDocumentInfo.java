package cern.fesa.tools.common.core.validation;

import cern.fesa.tools.Config;

import java.io.Serializable;

/**
 * XMLDocumentInfo class instance used to uniquely identify last modified
 * documents.
 * 
 */
public class XMLPersistentDocumentInfo extends XMLInstanceDocumentInfo
	implements Serializable {

    /** The config. */
    private Config config;

    /**
     * Instantiates a new xML persistent document info.
     * 
     * @param className
     *            the classname
     * @param version
     *            the version number
     * @param fecName
     *            - name of the FEC
     * @param privileges
     *            - privileges
     * @param config
     *            - config.
     */
    public XMLPersistentDocumentInfo(String className, int version,
	    String fecName, int privileges, Config config) {
	// Passes every argument straight to the superclass, so this type adds no state of its own to
	// identity.
	super(className, version, fecName, privileges, config);
    }

    /**
     * Instantiates a new xML persistent document info.
     * 
     * @param className
     *            the classname
     * @param version
     *            the version number
     * @param fecName
     *            - name of the FEC
     * @param schemaUri
     *            URI where the schema corresponding to this XML document can be
     *            found
     * @param privileges
     *            - privileges
     * @param config
     *            - config.
     */
    public XMLPersistentDocumentInfo(String className, int version,
	    String fecName, String schemaUri, int privileges, Config config) {
	// Same as the other constructor, but it also passes an explicit schema URI through.
	super(className, version, fecName, schemaUri, privileges, config);
    }

    @Override
    public boolean equals(Object o) {
	// Only another XMLPersistentDocumentInfo or a subclass can be equal here, and null is never
	// equal. All field comparison is left to the superclass.
	if (!(o instanceof XMLPersistentDocumentInfo))
	    return false;

	return super.equals(o);
    }

    /**
     * equals only adds a type check on top of super.equals, so reusing the superclass hash keeps
     * equal objects hashing alike.
     */
    @Override
    public int hashCode() {
	return super.hashCode();
    }

}
