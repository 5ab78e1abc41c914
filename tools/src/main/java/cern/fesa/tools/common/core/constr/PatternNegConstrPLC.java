/*
 * Applies the parent's reserved-name check to device-data field names, but only when the document
 * declares the PLC standard service. createConstraint is overridden so that bound instances are of
 * this class and keep the validateDocument override. Bound instances of the parent type would
 * check every document.
 */
package cern.fesa.tools.common.core.constr;

import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.SchemaElementWrapper;

import java.util.List;

import org.w3c.dom.Document;

/**
 * Base class for pattern constraints which define "not allowed" set of values - e.g. no reserved words.
 * Special constraint for PLC service data fields
 * 
 */
public class PatternNegConstrPLC extends PatternNegConstr {

    public static final SchemaConstraintFactory FACTORY_PLC_DEVICE_FIELD = new PatternNegConstrPLC(
            "/equipment-model/data/device-data/*/@name",  
            new String[] {"plcInitError", "plcGetError", "plcSetError", "plcInitErrorMsg", "plcGetErrorMsg", "plcSetErrorMsg"},  
            "Field name is not valid, this name is reserved for internal purpose in PLC service");

    /**
     * Absolute element path, from the document root, of the PLC service declaration.
     */
    private static final String[] PATH_PLC_SERVICE =
        new String[] {"equipment-model", "std-services", "PLC"};

    protected PatternNegConstrPLC(String srcPath, String[] patternsStr, String errorMsg) {
        super(srcPath, patternsStr, errorMsg);
    }

    protected PatternNegConstrPLC(
            SchemaElementWrapper srcDef,
            List patternsToCheck,
            String errorMsg) {
        super(srcDef, patternsToCheck, errorMsg);
    }

    protected void createConstraint(SchemaElementWrapper object, List constraints) {
        if (!locationPattern.matcher(object.getLocation().getQualifiedName()).matches()) {
            return;
        }
        PatternNegConstrPLC constr = new PatternNegConstrPLC(object, patterns, errorMessage);
        constraints.add(constr);
    }
    
    /**
     * If no node is found at this path, the check is skipped and no errors are added.
     */
    protected void validateDocument(Document doc, List errors, int maxErrors) {
        List plcNode =UtilDOM.getNodes(doc, PATH_PLC_SERVICE);
        if (plcNode.isEmpty()) {
        	return; // no plc service
        }
        super.validateDocument(doc, errors, maxErrors);
    }
}
