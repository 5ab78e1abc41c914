package cern.fesa.tools.common.core.popup;

import cern.fesa.tools.common.core.DOMXMLEditor;
import cern.fesa.tools.common.core.DOMXMLEditorAPI;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.SchemaParser;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

import org.w3c.dom.Element;

/**
 * Action for fixing order of attributes.
 */
class TreePopupFixAttrsReorderAction extends AbstractAction {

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
	public TreePopupFixAttrsReorderAction(final Element domNode, final ElementLocation nodeLocation, final DOMXMLEditor editor) {
		node = domNode;
		this.editor = editor;
		this.nodeLocation = nodeLocation;
	}

	/**
	 * @see ActionListener#actionPerformed(ActionEvent)
	 */
	public void actionPerformed(final ActionEvent ae) {
		final SchemaParser schema = editor.getSchemaParser();
		// Unlike the other fix actions, this one shows no dialog and gives no report of what
		// moved.
		DOMXMLEditorAPI.fixAttributesOrder(node, nodeLocation, schema);
		// The editor is notified after every reorder, even if the order was already correct.
		DOMXMLEditorAPI.notifyEditorAboutNodeModification(editor, node);
	}

}
