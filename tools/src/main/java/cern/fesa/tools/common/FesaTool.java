package cern.fesa.tools.common;

/**
 * A FESA tool: an editor of one kind of document, telling its listeners what it does.
 */
public interface FesaTool {

	/**
	 * @param list a listener of the tool's actions
	 */
	void addFesaToolActionListener(FesaToolActionListener list);

	/**
	 * @param list a listener of the tool's actions
	 */
	void removeFesaToolActionListener(FesaToolActionListener list);

	/**
	 * @param ae an action of the tool, handed to every listener
	 */
	void fireFesaToolActionEvent(FesaToolActionEvent ae);

	/**
	 * @return the tool's title
	 */
	String getTitle();

	/**
	 * @return the kind of document edited: 0 design, 1 instance, 2 configuration, any other a file
	 */
	int getType();

	/**
	 * Closes the document edited.
	 */
	void close();
}
