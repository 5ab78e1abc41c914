/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.resources;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

/**
 * The resources package an application was made with, recorded in its Resources/ResourcesPackage.properties.
 */
public class ResourcesPackageConfig {

	private static final String VERSION = "version";

	private final File file;

	private final Properties properties = new Properties();

	private ResourcesPackageConfig(File file) {
		this.file = file;
	}

	/**
	 * @param projectPath the application folder
	 * @return the resources package config of that application
	 * @throws IOException when the record cannot be read
	 */
	public static ResourcesPackageConfig getInstance(String projectPath) throws IOException {
		ResourcesPackageConfig config = new ResourcesPackageConfig(new File(projectPath, "Resources" + File.separator + "ResourcesPackage.properties"));
		if (config.file.exists()) {
			try (InputStream in = new FileInputStream(config.file)) {
				config.properties.load(in);
			}
		}
		return config;
	}

	/**
	 * @return the resources version recorded in the application, "0" when none is
	 */
	public String getResourcesVersion() {
		return this.properties.getProperty(VERSION, "0");
	}

	/**
	 * @param version the resources version to record in the application
	 * @throws IOException when the record cannot be written
	 */
	public void setResourcesVersion(String version) throws IOException {
		this.properties.setProperty(VERSION, version);
		this.file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(this.file)) {
			this.properties.store(out, "Resources package of the application");
		}
	}
}
