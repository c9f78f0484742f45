/*
 * Builds a fixed-size, application-modal JDialog with absolute (null) layout, centred on its owner
 * window. Crear must run before getDgm or Show; until then dgm is null.
 */
package FUNCTIONS;

import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Window;

import javax.swing.JDialog;

public class AgrDialog {

	private JDialog dgm;

	public JDialog getDgm() {
		return dgm;
	}
	
	public void Crear(Window window, String tit, int w, int h) {
		dgm = new JDialog(window, Dialog.ModalityType.APPLICATION_MODAL);
		dgm.setTitle(tit);
		dgm.setResizable(false);
		dgm.setSize(new Dimension(w,h));
		dgm.setLocationRelativeTo(window);
		dgm.setLayout(null);
		
	}
	
	/**
	 * Because the dialog is application modal, this call blocks until the dialog closes.
	 */
	public void Show() {
		dgm.setVisible(true);
	}
}
