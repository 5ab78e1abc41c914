/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.plugins.interfaces;

/**
 * A generation that cannot go on.
 */
public class GenerationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message why the generation stops
	 */
	public GenerationException(String message) {
		super(message);
	}
}
