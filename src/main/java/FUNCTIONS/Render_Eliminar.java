package FUNCTIONS;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Paints the delete button (icon, with the text as tooltip) in every cell of the column; the
 * cell value is ignored. Editor_Eliminar handles the clicks.
 */
public class Render_Eliminar extends JButton implements TableCellRenderer {

	private static final long serialVersionUID = 1L;

	public Render_Eliminar(String texto, ImageIcon icono) {
		setToolTipText(texto);
		setIcon(icono);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		return this;
	}
}
