/*
 * Wraps one schema attribute use and its declaration. It answers questions the editor asks about
 * the attribute: fixed or default constraint, enumeration, patterns, facets, whether it is
 * required, and its Java type. Tooltip and description come from the schema annotation, parsed
 * once in the constructor. The location is built from the root path, the element name and the
 * declared attribute name, and is used to find matching attribute nodes in a document. The key
 * selector, depending selector and key locations are set by callers after construction, and
 * getAllowedValues depends on the key selector being set first.
 */
package cern.fesa.tools.common.core.validation;

import cern.fesa.tools.FTInternalException;
import cern.fesa.tools.common.UtilDOM;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.apache.log4j.Logger;
import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSObjectList;
import org.w3c.dom.Document;

/**
 * Container of Attribute schema elements.
 * 
 */
public class AttributeWrapper implements SchemaElementWrapper {
  private static final Logger log = Logger.getLogger(AttributeWrapper.class);
  private final XSAttributeDeclaration attrDeclaration;
  private final XSAttributeUse attrUse;
  private final AttributeLocation location;
  private final SchemaCustomData customData;
  private ElementSelector keySelector;
  private ElementSelector refSelector;
  private String tooltip;
  private String description;
  private final List dependingElements;
  private List keys;

  /**
   * Standard constructor for default usage.
   * 
   * @param attrUse
   *          the class attribute use of the attribute
   * @param rootPath
   *          full root path of the element ex. /FESA/ClasPath
   * @param elementName
   *          the name of the class element ex. Classname
   */
  public AttributeWrapper(final XSAttributeUse attrUse, String rootPath,
      String elementName) {
    this.attrUse = attrUse;
    this.attrDeclaration = attrUse.getAttrDeclaration();
    this.location = new AttributeLocation(rootPath, elementName,
        attrDeclaration.getName());
    dependingElements = new ArrayList();
    // SchemaCustomData.create returns a non-null object even when the annotation is null, so the
    // tooltip and description getters can use customData without a null check.
    customData = SchemaCustomData.create(attrDeclaration.getAnnotation());
  }

  public List getNodes(Document doc) {
    return UtilDOM.getAttributes(doc, location);
  }

  public String getToolTipText() {
    // The value is cached lazily. A missing help text becomes "" so later calls skip the lookup;
    // the description below falls back to "none" in the same way.
    if (tooltip == null) {
      tooltip = customData.getToolTip();
      if (tooltip == null)
        tooltip = "";
    }
    return tooltip;
  }

  public String getDescription() {
    if (description == null) {
      description = customData.getDocumentation();
      if (description == null) {
        description = "none";
      }
    }
    return description;
  }

  public void addDependingElement(ElementLocation elem) {
    dependingElements.add(elem);
  }

  public List getDependingElements() {
    return dependingElements;
  }

  public boolean hasDependingElements() {
    return dependingElements.size() > 0;
  }

  public boolean hasKeySelector() {
    return keySelector != null;
  }

  public String[] getAllowedValues(Document doc) {
    // Returns null when no key selector is set, which differs from the empty array returned when
    // the XPath lookup fails.
    if (keySelector == null) {
      return null;
    }
    try {
      List l = UtilDOM.getXpathValues(doc, keySelector.getSelectionPath());
      String result[] = new String[l.size()];
      ListIterator i = l.listIterator();
      while (i.hasNext()) {
        String s = (String) i.next();
        // After next(), previousIndex() is the index of the value just returned, so the order is
        // kept: values [a, b] give result[0]=a and result[1]=b.
        result[i.previousIndex()] = s;
      }
      return result;
    } catch (FTInternalException te) {
      log.error("Could not get values", te);
      return new String[] {};
    }
  }

  public boolean isEnumerated() {
    // Counts as enumerated only when the lexical enumeration is present and non-empty;
    // getEnumeration returns the raw list, which may be null.
    return attrDeclaration.getTypeDefinition().getLexicalEnumeration() != null
        && attrDeclaration.getTypeDefinition().getLexicalEnumeration()
            .getLength() != 0;
  }

  public StringList getEnumeration() {
    return attrDeclaration.getTypeDefinition().getLexicalEnumeration();
  }

  public String toString() {
    return location.getAttributeName();
  }

  public ElementLocation getLocation() {
    return location;
  }

  public AttributeLocation getAttributeLocation() {
    return location;
  }

  public ElementSelector getKeySelector() {
    return keySelector;
  }

  public void setKeySelector(ElementSelector selector) {
    this.keySelector = selector;
  }

  /**
   * Stays null until setKeyLocations is called.
   */
  public List getKeyLocations() {
    return keys;
  }

  public void setKeyLocations(List locations) {
    this.keys = locations;
  }

  public ElementSelector getDependingSelector() {
    return refSelector;
  }

  public void setDependingSelector(ElementSelector refSelector) {
    this.refSelector = refSelector;
  }

  public boolean isFixed() {
    // The use's constraint type is compared with the Xerces value-constraint constants;
    // getConstarintValue returns the value in both the fixed and the default case.
    return this.attrUse.getConstraintType() == XSConstants.VC_FIXED;
  }

  public boolean isDefault() {
    return this.attrUse.getConstraintType() == XSConstants.VC_DEFAULT;
  }

  public String getConstarintValue() {
    return this.attrUse.getConstraintValue();
  }

  public StringList getValuePatterns() {
    return this.attrUse.getAttrDeclaration().getTypeDefinition()
        .getLexicalPattern();
  }

  public String getName() {
    return this.attrDeclaration.getName();
  }

  public SchemaCustomData getCustomData() {
    return customData;
  }
  
  public XSObjectList getFacets() {
    return this.attrUse.getAttrDeclaration().getTypeDefinition().getFacets();
  }

  public short getType() {
    // Unmapped built-in kinds map to TypeMapper.NULL, and trip the assertion there when assertions
    // are enabled.
    short type = this.attrDeclaration.getTypeDefinition().getBuiltInKind();
    return TypeMapper.getJavaType(type);
  }

  public boolean isRequired() {
    return this.attrUse.getRequired();
  }
}
