package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Simplified skeleton for standard schema constraints.
 */
public abstract class SimpleStdConstraintSkel extends SchemaConstraintSkel {
    /**
     * SchemaParser xsd element wrapper of the applicable constraint.
     */
    protected final SchemaElementWrapper schemaElement;

    /**
     * Dummy constructor for factory instances
     */
    protected SimpleStdConstraintSkel() {
	// Factory instances have no schema element, so validateDocument only makes sense on instances
	// created through createConstraint.
	this.schemaElement = null;
    }

    /**
     * Constructor for normal instances
     */
    protected SimpleStdConstraintSkel(SchemaElementWrapper prop) {
	this.schemaElement = prop;
    }

    /**
     * Return <code>true</code> if this SchemaConstraint uses specified schema
     * element wrapper. Used by
     * {@link #createAttributeConstraints(ElementLocation, AttributeWrapper, SchemaParser, java.util.List)}
     * and
     * {@link #createElementConstraints(ElementWrapper, SchemaParser, java.util.List)}.
     */
    protected abstract boolean isApplicable(SchemaElementWrapper prop);

    /**
     * Creates new instance of this SchemaConstraint for specified element
     * wrapper. Used by
     * {@link #createAttributeConstraints(ElementLocation, AttributeWrapper, SchemaParser, java.util.List)}
     * and
     * {@link #createElementConstraints(ElementWrapper, SchemaParser, java.util.List)}.
     */
    protected abstract void createConstraint(SchemaElementWrapper elementWrapper, List constraints);

    /**
     * Validate element of this SchemaConstraint.
     */
    protected abstract void validateMainNode(Node n, List errors);

    //
    // implementation of SchemaConstraint
    //

    @Override
    public void createAttributeConstraints(ElementLocation elemLocation, AttributeWrapper attribute,
	    SchemaParser schema, List constraints) {
	// Attribute and element wrappers go through the same isApplicable test. Subclasses that care
	// must tell them apart themselves.
	if (isApplicable(attribute)) {
	    createConstraint(attribute, constraints);
	}
    }

    @Override
    public void createElementConstraints(ElementWrapper element, SchemaParser schema, List constraints) {
	if (isApplicable(element)) {
	    createConstraint(element, constraints);
	}
    }

    @Override
    public boolean isStdSchemaConstraint() {
	return true;
    }

    @Override
    protected void validateDocument(Document doc, List errors, final int maxErrors) {
	// Visits every node in the document that matches the wrapped schema element.
	Iterator i = schemaElement.getNodes(doc).iterator();
	// The limit is checked before each node only. validateMainNode may add several errors, so the
	// list can end above maxErrors.
	while (errors.size() < maxErrors && i.hasNext()) {
	    Node n = (Node) i.next();
	    validateMainNode(n, errors);
	}
    }
}
