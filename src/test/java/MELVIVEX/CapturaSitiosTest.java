/*
 * Tests the multi-site capture grid (Sub_Pan_NSitios), reached by opening the Sitios tab and then
 * pressing herramienta(4). Rows arrive either as tab-separated text put on the system clipboard
 * before herramienta(2) is pressed, or as a .xls written with jxl and handed to the panel's
 * DropTarget through a hand-built drop event. herramienta(1) removes the selected rows and
 * herramienta(0) saves. Each test reads the grid model ModDat and, after saving, the Sitios table
 * through sql.
 */
package MELVIVEX;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.junit.jupiter.api.Test;

import FUNCTIONS.AgrP;
import PRUEBAS.Programa;
import jxl.Workbook;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Pestaña de captura de varios sitios (botón 4 de la pestaña Sitios): pegar, arrastrar un .xls,
 * quitar filas y guardar.
 */
public class CapturaSitiosTest extends Programa {

	/**
	 * Template row of 14 values in grid order; the model has one more leading column, so FILA
	 * index k shows at model column k+1, e.g. the name at 2 and México at 14.
	 */
	private static final String[] FILA = { "1", "Zocalo", "Avenida", "Urbano", "Soleado", "19.4326", "-99.1332", "2240", "10:30 15/03/2019",
			"Basalto", "Centro", "Oaxaca", "Oaxaca", "México" };

	/**
	 * Set by abrirRejilla; modelo and soltar read fields of it, so abrirRejilla must run first.
	 */
	private Sub_Pan_NSitios pan;

	private DefaultTableModel abrirRejilla() throws Exception {
		pulsar((JButton) campo(bases.getM(), "BSitios"));
		calma();
		pulsar(herramienta(4));
		// Waits for the grid tab to be selected before the selected component is cast.
		esperar(() -> bases.getPest().getSelectedComponent() instanceof Sub_Pan_NSitios);
		pan = edt(() -> (Sub_Pan_NSitios) bases.getPest().getSelectedComponent());
		return modelo();
	}

	/**
	 * Looked up again on each call; the radio-click checks call it afresh instead of reusing the
	 * model read earlier.
	 */
	private DefaultTableModel modelo() throws Exception {
		return (DefaultTableModel) campo(pan, "ModDat");
	}

	/** Fila de la rejilla con el número y el nombre cambiados, separada por tabuladores. */
	private static String fila(int num, String nom) {
		// Clones so FILA itself is never changed; fila(2, "Alameda") gives 14 tab-separated fields
		// starting "2", "Alameda", "Avenida".
		String[] f = FILA.clone();
		f[0] = "" + num;
		f[1] = nom;
		return String.join("\t", f);
	}

	private void pegar(String filas, int total) throws Exception {
		// The clipboard is filled before herramienta(2) is pressed, since the grid is expected to
		// take the text on that press.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(filas), null);
		pulsar(herramienta(2));
		calma();
		DefaultTableModel m = modelo();
		// total is the full row count expected in the model once the paste is done.
		esperar(() -> m.getRowCount() == total);
	}

