/*
 * Right-click popup for a table with a single item that exports the table through RunExport. The
 * table's name is the suggested file name and a localized label is the sheet name. Export starts
 * only when at least one row is selected; otherwise a localized alert appears.
 */
package FUNCTIONS;

import EXPORT.RunExport;

import GUI.Bases;

import ICON.Iconos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

public class Export extends MouseAdapter implements ActionListener{

	private JPopupMenu Pmenu;
	private JMenuItem export;
	private JTable tb;
	private Iconos icon = new Iconos();
	private Bases bases;

	public Export(JTable tb, Bases bases) {
		this.tb = tb;
		this.bases = bases;
		// The "Functions" texts must load before any etiqueta lookup, since the menu label and
		// later messages come from them.
		this.bases.getIdm().LoadText("Functions");
		
		Pmenu = new JPopupMenu();
		export = new JMenuItem(this.bases.getIdm().etiqueta("Exportar"));
		export.setIcon(icon.redimension(icon.excel, 25, 25));	
		
		export.addActionListener(this);
		
		Pmenu.add(export);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		// The popup opens on a right-click release, on every platform.
		if (javax.swing.SwingUtilities.isRightMouseButton(e)) {
			Pmenu.show(e.getComponent(), e.getX(), e.getY());
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == export) {
			// The selection is only a gate; the whole table object is passed on.
			if (tb.getSelectedRows().length > 0) {
				RunExport exp = new RunExport(tb.getName(), this.bases.getIdm().etiqueta("Exportar.datos"), tb);
				exp.Run();
			} else {
				// Message type -1 is JOptionPane.PLAIN_MESSAGE, so only the resized alert icon
				// shows.
				JOptionPane.showMessageDialog(this.bases.getPlat(), 
						this.bases.getIdm().etiqueta("Exportar.label"), 
						this.bases.getIdm().etiqueta("Exportar.alerta"), -1,
						icon.redimension(icon.Alerta, 30, 30));

			}
		}
	}
}
