/*
 * A Swing panel that edits one XML document against a schema, with an optional reference model,
 * all held as Spring resources that must be files. main or a host sets the document, schema and
 * model, then calls init, which builds the menus and toolbar, and then run. run turns the
 * resources into FileDocumentInfo keys and passes them to open, which loads the editor, fills in
 * the schema root and style, and fires an event. The menu actions call load, newDocument,
 * saveDocument and close, which all go through the same steps. The edited document is kept in
 * XMLDocumentStore under the current info: newDocument puts its in-memory document there, Save As
 * moves it to the new info, and close removes it.
 */
package cern.fesa.tools.gedit;

import cern.fesa.tools.FTException;
import cern.fesa.tools.common.FesaToolActionEvent;
import cern.fesa.tools.common.FesaToolAdapter;
import cern.fesa.tools.common.UtilSWING;
import cern.fesa.tools.common.core.DOMXMLEditor;
import cern.fesa.tools.common.core.validation.ElementFactory;
import cern.fesa.tools.common.core.validation.ElementLocation;
import cern.fesa.tools.common.core.validation.SchemaParser;
import cern.fesa.tools.common.core.validation.XMLDocumentStore;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.swing.AbstractAction;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import oracle.xml.parser.v2.XMLDocument;

import org.apache.log4j.Logger;
import org.springframework.core.io.FileSystemResource;
import org.springframework.core.io.Resource;
import org.w3c.dom.Document;

/**
 * gedit: the general editor of one XML document against its schema, optionally with a reference model
 * whose values new elements get. Its documents are files; it has no database.
 */
public class GeneralEditor extends FesaToolAdapter implements IGeneralEditor, IExtendedEditor {

	private static final Logger log = Logger.getLogger(GeneralEditor.class);

	/**
	 * The getFile calls need this to be a file on disk; newDocument and Save As point it at the
	 * file that will be written next.
	 */
	private Resource document;

	private Resource schema;

	/**
	 * A null model makes run and newDocument open with no model info, and makes Save reference
	 * Model As Default do nothing.
	 */
	private Resource model;

	/**
	 * Kept here so that a style set before the editor exists is still applied in open.
	 */
	private GEStyle style = GEStyle.GE_DEFAULT;

	private boolean documentValid;

	/**
	 * @param parent the window of the editor
	 */
	public GeneralEditor(JFrame parent) {
		super(parent);
	}

