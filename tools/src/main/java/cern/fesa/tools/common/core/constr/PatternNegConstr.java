/*
 * Rejects values that match any of a set of reserved-word patterns, such as field names kept for
 * internal use. Each static factory holds a location regex and the compiled patterns. Both
 * create...Constraints methods call createConstraint, which builds a bound instance for each
 * schema item whose qualified name matches the location. In validateDocument the bound instance
 * walks that item's nodes and reports each value that hits a pattern. The constraint is not a
 * standard schema constraint, so its errors get the extended severity from the base class.
 */
package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;
import cern.fesa.tools.common.core.validation.ValidationError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Base class for pattern constraints which define "not allowed" set of values - e.g. no reserved words.
 * 
 */
public class PatternNegConstr extends SchemaConstraintSkel {

    /**
     * UtilDOM.xpathToRegex turns the path into a regex, so the wildcard step covers any field
     * element under global-data.
     */
    public static final SchemaConstraintFactory FACTORY_GLOBAL_FIELD = new PatternNegConstr(
            "/equipment-model/data/global-data/*/@name",  
            new String[] {"name", "fecName", "version"},  
            "Field name is not valid, this name is reserved for internal purpose");
    
    public static final SchemaConstraintFactory FACTORY_DOMAIN_FIELD = new PatternNegConstr(
            "/equipment-model/data/domain-data/*/@name",  
            new String[] {"timingDomain"},  
            "Field name is not valid, this name is reserved for internal purpose");

    public static final SchemaConstraintFactory FACTORY_DEVICE_FIELD = new PatternNegConstr(
            "/equipment-model/data/device-data/*/@name",  
            new String[] {"name", "description", "accelerator", "isMUX"},  
            "Field name is not valid, this name is reserved for internal purpose");

    /**
     * Set only in factory instances; null in bound ones.
     */
    protected final Pattern locationPattern;
    /**
     * Set only in bound instances; null in factory instances.
     */
    protected final SchemaElementWrapper srcDef;
    protected final String errorMessage;
    protected final List patterns; 
    
    protected PatternNegConstr(String srcPath, String[] patternsStr, String errorMsg) {
        locationPattern = Pattern.compile(UtilDOM.xpathToRegex(srcPath));
        srcDef = null;
        errorMessage = errorMsg;
        patterns = new ArrayList(patternsStr.length);
        for (int i = 0; i < patternsStr.length; i++) {
            Pattern p = Pattern.compile(patternsStr[i]);
            patterns.add(p);
        }
    }
    
    /**
     * Builds a bound instance that shares the factory's pattern list object instead of copying it.
     */
    protected PatternNegConstr(SchemaElementWrapper srcDef, List patternsToCheck, String errorMsg) {
        locationPattern = null;
        this.srcDef = srcDef;
        patterns = patternsToCheck;
        errorMessage = errorMsg;
    }

    /**
     * Items outside the location are skipped, for example a name attribute under device-data when
     * this is the global-data factory.
     */
    protected void createConstraint(SchemaElementWrapper object, List constraints) {
        if (!locationPattern.matcher(object.getLocation().getQualifiedName()).matches()) {
            return;
        }
        PatternNegConstr constr = new PatternNegConstr(object, patterns, errorMessage);
        constraints.add(constr);
    }
    
    public void createAttributeConstraints(
            ElementLocation elemLocation,
            AttributeWrapper attribute, SchemaParser schema, List constraints) {
        createConstraint(attribute, constraints);
    }

    public void createElementConstraints(
            ElementWrapper element, SchemaParser schema, List constraints) {
        createConstraint(element, constraints);
    }

    public boolean isStdSchemaConstraint() {
        return false;
    }
    
    /**
     * The patterns are anchored, so "name" rejects the value name but not fieldName or names. A
     * null value is reported with the same message. Each matching pattern adds its own error.
     */
    private void validateMainNode(Node node, List errors) {
        String  val = UtilDOM.getNodeValue(node);
        if (val == null) {
            errors.add(new ValidationError(errorMessage, getErrorSeverity(), node));
            return;
        }
        
        Iterator i = patterns.iterator();
        while (i.hasNext()) {
            Pattern p = (Pattern) i.next();
            if (p.matcher(val).matches()) {
                // field value matched "not allowed" expression 
                errors.add(new ValidationError(errorMessage, getErrorSeverity(), node));
            }
        }
    } 

    /**
     * maxErrors is compared with the size of the whole list, including errors already in it. The
     * check runs only between nodes, so a node that matches several patterns can push the size
     * past maxErrors.
     */
    protected void validateDocument(Document doc, List errors, int maxErrors) {
        Iterator i = srcDef.getNodes(doc).iterator();
        while ((errors.size() < maxErrors) && i.hasNext()) {
            Node n = (Node) i.next();
            validateMainNode(n, errors);
        }
    }
}
