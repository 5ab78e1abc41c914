/*
 * Stand-in for UAB (the UNICOS Application Builder): its wizard framework.
 */
package research.ch.cern.unicos.wizard.components;

import java.awt.event.HierarchyEvent;
import java.io.File;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.wizard.generation.AGenerationWizard;
import research.ch.cern.unicos.wizard.generation.IGenerationModel;

/**
 * A wizard control bound to one parameter of the application config: it shows the parameter's value
 * when it is shown, and writes each edit back to the config.
 */
public class Component extends JPanel {

	private static final long serialVersionUID = 1L;

	private static XMLConfigMapper configMapper;

	private static File configFile;

	private final String parameter;

	private final JTextField field = new JTextField(25);

	private boolean loading;

	/**
	 * @param label the label shown
	 * @param parameter the config parameter: element names below the root, separated by ':'
	 */
	public Component(String label, String parameter) {
		this.parameter = parameter;
		add(new JLabel(label));
		add(this.field);
		this.field.getDocument().addDocumentListener(new DocumentListener() {
			public void insertUpdate(DocumentEvent e) {
				changed();
			}

			public void removeUpdate(DocumentEvent e) {
				changed();
			}

			public void changedUpdate(DocumentEvent e) {
				changed();
			}
		});
		addHierarchyListener(e -> {
			if ((e.getChangeFlags() & HierarchyEvent.SHOWING_CHANGED) != 0 && isShowing()) {
				String value = getConfigMapper().getParameter(this.parameter);
				this.loading = true;
				this.field.setText(value == null ? "" : value);
				this.loading = false;
			}
		});
	}

	private void changed() {
		if (!this.loading) {
			getConfigMapper().setParameter(this.parameter, this.field.getText());
		}
		WizardPanel panel = (WizardPanel) SwingUtilities.getAncestorOfClass(WizardPanel.class, this);
		if (panel != null) {
			panel.updateDataValid();
		}
	}

	/**
	 * @return whether the control has a value
	 */
	public boolean hasValue() {
		return !this.field.getText().trim().isEmpty();
	}

	/**
	 * @return the mapper of UnicosApplication.xml in the application folder of the wizard's model
	 */
	public static synchronized XMLConfigMapper getConfigMapper() {
		IGenerationModel model = (IGenerationModel) AGenerationWizard.getWizardInstance().getWizardModel();
		File file = new File(model.getApplicationPath(), "UnicosApplication.xml").getAbsoluteFile();
		if (!file.equals(configFile)) {
			try {
				configMapper = new XMLConfigMapper(file);
			} catch (Exception e) {
				throw new IllegalStateException("Cannot read the application config " + file + ": " + e.getMessage(), e);
			}
			configFile = file;
		}
		return configMapper;
	}
}
