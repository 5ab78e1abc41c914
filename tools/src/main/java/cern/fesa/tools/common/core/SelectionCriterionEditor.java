/*
 * Editor for a selection-criterion element that stacks one SelectionRuleEditor per selection-rule
 * child vertically, between two glue components. Children are found with an XPath query relative
 * to the edited node, and each rule editor gets a location built from this editor's qualified
 * name. XPath failures are thrown again as FTInternalException.
 */
package cern.fesa.tools.common.core;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;
import cern.fesa.tools.FTInternalException;
import cern.fesa.tools.common.core.validation.ElementFactory;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ValidatingComponentBuilder;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.NodeList;

/**
 * Node editor for <code>selection-criterion</code> element.
 * 
 */
public class SelectionCriterionEditor extends NodeEditor {

    private Config config;

    public SelectionCriterionEditor(ElementLocation location, NodeWrapper node, ValidatingComponentBuilder builder,
            ElementFactory factory, String schemaUri, DomToTreeModelAdapter treeModel, MessageConsole console,
            Config config) throws FTException {
        super(location, node, builder, factory, schemaUri, treeModel, console, config);
        // Stored before buildGUI, which passes config on to each rule editor.
        this.config = config;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
        add(Box.createHorizontalGlue());
        buildGUI();
        add(Box.createHorizontalGlue());
        validate();
    }

    /**
     * @see NodeEditor#buildGUI()
     * 
     * @throws FTException if the <code>selection-rule</code> children cannot be selected.
     */
    void buildGUI() throws FTException {

        try {
            // The relative path selects only direct child elements named selection-rule, in
            // document order; with none, no rule editors are added.
            NodeList childNodes = XPathAPI.selectNodeList(node.getNode(), "selection-rule");
            int childSize = childNodes.getLength();

            for (int i = 0; i < childSize; i++) {
                NodeWrapper child = new NodeWrapper(childNodes.item(i), treeModel);

                // Each rule editor shares this editor's builder, factory, tree model and console.
                add(new SelectionRuleEditor(new ElementLocation(location.getQualifiedName(), "selection-rule"), child,
                        builder, factory, schemaUri, treeModel, console, config));
            }
        } catch (TransformerException te) {
            throw new FTInternalException(te.getMessage(), te);
        }
    }

    /**
     * @see NodeEditor#buildGUI(java.lang.String)
     */
    void buildGUI(String selected) {
        throw new UnsupportedOperationException("Not implemented");
    }

    /**
     * @see NodeEditor#getNodeName()
     */
    String getNodeName() {
        // The constant is returned whatever the node's actual name is.
        return NAME;
    }

    public static final String NAME = "selection-criterion";
}
