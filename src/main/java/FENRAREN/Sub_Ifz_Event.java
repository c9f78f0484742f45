/*
 * Handles mouse clicks on a cities table: a double-click passes the city name in column 1 of the
 * selected row to Ifz_Control.PestIfzSitios.
 */
package FENRAREN;

import GUI.Bases;

import IFZ.Ifz_Control;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;

public class Sub_Ifz_Event extends MouseAdapter{
	
	private Ifz_Control IfzCtrl;
	private Bases bases;
	
	public Sub_Ifz_Event(Bases bases) {
		this.bases=bases;
		IfzCtrl=new Ifz_Control(this.bases);
	}
	
	private void MelviVex(String ciudad){
		IfzCtrl.PestIfzSitios(ciudad);
	}
	
	/**
	 * Single clicks do nothing. The source component is cast to JTable, so this listener belongs
	 * on a table.
	 */
	@Override public void mouseClicked(MouseEvent e) {
		JTable tb = (JTable)e.getComponent();
		int row = tb.getSelectedRow();
		if(e.getClickCount()==2){
			String ciudad=String.valueOf(tb.getValueAt(row,1));
			MelviVex(ciudad);
		}
	}
	
}
