/*
 * Drop handler that copies rows from the first sheet of a dropped .xls file into a table model,
 * using the JXL library. drop checks that the transfer carries a file list. It takes the first
 * file, checks that it exists and ends in "xls", and passes it to Leer. Leer adds one model row
 * per sheet row after the first, led by a row number, but only when the sheet's column count
 * equals NoCols. drop's catch reports any error from Leer with a beep and a message.
 */
package FUNCTIONS;

import GUI.Bases;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.math.BigDecimal;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.table.DefaultTableModel;

import jxl.Cell;
import jxl.NumberCell;
import jxl.Sheet;
import jxl.Workbook;

public class Arrastre_Datos extends DropTargetAdapter{
	
	private Bases Bases;
	private DefaultTableModel Modelo;
	private File Archivo;
	private int NoCols;
		
	public Arrastre_Datos(Bases Bases, DefaultTableModel Modelo, int NoCols) {
		super();
		this.Bases = Bases;
		this.Modelo = Modelo;
		this.NoCols = NoCols;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void drop(DropTargetDropEvent e) {
		try {
			Transferable Memoria = e.getTransferable();
			DataFlavor[] DatMemoria = Memoria.getTransferDataFlavors();
			if(DatMemoria.length > 0) {
				// Only the first data flavor offered is inspected.
				if(DatMemoria[0].isFlavorJavaFileListType()) {
					e.acceptDrop(DnDConstants.ACTION_COPY);
					List<Object> lista = (List<Object>) Memoria.getTransferData(DatMemoria[0]);
					if(!lista.isEmpty()) {
						// Only the first dropped file is used; any others are ignored.
						Archivo = new File(lista.get(0).toString());
						if(Archivo.exists()) {
							// This is a plain suffix test, so "datos.xlsx" is refused because it
							// ends in "xlsx".
							if(Archivo.getName().endsWith("xls")) {
								Leer(Archivo);
							}
							else {
								Beep();
								JOptionPane.showMessageDialog(Bases.getPlat(), "Utilice un archivo de .xls para copiar los datos", "Información", JOptionPane.ERROR_MESSAGE);
							}
						}
						else {
							Beep();
							JOptionPane.showMessageDialog(Bases.getPlat(), "El archivo no es válido", "Información", JOptionPane.ERROR_MESSAGE);
						}
					}
					// The drop is marked complete and successful even when the file was refused
					// with a message.
					e.dropComplete(true);
				}
			}
			else {
				Bases.getPlat().getToolkit().beep();
				JOptionPane.showMessageDialog(Bases.getPlat(), "Error al arrastrar el archivo", "Error", JOptionPane.ERROR_MESSAGE);
				e.rejectDrop();
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			Beep();
			JOptionPane.showMessageDialog(Bases.getPlat(), "Error al arrastrar el archivo", "Error", JOptionPane.ERROR_MESSAGE);
			e.dropComplete(false);
		}
	}
	
	private void Beep() {
		Bases.getPlat().getToolkit().beep();
	}
	
	private void Leer(File xls) {
		// The row count before reading, so a failure can trim the model back to it.
		int Inicio = Modelo.getRowCount();
		Workbook LibroExc = null;
		try {
			LibroExc = Workbook.getWorkbook(xls);
			// A workbook with no sheets adds nothing and shows no message. Read errors remove the
			// rows added here and are passed on to drop.
			if(LibroExc.getNumberOfSheets() > 0) {
				Sheet Hoja = LibroExc.getSheet(0);
				if(NoCols == Hoja.getColumns()) {
					// Slot 0 holds the sheet row number and slots 1..n hold the cells, so the
					// model needs NoCols + 1 columns.
					Object[] Fila = new Object[Hoja.getColumns() + 1];
					// Starts at sheet row 1, so the first row is never copied. Sheet row 1 gets
					// the number 1.
					for (int i = 1; i < Hoja.getRows(); i++) {
						Fila[0] = i;
						for (int j = 0; j < Hoja.getColumns(); j++) {
							// A number cell gives its value with a point, not its formatted text in the default locale.
							Cell Celda = Hoja.getCell(j, i);
							// For example, 3.0 becomes "3" and 1200.0 becomes "1200", because
							// toPlainString avoids the 1.2E+3 form that stripTrailingZeros
							// produces.
							String Cadena = Celda instanceof NumberCell ? BigDecimal.valueOf(((NumberCell) Celda).getValue()).stripTrailingZeros().toPlainString() : Celda.getContents();
							Fila[j+1] = Cadena;
						}
						// Fila can be reused for every row because DefaultTableModel.addRow copies
						// the array into a new Vector.
						Modelo.addRow(Fila);
					}
				}
				else
					JOptionPane.showMessageDialog(Bases.getPlat(), "Revise el número de columnas de su archivo antes de arrastrar", "Error", JOptionPane.ERROR_MESSAGE);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Modelo.setRowCount(Inicio);
			// It is rethrown unchecked, so drop's catch shows the error and completes the drop as
			// failed.
			throw new RuntimeException(e);
		} finally {
			// The workbook is closed on both success and failure.
			if(LibroExc != null)
				LibroExc.close();
		}
	}
	
}
