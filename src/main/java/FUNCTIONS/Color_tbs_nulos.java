/*
 * Table cell renderer that centres every cell. Any cell whose value prints as "999.99" is red with
 * yellow text, selected or not. Other selected cells use the default JTable selection colours; all
 * other cells are black on white.
 */
package FUNCTIONS;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class Color_tbs_nulos extends DefaultTableCellRenderer {

	private static final long serialVersionUID = -8008619762978681625L;

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {

		Component renderer = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

		setHorizontalAlignment(SwingConstants.CENTER);

		Color background;
		Color foreground;

		if (isSelected ) {
			// The selection colours come from a new JTable, not from the table being drawn.
			background = new JTable().getSelectionBackground();
			foreground = new JTable().getSelectionForeground();
			// String.valueOf matches both the String "999.99" and a number that prints as 999.99.
			// A null value prints as "null" and never matches.
			if (String.valueOf(value).equals("999.99")) {
				background = Color.RED;
				foreground = Color.YELLOW;
			}
		} else {
			// Verificar celdas null
			if (String.valueOf(value).equals("999.99")) {
				background = Color.RED;
				foreground = Color.YELLOW;
			} else {
				background = (Color.WHITE);
				foreground = Color.BLACK;
			}
		}
		renderer.setForeground(foreground);
		renderer.setBackground(background);

		return renderer;
	}
}
