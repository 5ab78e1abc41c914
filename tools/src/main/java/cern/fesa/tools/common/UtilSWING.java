package cern.fesa.tools.common;

import cern.fesa.tools.Config;
import cern.fesa.tools.FTException;
import cern.fesa.tools.common.core.validation.ValidationAPI;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileFilter;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;

/**
 * Utility class for general methods involving SWING.
 */
public class UtilSWING {
	private static final Logger log = Logger.getLogger(UtilSWING.class);

	/**
	 * Swing {@link AbstractAction}, which cannot be enabled.
	 */
	public static class DummyAction extends AbstractAction {
		/**
		 * Default constructor - action is disabled.
		 */
		public DummyAction() {
			// Calls the superclass because this class's setEnabled ignores every call;
			// AbstractAction starts enabled.
			super.setEnabled(false);
		}

		/**
		 * Constructor taking name of the action - disabled by default.
		 */
		public DummyAction(String name) {
			super(name);
			// Same as the default constructor: the override would drop this call.
			super.setEnabled(false);
		}

		/**
		 * Constructor taking name of the action and its Icon - disabled by default.
		 */
		public DummyAction(String name, Icon icon) {
			super(name, icon);
			// Same as the default constructor: the override would drop this call.
			super.setEnabled(false);
		}

		/** {@inheritDoc} */
		public void actionPerformed(ActionEvent e) {
			// intentionally left blank - this action shall never fire
		}

		/** {@inheritDoc} */
		public void setEnabled(boolean newValue) {
			// no action
		}
	}

	/**
	 * Value of {@link javax.swing.JOptionPane#showOptionDialog(Component, Object, String, int, int, Icon, Object[], Object) showOptionDialog}
	 * method (e.g. selected
	 * button index) corresponding to 'YES'-like option when 'YES' and 'NO-like options are used.
	 */
	public static final Integer OPTION_YES = new Integer(JOptionPane.YES_OPTION);

	public static final String OPTION_STORE = "STORE";

	public static final String OPTION_EXPORT = "SAVE";

	public static final String OPTION_IMPORT = "LOAD";

	public static final String OPTION_RETRIEVE = "RETRIEVE";

	public static final String OPTION_CANCEL = "CANCEL";

	/**
	 * Each option string is both a button label and the value returned on a click. The optionOk
	 * passed with an array must be one of its entries, or the answer is never accepted.
	 */
	public static final Object[] OPTIONS_EXPORT_CANCEL = new Object[] { OPTION_EXPORT, OPTION_CANCEL };

	public static final Object[] OPTIONS_STORE_CANCEL = new Object[] { OPTION_STORE, OPTION_CANCEL };

	public static final Object[] OPTIONS_IMPORT_CANCEL = new Object[] { OPTION_IMPORT, OPTION_CANCEL };

	public static final Object[] OPTIONS_RETRIEVE_CANCEL = new Object[] { OPTION_RETRIEVE, OPTION_CANCEL };

	private static final String TITLE_EXPORT = "Save";

	private static final String TITLE_EXPORT_AS = "Save As";

	private static final String TITLE_IMPORT = "Load";

	private static final String TITLE_STORE = "Store";

	private static final String TITLE_RETRIEVE = "Retrieve";

