package FUNCTIONS;

import javax.swing.table.DefaultTableModel;

/**
 * Modelo para no editar celdas 
 *
 */
public class Md_No_Edit extends DefaultTableModel {

	private static final long serialVersionUID = 1212051821561393391L;
	
	
	public Md_No_Edit(){
		
	}
	/*
	 * Si las celdas son editables o no
	 */
	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
