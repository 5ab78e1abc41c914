/*
 * Base class for custom constraints that also act as their own factories. Subclasses implement the
 * bounded validateDocument, and the public methods choose the bound.
 */
package cern.fesa.tools.common.core.constr;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Document;

/**
 * Skeletal implementation of interface {@link SchemaConstraint}
 */
public abstract class SchemaConstraintSkel
    implements SchemaConstraint, SchemaConstraintFactory {

    protected static final short ERROR_SEVERITY_EXT = 1;
    protected static final short ERROR_SEVERITY_STD = 2;
    
    /**
     * Standard constraints report severity 2 and extended ones report 1.
     */
    public short getErrorSeverity() {
        return isStdSchemaConstraint() ? ERROR_SEVERITY_STD : ERROR_SEVERITY_EXT;
    }

    protected abstract void validateDocument(Document doc, List errors, int maxErrors);
    
    public boolean isDocumentValid(Document doc) {
        List errors = new ArrayList(2);
        // A limit of 1 lets subclasses stop after the first error.
        validateDocument(doc, errors, 1);
        return errors.isEmpty();
    }

    public void validateDocument(Document doc, List errors) {
        validateDocument(doc, errors, Integer.MAX_VALUE);
    }
}
