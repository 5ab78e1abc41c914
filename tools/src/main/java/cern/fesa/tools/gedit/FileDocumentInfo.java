package cern.fesa.tools.gedit;

import cern.fesa.tools.common.core.validation.XMLDocumentInfo;

import java.io.File;
import java.io.Serializable;

/**
 * XMLDocumentInfo class instance containing also reference to file URI.
 * 
 */
public class FileDocumentInfo extends XMLDocumentInfo implements Serializable {

    /** The file uri. */
    private final String fileUri;

    /** The string format. */
    private final String stringFormat;

    /**
     * Instantiates a new file document info.
     * 
     * @param fileURI
     *            the file uri
     * @param schemaURI
     *            the schema uri
     */
    public FileDocumentInfo(String fileURI, String schemaURI) {
	super(schemaURI);
	this.fileUri = fileURI;
	// The display label is built once. For "/a/b/dev.xml" with "/s/x.xsd" it is "dev.xml (x.xsd)".
	// A null fileURI or schemaURI makes new File throw NullPointerException here.
	this.stringFormat = new File(fileURI).getName() + " ("
		+ new File(schemaURI).getName() + ")";
    }

    /**
     * Returns the file URI.
     * 
     * @return Returns the file URI.
     */
    public String getFileUri() {
	return fileUri;
    }

    /**
     * Equal only to another FileDocumentInfo with the same schema URI and the same file URI. Two
     * nulls count as equal, and the superclass equals is not consulted.
     */
    @Override
    public boolean equals(Object o) {
	if (o instanceof FileDocumentInfo) {
	    FileDocumentInfo d = (FileDocumentInfo) o;
	    boolean r = false;
	    if (getSchemaUri() == null) {
		r = (getSchemaUri() == d.getSchemaUri());
	    } else {
		r = (getSchemaUri().equals(d.getSchemaUri()));
	    }
	    if (r) {
		if (getFileUri() == null) {
		    r = (getFileUri() == d.getFileUri());
		} else {
		    r = (getFileUri().equals(d.getFileUri()));
		}

	    }
	    return r;
	}
	return false;
    }

    @Override
    public int hashCode() {
	int s = (getSchemaUri() == null) ? 0 : getSchemaUri().hashCode();
	int f = (getFileUri() == null) ? 0 : getFileUri().hashCode();
	// Combines the two hashes, with null counted as 0. For example, s = 1 and f = 2 gives 31 * 1 +
	// 2 = 33.
	return 31 * (s) + f;

    }

    /**
     * Returns the label computed in the constructor, which never changes afterwards.
     */
    @Override
    public String toString() {
	return this.stringFormat;
    }

}
