/*
 * Stand-in for UAB (the UNICOS Application Builder): its wizard framework.
 */
package research.ch.cern.unicos.wizard.generation;

/**
 * The controller of a generation wizard: what its buttons do.
 */
public interface IGenerationController {

	/**
	 * @param model the wizard's model
	 * @param gui the wizard's GUI
	 */
	void init(IGenerationModel model, GenerationGUI gui);

	/**
	 * Shows a panel.
	 *
	 * @param identifier the panel's identifier
	 */
	void setCurrentPanel(Object identifier);

	/**
	 * The Next/Finish button was pressed.
	 */
	void nextButtonPressed();

	/**
	 * The Back button was pressed.
	 */
	void backButtonPressed();

	/**
	 * The Cancel button was pressed.
	 */
	void cancelButtonPressed();

	/**
	 * @param number the navigation button pressed, 1 to 4
	 */
	void navigationButtonPressed(int number);
}
