/*
 * Stand-in for UAB (the UNICOS Application Builder), the host that loads the UNICOS plug-ins.
 */
package research.ch.cern.unicos.templateshandling;

import java.util.logging.Level;

import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.userreport.UserReportGenerator;

/**
 * The host's template processor; the plug-ins only clear its template path.
 */
public final class TemplatesProcessor {

	private static final TemplatesProcessor INSTANCE = new TemplatesProcessor();

	private TemplatesProcessor() {
	}

	/**
	 * @return the template processor
	 */
	public static TemplatesProcessor getInstance() {
		return INSTANCE;
	}

	/**
	 * Clears the template path after a generation.
	 */
	public void clearPath() {
		UABLogger.getLogger("UABLogger").log(Level.INFO, "Template path cleared", UserReportGenerator.type.PROGRAM);
	}
}
