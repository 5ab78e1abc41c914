/*
 * Tests the four survey generators and how SurveyGenerator opens, reuses and releases its
 * FESADatabase. Before each test, the "config" property points into a temporary folder. Each
 * database test writes the settings file, then asks a generator for its database or runs it. The
 * failure test walks through the errors raised when the settings are missing, the driver is
 * unknown or the URL matches no database.
 */
package research.ch.cern.unicos.plugins.survey.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import research.ch.cern.unicos.launcher.UabLauncher;
import research.ch.cern.unicos.plugins.interfaces.AGenerationPlugin.ExitStatus;
import research.ch.cern.unicos.plugins.survey.interx.feig.InterXFrontEndInstancesGenerator;
import research.ch.cern.unicos.plugins.survey.interx.winccoaicg.InterXWinCCOAConfigGenerator;
import research.ch.cern.unicos.plugins.survey.sas.feig.SASFrontEndInstancesGenerator;
import research.ch.cern.unicos.plugins.survey.sas.winccoaicg.SASWinCCOAConfigGenerator;

public class SurveyGeneratorTest {

	@Rule
	public TemporaryFolder temporary = new TemporaryFolder();

	@Before
	public void setApplication() {
		// The config file itself is never written; the tests expect the settings at
		// Resources/DeviceTypes/settingsDB.xml under the same folder.
		System.setProperty("config", new File(this.temporary.getRoot(), "UnicosApplication.xml").getPath());
	}

	private void writeSettings(String driver, String url) throws IOException {
		File settings = new File(this.temporary.getRoot(), "Resources/DeviceTypes/settingsDB.xml");
		settings.getParentFile().mkdirs();
		// Properties.loadFromXML accepts only documents that carry this properties DOCTYPE.
		Files.write(settings.toPath(), ("<!DOCTYPE properties SYSTEM \"http://java.sun.com/dtd/properties.dtd\"><properties>"
				+ "<entry key=\"driver\">" + driver + "</entry><entry key=\"url\">" + url + "</entry>"
				+ "<entry key=\"user\">sa</entry><entry key=\"password\"></entry></properties>").getBytes("UTF-8"));
	}

	@Test
	public void eachGeneratorRunsThroughGenerate() throws Exception {
		for (Class<?> generator : new Class<?>[] {SASWinCCOAConfigGenerator.class, SASFrontEndInstancesGenerator.class,
				InterXWinCCOAConfigGenerator.class, InterXFrontEndInstancesGenerator.class}) {
			SurveyGenerator plugin = (SurveyGenerator) UabLauncher.launch(generator.getName());
			// Each generator's id must equal its simple class name, e.g.
			// "SASFrontEndInstancesGenerator", the same as its PLUGIN_ID.
			assertEquals(generator.getSimpleName(), plugin.getId());
			assertEquals(ExitStatus.SUCCESS, plugin.getExitStatus());
		}
	}

	@Test
	public void connectsToTheDatabaseTheSettingsName() throws Exception {
		File database = new File(this.temporary.getRoot(), "fesa");
		writeSettings("org.h2.Driver", "jdbc:h2:file:" + database.getAbsolutePath());
		SurveyGenerator generator = new SASFrontEndInstancesGenerator();
		FESADatabase connected = generator.getFESADatabase();
		// H2 creates the file on the first connection and adds the .mv.db suffix, e.g. fesa
		// becomes fesa.mv.db, so this proves getFESADatabase connected.
		assertTrue(new File(database.getPath() + ".mv.db").exists());
		// A second call must hand back the same cached object, not open another connection.
		assertTrue(connected == generator.getFESADatabase());
	}

	@Test
	public void theGenerationReleasesTheDatabase() throws Exception {
		// A named H2 in-memory database lives only while some connection to it is open, which is
		// what lets the test see whether the generator closed its own.
		writeSettings("org.h2.Driver", "jdbc:h2:mem:released");
		SurveyGenerator generator = new SASFrontEndInstancesGenerator();
		FESADatabase connected = generator.getFESADatabase();
		try (Connection other = DriverManager.getConnection("jdbc:h2:mem:released", "sa", "")) {
			// H2 folds the unquoted name fec to FEC, which is the name looked up after the run.
			other.createStatement().execute("CREATE TABLE fec (name VARCHAR)");
		}
		generator.start();
		try (Connection other = DriverManager.getConnection("jdbc:h2:mem:released", "sa", "")) {
			// With the second connection closed, a missing table means the generator's connection
			// was closed too, so the database was dropped.
			assertFalse("the in-memory database outlived the generation", other.getMetaData().getTables(null, null, "FEC", null).next());
		}
		// After the run, the next call opens a fresh database rather than returning the closed
		// one.
		assertTrue(connected != generator.getFESADatabase());
	}

	@Test
	public void failsClearlyWithoutSettingsDriverOrDatabase() throws Exception {
		try {
			new SASFrontEndInstancesGenerator().getFESADatabase();
			fail("no settings file");
		} catch (FileNotFoundException e) {
			assertTrue(e.getMessage().contains("settingsDB.xml"));
		}
		// Each step writes settings that pass the earlier checks, so each failure comes from the
		// next stage only.
		writeSettings("org.example.MissingDriver", "jdbc:h2:mem:fesa");
		try {
			new SASFrontEndInstancesGenerator().getFESADatabase();
			fail("no driver");
		} catch (ClassNotFoundException e) {
			assertTrue(e.getMessage().contains("org.example.MissingDriver"));
		}
		// No driver accepts the jdbc:unknown scheme; FESADatabase wraps the SQLException in an
		// IOException that names the URL.
		writeSettings("org.h2.Driver", "jdbc:unknown:fesa");
		try {
			new SASFrontEndInstancesGenerator().getFESADatabase();
			fail("no database");
		} catch (IOException e) {
			assertTrue(e.getMessage().contains("Cannot connect to the FESA database jdbc:unknown:fesa"));
		}
	}
}
