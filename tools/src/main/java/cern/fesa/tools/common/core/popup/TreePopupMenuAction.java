package cern.fesa.tools.common.core.popup;

import cern.fesa.tools.common.core.DOMXMLEditor;
import cern.fesa.tools.common.core.NodeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;

import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

/**
 * Creates menu item for a given action.
 */
public class TreePopupMenuAction implements TreePopupMenuItem {
	/**
	 * Action
	 */
	private final AbstractAction action;
	
	/**
	 * Separator flag
	 */
	private final boolean separator;
	
	/**
	 * Creates popup menu action.
	 *
	 * @param action popup action.
	 * @param separator flag indicating that separator should appear before action
	 */
	public TreePopupMenuAction(final AbstractAction action, final boolean separator) {
		this.action = action;
		this.separator = separator;
	}
	
	/**
	 * @see TreePopupMenuItem#getMenuItem(NodeWrapper, ElementLocation, DOMXMLEditor, MouseEvent)
	 */
	public JMenuItem getMenuItem(final NodeWrapper node, final ElementLocation nodeLocation,
			                     final DOMXMLEditor editor, final MouseEvent mouseEvent) {
		// The same action instance backs every item built from it, so its enabled state and name
		// are shared.
		JMenuItem item = new JMenuItem(action);
		// Only this item's icon is cleared; the action keeps its own icon for other uses.
		item.setIcon(null); // removing icon
		return item;
	}

	/**
	 * @see TreePopupMenuItem#isSeparatorBefore()
	 */
	public boolean isSeparatorBefore() {
		return separator;
	}
	
	/**
	 * @see TreePopupMenuItem#isVisible(NodeWrapper, ElementLocation, DOMXMLEditor)
	 */
	public boolean isVisible(final NodeWrapper node, final ElementLocation nodeLocation, final DOMXMLEditor editor) {
		// There is no node-type check here, so any node whose location has an element definition
		// shows the item.
		return editor.getSchemaParser().getElement(nodeLocation) != null;
	}
}
