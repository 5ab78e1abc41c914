package cern.fesa.tools.gedit;

import cern.fesa.tools.common.core.DOMXMLEditor;

import java.awt.Component;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.JMenuBar;
import javax.swing.JToolBar;

import org.apache.log4j.Logger;
import org.springframework.core.io.Resource;

/**
 * The basic interface for gedit editor family.
 */
public interface IGeneralEditor {

    /**
     * Set-up the validity of the document.
     * 
     * @param validDoc
     *            - if true the document is valid
     */
    public void setDocumentValid(boolean validDoc);

    /**
     * Gets the window title.
     * 
     * @return windows title
     */
    public String getTitle();


    /**
     * Sets the window title.
     * 
     * @param title
     *            the new title
     */
    public void setTitle(String title);

    /**
     * Gets the current config.
     * 
     * @return the current config
     */
    public Resource getCurrentConfig();
    
    /**
     * Sets  the current config.
     * 
     * @param configFile the current config
     */
    public void setCurrentConfig(Resource configFile);
    
    /**
     * Gets the link to the schema.
     * 
     * @return link to the schema
     */
    public Resource getSchema();

    /**
     * Sets the link to the schema.
     * 
     * @param schema
     *            the new schema
     */
    public void setSchema(Resource schema);

    /**
     * Checks whether the document needs to be stored or not.
     * 
     * @return true, if document need to be stored
     */
    public boolean isStoreNeeded();

    /**
     * Saves the changed document.
     */
    public void saveDocument();

    /**
     * Returns the log object.
     * 
     * @return log object
     */
    public Logger getLog();

    /**
     * Sets the Validate user action.
     * 
     * @param validateUserAction
     *            the new user action
     */
    void setValidateUserAction(IUserAction validateUserAction);

    /**
     * Sets the file loaded user action.
     * 
     * @param fileLoadedUserAction
     *            the new file loaded user action
     */
    void setFileLoadedUserAction(IUserCallback fileLoadedUserAction);

    /**
     * Gets the instance object.
     * 
     * @return instance of the component
     */
    Component getInstanse();

    /**
     * Gets the XML editor.
     * 
     * @return the XML editor
     */
    DOMXMLEditor getXmlEditor();

    /**
     * Gets the MenuBar.
     * 
     * @param async
     *            - if true the MenuBar will be returned by an async call.
     * @return the MenuBar
     */
    JMenuBar getMenuBar(boolean async);

    /**
     * Sets the MenuBar.
     * 
     * @param menuBar
     *            the new MenuBar
     */
    void setMenuBar(JMenuBar menuBar);

    /**
     * Checks if is document valid.
     * 
     * @return true, if document is valid
     */
    public boolean validateDocument();

    /**
     * Gets the toolbar.
     * 
     * @param async
     *            the async
     * @return the toolbar
     */
    JToolBar getToolbar(boolean async);

    /**
     * Sets the toolbar.
     * 
     * @param toolbar
     *            the new toolbar
     */
    void setToolbar(JToolBar toolbar);

    /**
     * Initialize component.
     */
    public void init();

    /**
     * Sets the named elements.
     * 
     * @param namedElements
     *            the named elements
     */
    void setNamedElements(Hashtable<String, String> namedElements);

    /**
     * Sets the attribute named elements.
     * 
     * @param attributeNamedElements
     *            the attribute named elements
     */
    void setAttributeNamedElements(
	    Hashtable<String, String> attributeNamedElements);

    /**
     * Sets the schema root.
     * 
     * @param rootElement
     *            the new schema root
     */
    void setSchemaRoot(String rootElement);

    /**
     * Gets the schema root.
     * 
     * @return the schema root
     */
    String getSchemaRoot();

    /**
     * Gets the ignored attribute names.
     * 
     * @return the ignored attribute names
     */
    String[] getIgnoredAttributeNames();

    /**
     * Sets the mapping between nodename - icon names.
     * <p>
     * If tree node contains such element than this icon will be used to decorate the
     * tree node otherwise the default icon is used.
     * 
     * @param treeIcons
     *            the tree icons
     */
    void setTreeIcons(Hashtable<String, String> treeIcons);

    /**
     * Sets the ignored attribute names.
     * 
     * @param ignoredAttributeNames
     *            the new ignored attribute names
     */
    void setIgnoredAttributeNames(String[] ignoredAttributeNames);

    /**
     * Gets the ignored element names.
     * 
     * @return the ignored element names
     */
    String[] getIgnoredElementNames();

    /**
     * Sets the ignored element names.
     * 
     * @param ignoredElementNames
     *            the new ignored element names
     */
    void setIgnoredElementNames(String[] ignoredElementNames);

    /**
     * Gets the named elements.
     * 
     * @return the named elements
     */
    public Hashtable<String, String> getNamedElements();

    /**
     * Gets the attribute named elements.
     * 
     * @return the attribute named elements
     */
    public Hashtable<String, String> getAttributeNamedElements();

    /**
     * Gets the restricted popup elements.
     * 
     * @return the restricted popup elements
     */
    public Vector<String> getRestrictedPopupElements();

    /**
     * Sets the restricted popup elements.
     * 
     * @param restrictedPopupElements
     *            the new restricted popup elements
     */
    public void setRestrictedPopupElements(Vector<String> restrictedPopupElements);

    /**
     * Gets the uneditable elements.
     * 
     * @return the uneditable elements
     */
    public Vector<String> getUneditableElements();

    /**
     * Sets the uneditable elements.
     * 
     * @param uneditableElements
     *            the new uneditable elements
     */
    public void setUneditableElements(Vector<String> uneditableElements);

    /**
     * Runs the editor.
     */
    public void	run();

    /**
     * Checks whether editor is unlocked or not.
     * <p>
     * If it is unlocked editable fields are also enabled.
     * @return true, if unlocked
     */
    public boolean isUnlocked();
    
    /**
     * Enable/disable an editor.
     * @param unlocked boolean
     */
    void setUnlocked(boolean unlocked);
}
