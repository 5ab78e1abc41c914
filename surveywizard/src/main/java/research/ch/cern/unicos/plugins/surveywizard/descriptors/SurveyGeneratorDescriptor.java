package research.ch.cern.unicos.plugins.surveywizard.descriptors;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import research.ch.cern.unicos.plugins.surveywizard.SurveyActionMap;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.descriptors.GenerationPanelDescriptor;
import research.ch.cern.unicos.wizard.descriptors.IGenerationPanelDescriptor;

/**
 * Abstract class for all the survey generators configuration panel descriptors
 */
public abstract class SurveyGeneratorDescriptor extends GenerationPanelDescriptor implements
                                                                                 IGenerationPanelDescriptor,
                                                                                 PropertyChangeListener {
  /**
   * Constructor for generator descriptors
   * 
   * @param identifier
   *          This descriptor identifier
   * @param thePanel
   *          The wizard panel
   */
  public SurveyGeneratorDescriptor(final Object identifier, final WizardPanel thePanel) {
    // Subclasses pass their IDENTIFIER here and return the same value from getIdentifier.
    // propertyChange compares that value with the current panel.
    super(identifier, thePanel);
  }
  
  /**
   * @return The identifier of the descriptor.
   */
  public abstract String getIdentifier();
  
  @Override
  public Object getNavigationButton1PanelIdentifier() {
    // The four buttons map to the generator panels in a fixed order: 1 SAS WinCC OA, 2 SAS FESA, 3
    // InterX WinCC OA, 4 InterX FESA. Each subclass disables the button that points to itself.
    return SASWinCCOAGeneratorDescriptor.IDENTIFIER;
  }
  
  @Override
  public Object getNavigationButton2PanelIdentifier() {
    return SASFESAGeneratorDescriptor.IDENTIFIER;
  }
  
  @Override
  public Object getNavigationButton3PanelIdentifier() {
    return InterXWinCCOAGeneratorDescriptor.IDENTIFIER;
  }
  
  @Override
  public Object getNavigationButton4PanelIdentifier() {
    return InterXFESAGeneratorDescriptor.IDENTIFIER;
  }
  
  /**
   * Returns the identifier of the panel to be displayed.
   * 
   * @return The identifier of the panel to display.
   */
  public Object getNextPanelIdentifier() {
    // Every generator panel is the last step, so Next leads to GENERATE instead of another panel.
    return GENERATE;
  }
  
  /**
   * Handle when the panel is visualized.
   */
  public void aboutToDisplayPanel() {
    // Enable navigation buttons labels
    getModel().setNavigationButton1Enabled(true);
    // All buttons are reset to enabled and visible on each display. Otherwise the button the
    // previous generator panel disabled would stay off.
    getModel().setNavigationButton1Visible(true);
    getModel().setNavigationButton2Enabled(true);
    getModel().setNavigationButton2Visible(true);
    getModel().setNavigationButton3Enabled(true);
    getModel().setNavigationButton3Visible(true);
    getModel().setNavigationButton4Enabled(true);
    getModel().setNavigationButton4Visible(true);
    // Set navigation buttons to trigger the appropriate action
    SurveyActionMap actionMap = SurveyActionMap.getInstance();
    // Actions must follow the same order as the panel identifiers above. For example, button 1
    // gets the SAS WinCC OA action and leads to the SAS WinCC OA panel.
    getModel().setNavigationButton1Action(actionMap.get(SurveyActionMap.SURVEY_SAS_WINCCOA_CONFIG_GENERATOR_ID));
    getModel().setNavigationButton2Action(actionMap.get(SurveyActionMap.SURVEY_SAS_FEC_INSTANCES_GENERATOR_ID));
    getModel().setNavigationButton3Action(actionMap.get(SurveyActionMap.SURVEY_INTERX_WINCCOA_CONFIG_GENERATOR_ID));
    getModel().setNavigationButton4Action(actionMap.get(SurveyActionMap.SURVEY_INTERX_FEC_INSTANCES_GENERATOR_ID));
  }
  
  /**
   * Triggered by a propertyChange event in the panel
   * 
   * @param evt
   *          The property change event
   */
  public void propertyChange(PropertyChangeEvent evt) {
    // Do not process events unless the panel is displayed
    if (getModel().getCurrentPanelDescriptor().getPanelDescriptorIdentifier().equals(getIdentifier())) {
      String propertyName = evt.getPropertyName();
      Object propertyValue = evt.getNewValue();
      
      if ((propertyName != null) && propertyName.equals("dataValid")) {
        // The new value of "dataValid" must be a Boolean; another type throws ClassCastException
        // and null throws NullPointerException.
        boolean value = ((Boolean) propertyValue).booleanValue();
        getWizard().setNextFinishButtonEnabled(value);
      }
    }
  }
}
