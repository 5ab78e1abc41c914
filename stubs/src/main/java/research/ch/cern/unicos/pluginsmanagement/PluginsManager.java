/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.pluginsmanagement;

/**
 * The host's plug-in manager; the plug-ins only hand it on.
 */
public class PluginsManager {
}
