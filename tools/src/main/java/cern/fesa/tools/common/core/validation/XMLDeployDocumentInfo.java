/*
 * Identifies a deployment document by its FEC name, also carrying a schema URI and a privilege
 * value.
 */
package cern.fesa.tools.common.core.validation;

import cern.fesa.tools.common.PrivilegeManager;

import java.io.Serializable;

public class XMLDeployDocumentInfo extends XMLDocumentInfo implements Serializable {
    
    /**
     * FEC name of the document
     */
    private final String fecName;
    
    private final int privileges;
    
    /**
     * Defaults to no schema URI and PrivilegeManager.PRIV_FULL privileges.
     */
    public XMLDeployDocumentInfo(String fecName) {
        this(fecName, null, PrivilegeManager.PRIV_FULL);
    }
    
    public XMLDeployDocumentInfo(String fecName, String schemaUri, int privileges) {
        super(schemaUri);
        this.fecName = fecName;
        this.privileges = privileges;
    }
    
    public int getPrivileges() {
        return privileges;
    }
    
    public String getFecName() {
        return fecName;
        
    }
       
    /**
     * Only the FEC name counts for hashing and equality; privileges and schema URI are ignored, so
     * two infos that differ only in those are equal.
     */
    public int hashCode() {
        return fecName.hashCode() * 31;
    }
    
    public boolean equals(Object o) {
        if (!(o instanceof XMLDeployDocumentInfo)) {
            return false;
        }
        XMLDeployDocumentInfo di = (XMLDeployDocumentInfo) o;
        return di.getFecName().equals(getFecName());
    }
    
    public String toString() {
        return getFecName();
    }
}
