/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.launcher;

import java.lang.reflect.Method;

import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin;
import research.ch.cern.unicos.plugins.interfaces.IPlugin;
import research.ch.cern.unicos.wizard.generation.AGenerationWizard;

/**
 * Does the host's part for one plug-in: loads its class by name, creates it (a wizard through its
 * static getPluginManager()) and starts it.
 */
public final class UabLauncher {

	private UabLauncher() {
	}

	/**
	 * @param args the plug-in class name
	 * @throws Exception when the plug-in cannot be created
	 */
	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("Usage: UabLauncher PLUGIN_CLASS_NAME");
			System.exit(2);
		}
		IPlugin plugin = launch(args[0]);
		if (plugin instanceof AGenerationPlugin && !(plugin instanceof AGenerationWizard)) {
			System.out.println(plugin.getId() + " ended: " + ((AGenerationPlugin) plugin).getExitStatus());
		}
	}

	/**
	 * @param className the plug-in class name
	 * @return the plug-in, started
	 * @throws Exception when the plug-in cannot be created
	 */
	public static IPlugin launch(String className) throws Exception {
		Class<?> pluginClass = Class.forName(className);
		IPlugin plugin;
		if (AGenerationWizard.class.isAssignableFrom(pluginClass)) {
			Method pluginManager = pluginClass.getMethod("getPluginManager");
			plugin = (IPlugin) pluginManager.invoke(null);
		} else {
			plugin = (IPlugin) pluginClass.getDeclaredConstructor().newInstance();
		}
		plugin.start();
		return plugin;
	}
}
