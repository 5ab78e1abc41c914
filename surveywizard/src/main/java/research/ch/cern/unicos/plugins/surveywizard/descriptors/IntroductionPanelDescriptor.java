package research.ch.cern.unicos.plugins.surveywizard.descriptors;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

import research.ch.cern.unicos.wizard.components.WizardPanel;
import research.ch.cern.unicos.wizard.descriptors.GenerationPanelDescriptor;

/**
 * The descriptor for the introduction panel.
 */
public class IntroductionPanelDescriptor extends GenerationPanelDescriptor implements ActionListener, DocumentListener {
  /**
   * The identifier to be associated to the IntroductionPanel
   */
  public static final String IDENTIFIER = "INTRODUCTION_PANEL";
  
  /**
   * The constructor of the IntroductionPanelDescriptor.
   * 
   * @param thePanel
   *          The panel associated with this descriptor.
   */
  public IntroductionPanelDescriptor(final WizardPanel thePanel) {
    super(IDENTIFIER, thePanel);
    // The combo boxes, the check box and the mode choices report through actionPerformed. The path
    // field reports through the document listener.
    thePanel.addActionListener(this);
    thePanel.addDocumentListener(this);
  }
  
  /**
   * Returns the identifier of the panel to be displayed.
   * 
   * @return The identifier of the panel to display.
   */
  public Object getNextPanelIdentifier() {
    return AppConfigDescriptor.IDENTIFIER;
  }
  
  /**
   * Handle when the panel is visualized.
   */
  public void aboutToDisplayPanel() {
    // This is evaluated on display so the button matches the mode and path already in the model,
    // for example after coming back with Back.
    setNextButton();
  }
  
  /**
   * Triggered by an actionPerformed event in the panel
   * 
   * @param actionEvent
   *          The action event
   */
  public void actionPerformed(final ActionEvent actionEvent) {
    String command = actionEvent.getActionCommand();
    Object source = actionEvent.getSource();
    
    // Any command other than the three named here is stored as the wizard mode. A new control in
    // the panel must use one of these commands, or its command will overwrite the mode.
    if (command.equals("RESOURCES_VERSION")) {
      // The source must be the JComboBox that fired the event; otherwise the cast fails.
      String version = (String) ((JComboBox) source).getSelectedItem();
      getModel().setResourcesVersion(version);
    }
    else if (command.equals("UPGRADE_RESOURCES_VERSION")) {
      getModel().setUpgradeResourcesVersion((String) ((JComboBox) source).getSelectedItem());
    }
    else if (command.equals("PRESERVE_EXISTING_SHEETS")) {
      getModel().setPreserveExistingSheets(((JCheckBox) source).isSelected());
    }
    else {
      getModel().setWizardMode(command);
    }
    
    // This is re-evaluated after every action because the mode is part of the Next rule.
    setNextButton();
  }
  
  /**
   * Private method to sync the model, the view and the controller with the selected application path.
   * 
   * @param de
   *          The document event which is raised when the document is typing.
   */
  private void setSelectedDocument(final DocumentEvent de) {
    try {
      // The whole field text is read on every edit, so the model holds the full current path,
      // including "" once the field is cleared.
      getModel().setApplicationPath(de.getDocument().getText(0, de.getDocument().getLength()));
      setNextButton();
    }
    catch (BadLocationException e) {
      // If the read fails, the previous path stays in the model and the Next button is not
      // updated.
      e.printStackTrace();
    }
  }
  
  /**
   * @param de
   *          The document event which is raised when the document is typing.
   */
  public void changedUpdate(final DocumentEvent de) {
    setSelectedDocument(de);
  }
  
  /**
   * @param de
   *          The document event which is raised when the document is typing.
   */
  public void insertUpdate(final DocumentEvent de) {
    setSelectedDocument(de);
  }
  
  /**
   * @param de
   *          The document event which is raised when the document is typing.
   */
  public void removeUpdate(final DocumentEvent de) {
    setSelectedDocument(de);
  }
  
  /**
   * Handle the next button behaviour depending on the wizard data.
   */
  private void setNextButton() {
    // Next needs both a non-empty mode and a non-empty path. A path made only of spaces still
    // counts as non-empty.
    getWizard().setNextFinishButtonEnabled(!getModel().getWizardMode().equals("") &&
                                           !getModel().getApplicationPath().equals(""));
  }
}
