/*
 * A text field that shows an initial value but is disabled in the constructor, so it cannot be
 * edited. It never validates, always reports its value as not valid, and ignores validation
 * listeners.
 */
package cern.fesa.tools.common.core.validation;

import cern.fesa.tools.FTException;

import javax.swing.JTextField;

/**
 * Dummy component that does not do any validation.
 * 
 */
public class DummyValidatingComponent extends JTextField implements
		ValidatingComponent {
	private final ElementLocation location;

	public DummyValidatingComponent(ElementLocation location, String initValue) {
		super(initValue);
		this.location = location;
		super.setEnabled(false);
	}

	public String getComponentName() {
		return location.getElementName();
	}

	public boolean hasValidValue() throws FTException {
		// Always false, whatever the text, because no schema check is made.
		return false;
	}

	public String getValue() {
		return this.getText();
	}

	public void addValidationListener(ValidationListener list) {
		//dummy
	}

	public void removeValidationListener(ValidationListener list) {
		// dummy
	}
}
