package research.ch.cern.unicos.plugins.surveywizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

import research.ch.cern.unicos.launcher.UabLauncher;
import research.ch.cern.unicos.plugins.surveywizard.descriptors.AppConfigDescriptor;
import research.ch.cern.unicos.plugins.surveywizard.descriptors.GeneratorSelectionDescriptor;
import research.ch.cern.unicos.plugins.surveywizard.descriptors.InterXWinCCOAGeneratorDescriptor;
import research.ch.cern.unicos.plugins.surveywizard.descriptors.IntroductionPanelDescriptor;
import research.ch.cern.unicos.plugins.surveywizard.descriptors.SASFESAGeneratorDescriptor;
import research.ch.cern.unicos.plugins.surveywizard.descriptors.SASWinCCOAGeneratorDescriptor;
import research.ch.cern.unicos.utilities.XMLConfigMapper;
import research.ch.cern.unicos.wizard.generation.GenerationGUI;
import research.ch.cern.unicos.wizard.generation.GenerationModel;

/**
 * Drives the Survey wizard through its Swing components, with uab.home pointing at the stub home
 * and a copy of the sample application.
 */
public class WizardTest {

	@Rule
	public TemporaryFolder temporary = new TemporaryFolder();

	/** Runs each test, with its set-up, on the event dispatch thread, as Swing requires. */
	@Rule
	public TestRule onEventDispatchThread = (base, description) -> new Statement() {
		public void evaluate() throws Throwable {
			Throwable[] failure = new Throwable[1];
			// invokeAndWait would wrap a failure in InvocationTargetException, and a Runnable
			// cannot throw a checked Throwable. Catching it here and rethrowing it below lets
			// JUnit report the original assertion error.
			SwingUtilities.invokeAndWait(() -> {
				try {
					base.evaluate();
				} catch (Throwable t) {
					failure[0] = t;
				}
			});
			if (failure[0] != null) {
				throw failure[0];
			}
		}
	};

	private Wizard wizard;

	private GenerationGUI gui;

	private GenerationModel model;

	@Before
	public void startWizard() throws Exception {
		// This path is relative, so the tests must run with the surveywizard module as the working
		// directory. It has to be set before the launch.
		System.setProperty("uab.home", "../stubs/uab-home");
		new Wizard();
		this.wizard = (Wizard) UabLauncher.launch(Wizard.class.getName());
		this.gui = (GenerationGUI) this.wizard.getWizardGUI();
		this.model = (GenerationModel) this.wizard.getWizardModel();
	}

	@After
	public void closeWizard() {
		// Disposing the frame keeps windows from piling up, since every test opens its own.
		this.gui.getFrame().dispose();
	}

