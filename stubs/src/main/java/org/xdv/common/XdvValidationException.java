/*
 * Stand-in for the CLiXML validator (org.xdv), which no registry serves: it evaluates a small subset of
 * rules for real.
 */
package org.xdv.common;

/**
 * A validation that could not be done.
 */
public class XdvValidationException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message why
	 * @param cause the error behind it
	 */
	public XdvValidationException(String message, Throwable cause) {
		super(message, cause);
	}
}
