package cern.fesa.tools.common.core.validation;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JTextPane;

import org.w3c.dom.Node;

/**
 * ExtendedTextElement is a text field that allows to modify schema Element
 * contents and notify the change as well as to validate the content.
 * 
 */
public class ExtendedTextElement extends JTextPane implements
    ValidatingComponent {
  private Config config;
  private final List validationListeners;
  protected final String schemaUri;
  protected final ElementLocation location;
  private boolean notified = false;
  private String oldValue;
  private final Node element;

  /**
   * Creates a text pane bound to the given node.
   * 
   * @param location
   *          the element location
   * @param element
   *          the element node
   * @param schemaUri
   *          the schemas to validate the element
   * @param configuration
   *          the current configuration, This should hold modifications of
   *          contents as well as information about where modification are
   *          stored.
   */
  public ExtendedTextElement(ElementLocation location, final Node element,
      String schemaUri, Config configuration) {
    super();
    setText(element.getNodeValue());
    this.config = configuration;
    this.element = element;
    oldValue = element.getNodeValue();
    validationListeners = new ArrayList();
    this.schemaUri = schemaUri;
    this.location = location;
    this.setBorder(BorderFactory.createLoweredBevelBorder());
    // Losing focus is the only trigger here. Validation runs only when the text differs from the
    // last value seen.
    this.addFocusListener(new FocusAdapter() {
      public void focusLost(FocusEvent e) {
        notified = false;
        if (!oldValue.equals(getText()) && !notified) {
          // oldValue is updated before validating, so invalid text is not checked again until it
          // changes.
          oldValue = getText();
          validateAndNotify();
          notified = true;
        }
      }
    });
  }

  public void addValidationListener(ValidationListener list) {
    validationListeners.add(list);
  }

  public void removeValidationListener(ValidationListener list) {
    validationListeners.remove(list);
  }

  public String getComponentName() {
    return location.getElementName();
  }

  /**
   * An empty error string means valid. This only checks: it neither writes the node nor notifies
   * listeners.
   */
  public boolean hasValidValue() throws FTException {
    return XMLValidator.validateElement(location, schemaUri, getValue(), config)
        .length() == 0;
  }

  public String getValue() {
    return this.getText();
  }

  /**
   * Validates the current value, stores it in the node when valid and informs
   * the listeners.
   */
  private void validateAndNotify() {
    try {
      String errors = XMLValidator
          .validateElement(location, schemaUri, getValue(), config);
      // A non-empty error string is a failure. The node keeps its previous value and listeners
      // receive the messages.
      if (errors.length() != 0) {
        Iterator i = validationListeners.iterator();
        while (i.hasNext()) {
          ((ValidationListener) i.next()).validationFailure(errors);
        }
      } else {
        // The node is written before listeners hear of success, so they already see the new value.
        element.setNodeValue(getValue());
        Iterator i = validationListeners.iterator();
        while (i.hasNext()) {
          ((ValidationListener) i.next()).validationSuccess();
        }
      }
    } catch (FTException fdte) {
      // If the validator itself fails, this is reported as an ordinary validation failure and the
      // node is not changed.
      String errors = "Could not perform validation";
      Iterator i = validationListeners.iterator();
      while (i.hasNext()) {
        ((ValidationListener) i.next()).validationFailure(errors);
      }
    }
  }
}
