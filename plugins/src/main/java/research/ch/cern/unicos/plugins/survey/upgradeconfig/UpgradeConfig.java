package research.ch.cern.unicos.plugins.survey.upgradeconfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.xml.bind.JAXBException;

import org.springframework.core.io.Resource;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.plugins.interfaces.IPlugin;
import research.ch.cern.unicos.pluginsmanagement.ClassFinder;
import research.ch.cern.unicos.pluginsmanagement.PluginConfigAttacher;
import research.ch.cern.unicos.resources.IResourcesManager;
import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.templateshandling.TemplatesProcessor;
import research.ch.cern.unicos.updates.registry.UabComponent;
import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.userreport.IUserReport;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;
import research.ch.cern.unicos.utilities.IRegistryManager;
import research.ch.cern.unicos.utilities.PathMatchingResourceLoader;
import research.ch.cern.unicos.utilities.UabRegistryManager;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.utilities.upgrade.ConfigFileUpgrade;
import research.ch.cern.unicos.utilities.upgrade.ResourcesUpgrade;
import research.ch.cern.unicos.utilities.upgrade.SpecFileUpgrade;

/**
 * Upgrades a project's construction files, UnicosApplication.xml and specification file to a
 * resources package of the installed survey-wizard component.
 */
public class UpgradeConfig extends AGenerationPlugin {
	
	/**
	 * The plug-in identifier.
	 */
	public static final String PLUGIN_ID = "UpgradeConfig";
	
	/**
	 * The group id name for the artifact corresponding to the wizard to be updated.
	 */
	private static final String WIZARD_GROUP = "cern.uab.components.survey";
	
	/**
	 * The artifact id name for the artifact corresponding to the wizard to be updated.
	 */
	private static final String WIZARD_ARTIFACT = "survey-wizard";

	/**
	 * The {@link XMLConfigMapper} instance.
	 */
	protected XMLConfigMapper config;
	
	/**
	 * The resources manager instance.
	 */
	private IResourcesManager resourcesManagement;
	
	/**
	 * The resources registry manager instance.
	 */
	private IRegistryManager registryManagement;
	
	/**
	 * The version selected for the upgrade.
	 */
	private String upgradeToVersion;
	
	/**
	 * The path of the project.
	 */
	private String projectPath;
	
	/**
	 * The configuration of the application's resources package installed.
	 */
	private ResourcesPackageConfig resourcesPackageConfig;

