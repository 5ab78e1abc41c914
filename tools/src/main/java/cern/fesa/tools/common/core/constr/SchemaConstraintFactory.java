package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;

import java.util.List;

/**
 * Factory for constraints. Used to create constraints for specific element or attribute.
 * Created constraints are added to the given list.
 */
public interface SchemaConstraintFactory {
    /**
     * 
     * @param element
     * @param schema
     * @param constraints
     */
    public void createElementConstraints(
        ElementWrapper element,
        SchemaParser schema,
        List constraints);

    /**
     * Called for each attribute of each schema element, after createElementConstraints for that
     * element. Adds nothing when the attribute does not concern the factory.
     */
    public void createAttributeConstraints(
        ElementLocation elemLocation,
        AttributeWrapper attribute,
        SchemaParser schema,
        List constraints);
}
