/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.gui;

/**
 * The host's GUI management; the plug-ins only hand it on.
 */
public interface IGUIManagement {
}
