/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.utilities.upgrade;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.updates.registry.UabResource;

/**
 * Copies a resources package's Resources folder into an application and records the package's version.
 */
public final class ResourcesUpgrade {

	private ResourcesUpgrade() {
	}

	/**
	 * @param projectPath the application folder
	 * @param upgradePackage the resources package
	 * @throws IOException when a file cannot be copied
	 */
	public static void upgrade(String projectPath, UabResource upgradePackage) throws IOException {
		copyTree(upgradePackage.getFolder().toPath().resolve("Resources"), Paths.get(projectPath, "Resources"));
		ResourcesPackageConfig.getInstance(projectPath).setResourcesVersion(upgradePackage.getVersion());
	}

	/**
	 * Copies every file of a folder tree, replacing the files that stand there.
	 *
	 * @param from the folder copied
	 * @param to the folder it is copied into
	 * @throws IOException when a file cannot be copied
	 */
	static void copyTree(Path from, Path to) throws IOException {
		if (!Files.isDirectory(from)) {
			return;
		}
		List<Path> files;
		try (Stream<Path> walk = Files.walk(from)) {
			files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
		}
		for (Path file : files) {
			Path target = to.resolve(from.relativize(file).toString());
			Files.createDirectories(target.getParent());
			Files.copy(file, target, StandardCopyOption.REPLACE_EXISTING);
		}
	}
}
