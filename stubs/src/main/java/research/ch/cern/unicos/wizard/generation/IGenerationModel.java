/*
 * Stand-in for UAB (the UNICOS Application Builder): its wizard framework.
 */
package research.ch.cern.unicos.wizard.generation;

import java.beans.PropertyChangeListener;

import javax.swing.Action;

import research.ch.cern.unicos.wizard.IWizardModel;
import research.ch.cern.unicos.wizard.descriptors.GenerationPanelDescriptor;

/**
 * The model of a generation wizard: what its panels set and read, its panels and the current one.
 * The navigation button settings are fired as the properties "navigationButtonN" + "Enabled",
 * "Visible" or "Action".
 */
public interface IGenerationModel extends IWizardModel {

	/** @param mode the wizard mode */
	void setWizardMode(String mode);

	/** @return the wizard mode, "" while none is chosen */
	String getWizardMode();

	/** @param path the application folder */
	void setApplicationPath(String path);

	/** @return the application folder, "" while none is given */
	String getApplicationPath();

	/** @param version the resources version of a new application */
	void setResourcesVersion(String version);

	/** @param version the resources version an application is upgraded to */
	void setUpgradeResourcesVersion(String version);

	/** @param preserve whether an upgrade keeps the existing sheets */
	void setPreserveExistingSheets(boolean preserve);

	/** @param name the project name */
	void setProjectName(String name);

	/** @param name the application name */
	void setApplicationName(String name);

	/** @param version the application version */
	void setApplicationVersion(String version);

	/** @param descriptor a panel to register */
	void registerPanel(GenerationPanelDescriptor descriptor);

	/**
	 * @param identifier a panel identifier
	 * @return the panel registered under it, null when none is
	 */
	GenerationPanelDescriptor getPanelDescriptor(Object identifier);

	/** @param descriptor the panel shown now */
	void setCurrentPanelDescriptor(GenerationPanelDescriptor descriptor);

	/** @return the panel shown now */
	GenerationPanelDescriptor getCurrentPanelDescriptor();

	/** @param listener a listener of the model's properties */
	void addPropertyChangeListener(PropertyChangeListener listener);

	/** @param enabled whether navigation button 1 is enabled */
	void setNavigationButton1Enabled(boolean enabled);

	/** @param enabled whether navigation button 2 is enabled */
	void setNavigationButton2Enabled(boolean enabled);

	/** @param enabled whether navigation button 3 is enabled */
	void setNavigationButton3Enabled(boolean enabled);

	/** @param enabled whether navigation button 4 is enabled */
	void setNavigationButton4Enabled(boolean enabled);

	/** @param visible whether navigation button 1 is visible */
	void setNavigationButton1Visible(boolean visible);

	/** @param visible whether navigation button 2 is visible */
	void setNavigationButton2Visible(boolean visible);

	/** @param visible whether navigation button 3 is visible */
	void setNavigationButton3Visible(boolean visible);

	/** @param visible whether navigation button 4 is visible */
	void setNavigationButton4Visible(boolean visible);

	/** @param action the action of navigation button 1 */
	void setNavigationButton1Action(Action action);

	/** @param action the action of navigation button 2 */
	void setNavigationButton2Action(Action action);

	/** @param action the action of navigation button 3 */
	void setNavigationButton3Action(Action action);

	/** @param action the action of navigation button 4 */
	void setNavigationButton4Action(Action action);
}
