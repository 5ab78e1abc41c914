package research.ch.cern.unicos.plugins.surveywizard;

import java.awt.BorderLayout;
import java.awt.GridLayout;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import research.ch.cern.unicos.plugins.surveywizard.descriptors.AppConfigDescriptor;
import research.ch.cern.unicos.plugins.surveywizard.descriptors.GeneratorSelectionDescriptor;
import research.ch.cern.unicos.plugins.surveywizard.descriptors.InterXFESAGeneratorDescriptor;
import research.ch.cern.unicos.plugins.surveywizard.descriptors.InterXWinCCOAGeneratorDescriptor;
import research.ch.cern.unicos.plugins.surveywizard.descriptors.IntroductionPanelDescriptor;
import research.ch.cern.unicos.plugins.surveywizard.descriptors.SASFESAGeneratorDescriptor;
import research.ch.cern.unicos.plugins.surveywizard.descriptors.SASWinCCOAGeneratorDescriptor;
import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.WizardPanel;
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
   * The wizard modes offered on the introduction panel
   */
  public static final String[] WIZARD_MODES = {"NEW_APPLICATION", "EXISTING_APPLICATION", "UPGRADE_APPLICATION"};
  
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
    // The superclass constructor calls initComponents, so the panels are registered before this
    // constructor's body runs. An instance field added to this class would still be unset inside
    // initComponents; only static fields are used there now.
    super(model, controller, width, height);
  }
  
  @Override
  protected void initComponents() {
    super.initComponents();
    // The introduction panel is added to the card panel first, so CardLayout shows it until a
    // panel is chosen with showPanel.
    registerWizardPanel(new IntroductionPanelDescriptor(createIntroductionPanel()));
    registerWizardPanel(new AppConfigDescriptor(createAppConfigPanel()));
    registerWizardPanel(new GeneratorSelectionDescriptor(createGeneratorSelectionPanel()));
    // Each generator panel holds only a label with its generator text. The same texts name the
    // navigation buttons in SurveyActionMap.
    registerWizardPanel(new SASWinCCOAGeneratorDescriptor(createGeneratorPanel(SURVEY_SAS_WINCCOA_CONFIG_GENERATOR_TEXT)));
    registerWizardPanel(new SASFESAGeneratorDescriptor(createGeneratorPanel(SURVEY_SAS_FEC_INSTANCES_GENERATOR_TEXT)));
    registerWizardPanel(new InterXWinCCOAGeneratorDescriptor(createGeneratorPanel(SURVEY_INTERX_WINCCOA_CONFIG_GENERATOR_TEXT)));
    registerWizardPanel(new InterXFESAGeneratorDescriptor(createGeneratorPanel(SURVEY_INTERX_FEC_INSTANCES_GENERATOR_TEXT)));
  }
  
  /**
   * @param controls
   *          The controls of the panel
   * @return a panel laying its controls out from top to bottom
   */
  private static WizardPanel createPanel(final JPanel controls) {
    WizardPanel panel = new WizardPanel();
    panel.setLayout(new BorderLayout());
    // In BorderLayout.NORTH the controls keep their preferred height at the top of the card
    // instead of being stretched over all of it.
    panel.add(controls, BorderLayout.NORTH);
    return panel;
  }
  
  /**
   * @return the introduction panel: the wizard modes, the application path, the resources versions
   *         installed and whether existing sheets are preserved
   */
  private static WizardPanel createIntroductionPanel() {
    // Zero rows with one column: the grid gets as many rows as controls are added, one control per
    // row.
    JPanel panel = new JPanel(new GridLayout(0, 1));
    ButtonGroup modes = new ButtonGroup();
    // The buttons follow the order of WIZARD_MODES, and the tests pick a mode by position (1 is
    // EXISTING_APPLICATION). Reordering the array changes which mode they choose.
    for (String mode : WIZARD_MODES) {
      JRadioButton button = new JRadioButton(mode);
      button.setActionCommand(mode);
      modes.add(button);
      panel.add(button);
    }
    panel.add(new JLabel("Application path"));
    // This must stay the panel's only text field, or at least its first one: the tests take the
    // application path field as the first JTextField found.
    panel.add(new JTextField(40));
    // Both combo boxes are filled from the same list. When no version is installed, both start
    // empty.
    String[] versions = ResourcesManager.getInstance().getResourceVersions("survey-wizard").toArray(new String[0]);
    panel.add(new JLabel("Resources version"));
    JComboBox<String> resourcesVersion = new JComboBox<String>(versions);
    resourcesVersion.setActionCommand("RESOURCES_VERSION");
    panel.add(resourcesVersion);
    panel.add(new JLabel("Upgrade resources version"));
    JComboBox<String> upgradeResourcesVersion = new JComboBox<String>(versions);
    upgradeResourcesVersion.setActionCommand("UPGRADE_RESOURCES_VERSION");
    panel.add(upgradeResourcesVersion);
    JCheckBox preserveExistingSheets = new JCheckBox("Preserve existing sheets");
    preserveExistingSheets.setActionCommand("PRESERVE_EXISTING_SHEETS");
    panel.add(preserveExistingSheets);
    return createPanel(panel);
  }
  
  /**
   * @return the application configuration panel: the project name, application name and version
   */
  private static WizardPanel createAppConfigPanel() {
    JPanel panel = new JPanel(new GridLayout(0, 1));
    // The tests read the project name as the first text field of this panel, so it has to stay the
    // first component.
    panel.add(new Component("Project name", "ConfigInfo:name"));
    panel.add(new Component("Application name", "ApplicationParameters:GeneralData:ApplicationName"));
    panel.add(new Component("Application version", "ConfigInfo:version"));
    return createPanel(panel);
  }
  
  /**
   * @return the generator selection panel: a button per generator, whose action command is its panel
   */
  private static WizardPanel createGeneratorSelectionPanel() {
    JPanel panel = new JPanel(new GridLayout(0, 1));
    ButtonGroup generators = new ButtonGroup();
    // The order here is the order of the radio buttons, and the tests select by index: 0 SAS WinCC
    // OA, 1 SAS FESA, 2 InterX WinCC OA, 3 InterX FESA.
    String[][] choices = {{SURVEY_SAS_WINCCOA_CONFIG_GENERATOR_TEXT, SASWinCCOAGeneratorDescriptor.IDENTIFIER},
                          {SURVEY_SAS_FEC_INSTANCES_GENERATOR_TEXT, SASFESAGeneratorDescriptor.IDENTIFIER},
                          {SURVEY_INTERX_WINCCOA_CONFIG_GENERATOR_TEXT, InterXWinCCOAGeneratorDescriptor.IDENTIFIER},
                          {SURVEY_INTERX_FEC_INSTANCES_GENERATOR_TEXT, InterXFESAGeneratorDescriptor.IDENTIFIER}};
    for (String[] choice : choices) {
      JRadioButton button = new JRadioButton(choice[0]);
      // The action command carries the identifier of the descriptor to go to, not the text shown.
      button.setActionCommand(choice[1]);
      generators.add(button);
      panel.add(button);
    }
    return createPanel(panel);
  }
  
  /**
   * @param name
   *          The generator name
   * @return the panel of a generator
   */
  private static WizardPanel createGeneratorPanel(final String name) {
    JPanel panel = new JPanel(new GridLayout(0, 1));
    panel.add(new JLabel(name));
    return createPanel(panel);
  }
}
