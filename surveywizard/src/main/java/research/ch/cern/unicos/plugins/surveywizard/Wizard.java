/*
 * Entry point of the survey wizard plug-in. It builds the model, the controller and the Swing GUI,
 * and hands them to the generation framework through the getters. The wizard starts on the
 * introduction panel. From there the descriptors lead to application configuration, then generator
 * selection, then one of the four generator panels.
 */
package research.ch.cern.unicos.plugins.surveywizard;

import java.util.logging.Level;

import research.ch.cern.unicos.plugins.interfaces.IPlugin;
import research.ch.cern.unicos.plugins.surveywizard.descriptors.IntroductionPanelDescriptor;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.wizard.IWizard;
import research.ch.cern.unicos.wizard.IWizardGUI;
import research.ch.cern.unicos.wizard.IWizardModel;
import research.ch.cern.unicos.wizard.generation.AGenerationWizard;
import research.ch.cern.unicos.wizard.generation.IGenerationController;
import research.ch.cern.unicos.wizard.generation.IGenerationModel;

/**
 * Main class for the survey Wizard.
 */
public class Wizard extends AGenerationWizard implements IWizard {
  /**
   * The wizard GUI
   */
  private SurveyGui wizardGUI;
  /**
   * The wizard model
   */
  private IGenerationModel model;
  /**
   * The wizard controller
   */
  private IGenerationController controller;
  
  /**
   * Constructor of the Wizard plug-in.
   */
  public Wizard() {
    // The model and controller must exist before the GUI, which receives both. Creating the
    // controller also builds the action map that the generator descriptors read later.
    try {
      model = new SurveyModel(this.getPluginsSet());
      controller = new SurveyController();
      wizardGUI = new SurveyGui(model, controller, 650, 730);
      wizardGUI.getFrame().setTitle("UAB SURVEY-Wizard v" + this.getVersionId());
    }
    catch (Exception e) {
      // If construction fails, any field not yet assigned stays null, so the getters below can
      // return null.
      UABLogger.getLogger("UABLogger").log(Level.SEVERE,
                                           "Exception initializing the " + this.getId() + " plug-in: " + e.getMessage(),
                                           UserReportGenerator.type.PROGRAM);
      e.printStackTrace();
    }
  }
  
  /**
   * Method to ensure that at most one instance of this object is created.
   * 
   * @return pluginManager The instance of this class
   */
  public static IPlugin getPluginManager() {
    // The first call builds the wizard; later calls return that same instance.
    if (wizardInstance == null) {
      wizardInstance = new Wizard();
    }
    return wizardInstance;
  }
  
  @Override
	public String getId() {
		// This is the same key SurveyGui passes to ResourcesManager to list resource versions.
		return "survey-wizard";
	}
  
  @Override
  public IWizardGUI getWizardGUI() {
    return wizardGUI;
  }
  
  @Override
  public IWizardModel getWizardModel() {
    return model;
  }
  
  @Override
  protected IGenerationController getWizardController() {
    return controller;
  }
  
  @Override
  public Object getInitialPanelIdentifier() {
    return IntroductionPanelDescriptor.IDENTIFIER;
  }
}
