/*
 * Drives DOMXMLEditor the way a user would: selecting tree nodes, firing named actions, clicking
 * popup items, and typing into its validating fields. Each test then checks both the DOM and the
 * console. openEditor builds the editor over a fresh sample with custom-types hidden, and records
 * every change notification in changes. select has to run before any action, because actions and
 * editing components work on the current tree selection. NodeValueSetter is tested on its own
 * dialog, built over the same tree model.
 */
package cern.fesa.tools.common.core;

import static cern.fesa.tools.Fixtures.components;
import static cern.fesa.tools.Fixtures.element;
import static cern.fesa.tools.Fixtures.sample;
import static cern.fesa.tools.Fixtures.schemaUri;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import cern.fesa.tools.Config;
import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.validation.TextAttribute;
import cern.fesa.tools.common.core.validation.ValidatingCombo;
import cern.fesa.tools.common.core.validation.ValidatingComponentBuilder;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import oracle.xml.parser.v2.XMLDocument;

import org.junit.Before;
import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class DOMXMLEditorTest {

	private final Config config = new Config();

	/**
	 * Holds each change code the editor reports, boxed as Short, and each replacement Document.
	 * The order is the order of the callbacks.
	 */
	private final List changes = new ArrayList();

	private XMLDocument doc;

	private DOMXMLEditor editor;

	@Before
	public void openEditor() throws Exception {
		// Elements named custom-types are left out of the tree, which is why
		// showsTheTreeLessIgnoredElements does not list it.
		config.IgnoredElementNames = new String[] {"custom-types"};
		doc = sample();
		editor = new DOMXMLEditor(doc, null, "/", schemaUri(), config);
		editor.addDocumentChangeListener(new DOMXMLEditor.DocumentChangeListener() {
			public void documentChanged(short change) {
				// The short code is autoboxed. For example, one accepted edit leaves this list
				// printing as [0].
				changes.add(change);
			}

			public void newDocument(Document newDoc) {
				changes.add(newDoc);
			}
		});
	}

	/**
	 * Wraps the element for the editor's own model and selects its path. Selecting it is what
	 * makes the editor show that node's components and point the actions at it.
	 */
	private NodeWrapper select(String xpath) throws Exception {
		DomToTreeModelAdapter model = (DomToTreeModelAdapter) editor.getTree().getModel();
		NodeWrapper node = new NodeWrapper(element(doc, xpath), model);
		editor.getTree().setSelectionPath(new TreePath(model.getPathToRoot(node)));
		return node;
	}

	private void act(String action) {
		// Looks the action up by its menu name. A null event is enough for these actions.
		editor.getActionMap().get(action).actionPerformed(null);
	}

	private List names(String xpath) throws Exception {
		List names = new ArrayList();
		for (Node n = element(doc, xpath).getFirstChild(); n != null; n = n.getNextSibling()) {
			// Elements without a name attribute would otherwise end with a space, so trim turns
			// "hw-adrs " into hw-adrs.
			names.add((n.getNodeName() + " " + ((Element) n).getAttribute("name")).trim());
		}
		return names;
	}

	@Test
	public void showsTheTreeLessIgnoredElements() {
		JTree tree = editor.getTree();
		NodeWrapper root = (NodeWrapper) tree.getModel().getRoot();
		assertEquals("equipment-model", root.toString());
		List children = new ArrayList();
		for (int i = 0; i < tree.getModel().getChildCount(root); i++) {
			children.add(tree.getModel().getChild(root, i).toString());
		}
		assertEquals("[information, data, actions, events, scheduling, interface, selection-criterion]", children.toString());
	}

	@Test
	public void aSelectedNodeIsEditedThroughValidatingComponents() throws Exception {
		select("//device-data/field");
		// Index 1 among the TextAttribute components is the size field.
		TextAttribute size = (TextAttribute) components(editor, TextAttribute.class).get(1);
		size.setText("5");
		size.postActionEvent();
		assertEquals("5", element(doc, "//device-data/field").getAttribute("size"));
		// The accepted value was written to the DOM and reported as a single change with code 0.
		assertEquals("[0]", changes.toString());
		// -1 fails validation. The attribute keeps 5, and the console quotes the rejected text.
		size.setText("-1");
		size.postActionEvent();
		assertEquals("5", element(doc, "//device-data/field").getAttribute("size"));
		assertTrue(editor.getConsole().getText(), editor.getConsole().getText().contains("-1"));
	}

	@Test
	public void addCloneDeleteUpAndDownChangeTheDocumentWhereTheSchemaAllows() throws Exception {
		NodeWrapper deviceData = select("//device-data");
		// Component 0 of the popup is the Add submenu, and its first entry is the only element
		// device-data may take here: field.
		JMenu add = (JMenu) editor.createPopupMenu(deviceData, null).getComponent(0);
		assertEquals("field", add.getItem(0).getText());
		add.getItem(0).doClick();
		// The new unnamed field goes after the existing fields but stays ahead of hw-adrs.
		assertEquals("[field current, field voltage, field, hw-adrs]", names("//device-data").toString());
		select("//device-data/field[@name='current']");
		// Cloning current and moving the copy down leaves it third: current, voltage, current,
		// then the unnamed field.
		act("Clone");
		act("Down");
		assertEquals("[field current, field voltage, field current, field, hw-adrs]", names("//device-data").toString());
		// field[3] is the copy. Up and then Delete remove it, returning to four children.
		select("//device-data/field[3]");
		act("Up");
		act("Delete");
		assertEquals("[field current, field voltage, field, hw-adrs]", names("//device-data").toString());
		DomToTreeModelAdapter model = (DomToTreeModelAdapter) editor.getTree().getModel();
		// The tree model's child count matches the DOM, so the tree follows structural edits.
		assertEquals(4, model.getChildCount(new NodeWrapper(element(doc, "//device-data"), model)));
		select("//device-data/field[3]");
		// The unnamed field cannot pass hw-adrs, so the move is undone, the order stays, and the
		// console says Down undone.
		act("Down");
		assertEquals("[field current, field voltage, field, hw-adrs]", names("//device-data").toString());
		assertTrue(editor.getConsole().getText(), editor.getConsole().getText().contains("Down undone"));
		select("/equipment-model/information");
		// The schema allows only one information element, so the clone is refused and the count
		// stays at 1.
		act("Clone");
		assertEquals(1, doc.getElementsByTagName("information").getLength());
		assertTrue(changes.contains(DOMXMLEditor.STRUCTURE_CHANGED));
	}

	@Test
	public void validateListsTheErrorsAndRollbackRestoresTheDocumentLoaded() throws Exception {
		// The sample is valid to start with.
		act("Validate");
		assertTrue(editor.getConsole().getText().contains("The document is valid"));
		Element type = element(doc, "//information/type");
		type.getFirstChild().setNodeValue("TANGO");
		// With the fixed type value broken, the console report names the node's location path.
		act("Validate");
		assertTrue(editor.getConsole().getText(), editor.getConsole().getText().contains("at /equipment-model/information/type"));
		act("Rollback");
		// Rollback announces a new Document, the last entry in changes. It is a different object
		// from the edited one, holds the loaded value FESA, and becomes the editor's document.
		Document restored = (Document) changes.get(changes.size() - 1);
		assertNotSame(doc, restored);
		assertEquals("FESA", UtilDOM.getNodeValue(restored.getElementsByTagName("type").item(0)));
		assertEquals(restored, editor.getDocument());
	}

	private NodeValueSetter nodeValueSetter(String xpath) throws Exception {
		NodeWrapper first = select(xpath);
		DomToTreeModelAdapter model = (DomToTreeModelAdapter) editor.getTree().getModel();
		// The setter needs the selected node's location and the path of its parent. Selecting rows
		// 0 and 1 of the setter's own tree picks the first two siblings as targets.
		NodeValueSetter setter = new NodeValueSetter(new JDialog(), UtilDOM.getNodeLocation(first.getNode()),
				new TreePath(model.getPathToRoot(first)).getParentPath(), model, first, schemaUri(),
				new ValidatingComponentBuilder(doc, config), config);
		components(setter, JTree.class).get(0).setSelectionRows(new int[] {0, 1});
		return setter;
	}

	/**
	 * Clicks every button labelled Set, then returns the text of the setter's message console.
	 */
	private static String set(NodeValueSetter setter) {
		for (JButton button : components(setter, JButton.class)) {
			if ("Set".equals(button.getText())) {
				button.doClick();
			}
		}
		return components(setter, MessageConsole.class).get(0).getText();
	}

	@Test
	public void nodeValueSetterSetsAnAttributeOnSelectedSiblings() throws Exception {
		NodeValueSetter setter = nodeValueSetter("//device-data/field");
		// Radio button 1 picks attribute mode. Combo entry 3 is the persistency attribute, as the
		// console message below confirms.
		components(setter, JRadioButton.class).get(1).doClick();
		JComboBox attributes = components(setter, JComboBox.class).get(0);
		attributes.setSelectedItem(attributes.getItemAt(3));
		JTextField value = components(setter, JTextField.class).get(0);
		value.setText("PERSISTENT");
		set(setter);
		// LOST is not a valid persistency, so the second Set changes neither field and reports the
		// failure.
		value.setText("LOST");
		String console = set(setter);
		assertEquals("PERSISTENT", element(doc, "//device-data/field[1]").getAttribute("persistency"));
		assertEquals("PERSISTENT", element(doc, "//device-data/field[2]").getAttribute("persistency"));
		assertTrue(console, console.contains("Could not set value for persistency"));
		// Pressing Set without choosing element or attribute mode only asks the user to pick one.
		String unchosen = set(nodeValueSetter("//server-action/description"));
		assertTrue(unchosen, unchosen.contains("Choose element value or attribute value"));
	}

	@Test
	public void theSelectionCriterionEditorShowsEachRuleAndTheOtherRulesNames() throws Exception {
		select("//selection-criterion");
		// The sample has three rules: one editor for each, plus one binary-operation editor.
		assertEquals(3, components(editor, SelectionRuleEditor.class).size());
		assertEquals(1, components(editor, BinaryOperationEditor.class).size());
		// The second combo of the binary editor references other rules. It lists second and third,
		// exactly two names, and never the rule being edited.
		ValidatingCombo ref = components(components(editor, BinaryOperationEditor.class).get(0), ValidatingCombo.class).get(1);
		assertEquals("second", ref.getItemAt(0));
		assertEquals("third", ref.getItemAt(1));
		assertEquals(2, ref.getItemCount());
	}
}
