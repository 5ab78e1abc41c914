package research.ch.cern.unicos.plugins.surveywizard.descriptors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.descriptors.GenerationPanelDescriptor;

/**
 * The descriptor for the GeneratorSelectionPanel
 */
public class GeneratorSelectionDescriptor extends GenerationPanelDescriptor implements ActionListener {
  /**
   * The identifier to be associated to the GeneratorSelectionPanel
   */
  public static final String IDENTIFIER = "GENERATOR_SELECTION_PANEL";
  
  /**
   * The next panel identifier
   */
  private String nextPanelIdentifier = "";
  
  /**
   * The constructor of the GeneratorSelectionDescriptor.
   * 
   * @param thePanel
   *          The panel associated with this descriptor.
   */
  public GeneratorSelectionDescriptor(final WizardPanel thePanel) {
    super(GeneratorSelectionDescriptor.IDENTIFIER, thePanel);
    // Choosing a generator in the panel sends an action whose command is used as the identifier of
    // the next panel.
    thePanel.addActionListener(this);
  }
  
  /**
   * Returns the identifier of the panel to be displayed.
   * 
   * @return The identifier of the panel to display.
   */
  public Object getBackPanelIdentifier() {
    return AppConfigDescriptor.IDENTIFIER;
  }
  
  /**
   * Returns the identifier of the panel to be displayed.
   * 
   * @return The identifier of the panel to display.
   */
  public Object getNextPanelIdentifier() {
    // This is empty until a generator is chosen, and Next stays disabled until then.
    return nextPanelIdentifier;
  }
  
  /**
   * @param e
   *          The action event raised when a generator is selected.
   */
  public void actionPerformed(final ActionEvent e) {
    // The command is taken verbatim as a panel identifier, so it must equal one of the generator
    // descriptors' IDENTIFIER values.
    nextPanelIdentifier = e.getActionCommand();
    setNextButton();
  }
  
  /**
   * Handle when the panel is visualized.
   */
  public void aboutToDisplayPanel() {
    // The last choice is kept across visits, so Next is already enabled when returning here after
    // a choice.
    setNextButton();
  }
  
  /**
   * Handle the next button behaviour depending on the data.
   */
  private void setNextButton() {
    getWizard().setNextFinishButtonEnabled(!nextPanelIdentifier.equals(""));
  }
}
