/*
 * Stand-in for UAB (the UNICOS Application Builder): its wizard framework.
 */
package research.ch.cern.unicos.wizard.descriptors;

import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.generation.IGenerationModel;

/**
 * Describes a wizard panel: its identifier, the panels its buttons lead to, and what it does when it is
 * shown or left.
 */
public class GenerationPanelDescriptor {

	/** The next identifier of a panel whose Next (Finish) runs its plug-in. */
	public static final String GENERATE = "GENERATE";

	private final Object identifier;

	private final WizardPanel panel;

	private IWizardGUI wizard;

	private IGenerationModel model;

	/**
	 * @param identifier the panel identifier
	 * @param panel the panel
	 */
	public GenerationPanelDescriptor(Object identifier, WizardPanel panel) {
		this.identifier = identifier;
		this.panel = panel;
	}

	/**
	 * @param wizard the wizard GUI the panel is registered with
	 * @param model the wizard's model
	 */
	public void register(IWizardGUI wizard, IGenerationModel model) {
		this.wizard = wizard;
		this.model = model;
	}

	/** @return the wizard GUI */
	public IWizardGUI getWizard() {
		return this.wizard;
	}

	/** @return the wizard's model */
	public IGenerationModel getModel() {
		return this.model;
	}

	/** @return the panel */
	public WizardPanel getPanelComponent() {
		return this.panel;
	}

	/** @return the panel identifier */
	public Object getPanelDescriptorIdentifier() {
		return this.identifier;
	}

	/** @return the identifier of the panel Next leads to, or GENERATE; null when none */
	public Object getNextPanelIdentifier() {
		return null;
	}

	/** @return the identifier of the panel Back leads to, null when none */
	public Object getBackPanelIdentifier() {
		return null;
	}

	/** @return the identifier of the panel navigation button 1 leads to */
	public Object getNavigationButton1PanelIdentifier() {
		return null;
	}

	/** @return the identifier of the panel navigation button 2 leads to */
	public Object getNavigationButton2PanelIdentifier() {
		return null;
	}

	/** @return the identifier of the panel navigation button 3 leads to */
	public Object getNavigationButton3PanelIdentifier() {
		return null;
	}

	/** @return the identifier of the panel navigation button 4 leads to */
	public Object getNavigationButton4PanelIdentifier() {
		return null;
	}

	/** Runs before the panel is shown. */
	public void aboutToDisplayPanel() {
	}

	/** Runs before the panel is left. */
	public void aboutToHidePanel() {
	}
}
