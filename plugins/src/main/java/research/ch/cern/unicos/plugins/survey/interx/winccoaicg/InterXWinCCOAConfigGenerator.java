package research.ch.cern.unicos.plugins.survey.interx.winccoaicg;

import research.ch.cern.unicos.plugins.survey.core.SurveyGenerator;

/**
 * The survey generator of the InterX WinCC OA configuration.
 */
public class InterXWinCCOAConfigGenerator extends SurveyGenerator {

	/**
	 * The plug-in identifier.
	 */
	public static final String PLUGIN_ID = "InterXWinCCOAConfigGenerator";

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
