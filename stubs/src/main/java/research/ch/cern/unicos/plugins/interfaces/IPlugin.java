/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.plugins.interfaces;

/**
 * A plug-in the host loads.
 */
public interface IPlugin {

	/**
	 * @return the plug-in identifier
	 */
	String getId();

	/**
	 * Starts the plug-in.
	 */
	void start();
}
