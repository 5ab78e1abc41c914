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
 * A text field editing an attribute: a value typed in (Enter or focus lost) is written into the attribute
 * when it is valid for the attribute's type and keys, else the listeners get the reason.
 */
public class TextAttribute extends JTextField implements ValidatingComponent {
	private final Config config;
	private final List validationListeners = new ArrayList();
	private final String schemaUri;
	private final AttributeLocation location;
	private final Node attribute;
	private String oldValue;

	/**
	 * @param location the location of the attribute
	 * @param attribute the attribute
	 * @param schemaUri the schema URI
	 * @param config the configuration
	 */
	public TextAttribute(AttributeLocation location, Node attribute, String schemaUri, Config config) {
		super(attribute.getNodeValue());
		this.config = config;
		this.location = location;
		this.attribute = attribute;
		this.schemaUri = schemaUri;
		// Starts at the node's value, so leaving the field untouched writes nothing and notifies
		// no one.
		this.oldValue = attribute.getNodeValue();
		addFocusListener(new FocusAdapter() {
			public void focusLost(FocusEvent e) {
				valueEntered();
			}
		});
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				valueEntered();
			}
		});
	}

	private void valueEntered() {
		// Enter followed by focus loss fires this twice. The equality check makes the second call
		// do nothing, so listeners hear once per change.
		if (oldValue.equals(getText())) {
			return;
		}
		// The text is recorded before it is checked, so entering the same rejected text again
		// reports nothing new.
		oldValue = getText();
		String errors;
		try {
			errors = check();
		} catch (FTException e) {
			// A check that cannot run counts as an error, so the attribute keeps its previous
			// value.
			errors = "Could not perform validation";
		}
		if (errors.length() == 0) {
			attribute.setNodeValue(getValue());
		}
		for (Iterator i = validationListeners.iterator(); i.hasNext();) {
			ValidationListener listener = (ValidationListener) i.next();
			if (errors.length() == 0) {
				listener.validationSuccess();
			} else {
				listener.validationFailure(errors);
			}
		}
	}

	private String check() throws FTException {
		return XMLValidator.validateAttribute(location, schemaUri, getValue(), attribute.getOwnerDocument(), config);
	}

	public String getComponentName() {
		return location.getAttributeName();
	}

	public boolean hasValidValue() throws FTException {
		return check().length() == 0;
	}

	public String getValue() {
		return getText();
	}

	public void addValidationListener(ValidationListener list) {
		validationListeners.add(list);
	}

	public void removeValidationListener(ValidationListener list) {
		validationListeners.remove(list);
	}
}
