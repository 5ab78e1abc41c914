package research.ch.cern.unicos.plugins.surveywizard.descriptors;

import research.ch.cern.unicos.plugins.survey.sas.winccoaicg.SASWinCCOAConfigGenerator;
import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * The SAS WinCC OA configuration generator descriptor
 */
public class SASWinCCOAGeneratorDescriptor extends SurveyGeneratorDescriptor {
  /**
   * Identifier for the SAS WinCC OA generator panel
   */
  public static final String IDENTIFIER = "WINCCOA_GENERATOR_PANEL";
  
  /**
   * Constructor for the SAS WinCC OA generator descriptor
   * 
   * @param thePanel
   *        The wizard panel
   */
  public SASWinCCOAGeneratorDescriptor(WizardPanel thePanel) {
    super(IDENTIFIER, thePanel);
    // Only "dataValid" changes reach propertyChange, which enables Next while this panel is shown.
    thePanel.addPropertyChangeListener("dataValid", this);
  }
  
  @Override
  public Object getBackPanelIdentifier() {
    return GeneratorSelectionDescriptor.IDENTIFIER;
  }
  
  @Override
  public String getPluginId() {
    return (new SASWinCCOAConfigGenerator()).getId();
  }
  
  @Override
  public String getIdentifier() {
    return IDENTIFIER;
  }
  
  @Override
  public void aboutToDisplayPanel() {
    super.aboutToDisplayPanel();
    // Button 1 leads to this panel, so it is disabled after the base class enables all four.
    getModel().setNavigationButton1Enabled(false);
  }
}
