/*
 * Turns each unique identity constraint declared on a schema element into a check that the chosen
 * attribute values in the document are distinct. createElementConstraints reads the element
 * declaration's identity constraints and rebuilds each selector as an absolute path under the
 * element's qualified location. It takes the attribute name from the first field and adds one
 * instance holding that path and attribute. validateDocument on such an instance collects the
 * matching attributes and reports every value already seen earlier.
 */
package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;
import cern.fesa.tools.common.core.validation.ValidationError;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.xerces.xs.XSIDCDefinition;
import org.apache.xerces.xs.XSNamedMap;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;

/**
 * Ensures that attribute of specified elements are unique in the document.
 */
public class UniqueKeyConstr extends SchemaConstraintSkel {
    /**
     * Holds a null path and attribute name; it only creates bound instances through
     * createElementConstraints.
     */
    public static final SchemaConstraintFactory FACTORY = new UniqueKeyConstr();

    // Logging
    private static final Logger log = Logger.getLogger(UniqueKeyConstr.class);

    /**
     * Instance
     */
    private final String[] path;
    private final String attrName;

    /**
     * Dummy constructor for factory instances.
     */
    private UniqueKeyConstr() {
        path = null;
        attrName = null;
    }

    /**
     * Private constructor for normal instances.
     */
    private UniqueKeyConstr(String[] path, String attrName) {
        this.path = path;
        this.attrName = attrName;
    }

    @Override
    public void createAttributeConstraints(ElementLocation elemLocation, AttributeWrapper attribute,
            SchemaParser schema, List constraints) {
        // Constraint is not applicable for attributes
    }

    @Override
    public void createElementConstraints(ElementWrapper element, SchemaParser schema, List constraints) {
        String cntxPath = element.getLocation().getQualifiedName();
        XSNamedMap constrs = element.getElementDeclaration().getIdentityConstraints();
        int size = constrs.getLength();
        // Each unique constraint on the declaration yields at most one instance; constraints of
        // any other category are skipped.
        for (int i = 0; i < size; i++) {
            XSIDCDefinition constr = (XSIDCDefinition) constrs.item(i);
            if (constr.getCategory() != XSIDCDefinition.IC_UNIQUE) {
                continue;
            }

            String selector = constr.getSelectorStr();
            if (selector.startsWith("./")) {
                selector = selector.substring(2);
            }
            // Example: for context /equipment-model/actions and selector ./server-action, the
            // resulting path is /equipment-model/actions/server-action.
            selector = cntxPath + "/" + selector;

            // Only the first field is used, so a multi-field constraint is checked on that one
            // attribute alone.
            if (constr.getFieldStrs().getLength() > 1) {
                log.warn("Unique constraint for " + cntxPath + " has more than "
                        + "one 'field' fields. Taking only the first");
            }

            // Fields must have the form ./@name; any other form is logged and skipped, adding no
            // constraint.
            if (!constr.getFieldStrs().item(0).startsWith("./@")) {
                log.warn("Unique constraint's 'field' field for " + cntxPath + " has unsupported format: "
                        + constr.getFieldStrs().item(0) + ". Skipping");
                continue;
            }

            // Removing the three-character ./@ prefix leaves the bare attribute name, e.g. ./@name
            // gives name.
            String field = constr.getFieldStrs().item(0).substring(3);

            log.debug("Unique key: " + selector + "/@" + field);

            // get list of element/attribute names
            String[] pathArr = (String[]) UtilDOM.composePath(selector).toArray(new String[0]);

            // create constraint
            SchemaConstraint schemaConstr = new UniqueKeyConstr(pathArr, field);
            constraints.add(schemaConstr);
        }
    }

    @Override
    public boolean isStdSchemaConstraint() {
        return true;
    }

    @Override
    protected void validateDocument(Document doc, List errors, final int maxErrors) {
        List attrs = UtilDOM.getAttributes(doc, path, attrName);
        Set values = new HashSet();
        Iterator i = attrs.iterator();
        while (i.hasNext()) {
            Attr a = (Attr) i.next();
            String value = a.getValue();
            // HashSet.add returns false for a value already present, so the first occurrence
            // passes and each later one is reported on its own attribute: values a, b, a give one
            // error, on the third.
            if (!values.add(value)) {
                errors.add(new ValidationError("Value must be unique - '" + value + "' already in use",
                    getErrorSeverity(), a));
            }
        }
    }
}
