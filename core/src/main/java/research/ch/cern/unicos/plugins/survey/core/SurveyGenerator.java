/*
 * Base for survey generation plugins. The constructor pulls shared services from the core bean
 * context. generate runs the parent generation, records generation info, clears the template path,
 * then closes and drops any open FESA database. getFESADatabase opens the database on demand from
 * a settings file, so each run reconnects on first use after the previous run released it.
 */
package research.ch.cern.unicos.plugins.survey.core;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.springframework.context.ApplicationContext;

import research.ch.cern.unicos.core.CoreManager;
import research.ch.cern.unicos.gui.IGUIManagement;
import research.ch.cern.unicos.parametershandling.ITechnicalParameters;
import research.ch.cern.unicos.plugins.interfaces.AGenericPlugin;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;
import research.ch.cern.unicos.pluginsmanagement.PluginsManager;
import research.ch.cern.unicos.templateshandling.TemplatesProcessor;
import research.ch.cern.unicos.userreport.IUserReport;
import research.ch.cern.unicos.userreport.UABLogger;
import research.ch.cern.unicos.utilities.AbsolutePathBuilder;

public abstract class SurveyGenerator extends AGenericPlugin {

	private FESADatabase fesaDatabase;

	public SurveyGenerator() {
		// Each service is fetched by type, so the context needs exactly one matching bean per type
		// or getBean throws.
		ApplicationContext context = CoreManager.getCoreBeansFactory();
		setTechnicalParameters(context.getBean(ITechnicalParameters.class));
		setUabLogger(context.getBean(UABLogger.class));
		setUserReport(context.getBean(IUserReport.class));
		setPluginsManager(context.getBean(PluginsManager.class));

		setGuiManagement(context.getBean(IGUIManagement.class));

	}

	@Override
	protected void generate() throws GenerationException {
		super.generate();
		this.updateGenerationInfo();

		TemplatesProcessor.getInstance().clearPath();

		// Releases the database; the next access connects again
		if (fesaDatabase != null) {
			try {
				fesaDatabase.close();
			} catch (IOException e) {
				// Only the message is passed on, not the IOException itself.
				throw new GenerationException(e.getMessage());
			} finally {
				// Cleared even when close fails, so the next access reconnects rather than reusing
				// a closed database.
				fesaDatabase = null;
			}
		}
	}

	protected void connectDatabase() throws IOException, ClassNotFoundException {
		String configPath = AbsolutePathBuilder.getAbsolutePath("Resources/DeviceTypes/settingsDB.xml");
		fesaDatabase = new FESADatabase(new FileInputStream(new File(configPath)));
	}

	// Connects lazily on first access
	public FESADatabase getFESADatabase() throws IOException, ClassNotFoundException {
		// connectDatabase is reached only from here and only when no database is held.
		if (fesaDatabase == null)
			connectDatabase();
		return fesaDatabase;
	}

}
