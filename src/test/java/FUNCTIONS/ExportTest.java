/*
 * Checks the Export to Excel entry of the sites table's context menu. The test seeds two sites and
 * opens the Sitios tab. A first export with no selection only warns. A second export, with row 1
 * selected, drives the file chooser to a temporary file and reads it back with jxl. clicDerecho is
 * called before each export because the menu item is taken from the popup that the click has just
 * opened.
 */
package FUNCTIONS;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;

import org.junit.jupiter.api.Test;

import DB.OperacionesSQL;
import PRUEBAS.Programa;
import jxl.Sheet;
import jxl.Workbook;

/**
 * Clic derecho → Exportar sobre la tabla de sitios.
 */
public class ExportTest extends Programa {

	/** Clic derecho sobre la tabla; devuelve el elemento Exportar del menú que se abre. */
	private JMenuItem clicDerecho(JTable tb) throws Exception {
		return edt(() -> {
			// Dispatches a button-3 release at (20, 20) with the popup trigger flag false. The
			// first element of the menu selection path is taken as the open popup, and its
			// component 0 as the export item.
			tb.dispatchEvent(new MouseEvent(tb, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK, 20, 20, 1, false, MouseEvent.BUTTON3));
			JPopupMenu menu = (JPopupMenu) MenuSelectionManager.defaultManager().getSelectedPath()[0];
			return (JMenuItem) menu.getComponent(0);
		});
	}

	@Test
	public void s6_exportarFilasSeleccionadas() throws Exception {
		OperacionesSQL o = new OperacionesSQL();
		// Country, state, city and delegation are inserted first, each expected to get id 1, which
		// the two sites use for every id column.
		o.Insertar("Pais", "Nombre", new Object[] {"México"});
		o.Insertar("Estado", "Nombre, Id_Pais", new Object[] {"Jalisco", 1});
		o.Insertar("Ciudad", "Nombre, Id_Edo", new Object[] {"Guadalajara", 1});
		o.Insertar("Delegacion", "Nombre, Id_Cd", new Object[] {"Centro", 1});
		o.Insertar("Sitios", "Numero, Nombre, Altitud, Id_D, Id_Pais, Id_Edo, Id_Cd", new Object[] {1, "Parque", "1500", 1, 1, 1, 1});
		o.Insertar("Sitios", "Numero, Nombre, Altitud, Id_D, Id_Pais, Id_Edo, Id_Cd", new Object[] {2, "Mercado", "1510", 1, 1, 1, 1});
		pulsar((JButton) campo(bases.getM(), "BSitios"));
		calma();
		JTable tb = edt(() -> buscar(bases.getPest(), JTable.class, t -> "Sitios".equals(t.getName())).get(0));
		esperar(() -> tb.getRowCount() == 2);

		// Sin filas seleccionadas sólo avisa.
		JMenuItem exportar = clicDerecho(tb);
		assertEquals("Exportar a Excel", exportar.getText());
		pulsar(exportar);
		assertEquals("Seleccione al menos una fila para exportar.", responder(null));

		edt(() -> { tb.setRowSelectionInterval(1, 1); return null; });
		pulsar(clicDerecho(tb));
		// A fresh temporary directory keeps an earlier export from being read by mistake.
		File xls = new File(Files.createTempDirectory("xls").toFile(), "sitios.xls");
		// The save dialog is recognised by the JFileChooser it contains, not by a title.
		JDialog d = (JDialog) ventana(w -> w instanceof JDialog && !buscar((JDialog) w, JFileChooser.class, x -> true).isEmpty());
		edt(() -> {
			JFileChooser fc = buscar(d, JFileChooser.class, x -> true).get(0);
			fc.setSelectedFile(xls);
			fc.approveSelection();
			return null;
		});
		// "¿Desea abrir el archivo?" sin marcar la casilla: no se abre.
		responder("Aceptar");
		Sheet hoja = Workbook.getWorkbook(xls).getSheet(0);
		// Only the selected site is exported: the sheet has two rows, and row 1, column 2 holds
		// Mercado, not Parque.
		assertEquals(2, hoja.getRows());
		assertEquals("Mercado", hoja.getCell(2, 1).getContents());
	}
}
