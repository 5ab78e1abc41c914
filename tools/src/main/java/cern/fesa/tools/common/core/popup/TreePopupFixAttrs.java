/*
 * Offers a context-menu entry that resets fixed attributes to their schema values. The entry is
 * visible only for an element that has a schema definition and carries such an attribute with a
 * different value. getMenuItem binds a TreePopupFixAttrsAction to the element, its location and
 * the editor.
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

import javax.swing.JMenuItem;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Fix attributes.
 */
public class TreePopupFixAttrs implements TreePopupMenuItem {
	/**
	 * Caption.
	 */
	public static final String CAPTION = "Fix - correct non-editable attributes";

	/**
	 * {@inheritDoc}
	 */
	public boolean isSeparatorBefore() {
		return false;
	}

	/**
	 * {@inheritDoc}
	 */
	public JMenuItem getMenuItem(NodeWrapper node, ElementLocation nodeLocation,
			DOMXMLEditor editor, MouseEvent mouseEvent) {
		// The cast assumes the node is an element, the same condition isVisible requires.
		JMenuItem item = new JMenuItem(new TreePopupFixAttrsAction((Element) node.getNode(), nodeLocation, editor));
		item.setText(CAPTION);
		item.setToolTipText("Sets all non-editable (fixed) attributes in this element to their default values");
		return item;
	}

	/**
	 * Return <code>true</code> if menu item should be visible for specified menu
	 * parameters.
	 */
	public boolean isVisible(NodeWrapper node, ElementLocation nodeLocation,
			DOMXMLEditor editor) {
		Node domNode = node.getNode();
		SchemaParser schema = editor.getSchemaParser();
		ElementWrapper nodeDef = schema.getElement(nodeLocation);

		if (domNode.getNodeType() != Node.ELEMENT_NODE) {
			return false;
		}

		if (nodeDef != null) {
			NamedNodeMap nl = domNode.getAttributes();
			int nlSize = nl.getLength();

			for (int i = 0; i < nlSize; i++) {
				Attr a = (Attr) nl.item(i);

				String aName = a.getName();
				// Prefixed names, those containing a colon, are skipped.
				if (aName.indexOf(':') != -1) {
					continue;
				}

				AttributeLocation aLocation = new AttributeLocation(nodeLocation, aName);
				AttributeWrapper aDef = schema.getAttribute(aLocation);

				// Attributes the schema does not define are ignored here, unlike in
				// TreePopupFixAll; this entry only deals with fixed values.
				if (aDef != null) {
					// Only attributes that are fixed and carry a constraint value are compared,
					// and the first mismatch shows the entry.
					if (aDef.isFixed() && (aDef.getConstarintValue() != null)) {
						if (!aDef.getConstarintValue()
								.equals(UtilDOM.getNodeValue(a))) {
							return true;
						}
					}
				}
			}
		}

		return false;
	}
}
