/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.updates.registry;

import java.io.File;

/**
 * A UAB component installed in the UAB home.
 */
public class UabComponent {

	private final String artifactId;

	private final String version;

	private final File folder;

	/**
	 * @param artifactId the component's artifact id
	 * @param version its version
	 * @param folder the folder it is installed in
	 */
	public UabComponent(String artifactId, String version, File folder) {
		this.artifactId = artifactId;
		this.version = version;
		this.folder = folder;
	}

	/**
	 * @return the artifact id
	 */
	public String getArtifactId() {
		return this.artifactId;
	}

	/**
	 * @return the version
	 */
	public String getVersion() {
		return this.version;
	}

	/**
	 * @return the folder the component is installed in
	 */
	public File getFolder() {
		return this.folder;
	}
}