	/**
	 * A depth-first search in the order the components were added. Indexes passed to get therefore
	 * follow the order in which SurveyGui builds each panel.
	 */
	private static <T> List<T> find(Container container, Class<T> type, List<T> found) {
		for (java.awt.Component c : container.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				find((Container) c, type, found);
			}
		}
		return found;
	}

	private <T> List<T> find(String panel, Class<T> type) {
		// Throws NullPointerException for an identifier that was never registered, since
		// getPanelDescriptor then returns null.
		return find(this.model.getPanelDescriptor(panel).getPanelComponent(), type, new ArrayList<T>());
	}

	private Object current() {
		return this.model.getCurrentPanelDescriptor().getPanelDescriptorIdentifier();
	}

	private File openApplication() throws Exception {
		// Working on a copy in a temporary folder means saving the configuration never changes the
		// sample file.
		File application = this.temporary.newFolder("application");
		Files.copy(Paths.get("../stubs/sample-application/UnicosApplication.xml"), application.toPath().resolve("UnicosApplication.xml"));
		// Button 1 is EXISTING_APPLICATION; Next then leads to the application configuration
		// panel.
		find(IntroductionPanelDescriptor.IDENTIFIER, JRadioButton.class).get(1).doClick();
		find(IntroductionPanelDescriptor.IDENTIFIER, JTextField.class).get(0).setText(application.getPath());
		this.gui.getNextFinishButton().doClick();
		return application;
	}

	private void selectGenerator(int number) throws Exception {
		openApplication();
		// This second Next moves from the application configuration to the generator selection.
		this.gui.getNextFinishButton().doClick();
		// number indexes the generators in the order SurveyGui lists them, so 0 is SAS WinCC OA
		// and 1 is SAS FESA.
		find(GeneratorSelectionDescriptor.IDENTIFIER, JRadioButton.class).get(number).doClick();
		this.gui.getNextFinishButton().doClick();
	}

	@Test
	public void opensAtTheIntroductionWhereNextWaitsForAModeAndAPath() {
		assertEquals("UAB SURVEY-Wizard v1.0.0", this.gui.getFrame().getTitle());
		assertEquals(IntroductionPanelDescriptor.IDENTIFIER, current());
		JButton next = this.gui.getNextFinishButton();
		assertFalse(next.isEnabled());
		find(IntroductionPanelDescriptor.IDENTIFIER, JRadioButton.class).get(0).doClick();
		// A mode alone leaves Next disabled. It needs a non-empty path as well, and clearing the
		// path disables it again.
		assertFalse(next.isEnabled());
		JTextField path = find(IntroductionPanelDescriptor.IDENTIFIER, JTextField.class).get(0);
		path.setText("/tmp/application");
		assertTrue(next.isEnabled());
		path.setText("");
		assertFalse(next.isEnabled());
	}

	@Test
	public void applicationConfigurationFollowsDataValidAndIsSavedOnLeaving() throws Exception {
		File application = openApplication();
		assertEquals(AppConfigDescriptor.IDENTIFIER, current());
		assertTrue(this.gui.getNextFinishButton().isEnabled());
		JTextField projectName = find(AppConfigDescriptor.IDENTIFIER, JTextField.class).get(0);
		// This value comes from the copied sample UnicosApplication.xml.
		assertEquals("SurveyDemo", projectName.getText());
		projectName.setText("");
		assertFalse(this.gui.getNextFinishButton().isEnabled());
		projectName.setText("NewProject");
		assertTrue(this.gui.getNextFinishButton().isEnabled());
		this.gui.getNextFinishButton().doClick();
		assertEquals("NewProject", this.model.getProjectName());
		assertEquals("SurveyDemoApplication", this.model.getApplicationName());
		assertEquals("1.0", this.model.getApplicationVersion());
		// Reading the file back checks that leaving the panel wrote the name to disk, not only to
		// the model.
		XMLConfigMapper saved = new XMLConfigMapper(new File(application, "UnicosApplication.xml"));
		assertEquals("NewProject", saved.getConfigInfoParameter("name"));
	}

	@Test
	public void choosingAGeneratorEnablesNextWhichLeadsToItsPanel() throws Exception {
		openApplication();
		this.gui.getNextFinishButton().doClick();
		assertEquals(GeneratorSelectionDescriptor.IDENTIFIER, current());
		assertFalse(this.gui.getNextFinishButton().isEnabled());
		find(GeneratorSelectionDescriptor.IDENTIFIER, JRadioButton.class).get(2).doClick();
		assertTrue(this.gui.getNextFinishButton().isEnabled());
		this.gui.getNextFinishButton().doClick();
		assertEquals(InterXWinCCOAGeneratorDescriptor.IDENTIFIER, current());
	}

	@Test
	public void navigationButtonsAndTheirKeysJumpBetweenGenerators() throws Exception {
		selectGenerator(1);
		assertEquals(SASFESAGeneratorDescriptor.IDENTIFIER, current());
		for (int number = 1; number <= 4; number++) {
			assertTrue(this.gui.getNavigationButton(number).isVisible());
			// On the SAS FESA panel all four buttons show, and only button 2, the panel's own, is
			// disabled.
			assertEquals(number != 2, this.gui.getNavigationButton(number).isEnabled());
		}
		assertEquals(SurveyGui.SURVEY_SAS_WINCCOA_CONFIG_GENERATOR_TEXT, this.gui.getNavigationButton(1).getText());
		this.gui.getNavigationButton(1).doClick();
		assertEquals(SASWinCCOAGeneratorDescriptor.IDENTIFIER, current());
		assertFalse(this.gui.getNavigationButton(1).isEnabled());
		AbstractButton button = this.gui.getNavigationButton(3);
		// Alt+Z is the InterX WinCC OA key from SurveyActionMap. Both the press and the release
		// are sent, as a real keystroke would send them.
		for (int id : new int[] {KeyEvent.KEY_PRESSED, KeyEvent.KEY_RELEASED}) {
			button.dispatchEvent(new KeyEvent(button, id, System.currentTimeMillis(), KeyEvent.ALT_DOWN_MASK, KeyEvent.VK_Z,
					KeyEvent.CHAR_UNDEFINED));
		}
		assertEquals(InterXWinCCOAGeneratorDescriptor.IDENTIFIER, current());
		this.gui.getBackButton().doClick();
		assertEquals(GeneratorSelectionDescriptor.IDENTIFIER, current());
		// Going back to the selection panel hides the navigation buttons again.
		assertFalse(this.gui.getNavigationButton(1).isVisible());
	}

	@Test
	public void nextOnAGeneratorPanelRunsItsPluginAndShowsHowItEnded() throws Exception {
		selectGenerator(0);
		// A generator panel turns Next into Finish.
		assertEquals("Finish", this.gui.getNextFinishButton().getText());
		this.gui.getNextFinishButton().doClick();
		assertEquals("SASWinCCOAConfigGenerator ended: SUCCESS", this.gui.getStatusLabel().getText());
	}
}
