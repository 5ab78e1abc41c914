/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.updates.registry;

import java.io.File;

/**
 * A resources package installed for a UAB component: its folder holds the package's files.
 */
public class UabResource {

	private final String version;

	private final File folder;

	/**
	 * @param version the package version
	 * @param folder the folder holding the package's files
	 */
	public UabResource(String version, File folder) {
		this.version = version;
		this.folder = folder;
	}

	/**
	 * @return the package version
	 */
	public String getVersion() {
		return this.version;
	}

	/**
	 * @return the folder holding the package's files
	 */
	public File getFolder() {
		return this.folder;
	}
}
