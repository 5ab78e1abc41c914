package cern.fesa.tools.common.core;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;
import cern.fesa.tools.common.core.validation.ElementFactory;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.ValidatingComponentBuilder;

/**
 * Editor for a binary operation (e.g. <CODE>multiply</CODE>, <CODE>divide</CODE>, <CODE>add</CODE>).
 */
public class BinaryOperationEditor extends OperationEditor {

	/**
	 * Name of this editor, corresponding to the <CODE>binary-operation</CODE>.
	 */

	public static final String NAME = "binary-operation";

	/**
	 * Creates editor under specified parent node.
	 * 
	 * @param parentLocation
	 *            the location of parent node that this editor will be attached to.
	 * @param parentWrapper
	 *            node of parent XML element in (some) DOM tree.
	 * @param builder
	 *            validating builder used to determine component to handle this operation editor.
	 * @param factory
	 *            element factory to use to create new elements
	 * @param schemaUri
	 *            URI to XML Schema used to resolve legal values for components under the initialized editor
	 * @param tree
	 *            tree model adapter of the containing tree
	 * @param console
	 *            the message console to which this component will send messages for display to user.
	 * @param config
	 *            the configuration object
	 * 
	 * @throws FTException
	 *             if the component cannot be built
	 */
	public BinaryOperationEditor(ElementLocation parentLocation, NodeWrapper parentWrapper, ValidatingComponentBuilder builder,
			ElementFactory factory, String schemaUri, DomToTreeModelAdapter tree, MessageConsole console, Config config)
			throws FTException {

		// Arguments pass through unchanged and in the same order. This subclass keeps no state and
		// adds nothing but the NAME constant, so any change to how the editor is built belongs in
		// OperationEditor or in the builder, factory and schema passed here. A build failure
		// surfaces as the declared FTException.
		super(parentLocation, parentWrapper, builder, factory, schemaUri, tree, console, config);
	}
}
