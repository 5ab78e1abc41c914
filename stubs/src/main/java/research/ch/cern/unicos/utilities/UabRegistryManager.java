/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.utilities;

import java.io.File;

import research.ch.cern.unicos.resources.ResourcesManager;
import research.ch.cern.unicos.updates.registry.UabComponent;

/**
 * The registry of the components installed in the UAB home (the System property "uab.home"), laid out
 * as components/GROUP/ARTIFACT/VERSION.
 */
public class UabRegistryManager implements IRegistryManager {

	private static final UabRegistryManager INSTANCE = new UabRegistryManager();

	/**
	 * @return the registry manager
	 */
	public static UabRegistryManager getInstance() {
		return INSTANCE;
	}

	/**
	 * @return the folder of the installed components
	 */
	public static File getComponentsFolder() {
		return new File(System.getProperty("uab.home", "."), "components");
	}

	@Override
	public UabComponent getLatestCompatibleUabComponent(String groupId, String artifactId, String version) {
		ResourcesManager versions = ResourcesManager.getInstance();
		String major = version.split("\\.")[0];
		UabComponent latest = null;
		File[] folders = new File(getComponentsFolder(), groupId + File.separator + artifactId).listFiles(File::isDirectory);
		for (File folder : folders == null ? new File[0] : folders) {
			String candidate = folder.getName();
			if (candidate.split("\\.")[0].equals(major)
					&& (latest == null || versions.compareVersions(candidate, latest.getVersion()) > 0)) {
				latest = new UabComponent(artifactId, candidate);
			}
		}
		return latest;
	}
}
