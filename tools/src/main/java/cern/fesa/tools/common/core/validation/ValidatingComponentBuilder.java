package cern.fesa.tools.common.core.validation;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;
import cern.fesa.tools.FTInternalException;
import cern.fesa.tools.common.UtilDOM;

import java.awt.Dimension;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

import org.apache.log4j.Logger;
import org.apache.xerces.xs.StringList;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Create <code>ValidatingComponent</code>s for <code>AttributeLocation</code>s and
 * <code>ElementLocation</code>s links to given document.
 */
public class ValidatingComponentBuilder {

    private Config config;
    private static final Logger log = Logger
            .getLogger(ValidatingComponentBuilder.class);

    private Document currentDoc;
    public static final int DEFAULT_HEIGHT = 20;
    public static final int EXTENDED_DEFAULT_HEIGHT = 70;
    public static final int DEFAULT_WIDTH = 200;
    public static final int EXTENDED_DEFAULT_WIDTH = 200;

    public ValidatingComponentBuilder(Document doc, Config config) {
        this.config = config;
        this.currentDoc = doc;
    }

    public void setCurrentDocument(Document newDoc) {
        currentDoc = newDoc;
    }
    
    public Document getCurrentDocument() {
        return currentDoc;
    }
    
    /**
     * Builds a combo from the editor's item children. An xpath item adds every formatted result
     * and a value item adds one literal; any other item throws.
     */
    private ValidatingComponent createCustomEnum(Node element, SchemaElementWrapper wrapper) throws FTInternalException {
       
    	Vector values = new Vector();

    	List items = UtilDOM.getNodes(wrapper.getCustomData().getEditor(),
    			new String[]{"item"});

    	Iterator i = items.iterator();
    	while (i.hasNext()) {
    		Element item = (Element) i.next();
    		String attr = null;
    		if ((attr = UtilDOM.getNodeAttrValue(item, "xpath")) != null) {

    			String format = UtilDOM.getNodeAttrValue(item, "format");
    			values.addAll(UtilDOM.getXpathFormat(element.getOwnerDocument(), attr, format));
    			
    		} else if ((attr = UtilDOM.getNodeAttrValue(item, "value")) != null) {
    			
    			values.add(attr);
    		} else {
    			throw new FTInternalException(
    					"Uknown enum item - only xpath|value attributes are accepted");
    		}
    	}
    	// Sorting must come before the distinct pass, which removes only adjacent equal entries:
    	// [b, a, b] sorts to [a, b, b], which becomes [a, b].
    	Collections.sort(values);

    	if (UtilDOM.getFirstChildElement(wrapper.getCustomData().getEditor(),
    	"select-distinct") != null) {

    		String last = null;
    		Iterator i1 = values.iterator();
    		while (i1.hasNext()) {
    			String current = (String) i1.next();
    			// On the first entry last is null, so nothing is removed.
    			if (current.equals(last)) {
    				i1.remove();
    			}
    			last = current;
    		}
    	}
    	
    	ValidatingCombo comp = new ValidatingCombo(
    			wrapper.getLocation(), element, values);
    	comp.setPreferredSize(new Dimension(
    			DEFAULT_WIDTH, DEFAULT_HEIGHT));
    	comp.setToolTipText(wrapper.getToolTipText());
    	
    	return comp;
    }
    