	/**
	 * Validates given document and displays success or error message in case the document is not valid. Returns whether the save can
	 * continue without risking any serious problem.
	 * 
	 * @param doc
	 *            document to be validated
	 * @param schemaUri
	 *            required schema against which document shall be validated
	 * @param parent
	 *            parent component to associate message boxes with. If no parent is given, supply <CODE>null</CODE>.
	 * @param acceptWarning
	 *            whether to allow to save this document even in case the only problems are warnings. If true, a dialog asks whether to save
	 *            anyway from within the validation warning dialog. Otherwise, message about inability to save is displayed.
	 * @param acceptError
	 *            whether to allow to save this document even in case of some error. If true, a dialog asks whether to save anyway from within
	 *            the validation error dialog. Otherwise, message about inability to save is displayed.
	 * @param title
	 *            dialog title to be used in addition to texts such as &quot;- validation error&quot;. This shall start with string &quot;Save
	 *            as&quot;, &quot;Save&quot; or &quot;Store&quot;
	 * @param question
	 *            the question to be displayed in case of issue when save anyway is possible, e.g. &quot;Do you want to save it anyway?&quot;. It
	 *            may be rendered in optionally re-worded way.
	 * @param blockMsg
	 *            the message to be displayed when save cannot continue due to errors.
	 * @param options
	 *            an array of objects indicating the possible choices the user can make; if the objects are components, they are rendered
	 *            properly; non-String objects are rendered using their <code>toString</code> methods; to display an
	 *            icon, the object may be an <code>Icon</code> or <code>ImageIcon</code>.
	 * @param optionOk
	 *            value indicating 'Save' choice of the <code>options</code> array
	 * @param config
	 *            the configuration object
	 * 
	 * @return whether saving is allowed for this document.
	 * 
	 */
	public static boolean validateSave(Document doc, String schemaUri, Component parent, boolean acceptWarning, boolean acceptError,
			String title, String question, String blockMsg, Object[] options, String optionOk, Config config) {

		// Both flags start true, so when validation throws the document counts as having errors
		// and the error branch runs.
		boolean validationError = true;
		boolean validationWarning = true;
		try {
			validationError = !ValidationAPI.isDocumentValidToErrors(doc, schemaUri, config);
			// Warnings are checked only when there are no errors. With errors, validationWarning
			// stays true but the error branch is taken first.
			if (validationError == false) {
				// no error - then check warnings
				validationWarning = !ValidationAPI.isDocumentValidToWarnings(doc, schemaUri, config);
			}
		} catch (FTException fdte) {
			// I/O error - we don't know the validation status - just assumed the worst
			log.error("Could not validate before save", fdte);
		}

		// acceptError and acceptWarning choose per severity between asking and blocking.
		// validateStore asks on warnings but blocks on errors; export, import and retrieve ask on
		// both.
		if (validationError) {
			// the validation yielded some error
			if (acceptError) {
				// if we accept even errors on save, we report it as follows
				JOptionPane ask = new JOptionPane(MSG_ERROR + question, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null,
						options);

				// createDialog returns a modal dialog, so setVisible blocks until the user closes
				// it and getValue is read afterwards. With options given, the value is the chosen
				// option object itself. Closing the window leaves null, which never equals
				// optionOk, so it counts as a refusal.
				ask.createDialog(parent, title + TITLE_ERROR).setVisible(true);

				// here we determine whether it's ok to save
				return optionOk.equals(ask.getValue());
			} else {
				// if we accept only valid document, we report error as follows
				JOptionPane msg = new JOptionPane(MSG_ERROR + blockMsg, JOptionPane.ERROR_MESSAGE);

				// here we only display the message
				msg.createDialog(parent, title + TITLE_ERROR).setVisible(true);
				// Blocking branch: whatever the user does, the result is false.
				msg.getValue();
				// we can never save
				return false;
			}
		} else if (validationWarning) {
			// the validation yielded some warning
			if (acceptWarning) {
				// if we accept even warnings on save, we report it as follows
				JOptionPane ask = new JOptionPane(MSG_WARNING + question, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null,
						options);

				ask.createDialog(parent, title + TITLE_WARNING).setVisible(true);

				// here we determine whether it's ok to save
				return optionOk.equals(ask.getValue());
			} else {
				// if we accept only quite-valid document, we report warning as follows
				JOptionPane msg = new JOptionPane(MSG_WARNING + blockMsg, JOptionPane.ERROR_MESSAGE);

				// again we display a message and do not offer an option to save
				msg.createDialog(parent, title + TITLE_WARNING).setVisible(true);
				msg.getValue();
				return false;
			}
		}

		// validation success - one of the forms
		return true;
	}

	/**
	 * Prefixed to either the question or the block message; the blank line separates the two.
	 */
	private static final String MSG_ERROR = "Document is not valid - some errors have been reported.\n"
			+ "Document doesn't fulfill the basic constraints.\n\n";

	private static final String TITLE_ERROR = " - validation error";

	/**
	 * Shown only when there are no errors, since warnings are checked only after errors pass.
	 */
	private static final String MSG_WARNING = "Document is not valid - some warnings have been reported.\n"
			+ "Document fulfills the basic Schema constraints but fails to comply with the extended ones.\n"
			+ "Extended constraints ensure that generated C++ code compiles and runs properly.\n\n";

	private static final String TITLE_WARNING = " - validation warning";

	/**
	 * Validates given document and displays success or error message in case the document is not valid. Returns whether the save can
	 * continue without risking any problem. The dialog that is displayed will ask for user confirmation.
	 * 
	 * @param doc
	 *            document to be validated
	 * @param schemaUri
	 *            required schema against which document shall be validated
	 * @param saveAs
	 *            whether user originally intended to 'Save As', or whether the intent was to 'Save' - this determines the title of the
	 *            message
	 * @param parent
	 *            parent component to associate message boxes with. If no parent is given, supply <CODE>null</CODE>.
	 * @param config
	 *            the configuration object
	 * 
	 * @return whether saving is allowed for this document.
	 * 
	 */
	public static boolean validateExport(Document doc, String schemaUri, boolean saveAs, Component parent, Config config) {
		// Both flags true: after errors or warnings the user may still save from the dialog.
		return validateSave(doc,
				schemaUri,
				parent,
				true,
				true,
				saveAs ? TITLE_EXPORT_AS : TITLE_EXPORT,
				"Do you want to save this document anyway?",
				"Document can't be saved. Please correct all validation problems first.",
				OPTIONS_EXPORT_CANCEL,
				OPTION_EXPORT,
				config);
	}

