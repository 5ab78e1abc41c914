/*
 * Stand-in for UAB (the UNICOS Application Builder): its wizard framework.
 */
package research.ch.cern.unicos.wizard.generation;

import java.io.File;

import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.IPlugin;
import research.ch.cern.unicos.pluginsmanagement.ClassFinder;
import research.ch.cern.unicos.wizard.descriptors.GenerationPanelDescriptor;
import research.ch.cern.unicos.wizard.descriptors.IGenerationPanelDescriptor;

/**
 * The controller of a generation wizard: moves between the panels the descriptors name, and runs the
 * plug-in of a panel whose next identifier is GENERATE.
 */
public class GenerationController implements IGenerationController {

	private IGenerationModel model;

	private GenerationGUI gui;

	@Override
	public void init(IGenerationModel model, GenerationGUI gui) {
		this.model = model;
		this.gui = gui;
	}

	@Override
	public void setCurrentPanel(Object identifier) {
		GenerationPanelDescriptor next = this.model.getPanelDescriptor(identifier);
		if (next == null) {
			throw new IllegalArgumentException("No panel is registered as " + identifier);
		}
		GenerationPanelDescriptor left = this.model.getCurrentPanelDescriptor();
		if (left != null) {
			left.aboutToHidePanel();
		}
		this.model.setCurrentPanelDescriptor(next);
		this.model.setNavigationButton1Visible(false);
		this.model.setNavigationButton2Visible(false);
		this.model.setNavigationButton3Visible(false);
		this.model.setNavigationButton4Visible(false);
		this.gui.setBackButtonEnabled(next.getBackPanelIdentifier() != null);
		this.gui.showPanel(identifier, GenerationPanelDescriptor.GENERATE.equals(next.getNextPanelIdentifier()));
		next.aboutToDisplayPanel();
	}

	@Override
	public void nextButtonPressed() {
		GenerationPanelDescriptor current = this.model.getCurrentPanelDescriptor();
		Object next = current.getNextPanelIdentifier();
		if (GenerationPanelDescriptor.GENERATE.equals(next)) {
			generate(((IGenerationPanelDescriptor) current).getPluginId());
		} else {
			setCurrentPanel(next);
		}
	}

	@Override
	public void backButtonPressed() {
		setCurrentPanel(this.model.getCurrentPanelDescriptor().getBackPanelIdentifier());
	}

	@Override
	public void cancelButtonPressed() {
		this.gui.getFrame().dispose();
	}

	@Override
	public void navigationButtonPressed(int number) {
		GenerationPanelDescriptor current = this.model.getCurrentPanelDescriptor();
		Object[] identifiers = {current.getNavigationButton1PanelIdentifier(), current.getNavigationButton2PanelIdentifier(),
				current.getNavigationButton3PanelIdentifier(), current.getNavigationButton4PanelIdentifier()};
		setCurrentPanel(identifiers[number - 1]);
	}

	/**
	 * Runs the plug-in of that id found on the classpath on the application of the model, and shows how
	 * the run ended.
	 *
	 * @param pluginId the plug-in id
	 */
	private void generate(String pluginId) {
		System.setProperty("config", new File(this.model.getApplicationPath(), "UnicosApplication.xml").getPath());
		for (Class<?> pluginClass : new ClassFinder().findSubclasses()) {
			if (AGenerationWizard.class.isAssignableFrom(pluginClass)) {
				continue;
			}
			try {
				IPlugin plugin = (IPlugin) pluginClass.getDeclaredConstructor().newInstance();
				if (pluginId.equals(plugin.getId())) {
					plugin.start();
					Object status = plugin instanceof AGenerationPlugin ? ((AGenerationPlugin) plugin).getExitStatus() : "done";
					this.gui.setStatus(pluginId + " ended: " + status);
					return;
				}
			} catch (ReflectiveOperationException e) {
				// A plug-in that cannot be created is not the one asked for
			}
		}
		this.gui.setStatus("No plug-in " + pluginId + " is installed");
	}
}
