/*
 * Checks that the text values of schema items with pattern facets match those facets. The static
 * FACTORY instance has no element and no patterns, and it only produces constraints. isApplicable
 * selects items that declare at least one pattern, and createConstraint compiles those patterns
 * into a new instance bound to the item. Bound instances then check each node's value in
 * validateMainNode.
 */
package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.SchemaElementWrapper;
import cern.fesa.tools.common.core.validation.ValidationError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.xerces.xs.StringList;
import org.w3c.dom.Node;

/**
 * Constraint for patterns.
 * 
 */

public class PatternConstr extends SimpleStdConstraintSkel {

    public static final SchemaConstraintFactory FACTORY = new PatternConstr();
    
    private static final String ERROR_MESSAGE_NULL = "Value is null - doesn't match any pattern";
    private static final String ERROR_MESSAGE = "Value doesn't match pattern: ";
    
    /**
     * Holds the compiled patterns of the bound element; it is null in the FACTORY instance.
     */
    private final List patterns; 
    
    protected PatternConstr() {
        super();
        patterns = null;
    }
    
    protected PatternConstr(SchemaElementWrapper element, List elementPatterns) {
        super(element);
        patterns = elementPatterns;
    }

    protected boolean isApplicable(SchemaElementWrapper element) {
        StringList sl = element.getValuePatterns();
        
        return ((sl != null) && (sl.getLength() > 0));
    }
    
    /**
     * Assumes isApplicable returned true for the same element, because the pattern list is read
     * here without a null check. Pattern.compile throws PatternSyntaxException if a facet is not a
     * valid Java regex.
     */
    protected void createConstraint(SchemaElementWrapper element, List constraints) {
        StringList sl = element.getValuePatterns();
        
        int slSize = sl.getLength();
            List patternList = new ArrayList(slSize);
        for (int i = 0; i < slSize; i++) {
        String patternStr = sl.item(i);
        Pattern pattern = Pattern.compile(patternStr);
        patternList.add(pattern);
        }
        PatternConstr constr = new PatternConstr(element, patternList);
        constraints.add(constr);
    }

    /**
     * Every pattern must match the whole value, since matches() is anchored at both ends. Each
     * failing pattern adds its own error, so one node can yield several. A null value adds a
     * single error and ends the check.
     */
    protected void validateMainNode(Node node, List errors) {
        String nodeValue = UtilDOM.getNodeValue(node);
        if (nodeValue == null) {
            errors.add(new ValidationError(ERROR_MESSAGE_NULL, getErrorSeverity(), node));
            return;
        }
        
        Iterator i = patterns.iterator();
        while (i.hasNext()) {
            Pattern p = (Pattern) i.next();
            if (!p.matcher(nodeValue).matches()) {
                errors.add(new ValidationError(ERROR_MESSAGE + p.pattern(), getErrorSeverity(), node));
            }
        }
    } 
}
