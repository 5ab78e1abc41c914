/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.plugins.interfaces;

import java.util.logging.Level;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;

/**
 * The base of the generation plug-ins: runs the generation and logs its exit status.
 */
public abstract class AGenerationPlugin implements IPlugin {

	/** How a run ended. */
	public enum ExitStatus {
		/** The run found no error. */
		SUCCESS,
		/** The run found errors. */
		FAILURE
	}

	/** The version of a plug-in run from its classes folder rather than its jar. */
	private static final String DEVELOPMENT_VERSION = "1.0.0";

	/** The plug-in itself. */
	protected Object mySelf = this;

	/** How the last run ended. */
	protected ExitStatus exitStatus;

	/**
	 * Does the plug-in's generation.
	 *
	 * @throws Exception when the generation fails
	 */
	protected abstract void generate() throws Exception;

	@Override
	public void start() {
		runNoGUI();
	}

	/**
	 * Runs the generation without a GUI, then logs the exit status.
	 */
	public void runNoGUI() {
		try {
			generate();
		} catch (Exception e) {
			UABLogger.getLogger("UABLogger").log(Level.SEVERE, "The generation of " + getId() + " failed: " + e.getMessage(),
					UserReportGenerator.type.PROGRAM);
		}
		logExitStatus();
	}

	/**
	 * Sets the exit status from the errors logged, logs it and resets the counters.
	 */
	protected void logExitStatus() {
		this.exitStatus = UABLogger.getMessageCount(Level.SEVERE) > 0 ? ExitStatus.FAILURE : ExitStatus.SUCCESS;
		UABLogger.getLogger("UABLogger").log(Level.INFO, "The exit status of the " + getId() + " plug-in is " + this.exitStatus + ".",
				UserReportGenerator.type.PROGRAM);
		UABLogger.resetCounters();
	}

	/**
	 * @return how the last run ended, null before a run
	 */
	public ExitStatus getExitStatus() {
		return this.exitStatus;
	}

	/**
	 * @return the version of the plug-in: its jar's implementation version
	 */
	public String getVersionId() {
		String version = getClass().getPackage().getImplementationVersion();
		return version == null ? DEVELOPMENT_VERSION : version;
	}
}
