/*
 * Stand-in for UAB (the UNICOS Application Builder): its wizard framework.
 */
package research.ch.cern.unicos.wizard;

import javax.swing.JFrame;

/**
 * A wizard's GUI.
 */
public interface IWizardGUI {

	/**
	 * @return the wizard's window
	 */
	JFrame getFrame();

	/**
	 * @param enabled whether the Next/Finish button is enabled
	 */
	void setNextFinishButtonEnabled(boolean enabled);

	/**
	 * @param enabled whether the Back button is enabled
	 */
	void setBackButtonEnabled(boolean enabled);
}
