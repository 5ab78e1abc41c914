/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.core;

import java.io.File;

import org.springframework.context.ApplicationContext;
import org.springframework.context.support.GenericApplicationContext;

import research.ch.cern.unicos.gui.IGUIManagement;
import research.ch.cern.unicos.parametershandling.ITechnicalParameters;
import research.ch.cern.unicos.pluginsmanagement.PluginsManager;
import research.ch.cern.unicos.userreport.IUserReport;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

/**
 * The host's core: the beans it hands to the plug-ins.
 */
public final class CoreManager {

	private static GenericApplicationContext context;

	private CoreManager() {
	}

	/**
	 * @return the application context holding the host's beans
	 */
	public static synchronized ApplicationContext getCoreBeansFactory() {
		if (context == null) {
			context = new GenericApplicationContext();
			context.registerBean(ITechnicalParameters.class, () -> CoreManager::readConfig);
			context.registerBean(UABLogger.class, () -> UABLogger.getLogger("UABLogger"));
			context.registerBean(IUserReport.class, UserReportGenerator::getInstance);
			context.registerBean(PluginsManager.class, PluginsManager::new);
			context.registerBean(IGUIManagement.class, () -> new IGUIManagement() {
			});
			context.refresh();
		}
		return context;
	}

	private static XMLConfigMapper readConfig() {
		String config = System.getProperty("config");
		try {
			return new XMLConfigMapper(new File(config));
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read the application config " + config + ": " + e.getMessage(), e);
		}
	}

	/**
	 * @return the technical parameters of the application
	 */
	public static ITechnicalParameters getITechnicalParameters() {
		return getCoreBeansFactory().getBean(ITechnicalParameters.class);
	}

	/**
	 * @return the user report
	 */
	public static IUserReport getIUserReport() {
		return getCoreBeansFactory().getBean(IUserReport.class);
	}
}
