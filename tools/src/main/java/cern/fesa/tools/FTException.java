package cern.fesa.tools;

/**
 * An error of the FESA tools.
 */
public class FTException extends Exception {

	/**
	 * Exception is Serializable, and the fixed id keeps serialized forms compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * @param message what went wrong
	 */
	public FTException(String message) {
		super(message);
	}

	/**
	 * @param message what went wrong
	 * @param cause the error behind it
	 */
	public FTException(String message, Throwable cause) {
		super(message, cause);
	}
}
