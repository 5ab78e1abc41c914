/*
 * Stand-in for UAB (the UNICOS Application Builder): its wizard framework.
 */
package research.ch.cern.unicos.wizard.generation;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.FlowLayout;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.WindowConstants;

import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.descriptors.GenerationPanelDescriptor;

/**
 * The window of a generation wizard: the current panel, four navigation buttons that the model sets,
 * a status line, and the Back, Next/Finish and Cancel buttons.
 */
public class GenerationGUI implements IWizardGUI {

	private final IGenerationModel model;

	private final JFrame frame = new JFrame();

	private final CardLayout cards = new CardLayout();

	private final JPanel cardPanel = new JPanel(this.cards);

	private final JButton backButton = new JButton("< Back");

	private final JButton nextButton = new JButton("Next >");

	private final JButton cancelButton = new JButton("Cancel");

	private final JButton[] navigationButtons = new JButton[4];

	private final JLabel statusLabel = new JLabel(" ");

	/**
	 * Builds the window; {@link #initComponents()} runs once while it is built.
	 *
	 * @param model the wizard's model
	 * @param controller the wizard's controller
	 * @param width the window width
	 * @param height the window height
	 */
	public GenerationGUI(final IGenerationModel model, final IGenerationController controller, int width, int height) {
		this.model = model;
		controller.init(model, this);
		JPanel navigation = new JPanel(new FlowLayout());
		for (int i = 0; i < this.navigationButtons.length; i++) {
			final int number = i + 1;
			this.navigationButtons[i] = new JButton();
			this.navigationButtons[i].setVisible(false);
			this.navigationButtons[i].addActionListener(e -> controller.navigationButtonPressed(number));
			navigation.add(this.navigationButtons[i]);
		}
		model.addPropertyChangeListener(e -> {
			String name = e.getPropertyName();
			JButton button = this.navigationButtons[name.charAt("navigationButton".length()) - '1'];
			if (name.endsWith("Enabled")) {
				button.setEnabled((Boolean) e.getNewValue());
			} else if (name.endsWith("Visible")) {
				button.setVisible((Boolean) e.getNewValue());
			} else {
				button.setAction((Action) e.getNewValue());
			}
		});
		this.backButton.addActionListener(e -> controller.backButtonPressed());
		this.nextButton.addActionListener(e -> controller.nextButtonPressed());
		this.cancelButton.addActionListener(e -> controller.cancelButtonPressed());
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttons.add(this.backButton);
		buttons.add(this.nextButton);
		buttons.add(this.cancelButton);
		JPanel south = new JPanel(new BorderLayout());
		south.add(this.statusLabel, BorderLayout.CENTER);
		south.add(buttons, BorderLayout.SOUTH);
		this.frame.getContentPane().add(navigation, BorderLayout.NORTH);
		this.frame.getContentPane().add(this.cardPanel, BorderLayout.CENTER);
		this.frame.getContentPane().add(south, BorderLayout.SOUTH);
		this.frame.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.frame.setSize(width, height);
		initComponents();
	}

	/**
	 * Creates the wizard's own components; runs once while the GUI is built.
	 */
	protected void initComponents() {
	}

	/**
	 * Registers a panel with its descriptor.
	 *
	 * @param descriptor the panel's descriptor
	 */
	public void registerWizardPanel(GenerationPanelDescriptor descriptor) {
		descriptor.register(this, this.model);
		this.cardPanel.add(descriptor.getPanelComponent(), descriptor.getPanelDescriptorIdentifier().toString());
		this.model.registerPanel(descriptor);
	}

	/**
	 * @param identifier the identifier of the panel to show
	 * @param finish whether Next is the Finish button there
	 */
	public void showPanel(Object identifier, boolean finish) {
		this.cards.show(this.cardPanel, identifier.toString());
		this.nextButton.setText(finish ? "Finish" : "Next >");
		this.statusLabel.setText(" ");
	}

	/**
	 * @param status the text of the status line
	 */
	public void setStatus(String status) {
		this.statusLabel.setText(status);
	}

	/** @return the status line */
	public JLabel getStatusLabel() {
		return this.statusLabel;
	}

	@Override
	public JFrame getFrame() {
		return this.frame;
	}

	@Override
	public void setNextFinishButtonEnabled(boolean enabled) {
		this.nextButton.setEnabled(enabled);
	}

	@Override
	public void setBackButtonEnabled(boolean enabled) {
		this.backButton.setEnabled(enabled);
	}

	/** @return the Next/Finish button */
	public JButton getNextFinishButton() {
		return this.nextButton;
	}

	/** @return the Back button */
	public JButton getBackButton() {
		return this.backButton;
	}

	/**
	 * @param number 1 to 4
	 * @return that navigation button
	 */
	public JButton getNavigationButton(int number) {
		return this.navigationButtons[number - 1];
	}
}