	/**
	 * Validates given document and displays success or error message in case the document is not valid. Returns whether the store can
	 * continue without risking any problem. The dialog that is displayed will ask for user confirmation if the document is not valid.
	 * 
	 * @param doc
	 *            document to be validated
	 * @param schemaUri
	 *            required schema against which document shall be validated
	 * @param parent
	 *            parent component to associate message boxes with. If no parent is given, supply <CODE>null</CODE>.
	 * @param config
	 *            the configuration object
	 * 
	 * @return whether storing is allowed for this document.
	 * 
	 */
	public static boolean validateStore(Document doc, String schemaUri, Component parent, Config config) {
		// acceptError false: errors only show the block message and return false, while warnings
		// still ask.
		return validateSave(doc,
				schemaUri,
				parent,
				true,
				false,
				TITLE_STORE,
				"Do you want to store this document in data-base anyway?",
				"Document can't be stored in data-base. Please correct all validation problems first or export it to a local file.",
				OPTIONS_STORE_CANCEL,
				OPTION_STORE,
				config);
	}

	/**
	 * Validates given document and displays success or error message in case the document is not valid. Returns whether the load can
	 * continue without risking any serious problem.
	 * 
	 * @param doc
	 *            document to be validated
	 * @param schemaUri
	 *            required schema against which document shall be validated
	 * @param parent
	 *            parent component to associate message boxes with. If no parent is given, supply <CODE>null</CODE>.
	 * @param acceptWarning
	 *            whether to allow to load this document even in case the only problems are warnings. If true, a dialog asks whether to load
	 *            anyway from within the validation warning dialog. Otherwise, message about inability to load is displayed.
	 * @param acceptError
	 *            whether to allow to load this document even in case of some error. If true, a dialog asks whether to load anyway from within
	 *            the validation error dialog. Otherwise, message about inability to load is displayed.
	 * @param title
	 *            dialog title to be used in addition to texts such as &quot;- validation error&quot;. This shall start with string &quot;Load
	 *            as&quot;, &quot;Load&quot; or &quot;Retrieve&quot;
	 * @param question
	 *            the question to be displayed in case of issue when load anyway is possible, e.g. &quot;Do you want to load it anyway?&quot;. It
	 *            may be rendered in optionally re-worded way.
	 * @param blockMsg
	 *            the message to be displayed when load cannot continue due to errors.
	 * @param options
	 *            an array of objects indicating the possible choices the user can make; if the objects are components, they are rendered
	 *            properly; non-String objects are rendered using their <code>toString</code> methods; to display an
	 *            icon, the object may be an <code>Icon</code> or <code>ImageIcon</code>.
	 * @param optionOk
	 *            value indicating 'Load' choice of the <code>options</code> array
	 * @param config
	 *            the configuration object
	 * 
	 * @return whether loading is allowed for this document.
	 * 
	 */
	public static boolean validateLoad(Document doc, String schemaUri, Component parent, boolean acceptWarning, boolean acceptError,
			String title, String question, String blockMsg, Object[] options, String optionOk, Config config) {

		// Same as in validateSave: a failed validation is treated as an error.
		boolean validationError = true;
		boolean validationWarning = true;
		try {
			validationError = !ValidationAPI.isDocumentValidToErrors(doc, schemaUri, config);
			if (validationError == false) {
				// no error - then check warnings
				validationWarning = !ValidationAPI.isDocumentValidToWarnings(doc, schemaUri, config);
			}
		} catch (FTException fdte) {
			// I/O error - we don't know the validation status - just assumed the worst
			log.error("Could not validate after load", fdte);
		}

		if (validationError) {
			// the validation yielded some error
			if (acceptError) {
				// if we accept even errors on load, we report it as follows
				JOptionPane ask = new JOptionPane(MSG_ERROR + question, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null,
						options);

				// Modal, as above; closing without choosing counts as refusal.
				ask.createDialog(parent, title + TITLE_ERROR).setVisible(true);

				// here we determine whether it's ok to load
				return optionOk.equals(ask.getValue());
			} else {
				// if we accept only valid document, we report error as follows
				JOptionPane msg = new JOptionPane(MSG_ERROR + blockMsg, JOptionPane.ERROR_MESSAGE);

				// here we only display the message
				msg.createDialog(parent, title + TITLE_ERROR).setVisible(true);
				msg.getValue();
				// we can never load
				return false;
			}
		} else if (validationWarning) {
			// the validation yielded some warning
			if (acceptWarning) {
				// if we accept even warnings on load, we report it as follows
				JOptionPane ask = new JOptionPane(MSG_WARNING + question, JOptionPane.WARNING_MESSAGE, JOptionPane.YES_NO_OPTION, null,
						options);

				ask.createDialog(parent, title + TITLE_WARNING).setVisible(true);

				// here we determine whether it's ok to load
				return optionOk.equals(ask.getValue());
			} else {
				// if we accept only quite-valid document, we report warning as follows
				JOptionPane msg = new JOptionPane(MSG_WARNING + blockMsg, JOptionPane.ERROR_MESSAGE);

				// again we display a message and do not offer an option to load
				msg.createDialog(parent, title + TITLE_WARNING).setVisible(true);
				msg.getValue();
				return false;
			}
		}

		// validation success - one of the forms
		return true;
	}

