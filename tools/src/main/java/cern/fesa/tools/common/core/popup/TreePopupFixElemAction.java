/*
 * Applies the value correction when the menu entry is chosen. It fetches the editor's schema, lets
 * DOMXMLEditorAPI.fixElementValue change the stored element, notifies the editor, and reports the
 * outcome in a modal information dialog titled with TreePopupFixElem.CAPTION.
 */
package cern.fesa.tools.common.core.popup;

import cern.fesa.tools.common.core.DOMXMLEditor;
import cern.fesa.tools.common.core.DOMXMLEditorAPI;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.SchemaParser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

import org.w3c.dom.Element;

/**
 * Action for correcting the value of a non-editable element.
 */
class TreePopupFixElemAction extends AbstractAction {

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
	 * @param domNode node
	 * @param nodeLocation node location
	 * @param editor editor
	 */
	public TreePopupFixElemAction(final Element domNode, final ElementLocation nodeLocation, final DOMXMLEditor editor) {
		node = domNode;
		this.editor = editor;
		this.nodeLocation = nodeLocation;
	}

	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(final ActionEvent ae) {
		final SchemaParser schema = editor.getSchemaParser();
		final int code = DOMXMLEditorAPI.fixElementValue(node, nodeLocation, schema);
		// The editor is notified whatever code came back, including 0.
		DOMXMLEditorAPI.notifyEditorAboutNodeModification(editor, node);

		String message;
		// The code picks the message: 0 means nothing changed, 1 that the default value was set,
		// and any other value that the value was removed.
		if (code == 0) {
			message = "Nothing to fix.";
		} else if (code == 1) {
			message = "Value has been set to element's default value";
		} else {
			message = "Value has been removed (element is not editable)";
		}

		JOptionPane.showMessageDialog(editor.getParent(), message, TreePopupFixElem.CAPTION,
				  JOptionPane.INFORMATION_MESSAGE);
	}
}
