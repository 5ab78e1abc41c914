package cern.fesa.tools.common;

import java.util.EventObject;

/**
 * An action of a FESA tool, by its code (e.g. 10 new, 11 closed, 14 loaded).
 */
public class FesaToolActionEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	/** The action code of a document made new. */
	public static final short ACTION_NEW = 10;

	/** The action code of a document closed. */
	public static final short ACTION_CLOSED = 11;

	/** The action code of a document loaded. */
	public static final short ACTION_LOADED = 14;

	/** The action code of a document saved. */
	public static final short ACTION_SAVED = 15;

	/**
	 * Codes are not checked here. FesaToolAdapter.setActions also acts on 12, 13 and 18, which
	 * have no constant here, and ignores any other code.
	 */
	private final short action;

	/**
	 * @param source the tool
	 * @param action the action code
	 */
	public FesaToolActionEvent(Object source, short action) {
		super(source);
		this.action = action;
	}

	/**
	 * @return the action code
	 */
	public short getAction() {
		return action;
	}
}
