/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.resources;

import research.ch.cern.unicos.updates.registry.UabResource;

/**
 * The resources packages installed for the UAB components.
 */
public interface IResourcesManager {

	/**
	 * @param artifactId the component's artifact id
	 * @param componentVersion the component's version
	 * @return its latest resources package, null when it has none
	 */
	UabResource getLastComponentResource(String artifactId, String componentVersion);

	/**
	 * @param artifactId the component's artifact id
	 * @param componentVersion the component's version
	 * @param version the resources package version
	 * @return that resources package, null when it is not installed
	 */
	UabResource getComponentResource(String artifactId, String componentVersion, String version);

	/**
	 * @param version1 a dotted version
	 * @param version2 another
	 * @return negative, zero or positive as version1 is lower than, equal to or greater than version2
	 */
	int compareVersions(String version1, String version2);
}