    /**
     * Create <code>ValidatingComponent</code> for <code>AttributeLocation</code> provided. The
     * component is linked to <code>attribute</code> given and uses
     * <code>SchemaParser</code> associated with <code>schemaURI</code> and <code>Config</code>
     * given. Schema has to belong to <code>AttributeLocation</code>. Depends on <code>getKeySelector</code> and
     * <code>isEnumerated</code> returns <code>ValidatingCombo</code> or
     * <code>TextAtrribute</code>. Returned object is coherent with linked <code>Attribute</code>.
     * @param location <code>AttributeLocation</code> for which the component
     * is created
     * @param attribute <code>Attribute</code> in document to reflect
     * @param schemaUri URI of <code>Schema</code> to be used to retrieve
     * additional information about <code>Attribute</code>
     * @param config <code>Config</code> to use
     * @return <code>ValidatingComponent</code> linked to <code>Attribute</code> provided and its
     * <code>Schema</code>.
     * @throws FTException if something goes wrong creating the component
     */
    public ValidatingComponent buildAttribute(AttributeLocation location,
            Node attribute, String schemaUri, Config config)
            throws FTException {
        JComponent comp = null;
        /* get for initial value
         */
        String initValue = attribute.getNodeValue();
        /*get attribute from schema
         */
        AttributeWrapper attr = SchemaParser.getInstance(schemaUri, config)
                .getAttribute(location);
        // A location the schema does not know still gets a component holding the initial value, so
        // the form builds instead of failing.
        if (attr == null) {
            log.warn("Could not find attribute " + location + ". Creating dummy component");
            return new DummyValidatingComponent(location, initValue);
        }
        String customEditorType = attr.getCustomData().getEditorType();
        // A custom editor takes precedence over key selectors and enumerations; only "enum" is
        // accepted.
        if (customEditorType != null) {
        	
            if ("enum".equals(customEditorType)) {
            	return createCustomEnum(attribute, attr);
            } else {
                throw new FTException("Unknown customEditor type - '" + customEditorType + "'");
            }
        }

        // Allowed key values are read from currentDoc, not from the attribute's own document, so
        // setCurrentDocument must follow a document change. Empty values are dropped, so an empty
        // attribute starts with no selection.
        if (attr.getKeySelector() != null) {
            //get values for conmbo
            String[] values = attr.getAllowedValues(currentDoc);
            Vector v = new Vector();
            for (int i = 0; i < values.length; i++) {
                if (values[i].length() > 0) {
                    //if combo item is empty string then do not add to combo box
                    v.add(values[i]);
                }
            }
            Collections.sort(v);
            comp = new ValidatingCombo(location, attribute, v);
            comp.setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
            comp.setToolTipText(attr.getToolTipText());
        } else if (attr.isEnumerated()) {
            //get values for conmbo
            StringList values = attr.getEnumeration();
            Vector v = new Vector();
            for (int i = 0; i < values.getLength(); i++) {
                v.add(values.item(i));
            }
            comp = new ValidatingCombo(location, attribute, v);
            comp.setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
            comp.setToolTipText(attr.getToolTipText());
        } else {
            comp = new TextAttribute(location, attribute, schemaUri, config);
            comp.setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
            comp.setToolTipText(attr.getToolTipText());
            // Disabled and unfocusable, so a fixed attribute never fires focusLost and cannot be
            // changed.
            if (attr.isFixed()) {
                comp.setEnabled(false);
                comp.setFocusable(false);
            }
        }
        if (comp != null && log.isDebugEnabled()) {
            log.debug("Created ValidatingComponent for attribute " + location + " with initial value " + initValue + " and tool tip text " + attr.getToolTipText());
        }
        // Every branch above assigns comp, so the result is never null here.
        return (ValidatingComponent) comp;
    }

