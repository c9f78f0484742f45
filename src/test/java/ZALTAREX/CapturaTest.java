/*
 * Tests the capture tabs opened with tool 7 from Bloques. Rows arrive both by paste and by drop of
 * a sheet. Guardar (tool 0) stores them, and each test checks the block table and the database.
 * The four SITIO cells follow the numeric columns; a row without them is not saved and yields the
 * partial-save message. Header tooltips and a sheet with the wrong column count are also checked.
 */
package ZALTAREX;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;

import org.junit.jupiter.api.Test;

/**
 * Pestañas de captura de Bloques (botón 7): filas pegadas (botón 2) y soltadas desde un .xls, Guardar
 * (botón 0) y el bloque capturado muestra las filas nuevas.
 */
public class CapturaTest extends BloquesComunTest {

	/**
	 * Trailing cells in order: date, temporality, site number, site name.
	 */
	private static final String[] SITIO = {"01/02/2024", "Diario", "1", "Sitio A"};

	/** Elige la temporalidad con la lista de la columna, como el usuario. */
	private static void temporalidad(JTable t, int fila, int col, String valor) throws Exception {
		// Opening the cell editor and choosing from its combo mimics the user. The choice only
		// reaches the model once editing stops. The guard avoids stopping when the selection
		// already ended the edit, since the editor is then null.
		edt(() -> {
			t.editCellAt(fila, col);
			((JComboBox<?>) t.getEditorComponent()).setSelectedItem(valor);
			if (t.isEditing()) t.getCellEditor().stopCellEditing();
			return null;
		});
	}

	@Test
	public void b4_capturarElementosMayores() throws Exception {
		abrirBloques();
		JComponent cap = abrir(7, "CapElemMay");
		pegar(fila("EM-1", 12, 1, SITIO));
		// Twelve numbers starting at 20 make Y, the twelfth, 31, as asserted below.
		String[] em2 = fila("EM-2", 12, 20, SITIO);
		// Al gets more decimals to show the stored value keeps them: "20.72315".
		em2[1] = "20.72315";
		soltar(cap, em2);
		// The drop completes asynchronously, so the test waits for both rows in the capture table.
		esperar(() -> ((JTable) campoOk(cap, "TabElemMay")).getRowCount() == 2);
		assertEquals("Datos guardados correctamente.", guardar());
		esperar(() -> tabla(0).getRowCount() == 2);
		assertEquals("EM-2", edt(() -> tabla(0).getValueAt(1, 1)));
		Object[][] r = sql("ElementosM", "Cve, Al, Y", "Cve='EM-2'", 3);
		assertEquals("20.72315", r[0][2]);
		assertEquals("31.0", r[0][3]);
		// Una fila sin fecha, temporalidad ni sitio: se avisa que no se guardó todo.
		luego(() -> bases.getPest().setSelectedComponent(cap));
		pegar(fila("EM-3", 12, 1));
		assertEquals("No se pudieron guardar todos los datos.", guardar());
	}

	@Test
	public void b5_capturarEPT() throws Exception {
		abrirBloques();
		elegir(1);
		JComponent cap = abrir(7, "CapMetales");
		JTable t = (JTable) campo(cap, "TabEPT");
		pegar(fila("E-1", 18, 1, SITIO));
		soltar(cap, fila("E-2", 18, 40, SITIO));
		esperar(() -> t.getRowCount() == 2);
		// Column 21 is temporality. Only row 0 becomes Mensual, while row 1 keeps Diario from
		// SITIO.
		temporalidad(t, 0, 21, "Mensual");
		assertEquals("Datos guardados correctamente.", guardar());
		esperar(() -> tabla(1).getRowCount() == 2);
		Object[][] r = sql("EPT", "Cve, Ag, Hg, Id_Tmp", null, 4);
		assertEquals("E-1", r[0][1]);
		// E-1 starts at 1, so Hg, the eighteenth value, is 18.
		assertEquals("18.0", r[0][3]);
		assertEquals(tmp("Mensual"), r[0][4]);
		assertEquals("40.0", r[1][2]);
		assertEquals(tmp("Diario"), r[1][4]);
	}

	/** Filas sin número de sitio: se guardan en un solo sitio con número 999, como al insertarlo. */
	@Test
	public void b5_capturarEPTSinNumeroDeSitio() throws Exception {
		abrirBloques();
		elegir(1);
		abrir(7, "CapMetales");
		// The site number is empty. Both rows must end up sharing one Sitios row numbered 999.
		String[] sinNumero = {"01/02/2024", "Diario", "", "Sitio A"};
		pegar(fila("E-1", 18, 1, sinNumero), fila("E-2", 18, 40, sinNumero));
		assertEquals("Datos guardados correctamente.", guardar());
		esperar(() -> tabla(1).getRowCount() == 2);
		Object[][] s = sql("Sitios", "Id_St, Numero", null, 2);
		assertEquals(1, s.length);
		assertEquals("999", s[0][2]);
		Object[][] r = sql("EPT", "Cve, Id_st", null, 2);
		assertEquals(s[0][1], r[0][2]);
		assertEquals(s[0][1], r[1][2]);
	}

