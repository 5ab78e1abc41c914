/*
 * Stand-in for UAB (the UNICOS Application Builder): its wizard framework.
 */
package research.ch.cern.unicos.wizard.generation;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.swing.Action;

import research.ch.cern.unicos.wizard.descriptors.GenerationPanelDescriptor;

/**
 * The model of a generation wizard.
 */
public class GenerationModel implements IGenerationModel {

	private final PropertyChangeSupport support = new PropertyChangeSupport(this);

	private final Map<Object, GenerationPanelDescriptor> panels = new HashMap<Object, GenerationPanelDescriptor>();

	private final Set<String> plugins;

	private GenerationPanelDescriptor currentPanel;

	private String wizardMode = "";

	private String applicationPath = "";

	private String resourcesVersion;

	private String upgradeResourcesVersion;

	private boolean preserveExistingSheets;

	private String projectName;

	private String applicationName;

	private String applicationVersion;

	/**
	 * @param plugins the ids of the plug-ins the wizard can run
	 */
	public GenerationModel(Set<String> plugins) {
		this.plugins = plugins;
	}

	@Override
	public void setWizardMode(String mode) {
		this.wizardMode = mode;
	}

	@Override
	public String getWizardMode() {
		return this.wizardMode;
	}

	@Override
	public void setApplicationPath(String path) {
		this.applicationPath = path;
	}

	@Override
	public String getApplicationPath() {
		return this.applicationPath;
	}

	@Override
	public void setResourcesVersion(String version) {
		this.resourcesVersion = version;
	}

	@Override
	public void setUpgradeResourcesVersion(String version) {
		this.upgradeResourcesVersion = version;
	}

	@Override
	public void setPreserveExistingSheets(boolean preserve) {
		this.preserveExistingSheets = preserve;
	}

	@Override
	public void setProjectName(String name) {
		this.projectName = name;
	}

	/** @return the project name */
	public String getProjectName() {
		return this.projectName;
	}

	@Override
	public void setApplicationName(String name) {
		this.applicationName = name;
	}

	/** @return the application name */
	public String getApplicationName() {
		return this.applicationName;
	}

	@Override
	public void setApplicationVersion(String version) {
		this.applicationVersion = version;
	}

	/** @return the application version */
	public String getApplicationVersion() {
		return this.applicationVersion;
	}

	@Override
	public void registerPanel(GenerationPanelDescriptor descriptor) {
		this.panels.put(descriptor.getPanelDescriptorIdentifier(), descriptor);
	}

	@Override
	public GenerationPanelDescriptor getPanelDescriptor(Object identifier) {
		return this.panels.get(identifier);
	}

	@Override
	public void setCurrentPanelDescriptor(GenerationPanelDescriptor descriptor) {
		this.currentPanel = descriptor;
	}

	@Override
	public GenerationPanelDescriptor getCurrentPanelDescriptor() {
		return this.currentPanel;
	}

	@Override
	public void addPropertyChangeListener(PropertyChangeListener listener) {
		this.support.addPropertyChangeListener(listener);
	}

	private void setNavigationButton(int number, String property, Object value) {
		this.support.firePropertyChange("navigationButton" + number + property, null, value);
	}

	@Override
	public void setNavigationButton1Enabled(boolean enabled) {
		setNavigationButton(1, "Enabled", enabled);
	}

	@Override
	public void setNavigationButton2Enabled(boolean enabled) {
		setNavigationButton(2, "Enabled", enabled);
	}

	@Override
	public void setNavigationButton3Enabled(boolean enabled) {
		setNavigationButton(3, "Enabled", enabled);
	}

	@Override
	public void setNavigationButton4Enabled(boolean enabled) {
		setNavigationButton(4, "Enabled", enabled);
	}

	@Override
	public void setNavigationButton1Visible(boolean visible) {
		setNavigationButton(1, "Visible", visible);
	}

	@Override
	public void setNavigationButton2Visible(boolean visible) {
		setNavigationButton(2, "Visible", visible);
	}

	@Override
	public void setNavigationButton3Visible(boolean visible) {
		setNavigationButton(3, "Visible", visible);
	}

	@Override
	public void setNavigationButton4Visible(boolean visible) {
		setNavigationButton(4, "Visible", visible);
	}

	@Override
	public void setNavigationButton1Action(Action action) {
		setNavigationButton(1, "Action", action);
	}

	@Override
	public void setNavigationButton2Action(Action action) {
		setNavigationButton(2, "Action", action);
	}

	@Override
	public void setNavigationButton3Action(Action action) {
		setNavigationButton(3, "Action", action);
	}

	@Override
	public void setNavigationButton4Action(Action action) {
		setNavigationButton(4, "Action", action);
	}
}
