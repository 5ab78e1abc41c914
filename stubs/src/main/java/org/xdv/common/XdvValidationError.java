/*
 * Stand-in for the CLiXML validator (org.xdv), which no registry serves: it evaluates a small subset of
 * rules for real.
 */
package org.xdv.common;

/**
 * A rule that a node breaks.
 */
public class XdvValidationError {

	private final String message;

	private final Object cause;

	/**
	 * @param message the rule's message
	 * @param cause the node that breaks it
	 */
	public XdvValidationError(String message, Object cause) {
		this.message = message;
		this.cause = cause;
	}

	/**
	 * @return the rule's message
	 */
	public String getMessage() {
		return this.message;
	}

	/**
	 * @return the node that breaks the rule
	 */
	public Object getCause() {
		return this.cause;
	}
}
