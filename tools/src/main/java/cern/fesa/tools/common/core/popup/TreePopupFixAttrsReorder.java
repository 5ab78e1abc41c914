/*
 * Offers a popup menu entry that reorders an element's attributes to follow the schema. isVisible
 * decides whether the document order disagrees with the schema's attribute order at the element's
 * location. getMenuItem hands the element to TreePopupFixAttrsReorderAction, which does the
 * reordering.
 */
package cern.fesa.tools.common.core.popup;

import cern.fesa.tools.common.core.DOMXMLEditor;
import cern.fesa.tools.common.core.NodeWrapper;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.SchemaParser;

import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JMenuItem;

import org.w3c.dom.Attr;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Creates menu item for reordering attributes of a node.
 */
public class TreePopupFixAttrsReorder implements TreePopupMenuItem {
	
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
		JMenuItem item = new JMenuItem(new TreePopupFixAttrsReorderAction((Element) node.getNode(), nodeLocation, editor));
		item.setText("Fix - reorder attributes");
		item.setToolTipText("Puts attributes in proper order");
		return item;
	}

	/**
	 * @see TreePopupMenuItem#isVisible(NodeWrapper, ElementLocation, DOMXMLEditor)
	 */
	public boolean isVisible(final NodeWrapper node, final ElementLocation nodeLocation, final DOMXMLEditor editor) {
		
		final Node domNode = node.getNode();
		final SchemaParser schema = editor.getSchemaParser();
		
		if (domNode.getNodeType() != Node.ELEMENT_NODE) {
			return false;
		}		
		
		// Each attribute name, as read through the wrapper's getAttributes, maps to its index in
		// that attribute map.
		final Map docAttrs = new HashMap();
		final NamedNodeMap nodeAttrs = node.getAttributes();
		final int nodeAttrsSize = nodeAttrs.getLength();

		for (int i = 0; i < nodeAttrsSize; i++) {
			final Attr a = (Attr) nodeAttrs.item(i);
			docAttrs.put(a.getName(), new Integer(i));
		}

		// Walks the schema attributes in schema order, keeping the largest document index seen so
		// far, and an attribute found at a smaller index is out of order. Example: document order
		// a, b, c gives indexes 0, 1, 2, and schema order b, a reads b at 1, raising the bound to
		// 1, then a at 0, below 1, so the item shows. Attributes missing from either side are
		// skipped.
		int nextMinPos = 0;
		Iterator i = schema.getAttributes(nodeLocation).iterator();

		while (i.hasNext()) {
			final AttributeWrapper attrDef = (AttributeWrapper) i.next();
			final String name = attrDef.getName();
			final Integer docPos = (Integer) docAttrs.get(name);

			if (docPos != null) {
				if (docPos.intValue() < nextMinPos) {
					return true;
				} else {
					nextMinPos = docPos.intValue();
				}
			}
		}
		return false;
			
	}

}