	/**
	 * Validates given document and displays success or error message in case the document is not valid. Returns whether the load can
	 * continue without risking any problem.
	 * 
	 * @param doc
	 *            document to be validated
	 * @param schemaUri
	 *            required schema against which document shall be validated
	 * @param parent
	 *            parent component to associate message boxes with. If no parent is given, supply <CODE>null</CODE>.
	 * @param config
	 *            the configuration object
	 * 
	 * @return whether loading is allowed for this document.
	 * 
	 */
	public static boolean validateImport(Document doc, String schemaUri, Component parent, Config config) {
		// Both flags true, so the dialog always offers the choice and the block message is not
		// shown.
		return validateLoad(doc,
				schemaUri,
				parent,
				true,
				true,
				TITLE_IMPORT,
				"Do you want to load this document anyway?",
				"Document can't be loaded. ",
				OPTIONS_IMPORT_CANCEL,
				OPTION_IMPORT,
				config);
	}

	/**
	 * Validates given document and displays success or error message in case the document is not valid. Returns whether the load can
	 * continue without risking any problem.
	 * 
	 * @param doc
	 *            document to be validated
	 * @param schemaUri
	 *            required schema against which document shall be validated
	 * @param parent
	 *            parent component to associate message boxes with. If no parent is given, supply <CODE>null</CODE>.
	 * @param config
	 *            the configuration object
	 * 
	 * @return whether loading is allowed for this document.
	 * 
	 */
	public static boolean validateRetrieve(Document doc, String schemaUri, Component parent, Config config) {
		// Both flags true, as for import.
		return validateLoad(doc,
				schemaUri,
				parent,
				true,
				true,
				TITLE_RETRIEVE,
				"Do you want to retrieve this document anyway?",
				"Document can't be retrieved.",
				OPTIONS_RETRIEVE_CANCEL,
				OPTION_RETRIEVE,
				config);
	}

	/**
	 * One instance serves every XML dialog. It holds only its extension and description, both
	 * fixed.
	 */
	private static final Util.SimpleFileFilter FILE_FILTER_XML = new Util.SimpleFileFilter("xml", "XML Document (*.xml)");

	/**
	 * Shows dialog for selecting name of the file to export or save the currently edited document. It never allows to select more than one
	 * file.
	 * 
	 * @param saveAs
	 *            whether user originally intended to 'Save As' as opposed to just 'Save', which determines the title of the dialog
	 * @param parent
	 *            parent component to display the dialog in - <CODE>null</CODE> is allowed
	 * @param currentFile
	 *            currently saved file if any
	 * 
	 * @return file name selected for export or <CODE>null</CODE> if none selected
	 * 
	 */
	public static File showExportXmlDialog(boolean saveAs, Component parent, File currentFile) {
		// saveAs only picks the dialog title.
		return showSaveDialog(parent, saveAs ? TITLE_EXPORT_AS : TITLE_EXPORT, currentFile, FILE_FILTER_XML);
	}

