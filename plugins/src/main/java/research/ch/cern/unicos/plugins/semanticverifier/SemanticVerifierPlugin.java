/*
 * Plug-in whose generation only initializes and then processes the semantic check rules; it
 * records no generation info and always answers true when asked whether to execute semantic rules.
 */
package research.ch.cern.unicos.plugins.semanticverifier;

import research.ch.cern.unicos.plugins.interfaces.AGenericPlugin;
import research.ch.cern.unicos.plugins.interfaces.GenerationException;

public class SemanticVerifierPlugin extends AGenericPlugin {

    @Override
    protected void generate() throws GenerationException {
        initialize();

        processSemanticCheckRules();
    }

    @Override
    protected void updateGenerationInfo() {
    }

    @Override
    public boolean executeSemanticRules() {
        return true;
    }
}
