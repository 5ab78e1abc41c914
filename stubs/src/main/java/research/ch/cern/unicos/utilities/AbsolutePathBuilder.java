/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.utilities;

import java.io.File;

import research.ch.cern.unicos.core.CoreManager;

/**
 * Resolves paths relative to the application folder: the folder of the config file that the System
 * property "config" names.
 */
public final class AbsolutePathBuilder {

	private AbsolutePathBuilder() {
	}

	/**
	 * @param path a path, absolute or relative to the application folder
	 * @return the absolute path
	 */
	public static String getAbsolutePath(String path) {
		File file = new File(path);
		if (file.isAbsolute()) {
			return file.getPath();
		}
		return new File(new File(System.getProperty("config")).getAbsoluteFile().getParentFile(), path).getPath();
	}

	/**
	 * @param parameter "Section:Name" of an application parameter holding a path
	 * @return that path, absolute
	 */
	public static String getApplicationPathParameter(String parameter) {
		return getAbsolutePath(CoreManager.getITechnicalParameters().getXMLConfigMapper().getApplicationParameter(parameter));
	}
}
