package cern.fesa.tools;

/**
 * An internal error of the FESA tools: an I/O, parser or XPath failure.
 */
public class FTInternalException extends FTException {

	private static final long serialVersionUID = 1L;

	/**
	 * @param message what went wrong
	 */
	public FTInternalException(String message) {
		// A subclass of FTException, so code that catches FTException also receives these internal
		// errors.
		super(message);
	}

	/**
	 * @param message what went wrong
	 * @param cause the error behind it
	 */
	public FTInternalException(String message, Throwable cause) {
		super(message, cause);
	}
}
