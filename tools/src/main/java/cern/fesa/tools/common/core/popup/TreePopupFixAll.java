/*
 * Offers a single context-menu entry that repairs an element's value and attributes against the
 * schema, and shows it only when something needs repair. isVisible compares the DOM element with
 * its schema definition in five checks and returns true at the first problem found. The checks
 * are, in order: a wrong fixed element value, a value on a non-editable element, a missing
 * attribute, an unknown or wrongly valued fixed attribute, and attribute order. getMenuItem wraps
 * a TreePopupFixAllAction bound to the element, its location and the editor, which performs the
 * repairs.
 */
package cern.fesa.tools.common.core.popup;

import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.DOMXMLEditor;
import cern.fesa.tools.common.core.NodeWrapper;
import cern.fesa.tools.common.core.validation.AttributeLocation;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JMenuItem;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Fix attributes - combined option - correct all data: values, add/remove/reorder attributes
 */
public class TreePopupFixAll implements TreePopupMenuItem {
    /**
     * Caption.
     */
    public static final String CAPTION = "Fix all - values, add/remove/reorder attributes";

    public boolean isSeparatorBefore() {
        return false;
    }

    public JMenuItem getMenuItem(NodeWrapper node, ElementLocation nodeLocation, DOMXMLEditor editor,
            MouseEvent mouseEvent) {
        // The cast assumes the node is an element, the same condition isVisible requires.
        JMenuItem item = new JMenuItem(new TreePopupFixAllAction((Element) node.getNode(), nodeLocation, editor));
        item.setText(CAPTION);
        item.setToolTipText(
            "Automatically fixe all problems with element value and attributes (add/remove/value/order) in one go");
        return item;
    }

    public boolean isVisible(NodeWrapper node, ElementLocation nodeLocation, DOMXMLEditor editor) {
        Node domNode = node.getNode();
        SchemaParser schema = editor.getSchemaParser();
        ElementWrapper nodeDef = schema.getElement(nodeLocation);

        // Non-element nodes such as text never show the entry.
        if (domNode.getNodeType() != Node.ELEMENT_NODE) {
            return false;
        }

        // Elements without a schema definition are never offered the fix, since every check needs
        // the definition.
        if (nodeDef != null) {
            // 1. element is fixed with a value that is not the default
            if (nodeDef.isFixed() && (nodeDef.getConstarintValue() != null)) {
                if (!nodeDef.getConstarintValue().equals(UtilDOM.getNodeValue(domNode))) {
                    return true;
                }
            }
            // 2. element is not editable but contains a value
            if (!nodeDef.isEditable()) {
                String v = UtilDOM.getNodeValue(domNode);
                if (v != null && v.length() > 0) {
                    return true;
                }
            }

            // 3. an attribute is missing
            List attrs = schema.getAttributes(nodeLocation);
            Iterator i = attrs.iterator();
            while (i.hasNext()) {
                AttributeWrapper a = (AttributeWrapper) i.next();
                String aName = a.getName();
                // Every attribute the schema lists for this location counts, not only required
                // ones.
                if (UtilDOM.getNodeAttr(domNode, aName) == null) {
                    return true;
                }
            }

            // 4. an attribute is unknown, or is fixed but has a value which is not the default
            NamedNodeMap nl = domNode.getAttributes();
            int nlSize = nl.getLength();

            for (int i1 = 0; i1 < nlSize; i1++) {
                Attr a = (Attr) nl.item(i1);

                String aName = a.getName();
                // Prefixed names, those containing a colon, are ignored rather than reported as
                // unknown.
                if (aName.indexOf(':') != -1) {
                    continue;
                }

                AttributeLocation aLocation = new AttributeLocation(nodeLocation, aName);
                AttributeWrapper aDef = schema.getAttribute(aLocation);

                // A null definition means the schema does not know the attribute, which alone is
                // enough to show the entry.
                if ((aDef == null) || (aDef.isFixed() && (aDef.getConstarintValue() != null)
                        && !aDef.getConstarintValue().equals(UtilDOM.getNodeValue(a)))) {
                    return true;
                }
            }

            // 5. attributes are in incorrect order

            Map docAttrs = new HashMap();
            // Records each attribute name's index in the DOM attribute map so the schema order can
            // be compared against it.
            for (int i1 = 0; i1 < nlSize; i1++) {
                Attr a = (Attr) nl.item(i1);
                docAttrs.put(a.getName(), new Integer(i1));
            }

            int nextMinPos = 0;

            Iterator i1 = attrs.iterator();
            while (i1.hasNext()) {
                AttributeWrapper attrDef = (AttributeWrapper) i1.next();
                String name = attrDef.getName();
                Integer docPos = (Integer) docAttrs.get(name);

                if (docPos != null) {
                    // Walking attributes in schema order, each present one must sit at an index no
                    // lower than the previous present one; absent ones are skipped. Example:
                    // schema order a, b with map positions b=0, a=1 sets nextMinPos to 1 at a,
                    // then b at 0 is below it, so the result is true.
                    if (docPos.intValue() < nextMinPos) {
                        return true;
                    }
                    nextMinPos = docPos.intValue();
                }
            }
        }

        return false;
    }
}
