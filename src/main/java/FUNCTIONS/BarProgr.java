package FUNCTIONS;

import java.awt.Dialog;
import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * Application-modal progress dialog. The caller builds it with barra, starts its worker thread and
 * then calls Show; the worker moves the bar with getBp().setValue and closes it with
 * getPbp().dispose(), both from its own thread.
 */
public class BarProgr {

	private Window owner;
	private JProgressBar bp;
	private JDialog pbp;
	// Set by the first dispose, from any thread; Show does not open a dialog that is already closed.
	private volatile boolean cerrado = false;

	public BarProgr(Window owner) {
		this.owner = owner;
	}

	public BarProgr() {
		this(null);
	}

	/**
	 * Builds the bar (0..max) and its dialog. Values past the range stay at the ends of the bar.
	 */
	public void barra(int max) {
		bp = new JProgressBar(0, Math.max(max, 0)) {
			private static final long serialVersionUID = 1L;

			// The worker calls this off the EDT, so the change is passed on to the EDT.
			@Override
			public void setValue(int n) {
				if (SwingUtilities.isEventDispatchThread()) super.setValue(n);
				else SwingUtilities.invokeLater(() -> super.setValue(n));
			}
		};
		bp.setStringPainted(true);

		pbp = new JDialog(owner, Dialog.ModalityType.APPLICATION_MODAL) {
			private static final long serialVersionUID = 1L;

			// Marks the dialog closed at once and closes it on the EDT. A pending Show is then
			// skipped, and a dialog already showing closes.
			@Override
			public void dispose() {
				cerrado = true;
				if (SwingUtilities.isEventDispatchThread()) super.dispose();
				else SwingUtilities.invokeLater(() -> super.dispose());
			}
		};
		pbp.setTitle("Procesando...");
		// The close button is the way out if a worker ends without closing the bar.
		pbp.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		pbp.setResizable(false);
		pbp.add(bp);
		pbp.setSize(300, 70);
		pbp.setLocationRelativeTo(owner);
	}

	/**
	 * barra must run first. On the EDT this blocks until the worker closes the dialog.
	 */
	public void Show() {
		if (SwingUtilities.isEventDispatchThread()) mostrar();
		else SwingUtilities.invokeLater(this::mostrar);
	}

	private void mostrar() {
		if (!cerrado) pbp.setVisible(true);
	}

	public JProgressBar getBp() {
		return bp;
	}

	public JDialog getPbp() {
		return pbp;
	}
}
