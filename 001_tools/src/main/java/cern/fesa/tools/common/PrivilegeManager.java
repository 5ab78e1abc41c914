package cern.fesa.tools.common;

import java.util.List;

public class PrivilegeManager {
	static public int PRIV_FULL = 0;
	static public int PRIV_LIMITED = 1;
	static public int PRIV_READONLY = 2;

	static public boolean AtLeastPriv(int givenPriv, int testPriv) {
		return givenPriv <= testPriv;
	}

	static public int GetHighestAvailablePrivilege(String clazz, String version) {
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

		List classesFull = null;

		int priv;
		if (classesFull.contains(version))
			priv = PRIV_FULL;
		else {
			List classesLimited = null;
			if (classesLimited.contains(version))
				priv = PRIV_LIMITED;
			else
				priv = PRIV_READONLY;
		}

		System.setProperty("user.name", userOnEntry);

		return priv;
	}
}
