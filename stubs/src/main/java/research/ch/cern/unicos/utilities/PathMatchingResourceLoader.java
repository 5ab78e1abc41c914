/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.utilities;

import org.springframework.core.io.DefaultResourceLoader;
import org.springframework.core.io.Resource;

/**
 * Loads resources by location ("classpath:...", "file:...", or a plain path).
 */
public final class PathMatchingResourceLoader {

	private PathMatchingResourceLoader() {
	}

	/**
	 * @param location the resource location
	 * @return the resource
	 */
	public static Resource loadResource(String location) {
		return new DefaultResourceLoader().getResource(location);
	}
}
