package FUNCTIONS;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of the derivative table {"#", "T", "F'(x)"}: centres the text and paints green the rows
 * whose F'(x) (column 2) is 0, the stationary points of the curve.
 */
public class Color_Tb_Cero extends DefaultTableCellRenderer {

	private static final long serialVersionUID = 1L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		setHorizontalAlignment(SwingConstants.CENTER);

		Color background;
		Color foreground;

		// The rows hold Doubles rounded to 4 places, so -0.0 counts as 0 too.
		if (table.getValueAt(row, 2) instanceof Double d && d == 0) {
			background = Color.GREEN;
			foreground = Color.BLACK;
		} else if (isSelected) {
			background = table.getSelectionBackground();
			foreground = table.getSelectionForeground();
		} else {
			background = Color.WHITE;
			foreground = Color.BLACK;
		}
		renderer.setForeground(foreground);
		renderer.setBackground(background);

		return renderer;
	}
}
