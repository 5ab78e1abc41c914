/*
 * Resets the stored element's fixed attributes to their schema values through
 * DOMXMLEditorAPI.fixAttributesValue, notifies the editor and shows the names that changed.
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
 * Handles 'fix attributes' action.
 */
class TreePopupFixAttrsAction extends AbstractAction {
	private final Element node;
	private final DOMXMLEditor editor;
	private final ElementLocation nodeLocation;

	/**
	 * Constructor.
	 */
	public TreePopupFixAttrsAction(Element domNode,
			ElementLocation nodeLocation, DOMXMLEditor editor) {
		super();
		this.node = domNode;
		this.editor = editor;
		this.nodeLocation = nodeLocation;
	}

	/**
	 * {@inheritDoc}
	 */
	public void actionPerformed(ActionEvent ae) {
		SchemaParser schema = editor.getSchemaParser();
		Collection fixed = DOMXMLEditorAPI.fixAttributesValue(node, nodeLocation,
				schema);
		// Notification happens whether or not anything was reset.
		DOMXMLEditorAPI.notifyEditorAboutNodeModification(editor, node);

		String message;
		if (fixed.isEmpty()) {
			message = "Nothing to fix.";
		} else {
			// The two-space indent before the first name matches the separator, so every name
			// starts its own line at the same indent.
			message = "Following attributes have been set to their default value:"
					+ "\n "
					+ " "
					+ DOMXMLEditorAPI.concatNames(fixed,
							"\n  ");
		}
		JOptionPane.showMessageDialog(editor.getParent(), message,
				TreePopupFixAttrs.CAPTION,
				JOptionPane.INFORMATION_MESSAGE);
	}
}
