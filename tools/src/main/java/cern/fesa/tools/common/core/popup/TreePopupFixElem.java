/*
 * Offers a popup menu entry that corrects an element's value when the schema forbids it. isVisible
 * shows the entry for an element node with a schema definition whose value either differs from a
 * fixed constraint value or is non-empty although the element is not editable. getMenuItem wraps
 * the element in TreePopupFixElemAction, which applies the correction.
 */
package cern.fesa.tools.common.core.popup;

import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.DOMXMLEditor;
import cern.fesa.tools.common.core.NodeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Creates menu item for non-editable node.
 */
public class TreePopupFixElem implements TreePopupMenuItem {
	/**
	 * Menu item caption
	 */
	public static final String CAPTION = "Fix - correct non-editable element";
	
	/**
	 * @see TreePopupMenuItem#isSeparatorBefore()
	 */
	public boolean isSeparatorBefore() {
		return false;
	}

	/**
	 * @see TreePopupMenuItem#getMenuItem(NodeWrapper, ElementLocation, DOMXMLEditor, MouseEvent)
	 */
	public JMenuItem getMenuItem(final NodeWrapper node, final ElementLocation nodeLocation,
			                     final DOMXMLEditor editor, final MouseEvent mouseEvent) {
		JMenuItem item = new JMenuItem(new TreePopupFixElemAction((Element) node.getNode(), nodeLocation, editor));
		item.setText(CAPTION);
		item.setToolTipText("Sets element's value to its default (fixed) value");
		return item;
	}

	/**
	 * @see TreePopupMenuItem#isVisible(NodeWrapper, ElementLocation, DOMXMLEditor)
	 */
	public boolean isVisible(final NodeWrapper node, final ElementLocation nodeLocation, final DOMXMLEditor editor) {

		final Node domNode = node.getNode();
		final SchemaParser schema = editor.getSchemaParser();
		final ElementWrapper nodeDef = schema.getElement(nodeLocation);

		if (domNode.getNodeType() != Node.ELEMENT_NODE) {
			return false;
		}

		if (nodeDef == null) {
			return false;			
		}

		// checking fixed elements
		if (nodeDef.isFixed() && (nodeDef.getConstarintValue() != null) &&
			!nodeDef.getConstarintValue().equals(UtilDOM.getNodeValue(domNode))) {
			return true;
		}

		// checking non-editable elements
		if (!nodeDef.isEditable()) {
			final String v = UtilDOM.getNodeValue(domNode);
			if (v != null && v.length() > 0) {
				return true;
			}
		}

		return false;
	}
}
