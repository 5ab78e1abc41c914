/*
 * Callback pair for reporting a validation outcome, success or failure with a message.
 */
package cern.fesa.tools.common.core.validation;

public interface ValidationListener {
    public abstract void validationSuccess(); 
    public abstract void validationFailure(String msg);
}
