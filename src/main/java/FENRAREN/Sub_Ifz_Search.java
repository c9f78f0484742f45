/*
 * A row sorter installs itself on the given table and filters its rows again each time one of its
 * listener methods runs. When rd[1] is selected it hands the search to Filt_SelTabla; otherwise it
 * keeps only the rows whose cell, in the column named by the combo's selected item, contains the
 * typed text. The constructor only sets the sorter on the table, so filtering starts only after
 * the sorter is added as a document or action listener.
 */
package FENRAREN;

import FUNCTIONS.Filt_SelTabla;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.regex.Pattern;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public class Sub_Ifz_Search extends TableRowSorter<TableModel> implements DocumentListener, ActionListener {

	private JRadioButton[] rd;
	private JTable tb;
	private JTextField find;
	private JComboBox<String> campo;

	public Sub_Ifz_Search(JTable tb, JTextField find, JRadioButton[] rd, JComboBox<String> campo) {
		// The table's model has to be a DefaultTableModel, or this cast throws a
		// ClassCastException.
		super((DefaultTableModel) tb.getModel());
		this.rd = rd;
		this.tb = tb;
		this.find = find;
		this.campo = campo;
		tb.setRowSorter(this);
	}

	private void Search() {
		if (rd[1].isSelected()) { // if teclado dinamico is selected
			new Filt_SelTabla().busca_teclado_selecion_Tb(tb, find, campo);
		} else {
			// The column is found by header identifier; getColumnIndex throws
			// IllegalArgumentException when no column matches the selected item. Empty text quotes
			// to an empty pattern that matches every row, so clearing the field shows every row
			// again.
			int columna = tb.getColumnModel().getColumnIndex(campo.getSelectedItem());
			// The text is matched literally and may match anywhere in the cell: "ab" keeps
			// "cab".
			setRowFilter(RowFilter.regexFilter(Pattern.quote(find.getText()), columna));
		}
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		Search();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		Search();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		Search();
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Search();
	}

}
