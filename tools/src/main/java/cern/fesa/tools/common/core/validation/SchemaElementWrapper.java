package cern.fesa.tools.common.core.validation;

import java.util.List;

import org.apache.xerces.xs.StringList;
import org.w3c.dom.Document;

/**
 * Interface that wraps schema elements. It holds wrappers for attributes based
 * on the general interface for elements.
 * 
 */
public interface SchemaElementWrapper {
  /**
   * Get the lexical patterns of the element value.
   * @return value patterns.
   */
  public StringList getValuePatterns();
  
  /**
   * Get list of nodes for this element.
   * 
   * @param doc
   *          Document to get the elements from
   * @return List of nodes
   */
  public List getNodes(Document doc);

  /**
   * Return ElementLocation for this element.
   * 
   * @return ElementLocation
   */
  public ElementLocation getLocation();

  /**
   * Is enumerated.
   * 
   * @return true if element is enumerated false otherwise
   */
  public boolean isEnumerated();

  /**
   * get the enumeration.
   * 
   * @return the enumeration.
   */
  public StringList getEnumeration();

  /**
   * Get element name.
   * 
   * @return element name
   */
  public String getName();

  /**
   * Return the tooltip text of this element.
   * 
   * @return tooltip text
   */
  public String getToolTipText();

  /**
   * Description comes from the schema doc comment.
   * 
   * @return description from documentation comment
   */
  public String getDescription();

  /**
   * Returns true if element has depending elements.
   * 
   * @return true if element has depending elements false otherwise
   */
  public boolean hasDependingElements();

  /**
   * Returns true if element represents any key.
   * 
   * @return true if element has any key that other elements are depending upon
   */
  public boolean hasKeySelector();

  /**
   * Return the possible key location values for this key element.
   * 
   * @param doc
   *          Document to get the values from
   * @return String array with values
   */
  public String[] getAllowedValues(Document doc);

  /**
   * Return information about if this element is of fixed value type.
   * 
   * @return true if element is fixed value type false otherwise
   */
  public boolean isFixed();

  /**
   * Return information about if this element is of default value type.
   * 
   * @return true if element is default value type false otherwise
   */
  public boolean isDefault();

  /**
   * Returns fixed or default value.
   * 
   * @return value ( fixed or default).
   */
  public String getConstarintValue();

  /**
   * Return selector for the key for this element (key).
   * 
   * @return ElementSelector representing the selector for this key.
   */
  public ElementSelector getKeySelector();

  /**
   * Add a selector to this key (if this element is a key).
   * 
   * @param selector
   *          ElementSelector representing the selector for this key
   */
  public void setKeySelector(ElementSelector selector);

  /**
   * get the locations corresponding to the key
   * 
   * @return key locations
   */
  public List getKeyLocations();

  /**
   * Set the key locations for this element
   * 
   * @param locations
   *          list of key locations
   */
  public void setKeyLocations(List locations);

  /**
   * Add elements that depend upon the current element.
   * 
   * @param elem
   *          ElementLocation
   */
  public void addDependingElement(ElementLocation elem);

  /**
   * get the list depending element
   * 
   * @return a list of element that depends on those
   */
  public List getDependingElements();

  /**
   * Return the selector to which this element depends if it is a depending
   * element.
   * 
   * @return ElementSelector representing the selector for this key
   */
  public ElementSelector getDependingSelector();

  /**
   * Adds depending selector (if this element is a depending one).
   * 
   * @param refSelector
   *          ElementSelector representing the selector for this key
   */
  public void setDependingSelector(ElementSelector refSelector);

  /**
   * Return the custom data of this element.
   * 
   * @return SchemaCustomData for this element
   */
  public SchemaCustomData getCustomData();
}
