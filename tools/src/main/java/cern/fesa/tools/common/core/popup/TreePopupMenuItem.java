package cern.fesa.tools.common.core.popup;

import cern.fesa.tools.common.core.DOMXMLEditor;
import cern.fesa.tools.common.core.NodeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;

import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;

/**
 * Represents popup menu item action that can appear in the tree in tree popup menu.
 */
public interface TreePopupMenuItem {
	/**
	 * Represents a single invisible separator in popup menu.
	 */
	public static final TreePopupMenuItem SEPARATOR = null;
	
	/**
	 * Method returns true if this item is visible.
	 *
	 * @param node node
	 * @param nodeLocation node location
	 * @param editor editor
	 *
	 * @return true if this action is applicable to a {@link Node} under the mouse
	 */
	public boolean isVisible(final NodeWrapper node, final ElementLocation nodeLocation, final DOMXMLEditor editor);
	
	/**
	 * Method returns true if separator should be added before this menu item.
	 *
	 * @return true if separator should be added before this menu item.
	 */
	public boolean isSeparatorBefore();
	
	/**
	 * Method returns menu item for this popup menu action.
	 *
	 * @param node node
	 * @param nodeLocation node location
	 * @param editor editor
	 * @param mouseEvent mouse event
	 *
	 * @return menu item for this popup menu action
	 */
	public JMenuItem getMenuItem(final NodeWrapper node, final ElementLocation nodeLocation,
			                     final DOMXMLEditor editor, final MouseEvent mouseEvent);
}
