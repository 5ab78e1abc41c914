/*
 * Builds a Swing panel that writes one typed value into either the text of an element or a chosen
 * attribute, across several DOM nodes at once. The constructor asks the schema parser for the
 * element and attribute descriptions at the given location. It offers only non-fixed attributes
 * and disables any mode that cannot apply. The received node and its visible following siblings
 * are listed in a tree. On Set, each selected node is validated against the schema and the current
 * document, edited in place, and both the local tree and the parent tree model are told of the
 * change, with results reported in the message console.
 */
package cern.fesa.tools.common.core;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ElementWrapper;
import cern.fesa.tools.common.core.validation.SchemaParser;
import cern.fesa.tools.common.core.validation.ValidatingComponentBuilder;
import cern.fesa.tools.common.core.validation.XMLValidator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.TitledBorder;
import javax.swing.event.TreeModelEvent;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import org.springframework.core.io.ClassPathResource;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * A generic node value setter that consists of two components: <br> - 'set pane' for
 * setting attributes and elements values <br> - 'selection panel' that lets the
 * node selection on which the new value will be applied <br> During
 * construction the receiving node and its following sibling nodes are collected and are
 * displayed in 'selection panel'.
 */

public class NodeValueSetter extends JPanel {

    /**
     * Message console
     */
    private final MessageConsole mconsole;

    private Config config;

