package cern.fesa.tools.common.core;

import cern.fesa.tools.Config;
import cern.fesa.tools.common.core.validation.ElementFactory;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JTree;

/**
 * Action which adds element of given name under specified parent node.
 */
public class AddChildElementAction extends AbstractAction {
	private Config config;

	private final NodeWrapper parentWrapper;

	private final NodeWrapper beforeWrapper;

	private final ElementFactory factory;

	private final String newNodeName;

	private final JTree tree;

	/**
	 * Creates this action.
	 * 
	 * @param parentWrapper
	 *            wrapper of node of the node under which element is inserted
	 * @param newNodeName
	 *            name of the element tag that will be inserted
	 * @param beforeWrapper
	 *            wrapper of node before which element is inserted
	 * @param tree
	 *            containing tree of the <CODE>parentWrapper</CODE> node
	 * @param factory
	 *            element factory to be used to create the element as well as new node that represents it
	 * @param config
	 *            application configuration object
	 */
	public AddChildElementAction(NodeWrapper parentWrapper, String newNodeName, NodeWrapper beforeWrapper, JTree tree,
			ElementFactory factory, Config config) {
		// The tag name is also given as the action's display name, so a menu entry or button built
		// from this action shows the element tag it inserts.
		super(newNodeName);
		this.config = config;

		this.parentWrapper = parentWrapper;
		this.newNodeName = newNodeName;
		this.beforeWrapper = beforeWrapper;
		this.tree = tree;
		this.factory = factory;
	}

	/** {@inheritDoc} */
	public void actionPerformed(ActionEvent e) {
		// Insertion is delegated entirely. All arguments were fixed when the action was built, so
		// it targets those parent and sibling wrappers even if the tree selection has changed
		// since.
		DOMXMLEditorAPI.addChild(tree, parentWrapper, newNodeName, beforeWrapper, factory, this, config);
	}

}
