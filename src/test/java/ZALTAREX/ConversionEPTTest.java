/*
 * Tests the EPT conversion grid (Ifz_Convert_EPT, tool 21 from the EPT block). muestras seeds two
 * powders with weights and EPT values. Tool 21 converts by weight, tool 0 saves into EPT_M,
 * inserting or updating by id_ept, and tool 1 deletes saved rows. Grid column 3 is Ag, 4 is A_s,
 * 21 is Al from ElementosM and 34 is id_ept. The p1 and p2 ids are set by muestras, so it must run
 * before guardadas.
 */
package ZALTAREX;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import CALC.BloquesPrueba;
import DB.Consultas;
import DB.OperacionesSQL;
import FUNCTIONS.Ob_Claves;

/**
 * Conversiones (Bloques → EPT → botón 21): EPT por peso de la muestra guardado en EPT_M, elementos
 * mayores al lado y borrado de lo guardado.
 */
class ConversionEPTTest extends BloquesPrueba {

	/**
	 * EPT ids of P1 and P2, filled by muestras.
	 */
	private String p1, p2;

	/** Dos polvos (50 g y 20 g) con su EPT, cada uno en su sitio. */
	private void muestras() {
		String s1 = sitio(1, "Uno"), s2 = sitio(2, "Dos");
		polvo("P1", 50, s1);
		polvo("P2", 20, s2);
		// The numbers fit value × grams / 1000: P1 Ag 12.4 at 50 g gives 0.62, A_s 2 gives 0.1,
		// and P2 Ag 5 at 20 g gives 0.1.
		p1 = ept("P1", s1, 12.4, 2);
		p2 = ept("P2", s2, 5);
	}

	private JTable conversiones() throws Exception {
		bloque(1);
		return (JTable) campo(abrir(21, Ifz_Convert_EPT.class), "TabDatProp");
	}

	/** Guarda en EPT_M, como lo deja Guardar, los valores ya convertidos de las dos muestras. */
	private void guardadas() {
		// Twenty fields: key, eighteen metals and id_ept. Unset metals are filled with 999.99.
		String[] c = { "Cve", "Ag", "A_s", "Ba", "Be", "Cd", "Co", "Cr", "Cu", "Mo", "Ni", "Pb", "Se", "Tl", "V", "Zn", "Li", "B", "Hg", "id_ept" };
		String[] f1 = new String[20], f2 = new String[20];
		Arrays.fill(f1, "999.99");
		Arrays.fill(f2, "999.99");
		f1[0] = "P1"; f1[1] = "0.62"; f1[2] = "0.1"; f1[19] = p1;
		f2[0] = "P2"; f2[1] = "0.1"; f2[19] = p2;
		new Consultas().Insert("EPT_M", c, f1);
		new Consultas().Insert("EPT_M", c, f2);
	}

	@Test
	void b17_convertirPorPesoYGuardar() throws Exception {
		muestras();
		JTable t = conversiones();
		assertEquals(2, (int) edt(t::getRowCount));
		// Another tool window is opened and the conversion tab shown again before converting, so
		// conversion works after a tab switch.
		marcar(3);
		abrir(23, Ifz_CPropMag.class);
		mostrar(SwingUtilities.getAncestorOfClass(Ifz_Convert_EPT.class, t));
		pulsar(herramienta(21));
		assertEquals("Conversión terminada.", responder(null));
		assertEquals(0.62, num(t, 0, 3));
		assertEquals(0.1, num(t, 1, 3));
		// P2 has no A_s value, so it stays 999.99 after conversion.
		assertEquals(999.99, num(t, 1, 4));
		pulsar(herramienta(0));
		assertEquals("Datos guardados correctamente.", responder(null));
		calma();
		assertEquals(0.62, num("EPT_M", "Ag", "id_ept=" + p1));
		assertEquals(0.1, num("EPT_M", "A_s", "id_ept=" + p1));
		assertEquals(0.1, num("EPT_M", "Ag", "id_ept=" + p2));
		assertEquals(2, sql("EPT_M", "id_ept", null, 1).length);

		// Both rows are deleted. The grid reloads unconverted, with Ag back at 12.4 and ids
		// present, and converts again to 0.62.
		filas(t, 0, 1);
		pulsar(herramienta(1));
		assertEquals("Datos eliminados correctamente.", responder(null));
		esperar(() -> t.getModel().getRowCount() == 2 && "12.4".equals(t.getModel().getValueAt(0, 3)) && t.getModel().getValueAt(1, 34) != null);
		pulsar(herramienta(21));
		assertEquals("Conversión terminada.", responder(null));
		assertEquals(0.62, num(t, 0, 3));
	}

	/** Con EPT_M ya lleno, Guardar actualiza cada fila por su propio id_ept. */
	@Test
	void b17_guardarActualizaSuFila() throws Exception {
		muestras();
		guardadas();
		JTable t = conversiones();
		edt(() -> {
			// Picks P2's row by its id in column 34 whatever its position. The save must update
			// only P2.
			t.setValueAt("7.5", p2.equals(t.getValueAt(0, 34)) ? 0 : 1, 3);
			return null;
		});
		pulsar(herramienta(0));
		assertEquals("Datos actualizados correctamente.", responder(null));
		assertEquals(7.5, num("EPT_M", "Ag", "id_ept=" + p2));
		assertEquals(0.62, num("EPT_M", "Ag", "id_ept=" + p1));
	}

