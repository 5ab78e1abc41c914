/*
 * Stand-in for UAB (the UNICOS Application Builder): its wizard framework.
 */
package research.ch.cern.unicos.wizard.descriptors;

/**
 * The descriptor of a panel that runs a plug-in.
 */
public interface IGenerationPanelDescriptor {

	/**
	 * @return the id of the plug-in the panel runs
	 */
	String getPluginId();
}