	@Test
	public void b6_capturarParametrosColor() throws Exception {
		ept("E-1", 1);
		ept("E-2", 1);
		abrirBloques();
		elegir(2);
		JComponent cap = abrir(7, "CapPColor");
		pegar(fila("E-1", 15, 100));
		soltar(cap, fila("E-2", 15, 200));
		esperar(() -> ((JTable) campoOk(cap, "TabPColor")).getRowCount() == 2);
		assertEquals("Datos guardados correctamente.", guardar());
		esperar(() -> tabla(2).getRowCount() == 2);
		// The join needs both a pColor and an iColor row per EPT. E-2's fifteen values start at
		// 200, so R is 200 and IH, the thirteenth, is 212.
		Object[][] r = sql("pColor, iColor, EPT", "EPT.Cve, R, IH", "pColor.Id_Ept=EPT.Id_Ept AND iColor.Id_Ept=EPT.Id_Ept", 3);
		assertEquals(2, r.length);
		assertEquals("E-2", r[1][1]);
		assertEquals("200.0", r[1][2]);
		assertEquals("212.0", r[1][3]);
	}

	@Test
	public void b7_capturarPropiedadesMagneticas() throws Exception {
		abrirBloques();
		elegir(3);
		JComponent cap = abrir(7, "CapPropMag");
		pegar(fila("PM-1", 13, 1, SITIO));
		soltar(cap, fila("PM-2", 13, 50, SITIO));
		esperar(() -> ((JTable) campoOk(cap, "TabPropMag")).getRowCount() == 2);
		assertEquals("Datos guardados correctamente.", guardar());
		esperar(() -> tabla(3).getRowCount() == 2);
		assertEquals("PM-2", edt(() -> tabla(3).getValueAt(1, 1)));
		Object[][] r = sql("PropiedadesM", "Cve, Peso_01, IRM_300", "Cve='PM-2'", 3);
		assertEquals("50.0", r[0][2]);
		// PM-2's thirteen values start at 50, so IRM_300, the thirteenth, is 62.
		assertEquals("62.0", r[0][3]);
	}

	@Test
	public void b8_capturarOxidos() throws Exception {
		abrirBloques();
		elegir(4);
		JComponent cap = abrir(7, "COxidos");
		JTable t = (JTable) campo(cap, "TabOxidos");
		pegar(fila("OX-1", 10, 1, SITIO));
		soltar(cap, fila("OX-2", 10, 30, SITIO));
		esperar(() -> t.getRowCount() == 2);
		// For oxides temporality is column 13: ten values sit in columns 2–11 and the date in 12.
		temporalidad(t, 1, 13, "Anual");
		assertEquals("Datos guardados correctamente.", guardar());
		esperar(() -> tabla(4).getRowCount() == 2);
		assertEquals("OX-1", edt(() -> tabla(4).getValueAt(0, 1)));
		Object[][] r = sql("Oxidos", "Cve, Fe2O3, Id_Tmp", "Cve='OX-2'", 3);
		// OX-2 starts at 30, so Fe2O3, the tenth value, is 39.
		assertEquals("39.0", r[0][2]);
		assertEquals(tmp("Anual"), r[0][3]);
		luego(() -> bases.getPest().setSelectedComponent(cap));
		pegar(fila("OX-3", 10, 1));
		assertEquals("No se pudieron guardar todos los datos.", guardar());
	}

	@Test
	public void hojaDeOtroAnchoRechazada() throws Exception {
		abrirBloques();
		elegir(1);
		JComponent cap = abrir(7, "CapMetales");
		// Seventeen numbers instead of EPT's eighteen: the drop is refused and no row is added.
		soltar(cap, fila("E-1", 17, 1, SITIO));
		assertEquals("Revise el número de columnas de su archivo antes de arrastrar", responder(null));
		assertEquals(0, (int) edt(() -> ((JTable) campo(cap, "TabEPT")).getRowCount()));
	}

	@Test
	public void ayudasDeEncabezadoEPT() throws Exception {
		abrirBloques();
		elegir(1);
		JComponent cap = abrir(7, "CapMetales");
		// Columns run: 1 key, 2–19 metals, 20 date, 21 temporality, 22 site number, 23 site name.
		JTableHeader h = edt(() -> ((JTable) campo(cap, "TabEPT")).getTableHeader());
		String[] ayuda = edt(() -> {
			String[] a = new String[24];
			for (int c = 0; c < 24; c++) {
				java.awt.Rectangle r = h.getHeaderRect(c);
				// A synthetic mouse move 2 px inside each header rectangle asks the header for
				// that column's tooltip.
				a[c] = h.getToolTipText(new MouseEvent(h, MouseEvent.MOUSE_MOVED, 0, 0, r.x + 2, 5, 0, false));
			}
			return a;
		});
		assertTrue(ayuda[2].contains("Plata"), ayuda[2]);
		assertTrue(ayuda[15].contains("Vanadio"), ayuda[15]);
		assertTrue(ayuda[21].contains("Temporalidad"), ayuda[21]);
		assertTrue(ayuda[23].contains("Nombre del sitio"), ayuda[23]);
	}

	/**
	 * Turns campo's checked exception into an unchecked one so it can be used inside the
	 * wait-condition lambdas.
	 */
	private static Object campoOk(Object o, String n) {
		try {
			return campo(o, n);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