	@Test
	void b18_mostrarElementosMayores() throws Exception {
		muestras();
		// P2 is inserted first, yet P1 shows 7.5 in row 0, so Al is matched by key.
		new Consultas().Insert("ElementosM", new String[] { "Cve", "Al" }, new String[] { "P2", "3.2" });
		new Consultas().Insert("ElementosM", new String[] { "Cve", "Al" }, new String[] { "P1", "7.5" });
		JTable t = conversiones();
		Ifz_Convert_EPT c = (Ifz_Convert_EPT) edt(() -> bases.getPest().getSelectedComponent());
		// With "Polvos" chosen, the first check box shows column 21 as Al in mg/m².
		JCheckBox al = ((JCheckBox[]) campo(c, "ck"))[0];
		edt(() -> {
			((JComboBox<?>) campo(c, "comb")).setSelectedItem("Polvos");
			al.doClick();
			return null;
		});
		assertTrue(edt(() -> t.getColumnModel().getColumn(21).getWidth() > 0 || t.getColumnModel().getColumn(21).getPreferredWidth() > 0));
		assertEquals("Al (mg/m\u00b2)", t.getColumnName(21));
		assertEquals(7.5, num(t, 0, 21));
		assertEquals(3.2, num(t, 1, 21));
		assertEquals(p1, edt(() -> t.getValueAt(0, 34)));
	}

	@Test
	void b19_eliminarConvertidos() throws Exception {
		muestras();
		guardadas();
		JTable t = conversiones();
		// Deleting row 0 removes only P1's EPT_M row.
		filas(t, 0, 0);
		pulsar(herramienta(1));
		assertEquals("Datos eliminados correctamente.", responder(null));
		Object[][] r = sql("EPT_M", "id_ept", null, 1);
		assertEquals(1, r.length);
		assertEquals(p2, r[0][1]);
	}

	@Test
	void b19_eliminarSinFilaAvisa() throws Exception {
		muestras();
		guardadas();
		conversiones();
		// With no selection this grid reports a failure, unlike the warning in the color grid, and
		// both rows stay.
		pulsar(herramienta(1));
		assertEquals("No se pudieron eliminar los datos.", responder(null));
		assertEquals(2, sql("EPT_M", "id_ept", null, 1).length);
	}

	/** Un polvo sin peso detiene la conversión: se avisa y la tabla vuelve a quedar sin convertir. */
	@Test
	void b17_polvoSinPesoNoSeConvierte() throws Exception {
		muestras();
		String s3 = sitio(3, "Tres");
		// P3 is a powder with no weight. Its presence stops the whole conversion, so P1 remains
		// 12.4.
		new OperacionesSQL().Insertar("Polvos", "Cve, Id_Tmp, Id_St", new Object[] { "P3", new Ob_Claves().CveTempo("Mensual"), s3 });
		ept("P3", s3, 4);
		JTable t = conversiones();
		pulsar(herramienta(21));
		assertEquals("No hay datos para calcular.", responder(null));
		assertEquals(12.4, num(t, 0, 3));
	}

	/** Una celda que no es número ("." solo) no se guarda, al insertar ni al actualizar, y se avisa. */
	@Test
	void b17_celdaNoNumericaNoSeGuarda() throws Exception {
		muestras();
		JTable t = conversiones();
		edt(() -> {
			// A lone "." in P1's Ag: the first save stores only P2 and leaves one row in the grid.
			t.setValueAt(".", 0, 3);
			return null;
		});
		pulsar(herramienta(0));
		assertEquals("No se pudieron guardar todos los datos.", responder(null));
		esperar(() -> t.getRowCount() == 1);
		assertEquals(p2, sql("EPT_M", "id_ept", null, 1)[0][1]);
		edt(() -> {
			// The same value typed again on the remaining row also fails with the partial-save
			// message.
			t.setValueAt(".", 0, 3);
			return null;
		});
		pulsar(herramienta(0));
		assertEquals("No se pudieron guardar todos los datos.", responder(null));
	}

	/** Lo que ya está en EPT_M no se vuelve a convertir. */
	@Test
	void b17_noConvierteLoGuardado() throws Exception {
		muestras();
		guardadas();
		JTable t = conversiones();
		// Both samples are already in EPT_M, so nothing is converted and row 0 shows the saved
		// 0.62.
		pulsar(herramienta(21));
		assertEquals("No hay datos para calcular.", responder(null));
		assertEquals(0.62, num(t, 0, 3));
	}

	@Test
	void b17_soloDesdeLaTablaEPT() throws Exception {
		bloques();
		// Outside the EPT block, tool 21 is refused with a message.
		pulsar(herramienta(21));
		assertEquals("Seleccione la tabla EPT.", responder(null));
	}
}
