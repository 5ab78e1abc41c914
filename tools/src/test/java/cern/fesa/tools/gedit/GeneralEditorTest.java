/*
 * Drives GeneralEditor from configuration through init and run: opening, editing, saving, closing,
 * New, validation, and the extended style. openEditor copies equipment.xml into a temporary
 * folder, so saves never touch the fixture. It also sets the schema and records the file-loaded
 * user action. Tests that need another schema, model, style or user action set it before calling
 * open. Afterwards they reach the inner DOMXMLEditor through getXmlEditor, and file commands
 * through menu items.
 */
package cern.fesa.tools.gedit;

import static cern.fesa.tools.Fixtures.components;
import static cern.fesa.tools.Fixtures.file;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cern.fesa.tools.common.UtilDOM;
import cern.fesa.tools.common.core.DOMXMLEditor;
import cern.fesa.tools.common.core.DomToTreeModelAdapter;
import cern.fesa.tools.common.core.NodeWrapper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.tree.TreePath;

import oracle.xml.parser.v2.DOMParser;

import org.apache.xpath.XPathAPI;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.core.io.FileSystemResource;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class GeneralEditorTest {

	@Rule
	public TemporaryFolder temporary = new TemporaryFolder();

	/**
	 * Records each user action the editor fires: loaded when a file opens, validated when
	 * validation runs it.
	 */
	private final List<String> userActions = new ArrayList<String>();

	private File document;

	private GeneralEditor editor;

	@Before
	public void openEditor() throws Exception {
		// The saved file is compared later, so the test works on its own copy.
		document = temporary.newFile("equipment.xml");
		Files.copy(file("equipment.xml").toPath(), document.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		editor = new GeneralEditor(new JFrame("gedit"));
		editor.setDocument(new FileSystemResource(document));
		editor.setSchema(new FileSystemResource(file("equipment-model.xsd")));
		editor.setFileLoadedUserAction(() -> userActions.add("loaded"));
	}

	/**
	 * init has to run before run, and both have to run before getXmlEditor returns an editor.
	 */
	private void open() {
		editor.init();
		editor.run();
	}

	private static Node select(DOMXMLEditor xmlEditor, String xpath) throws Exception {
		// Resolves the XPath on the editor's current document, not the file, then selects the node
		// so that actions apply to it.
		Node node = XPathAPI.selectSingleNode(xmlEditor.getDocument(), xpath);
		DomToTreeModelAdapter model = (DomToTreeModelAdapter) xmlEditor.getTree().getModel();
		xmlEditor.getTree().setSelectionPath(new TreePath(model.getPathToRoot(new NodeWrapper(node, model))));
		return node;
	}

	private static Document read(File file) throws Exception {
		// Parses the file from disk, showing what was actually saved rather than the in-memory
		// DOM.
		DOMParser parser = new DOMParser();
		parser.parse(file.toURI().toURL());
		return parser.getDocument();
	}

	private JMenuItem fileItem(String name) {
		// File menu entries are looked up by their labels, such as New, Load and Close.
		return (JMenuItem) editor.getFileMenuItems().get(name);
	}

	@Test
	public void opensTheDocumentWithItsTreeMenusAndToolbar() {
		open();
		assertEquals("equipment-model", editor.getXmlEditor().getTree().getModel().getRoot().toString());
		JMenu edit = editor.getJMenuBar().getMenu(1);
		List<String> items = new ArrayList<String>();
		for (int i = 0; i < edit.getItemCount(); i++) {
			items.add(edit.getItem(i).getText());
		}
		assertEquals("File", editor.getJMenuBar().getMenu(0).getText());
		// The edit menu lists the editor's actions, plus Unlock model.
		assertEquals("[Rollback, Clone, Delete, Up, Down, Validate, Unlock model]", items.toString());
		// The inner editor's toolbar is part of the overall toolbar.
		assertTrue(components(editor.getToolbar(false), javax.swing.JToolBar.class).contains(editor.getXmlEditor().getToolBar()));
		// Opening fires the loaded action exactly once.
		assertEquals("[loaded]", userActions.toString());
	}

	@Test
	public void aSchemaThatCannotBeReadOpensNoEditor() {
		// The schema file does not exist, so open leaves no inner editor.
		editor.setSchema(new FileSystemResource(new File(temporary.getRoot(), "missing.xsd")));
		open();
		assertNull(editor.getXmlEditor());
	}

	@Test
	public void anEditNeedsAStoreAndIsSavedToTheFile() throws Exception {
		open();
		assertFalse(editor.isStoreNeeded());
		select(editor.getXmlEditor(), "//device-data/field");
		editor.getXmlEditor().getActionMap().get("Clone").actionPerformed(null);
		// The sample has two fields. Cloning one marks the document as needing a store, and saving
		// clears the flag and writes three fields to the file.
		assertTrue(editor.isStoreNeeded());
		editor.saveDocument();
		assertFalse(editor.isStoreNeeded());
		assertEquals(3, read(document).getElementsByTagName("field").getLength());
	}

	@Test
	public void aDocumentOpenedAgainAfterCloseIsItsFile() throws Exception {
		open();
		select(editor.getXmlEditor(), "//device-data/field");
		editor.getXmlEditor().getActionMap().get("Clone").actionPerformed(null);
		editor.saveDocument();
		// Rollback after the save, then Close and run again: the reopened editor shows the three
		// fields from the file.
		editor.getXmlEditor().getActionMap().get("Rollback").actionPerformed(null);
		fileItem("Close").doClick();
		editor.run();
		assertEquals(3, editor.getXmlEditor().getDocument().getElementsByTagName("field").getLength());
	}

	@Test
	public void newMakesTheSchemaRootAndCloseDropsTheDocument() throws Exception {
		open();
		fileItem("Close").doClick();
		// Close drops the inner editor and enables both New and Load.
		assertNull(editor.getXmlEditor());
		assertTrue(fileItem("New").isEnabled());
		assertTrue(fileItem("Load").isEnabled());
		// New builds a root from the schema, with the fixed schema-version 1.0, the fixed type
		// FESA, and one data element. New is disabled afterwards.
		fileItem("New").doClick();
		Element root = editor.getXmlEditor().getDocument().getDocumentElement();
		assertEquals("equipment-model", root.getNodeName());
		assertEquals("1.0", root.getAttribute("schema-version"));
		assertEquals("FESA", UtilDOM.getNodeValue(XPathAPI.selectSingleNode(root, "information/type")));
		assertEquals(1, root.getElementsByTagName("data").getLength());
		assertFalse(fileItem("New").isEnabled());
	}

	@Test
	public void validationAndItsUserAction() throws Exception {
		// The validate action is recorded as validated, after the loaded entry from opening.
		editor.setValidateUserAction(() -> userActions.add("validated"));
		open();
		// validateDocument returns the verdict: true for the sample, false once the fixed type
		// holds TANGO.
		assertTrue(editor.validateDocument());
		XPathAPI.selectSingleNode(editor.getXmlEditor().getDocument(), "//information/type/text()").setNodeValue("TANGO");
		assertFalse(editor.validateDocument());
		editor.getXmlEditor().getActionMap().get("Validate").actionPerformed(null);
		// After two direct validateDocument calls and one Validate action, validated appears only
		// once.
		assertEquals("[loaded, validated]", userActions.toString());
	}

	@Test
	public void anExtendedEditorGivesNewElementsTheReferenceModelsValues() throws Exception {
		File model = temporary.newFile("model.xml");
		// The reference model holds one device field, named template with NONE values, which the
		// extended style uses for new elements.
		Files.write(model.toPath(), ("<equipment-model schema-version='1.0'><data><device-data><field name='template'"
				+ " multiplexing-criterion='NONE' persistency='NONE'/></device-data></data></equipment-model>").getBytes("UTF-8"));
		editor.setModel(new FileSystemResource(model));
		editor.setStyle(GEStyle.GE_EXTENDED);
		open();
		// The extended style enables loading a different reference model.
		assertTrue(fileItem("Load different reference Model").isEnabled());
		DOMXMLEditor xmlEditor = editor.getXmlEditor();
		Node deviceData = select(xmlEditor, "//device-data");
		DomToTreeModelAdapter treeModel = (DomToTreeModelAdapter) xmlEditor.getTree().getModel();
		((JMenu) xmlEditor.createPopupMenu(new NodeWrapper(deviceData, treeModel), null).getComponent(0)).getItem(0).doClick();
		// The added element is field[3], after the sample's two fields, and it carries the
		// template's name and multiplexing criterion.
		Element added = (Element) XPathAPI.selectSingleNode(deviceData, "field[3]");
		assertEquals("template", added.getAttribute("name"));
		assertEquals("NONE", added.getAttribute("multiplexing-criterion"));
	}
}