	/**
	 * The UAB components entry to be resources updated.
	 */
	private UabComponent component;
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getId() {
		return PLUGIN_ID;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void start() {
		// Always runs headless; start shows no GUI.
		this.runNoGUI();
	}
	
	/**
	 * Prepares all the variables and program data before doing the real generation.
	 * 
	 * @throws Exception
	 */
	protected void getConfiguration() throws Exception {

		// Initialize the instances
		TemplatesProcessor.getInstance();
		// Both managers must be set before getResourcesPackage and generate use them.
		this.resourcesManagement = ResourcesManager.getInstance();
		this.registryManagement = UabRegistryManager.getInstance();
		
		// Get the version the construction files will be upgraded to
		this.upgradeToVersion = System.getProperty("resourcesVersion");
		
		// Get the config file path
		File config = new File(System.getProperty("config"));
		
		// Get the current project path
		this.projectPath = config.getParent();
				
		// Get the installed construction file package
		this.resourcesPackageConfig = ResourcesPackageConfig.getInstance(this.projectPath);

		// Get the configuration of the UAB report
		String logFolderPath = AbsolutePathBuilder.getApplicationPathParameter("Logging:LogFolder") + File.separator;
		// The log file is the log folder joined with the configured file name; the generation
		// result log goes into the same folder under this plug-in's id.
		String logFileName = CoreManager.getITechnicalParameters().getXMLConfigMapper().getApplicationParameter("Logging:LogFileName");
		IUserReport userReport = CoreManager.getIUserReport();
		userReport.setLogFile(logFolderPath + logFileName);
		userReport.setGenerationResultLogFile(logFolderPath, getId());
		
		// Get the UAB components entry to be resources updated
		this.component = this.registryManagement.getLatestCompatibleUabComponent(
				WIZARD_GROUP, WIZARD_ARTIFACT, getVersionId());
		
		// Check if the component is installed and can be updated
		if (this.component == null) {
			// Thrown before any file is touched, so the project keeps its current resources
			// version. The tests check that it still reads 1.0.0.
			throw new GenerationException("No UAB components found!");
		}
		log(Level.INFO, "Plugin found! \n\tArtifactId: " + this.component.getArtifactId() +
				"\n\tVersion: " + this.component.getVersion());
	}
	
	/**
	 * Logs a message both to the IDE console and the application's log file.
	 * 
	 * @param level the log level
	 * @param message the string message.
	 */
	protected void log(Level level, String message) {
		System.out.println(message);
		UABLogger.getLogger("UABLogger").log(
				level, message, UserReportGenerator.type.DATA);
	}
	
	/**
	 * Retrieves the resources package selected for the upgrade. 
	 * 
	 * @return the {@link UabResource} instance
	 */
	protected UabResource getResourcesPackage() throws GenerationException,
		FileNotFoundException, JAXBException {
		
		// Get the resources to be installed
		UabResource upgradePackage = null;
		// With no resourcesVersion system property, the latest package for the installed wizard
		// version is chosen. Otherwise only the exact version named is accepted.
		if (this.upgradeToVersion == null) {
			log(Level.INFO, "Upgrading application to latest resources package");
			upgradePackage = this.resourcesManagement.getLastComponentResource(
					this.component.getArtifactId(), this.component.getVersion());
		} else {
			log(Level.INFO, "Upgrading application to resources package v" + this.upgradeToVersion);
			upgradePackage = this.resourcesManagement.getComponentResource(
					this.component.getArtifactId(), this.component.getVersion(), this.upgradeToVersion);
		}

		// Check if the component to be installed exists
		if (upgradePackage == null) {
			String errMsg;
			if (this.upgradeToVersion == null) {
				errMsg = "There aren't resource packages available for the artifact "
						+ WIZARD_ARTIFACT + " v" + this.component.getVersion();
			} else {
				errMsg = "The resource package v" + this.upgradeToVersion
						+ " is not installed for the artifact " + WIZARD_ARTIFACT
						+ " v" + this.component.getVersion();
			}
			// The message says the upgrade is skipped, but the exception propagates out of
			// generate, so no upgrade step runs. The tests show the exit status is then FAILURE.
			errMsg += " . The upgrade action will be skipped.";
			throw new GenerationException(errMsg);
		}
		
		// The current and target versions are logged before any file changes.
		log(Level.INFO, "App. resources package          : " + this.resourcesPackageConfig.getResourcesVersion());
		log(Level.INFO, "Upgrade to resources package    : " + upgradePackage.getVersion());
		
		return upgradePackage;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected void generate() throws Exception {
		try {
			// Steps run in this order: configuration, package lookup, then the downgrade check,
			// all before any file is written.
			System.out.println("Performing application upgrade");
			
			// Prepare variables and configuration data
			this.getConfiguration();
			
			// Retrieve the resources to be upgraded to
			UabResource upgradePackage = this.getResourcesPackage();
			
			// Check if the upgrade does not represents an application downgrade
			if (this.resourcesManagement.compareVersions(upgradePackage.getVersion(),
					this.resourcesPackageConfig.getResourcesVersion()) < 0) {
				// The upgrade is skipped only when compareVersions is below zero; equal versions
				// go ahead and apply the package again. For example, an application at 1.10.0
				// against a latest package of 1.1.0 is skipped, and its files stay as they were.
				this.log(Level.INFO, "The version of the resources used in the application is greater"
						+ " or equal than"
						+ "the resources package selected for the upgrade. Application downgrades "
						+ "are not allowed.");
				this.log(Level.INFO, "The upgrade action will be skipped.");
				// Returns without throwing, so none of the three upgrade steps runs.
				return;
			}
			
			// Upgrade the construction files
			this.upgradeResources(upgradePackage);

			// Upgrade application's config file
			this.upgradeConfig(upgradePackage);
			
			// Upgrade application's specification file
			this.upgradeSpecs(upgradePackage);

			// Check if no error has been found
			if (UABLogger.getMessageCount(Level.SEVERE) == 0) {
				// upgradeResources catches its own exceptions and logs them as SEVERE, so success
				// is judged by the SEVERE count, not by exceptions. A failed resources upgrade
				// still lets the config and spec upgrades run.
				this.log(Level.INFO, "Generation is finished");
				UserReportGenerator.getInstance().closeFileHandlers();
			} else {
				this.log(Level.SEVERE, "The generation has failed");
			}
		} catch (GenerationException e) {
			// GenerationException prints only its message; any other exception prints a stack
			// trace. Both are rethrown.
			System.out.println(e.getMessage());
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	/**
	 * Upgrades the application's resources.
	 * 
	 * @param upgradePackage the resources package to be upgraded
	 */
	protected void upgradeResources(UabResource upgradePackage) {
		this.log(Level.INFO, "Upgrading resources");
		
		try {
			// Any exception is reduced to a SEVERE log entry, which makes logExitStatus report
			// FAILURE.
			ResourcesUpgrade.upgrade(this.projectPath, upgradePackage);
		} catch (Exception e) {
			e.printStackTrace();
			this.log(Level.SEVERE, "Exception upgrading the application resources! " + e.getMessage());
		}
	}
	
	/**
	 * Upgrades the application's general parameters and the configuration of the plug-ins
	 * of the application (UnicosApplication.xml file).
	 * 
	 * @param upgradePackage the resources package to be upgraded
	 */
	protected void upgradeConfig(UabResource upgradePackage) throws Exception {
		// The classpath UnicosApplication.xml of the running version serves as the template. The
		// configuration of every other plug-in found is attached to it, and the result is merged
		// into the project's file.
		this.log(Level.INFO, "Upgrading config file");
		
		// Get the UnicosApplication.xml corresponding to the version to be upgraded to
		Resource configResource = PathMatchingResourceLoader.loadResource(
				"classpath:UnicosApplication.xml");
		
		// Get the plug-in IDs
		String[] pluginIds = this.getPluginIds();
		
		// Get the configuration of the plug-ins
		this.config = PluginConfigAttacher.attachPluginConfig(configResource, pluginIds);
		
		// Upgrade the configuration
		ConfigFileUpgrade.upgrade(this.config.getConfigResource(), this.projectPath);
	}
	
	/**
	 * @return the list of plug-in IDs to be upgraded
	 */
	private String[] getPluginIds() {

		// Get all classes
		ClassFinder classFinder = new ClassFinder();
		List<Class<?>> classes = classFinder.findSubclasses();

		// Process all classes detected
		List<String> pluginIds = new ArrayList<String>();
		for (Class<?> clazz : classes) {
			// A class that cannot be loaded is dropped silently, and its configuration is not
			// attached.
			try {

				// Check if the class is the current plug-in or the dummy
				// Semantic Verifier Plug-in
				String pluginClassName = clazz.getSimpleName();
				// Matching is by simple name, so a class with the same simple name in any package
				// is excluded too. This plug-in never attaches its own configuration.
				if (pluginClassName.equals(this.getClass().getSimpleName())
						|| "SemanticVerifierPlugin".equals(pluginClassName)) {
					continue;
				}

				// Get the class by its name and add it to the list, if it is
				// a plug-in class
				Class<?> classDefinition = Class.forName(clazz.getName());
				// Only IPlugin implementations count. The id is the simple class name, which
				// matches PLUGIN_ID for the generators shown.
				if (IPlugin.class.isAssignableFrom(classDefinition)) {
					pluginIds.add(classDefinition.getSimpleName());
				}
			} catch (ClassNotFoundException | ClassCastException e) {
				// Classes that cannot be loaded are skipped
			}
		}

		return pluginIds.toArray(new String[pluginIds.size()]);
	}

	/**
	 * Upgrades the specifications file of the application.
	 * 
	 * @param upgradePackage the resources package to be upgraded
	 */
	protected void upgradeSpecs(UabResource upgradePackage) throws Exception {
		// The spec file upgrade runs last, after the config file upgrade.
		this.log(Level.INFO, "Upgrading specs file");
		
		// Upgrade the specification file
		SpecFileUpgrade.upgrade(this.projectPath, upgradePackage);
		
		this.log(Level.INFO, "Spec upgrade finished!");
	}
	
	@Override
	protected void logExitStatus() {
		IPlugin plugin = (IPlugin) this.mySelf;

		// The counts must be read before resetCounters at the end of this method.
		int severeCount = UABLogger.getMessageCount(Level.SEVERE);
		int warningCount = UABLogger.getMessageCount(Level.WARNING);

		UABLogger.getLogger("UABLogger").log(Level.INFO,
				"Total errors found: " + severeCount,
				UserReportGenerator.type.PROGRAM);

		UABLogger.getLogger("UABLogger").log(Level.INFO,
				"Total warnings found: " + warningCount,
				UserReportGenerator.type.PROGRAM);

		// Any SEVERE message gives FAILURE; warnings alone never do.
		if (severeCount > 0) {

			this.exitStatus = ExitStatus.FAILURE;

			UABLogger.getLogger("UABLogger").log(
					Level.SEVERE,
					"The exit status of the " + plugin.getId()
							+ " plug-in is FAILURE.",
					UserReportGenerator.type.PROGRAM);

		}

		else {

			this.exitStatus = ExitStatus.SUCCESS;

			UABLogger.getLogger("UABLogger").log(
					Level.FINE,
					"The exit status of the " + plugin.getId()
							+ " plug-in is SUCCESS.",
					UserReportGenerator.type.PROGRAM);
			UABLogger.getLogger("UABLogger").log(
					Level.FINEST,
					"The exit status of the " + plugin.getId()
							+ " plug-in is SUCCESS.",
					UserReportGenerator.type.PROGRAM);
		}

		// The handlers are closed and the counters reset so that the next plug-in launched in the
		// same JVM starts from zero errors. The tests rely on this across repeated launches.
		CoreManager.getIUserReport().closeFileHandlers();
		UABLogger.resetCounters();
	}
}
