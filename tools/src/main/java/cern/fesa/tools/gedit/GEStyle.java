package cern.fesa.tools.gedit;

/**
 * Gedit style specification with regard to its toolbar and menu entries.
 */
public enum GEStyle {

    /** The menu contains also "View" and "Options" entries. */
    GE_EXTENDED,
    /**
     * The menu contains minimum set of entry (only "Document-New, Open, Save,
     * etc.").
     */
    GE_DEFAULT
};
