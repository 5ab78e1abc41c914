package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.AttributeLocation;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;
import cern.fesa.tools.common.core.validation.ValidationError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.transform.TransformerException;

import org.apache.log4j.Logger;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Check number of references (i.e. XPaths). Used mainly for IDs and IDREFs.
 * 
 */
public class RefNumberConstr extends SchemaConstraintSkel {

    /**
     * SchemaParser picks this up as a factory because it is public, static and typed
     * SchemaConstraintFactory. Its XPath is null, and the constraints it creates each carry one.
     * Bounds 1 and 1 mean each server-action name must be referenced exactly once.
     */
    public static final SchemaConstraintFactory FACTORY_SERVER_ACTION = new RefNumberConstr(
            new AttributeLocation(
                "/equipment-model/actions",
                "server-action",
                "name"),
            1,
            1);

    private static final Logger log = Logger.getLogger(RefNumberConstr.class);
    protected static final String ERROR_MESSAGE_0 = "Not enough references to this attribute, min is ";
    protected static final String ERROR_MESSAGE_1 = "Too many references to this attribute, max is ";

    protected final AttributeLocation attrLocation;
    protected final String xpathToRefs;
    protected final int minNumber;
    protected final int maxNumber;

    /**
     * Used for factory instances, so xpathToRefs stays null.
     */
    protected RefNumberConstr(AttributeLocation location, int min, int max) {
        super();
        xpathToRefs = null;
        attrLocation = location;
        minNumber = min;
        maxNumber = max;
    }

    /**
     * xpathToSelectRefValues selects the nodes whose values count as references. Both min and max
     * are inclusive bounds.
     */
    protected RefNumberConstr(
        AttributeLocation location,
        String xpathToSelectRefValues,
        int min,
        int max) {
        super();
        xpathToRefs = xpathToSelectRefValues;
        attrLocation = location;
        minNumber = min;
        maxNumber = max;
    }

    /**
     * True when the location equals this constraint's and the attribute has a depending selector
     * with a path. Without that path there is no XPath to count references with, so a matching
     * location without it is logged and skipped.
     */
    protected boolean isApplicableForAttribute(
        AttributeLocation location,
        AttributeWrapper attribute) {
        if (attrLocation.equals(location)) {
            if ((attribute.getDependingSelector() != null)
                && (attribute.getDependingSelector().getSelectionPath() != null)) {
                return true;
            } else {
                log.error(attrLocation
                    + " has no depending selector. "
                    + "Constraint may not be checked correctly");
            }
        }
        return false;
    }

    public void createAttributeConstraints(
        ElementLocation elemLocation,
        AttributeWrapper attribute,
        SchemaParser schema,
        List constraints) {
        if (!isApplicableForAttribute(attribute.getAttributeLocation(), attribute)) {
            return;
        }
        // The depending selector's path becomes the XPath of the reference values. The bounds are
        // copied from this factory.
        RefNumberConstr constr = new RefNumberConstr(
            attribute.getAttributeLocation(),
            attribute.getDependingSelector().getSelectionPath(),
            minNumber,
            maxNumber);
        constraints.add(constr);
    }

    public void createElementConstraints(
        ElementWrapper element,
        SchemaParser schema,
        List constraints) {

    }

    public boolean isStdSchemaConstraint() {
        return false;
    }

    /**
     * On an XPath error this logs and returns an empty list, so every attribute then counts zero
     * references.
     */
    private List getRefNodes(Document doc) {
        try {
            NodeList keyNodes =
            XPathAPI.selectNodeList(doc, xpathToRefs);
            int keyNodesSize = keyNodes.getLength();
            List result = new ArrayList(keyNodesSize);
            for (int i = 0; i < keyNodesSize; i++) {
                result.add(keyNodes.item(i));
            }
            return result;
        } catch (TransformerException te) {
            log.error(
                "Could not get ref value. Error while executing xPath=" + xpathToRefs,
                te);
            return new ArrayList(0);
        }
    }

    /**
     * Counts the reference nodes whose value equals the attribute value, and adds at most one
     * error for this attribute.
     */
    protected void validateMainNode(Attr node, List refNodes, List errors) {
        String actionName = UtilDOM.getNodeValue(node);
        // A missing value is compared as the empty string.
        if (actionName == null) {
            actionName = "";
        }

        int refNumber = 0;
        Iterator i = refNodes.iterator();
        // Counting stops once the count passes max, because the result is already too many.
        while (i.hasNext() && (refNumber <= maxNumber)) {
            Node n = (Node) i.next();
            // get value
            String nValue = UtilDOM.getNodeValue(n);
            if (actionName.equals(nValue)) {
                refNumber++;
            }
        }

        String errMsg;
        // Example: with min 1 and max 1, two matching references stop the count at 2 and give "Too
        // many references to this attribute, max is 1".
        if (refNumber < minNumber) {
            errMsg = ERROR_MESSAGE_0 + minNumber;
            errors.add(new ValidationError(errMsg, getErrorSeverity(), node));
        } else if (refNumber > maxNumber) {
            errMsg = ERROR_MESSAGE_1 + maxNumber;
            errors.add(new ValidationError(errMsg, getErrorSeverity(), node));
        }
    }

    /**
     * References are selected once and shared by all attributes. The limit is checked before each
     * attribute, and each adds at most one error, so the list stops growing once it reaches
     * maxErrors.
     */
    protected void validateDocument(Document doc, List errors, int maxErrors) {
        List refs = getRefNodes(doc);

        Iterator i = UtilDOM.getAttributes(doc, attrLocation).iterator();
        while ((errors.size() < maxErrors) && i.hasNext()) {
            Attr n = (Attr) i.next();
            validateMainNode(n, refs, errors);
        }
    }
}
