/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.plugins.interfaces;

import java.util.logging.Level;

import research.ch.cern.unicos.gui.IGUIManagement;
import research.ch.cern.unicos.parametershandling.ITechnicalParameters;
import research.ch.cern.unicos.pluginsmanagement.PluginsManager;
import research.ch.cern.unicos.userreport.IUserReport;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;

/**
 * The base of the generic plug-ins: the host's generation and semantic-rule steps.
 */
public abstract class AGenericPlugin extends AGenerationPlugin {

	private ITechnicalParameters technicalParameters;

	private UABLogger uabLogger = UABLogger.getLogger("UABLogger");

	private IUserReport userReport;

	private PluginsManager pluginsManager;

	private IGUIManagement guiManagement;

	@Override
	public String getId() {
		return getClass().getSimpleName();
	}

	/**
	 * The host's generation step.
	 *
	 * @throws GenerationException when the generation cannot go on
	 */
	@Override
	protected void generate() throws GenerationException {
		this.uabLogger.log(Level.INFO, "Generating with the " + getId() + " plug-in", UserReportGenerator.type.PROGRAM);
	}

	/**
	 * Prepares the plug-in for a generation.
	 */
	protected void initialize() {
		this.uabLogger.log(Level.INFO, "Initializing the " + getId() + " plug-in", UserReportGenerator.type.PROGRAM);
	}

	/**
	 * The host's semantic-rule step: runs the plug-in's semantic rules and logs their outcome.
	 */
	protected void processSemanticCheckRules() {
		if (executeSemanticRules()) {
			this.uabLogger.log(Level.INFO, "The semantic rules of " + getId() + " passed", UserReportGenerator.type.PROGRAM);
		} else {
			this.uabLogger.log(Level.SEVERE, "The semantic rules of " + getId() + " failed", UserReportGenerator.type.PROGRAM);
		}
	}

	/**
	 * Records what the generation produced.
	 */
	protected abstract void updateGenerationInfo();

	/**
	 * @return whether the plug-in's semantic rules pass
	 */
	public abstract boolean executeSemanticRules();

	/**
	 * @param technicalParameters the technical parameters
	 */
	public void setTechnicalParameters(ITechnicalParameters technicalParameters) {
		this.technicalParameters = technicalParameters;
	}

	/**
	 * @param uabLogger the logger
	 */
	public void setUabLogger(UABLogger uabLogger) {
		this.uabLogger = uabLogger;
	}

	/**
	 * @param userReport the user report
	 */
	public void setUserReport(IUserReport userReport) {
		this.userReport = userReport;
	}

	/**
	 * @param pluginsManager the plug-ins manager
	 */
	public void setPluginsManager(PluginsManager pluginsManager) {
		this.pluginsManager = pluginsManager;
	}

	/**
	 * @param guiManagement the GUI management
	 */
	public void setGuiManagement(IGUIManagement guiManagement) {
		this.guiManagement = guiManagement;
	}
}
