/*
 * Base Swing panel for document editors: it owns the file actions, the menu items and toolbar
 * built from them, and a DOMXMLEditor placed in its centre once init is called. A subclass fills
 * the action fields in initActions, which the constructor runs before wrapping those actions into
 * menu items. The subclass then loads a document through init and fires FesaToolActionEvents; once
 * setToolbar has registered this panel as a listener, actionPerformed passes each code to
 * setActions, which enables or disables actions and attaches the editor toolbar. Edits reported by
 * the editor through documentChanged set the storeNeeded flag, which setStoreNeeded announces as a
 * property change, and the shared config object holds the editor settings that the accessors at
 * the end read and write.
 */
package cern.fesa.tools.common;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTInternalException;
import cern.fesa.tools.common.core.DOMXMLEditor;
import cern.fesa.tools.common.core.validation.XMLDocumentInfo;
import cern.fesa.tools.common.core.validation.XMLDocumentStore;
import cern.fesa.tools.gedit.GEStyle;
import cern.fesa.tools.gedit.IUserAction;
import cern.fesa.tools.gedit.IUserCallback;

import java.awt.BorderLayout;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * The purpose of this class is to design a new unique toolkit gui elements.
 */
public abstract class FesaToolAdapter extends JPanel implements FesaTool,
		DOMXMLEditor.DocumentChangeListener, FesaToolActionListener, PropertyChangeListener {

	/**
	 * Passed to every DOMXMLEditor that init creates; the setters near the end write straight into
	 * this object, so settings should be in place before init runs.
	 */
	protected Config config = new Config();

	/**
	 * User action handed to the editor as its validate action.
	 */
	protected IUserAction validateUserAction = null;

	/**
	 * this action will be executed automatically after loading a file
	 */
	protected IUserCallback fileLoadedUserAction = null;

	/**
	 * Property name fired by setStoreNeeded; the constructor registers this panel as a listener
	 * for it on itself.
	 */
	public final static String STORE_NEEDED_PROPERTY = "storeNeeded";

	public final static int YES_NO_OPTION = JOptionPane.YES_NO_OPTION;
	public final static int YES_NO_CANCEL_OPTION = JOptionPane.YES_NO_CANCEL_OPTION;

	public static final int STANDALONE = 0;
	public static final int INTEGRATED = 1;

	/**
	 * Mutable statics shared by all instances; APPLICATION_MODE is read once per instance in
	 * initFileMenuItems, so it must be set before an adapter is constructed to affect its Exit
	 * item.
	 */
	public static int STORE_MODE = INTEGRATED;
	public static int APPLICATION_MODE = STANDALONE;
	private static final Logger log = Logger.getLogger(FesaToolAdapter.class);

	/**
	 * Filled by initToolBar with the file actions, and later given the editor's own toolbar by
	 * setActions for the new, loaded and code-18 cases.
	 */
	protected JToolBar fileToolBar = new JToolBar();
	protected JMenuBar menuBar = new JMenuBar();

	protected DOMXMLEditor xmlEditor;

	/**
	 * Listeners are called in registration order by fireFesaToolActionEvent; the list keeps
	 * duplicates, so a listener added twice is notified twice.
	 */
	private List listeners = new ArrayList();

	private String title;

	// file menu actions
	protected AbstractAction newAction;

	protected AbstractAction restoreAction;

	protected AbstractAction storeAction;

	protected AbstractAction importAction;

	protected AbstractAction importModelAction;

	protected AbstractAction importMetaModelAction;

	protected AbstractAction exportAction;

	protected AbstractAction exportAsAction;

	protected AbstractAction saveAsDefaultModelAction;

	protected AbstractAction saveAsDefaultMetaModelAction;
	protected AbstractAction closeAction;
	protected AbstractAction exitAction;
	protected XMLDocumentInfo currentDocInfo; // current document info)
	protected XMLDocumentInfo currentModInfo; // current model document info)
	/**
	 * True once the editor reports an edit through documentChanged; init and most setActions cases
	 * reset it to false through setStoreNeeded.
	 */
	private boolean storeNeeded = false;
	protected JFrame parentFrame;
	JInternalFrame parentIntFrame;
	/**
	 * Captured from the parent frame's title at construction; both setTitle methods reset title
	 * back to this value.
	 */
	private String initialTitle;

	/**
	 * Combined editor Menu
	 */
	private JMenu[] editorMenus;

	// menu items for file menu
	protected final Map fileItems = new HashMap();

	/**
	 * With applyDefault true this appends the default file buttons and, if an editor exists, its
	 * toolbar on every call; with false the toolbar is returned unchanged.
	 */
	public JToolBar getToolbar(boolean applyDefault) {
		if (applyDefault) {
			initToolBar();
			if (xmlEditor != null) {
				fileToolBar.add(xmlEditor.getToolBar());
			}
		}
		return fileToolBar;
	}

	/**
	 * replacing the toolbar of this class with a new one, this is done by the
	 * "getToolBar(boolean applyDefault)" method.
	 * 
	 * @param jt
	 */
	public void setToolbar(JToolBar jt) {
		fileToolBar = jt;
		// Removing and re-adding the editor toolbar leaves it as the last component of the new
		// toolbar and present only once.
		if ((xmlEditor != null) && (xmlEditor.getToolBar() != null)) {
			jt.remove(xmlEditor.getToolBar());
			jt.add(xmlEditor.getToolBar());
		}
		// adding toolbar into this panel
		add(fileToolBar, BorderLayout.NORTH);
		// adding action listener for the new jtool bar
		addFesaToolActionListener(this);

	}

	/**
	 * With applyDefault true, initMainMenus adds the main menus, but only when a parent frame is
	 * set.
	 */
	public JMenuBar getMenuBar(boolean applyDefault) {
		if (applyDefault) {
			initMainMenus();
		}
		return menuBar;
	}

	/**
	 * replacing the MenuBar of this class with a new one, this is done by the
	 * "getMenuBar(boolean applyDefault)" method.
	 * 
	 * @param mb
	 */
	public void setMenuBar(JMenuBar mb) {
		menuBar = mb;
		// Needs the JFrame constructor: with the JInternalFrame constructor parentFrame is null
		// and this call throws a NullPointerException.
		parentFrame.setJMenuBar(menuBar);
	}

	public FesaToolAdapter() {
		super();

		setLayout(new BorderLayout());
		// initActions runs from this superclass constructor, before any subclass field
		// initialisers, and must assign the action fields first because initFileMenuItems binds
		// menu items to whatever those fields hold at this moment.
		initActions();
		initFileMenuItems();
		addPropertyChangeListener(STORE_NEEDED_PROPERTY, this);
	}

	/**
	 * Unlike the internal-frame variant, this does not build or attach menus; the caller does that
	 * through getMenuBar and setMenuBar.
	 */
	public FesaToolAdapter(JFrame parent) {
		this();

		parentFrame = parent;

		initialTitle = parent.getTitle();
		title = initialTitle;

	}

	public FesaToolAdapter(JInternalFrame parent) {
		this();

		parentIntFrame = parent;

		initialTitle = parent.getTitle();
		title = initialTitle;

		// The menu bar is attached hidden; parentIntFrame is assigned before initMainMenus so that
		// method actually adds the main menus.
		menuBar.setVisible(false);
		parent.setJMenuBar(menuBar);
		initMainMenus();
	}

	/**
	 * @see cern.fesa.tools.common.FesaTool#addFesaToolActionListener(cern.fesa.tools.common.FesaToolActionListener)
	 */
	public void addFesaToolActionListener(FesaToolActionListener list) {
		listeners.add(list);
	}

	/**
	 * @see cern.fesa.tools.common.FesaTool#removeFesaToolActionListener(cern.fesa.tools.common.FesaToolActionListener)
	 */
	public void removeFesaToolActionListener(FesaToolActionListener list) {
		listeners.remove(list);
	}

	/**
	 * @see cern.fesa.tools.common.core.DOMXMLEditor.DocumentChangeListener#documentChanged(short)
	 */
	public void documentChanged(short changeDescription) {
		// The change code is only logged; any edit marks the document as needing a store and
		// enables Store and Save.
		if (log.isDebugEnabled()) {
			log.debug("documentChanged(" + changeDescription + ")");
		}
		setStoreNeeded(true);
		storeAction.setEnabled(true);
		exportAction.setEnabled(true);
	}

	/**
	 * @see cern.fesa.tools.common.core.DOMXMLEditor.DocumentChangeListener#newDocument(org.w3c.dom.Document)
	 */
	public void newDocument(Document doc) {
		// Keeps the document store in step when the editor swaps in a whole new DOM for the
		// current document info.
		XMLDocumentStore.replaceDocument(currentDocInfo, doc);
		exportAction.setEnabled(true);
	}

	/**
	 * @see java.beans.PropertyChangeListener#propertyChange(java.beans.PropertyChangeEvent)
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		if (log.isDebugEnabled()) {
			log
					.debug("propertyChange(PropertyChangeEvent evt): propertyName="
							+ evt.getPropertyName());
		}
	}

	/**
	 * @see cern.fesa.tools.common.FesaToolActionListener#actionPerformed(cern.fesa.tools.common.FesaToolActionEvent)
	 */
	public void actionPerformed(FesaToolActionEvent event) {
		short action = event.getAction();
		// setActions runs before the fields are cleared so the ACTION_CLOSED case can still hide
		// the current editor's toolbar.
		setActions(action);
		// a closed document drops the current document and editor
		if (action == FesaToolActionEvent.ACTION_CLOSED) {
			currentDocInfo = null;
			xmlEditor = null;
		}
	}

	/**
	 * @see cern.fesa.tools.common.FesaTool#getTitle()
	 */
	public String getTitle() {
		return title;
	}

	/**
	 * @see cern.fesa.tools.common.FesaTool#fireFesaToolActionEvent(cern.fesa.tools.common.FesaToolActionEvent)
	 */
	public void fireFesaToolActionEvent(FesaToolActionEvent ae) {
		// Delivery is synchronous on the caller's thread; this panel is among the listeners once
		// setToolbar has run, so its own actionPerformed is invoked here.
		for (Iterator iter = listeners.iterator(); iter.hasNext();) {
			FesaToolActionListener element = (FesaToolActionListener) iter
					.next();
			element.actionPerformed(ae);
		}
	}

	/**
	 * Method getFileMenuItems.
	 * 
	 * @return Map
	 */
	public Map getFileMenuItems() {
		return fileItems;
	}

	/**
	 * Shortcuts are assigned by position: N New, W Close, O Retrieve, S Store, I Load, E Save, R
	 * Save As, D Save reference model as default, each combined with the platform menu shortcut
	 * key.
	 */
	protected void initFileMenuItems() {
		final char[] fileShortcuts = new char[] { 'N', 'W', 'O', 'S', 'I', 'E',
				'R', 'D', 'M' };

		JMenuItem newItem = new JMenuItem(newAction);
		JMenuItem restoreItem = new JMenuItem(restoreAction);
		JMenuItem storeItem = new JMenuItem(storeAction);
		JMenuItem importItem = new JMenuItem(importAction);
		JMenuItem importModelItem = new JMenuItem(importModelAction);
		JMenuItem exportItem = new JMenuItem(exportAction);
		JMenuItem exportAsItem = new JMenuItem(exportAsAction);
		JMenuItem saveAsDefaultModelItem = new JMenuItem(
				saveAsDefaultModelAction);
		JMenuItem closeItem = new JMenuItem(closeAction);
		// The Exit action is always created here, so any value initActions put in exitAction is
		// replaced.
		exitAction = new Exit("Exit");

		if (APPLICATION_MODE == INTEGRATED) {
			exitAction.setEnabled(false);
		}
		JMenuItem exitItem = new JMenuItem(exitAction);

		// set accelerators
		newItem
				.setAccelerator(KeyStroke.getKeyStroke(fileShortcuts[0],
						Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
						false));
		closeItem
				.setAccelerator(KeyStroke.getKeyStroke(fileShortcuts[1],
						Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
						false));
		restoreItem
				.setAccelerator(KeyStroke.getKeyStroke(fileShortcuts[2],
						Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
						false));
		storeItem
				.setAccelerator(KeyStroke.getKeyStroke(fileShortcuts[3],
						Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
						false));
		importItem
				.setAccelerator(KeyStroke.getKeyStroke(fileShortcuts[4],
						Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
						false));
		exportItem
				.setAccelerator(KeyStroke.getKeyStroke(fileShortcuts[5],
						Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
						false));
		exportAsItem
				.setAccelerator(KeyStroke.getKeyStroke(fileShortcuts[6],
						Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
						false));
		saveAsDefaultModelItem
				.setAccelerator(KeyStroke.getKeyStroke(fileShortcuts[7],
						Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(),
						false));

		// These keys are lookup names, not labels; getMainMenus fetches items by these exact
		// strings, so renaming one here requires the same change there.
		fileItems.put("New", newItem);
		fileItems.put("Close", closeItem);
		fileItems.put("Retrieve", restoreItem);
		fileItems.put("Store", storeItem);
		fileItems.put("Load", importItem);
		fileItems.put("Load different reference Model", importModelItem);
		fileItems.put("Save", exportItem);
		fileItems.put("Save As", exportAsItem);
		fileItems.put("Save reference Model As Default",
				saveAsDefaultModelItem);
		fileItems.put("Exit", exitItem);

	}

	/**
	 * Derived classes has to add all elements they want to get added to the
	 * file menu. This UI provides basic elements for creating new file, save it
	 * under a different type and exit
	 * 
	 * @return JMenu[] including MainMenu, currently file/import/export
	 */
	protected JMenu[] getMainMenus() {
		String menuTitle;

		// Chooses the menu title from getType: 0 gives "Design", 1 "Instance", 2 "Configuration",
		// and any other value, for example 5, gives "File".
		switch (getType()) {
		case 0:
			menuTitle = "Design";
			break;
		case 1:
			menuTitle = "Instance";
			break;
		case 2:
			menuTitle = "Configuration";
			break;
		default:
			menuTitle = "File";
			break;
		}

		JMenu fileMenu = new JMenu(menuTitle);
		// The "Save reference Model As Default" item is stored in fileItems but not placed in this
		// menu; subclasses can add it from getFileMenuItems.
		fileMenu.add((JMenuItem) fileItems.get("New"));
		fileMenu.addSeparator();
		fileMenu.add((JMenuItem) fileItems.get("Close"));
		fileMenu.addSeparator();
		fileMenu.add((JMenuItem) fileItems.get("Retrieve"));
		fileMenu.add((JMenuItem) fileItems.get("Store"));
		fileMenu.addSeparator();
		fileMenu.add((JMenuItem) fileItems.get("Load"));
		fileMenu.add((JMenuItem) fileItems.get("Load different reference Model"));
		fileMenu.add((JMenuItem) fileItems.get("Save"));
		fileMenu.add((JMenuItem) fileItems.get("Save As"));
		fileMenu.addSeparator();
		fileMenu.add((JMenuItem) fileItems.get("Exit"));

		JMenu[] mainMenus = new JMenu[1];

		mainMenus[0] = fileMenu;

		return mainMenus;
	}

	/**
	 * Returns the menu items of the editor menu (Edit)
	 * 
	 * @return JMenuItem[]
	 */
	protected JMenuItem[] getEditorMenuItems() {
		List editItems = new ArrayList();

		// Requires init to have created xmlEditor; actions are looked up by name in the editor's
		// ActionMap.
		ActionMap editorActions = xmlEditor.getActionMap();
		// One shortcut per item in list order: Rollback Z, Clone K, Delete Q, Up U, Down D,
		// Validate T, Unlock model C; adding an item without adding a character here makes
		// editShortcuts[i++] go out of bounds.
		final char[] editShortcuts = new char[] { 'Z', 'K', 'Q', 'U', 'D', 'T',
				'C' };

		JMenuItem undoItem = new JMenuItem(editorActions
				.get("Rollback"));
		JMenuItem insertItem = new JMenuItem(editorActions
				.get("Clone"));
		JMenuItem removeItem = new JMenuItem(editorActions
				.get("Delete"));
		JMenuItem upItem = new JMenuItem(editorActions.get("Up"));
		JMenuItem downItem = new JMenuItem(editorActions.get("Down"));
		JMenuItem validateItem = new JMenuItem(editorActions
				.get("Validate"));
		JMenuItem unlockModel = new JMenuItem(editorActions
				.get("Unlock model"));

		editItems.add(undoItem);
		editItems.add(insertItem);
		editItems.add(removeItem);
		editItems.add(upItem);
		editItems.add(downItem);
		editItems.add(validateItem);
		editItems.add(unlockModel);
		// add menu items to vector for getting easy accelerators

		int i = 0;
		for (Iterator iter = editItems.iterator(); iter.hasNext();) {
			JMenuItem element = (JMenuItem) iter.next();
			element.setAccelerator(KeyStroke.getKeyStroke(editShortcuts[i++],
					Toolkit.getDefaultToolkit().getMenuShortcutKeyMask(), false));
			element.setEnabled(true);
		}

		return (JMenuItem[]) editItems
				.toArray(new JMenuItem[editItems.size()]);
	}

	/**
	 * Returns the editor menus
	 * 
	 * @return JMenu[]
	 */
	public JMenu[] getEditorMenus() {
		// Returns null when no editor is loaded; otherwise builds a fresh Edit menu and remembers
		// it in editorMenus so invalidateEditorMenu can later remove exactly these menus.
		if (xmlEditor == null) {
			return null;
		}
		List menus = new ArrayList();
		JMenuItem[] editItems = getEditorMenuItems();
		JMenu editMenu = new JMenu("Edit");

		for (int i = 0; i < editItems.length; i++) {
			JMenuItem element = editItems[i];
			editMenu.add(element);
		}

		menus.add(editMenu);
		// Each call replaces the remembered menus, so invalidateEditorMenu should run before
		// rebuilding or the previous Edit menu stays in the bar unreachable for removal.
		editorMenus = (JMenu[]) menus.toArray(new JMenu[menus.size()]);

		return editorMenus;
	}

	/**
	 * This method is called whenever an action is performed or every time a
	 * document is opened and depending the action that was done, this method
	 * can be overridden in the derived class.
	 * 
	 * @param actionCode
	 */
	protected void setActions(short actionCode) {
		// Codes not listed below leave every action as it is.
		switch (actionCode) {
		case FesaToolActionEvent.ACTION_NEW:
			// New document: only Store, Save, Save As and Close are enabled; xmlEditor is used
			// without a null check, so init must have run before this event is fired.
			newAction.setEnabled(false);
			restoreAction.setEnabled(false);
			storeAction.setEnabled(true);
			importAction.setEnabled(false);
			exportAction.setEnabled(true);
			exportAsAction.setEnabled(true);
			closeAction.setEnabled(true);
			setStoreNeeded(false);
			fileToolBar.add(xmlEditor.getToolBar());
			fileToolBar.validate();
			fileToolBar.repaint();
			xmlEditor.setValidateUserAction(validateUserAction);
			break;
		case FesaToolActionEvent.ACTION_CLOSED:
			newAction.setEnabled(true);
			restoreAction.setEnabled(true);
			importAction.setEnabled(true);
			storeAction.setEnabled(false);
			exportAction.setEnabled(false);
			exportAsAction.setEnabled(false);
			closeAction.setEnabled(false);
			// The editor toolbar is hidden rather than removed, because actionPerformed clears
			// xmlEditor right after this call.
			if (xmlEditor != null) {
				xmlEditor.getToolBar().setVisible(false);
			}
			fileToolBar.validate();
			fileToolBar.repaint();
			setStoreNeeded(false);
			break;
		case FesaToolActionEvent.ACTION_LOADED:
			importAction.setEnabled(false);
			newAction.setEnabled(false);
			restoreAction.setEnabled(false);
			storeAction.setEnabled(true);
			exportAction.setEnabled(true);
			exportAsAction.setEnabled(true);
			closeAction.setEnabled(true);
			if (xmlEditor != null) {
				// The model import action is enabled only for the GE_EXTENDED editor style and is
				// not disabled again here.
				if (xmlEditor.getGeStyle() == GEStyle.GE_EXTENDED) {
					importModelAction.setEnabled(true);
				}
				fileToolBar.add(xmlEditor.getToolBar());
			}
			fileToolBar.validate();
			fileToolBar.repaint();
			setStoreNeeded(false);
			if (xmlEditor != null) {
				xmlEditor.setValidateUserAction(validateUserAction);
			}
			// The user callback runs last, after actions, toolbar and the validate action are in
			// place.
			if (fileLoadedUserAction != null) {
				fileLoadedUserAction.doAction();
			}

			break;
		case 12:
			// Code 12 disables everything except Save As and Close and clears the store flag.
			storeAction.setEnabled(false);
			newAction.setEnabled(false);
			restoreAction.setEnabled(false);
			importAction.setEnabled(false);
			exportAction.setEnabled(false);
			exportAsAction.setEnabled(true);
			closeAction.setEnabled(true);
			setStoreNeeded(false);
			break;
		case 13:
			// Code 13 enables the same actions as a new document but leaves the store flag and the
			// toolbars untouched.
			newAction.setEnabled(false);
			restoreAction.setEnabled(false);
			storeAction.setEnabled(true);
			importAction.setEnabled(false);
			exportAction.setEnabled(true);
			exportAsAction.setEnabled(true);
			closeAction.setEnabled(true);
			break;
		case FesaToolActionEvent.ACTION_SAVED:
			// Only Save is turned off; documentChanged turns it back on after the next edit.
			exportAction.setEnabled(false);
			break;
		case 18:
			// Code 18 leaves only Load (and, for GE_EXTENDED editors, model import) enabled, yet
			// still attaches the editor toolbar and validate action.
			newAction.setEnabled(false);
			restoreAction.setEnabled(false);
			storeAction.setEnabled(false);
			importAction.setEnabled(true);
			exportAction.setEnabled(false);
			exportAsAction.setEnabled(false);
			closeAction.setEnabled(false);
			setStoreNeeded(false);
			if (xmlEditor != null) {
				if (xmlEditor.getGeStyle() == GEStyle.GE_EXTENDED) {
					importModelAction.setEnabled(true);
				}
				fileToolBar.add(xmlEditor.getToolBar());
				xmlEditor.setValidateUserAction(validateUserAction);
			}
			break;
		}
	}

	// the text to append is currently ignored
	void setTitle(String titleToAppend) {
		// Only updates the stored title; unlike setTitle() it does not push the text to the parent
		// frame.
		title = initialTitle;
	}

	/**
	 * Method setTitle.
	 */
	void setTitle() {
		title = initialTitle;
		// A JFrame parent takes precedence; with neither parent set only the field changes.
		if (parentFrame != null) {
			parentFrame.setTitle(title);
		} else if (parentIntFrame != null) {
			parentIntFrame.setTitle(title);
		}
	}

	/**
	 * Derived classes has to fill the action fields to get default functions
	 * from parent class
	 */
	abstract protected void initActions();

	/**
	 * This method creates the file tool bar and when you put your toolbar in
	 * your derived class, you will need to call this method
	 */
	protected void initToolBar() {
		// Button order here is the visible toolbar order; the save-as-default-model actions get no
		// toolbar button.
		fileToolBar.add(newAction);
		fileToolBar.add(restoreAction);
		fileToolBar.add(storeAction);
		fileToolBar.addSeparator();
		fileToolBar.add(importAction);
		fileToolBar.add(importModelAction);
		fileToolBar.add(exportAction);
		fileToolBar.add(exportAsAction);
		fileToolBar.addSeparator();
		fileToolBar.add(closeAction);

	}

	/**
	 * Derived classes has to call this method when a new document was loaded and
	 * is ready for processing
	 * 
	 * @param docInfo
	 *            XMLDocumentInfo
	 * @param modInfo
	 *            XMLDocumentInfo
	 * @throws FTInternalException
	 */
	protected void init(XMLDocumentInfo docInfo, XMLDocumentInfo modInfo)
			throws FTInternalException {
		// Loads without validating the document.
		init(docInfo, modInfo, false);
	}

	/**
	 * Call this method from init method in case you want the editor to validate
	 * the document while loading
	 * 
	 * @param docInfo
	 *            XMLDocumentInfo
	 * @param modInfo
	 *            XMLDocumentInfo
	 * @param validate
	 * @throws FTInternalException
	 */
	protected void init(XMLDocumentInfo docInfo, XMLDocumentInfo modInfo,
			boolean validate) throws FTInternalException {

		// Both documents come from the shared store via their infos; the editor is rooted at "/"
		// and uses the document's schema URI and this panel's config.
		Document doc = XMLDocumentStore.getDocument(docInfo);
		Document mod = XMLDocumentStore.getDocument(modInfo);

		try {
			xmlEditor = new DOMXMLEditor(doc, mod, "/",
					docInfo.getSchemaUri(), config);
		} catch (IOException e) {
			// The I/O failure is rethrown as FTInternalException with the original as its cause,
			// leaving the previous editor and document info unchanged.
			throw new FTInternalException("Cannot open the document: " + e.getMessage(), e);
		}
		// Registering this panel routes every edit to documentChanged, which sets storeNeeded.
		xmlEditor.addDocumentChangeListener(this);
		currentDocInfo = docInfo;
		currentModInfo = modInfo;
		setStoreNeeded(false);
		add(xmlEditor, BorderLayout.CENTER);

		// validate lays out the newly added editor; init itself fires no event and changes no
		// actions, so callers still fire the matching FesaToolActionEvent.
		this.validate();

		if (validate) {
			// An invalid document only produces a warning dialog; loading still completes.
			if (!xmlEditor.isValidDocument()) {
				JOptionPane.showMessageDialog(this, "Document is not valid",
						"Warning", JOptionPane.WARNING_MESSAGE);
			}
		}

	}

	/**
	 * removes the editor menus
	 */
	protected void invalidateEditorMenu() {
		// Removes only the menus remembered by the last getEditorMenus call; does nothing if none
		// were built.
		if (editorMenus != null) {
			for (int i = 0; i < editorMenus.length; i++) {
				menuBar.remove(editorMenus[i]);
			}
			menuBar.validate();
			menuBar.repaint();
		}
	}

	/**
	 * adds the editor menus and rebuilds the menubar if necessary
	 */
	protected void initEditorMenus() {
		// When a parent frame is set, getEditorMenus must not return null, so this needs a loaded
		// editor; without any parent nothing is added but the bar is still revalidated.
		JMenu[] menus = getEditorMenus();

		if (parentFrame != null) {
			for (int i = 0; i < menus.length; i++) {
				menuBar.add(menus[i]);
			}
		} else if (parentIntFrame != null) {
			for (int i = 0; i < menus.length; i++) {
				menuBar.add(menus[i]);
			}
		}
		menuBar.validate();
		menuBar.repaint();
	}

	protected void initMainMenus() {
		JMenu[] menus = getMainMenus();

		if (parentFrame != null) {
			for (int i = 0; i < menus.length; i++) {
				menuBar.add(menus[i]);
			}
		} else if (parentIntFrame != null) {
			for (int i = 0; i < menus.length; i++) {
				menuBar.add(menus[i]);
			}
		}
		menuBar.validate();
		menuBar.repaint();
	}

	public boolean isStoreNeeded() {
		return storeNeeded;
	}

	/**
	 * Returns the current document info
	 * 
	 * @return XMLDocumentInfo
	 */
	public XMLDocumentInfo getCurrentDocInfo() {
		return currentDocInfo;
	}

	/**
	 * Returns the current model document info
	 * 
	 * @return XMLDocumentInfo
	 */
	public XMLDocumentInfo getCurrentModInfo() {
		return currentModInfo;
	}

	/**
	 * Method exit.
	 */
	public int exit() {
		// Only YES terminates the JVM with System.exit(0); any other answer, including closing the
		// dialog, returns 1.
		int out = JOptionPane.showConfirmDialog(this, "Exit plugin?", "Exit",
				JOptionPane.YES_NO_OPTION);
		if (out == JOptionPane.YES_OPTION) {
			System.exit(0);
		}
		return 1;
	}

	/**
	 * Method getJMenuBar.
	 * 
	 * @return JMenuBar
	 */
	public JMenuBar getJMenuBar() {
		return menuBar;
	}

	/**
	 * Method setStoreNeeded.
	 * 
	 * @param storeNeeded
	 */
	protected void setStoreNeeded(boolean storeNeeded) {
		// The event is fired before the field changes, so listeners calling isStoreNeeded see the
		// old value; Swing skips the event when old and new are equal, e.g. false to false.
		firePropertyChange(STORE_NEEDED_PROPERTY, new Boolean(this.storeNeeded),
				new Boolean(storeNeeded));
		this.storeNeeded = storeNeeded;
	}

	// define actions
	class Exit extends AbstractAction {

		/**
		 * @param name
		 */
		public Exit(String name) {
			this(name, null);
		}

		/**
		 * @param name
		 * @param icon
		 */
		public Exit(String name, Icon icon) {
			super(name, icon);
			String tooltip = "Exit application";
			putValue(SHORT_DESCRIPTION, tooltip);
			putValue(LONG_DESCRIPTION, tooltip);
		}

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			if (exit() == 0) {
				setVisible(false);
			}
		}
	}

	/**
	 * Close action that delegates to close(), which a concrete subclass must provide because this
	 * class is abstract.
	 */
	protected class Close extends AbstractAction {

		final String tooltip = "Close current document";

		/**
		 * @param name
		 */
		public Close(String name) {
			this(name, null);
		}

		/**
		 * @param name
		 * @param icon
		 */
		public Close(String name, Icon icon) {
			super(name, icon);
			String tooltip = "Close current document";
			putValue(SHORT_DESCRIPTION, tooltip);
			putValue(LONG_DESCRIPTION, tooltip);
		}

		/**
		 * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
		 */
		public void actionPerformed(ActionEvent e) {
			close();
		}
	}

	/**
	 * @return frame of the plugin (in case of single plugin mode)
	 */
	public JFrame getParentFrame() {
		return parentFrame;
	}

	/**
	 * These accessors return and replace the config's own arrays and tables by reference; editors
	 * built by init read their settings from this config.
	 */
	public String[] getIgnoredAttributeNames() {
		return config.IgnoredAttributeNames;
	}

	public void setIgnoredAttributeNames(String[] ignoredAttributeNames) {
		config.IgnoredAttributeNames = ignoredAttributeNames;
	}

	public void setExtendedTextFields(String[] extendedTextFields) {
		config.ExtendedTextFields = extendedTextFields;
	}

	public String[] getIgnoredElementNames() {
		return config.IgnoredElementNames;
	}

	public void setIgnoredElementNames(String[] ignoredElementNames) {
		config.IgnoredElementNames = ignoredElementNames;
	}

	public Hashtable<String, String> getNamedElements() {
		return config.NamedElements;
	}

	public void setTreeIcons(Hashtable<String, String> treeIcons) {
		config.treeIcons = treeIcons;
	}

	public void setNamedElements(Hashtable<String, String> namedElements) {
		config.NamedElements = namedElements;
	}

	public Hashtable<String, String> getAttributeNamedElements() {
		return config.AttributeNamedElements;
	}

	public void setAttributeNamedElements(
			Hashtable<String, String> AttributeNamedElements) {
		config.AttributeNamedElements = AttributeNamedElements;
	}

	public void setSchemaRoot(String root) {
		config.schemaRoot = root;
	}

	public String getSchemaRoot() {
		return config.schemaRoot;
	}

	public Vector<String> getRestrictedPopupElements() {
		return config.RestrictedPopupElements;
	}

	public void setRestrictedPopupElements(
			Vector<String> restrictedPopupElements) {
		config.RestrictedPopupElements = restrictedPopupElements;
	}

	public Vector<String> getUneditableElements() {
		return config.UneditableElements;
	}

	public void setUneditableElements(Vector<String> uneditableElements) {
		config.UneditableElements = uneditableElements;
	}

}
