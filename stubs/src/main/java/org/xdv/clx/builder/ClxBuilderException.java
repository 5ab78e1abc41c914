/*
 * Stand-in for the CLiXML validator (org.xdv), which no registry serves: it evaluates a small subset of
 * rules for real.
 */
package org.xdv.clx.builder;

/**
 * Rules that cannot be built.
 */
public class ClxBuilderException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message why
	 */
	public ClxBuilderException(String message) {
		super(message);
	}
}
