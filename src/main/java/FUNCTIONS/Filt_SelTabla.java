/*
 * Finds the first row whose value in a chosen column equals the search text, ignoring case, then
 * selects that cell and scrolls to it. The first method takes the column from the combo's selected
 * index. The second finds the column whose header identifier matches the selected item.
 */
package FUNCTIONS;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

public class Filt_SelTabla {
/**
 * Seleccion de dato en una tabla mediante teclado
 */
	public void busca_teclado_selecion(JTable tabla_lectura, JTextField busca, JComboBox<String>it) {
		String ele = busca.getText();
		for (int i = 0; i < tabla_lectura.getRowCount(); i++) {
			// Values are compared as String.valueOf text, so a null cell matches only the text
			// "null". changeSelection with false, false replaces the selection.
			if (String.valueOf(tabla_lectura.getValueAt(i, it.getSelectedIndex())).equalsIgnoreCase(ele)) {
				tabla_lectura.changeSelection(i, it.getSelectedIndex(), false, false);
				break;
			}
		}
		
	}
	public void busca_teclado_selecion_Tb(JTable tabla_lectura, JTextField busca, JComboBox<String>it) {
		String ele = busca.getText();
		// getColumnIndex throws IllegalArgumentException when no column has that identifier.
		int columna = tabla_lectura.getColumnModel().getColumnIndex(it.getSelectedItem());
		for (int i = 0; i < tabla_lectura.getRowCount(); i++) {
			if (String.valueOf(tabla_lectura.getValueAt(i, columna)).equalsIgnoreCase(ele)) {
				tabla_lectura.changeSelection(i, columna, false, false);
				break;
			}
		}
		
	}
}
