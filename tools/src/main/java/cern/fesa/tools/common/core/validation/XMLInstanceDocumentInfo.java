package cern.fesa.tools.common.core.validation;

import cern.fesa.tools.Config;

import java.io.Serializable;

/**
 * The Class XMLInstanceDocumentInfo.
 */
public class XMLInstanceDocumentInfo extends XMLDesignDocumentInfo implements
	Serializable {

    /** The config. */
    private Config config;

    /** The fec name. */
    private final String fecName;

    /**
     * Instantiates a new xML instance document info.
     * 
     * @param className
     *            - FESA class name
     * @param version
     *            - FESA version number
     * @param fecName
     *            - FEC name
     * @param privileges
     *            - privileges
     * @param config
     *            - Config.
     */
    public XMLInstanceDocumentInfo(String className, int version,
	    String fecName, int privileges, Config config) {
	// No schema URI is given here, so the superclass gets null.
	super(className, version, null, privileges);
	this.config = config;
	this.fecName = fecName;
    }

    /**
     * Instantiates a new xML instance document info.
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
     *            - the privileges
     * @param config
     *            - Config.
     */
    public XMLInstanceDocumentInfo(String className, int version,
	    String fecName, String schemaUri, int privileges, Config config) {
	super(className, version, schemaUri, privileges);
	this.config = config;
	this.fecName = fecName;
    }

    /**
     * Returns the design info, which is parent to this xml document instance.
     * 
     * @return the design info
     */
    public XMLDesignDocumentInfo getDesignInfo() {
	// A new design info is built on each call. Its schema is the design schema from config, so
	// config must not be null.
	return new XMLDesignDocumentInfo(this.getClassName(), this
		.getVersionNumber(), config.getDesignSchemaUri(),
		this.getPrivileges());
    }

    /**
     * Returns the FEC name.
     * 
     * @return Returns the FEC name.
     */
    public String getFecName() {
	return fecName;
    }

    @Override
    public int hashCode() {
	// fecName must not be null, or this throws, and so does equals.
	return (super.hashCode() + fecName.hashCode()) * 31;
    }

    @Override
    public boolean equals(Object o) {
	// The classes must match exactly, so an instance info never equals a design info or a
	// subclass.
	if (o == null || o.getClass() != getClass())
	    return false;
	XMLInstanceDocumentInfo di = (XMLInstanceDocumentInfo) o;
	// The schema URI, privileges and config are ignored, so infos that differ only in these are
	// the same key, for example in XMLDocumentStore.
	return di.getClassName().equals(this.getClassName())
		&& di.getVersionNumber() == this.getVersionNumber()
		&& di.getFecName().equals(this.getFecName());
    }

    @Override
    public String toString() {
	return this.getClassName() + " ver." + this.getVersionNumber() + " "
		+ this.getFecName();
    }

}
