/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.updates.registry;

/**
 * A UAB component installed in the UAB home.
 */
public class UabComponent {

	private final String artifactId;

	private final String version;

	/**
	 * @param artifactId the component's artifact id
	 * @param version its version
	 */
	public UabComponent(String artifactId, String version) {
		this.artifactId = artifactId;
		this.version = version;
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
}
