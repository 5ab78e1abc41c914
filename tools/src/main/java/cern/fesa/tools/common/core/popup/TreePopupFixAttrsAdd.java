/*
 * Offers a context-menu entry that adds attributes the schema lists for an element but the element
 * lacks. isVisible returns true for an element node with a schema definition as soon as any listed
 * attribute is absent. getMenuItem binds a TreePopupFixAttrsAddAction to the element, its location
 * and the editor.
 */
package cern.fesa.tools.common.core.popup;

import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.DOMXMLEditor;
import cern.fesa.tools.common.core.NodeWrapper;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;

import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JMenuItem;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Fix attributes - add missing attributes
 */
public class TreePopupFixAttrsAdd implements TreePopupMenuItem {
    /**
     * Caption.
     */
    public static final String CAPTION = "Fix - add missing attributes";

    public boolean isSeparatorBefore() {
        return false;
    }

    public JMenuItem getMenuItem(NodeWrapper node, ElementLocation nodeLocation, DOMXMLEditor editor,
            MouseEvent mouseEvent) {
        // The cast assumes the node is an element, the same condition isVisible requires.
        JMenuItem item = new JMenuItem(new TreePopupFixAttrsAddAction((Element) node.getNode(), nodeLocation, editor));
        item.setText(CAPTION);
        item.setToolTipText("Adds all attributes that are required but are missing in this element");
        return item;
    }

    public boolean isVisible(NodeWrapper node, ElementLocation nodeLocation, DOMXMLEditor editor) {
        Node domNode = node.getNode();
        SchemaParser schema = editor.getSchemaParser();
        ElementWrapper nodeDef = schema.getElement(nodeLocation);

        if (domNode.getNodeType() != Node.ELEMENT_NODE) {
            return false;
        }

        // Without a definition there is no attribute list to compare, so the entry stays hidden.
        if (nodeDef != null) {
            // 1. an attribute is missing
            List attrs = schema.getAttributes(nodeLocation);
            Iterator i = attrs.iterator();
            while (i.hasNext()) {
                AttributeWrapper a = (AttributeWrapper) i.next();
                String aName = a.getName();
                // Every attribute the schema lists counts, not only required ones, and the first
                // absent one is enough.
                if (UtilDOM.getNodeAttr(domNode, aName) == null) {
                    return true;
                }
            }
        }

        return false;
    }
}
