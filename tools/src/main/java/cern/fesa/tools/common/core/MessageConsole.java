package cern.fesa.tools.common.core;

import cern.fesa.tools.Config;

import java.awt.Color;

import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

/**
 * A read-only console of the editor's messages, one a line; errors are shown in red.
 */
public class MessageConsole extends JTextPane {

	/** The severity of an error message. */
	public static final short SEVERITY_ERROR = 1;

	/**
	 * @param text the initial text
	 * @param config the configuration
	 */
	public MessageConsole(String text, Config config) {
		setEditable(false);
		setText(text);
	}

	/**
	 * @param message an information message
	 */
	public void append(String message) {
		append(message, (short) 0);
	}

	/**
	 * @param message a message
	 * @param severity its severity: {@link #SEVERITY_ERROR} for an error
	 */
	public void append(String message, short severity) {
		SimpleAttributeSet style = new SimpleAttributeSet();
		if (severity == SEVERITY_ERROR) {
			StyleConstants.setForeground(style, Color.RED);
		}
		try {
			getDocument().insertString(getDocument().getLength(), message + "\n", style);
		} catch (BadLocationException e) {
			throw new IllegalStateException(e);
		}
	}
}
