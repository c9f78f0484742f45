/*
 * Mouse listener that must be attached to a JTable. Each click makes two components from
 * bases.getE() visible and fills them with the 1-based selected row and the table's row count.
 */
package FUNCTIONS;

import GUI.Bases;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

public class Rows extends MouseAdapter {

	private Bases bases;

	public Rows(Bases Bases) {
		this.bases = Bases;
	}

	@Override
	public void mouseClicked(MouseEvent e) {

		JTable tb = (JTable) e.getComponent();
		
		int row = tb.getSelectedRow();
		int rows = tb.getRowCount();

		bases.getE().getRegistro_Actual().setVisible(true);
		bases.getE().getRegistro_Totales().setVisible(true);
		
		// getSelectedRow returns -1 when nothing is selected, so 0 is shown then.
		bases.getE().setRegistro_Actual(String.valueOf(row + 1));
		bases.getE().setRegistro_Totales(String.valueOf(rows));

	}

}
