/*
 * Runs the attribute removal when the menu entry is chosen. It fetches the editor's schema,
 * removes undefined attributes from the stored element, notifies the editor, and shows a modal
 * information dialog listing what was removed. The element, its location and the editor are set
 * once at construction.
 */
package cern.fesa.tools.common.core.popup;

import cern.fesa.tools.common.core.DOMXMLEditor;
import cern.fesa.tools.common.core.DOMXMLEditorAPI;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.SchemaParser;

import java.awt.event.ActionEvent;
import java.util.Collection;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.w3c.dom.Element;

/**
 * Action for removing unexpected attributes of the node.
 */
class TreePopupFixAttrsRemoveAction extends AbstractAction {

	/**
	 * Node
	 */
	private final Element node;

	/**
	 * Editor
	 */
	private final DOMXMLEditor editor;
	
	/**
	 * Element location
	 */
	private final ElementLocation nodeLocation;

	/**
	 * Creates new tree popup action.
	 *
	 *
	 * @param domNode node
	 * @param nodeLocation node location
	 * @param editor editor
	 */
	public TreePopupFixAttrsRemoveAction(final Element domNode, final ElementLocation nodeLocation, final DOMXMLEditor editor) {
		node = domNode;
		this.editor = editor;
		this.nodeLocation = nodeLocation;
	}

	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(final ActionEvent ae) {
		final SchemaParser schema = editor.getSchemaParser();
		final Collection fixed = DOMXMLEditorAPI.fixAttributesRemove(node, nodeLocation, schema);
		// The editor is notified even when the returned collection is empty.
		DOMXMLEditorAPI.notifyEditorAboutNodeModification(editor, node);

		String message;
		if (fixed.isEmpty()) {
			message = "Nothing to fix.";
		} else {
			// Names are joined with a newline plus two spaces, and the header ends with the same
			// prefix, so two removed attributes appear as two indented lines under it.
			message = "Following attributes have been removed:\n  " + DOMXMLEditorAPI.concatNames(fixed, "\n  ");
		}

		JOptionPane.showMessageDialog(editor.getParent(), message, TreePopupFixAttrsRemove.CAPTION,
				  JOptionPane.INFORMATION_MESSAGE);
	}
}
