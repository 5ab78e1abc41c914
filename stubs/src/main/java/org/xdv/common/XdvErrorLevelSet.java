/*
 * Stand-in for the CLiXML validator (org.xdv), which no registry serves: it evaluates a small subset of
 * rules for real.
 */
package org.xdv.common;

/**
 * The levels of the rules a validation runs.
 */
public final class XdvErrorLevelSet {

	/** The rules of level "error". */
	public static final XdvErrorLevelSet ERROR = new XdvErrorLevelSet("error");

	/** The rules of level "warning". */
	public static final XdvErrorLevelSet WARNING = new XdvErrorLevelSet("warning");

	private final String level;

	private XdvErrorLevelSet(String level) {
		this.level = level;
	}

	/**
	 * @param ruleLevel the level of a rule
	 * @return whether the set holds it
	 */
	public boolean contains(String ruleLevel) {
		return this.level.equals(ruleLevel);
	}
}
