package research.ch.cern.unicos.plugins.surveywizard.descriptors;

import research.ch.cern.unicos.plugins.survey.sas.feig.SASFrontEndInstancesGenerator;
import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * The SAS FESA instances configuration generator descriptor
 */
public class SASFESAGeneratorDescriptor extends SurveyGeneratorDescriptor {
  /**
   * Identifier for the SAS FESA generator panel
   */
  public static final String IDENTIFIER = "FESA_INSTANCES_GENERATOR_PANEL";
  
  /**
   * Constructor for the SAS FESA generator descriptor
   * 
   * @param thePanel
   *        The wizard panel
   */
  public SASFESAGeneratorDescriptor(WizardPanel thePanel) {
    super(IDENTIFIER, thePanel);
  }
  
  @Override
  public Object getBackPanelIdentifier() {
    return GeneratorSelectionDescriptor.IDENTIFIER;
  }
  
  @Override
  public String getPluginId() {
    // A generator instance is created on each call only to read its id.
    return (new SASFrontEndInstancesGenerator()).getId();
  }
  
  @Override
  public String getIdentifier() {
    return IDENTIFIER;
  }
  
  public void aboutToDisplayPanel() {
    super.aboutToDisplayPanel();
    // Button 2 leads to this panel, so it is turned off after the base class enables all four.
    getModel().setNavigationButton2Enabled(false);
  }
}
