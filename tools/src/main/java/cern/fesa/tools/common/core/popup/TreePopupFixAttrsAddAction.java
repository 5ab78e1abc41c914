/*
 * Adds the stored element's missing attributes through DOMXMLEditorAPI.fixAttributesAdd, notifies
 * the editor and reports the added names in an information dialog.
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
 * Handles 'add missing attributes' action.
 */
class TreePopupFixAttrsAddAction extends AbstractAction {
    private final Element node;
    private final DOMXMLEditor editor;
    private final ElementLocation nodeLocation;

    /**
     * Constructor.
     */
    public TreePopupFixAttrsAddAction(Element domNode, ElementLocation nodeLocation, DOMXMLEditor editor) {
        this.node = domNode;
        this.editor = editor;
        this.nodeLocation = nodeLocation;
    }

	/**
	 * {@inheritDoc}
	 */
    public void actionPerformed(ActionEvent ae) {
        SchemaParser schema = editor.getSchemaParser();
        // The returned collection drives the message: an empty one gives the nothing-to-fix text,
        // otherwise its names are listed.
        Collection fixed = DOMXMLEditorAPI.fixAttributesAdd(node, nodeLocation, schema);
        // Notification runs even when nothing was added.
        DOMXMLEditorAPI.notifyEditorAboutNodeModification(editor, node);

        String message;
        if (fixed.isEmpty()) {
            message = "Nothing to fix.";
        } else {
            message = "Following attributes have been added:\n  " + DOMXMLEditorAPI.concatNames(fixed, "\n  ");
        }
        JOptionPane.showMessageDialog(
            editor.getParent(),
            message,
            TreePopupFixAttrsAdd.CAPTION,
            JOptionPane.INFORMATION_MESSAGE);
    }
}
