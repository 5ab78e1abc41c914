package research.ch.cern.unicos.plugins.surveywizard.descriptors;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.wizard.components.Component;
import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.descriptors.GenerationPanelDescriptor;

/**
 * Application configuration panel descriptor
 */
public class AppConfigDescriptor extends GenerationPanelDescriptor implements PropertyChangeListener {
  /**
   * The identifier for the application configuration panel
   */
  public static final String IDENTIFIER = "APPLICATION_CONFIG_PANEL";
  
  /**
   * Constructor for the application configuration panel descriptor
   * 
   * @param panel
   *        The component which contains the panel
   */
  public AppConfigDescriptor(WizardPanel panel) {
    super(IDENTIFIER, panel);
    // Only "dataValid" changes from the panel reach propertyChange, which drives the Next button.
    panel.addPropertyChangeListener("dataValid", this);
  }
  
  @Override
  public Object getNextPanelIdentifier() {
    return GeneratorSelectionDescriptor.IDENTIFIER;
  }
  
  @Override
  public Object getBackPanelIdentifier() {
    return IntroductionPanelDescriptor.IDENTIFIER;
  }
  
  /**
   * Event handler for displaying the panel
   */
  public void aboutToDisplayPanel() {
    // Back is always allowed here. Next follows the panel's current validity, so coming back to
    // this panel does not keep an outdated button state.
    getWizard().setBackButtonEnabled(true);
    // Enable the next button only if the data is valid
    getWizard().setNextFinishButtonEnabled(getPanelComponent().isDataValid());
  }
  
  /**
   * Event handler for hiding the panel
   */
  public void aboutToHidePanel() {
    XMLConfigMapper config = Component.getConfigMapper();
    // The XML is saved each time the panel is hidden, before the project and application values
    // are copied into the model.
    config.saveXML();
    // Persist configuration information to the model
    getModel().setProjectName(config.getConfigInfoParameter("name"));
    getModel().setApplicationName(config.getApplicationParameter("GeneralData:ApplicationName"));
    getModel().setApplicationVersion(config.getConfigInfoParameter("version"));
  }
  
  /**
   * Triggered by a propertyChange event in the panel
   * 
   * @param evt
   *        The property change event
   */
  @Override
  public void propertyChange(PropertyChangeEvent evt) {
    // Do not process events unless the panel is displayed
    if (getModel().getCurrentPanelDescriptor().getPanelDescriptorIdentifier().equals(IDENTIFIER)) {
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
