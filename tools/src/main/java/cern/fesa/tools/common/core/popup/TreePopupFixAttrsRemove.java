/*
 * Offers a popup menu entry that strips attributes the schema does not define from an element.
 * isVisible shows the entry only for an element node that has a schema definition at its location
 * and at least one unprefixed attribute for which the schema has no definition. getMenuItem then
 * wraps the element, its location and the editor in a TreePopupFixAttrsRemoveAction, which does
 * the removal and reports the result under CAPTION.
 */
package cern.fesa.tools.common.core.popup;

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
 * Creates menu item for removing unexpected attributes of a node.
 */
public class TreePopupFixAttrsRemove implements TreePopupMenuItem {
	/**
	 * Menu item caption
	 */
	public static final String CAPTION = "Fix - remove unexpected attributes";
	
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
		// The cast throws ClassCastException for a non-element node, and isVisible returns false
		// for such nodes.
		JMenuItem item = new JMenuItem(new TreePopupFixAttrsRemoveAction((Element) node.getNode(), nodeLocation, editor));
		item.setText(CAPTION);
		item.setToolTipText("Removes all unexpected attributes that appears in this element");
		return item;
	}

	/**
	 * @see TreePopupMenuItem#isVisible(NodeWrapper, ElementLocation, DOMXMLEditor)
	 */
	public boolean isVisible(final NodeWrapper node, final ElementLocation nodeLocation, final DOMXMLEditor editor) {

		// The schema lookup runs before the node-type check, so it is also made for non-element
		// nodes.
		final Node domNode = node.getNode();
		final SchemaParser schema = editor.getSchemaParser();
		final ElementWrapper nodeDef = schema.getElement(nodeLocation);

		if (domNode.getNodeType() != Node.ELEMENT_NODE) {
			return false;
		}

		if (nodeDef != null) {
			final NamedNodeMap nl = domNode.getAttributes();
			final int nlSize = nl.getLength();

			// check all node attributes
			for (int i = 0; i < nlSize; i++) {
				final Attr a = (Attr) nl.item(i);
				final String aName = a.getName();
				if (aName.indexOf(':') == -1) // ignoring namespace attributes
				{
					// A name holding a colon, such as a prefixed namespace declaration, never
					// reaches the schema lookup. The first unprefixed name with no schema
					// definition is enough to show the item.
					final AttributeLocation aLocation = new AttributeLocation(nodeLocation, aName);
					final AttributeWrapper aDef = schema.getAttribute(aLocation);
					if (aDef == null) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
}
