/*
 * Works out a user's privilege level on one version of a class by reading comma-separated version
 * lists from a properties file named by a system property. A lower number means more rights, so
 * PRIV_FULL is 0 and PRIV_READONLY is 2. The overloads all end in the four-argument method, which
 * checks the full list first, then the limited list, and otherwise grants read-only.
 */
package cern.fesa.tools.common;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class PrivilegeManager {
	static public int PRIV_FULL = 0;
	static public int PRIV_LIMITED = 1;
	static public int PRIV_READONLY = 2;

	/**
	 * Lower values are stronger: AtLeastPriv(PRIV_FULL, PRIV_LIMITED) is 0 <= 1, true;
	 * AtLeastPriv(PRIV_READONLY, PRIV_LIMITED) is 2 <= 1, false.
	 */
	static public boolean AtLeastPriv(int givenPriv, int testPriv) {
		return givenPriv <= testPriv;
	}

	static public int GetHighestAvailablePrivilege(String clazz, String version) {
		// Integer.parseInt throws NumberFormatException for a non-numeric version such as "v2".
		return GetHighestAvailablePrivilege(clazz, new Integer(Integer
				.parseInt(version)));
	}

	static public int GetHighestAvailablePrivilege(String forUser,
			String clazz, String version) {
		return GetHighestAvailablePrivilege(forUser, clazz, new Integer(Integer
				.parseInt(version)));
	}

	static public int GetHighestAvailablePrivilege(String clazz,
			Integer version) {
		return GetHighestAvailablePrivilege(System.getProperty("user.name"),
				clazz, version);
	}

	static public int GetHighestAvailablePrivilege(String forUser,
			String clazz, Integer version) {
		String userOnEntry = System.getProperty("user.name");

		// make access decisions as if we are the user.
		System.setProperty("user.name", forUser);

		int priv;
		try {
			List classesFull = getVersions(clazz, "full");

			// contains compares Integer values by equals, so version 3 matches a listed "3".
			if (classesFull.contains(version))
				priv = PRIV_FULL;
			else {
				List classesLimited = getVersions(clazz, "limited");
				if (classesLimited.contains(version))
					priv = PRIV_LIMITED;
				else
					priv = PRIV_READONLY;
			}
		} finally {
			System.setProperty("user.name", userOnEntry);
		}

		return priv;
	}

	/** System property naming the privileges file. */
	static public final String PRIVILEGES_FILE_PROPERTY = "cern.fesa.tools.privileges";

	/**
	 * Reads the versions of a FESA class on which the user that "user.name" names now has a right, from the
	 * properties file that {@link #PRIVILEGES_FILE_PROPERTY} names: USER.CLASS.full and USER.CLASS.limited,
	 * each a comma-separated list of versions.
	 */
	static private List getVersions(String clazz, String right) {
		List versions = new ArrayList();
		// With no file configured the list is empty and every lookup yields PRIV_READONLY; the
		// file is re-read on every call.
		String file = System.getProperty(PRIVILEGES_FILE_PROPERTY);
		if (file == null) {
			return versions;
		}
		Properties privileges = new Properties();
		try (InputStream in = new FileInputStream(file)) {
			privileges.load(in);
		} catch (IOException e) {
			throw new IllegalStateException("Cannot read the privileges file " + file, e);
		}
		String listed = privileges.getProperty(System.getProperty("user.name") + "." + clazz + "." + right, "");
		// "1, 2,,3" yields [1, 2, 3]: entries are trimmed and blank ones skipped, while a
		// non-numeric entry throws NumberFormatException.
		String[] values = listed.split(",");
		for (int i = 0; i < values.length; i++) {
			if (values[i].trim().length() > 0) {
				versions.add(Integer.valueOf(values[i].trim()));
			}
		}
		return versions;
	}
}
