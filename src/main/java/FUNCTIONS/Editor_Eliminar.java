package FUNCTIONS;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Editor of the delete column: a click on a cell hands the caller's button to the table and keeps
 * the row in getFila.
 */
public class Editor_Eliminar extends AbstractCellEditor implements TableCellEditor {

	private static final long serialVersionUID = 1L;
	private JButton boton;
	private int fila;

	/**
	 * Listeners added last are notified first, so editing stops before the caller's listener,
	 * added earlier, rebuilds the table.
	 */
	public Editor_Eliminar(JButton boton) {
		this.boton = boton;
		this.boton.addActionListener(e -> fireEditingStopped());
	}

	public int getFila() {
		return fila;
	}

	@Override
	public Object getCellEditorValue() {
		return null;
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		fila = row;
		return boton;
	}
}
