/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.resources;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import research.ch.cern.unicos.updates.registry.UabResource;
import research.ch.cern.unicos.utilities.UabRegistryManager;

/**
 * The resources packages of the UAB home: components/GROUP/ARTIFACT/VERSION/resources/PACKAGE_VERSION.
 */
public class ResourcesManager implements IResourcesManager {

	private static final ResourcesManager INSTANCE = new ResourcesManager();

	/**
	 * @return the resources manager
	 */
	public static ResourcesManager getInstance() {
		return INSTANCE;
	}

	/**
	 * @param artifactId a component's artifact id
	 * @return the versions of its resources packages installed for any of its versions, lowest first
	 */
	public List<String> getResourceVersions(String artifactId) {
		List<String> versions = new ArrayList<String>();
		for (File group : list(UabRegistryManager.getComponentsFolder())) {
			for (File component : list(new File(group, artifactId))) {
				for (File resource : list(new File(component, "resources"))) {
					if (!versions.contains(resource.getName())) {
						versions.add(resource.getName());
					}
				}
			}
		}
		versions.sort(this::compareVersions);
		return versions;
	}

	@Override
	public UabResource getLastComponentResource(String artifactId, String componentVersion) {
		UabResource last = null;
		for (File group : list(UabRegistryManager.getComponentsFolder())) {
			for (File resource : list(new File(group, artifactId + File.separator + componentVersion + File.separator + "resources"))) {
				if (last == null || compareVersions(resource.getName(), last.getVersion()) > 0) {
					last = new UabResource(resource.getName(), resource);
				}
			}
		}
		return last;
	}

	@Override
	public UabResource getComponentResource(String artifactId, String componentVersion, String version) {
		for (File group : list(UabRegistryManager.getComponentsFolder())) {
			File resource = new File(group, String.join(File.separator, artifactId, componentVersion, "resources", version));
			if (resource.isDirectory()) {
				return new UabResource(version, resource);
			}
		}
		return null;
	}

	@Override
	public int compareVersions(String version1, String version2) {
		String[] parts1 = version1.split("\\.");
		String[] parts2 = version2.split("\\.");
		for (int i = 0; i < Math.max(parts1.length, parts2.length); i++) {
			int difference = Integer.compare(part(parts1, i), part(parts2, i));
			if (difference != 0) {
				return difference;
			}
		}
		return 0;
	}

	private static int part(String[] parts, int index) {
		return index < parts.length ? Integer.parseInt(parts[index]) : 0;
	}

	private static File[] list(File folder) {
		File[] folders = folder.listFiles(File::isDirectory);
		return folders == null ? new File[0] : folders;
	}
}
