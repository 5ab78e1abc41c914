/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.pluginsmanagement;

import org.springframework.core.io.Resource;

import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * Attaches the plug-ins' sections to a config template.
 */
public final class PluginConfigAttacher {

	private PluginConfigAttacher() {
	}

	/**
	 * @param template the config template
	 * @param pluginIds the plug-in ids
	 * @return the template with a PluginsParameters section for each plug-in id it lacks
	 * @throws Exception when the template cannot be read
	 */
	public static XMLConfigMapper attachPluginConfig(Resource template, String[] pluginIds) throws Exception {
		XMLConfigMapper config = new XMLConfigMapper(template);
		for (String pluginId : pluginIds) {
			config.find("PluginsParameters:" + pluginId, true);
		}
		return config;
	}
}
