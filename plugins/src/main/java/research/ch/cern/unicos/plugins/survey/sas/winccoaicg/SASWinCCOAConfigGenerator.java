package research.ch.cern.unicos.plugins.survey.sas.winccoaicg;

import research.ch.cern.unicos.plugins.survey.core.SurveyGenerator;

/**
 * The survey generator of the SAS WinCC OA configuration.
 */
public class SASWinCCOAConfigGenerator extends SurveyGenerator {

	/**
	 * The plug-in identifier.
	 */
	public static final String PLUGIN_ID = "SASWinCCOAConfigGenerator";

	/**
	 * There is nothing to record here, so generate only clears templates and releases the
	 * database.
	 */
	@Override
	protected void updateGenerationInfo() {
	}

	/**
	 * Has no semantic rules of its own, so it always passes.
	 */
	@Override
	public boolean executeSemanticRules() {
		return true;
	}
}
