/*
 * Stand-in for UAB (the UNICOS Application Builder): its wizard framework.
 */
package research.ch.cern.unicos.wizard.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

/**
 * The action of a navigation button: its text, action command, key (e.g. "Alt-A") and mnemonic, with
 * which Alt and the mnemonic key press the button holding it.
 */
public class KeyboardAction extends AbstractAction {

	private static final long serialVersionUID = 1L;

	/**
	 * @param text the button text
	 * @param command the action command
	 * @param accelerator the key, e.g. "Alt-A"
	 * @param mnemonic the mnemonic key code
	 */
	public KeyboardAction(String text, String command, String accelerator, int mnemonic) {
		super(text);
		putValue(ACTION_COMMAND_KEY, command);
		putValue(ACCELERATOR_KEY, KeyStroke.getKeyStroke(accelerator.replace("Alt-", "alt ")));
		putValue(MNEMONIC_KEY, mnemonic);
	}

	/**
	 * Does nothing: the navigation button holding the action moves the wizard.
	 *
	 * @param e the action event
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
	}
}
