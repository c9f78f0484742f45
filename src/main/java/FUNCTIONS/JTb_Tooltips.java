/*
 * JTable that shows each cell's value as a large HTML tooltip. Header tooltips come from an array
 * passed to the constructor. Cell tips appear only from view column 2 onwards and only for
 * non-null values. Header tips use the column's model index into the array.
 */
package FUNCTIONS;

import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableModel;

public class JTb_Tooltips extends JTable{

	/**
	 * Creamos una tabla con tooltip de cada dato
	 */
	private static final long serialVersionUID = -1443535649600225522L;
	private String valor = null;
	private String[] tooltips;
	
	public JTb_Tooltips(String[] tooltips) {
		super();
		this.tooltips = tooltips;
		setDefaultRenderer(Object.class, new DefaultTableCellRenderer());
	}
	

	//tooltips para las celdas
	public String getToolTipText(MouseEvent evt) {
	    Point p = evt.getPoint();
	    int rowIndex = rowAtPoint(p);
	    int colIndex = columnAtPoint(p);
	    // Both indexes are converted to model indexes because sorting and column moves change view
	    // positions.
	    int realColumnIndex = convertColumnIndexToModel(colIndex);
	    int realRowIndex = convertRowIndexToModel(rowIndex);
	    TableModel model = getModel();

	    // The column test uses the view index, so the two columns without tips are whichever sit
	    // at view positions 0 and 1.
	    if  ( (colIndex > 1) && (model.getValueAt(realRowIndex,realColumnIndex) != null) )  {
	        valor = model.getValueAt(realRowIndex,realColumnIndex).toString();       
	           
	        return "<html><h1>" + valor.toString() + "</h1></html>";
	    } else {
	        return null; // null disables tooltip
	    }
	}
	
	// tool tips para cabecera
	protected JTableHeader createDefaultTableHeader() {
		return new JTableHeader(columnModel) {
			private static final long serialVersionUID = -6236869191452357903L;

			public String getToolTipText(MouseEvent e) {
				java.awt.Point p = e.getPoint();
				int index = columnModel.getColumnIndexAtX(p.x);
				int realIndex = columnModel.getColumn(index).getModelIndex();
				// The loop returns tooltips[realIndex] when realIndex is below the model's column
				// count, so the array must be at least that long. A null entry gives no tip.
				for (int i = 0; i < getModel().getColumnCount(); i++) {
					if (realIndex == i) {
						return tooltips[i]!=null ? "<html><h3>" + tooltips[i] + "</h3></html>" : null;
					}
				}
				return null;
			}
		};
	}
}
