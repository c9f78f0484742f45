/*
 * Tests the grid used to capture samples in bulk. matrices() opens the Matrices tab, and marcar
 * can then switch the active matrix. rejilla() presses toolbar button 20 and returns the grid tab
 * for that matrix. Rows enter the grid in two ways: pegar pastes through the clipboard, and soltar
 * drops a generated .xls on the panel's DropTarget. Toolbar button 0 saves the grid and button 1
 * deletes rows. Results are checked in the grid via filas, in the database via sql, and in the
 * Matrices table via columna.
 */
package PRINEDOR;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import FUNCTIONS.AgrP;
import jxl.Workbook;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/** Rejillas de captura de muestras (PRINEDOR/Sub_Ifz_Cap_Suelo, _Polvo, _Plantas; barra 20). */
public class CapturaMuestrasTest extends BaseMuestras {

	/**
	 * Message expected when a grid row names a site that does not exist in Sitios.
	 */
	private static final String FANTASMA = "Error verifique la existencia de los sitios asociados a las muestras";

	/** Abre la rejilla de la matriz activa con el botón 20 y devuelve su pestaña. */
	private JPanel rejilla() throws Exception {
		pulsar(herramienta(20));
		// The tab is recognised by its component name, then read back as the selected component.
		esperar(() -> "Registrar muestras".equals(bases.getPest().getSelectedComponent().getName()));
		return edt(() -> (JPanel) bases.getPest().getSelectedComponent());
	}

	private static JTable tabla(JPanel r) throws Exception {
		// Returns the grid table held in the private TabDatSit field.
		return (JTable) campo(r, "TabDatSit");
	}

	/** Filas de la rejilla, columnas desde la 1, separadas por "|". */
	private static String filas(JTable t) throws Exception {
		return edt(() -> {
			StringBuilder s = new StringBuilder();
			for (int f = 0; f < t.getRowCount(); f++) {
				// Column 0 is skipped; cells are joined by commas and rows by "|", so two six-cell
				// rows read "S1,...,Parque|S2,...,Parque".
				for (int c = 1; c < t.getColumnCount(); c++) s.append(c > 1 ? "," : f > 0 ? "|" : "").append(t.getValueAt(f, c));
			}
			return s.toString();
		});
	}

