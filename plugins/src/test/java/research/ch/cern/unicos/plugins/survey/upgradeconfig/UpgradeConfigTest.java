/*
 * Runs the UpgradeConfig plug-in on a fresh copy of the sample application. It checks the recorded
 * resources version, the rewritten and backed-up files, the log and the printed exit status.
 * Before each test, "config" is pointed at the copy's UnicosApplication.xml and "uab.home" at the
 * installed components. upgrade() launches the plug-in with System.out captured. The cases cover
 * an upgrade to the latest version, a named version, a version that is not installed, a downgrade,
 * and a home with no components.
 */
package research.ch.cern.unicos.plugins.survey.upgradeconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.launcher.UabLauncher;
import research.ch.cern.unicos.resources.ResourcesPackageConfig;
import research.ch.cern.unicos.utilities.XMLConfigMapper;

public class UpgradeConfigTest {

	@Rule
	public TemporaryFolder temporary = new TemporaryFolder();

	private File application;

	@Before
	public void copySampleApplication() throws Exception {
		this.application = this.temporary.newFolder("application");
		// The relative path resolves against the working directory, so the tests must run from a
		// module folder beside stubs.
		Path sample = Paths.get("../stubs/sample-application");
		try (Stream<Path> files = Files.walk(sample)) {
			// The Iterable cast lets a for-each loop run over the stream, which try-with-resources
			// closes.
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				// Keeps the layout, e.g. sample-application/Specs/Survey_Spec.xml is copied to
				// application/Specs/Survey_Spec.xml.
				Path target = this.application.toPath().resolve(sample.relativize(file).toString());
				Files.createDirectories(target.getParent());
				Files.copy(file, target);
			}
		}
		System.setProperty("config", new File(this.application, "UnicosApplication.xml").getPath());
		System.setProperty("uab.home", "../stubs/uab-home");
	}

	@After
	public void clearProperties() {
		// "config" is set again before every test; these two are cleared so a version or home set
		// by one test cannot leak into the next.
		System.clearProperty("resourcesVersion");
		System.clearProperty("uab.home");
	}

	private String upgrade() throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer before it is read.
		System.setOut(new PrintStream(printed, true));
		try {
			UabLauncher.launch(UpgradeConfig.class.getName());
		} finally {
			System.setOut(out);
		}
		return printed.toString();
	}

	private String resourcesVersion() throws Exception {
		return ResourcesPackageConfig.getInstance(this.application.getPath()).getResourcesVersion();
	}

	private String read(String path) throws Exception {
		return new String(Files.readAllBytes(new File(this.application, path).toPath()), "UTF-8");
	}

	@Test
	public void upgradesTheApplicationToTheLatestResourcesPackage() throws Exception {
		String printed = upgrade();
		// With no resourcesVersion property, the target is the latest installed package, here
		// 1.1.0.
		assertEquals("1.1.0", resourcesVersion());
		assertTrue(read("Resources/DeviceTypes/SurveyDeviceTypes.xml").contains("resourcesVersion=\"1.1.0\""));
		assertTrue(read("Specs/Survey_Spec.xml").contains("resourcesVersion=\"1.1.0\""));
		// The backup keeps the spec as it was before the rewrite, still at 1.0.0.
		assertTrue(read("Specs/Survey_Spec.xml.bak").contains("resourcesVersion=\"1.0.0\""));
		XMLConfigMapper config = new XMLConfigMapper(new File(this.application, "UnicosApplication.xml"));
		assertEquals("SurveyDemoApplication", config.getApplicationParameter("GeneralData:ApplicationName"));
		assertTrue(config.find("PluginsParameters:SASWinCCOAConfigGenerator", false) != null);
		assertTrue(read("Logs/UAB.log").contains("Generation is finished"));
		assertTrue(printed.contains("The exit status of the UpgradeConfig plug-in is SUCCESS."));
	}

	@Test
	public void upgradesToTheNamedVersionAndReportsOneNotInstalled() throws Exception {
		System.setProperty("resourcesVersion", "1.0.0");
		upgrade();
		assertTrue(read("Resources/DeviceTypes/SurveyDeviceTypes.xml").contains("resourcesVersion=\"1.0.0\""));
		// The copy starts at 1.0.0, so upgrading to that same version still rewrites the files and
		// writes the backup.
		assertTrue(new File(this.application, "Specs/Survey_Spec.xml.bak").exists());

		System.setProperty("resourcesVersion", "9.9.9");
		String printed = upgrade();
		assertTrue(printed.contains("The resource package v9.9.9 is not installed for the artifact survey-wizard v1.0.0"));
		assertTrue(printed.contains("The exit status of the UpgradeConfig plug-in is FAILURE."));
		// A failed upgrade leaves the recorded version where the first run put it.
		assertEquals("1.0.0", resourcesVersion());
	}

	@Test
	public void refusesADowngrade() throws Exception {
		// With its second part 10 above 1, the recorded 1.10.0 is past the latest 1.1.0, so
		// upgrading to the latest would be a downgrade.
		ResourcesPackageConfig.getInstance(this.application.getPath()).setResourcesVersion("1.10.0");
		assertTrue(upgrade().contains("Application downgrades are not allowed."));
		assertEquals("1.10.0", resourcesVersion());
		// The refusal leaves the device types file at the sample's 1.0.0.
		assertTrue(read("Resources/DeviceTypes/SurveyDeviceTypes.xml").contains("resourcesVersion=\"1.0.0\""));
	}

	@Test
	public void stopsWhenTheSurveyWizardIsNotInstalled() throws Exception {
		// An empty home holds no installed components, so the plug-in stops before changing the
		// application.
		System.setProperty("uab.home", this.temporary.newFolder("empty-uab-home").getPath());
		assertTrue(upgrade().contains("No UAB components found!"));
		assertEquals("1.0.0", resourcesVersion());
	}
}
