package cern.fesa.tools.common.core.validation;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JTextField;

import org.w3c.dom.Node;

/**
 * TextElement is a text field that allows to modify schema Element contents and
 * notify the change as well as to validate the content.
 * 
 */
public class TextElement extends JTextField implements ValidatingComponent {
	private Config config;
	private final List validationListeners;
	protected final String schemaUri;
	protected final ElementLocation location;
	private boolean notified = false;
	private String oldValue;
	private final Node element;

	/**
	 * Creates a text field bound to the given node.
	 * 
	 * @param location
	 *            the element location
	 * @param element
	 *            the element node
	 * @param schemaUri
	 *            the schemas to validate the element
	 * @param configuration
	 *            the current configuration, This should hold modifications of
	 *            contents as well as information about where modification are
	 *            stored.
	 */
	public TextElement(ElementLocation location, final Node element, String schemaUri, Config configuration) {
		// The field text and oldValue both start from the node value, so an untouched field never
		// triggers validation.
		super(element.getNodeValue());
		this.config = configuration;
		this.element = element;
		this.oldValue = element.getNodeValue();
		this.validationListeners = new ArrayList();
		this.schemaUri = schemaUri;
		this.location = location;
		
		// Focus loss and Enter run the same check. Because oldValue is updated first, pressing
		// Enter and then leaving the field without editing validates only once.
		this.addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				notified = false;
				if (!oldValue.equals(getText()) && !notified) {
					oldValue = getText();
					validateAndNotify();
					notified = true;
				}
			}
		});
		// This is fired when Enter is pressed in the field.
		this.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				notified = false;
				if (!oldValue.equals(getText()) && !notified) {
					oldValue = getText();
					validateAndNotify();
					notified = true;
				}
			}
		});
	}

	/**
	 * Adds a validation listener. Standard behavior of validation components.
	 * 
	 * @param list
	 *            the validation listener;
	 */
	public void addValidationListener(ValidationListener list) {
		validationListeners.add(list);
	}

	/**
	 * Removes a validation listener. Standard behavior of validation
	 * components.
	 * 
	 * @param list
	 *            the listener to remove
	 */
	public void removeValidationListener(ValidationListener list) {
		validationListeners.remove(list);
	}
	
	/**
	 * Returns the name of the component.
	 * 
	 * @return the name of the component.
	 */
	public String getComponentName() {
		return this.location.getElementName();
	}

	/**
	 * Tests if the current value of the component is valid.
	 * 
	 * @return true if the value is valid otherwise false
	 * @throws FTException
	 *             if the validators fails.
	 */
	public boolean hasValidValue() throws FTException {
		// An empty error string means valid. The node is not written and no listener is told.
		return XMLValidator.validateElement(this.location, this.schemaUri, this.getValue(), config).length() == 0;
	}

	/**
	 * Returns the current value of the validating component.
	 */
	public String getValue() {
		return this.getText();
	}

	/**
	 * Method validateAndNotify.
	 */
	private void validateAndNotify() {
		try {
			String errors = XMLValidator
					.validateElement(this.location, this.schemaUri, this.getValue(), config);
			// A non-empty error string is a failure. The node keeps its old value and each
			// listener gets the messages.
			if (errors.length() != 0) {
				Iterator i = validationListeners.iterator();
				while (i.hasNext()) {
					((ValidationListener) i.next()).validationFailure(errors);
				}
			} else {
				// The node is updated only after validation passes, and before listeners are told
				// of success.
				element.setNodeValue(this.getValue());
				Iterator i = validationListeners.iterator();
				while (i.hasNext()) {
					((ValidationListener) i.next()).validationSuccess();
				}
			}
		} catch (FTException fdte) {
			// A validator exception is turned into a generic failure message, and the node is not
			// changed.
			String errors = "Could not perform validation";
			Iterator i = validationListeners.iterator();
			while (i.hasNext()) {
				((ValidationListener) i.next()).validationFailure(errors);
			}
		}
	}
}
