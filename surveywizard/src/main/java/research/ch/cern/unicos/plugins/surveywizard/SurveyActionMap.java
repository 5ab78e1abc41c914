package research.ch.cern.unicos.plugins.surveywizard;

import java.awt.event.KeyEvent;

import research.ch.cern.unicos.wizard.actions.GenerationActionMap;
import research.ch.cern.unicos.wizard.actions.KeyboardAction;

/**
 * The action map for the Survey Wizard
 */
public class SurveyActionMap extends GenerationActionMap {
  /**
   * SAS WinCC OA configuration generation action identifier
   */
  public static final String SURVEY_SAS_WINCCOA_CONFIG_GENERATOR_ID = "sasWinCCOAConfigGeneratorAction";
  /**
   * SAS FEC instances generation action identifier
   */
  public static final String SURVEY_SAS_FEC_INSTANCES_GENERATOR_ID = "sasFrontEndInstancesGeneratorAction";
  /**
   * InterX WinCC OA configuration generation action identifier
   */
  public static final String SURVEY_INTERX_WINCCOA_CONFIG_GENERATOR_ID = "interXWinCCOAConfigGeneratorAction";
  /**
   * InterX FEC instances generation action identifier
   */
  public static final String SURVEY_INTERX_FEC_INSTANCES_GENERATOR_ID = "interXFrontEndInstancesGeneratorAction";
  
  /**
   * Constructor for the Survey Wizard action map.
   */
  private SurveyActionMap() {
    // SAS WinCC OA configuration generator with mnemonic key A
    this.put(SURVEY_SAS_WINCCOA_CONFIG_GENERATOR_ID, new KeyboardAction(SurveyGui.SURVEY_SAS_WINCCOA_CONFIG_GENERATOR_TEXT,
                                                                        "SasWinCCOAConfigGenerator",
                                                                        "Alt-A",
                                                                        KeyEvent.VK_A));
    
    // SAS FESA instances configuration generator with mnemonic key S
    this.put(SURVEY_SAS_FEC_INSTANCES_GENERATOR_ID, new KeyboardAction(SurveyGui.SURVEY_SAS_FEC_INSTANCES_GENERATOR_TEXT,
                                                                       "SasFrontEndInstancesGenerator",
                                                                       "Alt-S",
                                                                       KeyEvent.VK_S));
    
    // InterX WinCC OA configuration generator with mnemonic key Z
    this.put(SURVEY_INTERX_WINCCOA_CONFIG_GENERATOR_ID, new KeyboardAction(SurveyGui.SURVEY_INTERX_WINCCOA_CONFIG_GENERATOR_TEXT,
                                                                           "InterXWinCCOAConfigGenerator",
                                                                           "Alt-Z",
                                                                           KeyEvent.VK_Z));
   
    // InterX FESA instances configuration generator with mnemonic key X
    this.put(SURVEY_INTERX_FEC_INSTANCES_GENERATOR_ID, new KeyboardAction(SurveyGui.SURVEY_INTERX_FEC_INSTANCES_GENERATOR_TEXT,
                                                                          "InterXFrontEndInstancesGenerator",
                                                                          "Alt-X",
                                                                          KeyEvent.VK_X));
  }
  
  /**
   * Method to get the instance of the Survey Wizard action map
   * 
   * @return the wizard action map
   */
  public static SurveyActionMap getInstance() {
    // Built on the first call; later calls return the map kept in myself, with the four keys the
    // constructor puts: A and S for the SAS generators, Z and X for the InterX ones. Each key goes
    // with the text of the matching generator panel.
    if (myself == null) {
      myself = new SurveyActionMap();
    }
    // The cast throws ClassCastException if myself already holds a map that is not a
    // SurveyActionMap.
    return (SurveyActionMap) myself;
  }
}
