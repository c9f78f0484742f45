/*
 * Table cell editor that edits a cell through a JDateChooser. It returns the text shown in the
 * chooser's field. That field is cast to JTextFieldDateEditor, so the chooser's date editor must
 * stay of that type.
 */
package FUNCTIONS;

import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JTextFieldDateEditor;

import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

public class DateEditor extends AbstractCellEditor implements TableCellEditor {
	
	private static final long serialVersionUID = 3848612079175685049L;
	protected JDateChooser chooser;

	public DateEditor() {
		super();
		chooser = new JDateChooser();
		chooser.setDateFormatString("dd/MM/yyyy");
	}

	@Override
	public Object getCellEditorValue() {
		// The format is set again before reading, so the returned text follows dd/MM/yyyy.
		chooser.setDateFormatString("dd/MM/yyyy");
		JTextFieldDateEditor selected = (JTextFieldDateEditor)chooser.getDateEditor();
		return selected.getText();
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		JTextFieldDateEditor selected = (JTextFieldDateEditor)chooser.getDateEditor();
		selected.setValue(value);
		// The incoming value is written back into the table cell when editing starts.
		table.setValueAt(value, row, column);
		return chooser;
	}
}
