/*
 * Stand-in for UAB (the UNICOS Application Builder): its wizard framework.
 */
package research.ch.cern.unicos.wizard;

/**
 * A wizard plug-in.
 */
public interface IWizard {

	/**
	 * @return the wizard's GUI
	 */
	IWizardGUI getWizardGUI();

	/**
	 * @return the wizard's model
	 */
	IWizardModel getWizardModel();

	/**
	 * @return the identifier of the panel the wizard opens at
	 */
	Object getInitialPanelIdentifier();
}
