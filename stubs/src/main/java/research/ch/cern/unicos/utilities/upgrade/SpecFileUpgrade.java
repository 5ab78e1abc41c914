/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.utilities.upgrade;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import research.ch.cern.unicos.updates.registry.UabResource;

/**
 * Brings a resources package's spec files (its Specs folder) into an application; a spec file the
 * application had is kept beside it as NAME.bak.
 */
public final class SpecFileUpgrade {

	private SpecFileUpgrade() {
	}

	/**
	 * @param projectPath the application folder
	 * @param upgradePackage the resources package
	 * @throws IOException when a file cannot be copied
	 */
	public static void upgrade(String projectPath, UabResource upgradePackage) throws IOException {
		Path specs = Paths.get(projectPath, "Specs");
		Path[] files = Files.isDirectory(specs) ? Files.list(specs).toArray(Path[]::new) : new Path[0];
		for (Path file : files) {
			Files.copy(file, specs.resolve(file.getFileName() + ".bak"), StandardCopyOption.REPLACE_EXISTING);
		}
		ResourcesUpgrade.copyTree(upgradePackage.getFolder().toPath().resolve("Specs"), specs);
	}
}
