package ZALTAREX;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * Pestañas de edición de Bloques (botón 8): doble clic en un sitio, cambio de una celda y Guardar
 * (botón 0); el cambio llega a su propio registro. Después, el mismo cambio en el único registro del
 * Sitio B: las filas tocadas del sitio anterior ya no se escriben.
 */
public class EdicionTest extends BloquesComunTest {

	private static final String ACTUALIZADO = "Registro actualizado correctamente.";

	private JComponent ed;

	/** Abre la edición del bloque b, elige el primer sitio y devuelve su tabla de registros. */
	private JTable editar(int b, String activa, String tabla) throws Exception {
		abrirBloques();
		if (b > 0) elegir(b);
		ed = abrir(8, activa);
		JTable datos = (JTable) campo(ed, tabla);
		elegirSitio(ed, datos, 0);
		return datos;
	}

	/** Tras guardar en el Sitio A (filas filasA), doble clic en el Sitio B y cambio de su registro. */
	private String cambiarSitioB(JTable t, int filasA, int col, Object valor) throws Exception {
		esperar(() -> t.getRowCount() == filasA);
		elegirSitio(ed, t, -1);
		esperar(() -> t.getRowCount() == 1);
		return cambiar(t, 0, col, valor);
	}

	@Test
	public void b9_editarElementosMayores() throws Exception {
		for (String cve : new String[] {"EM-1", "EM-2", "EM-3"})
			insertar("ElementosM", "Cve, AL, CA, FE, Mg, MN, TI, P, NA, K, RB, SI, Y, HorayFecha, Id_St, Id_Tmp",
					cve, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, "01/02/2024",
					cve.equals("EM-3") ? sitio("2", "Sitio B") : sitio("1", "Sitio A"), tmp("Diario"));
		JTable t = editar(0, "EdElemMay", "TabElemMay");
		esperar(() -> t.getRowCount() == 2);
		assertEquals(ACTUALIZADO, cambiar(t, 1, 2, "7.5"));
		assertEquals("7.5", sql("ElementosM", "Al", "Cve='EM-2'", 1)[0][1]);
		assertEquals("1.0", sql("ElementosM", "Al", "Cve='EM-1'", 1)[0][1]);
		assertEquals(ACTUALIZADO, cambiarSitioB(t, 2, 2, "8.5"));
		assertEquals("8.5", sql("ElementosM", "Al", "Cve='EM-3'", 1)[0][1]);
	}

	/** Un "." tecleado solo en Y no es número: no se guarda nada del registro y se avisa. */
	@Test
	public void b9_celdaNoNumericaNoGuardaNada() throws Exception {
		insertar("ElementosM", "Cve, AL, CA, FE, Mg, MN, TI, P, NA, K, RB, SI, Y, HorayFecha, Id_St, Id_Tmp",
				"EM-1", 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, "01/02/2024", sitio("1", "Sitio A"), tmp("Diario"));
		JTable t = editar(0, "EdElemMay", "TabElemMay");
		edt(() -> {
			t.setValueAt("7.5", 0, 2);
			return null;
		});
		assertEquals("No se pudo actualizar el registro.", cambiar(t, 0, 13, "."));
		assertEquals("1.0", sql("ElementosM", "Al", "Cve='EM-1'", 1)[0][1]);
	}

	@Test
	public void b10_editarEPT() throws Exception {
		ept("E-1", 1);
		ept("E-2", 1);
		ept("E-3", 1, sitio("2", "Sitio B"));
		JTable t = editar(1, "EdMetales", "TabEPT");
		esperar(() -> t.getRowCount() == 2);
		assertEquals(ACTUALIZADO, cambiar(t, 1, 2, "7.5"));
		assertEquals("7.5", sql("EPT", "Ag", "Cve='E-2'", 1)[0][1]);
		assertEquals("1.0", sql("EPT", "Ag", "Cve='E-1'", 1)[0][1]);
		// La tabla se recarga con el valor guardado.
		esperar(() -> "7.5".equals(String.valueOf(t.getValueAt(1, 2))));
		assertEquals(ACTUALIZADO, cambiarSitioB(t, 2, 2, "8.5"));
		assertEquals("8.5", sql("EPT", "Ag", "Cve='E-3'", 1)[0][1]);
	}

	@Test
	public void b11_editarParametrosColor() throws Exception {
		ept("E-1", 1);
		ept("E-2", 1);
		ept("E-3", 1, sitio("2", "Sitio B"));
		for (int i = 1; i <= 3; i++) {
			Object idEpt = sql("EPT", "Id_Ept", "Cve='E-" + i + "'", 1)[0][1];
			insertar("pColor", "id_ept, R, G, B, X, Y, Z, M_M, L_M, S_M, CIE_L, CIE_A, CIE_B", idEpt, 10, 20, 30, 1, 2, 3, "10YR", "5", "4", 50, 6, 7);
			insertar("iColor", "id_ept, IH, IR, I_S", idEpt, 1, 2, 3);
		}
		JTable t = editar(2, "EdColor", "TabEPT");
		esperar(() -> t.getRowCount() == 2);
		assertEquals(ACTUALIZADO, cambiar(t, 1, 2, "200"));
		assertEquals("200.0", sql("pColor, EPT", "R", "pColor.Id_Ept=EPT.Id_Ept AND Cve='E-2'", 1)[0][1]);
		assertEquals("10.0", sql("pColor, EPT", "R", "pColor.Id_Ept=EPT.Id_Ept AND Cve='E-1'", 1)[0][1]);
		assertEquals(ACTUALIZADO, cambiarSitioB(t, 2, 2, "210"));
		assertEquals("210.0", sql("pColor, EPT", "R", "pColor.Id_Ept=EPT.Id_Ept AND Cve='E-3'", 1)[0][1]);
	}