    /**
     * Creates a new instance of NodeValueSetter
     * 
     * @param parent
     *            Parent dialog
     */
    public NodeValueSetter(final JDialog parent, ElementLocation location, final TreePath parentPath,
            final DomToTreeModelAdapter parentTreeModel, NodeWrapper wrapper, String schemaUri,
            ValidatingComponentBuilder builder, Config config) throws FTException {
        // The console is created first because the Set handler reports every success and failure
        // to it, and the panel places it under the node tree.
        this.mconsole = new MessageConsole("", config);
        this.config=config;

        setLayout(new BorderLayout());

        JPanel setPanel = new JPanel();
        setPanel.setBorder(new TitledBorder("Set value"));

        add(setPanel, BorderLayout.NORTH);

        ButtonGroup group = new ButtonGroup();
        JRadioButton elemValue = new JRadioButton("Element value");
        JRadioButton attrValue = new JRadioButton("Attribute value");
        group.add(elemValue);
        group.add(attrValue);
        // this is a value setting panel
        final JTextField value = new JTextField();
        value.setPreferredSize(new Dimension(100, 20));

        // The element description decides whether element-text mode is offered, and the attribute
        // descriptions fill the attribute combo.
        ElementWrapper element = SchemaParser.getInstance(schemaUri, config).getElement(location);
        Collection attrWrappers = SchemaParser.getInstance(schemaUri, config).getAttributes(location);
        final JComboBox attrs = new JComboBox();

        attrs.setPreferredSize(new Dimension(100, 20));

        // only attributes that are not fixed can be chosen
        Iterator iter = attrWrappers.iterator();
        while (iter.hasNext()) {
            AttributeWrapper awrapper = (AttributeWrapper) iter.next();
            // Fixed attributes are left out, so the combo can be empty even when the schema
            // defines attributes.
            if (!awrapper.isFixed()) {
                attrs.addItem(awrapper);
            }
        }

        // With nothing to choose, attribute mode is switched off and element mode is preselected.
        if (attrs.getItemCount() == 0) {
            attrValue.setEnabled(false);
            elemValue.setSelected(true);
            attrs.setEnabled(false);
        }

        // This check runs after the attribute check, so attribute mode ends up selected here even
        // if it was just disabled; the Set button check further down covers the case where both
        // modes are disabled.
        if (!element.isEditable() || element.isFixed()) {
            elemValue.setEnabled(false);
            attrValue.setSelected(true);
        }

        setPanel.add(elemValue);
        setPanel.add(attrValue);
        setPanel.add(attrs);
        setPanel.add(value);

        // this is a node selection panel where
        // the user can select the node(s) on which
        // the desired value will be set
        // siblings are added here
        Box centralPanel = new Box(BoxLayout.Y_AXIS);
        // The received node comes first, followed only by later siblings; getNextSibling skips
        // non-element nodes and elements the tree model hides, so earlier siblings never appear.
        List selectableNodes = new ArrayList();
        selectableNodes.add(wrapper);

        for (NodeWrapper sibl = wrapper.getNextSibling(); sibl != null; sibl = sibl.getNextSibling()) {
            selectableNodes.add(sibl);
        }

        JPanel treePanel = new JPanel();
        treePanel.setLayout(new BorderLayout());

        // JTree(Object[]) wraps each array item in a DefaultMutableTreeNode under a hidden root,
        // keeping the NodeWrapper as user object; the Set handler and the renderer both cast back
        // to it.
        final JTree siblings = new JTree(selectableNodes.toArray());
        siblings.setCellRenderer(new SpecialTreeCellRenderer());

        treePanel.add(siblings, BorderLayout.CENTER);

        JScrollPane treeScroll = new JScrollPane(treePanel);
        treeScroll.setBorder(new TitledBorder("Node selection"));

        centralPanel.add(treeScroll);

        // added for validation message display
        // this is the place where the user is
        // informed about the result of the last
        // operation
        JScrollPane consolePane = new JScrollPane(mconsole);
        consolePane.setBorder(new TitledBorder("Console"));
        // The console is sized to the dialog's width and a third of its height at construction
        // time.
        consolePane.setSize(new Dimension(parent.getWidth(), parent.getHeight() / 3));

        centralPanel.add(consolePane);

        add(centralPanel, BorderLayout.CENTER);

        JPanel p = new JPanel();
        JPanel buttons = new JPanel();
        p.add(buttons);

        buttons.setLayout(new GridLayout(1, 0, 10, 0));

        // listener that will apply the desired value
        // to the selected nodes

        JButton setButton = new JButton("Set");

        // With neither mode usable, Set is disabled so the handler never runs with nothing to
        // write.
        if (!elemValue.isEnabled() && !attrValue.isEnabled()) {
            setButton.setEnabled(false);
        }

        setButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {

                // The cast holds because a tree built from an array uses a DefaultTreeModel.
                DefaultTreeModel model = (DefaultTreeModel) siblings.getModel();

                TreePath[] paths = siblings.getSelectionPaths();

                // Without a selection nothing is changed and only an error is reported.
                if (paths == null || paths.length == 0) {
                    NodeValueSetter.this.mconsole.append("No selection", MessageConsole.SEVERITY_ERROR);
                    return;
                }

                // here we loop through all nodes in the 'selection panel'
                // for each of the selected nodes the working node's value
                // will be set
                for (int i = 0; i < paths.length; i++) {

                    NodeWrapper currNode, parentWrapper;
                    DefaultMutableTreeNode changedNode = (DefaultMutableTreeNode) paths[i].getLastPathComponent();

                    currNode = (NodeWrapper) changedNode.getUserObject();

                    // A node without a DOM parent stands in as its own parent wrapper, which later
                    // selects the simpler event form.
                    Node parentNode = currNode.getNode().getParentNode();
                    if (parentNode == null) {
                        parentWrapper = currNode;
                    } else {
                        // The parent wrapper shares the node's tree model, so index() below counts
                        // only element children that the model shows.
                        parentWrapper = new NodeWrapper(parentNode, currNode.getCreator());
                    }

                    // for single child event, this is its position, etc.
                    int[] childPos = { parentWrapper.index(currNode) };
                    Object[] child = { currNode };

                    // event fired on the parent tree model once the value has changed
                    TreeModelEvent tme = parentWrapper == currNode
                            ? new TreeModelEvent(this, parentPath.getPath()) : new TreeModelEvent(this, parentPath
                                    .pathByAddingChild(currNode), childPos, child);

                    // Attribute mode validates the text against the combo's attribute location,
                    // using the document the builder is currently editing; an empty or blank error
                    // string means the value is valid.
                    if (attrValue.isSelected()) {
                        AttributeWrapper aw = (AttributeWrapper) attrs.getSelectedItem();
                        try {
                            String val = value.getText();
                            String error = XMLValidator.validateAttribute(aw.getAttributeLocation(), schemaUri, val,
                                    builder.getCurrentDocument(), config);
                            if (error.trim().length() == 0) {

                                // setAttribute only updates attributes that already exist on the
                                // node, so a missing one is reported here instead of being
                                // silently skipped; continue moves on to the next selected node.
                                if (currNode.getAttributes()
                                        .getNamedItem(aw.getAttributeLocation().getAttributeName()) == null) {
                                    String msg = "Could not set value for " + aw + ": attribute does not exist";
                                    NodeValueSetter.this.mconsole.append(msg, MessageConsole.SEVERITY_ERROR);
                                    continue;
                                }
                                currNode.setAttribute(aw.getAttributeLocation().getAttributeName(), val);

                                // valueForPathChanged stores the node again as the row's user
                                // object and fires a change, so the row is rendered again with the
                                // new value.
                                model.valueForPathChanged(paths[i], currNode);

                                parentTreeModel.fireTreeNodesChanged(tme);
                                String msg = "Attribute " + aw + " value set to " + val;
                                NodeValueSetter.this.mconsole.append(msg);
                            } else {
                                String msg = "Could not set value for " + aw + ": " + error;
                                NodeValueSetter.this.mconsole.append(msg, MessageConsole.SEVERITY_ERROR);
                                continue;
                            }
                        } catch (FTException fdte) {
                            // A validation exception is reported, and the loop still goes on with
                            // the remaining selected nodes.
                            NodeValueSetter.this.mconsole.append("Error: " + fdte, MessageConsole.SEVERITY_ERROR);
                        }
                    } else if (elemValue.isSelected()) {
                        try {
                            // element location built from the node that is being set with desired value
                            String val = value.getText();
                            // The location is rebuilt from this node's own name under the original
                            // root path, so each sibling is validated against its own element
                            // definition.
                            ElementLocation currLoc = new ElementLocation(location.getRootPath(), currNode.getNode()
                                    .getNodeName());


                            String error = XMLValidator.validateElement(currLoc, schemaUri, val, builder
                                    .getCurrentDocument(), config);

                            if (error.trim().length() == 0) {

                                // Only a first child that is a text node is overwritten. An empty
                                // element, or one whose first child is an element or a comment, is
                                // reported and skipped.
                                Node text = currNode.getNode().getFirstChild();

                                if (text == null || text.getNodeType() != Node.TEXT_NODE) {
                                    String msg = "Could not set value for " + currLoc.getElementName();
                                    NodeValueSetter.this.mconsole.append(msg, MessageConsole.SEVERITY_ERROR);

                                    continue;
                                }
                                text.setNodeValue(val);
                                model.valueForPathChanged(paths[i], currNode);

                                parentTreeModel.fireTreeNodesChanged(tme);
                                String msg = "Element " + currLoc.getElementName() + " value set to " + val;
                                NodeValueSetter.this.mconsole.append(msg);
                            } else {
                                String msg = "Could not set value for " + currLoc.getElementName() + ": " + error;
                                NodeValueSetter.this.mconsole.append(msg, MessageConsole.SEVERITY_ERROR);

                                continue;
                            }
                        } catch (FTException fdte) {
                            NodeValueSetter.this.mconsole.append("Error:" + fdte, MessageConsole.SEVERITY_ERROR);
                        }
                    } else {
                        // Reached when both modes are enabled but the user picked neither, which
                        // is the starting state when attributes exist and the element is editable;
                        // return stops the whole loop.
                        NodeValueSetter.this.mconsole.append("Choose element value or attribute value", MessageConsole.SEVERITY_ERROR);
                        return;
                    }

                }
            }
        });

        JButton backButton = new JButton("Back");

        backButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Back only closes the dialog; values already set stay in the DOM.
                parent.dispose();
            }
        });

        buttons.add(setButton);
        buttons.add(backButton);

        add(p, BorderLayout.SOUTH);
    }

    // simple component that renders the node's name, text value and attributes
    class SpecialTreeCellRenderer extends JLabel implements TreeCellRenderer {

        /**
         * Field initializers run before this body, so the null initializer of DEFAULT_ICON does
         * not overwrite the loaded icon. If loading fails, the icon stays null and rows are drawn
         * without one.
         */
        public SpecialTreeCellRenderer() {

            try {
                DEFAULT_ICON = new ImageIcon(new ClassPathResource("/cern/fesa/tools/common/core/icons/element.gif")
                        .getURL());
            } catch (IOException e) {
                e.printStackTrace();  
            }
        }

        private final ClassLoader loader = Thread.currentThread().getContextClassLoader();

        private ImageIcon DEFAULT_ICON = null;

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
                boolean leaf, int row, boolean hasFocus) {

            Object o = ((DefaultMutableTreeNode) value).getUserObject();

            // Any tree node whose user object is not a NodeWrapper keeps the label's previous icon
            // and text.
            if (!(o instanceof NodeWrapper)) {
                return this;
            }

            Node currNode = ((NodeWrapper) o).getNode();

            // The label is the name, a tab, then the first text child's value if any, then each
            // attribute as name = value; for example, <rule id="a">5</rule> shows as "rule\t 5
            // id = a".
            StringBuffer buff = new StringBuffer(currNode.getNodeName());
            buff.append("\t");
            Node text = currNode.getFirstChild();

            if (text != null && text.getNodeType() == Node.TEXT_NODE) {
                buff.append(" ");
                buff.append(text.getNodeValue());
            }

            NamedNodeMap attrs = currNode.getAttributes();
            for (int i = 0; i < attrs.getLength(); i++) {
                Node attr = attrs.item(i);
                buff.append("   ");
                buff.append(attr.getNodeName());
                buff.append(" = ");
                buff.append(attr.getNodeValue());
            }

            setIcon(DEFAULT_ICON);

            setText(buff.toString());
            // Only selected rows paint the label's background; other rows stay transparent.
            if (sel) {
                setOpaque(true);
            } else {
                setOpaque(false);
            }
            return this;
        }
    }
}