	/** Suelta un .xls de "columnas" columnas (encabezado y dos filas) sobre la rejilla, por su DropTarget. */
	private void soltar(int columnas) throws Exception {
		File xls = File.createTempFile("sitios", ".xls");
		WritableWorkbook libro = Workbook.createWorkbook(xls);
		WritableSheet hoja = libro.createSheet("Sitios", 0);
		// Row 0 holds headers c0, c1 and so on; rows 1 and 2 take the first columns fields of
		// fila(5, "Sitio1") and fila(6, "Sitio2"), since i + 4 gives 5 and 6.
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < columnas; j++) hoja.addCell(celda(j, i, i == 0 ? "c" + j : fila(i + 4, "Sitio" + i).split("\t")[j]));
		}
		libro.write();
		libro.close();
		// The drop target belongs to the inner panel of the AgrP field Panel, not to the tab
		// itself.
		DropTarget dt = ((AgrP) campo(pan, "Panel")).getPanel().getDropTarget();
		// Offers only the Java file-list flavor and returns the one temporary .xls.
		Transferable archivos = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			public boolean isDataFlavorSupported(DataFlavor f) {
				return DataFlavor.javaFileListFlavor.equals(f);
			}

			public Object getTransferData(DataFlavor f) {
				return List.of(xls);
			}
		};
		// The event is subclassed so getTransferable returns this file list instead of one from a
		// real drag; the drop is started through luego, and the tests then wait for rows or answer
		// the message it raises.
		luego(() -> dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), new Point(5, 5), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			private static final long serialVersionUID = 1L;

			@Override
			public Transferable getTransferable() {
				return archivos;
			}
		}));
	}

	@Test
	public void m8_abrirRejilla() throws Exception {
		DefaultTableModel m = abrirRejilla();
		// Right after opening, herramienta 0 and 2 are shown and 3 is hidden.
		assertTrue(edt(() -> herramienta(0).isVisible() && herramienta(2).isVisible() && !herramienta(3).isVisible()));
		assertEquals(15, m.getColumnCount());
		assertEquals("Latitud", m.getColumnName(6));
		edt(() -> {
			((JRadioButton[]) campo(pan, "RadCoor"))[1].doClick();
			return null;
		});
		assertEquals("Y", modelo().getColumnName(6));
	}

	@Test
	public void m9_pegarSitios() throws Exception {
		DefaultTableModel m = abrirRejilla();
		pegar(fila(1, "Zocalo") + "\n" + fila(2, "Alameda"), 2);
		assertEquals("Alameda", m.getValueAt(1, 2));
		assertEquals("México", m.getValueAt(1, 14));
		// Un clic en el sistema de coordenadas ya elegido no borra las filas.
		edt(() -> {
			((JRadioButton[]) campo(pan, "RadCoor"))[0].doClick();
			return null;
		});
		assertEquals(2, modelo().getRowCount());
	}

	@Test
	public void m10_arrastrarXls() throws Exception {
		DefaultTableModel m = abrirRejilla();
		soltar(14);
		esperar(() -> m.getRowCount() == 2);
		// Row 0 comes from fila(5, "Sitio1"): the leading 1, then number 5 and name Sitio1,
		// followed by the rest of FILA.
		assertEquals("[1, 5, Sitio1, Avenida, Urbano, Soleado, 19.4326, -99.1332, 2240, 10:30 15/03/2019, Basalto, Centro, Oaxaca, Oaxaca, México]",
				edt(() -> m.getDataVector().get(0).toString()));
		pulsar(herramienta(0));
		assertEquals("Se guardaron 2 registros.", responder(null));
		// sql rows carry a leading value before the requested columns, so the site numbered 5
		// prints as [1, latitude, longitude].
		assertEquals("[1, 19.4326, -99.1332]", Arrays.toString(sql("Sitios", "Latitud, Longitud", "Numero=5", 2)[0]));
	}

	@Test
	public void m10_xlsConOtroNumeroDeColumnas() throws Exception {
		DefaultTableModel m = abrirRejilla();
		// Thirteen columns are one short of the 14 the grid takes, so the file is refused and no
		// row is added.
		soltar(13);
		assertEquals("Revise el número de columnas de su archivo antes de arrastrar", responder(null));
		assertEquals(0, m.getRowCount());
	}

	@Test
	public void m11_quitarFilas() throws Exception {
		DefaultTableModel m = abrirRejilla();
		pegar(fila(1, "Zocalo") + "\n" + fila(2, "Alameda") + "\n" + fila(3, "Carmen"), 3);
		// Selecting rows 0 and 1 leaves only Carmen, the third row, once deletion is confirmed
		// with Aceptar.
		edt(() -> {
			((JTable) campo(pan, "TabDatSit")).setRowSelectionInterval(0, 1);
			return null;
		});
		pulsar(herramienta(1));
		responder("Aceptar");
		esperar(() -> m.getRowCount() == 1);
		assertEquals("Carmen", m.getValueAt(0, 2));
	}

	/** Una fila incompleta: la barra se cierra y se avisa que no se guardó todo. */
	@Test
	public void m12_filaIncompletaAvisa() throws Exception {
		abrirRejilla();
		// The second line has only a number and a name, so only Zocalo is saved and Sitios ends
		// with one row.
		pegar(fila(1, "Zocalo") + "\n3\tCarmen", 2);
		pulsar(herramienta(0));
		assertEquals("No se pudieron guardar todos los datos.", responder(null));
		assertEquals(1, sql("Sitios", "Id_St", null, 1).length);
	}

	/** Una latitud escrita en texto más larga que su columna no se guarda ni se cuenta como guardada. */
	@Test
	public void m12_sitioNoGuardadoNoSeCuenta() throws Exception {
		abrirRejilla();
		// Only Alameda's Latitud text is lengthened, so the saved count drops from 2 to 1.
		pegar(fila(1, "Zocalo") + "\n" + fila(2, "Alameda").replace("19.4326", "19 grados 25 minutos 57.4 segundos N"), 2);
		pulsar(herramienta(0));
		assertEquals("Se guardaron 1 registros.", responder(null));
	}

	@Test
	public void m12_guardarRejilla() throws Exception {
		abrirRejilla();
		pegar(fila(1, "Zocalo") + "\n" + fila(2, "Alameda"), 2);
		pulsar(herramienta(0));
		assertEquals("Se guardaron 2 registros.", responder(null));
		calma();
		MelviVex m = edt(() -> bases.getM().getIfzCtrl().getIfzSitios());
		// After saving, the Sitios tab is expected to be selected again, listing both new rows.
		esperar(() -> m.getTabDatSit().getRowCount() == 2 && bases.getPest().getSelectedComponent() == m);
		assertEquals("[1, Alameda, Centro, Oaxaca, Oaxaca, México]", Arrays.toString(sql("Sitios, Delegacion, Ciudad, Estado, Pais",
				"Sitios.Nombre, Delegacion.Nombre, Ciudad.Nombre, Estado.Nombre, Pais.Nombre",
				"Sitios.Id_D=Delegacion.Id_D AND Delegacion.Id_Cd=Ciudad.Id_Cd AND Ciudad.Id_Edo=Estado.Id_Edo AND Estado.Id_Pais=Pais.Id_Pais ORDER BY Sitios.Nombre", 5)[0]));
		// Both saved sites must link to the city named Oaxaca, whose Id_Cd the subquery looks up.
		assertEquals(2, sql("Sitios", "Id_St", "Id_Cd=(SELECT Id_Cd FROM Ciudad WHERE Nombre='Oaxaca')", 1).length);
	}
}
