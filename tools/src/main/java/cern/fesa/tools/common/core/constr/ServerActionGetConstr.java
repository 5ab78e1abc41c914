/*
 * Reports an error for each notified-property of a server action that is referenced by a
 * server-action-ref whose get-set-type is "get". The shared FACTORY instance holds no element.
 * createElementConstraints matches each schema element location against the interface path and, on
 * a match, adds a new instance bound to that element wrapper. validateDocument on such an instance
 * first collects every server-action under /equipment-model/actions. It then passes each matching
 * reference node, with that list, to validateMainNode, which looks up actions by name and adds one
 * error per notified-property child.
 */
package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;
import cern.fesa.tools.common.core.validation.ValidationError;

import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Ensures that server action serving "get" request, cannot notify any property.
 */
public class ServerActionGetConstr extends SchemaConstraintSkel {
    /**
     * Built with the no-argument constructor, so serverActionRef is null; it only produces bound
     * instances through createElementConstraints and is not itself validated.
     */
    public static final SchemaConstraintFactory FACTORY = new ServerActionGetConstr();

    // Patterns
    private static final Pattern LOCATION_PATTERN = Pattern.compile(UtilDOM.xpathToRegex("/equipment-model/interface/*/*/server-action-ref"));
    private static final ElementLocation LOCATION_SA = new ElementLocation("/equipment-model/actions", "server-action");
    /**
     * Child path searched under each server action whose name matches; every node found there
     * becomes its own error.
     */
    private static final String[] PATH_SA_PROP_REF = new String[] {
        "notified-property"
    };

    // Attributes
    private static final String ATTR_PROP_SA_REF = "server-action-name-ref";
    /**
     * Only references whose value here equals "get" are checked; any other value, including an
     * absent attribute (which DOM returns as an empty string), ends validateMainNode early.
     */
    private static final String ATTR_PROP_SA_TYPE = "get-set-type";
    private static final String ATTR_SA_NAME = "name";

    // Attributes values
    private static final String VAL_PROP_SA_TYPE_GET = "get";

    private static final String ERROR_MESSAGE = "This server-action is designed to serve 'get' request, it can't"
            + " notify any property";

    // Instance
    /**
     * PropServerActionRef element wrapper of the applicable constraint
     */
    private final ElementWrapper serverActionRef;

    /**
     * Dummy constructor for factory instances.
     */
    protected ServerActionGetConstr() {
        serverActionRef = null;
    }

    /**
     * Constructor for normal instances.
     */
    protected ServerActionGetConstr(ElementWrapper propServerActionRef) {
        this.serverActionRef = propServerActionRef;
    }

    private boolean isApplicableForElement(ElementLocation location) {
        // The decision rests on the qualified schema location alone, not on anything in the
        // document content.
        if (LOCATION_PATTERN.matcher(location.getQualifiedName()).matches()) {
            return true;
        }
        return false;
    }

    @Override
    public void createElementConstraints(ElementWrapper element, SchemaParser schema, List constraints) {
        // Constraint is only applicable for element wrappers ending with the defined path
        if (!isApplicableForElement(element.getLocation())) {
            return;
        }

        // Each matching schema element yields one bound instance; non-matching ones add nothing.
        ServerActionGetConstr constr = new ServerActionGetConstr(element);
        constraints.add(constr);
    }

    @Override
    public void createAttributeConstraints(ElementLocation elemLocation, AttributeWrapper attribute,
            SchemaParser schema, List constraints) {
        // Constraint is not applicable for attributes
    }

    @Override
    public boolean isStdSchemaConstraint() {
        return false;
    }

    /**
     * Validates PropServerActionRef element.
     */
    private void validateMainNode(Element propSaRef, List serverActions, List errors) {
        String type = propSaRef.getAttribute(ATTR_PROP_SA_TYPE);
        if (!VAL_PROP_SA_TYPE_GET.equals(type)) {
            return;
        }

        String saName = propSaRef.getAttribute(ATTR_PROP_SA_REF);
        if (saName == null) {
            return;
        }

        Iterator i = serverActions.iterator();
        while (i.hasNext()) {
            Element saNode = (Element) i.next();
            // The loop does not stop at the first name match, so server actions sharing the name
            // all contribute errors. Example: one matching action with two notified-property
            // children adds two errors, each pointing at its own child.
            if (saName.equals(saNode.getAttribute(ATTR_SA_NAME))) {
                List notifyProps = UtilDOM.getNodes(saNode, PATH_SA_PROP_REF);
                Iterator j = notifyProps.iterator();
                while (j.hasNext()) {
                    Element notifyProp = (Element) j.next();
                    errors.add(new ValidationError(ERROR_MESSAGE, getErrorSeverity(), notifyProp));
                }
            }
        }

    }

    /**
     * Server actions are collected once up front so every reference reuses the same list.
     */
    protected void validateDocument(Document doc, List errors, final int maxErrors) {
        /**
         * Get all server actions that are available in the document.
         */
        List serverActions = UtilDOM.getNodes(doc, LOCATION_SA);

        Iterator i = serverActionRef.getNodes(doc).iterator();
        // The limit is checked only before each reference, so one reference can push the list past
        // maxErrors: with maxErrors 1 and a first reference producing two errors, the list ends
        // with two.
        while (errors.size() < maxErrors && i.hasNext()) {
            Element n = (Element) i.next();
            validateMainNode(n, serverActions, errors);
        }
    }

}
