package research.ch.cern.unicos.plugins.surveywizard;

import java.util.Set;

import research.ch.cern.unicos.wizard.generation.GenerationModel;

/**
 * The model of the survey plug-in which simply
 * extends the GenerationModel.
 */
public class SurveyModel extends GenerationModel {

	/**
	 * The constructor of the Survey model.
	 * 
	 * @param plugins
	 *            The set of plug-in instances.
	 */
	public SurveyModel(final Set<String> plugins) {
		// The plug-in set is handed unchanged to GenerationModel; this class adds no state of its
		// own.
		super(plugins);
	}
}
