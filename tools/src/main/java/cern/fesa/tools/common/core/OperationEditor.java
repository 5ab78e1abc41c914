/*
 * Base for editors of nodes inside a selection-criterion element. The constructor lays out
 * components left to right and builds one validating editor per schema attribute of the edited
 * node, each wired to a NodeEditor validation listener for that attribute. For attributes whose
 * name ends in "-name-ref" and that the builder turns into a combo, a replacement combo lists the
 * other selection rule names of the enclosing selection-criterion, sorted and without empty names.
 * The replacement keeps the original size and tooltip.
 */
package cern.fesa.tools.common.core;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;
import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.AttributeLocation;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementFactory;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.SchemaParser;
import cern.fesa.tools.common.core.validation.ValidatingCombo;
import cern.fesa.tools.common.core.validation.ValidatingComponent;
import cern.fesa.tools.common.core.validation.ValidatingComponentBuilder;

import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.JComponent;

import org.w3c.dom.Attr;
import org.w3c.dom.Node;

/**
 * Abstract class for selection operation node editors.
 * 
 */
public abstract class OperationEditor extends NodeEditor {//NOPMD

    private Config config;

    public OperationEditor(ElementLocation location, NodeWrapper node, ValidatingComponentBuilder builder,
            ElementFactory factory, String schemaUri, DomToTreeModelAdapter treeModel, MessageConsole console,
            Config config) throws FTException {
        super(location, node, builder, factory, schemaUri, treeModel, console,config);
        // config must be stored before buildGUI runs, because buildGUI and createAttributeEditor
        // read this field.
        this.config = config;
        setLayout(new FlowLayout(FlowLayout.LEFT));
        buildGUI();
    }

    /**
     * @see NodeEditor#buildGUI(java.lang.String)
     */
    void buildGUI(String selected) {
        // Rebuilding for a selected value does nothing in these editors.
        return;
    }

    /**
     * Returns the sorted names of the other selection rules of the enclosing
     * <code>selection-criterion</code> element.
     * 
     * @return List
     */
    protected List getSelectionCriterionName() {


        Node schedulingNode = node.getNode();

        // Walks up from the edited node to the enclosing selection-criterion element, which must
        // exist for the loop to stop.
        while (!NAME_MAIN_NODE.equals(schedulingNode.getNodeName())) {
            schedulingNode = schedulingNode.getParentNode();
        }
        // The current rule's name is taken as the first attribute value of the edited node's
        // parent. It is removed from the list, so a rule is not offered as a reference to itself;
        // for rules a, b and c, editing under b leaves [a, c].
        String thisSelRuleName = node.getNode().getParentNode().getAttributes().item(0).getNodeValue();
        //Creating a result array
        List result = new ArrayList();

        // Collects the selection-rule-name values found through the selection-rule path under the
        // criterion element into result.
        UtilDOM.getAttributeValues(schedulingNode, PATH_SELECTION_RULE, ATTR_SELECTION_RULE_NAME, result);
        result.remove(thisSelRuleName);

        // Sorting
        Collections.sort(result);
        return result;
    }

    protected ValidatingComponent createAttributeEditor(Attr attr, AttributeLocation attrLocation) throws FTException {
        // The builder's standard component is used unless the reference case below applies.
        ValidatingComponent comp = builder.buildAttribute(attrLocation, attr, schemaUri, config);

        // Reference attributes get a combo listing the other selection rule names
        if (attrLocation.getAttributeName().endsWith(NAME_SELECTION_REF) && comp instanceof ValidatingCombo) {
            Vector v = new Vector();
            List values = getSelectionCriterionName();
            Iterator i = values.iterator();
            while (i.hasNext()) {
                String val = (String) i.next();

                // Empty rule names are not offered as choices.
                if (val.length() > 0) {
                    v.add(val);
                }
            }

            ValidatingCombo oldCombo = (ValidatingCombo) comp;

            // The new combo is bound to the same attribute location and DOM attribute, but it
            // lists the rule names instead of the builder's values.
            ValidatingCombo vCombo = new ValidatingCombo(attrLocation, attr, v);

            vCombo.setPreferredSize(oldCombo.getPreferredSize());
            vCombo.setToolTipText(oldCombo.getToolTipText());

            return vCombo;
        }

        return comp;
    }

    /**
     * @see NodeEditor#buildGUI()
     */
    void buildGUI() throws FTException {

        Collection attrs = SchemaParser.getInstance(schemaUri, config).getAttributes(location);
        Iterator iter = attrs.iterator();
        while (iter.hasNext()) {
            AttributeLocation attrLoc = ((AttributeWrapper) iter.next()).getAttributeLocation();
            Attr attr = UtilDOM.getNodeAttr(node.getNode(), attrLoc.getAttributeName());
            ValidatingComponent comp = createAttributeEditor(attr, attrLoc);
            // Edits made in each component are checked and applied through a listener bound to the
            // attribute's location and the edited node.
            comp.addValidationListener(new NodeEditor.NodeValidationListener(attrLoc, node));
            add((JComponent) comp);
        }
    }

    /**
     * @see NodeEditor#getNodeName
     */
    String getNodeName() {
        return node.getNode().getNodeName();
    }

    private static final String NAME_MAIN_NODE = "selection-criterion";

    private static final String[] PATH_SELECTION_RULE = { "selection-rule" };

    private static final String ATTR_SELECTION_RULE_NAME = "selection-rule-name";

    private static final String NAME_SELECTION_REF = "-name-ref";
}
