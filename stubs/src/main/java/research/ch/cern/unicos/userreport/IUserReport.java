/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.userreport;

/**
 * The user report: the log files the messages of a generation are written to.
 */
public interface IUserReport {

	/**
	 * @param path the log file that receives every message from now on
	 */
	void setLogFile(String path);

	/**
	 * @param folder the folder of the generation result log
	 * @param pluginId the plug-in whose generation result it records
	 */
	void setGenerationResultLogFile(String folder, String pluginId);

	/**
	 * Closes the log files.
	 */
	void closeFileHandlers();
}
