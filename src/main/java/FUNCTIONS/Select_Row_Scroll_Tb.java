/*
 * Selects a single table row and scrolls it into view. Select takes a 0-based index and Move a
 * 1-based one, so Move(tb, 3) selects view row 2.
 */
package FUNCTIONS;

import java.awt.Rectangle;

import javax.swing.JTable;

public class Select_Row_Scroll_Tb {

	public Select_Row_Scroll_Tb(){}
	
	public void Select(JTable tb, int row){
		tb.getSelectionModel().setSelectionInterval(row, row);
		tb.scrollRectToVisible(new Rectangle(tb.getCellRect(row, 0, true)));
	}
	
	public void Move(JTable tb, int row){
		row = row - 1;
		tb.getSelectionModel().setSelectionInterval(row, row);
		tb.scrollRectToVisible(new Rectangle(tb.getCellRect(row, 0, true)));
		tb.updateUI();
	}
}
