package cern.fesa.tools.common.core;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;
import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.AttributeWrapper;
import cern.fesa.tools.common.core.validation.ElementFactory;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.SchemaParser;
import cern.fesa.tools.common.core.validation.ValidatingComponent;
import cern.fesa.tools.common.core.validation.ValidatingComponentBuilder;
import cern.fesa.tools.common.core.validation.ValidationListener;

import java.util.Arrays;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.TreeModelEvent;

import org.w3c.dom.Attr;

/**
 * The editor of one node of the document: the validating components of its attributes and value.
 */
public abstract class NodeEditor extends JPanel {

	protected final ElementLocation location;

	protected final NodeWrapper node;

	protected final ValidatingComponentBuilder builder;

	protected final ElementFactory factory;

	protected final String schemaUri;

	protected final DomToTreeModelAdapter treeModel;

	protected final MessageConsole console;

	/**
	 * @param location the location of the node
	 * @param node the node edited
	 * @param builder the builder of the validating components
	 * @param factory the factory of new elements
	 * @param schemaUri the schema URI
	 * @param treeModel the tree model of the document
	 * @param console the console the messages go to
	 * @param config the configuration
	 * @throws FTException when the editor cannot be built
	 */
	public NodeEditor(ElementLocation location, NodeWrapper node, ValidatingComponentBuilder builder, ElementFactory factory,
			String schemaUri, DomToTreeModelAdapter treeModel, MessageConsole console, Config config) throws FTException {
		this.location = location;
		this.node = node;
		this.builder = builder;
		this.factory = factory;
		this.schemaUri = schemaUri;
		this.treeModel = treeModel;
		this.console = console;
	}

	/**
	 * Adds a label and a validating component for each attribute of the node, in schema order, less the
	 * ignored ones; each reports through a {@link NodeValidationListener}.
	 * 
	 * @param target the container they are added to
	 * @param config the configuration
	 * @throws FTException when a component cannot be built
	 */
	protected void addAttributeComponents(JComponent target, Config config) throws FTException {
		for (Iterator i = SchemaParser.getInstance(schemaUri, config).getAttributes(location).iterator(); i.hasNext();) {
			AttributeWrapper definition = (AttributeWrapper) i.next();
			Attr attr = UtilDOM.getNodeAttr(node.getNode(), definition.getName());
			if (attr != null && !Arrays.asList(config.IgnoredAttributeNames).contains(definition.getName())) {
				ValidatingComponent comp = builder.buildAttribute(definition.getAttributeLocation(), attr, schemaUri, config);
				comp.addValidationListener(new NodeValidationListener(definition.getAttributeLocation(), node));
				String label = (String) config.AttributeNamedElements.get(definition.getName());
				target.add(new JLabel(label == null ? definition.getName() : label));
				target.add((JComponent) comp);
			}
		}
	}

	/**
	 * Builds the editor's components.
	 * 
	 * @throws FTException when a component cannot be built
	 */
	abstract void buildGUI() throws FTException;

	/**
	 * Builds the editor's components with one selected.
	 * 
	 * @param selected the name of the component selected
	 */
	abstract void buildGUI(String selected);

	/**
	 * @return the name of the node edited
	 */
	abstract String getNodeName();

	/**
	 * Reports a value refused to the console; a value written into the node marks the document changed
	 * through the tree model.
	 */
	public class NodeValidationListener implements ValidationListener {

		private final ElementLocation valueLocation;

		private final NodeWrapper changedNode;

		/**
		 * @param location the location of the value edited
		 * @param node the node holding it
		 */
		public NodeValidationListener(ElementLocation location, NodeWrapper node) {
			this.valueLocation = location;
			this.changedNode = node;
		}

		public void validationSuccess() {
			console.append(valueLocation + " changed");
			treeModel.fireTreeNodesChanged(new TreeModelEvent(NodeEditor.this, treeModel.getPathToRoot(changedNode)));
		}

		public void validationFailure(String msg) {
			console.append(valueLocation + ": " + msg, MessageConsole.SEVERITY_ERROR);
		}
	}
}
