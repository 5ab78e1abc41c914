package cern.fesa.tools.common;

/**
 * A listener of the actions of a FESA tool.
 */
public interface FesaToolActionListener {

	/**
	 * @param event an action of the tool
	 */
	void actionPerformed(FesaToolActionEvent event);
}
