/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.pluginsmanagement;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.core.io.Resource;
import org.springframework.core.io.support.PathMatchingResourcePatternResolver;
import org.springframework.core.type.ClassMetadata;
import org.springframework.core.type.classreading.SimpleMetadataReaderFactory;

import research.ch.cern.unicos.plugins.interfaces.IPlugin;

/**
 * Finds the plug-in classes on the classpath: the concrete IPlugin classes under research.ch.cern.unicos.plugins.
 */
public class ClassFinder {

	/**
	 * @return the plug-in classes found
	 */
	public List<Class<?>> findSubclasses() {
		List<Class<?>> classes = new ArrayList<Class<?>>();
		PathMatchingResourcePatternResolver resolver = new PathMatchingResourcePatternResolver();
		SimpleMetadataReaderFactory readers = new SimpleMetadataReaderFactory(resolver);
		try {
			for (Resource resource : resolver.getResources("classpath*:research/ch/cern/unicos/plugins/**/*.class")) {
				ClassMetadata metadata = readers.getMetadataReader(resource).getClassMetadata();
				if (metadata.isConcrete() && !metadata.getClassName().contains("$")) {
					try {
						Class<?> clazz = Class.forName(metadata.getClassName(), false, resolver.getClassLoader());
						if (IPlugin.class.isAssignableFrom(clazz) && !classes.contains(clazz)) {
							classes.add(clazz);
						}
					} catch (ClassNotFoundException | LinkageError e) {
						// A class that cannot be loaded is no plug-in the host can start
					}
				}
			}
		} catch (IOException e) {
			throw new IllegalStateException("Cannot scan the classpath: " + e.getMessage(), e);
		}
		return classes;
	}
}
