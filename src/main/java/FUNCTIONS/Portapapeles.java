/*
 * Loads tab-separated text from the system clipboard into a table model. Leer appends each line as
 * a new row, and Override writes the pasted cells over existing rows. Both split the text into
 * lines on newlines and cells on tabs. They then run the loop on a new thread while a BarProgr
 * progress bar is shown, disposing it when the loop ends or throws. Filas and Columnas hold the
 * current paste and are written by both the calling thread and the worker.
 */
package FUNCTIONS;

import GUI.Bases;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;

import javax.swing.table.DefaultTableModel;

public class Portapapeles {

	private Bases Bases;
	private Clipboard PortPap;
	private Transferable Datos;
	private DefaultTableModel ModDat;
	private String[] Filas;
	private String[] Columnas;
	private BarProgr BarraP;
	
	public Portapapeles(Bases Bases, DefaultTableModel ModDat) {
		this.Bases = Bases;
		this.ModDat = ModDat;
	}
	
	private void ObtMemoria(){
		PortPap = Toolkit.getDefaultToolkit().getSystemClipboard();
		Datos = PortPap.getContents(this);
	}
	
	public void Leer() {
		ObtMemoria();

		// Clipboard contents without a text flavor are ignored.
		if (Datos.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			Pegar();
		}
	}
	
	public void Override() {
		ObtMemoria();

		if (Datos.isDataFlavorSupported(DataFlavor.stringFlavor)) {
			Rewrite();

		}
	}
	
	private void ObtDatos() {

		String texto = null;
		Filas = null;

		try {
			texto = (String) Datos.getTransferData(DataFlavor.stringFlavor);
			// split drops trailing empty strings, so "a\tb\n" yields one line and no empty last
			// row.
			Filas = texto.split("\\n");
		} catch (UnsupportedFlavorException e1) {
			e1.printStackTrace();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	}
	
	private void Pegar(){
		
		ObtDatos();
		if (Filas == null) {
			return;
		}
		BarraP = new BarProgr(Bases.getPlat());
		BarraP.barra(Filas.length);

		Runnable Hilo = new Runnable() {

			public void run() {
				try{
					for (int i = 0; i < Filas.length; i++) {
						Columnas = Filas[i].split("\\t");
						Object[] Fila = new Object[Columnas.length + 1];
						Fila[0] = i + 1;
						for (int j = 0; j < Columnas.length; j++) {
							Fila[j + 1] = Columnas[j];

							// Numeric check only on the CapMet tab; the first pasted column and
							// pasted columns 19 to 22 (model columns 20 to 23) are exempt, others
							// become 999.99 when not parseable.
							if (Bases.getPest().getActiva().equals("CapMetales")) {
								if (j > 0) {
									if (j != 19 && j != 20 && j != 21 && j != 22) {
										if (!isNumeric(String.valueOf(Fila[j + 1]))){
											Fila[j + 1] = "999.99";
										}
									}
								}
							}
						}
						ModDat.addRow(Fila);
						BarraP.getBp().setValue(i);
					}
				}catch(Exception e){
					BarraP.getPbp().dispose();
					e.printStackTrace();
				}
				
				// Reached after the loop whether it completed or threw, so after an exception the
				// bar is disposed here as well as in the catch.
				BarraP.getPbp().dispose();
			}
		};
		
		// The worker starts before Show so rows load while the bar is on screen.
		new Thread(Hilo).start();
		BarraP.Show();
	}
	
	private void Rewrite() {
		ObtDatos();
		if (Filas == null) {
			return;
		}
		BarraP = new BarProgr(Bases.getPlat());
		BarraP.barra(Filas.length);
		
		Runnable Hilo = new Runnable() {

			public void run() {
				try {
					for (int i = 0; i < Filas.length; i++) {
						Columnas = Filas[i].split("\\t");
						Object[] Fila = new Object[Columnas.length + 1];
						Fila[0] = i + 1;
						// Starts at j = 1, so the first pasted cell is not written. Cell j lands
						// in model column j+1 of existing row i. A row index past the model's row
						// count makes setValueAt throw, which ends the loop through the catch.
						for (int j = 1; j < Columnas.length; j++) {
							Fila[j + 1] = Columnas[j];
							ModDat.setValueAt(Fila[j + 1], i, j + 1);
						}
						BarraP.getBp().setValue(i);
					}
				} catch (Exception e) {
					BarraP.getPbp().dispose();
					e.printStackTrace();
				}
				
				BarraP.getPbp().dispose();
			}
		};

		new Thread(Hilo).start();
		BarraP.Show();
	}
	
	/**
	 * Anything Double.parseDouble accepts counts as numeric, such as "1e3", "NaN" or a number with
	 * surrounding spaces.
	 */
	private static boolean isNumeric(String cadena){
		try {
			Double.parseDouble(cadena);
			return true;
		} catch (NumberFormatException nfe) {
			return false;
		}
	}
}