	/** El valor que aún se escribe en la celda (editor abierto) al pulsar Guardar es el que se guarda. */
	@Test
	public void b11_guardarCeldaEnEdicion() throws Exception {
		ept("E-1", 1);
		Object idEpt = sql("EPT", "Id_Ept", "Cve='E-1'", 1)[0][1];
		insertar("pColor", "id_ept, R, G, B, X, Y, Z, M_M, L_M, S_M, CIE_L, CIE_A, CIE_B", idEpt, 10, 20, 30, 1, 2, 3, "10YR", "5", "4", 50, 6, 7);
		insertar("iColor", "id_ept, IH, IR, I_S", idEpt, 1, 2, 3);
		JTable t = editar(2, "EdColor", "TabEPT");
		edt(() -> {
			Rectangle r = t.getCellRect(0, 2, false);
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + 1, 1, false));
			t.editCellAt(0, 2);
			((JTextField) t.getEditorComponent()).setText("250");
			return null;
		});
		assertTrue(edt(t::isEditing));
		pulsar(herramienta(0));
		assertEquals(ACTUALIZADO, responder(null));
		assertEquals("250.0", sql("pColor", "R", "id_ept=" + idEpt, 1)[0][1]);
	}

	@Test
	public void b12_editarPropiedadesMagneticas() throws Exception {
		for (String cve : new String[] {"PM-1", "PM-2"})
			insertar("PropiedadesM", "Cve, Peso_01, Peso_02, Kf1, Kf2, Kf3, Klf, Khf, ARM, MRN, IRM1000, IRM_100, IRM_200, IRM_300, HorayFecha, Id_St, Id_Tmp,"
					+ " Xf1, Xf2, Xf3, Xlf, Xhf, Xdf12, Xdf13, Xdf23, Xdflfhf, K_arm, X_arm, S_100, S_200, S_300",
					cve, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, "01/02/2024", sitio("1", "Sitio A"), tmp("Diario"),
					1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14);
		// PM-3 recién capturado: sin calcular, Xf1 … S_300 están vacíos.
		insertar("PropiedadesM", "Cve, Kf1, HorayFecha, Id_St, Id_Tmp", "PM-3", 152.3, "01/02/2024", sitio("1", "Sitio A"), tmp("Diario"));
		insertar("PropiedadesM", "Cve, Kf1, HorayFecha, Id_St, Id_Tmp", "PM-4", 410.6, "01/02/2024", sitio("2", "Sitio B"), tmp("Diario"));
		JTable t = editar(3, "EdPropMag", "TabPropMag");
		esperar(() -> t.getRowCount() == 3);
		// Xf3 (columna 9) se ve y se edita; la clave (1) no se edita; la columna oculta es CvePM (28).
		assertFalse(t.getModel().isCellEditable(0, 1));
		assertEquals(0, (int) edt(() -> t.getColumnModel().getColumn(28).getPreferredWidth()));
		assertFalse(edt(() -> t.getColumnModel().getColumn(9).getPreferredWidth()) == 0);
		assertEquals(ACTUALIZADO, cambiar(t, 1, 9, "3.5"));
		assertEquals("3.5", sql("PropiedadesM", "Xf3", "Cve='PM-2'", 1)[0][1]);
		assertEquals("3.0", sql("PropiedadesM", "Xf3", "Cve='PM-1'", 1)[0][1]);
		esperar(() -> t.getRowCount() == 3);
		assertEquals(ACTUALIZADO, cambiar(t, 2, 2, "160.5"));
		assertEquals("[1, 160.5, null]", Arrays.toString(sql("PropiedadesM", "Kf1, Xf1", "Cve='PM-3'", 2)[0]));
		assertEquals(ACTUALIZADO, cambiarSitioB(t, 3, 2, "415.5"));
		assertEquals("415.5", sql("PropiedadesM", "Kf1", "Cve='PM-4'", 1)[0][1]);
	}

	@Test
	public void b13_editarOxidos() throws Exception {
		for (String cve : new String[] {"OX-1", "OX-2", "OX-3"})
			insertar("Oxidos", "Cve, Na2O, MgO, Al2O3, SiO2, P2O5, K2O, CaO, TiO2, MnO, Fe2O3, HoraYFecha, Id_Tmp, Id_st",
					cve, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, "01/02/2024", tmp("Anual"),
					cve.equals("OX-3") ? sitio("2", "Sitio B") : sitio("1", "Sitio A"));
		JTable t = editar(4, "EOxidos", "TabOxidos");
		esperar(() -> t.getRowCount() == 2);
		assertEquals(ACTUALIZADO, cambiar(t, 1, 2, "9.25"));
		assertEquals("9.25", sql("Oxidos", "Na2O", "Cve='OX-2'", 1)[0][1]);
		assertEquals("1.0", sql("Oxidos", "Na2O", "Cve='OX-1'", 1)[0][1]);
		assertEquals(ACTUALIZADO, cambiarSitioB(t, 2, 2, "9.75"));
		assertEquals("9.75", sql("Oxidos", "Na2O", "Cve='OX-3'", 1)[0][1]);
	}

	@Test
	public void guardarSinRegistroElegido() throws Exception {
		ept("E-1", 1);
		abrirBloques();
		elegir(1);
		abrir(8, "EdMetales");
		pulsar(herramienta(0));
		assertEquals("Seleccione un registro para editar.", responder(null));
	}
}
