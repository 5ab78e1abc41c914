/*
 * Identifies an automate document by its class name alone, with an optional schema URI inherited
 * from XMLDocumentInfo.
 */
package cern.fesa.tools.common.core.validation;

public class XMLAutomateDocumentInfo extends XMLDocumentInfo {
    /** class name of the document. It is immutable since uses final class
     * <code>String</code> for that purpose. 
     */
    private final String className;
    
     public XMLAutomateDocumentInfo(String className) {
        this(className, null);
    }
    
    public XMLAutomateDocumentInfo(String className, String schemaUri) {
        super(schemaUri);
        this.className = className;
    }
    
    public String getClassName() {
        return className;
    }
    
    /**
     * Hash and equality use only the class name, so infos with the same name but different schema
     * URIs are equal; toString likewise gives just the name.
     */
    public int hashCode() {
        return className.hashCode() * 31;
    }
    
    public boolean equals(Object o) {
        if (!(o instanceof XMLAutomateDocumentInfo)) {
            return false;
        }
        XMLAutomateDocumentInfo di = (XMLAutomateDocumentInfo) o;
        return di.getClassName().equals(getClassName());
    }
    
    public String toString() {
        return getClassName();
    }
}