	private void pegar(String texto) throws Exception {
		// Tabs separate cells and newlines separate rows in the text placed on the system
		// clipboard before toolbar button 2 is pressed.
		Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(texto), null);
		pulsar(herramienta(2));
		calma();
	}

	/** Suelta una hoja .xls (fila 0 de encabezados) sobre la rejilla, por su DropTarget. */
	private static void soltar(JPanel r, String... filas) throws Exception {
		File xls = new File(Files.createTempDirectory("xls").toFile(), "muestras.xls");
		WritableWorkbook libro = Workbook.createWorkbook(xls);
		WritableSheet hoja = libro.createSheet("Hoja1", 0);
		for (int f = 0; f < filas.length; f++) {
			// Row 0 holds the headers, and each row string is split on tabs into cells at column
			// c, row f.
			String[] celdas = filas[f].split("\t");
			for (int c = 0; c < celdas.length; c++) hoja.addCell(celda(c, f, celdas[c]));
		}
		libro.write();
		// The workbook is written and closed before the drop, so the file is complete when the
		// grid reads it.
		libro.close();
		Component panel = ((AgrP) campo(r, "Panel")).getPanel();
		// Advertises only the file-list flavor and returns the .xls for any flavor requested.
		Transferable t = new StringSelection("") {
			@Override
			public DataFlavor[] getTransferDataFlavors() {
				return new DataFlavor[] { DataFlavor.javaFileListFlavor };
			}

			@Override
			public Object getTransferData(DataFlavor f) {
				return List.of(xls);
			}
		};
		edt(() -> {
			DropTarget dt = panel.getDropTarget();
			// drop is called directly with no drag in progress; the empty acceptDrop and
			// dropComplete make any calls to them do nothing.
			dt.drop(new DropTargetDropEvent(dt.getDropTargetContext(), new Point(5, 5), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
				private static final long serialVersionUID = 1L;

				@Override
				public Transferable getTransferable() {
					return t;
				}

				@Override
				public void acceptDrop(int accion) {
				}

				@Override
				public void dropComplete(boolean ok) {
				}
			});
			return null;
		});
	}

	@Test
	void p10_abrirRejillaDeLaMatrizActiva() throws Exception {
		PrineDor p = matrices();
		// Element 1 of list 0 makes polvo the active matrix, which is why the grid is a
		// Sub_Ifz_Cap_Polvo.
		marcar(p, 0, 1);
		JPanel r = rejilla();
		assertTrue(r instanceof Sub_Ifz_Cap_Polvo);
		assertEquals(10, (int) edt(() -> tabla(r).getColumnCount()));
		// While the grid is shown, buttons 0 to 2 are visible and button 20 is hidden.
		assertTrue(edt(() -> herramienta(0).isVisible() && herramienta(1).isVisible() && herramienta(2).isVisible() && !herramienta(20).isVisible()));
	}

	@Test
	void p11_pegarEnLaRejilla() throws Exception {
		matrices();
		JTable t = tabla(rejilla());
		pegar("S1\tSuperficial\tborde\tMensual\t1\tParque\nS2\tControl\tcentro\tAnual\t1\tParque");
		assertEquals("S1,Superficial,borde,Mensual,1,Parque|S2,Control,centro,Anual,1,Parque", filas(t));
	}

	@Test
	void p12_soltarXlsEnLaRejilla() throws Exception {
		matrices();
		JPanel r = rejilla();
		soltar(r, "Clave\tTipo\tObs\tTemp\tNum\tSitio", "S1\tSuperficial\tborde\tMensual\t1\tParque", "S2\tControl\tcentro\tAnual\t1\tParque");
		// The header row is not loaded into the grid; only the two data rows appear.
		assertEquals("S1,Superficial,borde,Mensual,1,Parque|S2,Control,centro,Anual,1,Parque", filas(tabla(r)));
	}

	@Test
	void p13_quitarFilasDeLaRejilla() throws Exception {
		matrices();
		JTable t = tabla(rejilla());
		pegar("S1\tSuperficial\ta\tMensual\t1\tParque\nS2\tControl\tb\tAnual\t1\tParque\nS3\tControl\tc\tAnual\t1\tParque");
		edt(() -> {
			t.setRowSelectionInterval(0, 1);
			return null;
		});
		// Rows 0 and 1 are selected, and button 1 with its Aceptar confirmation removes them,
		// leaving S3.
		pulsar(herramienta(1));
		responder("Aceptar");
		assertEquals("S3,Control,c,Anual,1,Parque", filas(t));
	}

	@Test
	void p14_guardarRejillaConDosSuelosDeUnSitio() throws Exception {
		// The site must exist before saving, because each row names it by number and name.
		sitio(1, "Parque");
		PrineDor p = matrices();
		JTable t = tabla(rejilla());
		pegar("S1\tSuperficial\tborde\tMensual\t1\tParque\nS2\tControl\tcentro\tMensual\t1\tParque");
		pulsar(herramienta(0));
		assertEquals("Se guardaron 2 registros.", responder(null));
		calma();
		Object[][] r = sql("Suelos, Temporalidad", "Cve, Temporalidad, Id_St", "Suelos.Id_Tmp=Temporalidad.Id_Tmp", 3);
		// Values start at index 1 of each returned row; both soils are stored with site id 1.
		assertEquals("S1 Mensual 1, S2 Mensual 1", r[0][1] + " " + r[0][2] + " " + r[0][3] + ", " + r[1][1] + " " + r[1][2] + " " + r[1][3]);
		// After a save the grid is emptied and the Matrices tab comes back, listing S1 and S2.
		assertEquals(0, (int) edt(t::getRowCount));
		esperar(() -> "Matrices".equals(bases.getPest().getSelectedComponent().getName()));
		assertEquals("S1,S2", columna(tabla(p, 0), "Clave"));
	}

	@Test
	void guardarRejillaSaltaLaMuestraYaGuardada() throws Exception {
		sitio(1, "Parque");
		// P1 is already stored, so saving the dropped P1 and P3 reports only 1 new record.
		polvo("P1", "12.5", "3.2", "Parque");
		PrineDor p = matrices();
		marcar(p, 0, 1);
		JPanel r = rejilla();
		soltar(r, "Clave\tSup\tArea\tTipo\tPeso\tObs\tTemp\tNum\tSitio", "P1\tCemento\t12.5\tTotal\t3.2\tacera\tMensual\t1\tParque",
				"P3\tAdoquín\t7.5\tSuperficial\t2.4\tcalle\tSemanal\t1\tParque");
		pulsar(herramienta(0));
		assertEquals("Se guardaron 1 registros.", responder(null));
		calma();
		Object[][] d = sql("Polvos", "Cve, Peso", null, 2);
		// The stored P1 keeps its original weight of 3.2 and the table holds exactly 2 rows.
		assertEquals("P1 3.2, P3 2.4", d[0][1] + " " + d[0][2] + ", " + d[1][1] + " " + d[1][2]);
		assertEquals(2, d.length);
		// Un sitio que no existe: se avisa en vez de solo cerrar la barra.
		luego(() -> bases.getPest().setSelectedComponent(r));
		pegar("P4\tCemento\t5\tTotal\t1.5\tacera\tMensual\t9\tSitio Fantasma");
		pulsar(herramienta(0));
		assertEquals(FANTASMA, responder(null));
	}

	@Test
	void guardarRejillaDePlantas() throws Exception {
		sitio(1, "Parque");
		PrineDor p = matrices();
		// Element 2 of list 0 makes plantas the active matrix.
		marcar(p, 0, 2);
		JPanel r = rejilla();
		String cab = "Clave\tNc\tNci\tFv\tAlt\tTh\tEp\tPer\tTc\tDb\tObs\tTemp\tNum\tSitio";
		soltar(r, cab, "H1\tFresno\tFraxinus\tÁrbol\t4.5\tMaduras\tSana\t3 meses\tMediana\tMínimo\tbanqueta\tAnual\t1\tParque",
				"H2\tCedro\tCupressus\tÁrbol\t6\tViejas\tPodada\t1 años\tGrande\tNinguno\tcamellón\tAnual\t1\tParque");
		pulsar(herramienta(0));
		assertEquals("Se guardaron 2 registros.", responder(null));
		calma();
		Object[][] d = sql("Plantas", "Cve, Nombre, AlturaH", null, 3);
		// Height typed as "6" reads back from the database as 6.0.
		assertEquals("H1 Fresno 4.5, H2 Cedro 6.0", d[0][1] + " " + d[0][2] + " " + d[0][3] + ", " + d[1][1] + " " + d[1][2] + " " + d[1][3]);
		assertEquals("H1,H2", columna(tabla(p, 2), "Clave"));
		// Un sitio que no existe: la barra de progreso se cierra y se avisa.
		luego(() -> bases.getPest().setSelectedComponent(r));
		pegar("H3\tPino\tPinus\tÁrbol\t5\tMaduras\tSana\t1 años\tGrande\tNinguno\tparque\tAnual\t9\tSitio Fantasma");
		pulsar(herramienta(0));
		assertEquals(FANTASMA, responder(null));
	}
}