	/**
	 * Opens gedit in a window on a document.
	 * 
	 * @param args the document file, the schema file and, optionally, the reference model file
	 */
	public static void main(final String[] args) {
		// With fewer than two arguments the program exits with status 2; a third argument loads a
		// reference model and turns on the extended style.
		if (args.length < 2) {
			System.err.println("Usage: GeneralEditor DOCUMENT SCHEMA [MODEL]");
			System.exit(2);
		}
		// The Swing work runs on the event dispatch thread; the document and schema must be set
		// before run, since run reads both to build its keys.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				JFrame frame = new JFrame("gedit");
				GeneralEditor editor = new GeneralEditor(frame);
				editor.setDocument(new FileSystemResource(args[0]));
				editor.setSchema(new FileSystemResource(args[1]));
				if (args.length > 2) {
					editor.setModel(new FileSystemResource(args[2]));
					editor.setStyle(GEStyle.GE_EXTENDED);
				}
				editor.init();
				editor.run();
				frame.getContentPane().add(editor);
				frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
				frame.setSize(1000, 700);
				frame.setVisible(true);
			}
		});
	}

	private abstract class EditorAction extends AbstractAction {

		/**
		 * The tooltip is stored under SHORT_DESCRIPTION, the key Swing uses for tooltips.
		 */
		EditorAction(String name, String tooltip) {
			super(name);
			putValue(SHORT_DESCRIPTION, tooltip);
		}
	}

	/**
	 * New, Retrieve and Store (no database), Load, Load different reference Model, Save, Save As, Save
	 * reference Model As Default and Close.
	 */
	protected void initActions() {
		newAction = new EditorAction("New", "New document with the schema root") {
			public void actionPerformed(ActionEvent e) {
				newDocument();
			}
		};
		// gedit has no database, so Retrieve and Store are placeholders.
		restoreAction = new UtilSWING.DummyAction("Retrieve");
		storeAction = new UtilSWING.DummyAction("Store");
		importAction = new EditorAction("Load", "Load a document") {
			public void actionPerformed(ActionEvent e) {
				// Only the first chosen file is loaded; a null array means the dialog returned
				// nothing.
				File[] files = UtilSWING.showImportXmlDialog(GeneralEditor.this, null);
				if (files != null) {
					load(new FileSystemResource(files[0]));
				}
			}
		};
		importModelAction = new EditorAction("Load different reference Model", "Load another reference model") {
			public void actionPerformed(ActionEvent e) {
				File[] files = UtilSWING.showImportXmlDialog(GeneralEditor.this, null);
				if (files != null) {
					setModel(new FileSystemResource(files[0]));
					// The current document resource is held across close and set again, so run
					// reopens the same document paired with the new model.
					Resource current = document;
					close();
					setDocument(current);
					run();
				}
			}
		};
		importModelAction.setEnabled(false);
		exportAction = new EditorAction("Save", "Save the document to its file") {
			public void actionPerformed(ActionEvent e) {
				if (UtilSWING.validateExport(getXmlEditor().getDocument(), getSchemaUri(), false, GeneralEditor.this, config)) {
					saveDocument();
				}
			}
		};
		exportAsAction = new EditorAction("Save As", "Save the document to another file") {
			public void actionPerformed(ActionEvent e) {
				if (UtilSWING.validateExport(getXmlEditor().getDocument(), getSchemaUri(), true, GeneralEditor.this, config)) {
					File file = UtilSWING.showExportXmlDialog(true, GeneralEditor.this, getFile(document));
					if (file != null) {
						// The store entry moves from the old info to one for the new path before
						// the resource changes, so the edited document stays kept under the info
						// that names its new file.
						XMLDocumentStore.removeDocument(currentDocInfo);
						currentDocInfo = new FileDocumentInfo(file.getPath(), getSchemaUri());
						XMLDocumentStore.replaceDocument(currentDocInfo, getXmlEditor().getDocument());
						setDocument(new FileSystemResource(file));
						saveDocument();
					}
				}
			}
		};
		saveAsDefaultModelAction = new EditorAction("Save reference Model As Default", "Save the document as the reference model") {
			public void actionPerformed(ActionEvent e) {
				// This overwrites the model file with the document being edited.
				if (model != null) {
					write(getXmlEditor().getDocument(), getFile(model));
				}
			}
		};
		closeAction = new Close("Close");
	}

	/**
	 * Builds the menus and the toolbar.
	 */
	public void init() {
		getMenuBar(true);
		// Without a parent frame the menu bar is built but not attached to any window.
		if (parentFrame != null) {
			parentFrame.setJMenuBar(getJMenuBar());
		}
		add(getToolbar(true), BorderLayout.NORTH);
		addFesaToolActionListener(this);
		// The editor has just registered itself as a listener, so this ACTION_CLOSED event, fired
		// before any document is open, also reaches the editor itself.
		fireFesaToolActionEvent(new FesaToolActionEvent(this, FesaToolActionEvent.ACTION_CLOSED));
	}

	/**
	 * Loads the document and its reference model.
	 */
	public void run() {
		try {
			// Both keys carry the same schema URI; an FTException is logged here and not rethrown.
			FileDocumentInfo docInfo = new FileDocumentInfo(getFile(document).getPath(), getSchemaUri());
			FileDocumentInfo modInfo = model == null ? null : new FileDocumentInfo(getFile(model).getPath(), getSchemaUri());
			open(docInfo, modInfo, FesaToolActionEvent.ACTION_LOADED);
		} catch (FTException e) {
			log.error("Could not load " + document, e);
		}
	}

	private void open(FileDocumentInfo docInfo, FileDocumentInfo modInfo, short action) throws FTException {
		init(docInfo, modInfo);
		// If no root is set, it is taken from the loaded document's top element; for example, a
		// top element named device gives the root device.
		if (getSchemaRoot() == null) {
			setSchemaRoot(xmlEditor.getDocument().getDocumentElement().getNodeName());
		}
		xmlEditor.setGeStyle(style);
		initEditorMenus();
		fireFesaToolActionEvent(new FesaToolActionEvent(this, action));
	}

	private void load(Resource file) {
		try {
			// The file is fetched through the store, so a kept document is used instead of the
			// file on disk. It is checked before close, so a rejected file leaves the open
			// document as it was.
			XMLDocument doc = XMLDocumentStore.getDocument(new FileDocumentInfo(getFile(file).getPath(), getSchemaUri()));
			if (UtilSWING.validateImport(doc, getSchemaUri(), this, config)) {
				close();
				setDocument(file);
				run();
			}
		} catch (FTException e) {
			log.error("Could not load " + file, e);
		}
	}

	private void newDocument() {
		try {
			XMLDocument doc = new XMLDocument();
			SchemaParser parser = SchemaParser.getInstance(getSchemaUri(), config);
			doc.appendChild(new ElementFactory(doc, parser).createElement(new ElementLocation("/", getSchemaRoot()), true, config));
			// The new file sits next to the current document; for example, root device beside
			// /data/a.xml gives /data/new-device.xml. Nothing is written until a save, and the
			// in-memory document is kept in the store under that file's info.
			File file = new File(getFile(document).getParentFile(), "new-" + getSchemaRoot() + ".xml");
			setDocument(new FileSystemResource(file));
			FileDocumentInfo docInfo = new FileDocumentInfo(file.getPath(), getSchemaUri());
			XMLDocumentStore.replaceDocument(docInfo, doc);
			open(docInfo, model == null ? null : new FileDocumentInfo(getFile(model).getPath(), getSchemaUri()), FesaToolActionEvent.ACTION_NEW);
		} catch (FTException e) {
			log.error("Could not make a new document", e);
		}
	}

	/**
	 * Drops the document and its editor.
	 */
	public void close() {
		// The store is a HashMap, so a null currentDocInfo (nothing opened yet) is allowed here.
		XMLDocumentStore.removeDocument(currentDocInfo);
		if (xmlEditor != null) {
			remove(xmlEditor);
			invalidateEditorMenu();
		}
		fireFesaToolActionEvent(new FesaToolActionEvent(this, FesaToolActionEvent.ACTION_CLOSED));
		revalidate();
		repaint();
	}

	/**
	 * Writes the document back to its file.
	 */
	public void saveDocument() {
		// The store-needed flag is cleared and ACTION_SAVED fired only when the write succeeded.
		if (write(xmlEditor.getDocument(), getFile(document))) {
			setStoreNeeded(false);
			fireFesaToolActionEvent(new FesaToolActionEvent(this, FesaToolActionEvent.ACTION_SAVED));
		}
	}

	private boolean write(Document doc, File file) {
		// The document is cast to XMLDocument for its print method; an IOException is logged and
		// reported as false.
		try (OutputStream out = new FileOutputStream(file)) {
			((XMLDocument) doc).print(out);
			return true;
		} catch (IOException e) {
			log.error("Could not write " + file, e);
			return false;
		}
	}

	/**
	 * A resource that is not on the file system becomes an unchecked IllegalArgumentException.
	 */
	private static File getFile(Resource resource) {
		try {
			return resource.getFile();
		} catch (IOException e) {
			throw new IllegalArgumentException(resource + " is not a file", e);
		}
	}

	private String getSchemaUri() {
		try {
			// This URL string is the schema URI passed to document infos, SchemaParser and the
			// import and export checks.
			return schema.getURL().toString();
		} catch (IOException e) {
			throw new IllegalArgumentException(schema + " has no URL", e);
		}
	}

	/**
	 * @return whether the document is valid against its schema and constraints
	 */
	public boolean validateDocument() {
		// The result is cached in documentValid, which setDocumentValid can also set directly.
		setDocumentValid(xmlEditor.isValidDocument());
		return documentValid;
	}

	public void setDocumentValid(boolean validDoc) {
		documentValid = validDoc;
	}

	public void setTitle(String title) {
		if (parentFrame != null) {
			parentFrame.setTitle(title);
		}
	}

	public void setImage(Image icon) {
		if (parentFrame != null) {
			parentFrame.setIconImage(icon);
		}
	}

	public void setStyle(GEStyle style) {
		this.style = style;
		// An editor that is already open is restyled at once; otherwise open applies the style
		// later.
		if (xmlEditor != null) {
			xmlEditor.setGeStyle(style);
		}
	}

	public Resource getCurrentConfig() {
		return document;
	}

	public void setCurrentConfig(Resource configFile) {
		setDocument(configFile);
	}

	public Resource getDocument() {
		return document;
	}

	public void setDocument(Resource document) {
		this.document = document;
	}

	public Resource getSchema() {
		return schema;
	}

	public void setSchema(Resource schema) {
		this.schema = schema;
	}

	public Resource getModel() {
		return model;
	}

	public void setModel(Resource model) {
		this.model = model;
	}

	public Logger getLog() {
		return log;
	}

	public void setValidateUserAction(IUserAction validateUserAction) {
		this.validateUserAction = validateUserAction;
		if (xmlEditor != null) {
			xmlEditor.setValidateUserAction(validateUserAction);
		}
	}

	public void setFileLoadedUserAction(IUserCallback fileLoadedUserAction) {
		this.fileLoadedUserAction = fileLoadedUserAction;
	}

	public Component getInstanse() {
		return this;
	}

	public DOMXMLEditor getXmlEditor() {
		return xmlEditor;
	}

	public boolean isUnlocked() {
		return config.isUnlocked();
	}

	public void setUnlocked(boolean unlocked) {
		config.setUnlocked(unlocked);
	}

	/**
	 * @return 3: gedit edits files
	 */
	public int getType() {
		return 3;
	}
}
