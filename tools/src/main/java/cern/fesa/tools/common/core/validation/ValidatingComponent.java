package cern.fesa.tools.common.core.validation;

import cern.fesa.tools.FTException;

/**
 * An editing component that checks the value typed in before it writes it into its node, and tells its
 * listeners whether it did.
 */
public interface ValidatingComponent {

	/**
	 * @return the name of the element edited
	 */
	String getComponentName();

	/**
	 * @return whether the component holds a valid value
	 * @throws FTException when the value cannot be checked
	 */
	boolean hasValidValue() throws FTException;

	/**
	 * @return the value the component holds
	 */
	String getValue();

	/**
	 * @param list a listener of the checks
	 */
	void addValidationListener(ValidationListener list);

	/**
	 * @param list a listener of the checks
	 */
	void removeValidationListener(ValidationListener list);
}
