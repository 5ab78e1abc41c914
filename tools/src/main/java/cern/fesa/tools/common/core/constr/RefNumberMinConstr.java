/*
 * Requires each value of a given attribute to be referenced at least a minimum number of times.
 * There is no upper limit, because the parent's maximum is set to Integer.MAX_VALUE. The two
 * factories require every rt-action and plc-rt-action name under /equipment-model/actions to be
 * referenced at least once. createAttributeConstraints builds a bound instance for each applicable
 * attribute, using the selection path of the attribute's depending selector to find reference
 * values. validateMainNode then counts the matches for one attribute node.
 */
package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.AttributeLocation;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.SchemaParser;
import cern.fesa.tools.common.core.validation.ValidationError;

import java.util.Iterator;
import java.util.List;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * Same as {@link RefNumberConstr} but checks only minimum.
 * 
 */

public class RefNumberMinConstr extends RefNumberConstr {

    public static final SchemaConstraintFactory FACTORY_RT_ACTION = new RefNumberMinConstr(
            new AttributeLocation(
                "/equipment-model/actions",
                "rt-action",
                "name"),
            1);

    public static final SchemaConstraintFactory FACTORY_PLC_RT_ACTION = new RefNumberMinConstr(
            new AttributeLocation(
                "/equipment-model/actions",
                "plc-rt-action",
                "name"),
            1);

    protected RefNumberMinConstr(AttributeLocation location, int min) {
        super(location, min, Integer.MAX_VALUE);
    }
    
    protected RefNumberMinConstr(
        AttributeLocation location,
        String xpathToSelectRefValues,
        int min) {
        super(location, xpathToSelectRefValues, min, Integer.MAX_VALUE);
    }
    
        public void createAttributeConstraints(
            ElementLocation elemLocation,
            AttributeWrapper attribute,
            SchemaParser schema,
            List constraints) {
            if (!isApplicableForAttribute(attribute.getAttributeLocation(), attribute)) {
                return;
            }
            // The bound instance inherits this factory's minimum.
            RefNumberMinConstr constr = new RefNumberMinConstr(
                attribute.getAttributeLocation(),
                attribute.getDependingSelector().getSelectionPath(),
                minNumber);
            constraints.add(constr);
        }
    
    /**
     * Counting stops once the minimum is reached. Example with minimum 1 and reference values a,
     * b, a: for name a the loop ends after the first node with a count of 1 and no error. For name
     * c all three nodes are read, the count stays 0, and the error message ends with 1. A null
     * attribute value is replaced by an empty string so that the equals call cannot fail.
     */
    protected void validateMainNode(Attr node, List refNodes, List errors) {
        String actionName = UtilDOM.getNodeValue(node);
        if (actionName == null) {
            actionName = "";
        }

        int refNumber = 0;
        Iterator i = refNodes.iterator();
        while (i.hasNext() && (refNumber < minNumber)) {
            Node n = (Node) i.next();
            // get value
            String nValue = UtilDOM.getNodeValue(n);
            if (actionName.equals(nValue)) {
                refNumber++;
            }
        }

        String errMsg;
        if (refNumber < minNumber) {
            errMsg =ERROR_MESSAGE_0 + minNumber;
            errors.add(new ValidationError(errMsg, getErrorSeverity(), node));
        }
    }
}
