package research.ch.cern.unicos.plugins.surveywizard;

import research.ch.cern.unicos.wizard.generation.GenerationGUI;
import research.ch.cern.unicos.wizard.generation.IGenerationController;
import research.ch.cern.unicos.wizard.generation.IGenerationModel;

/**
 * The wizard for the Survey plug-in.
 */
public class SurveyGui extends GenerationGUI {
  /**
   * SAS FESA instances generator text keyed in the navigation bar
   */
  public static final String SURVEY_SAS_FEC_INSTANCES_GENERATOR_TEXT = "SAS Fesa";
  /**
   * SAS WinCC OA generator text keyed in the navigation bar
   */
  public static final String SURVEY_SAS_WINCCOA_CONFIG_GENERATOR_TEXT = "SAS WinCC OA";
  /**
   * InterX FESA instances generator text keyed in the navigation bar
   */
  public static final String SURVEY_INTERX_FEC_INSTANCES_GENERATOR_TEXT = "InterX Fesa";
  /**
   * InterX WinCC OA generator text keyed in the navigation bar
   */
  public static final String SURVEY_INTERX_WINCCOA_CONFIG_GENERATOR_TEXT = "InterX WinCC OA";
  
  /**
   * The constructor of the Survey plug-in GUI.
   * 
   * @param model
   *          The model associated with the GUI.
   * @param controller
   *          The controller to the the GUI can do callbacks.
   * @param width
   *          The initial width
   * @param height
   *          The initial height
   */
  public SurveyGui(final IGenerationModel model, final IGenerationController controller, int width, int height) {
    super(model, controller, width, height);
  }
  
  @Override
  protected void initComponents() {
    super.initComponents();
  }
}