    /**
     * Create <code>ValidatingComponent</code> for <code>ElementLocation</code> given. The
     * component is linked to <code>element</code> given and uses
     * <code>SchemaParser</code> associated with <code>schemaURI</code> and <code>Config</code>
     * given. Schema has to belong to <code>ElementLocation</code>. Depends on <code>isEditable</code> and
     * <code>isEnumerated</code> returns <code>ValidatingCombo</code> or
     * <code>TextElement</code>. Returned object is coherent with linked <code>Element</code>.
     * @param location <code>ELementLocation</code> for which the component
     * is created
     * @param element <code>Element</code> in document to reflect
     * @param schemaUri URI of <code>Schema</code> to be used to retrieve
     * additional information about <code>Element</code>
     * @param config <code>Config</code> to use
     * @return <code>ValidatingComponent</code> linked to <code>Element</code> provided and its
     * <code>Schema</code>, or <code>null</code> if the element is not editable
     * @throws FTException if somethinjg goes wrong creating the component
     */
    public ValidatingComponent buildElement(ElementLocation location,
            Node element, String schemaUri, Config config) throws FTException {
        ElementWrapper elem = SchemaParser.getInstance(schemaUri, config)
                .getElement(location);
        JComponent comp = null;
        /* get for initial value
         */
        Node text = element.getFirstChild();
        // The first child is not necessarily text; it is checked below only for editable elements.
        String initValue = text != null ? text.getNodeValue() : null;
        
        if (elem == null) {
            log.warn("Could not find element: " + location + ". Creating dummy component");
            return new DummyValidatingComponent(location, initValue);
        }
        
        String customEditorType = elem.getCustomData().getEditorType();
        if (customEditorType != null) {
        	
            if ("enum".equals(customEditorType)) {
            	return createCustomEnum(element, elem);
            } else {
                throw new FTException("Unknown customEditor type - '" + customEditorType + "'");
            }
        }
        
        // the node is not always a text node - an editable element
        // without a text child gets a new text node
        if (elem.isEditable()) {
            // Adds a text node to the document itself, so the component always edits a text node
            // rather than the element.
            if (text == null && element.getNodeType() == Node.ELEMENT_NODE) {
                log.debug(location + " doesn't have text node (text=" + text +
                        "). I will create a new one");
                // if it is an Element without any value - then create
                // a new text node and add it to
                text = ElementFactory.addTextNode(elem, (Element) element);
            } else if (text == null) {
                // Returns null for editable non-elements without a text child; callers must accept
                // null.
                log.error(location + " is not an element " +
                        "and it have to have a text node. " +
                        "Editor may not work cerrectly");
                return null;
            } else if (text.getNodeType() != Node.TEXT_NODE) {
                log.error(location + " is a node, is editable " +
                        "but it first child is not a text node, its type is " +
                        text.getNodeType() + ". Editor may not work correctly");
                return null;
            }
            // Unlike buildAttribute, these key values are not sorted and keep the order
            // getAllowedValues returns.
            if (elem.getKeySelector() != null) {
                //get values for conmbo
                String[] values = elem.getAllowedValues(currentDoc);
                Vector v = new Vector();
                for (int i = 0; i < values.length; i++) {
                    if (values[i].length() > 0) {
                        //if combo item is empty string then do not add to combo box
                        v.add(values[i]);
                    }
                }
                comp = new ValidatingCombo(location, text, v);
                comp.setPreferredSize(new Dimension(DEFAULT_WIDTH, DEFAULT_HEIGHT));
                comp.setToolTipText(elem.getToolTipText());
            } else if (elem.isEnumerated()) {
                //get values for conmbo
                StringList values = elem.getEnumeration();
                Vector v = new Vector();
                for (int i = 0; i < values.getLength(); i++) {
                    v.add(values.item(i));
                }
                
                // when the config is unlocked use a text editor
                // and ignore predefined values
                if (config.isUnlocked())
                {
                    if (!config.isExtendedTextElement(element.getNodeName())) {
  
                        comp = new TextElement(location, text, schemaUri, config);
                          comp.setPreferredSize(new Dimension(DEFAULT_WIDTH,DEFAULT_HEIGHT));
                         comp.setToolTipText(elem.getToolTipText());
                    } else {
                        comp = new ExtendedTextElement(location, text, schemaUri, config);
                         comp.setPreferredSize(new Dimension(DEFAULT_WIDTH,DEFAULT_HEIGHT));
                          comp.setToolTipText(elem.getToolTipText());
                   }
                }
                else
                {
                    comp = new ValidatingCombo(location, text, v);
                     comp.setPreferredSize(new Dimension(DEFAULT_WIDTH,DEFAULT_HEIGHT));
                      comp.setToolTipText(elem.getToolTipText());
                }
                if (elem.isProtected()) {
                    comp.setEnabled(false);
                }
            } else if (!config.isExtendedTextElement(element.getNodeName())) {
                comp = new TextElement(location, text, schemaUri, config);
                comp.setPreferredSize(new Dimension(DEFAULT_WIDTH,DEFAULT_HEIGHT));
                comp.setToolTipText(elem.getToolTipText());
                // setEditable(false) leaves the text displayed as normal but unchangeable, whereas
                // a fixed attribute is disabled.
                if (elem.isFixed() || elem.isProtected() ) {
                    ((TextElement)comp).setEditable(false);
                    comp.setFocusable(false);
                }
            }
            else
            {
                comp = new ExtendedTextElement(location, text, schemaUri, config);
                // Only this branch uses the taller 70-pixel height; the unlocked enumeration
                // branch sizes the extended editor at 20.
                comp.setPreferredSize(new Dimension(DEFAULT_WIDTH,EXTENDED_DEFAULT_HEIGHT));
                comp.setToolTipText(elem.getToolTipText());
                 if (elem.isFixed() || elem.isProtected() ) {
                    ((ExtendedTextElement)comp).setEditable(false);
                    comp.setFocusable(false);
                }
            }
        } else {
            // A non-editable element gets no component, and null is returned.
            if (log.isDebugEnabled()) {
                if (log.isDebugEnabled()) {
                    log.debug("Element is not editable: " + location);
                }
            }
        }
        if (comp != null && log.isDebugEnabled()) {
            log.debug("Created ValidatingComponent for element " + location + " with initial value " + initValue + " and tool tip text " + elem.getToolTipText());
        }
        return (ValidatingComponent) comp;
    }
}
