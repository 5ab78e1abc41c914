package research.ch.cern.unicos.plugins.surveywizard;

import research.ch.cern.unicos.wizard.generation.GenerationController;

/**
 * The controller for the Survey plug-in.
 */
public class SurveyController extends GenerationController {
  
  /**
   * The constructor of the survey plug-in controller.
   */
  public SurveyController() {
    // Register the keyboard actions defined in the actions map
    SurveyActionMap.getInstance();
  }
}
