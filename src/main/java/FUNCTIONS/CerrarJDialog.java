/*
 * Binds Escape to dispose a dialog through its root pane, so the key works whichever component
 * inside the dialog has focus.
 */
package FUNCTIONS;

import java.awt.event.KeyEvent;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

public class CerrarJDialog {

	/**
	 * Escape disposes the dialog while it has focus.
	 */
	public static void Cerrar(JDialog windowDialog) {
		windowDialog.getRootPane().registerKeyboardAction(e -> windowDialog.dispose(),
				KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
}
