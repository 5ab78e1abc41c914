/*
 * Launches SemanticVerifierPlugin the way the host does, with System.out captured. It then checks
 * that the run ends in SUCCESS and that the log prints initialization, then the passed semantic
 * rules, then the exit status, in that order.
 */
package research.ch.cern.unicos.plugins.semanticverifier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

import research.ch.cern.unicos.launcher.UabLauncher;
import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin.ExitStatus;

public class SemanticVerifierPluginTest {

	@Test
	public void runsInitializeThenTheSemanticRulesThenLogsItsExitStatus() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		SemanticVerifierPlugin plugin;
		try {
			plugin = (SemanticVerifierPlugin) UabLauncher.launch(SemanticVerifierPlugin.class.getName());
		} finally {
			System.setOut(out);
		}
		assertEquals(ExitStatus.SUCCESS, plugin.getExitStatus());
		String log = printed.toString();
		int initialized = log.indexOf("Initializing the SemanticVerifierPlugin plug-in");
		int rules = log.indexOf("The semantic rules of SemanticVerifierPlugin passed");
		int status = log.indexOf("The exit status of the SemanticVerifierPlugin plug-in is SUCCESS");
		// indexOf gives -1 for a missing line, so this single chain proves all three lines are
		// present and in order; the whole log is the failure message.
		assertTrue(log, initialized >= 0 && initialized < rules && rules < status);
	}
}
