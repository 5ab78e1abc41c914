/*
 * Stand-in for UAB (the UNICOS Application Builder): its wizard framework.
 */
package research.ch.cern.unicos.wizard.generation;

import java.util.LinkedHashSet;
import java.util.Set;

import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.pluginsmanagement.ClassFinder;
import research.ch.cern.unicos.wizard.IWizard;

/**
 * The base of the wizard plug-ins: starting one shows its GUI at its initial panel.
 */
public abstract class AGenerationWizard extends AGenerationPlugin implements IWizard {

	/** The wizard plug-in created last: the host runs one wizard. */
	protected static AGenerationWizard wizardInstance;

	/**
	 * Creates the wizard plug-in, which becomes the host's wizard.
	 */
	protected AGenerationWizard() {
		wizardInstance = this;
	}

	/**
	 * @return the wizard's controller
	 */
	protected abstract IGenerationController getWizardController();

	/**
	 * @return the ids of the plug-ins found on the classpath, wizards left out
	 */
	public Set<String> getPluginsSet() {
		Set<String> plugins = new LinkedHashSet<String>();
		for (Class<?> pluginClass : new ClassFinder().findSubclasses()) {
			if (!AGenerationWizard.class.isAssignableFrom(pluginClass)) {
				plugins.add(pluginClass.getSimpleName());
			}
		}
		return plugins;
	}

	/**
	 * @return the wizard plug-in created, null before one is
	 */
	public static AGenerationWizard getWizardInstance() {
		return wizardInstance;
	}

	@Override
	public void start() {
		getWizardController().setCurrentPanel(getInitialPanelIdentifier());
		getWizardGUI().getFrame().setVisible(true);
	}

	@Override
	protected void generate() {
		start();
	}
}
