/*
 * Builds a vertically stacked Swing panel for one selection-rule node: a left-aligned row of
 * attribute labels and validating components, then one nested BinaryOperationEditor for each
 * binary-operation child of the DOM node. The constructor stores the configuration before calling
 * buildGUI, which reads it. Every child editor shares this editor's builder, factory, schema URI,
 * tree model and console.
 */
package cern.fesa.tools.common.core;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;
import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.ElementFactory;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ValidatingComponentBuilder;

import java.awt.FlowLayout;
import java.util.Iterator;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import org.w3c.dom.Element;

/**
 * Node editor for one <code>selection-rule</code> element: its attributes, and a
 * {@link BinaryOperationEditor} for each of its <code>binary-operation</code> children.
 */
public class SelectionRuleEditor extends NodeEditor {

	/**
	 * Kept here because NodeEditor's constructor takes the configuration but does not store it,
	 * while buildGUI needs it.
	 */
	private final Config config;

	public SelectionRuleEditor(ElementLocation location, NodeWrapper node, ValidatingComponentBuilder builder,
			ElementFactory factory, String schemaUri, DomToTreeModelAdapter treeModel, MessageConsole console, Config config)
			throws FTException {
		super(location, node, builder, factory, schemaUri, treeModel, console, config);
		// Must be assigned before buildGUI runs below, since buildGUI reads this field.
		this.config = config;
		setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
		setBorder(new TitledBorder(NAME));
		buildGUI();
	}

	/**
	 * @see NodeEditor#buildGUI()
	 */
	void buildGUI() throws FTException {
		JPanel attributes = new JPanel(new FlowLayout(FlowLayout.LEFT));
		addAttributeComponents(attributes, config);
		add(attributes);
		// All children share one location, rooted at this rule's qualified name and ending in
		// binary-operation.
		ElementLocation operation = new ElementLocation(location.getQualifiedName(), BinaryOperationEditor.NAME);
		// Each child element is wrapped with the shared tree model, so its changes fire events on
		// the same tree.
		for (Iterator i = UtilDOM.getNodes(node.getNode(), new String[] {BinaryOperationEditor.NAME}).iterator(); i.hasNext();) {
			add(new BinaryOperationEditor(operation, new NodeWrapper((Element) i.next(), treeModel), builder, factory, schemaUri,
					treeModel, console, config));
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
		return NAME;
	}

	public static final String NAME = "selection-rule";
}
