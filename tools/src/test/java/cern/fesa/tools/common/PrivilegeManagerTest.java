/*
 * Checks how PrivilegeManager picks a privilege level from a properties file, and that DOMFactory
 * builds documents. Each privilege test writes the file into a temporary folder and points
 * PrivilegeManager.PRIVILEGES_FILE_PROPERTY at it. That system property is JVM-wide, so
 * forgetPrivileges clears it after every test. Without that, a later test would still see the
 * file.
 */
package cern.fesa.tools.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cern.fesa.tools.common.core.validation.DOMFactory;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Document;

public class PrivilegeManagerTest {

	/**
	 * JUnit creates a fresh folder for each test and deletes it afterwards, so every call to
	 * newFile with the same name succeeds.
	 */
	@Rule
	public TemporaryFolder temporary = new TemporaryFolder();

	@After
	public void forgetPrivileges() {
		// Runs after every test, including ones that never set the property, so
		// withoutAPrivilegesFileEverythingIsReadOnly always starts with no file configured.
		System.clearProperty(PrivilegeManager.PRIVILEGES_FILE_PROPERTY);
	}

	/**
	 * Writes the text as UTF-8 to privileges.properties and registers its path. It can only be
	 * called once per test, because newFile fails if the name already exists.
	 */
	private void privileges(String text) throws Exception {
		File file = temporary.newFile("privileges.properties");
		Files.write(file.toPath(), text.getBytes("UTF-8"));
		System.setProperty(PrivilegeManager.PRIVILEGES_FILE_PROPERTY, file.getPath());
	}

	@Test
	public void privilegesComeFromTheFileForTheUserAskedAbout() throws Exception {
		// Keys take the form user.class.level, and the value is a comma-separated list of
		// versions. For example, version 2 appears under alice's full list and yields PRIV_FULL,
		// while version 3 appears only under limited.
		privileges("alice.PowerConverter.full=1, 2\nalice.PowerConverter.limited=3\n");
		String user = System.getProperty("user.name");
		assertEquals(PrivilegeManager.PRIV_FULL, PrivilegeManager.GetHighestAvailablePrivilege("alice", "PowerConverter", "2"));
		assertEquals(PrivilegeManager.PRIV_LIMITED, PrivilegeManager.GetHighestAvailablePrivilege("alice", "PowerConverter", "3"));
		// Version 4 is in neither list, and bob has no keys at all, so both lookups fall back to
		// read-only.
		assertEquals(PrivilegeManager.PRIV_READONLY, PrivilegeManager.GetHighestAvailablePrivilege("alice", "PowerConverter", "4"));
		assertEquals(PrivilegeManager.PRIV_READONLY, PrivilegeManager.GetHighestAvailablePrivilege("bob", "PowerConverter", "1"));
		// The two-argument form names no user, and with this file it also gives read-only.
		assertEquals(PrivilegeManager.PRIV_READONLY, PrivilegeManager.GetHighestAvailablePrivilege("PowerConverter", "1"));
		// A lookup must leave the JVM's user.name property as it found it.
		assertEquals(user, System.getProperty("user.name"));
		// AtLeastPriv(a, b) holds when a ranks at or above b: full beats limited, but read-only
		// does not reach limited.
		assertTrue(PrivilegeManager.AtLeastPriv(PrivilegeManager.PRIV_FULL, PrivilegeManager.PRIV_LIMITED));
		assertFalse(PrivilegeManager.AtLeastPriv(PrivilegeManager.PRIV_READONLY, PrivilegeManager.PRIV_LIMITED));
	}

	@Test
	public void aBadPrivilegesFileLeavesTheUserName() throws Exception {
		// The value "one" cannot be parsed as a version number, so the lookup has to throw
		// NumberFormatException.
		privileges("alice.PowerConverter.full=one\n");
		String user = System.getProperty("user.name");
		try {
			PrivilegeManager.GetHighestAvailablePrivilege("alice", "PowerConverter", "1");
			fail("a version that is not a number");
		} catch (NumberFormatException e) {
			// The user.name property must be unchanged even on that failure path.
			assertEquals(user, System.getProperty("user.name"));
		}
	}

	@Test
	public void withoutAPrivilegesFileEverythingIsReadOnly() {
		assertEquals(PrivilegeManager.PRIV_READONLY, PrivilegeManager.GetHighestAvailablePrivilege("alice", "PowerConverter", "1"));
	}

	@Test
	public void domFactoryMakesDocumentsAndDocumentTypes() throws Exception {
		// Builds a document with no namespace, root element equipment-model, and a doctype whose
		// public id is null and whose system id is model.dtd.
		Document doc = DOMFactory.newDocument(null, "equipment-model", DOMFactory.newDocumentType("equipment-model", null, "model.dtd"));
		assertEquals("equipment-model", doc.getDocumentElement().getNodeName());
		assertEquals("model.dtd", doc.getDoctype().getSystemId());
	}
}
