/*
 * Stand-in for UAB (the UNICOS Application Builder): its wizard framework.
 */
package research.ch.cern.unicos.wizard.actions;

import javax.swing.ActionMap;

/**
 * The action map of a generation wizard; a wizard keeps its single map in {@link #myself}.
 */
public class GenerationActionMap extends ActionMap {

	private static final long serialVersionUID = 1L;

	/** The wizard's action map. */
	protected static GenerationActionMap myself;
}
