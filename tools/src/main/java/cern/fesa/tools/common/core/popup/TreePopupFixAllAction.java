/*
 * Carries out the combined repair for one element and reports what changed in an information
 * dialog. It calls the five DOMXMLEditorAPI fixes in turn on the stored element, notifies the
 * editor once, then builds one message section per kind of change.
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
 * Handles 'fix all' action.
 */
class TreePopupFixAllAction extends AbstractAction {
    private final Element node;
    private final DOMXMLEditor editor;
    private final ElementLocation nodeLocation;

    /**
     * Constructor.
     */
    public TreePopupFixAllAction(Element domNode, ElementLocation nodeLocation, DOMXMLEditor editor) {
        this.node = domNode;
        this.editor = editor;
        this.nodeLocation = nodeLocation;
    }

	/**
	 * {@inheritDoc}
	 */
    public void actionPerformed(ActionEvent ae) {
        SchemaParser schema = editor.getSchemaParser();

        // The fixes run in sequence on the same element, so each sees the node as the earlier ones
        // left it; reordering, for instance, happens after attributes were added and removed.
        Collection add = DOMXMLEditorAPI.fixAttributesAdd(node, nodeLocation, schema);
        Collection remove = DOMXMLEditorAPI.fixAttributesRemove(node, nodeLocation, schema);
        Collection vals = DOMXMLEditorAPI.fixAttributesValue(node, nodeLocation, schema);
        boolean reorder = DOMXMLEditorAPI.fixAttributesOrder(node, nodeLocation, schema);
        int elemVal = DOMXMLEditorAPI.fixElementValue(node, nodeLocation, schema);

        // The editor is notified even when nothing changed.
        DOMXMLEditorAPI.notifyEditorAboutNodeModification(editor, node);

        StringBuffer sb = new StringBuffer();

        if (!add.isEmpty()) {
            // Each section indents the first name by four spaces and joins the rest with a
            // separator that puts every following name on its own indented line.
            sb.append("Following attributes have been added:\n")
                .append("    ")
                .append(DOMXMLEditorAPI.concatNames(add, ",\n    "))
                .append("\n");
        }

        if (!remove.isEmpty()) {
            sb.append("Following attributes have been removed:\n")
                .append("    ")
                .append(DOMXMLEditorAPI.concatNames(remove, ",\n    "))
                .append("\n");
        }

        if (!vals.isEmpty()) {
            sb.append("Following attributes have been set to their default value:\n")
                .append("    ")
                .append(DOMXMLEditorAPI.concatNames(vals, ",\n    "))
                .append("\n");
        }

        if (reorder) {
            sb.append("Attributes have been put in correct order.\n");
        }

        // 1 - value set to default, 2 - value removed
        if (elemVal == 1) {
            sb.append("Element value has been set to its default value.\n");

        } else if (elemVal == 2) {
            sb.append("Element value has been removed (element is not editable).\n");
        }

        // Empty only when every collection was empty, reorder was false and elemVal was neither 1
        // nor 2.
        if (sb.length() == 0) {
            sb.append("Nothing to fix. Document stays unchanged.");
        }

        JOptionPane.showMessageDialog(editor.getParent(),
                sb.toString(),
                TreePopupFixAll.CAPTION,
                JOptionPane.INFORMATION_MESSAGE);
    }
}
