package cern.fesa.tools.common.core.constr;

import java.util.List;

import org.w3c.dom.Document;

/**
 * Interface for classes checking constraints which cannot be specified in XSD.
 * Factories ({@link SchemaConstraintFactory}) are used to instantiate constraints for specified schema.
 * 
 */
public interface SchemaConstraint {
    /**
     * If true, the constraint is standard 'schema violation', otherwise is an 'extended schema constraint'
     */
    public boolean isStdSchemaConstraint();

    /**
     * Severity attached to every ValidationError this constraint reports.
     */
    public short getErrorSeverity();
    
    /**
     * Mainly used to check that new/modified document is valid
     * @return true if document is valid
     */
    public boolean isDocumentValid(Document doc);
    
    /**
     * All errors are added to <tt>errors</tt>.
     */
    public void validateDocument(Document doc, List errors);
}
