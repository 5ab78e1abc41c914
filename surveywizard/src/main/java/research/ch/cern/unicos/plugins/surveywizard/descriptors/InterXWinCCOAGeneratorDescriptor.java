package research.ch.cern.unicos.plugins.surveywizard.descriptors;

import research.ch.cern.unicos.plugins.survey.interx.winccoaicg.InterXWinCCOAConfigGenerator;
import research.ch.cern.unicos.wizard.components.WizardPanel;

/**
 * The InterX WinCC OA configuration generator descriptor
 */
public class InterXWinCCOAGeneratorDescriptor extends SurveyGeneratorDescriptor {
  /**
   * Identifier for the InterX WinCC OA generator panel
   */
  public static final String IDENTIFIER = "INTERX_WINCCOA_GENERATOR_PANEL";
  
  /**
   * Constructor for the InterX WinCC OA generator descriptor
   * 
   * @param thePanel
   *        The wizard panel
   */
  public InterXWinCCOAGeneratorDescriptor(WizardPanel thePanel) {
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
    return (new InterXWinCCOAConfigGenerator()).getId();
  }
  
  @Override
  public String getIdentifier() {
    return IDENTIFIER;
  }
  
  public void aboutToDisplayPanel() {
    super.aboutToDisplayPanel();
    // Button 3 leads to this panel, so it is disabled after the base class enables all four.
    getModel().setNavigationButton3Enabled(false);
  }
}
