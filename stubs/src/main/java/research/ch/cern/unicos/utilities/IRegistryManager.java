/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.utilities;

import research.ch.cern.unicos.updates.registry.UabComponent;

/**
 * The registry of installed UAB components.
 */
public interface IRegistryManager {

	/**
	 * @param groupId the component's group id
	 * @param artifactId the component's artifact id
	 * @param version the version of the plug-in asking
	 * @return the latest installed component of the same major version, null when none is installed
	 */
	UabComponent getLatestCompatibleUabComponent(String groupId, String artifactId, String version);
}