	/**
	 * Shows dialog for selecting name of the file to save. It never allows to select more than one file.
	 * 
	 * @param parent
	 *            parent component to display the dialog in - <CODE>null</CODE> is allowed
	 * @param dialogTitle
	 *            title of the dialog to be displayed
	 * @param currentFile
	 *            currently saved file if any
	 * @param fileFilter
	 *            filter for selectable files to be allowed. For more information, refer to {@link Util.SimpleFileFilter}.
	 * 
	 * @return file name selected for export or <CODE>null</CODE> if none selected
	 */
	public static File showSaveDialog(Component parent, String dialogTitle, File currentFile, Util.SimpleFileFilter fileFilter) {
		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(fileFilter);

		// A file rather than a folder makes the chooser open in that file's folder; null opens the
		// user's default folder.
		fc.setCurrentDirectory(currentFile);
		fc.setDialogTitle(dialogTitle);
		fc.setMultiSelectionEnabled(false);

		int value = fc.showSaveDialog(parent);

		if (value == JFileChooser.APPROVE_OPTION) {
			// something has been selected
			File result = fc.getSelectedFile();
			// Reads the filter active at approval. If the user switched to another chooser filter,
			// no extension is added.
			FileFilter filter = fc.getFileFilter();

			if (filter instanceof Util.SimpleFileFilter) {
				// The extension is added before the existence check, so a typed "data" is checked
				// as "data.xml", the file actually returned.
				result = ((Util.SimpleFileFilter) filter).getFullName(result);
			}

			// TODO: consider adding 'export and remember this directory'
			if (result.exists()) {
				int response = JOptionPane.showConfirmDialog(null, "Overwrite existing file?", "Confirm Overwrite",
						JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
				// Any answer but Yes, including closing the box, ends the whole save with null.
				if (response != JOptionPane.YES_OPTION) {
					return null;
				}
			}

			if (filter instanceof Util.SimpleFileFilter) {
				// The name already passes the filter after the earlier call, so this returns it
				// unchanged.
				return ((Util.SimpleFileFilter) filter).getFullName(result);
			} else {
				return result;
			}
		}
		// Cancelling or closing the chooser gives null.
		return null;
	}

	/**
	 * Shows dialog for selecting name of the file to import or load into the current document. It doesn't allow to select more than one
	 * file.
	 * 
	 * @param parent
	 *            parent component to display the dialog in - <CODE>null</CODE> is allowed
	 * @param currentFile
	 *            currently saved file if any
	 * 
	 * @return file name selected for import or <CODE>null</CODE> if none selected
	 * 
	 */
	public static File[] showImportXmlDialog(Component parent, File currentFile) {
		// Single selection, so the array holds at most one file.
		return showOpenDialog(parent, TITLE_IMPORT, currentFile, FILE_FILTER_XML, false);
	}

	/**
	 * Shows dialog for selecting name of the file to open. It may allow to select multiple files or only one file depending on value of the
	 * <CODE>multiSelection</CODE> argument.
	 * 
	 * @param parent
	 *            parent component to display the dialog in - <CODE>null</CODE> is allowed
	 * @param dialogTitle
	 *            title of the dialog to be displayed
	 * @param currentFile
	 *            currently saved file if any
	 * @param fileFilter
	 *            filter for selectable files to be allowed. For more information, refer to {@link Util.SimpleFileFilter}.
	 * @param multiSelection
	 *            whether to allow to select multiple files
	 * 
	 * @return file name selected for import or <CODE>null</CODE> if none selected
	 */
	public static File[] showOpenDialog(Component parent, String dialogTitle, File currentFile, Util.SimpleFileFilter fileFilter,
			boolean multiSelection) {

		JFileChooser fc = new JFileChooser();
		fc.setFileFilter(fileFilter);

		fc.setCurrentDirectory(currentFile);
		fc.setDialogTitle(dialogTitle);
		fc.setMultiSelectionEnabled(multiSelection);

		int value = fc.showOpenDialog(parent);

		if (value == JFileChooser.APPROVE_OPTION) {
			// something has been selected
			if (multiSelection) {
				return fc.getSelectedFiles();
			} else {
				// Single selection still returns an array of length one, so callers handle both
				// modes alike.
				return new File[] { fc.getSelectedFile() };
			}
		}
		// null rather than an empty array when nothing was chosen.
		return null;
	}

	/**
	 * Centers the given container on screen.
	 * 
	 * @param cont
	 *            the container to center on screen
	 * @param width
	 *            width of the container - to align bounds of the container correctly
	 * @param height
	 *            height of the container - to align bounds of the container correctly
	 */
	public static void centerOnScreen(Container cont, int width, int height) {
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// The cast applies before the halving, which is integer division. An 800x600 box on a
		// 1920x1080 screen lands at (560, 240), and a box larger than the screen gets a negative
		// position.
		int posX = (int) (screenSize.getWidth() - width) / 2;
		int posY = (int) (screenSize.getHeight() - height) / 2;

		// width and height are applied as given, whatever the container's preferred size.
		cont.setBounds(posX, posY, width, height);
	}

}
