package cern.fesa.tools.common.core.validation;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComboBox;

import org.w3c.dom.Node;

/**
 * A combo box of the valid values of a node: the value chosen is written into the node.
 */
public class ValidatingCombo extends JComboBox implements ValidatingComponent {
	private final ElementLocation location;
	private final Node node;
	private final List validationListeners = new ArrayList();

	/**
	 * @param location the location of the node
	 * @param node the attribute or text node edited
	 * @param values the valid values
	 */
	public ValidatingCombo(ElementLocation location, Node node, Vector values) {
		super(values);
		this.location = location;
		this.node = node;
		// A node value not in the list gives index -1, which leaves nothing selected, so
		// hasValidValue is false until a choice is made. The listener is added afterwards, so this
		// initial selection notifies no one.
		setSelectedIndex(values.indexOf(node.getNodeValue()));
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Writes and notifies only for a real item that differs from the node, so picking
				// the current value again fires nothing.
				if (getSelectedItem() != null && !getValue().equals(ValidatingCombo.this.node.getNodeValue())) {
					ValidatingCombo.this.node.setNodeValue(getValue());
					for (Iterator i = validationListeners.iterator(); i.hasNext();) {
						((ValidationListener) i.next()).validationSuccess();
					}
				}
			}
		});
	}

	public String getComponentName() {
		return location.getName();
	}

	public boolean hasValidValue() {
		return getSelectedItem() != null;
	}

	public String getValue() {
		return getSelectedItem() == null ? null : getSelectedItem().toString();
	}

	public void addValidationListener(ValidationListener list) {
		validationListeners.add(list);
	}

	public void removeValidationListener(ValidationListener list) {
		validationListeners.remove(list);
	}
}
