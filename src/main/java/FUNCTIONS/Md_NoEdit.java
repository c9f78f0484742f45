/*
 * Table model built empty or from data and column names. The table can never edit its cells, while
 * code can still change data through setValueAt or addRow.
 */
package FUNCTIONS;

import javax.swing.table.DefaultTableModel;

public class Md_NoEdit extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	public Md_NoEdit(Object[][] data, Object[] columnNames) {
		super(data, columnNames);
	}
	
	public Md_NoEdit(){
		
	}
	
	 @Override
	    public boolean isCellEditable( int row, int column ) {
		 	
	        return false;
	    }
}
