package cern.fesa.tools.common.core.validation;

import java.io.Serializable;

public class XMLDesignDocumentInfo extends XMLDocumentInfo implements Serializable {
    
    /** Class name of the document. It is immutable since 
     * uses final class <code>String</code> for that purpose. 
     */
    private final String className;
   
    /** Version number of the class in the document.
     */
    private final int versionNumber;

    /**
     * Privileges that are granted for that class
     */
    private final int privileges;
    
    public XMLDesignDocumentInfo(String className, int version, int privileges) {
        // No schema URI is given.
        this(className, version, null, privileges);
    }
    
    public XMLDesignDocumentInfo(String className, int version, String schemaUri, int privileges) {
        super(schemaUri);
        this.className = className;
        this.versionNumber = version;
        this.privileges = privileges;
    }
    
    public String getClassName() {
        return className;
    }
    
    public int getVersionNumber() {
        return this.versionNumber;
    }
    
    public int getPrivileges() {
        return privileges;
    }
    
    public int hashCode() {
        // Example: a class name hashing to 10 at version 2 gives (10*31 + 2)*31 = 9672. Overflow
        // wraps silently.
        return (className.hashCode() * 31 + versionNumber) * 31;
    }
    
    public boolean equals(Object o) {
        if (!(o instanceof XMLDesignDocumentInfo)) {
            return false;
        }
        XMLDesignDocumentInfo di = (XMLDesignDocumentInfo) o;
        // Identity is class name plus version. Privileges and schema URI are ignored, so the same
        // class at two versions makes two distinct keys.
        return className.equals(di.getClassName()) && versionNumber == di.getVersionNumber();
    }
    
    public String toString() {
        return className + " ver. " + versionNumber;
    }
}
