package cern.fesa.tools.common.core.validation;

import java.io.Serializable;

/**
 * That class provides information required to process XMLDocument for 
 * <code>SchemaParser</code>
 */
public class XMLDocumentInfo implements Serializable {
    
    /**
     * May be null, because the shorter subclass constructors pass null.
     */
    private final String schemaUri;
    
    public XMLDocumentInfo(String schemaUri) {
        this.schemaUri = schemaUri;
    }
    
    public String getSchemaUri() {
        return schemaUri;
    }
}
