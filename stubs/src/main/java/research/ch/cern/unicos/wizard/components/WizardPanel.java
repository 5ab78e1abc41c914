/*
 * Stand-in for UAB (the UNICOS Application Builder): its wizard framework.
 */
package research.ch.cern.unicos.wizard.components;

import java.awt.Container;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * A wizard panel; its data is valid when each {@link Component} it holds has a value, and a change of
 * that fires the property "dataValid".
 */
public class WizardPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private boolean dataValid = true;

	/**
	 * @param listener a listener for every button, check box and combo box the panel holds
	 */
	public void addActionListener(ActionListener listener) {
		for (java.awt.Component c : descendants(this, new ArrayList<java.awt.Component>())) {
			if (c instanceof AbstractButton) {
				((AbstractButton) c).addActionListener(listener);
			} else if (c instanceof JComboBox) {
				((JComboBox<?>) c).addActionListener(listener);
			}
		}
	}

	/**
	 * @param listener a listener for every text field the panel holds
	 */
	public void addDocumentListener(DocumentListener listener) {
		for (java.awt.Component c : descendants(this, new ArrayList<java.awt.Component>())) {
			if (c instanceof JTextComponent) {
				((JTextComponent) c).getDocument().addDocumentListener(listener);
			}
		}
	}

	/**
	 * @return whether each {@link Component} the panel holds has a value
	 */
	public boolean isDataValid() {
		for (java.awt.Component c : descendants(this, new ArrayList<java.awt.Component>())) {
			if (c instanceof Component && !((Component) c).hasValue()) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Fires "dataValid" when the validity of the panel's data changed.
	 */
	void updateDataValid() {
		boolean old = this.dataValid;
		this.dataValid = isDataValid();
		firePropertyChange("dataValid", old, this.dataValid);
	}

	private static List<java.awt.Component> descendants(Container container, List<java.awt.Component> found) {
		for (java.awt.Component c : container.getComponents()) {
			found.add(c);
			if (c instanceof Container && !(c instanceof JComboBox)) {
				descendants((Container) c, found);
			}
		}
		return found;
	}
}
