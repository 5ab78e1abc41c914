package research.ch.cern.unicos.plugins.surveywizard.descriptors;

import research.ch.cern.unicos.plugins.survey.interx.feig.InterXFrontEndInstancesGenerator;
import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * The InterX FESA instances configuration generator descriptor
 */
public class InterXFESAGeneratorDescriptor extends SurveyGeneratorDescriptor {
  /**
   * Identifier for the InterX FESA generator panel
   */
  public static final String IDENTIFIER = "INTERX_FESA_INSTANCES_GENERATOR_PANEL";
  
  /**
   * Constructor for the InterX FESA generator descriptor
   * 
   * @param thePanel
   *        The wizard panel
   */
  public InterXFESAGeneratorDescriptor(WizardPanel thePanel) {
    super(IDENTIFIER, thePanel);
  }
  
  @Override
  public Object getBackPanelIdentifier() {
    return GeneratorSelectionDescriptor.IDENTIFIER;
  }
  
  @Override
  public String getPluginId() {
    // A generator instance is created on each call only to read its id.
    return (new InterXFrontEndInstancesGenerator()).getId();
  }
  
  @Override
  public String getIdentifier() {
    return IDENTIFIER;
  }
  
  public void aboutToDisplayPanel() {
    // The base class first enables all four navigation buttons. Button 4 leads to this same panel,
    // so it is then disabled.
    super.aboutToDisplayPanel();
    getModel().setNavigationButton4Enabled(false);
  }
}
