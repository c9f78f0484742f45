/*
 * Tests the TalteVo color grid, reached from the EPT block with tool 19. EPT rows are seeded, grid
 * cells are edited, tool 0 saves and tool 1 deletes. Each test checks the pColor and iColor rows
 * keyed by id_ept. Grid column 17 holds the EPT id, columns 2–4 are R, G, B and column 16 is I_S.
 * Cells left empty are stored as 999.99.
 */
package ZALTAREX;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import CALC.BloquesPrueba;
import DB.Consultas;

/**
 * Rejilla de color de las muestras EPT (Bloques → EPT → botón 19 Color → TalteVo): registrar y
 * borrar parámetros de color.
 */
class ColorTalteVoTest extends BloquesPrueba {

	@Test
	void b14_registrarYEliminarColor() throws Exception {
		// ept returns the new EPT id as a string, used later in id_ept conditions.
		String p1 = ept("P1", sitio(1, "Uno"), 3), p2 = ept("P2", sitio(2, "Dos"), 2);
		bloque(1);
		// Tool 19 is visible once block 1 (EPT) is chosen.
		assertTrue(edt(() -> herramienta(19).isVisible()));
		JTable t = (JTable) campo(abrir(19, TalteVo.class), "TabDatProp");
		assertEquals(2, (int) edt(t::getRowCount));
		// Row 1 is P2, so row order follows the seeded samples.
		assertEquals(p2, edt(() -> t.getValueAt(1, 17)));
		edt(() -> {
			t.setValueAt("200", 0, 2);
			t.setValueAt("100", 0, 3);
			t.setValueAt("50", 0, 4);
			// P2 only gets I_S. Its R is saved as 999.99, yet both samples still get an iColor
			// row.
			t.setValueAt("0.6", 1, 16);
			return null;
		});
		pulsar(herramienta(0));
		assertEquals("Parámetros de color guardados correctamente.", responder(null));
		assertEquals(200.0, num("pColor", "R", "id_ept=" + p1));
		assertEquals(50.0, num("pColor", "B", "id_ept=" + p1));
		assertEquals(999.99, num("pColor", "R", "id_ept=" + p2));
		assertEquals(0.6, num("iColor", "I_S", "id_ept=" + p2));
		assertEquals(2, sql("iColor", "id_ept", null, 1).length);

		// Deleting row 0 removes P1's color. The grid reloads with P1 back at 999.99, while P2
		// keeps 0.6 and its single rows in both tables.
		filas(t, 0, 0);
		pulsar(herramienta(1));
		assertEquals("¿Desea eliminar los registros seleccionados?", responder("Sí"));
		esperar(() -> "999.99".equals(t.getValueAt(0, 2)));
		assertEquals(0.6, num(t, 1, 16));
		assertEquals(p2, sql("pColor", "id_ept", null, 1)[0][1]);
		assertEquals(1, sql("pColor", "id_ept", null, 1).length);
		assertEquals(1, sql("iColor", "id_ept", null, 1).length);
	}

	/** Con lo guardado, la rejilla lo muestra y Guardar actualiza en vez de insertar otra fila. */
	@Test
	void b14_actualizarColorGuardado() throws Exception {
		String p1 = ept("P1", sitio(1, "Uno"), 3);
		// A complete saved color for P1, with filler 999.99 values, so the grid loads R = 200.
		new Consultas().Insert("pColor", new String[] { "R", "G", "B", "X", "Y", "Z", "M_M", "L_M", "S_M", "CIE_L", "CIE_A", "CIE_B", "id_ept" },
				new String[] { "200", "100", "50", "999.99", "999.99", "999.99", "999.99", "999.99", "999.99", "999.99", "999.99", "999.99", p1 });
		new Consultas().Insert("iColor", new String[] { "IH", "IR", "I_S", "id_ept" }, new String[] { "5", "999.99", "999.99", p1 });
		bloque(1);
		JTable t = (JTable) campo(abrir(19, TalteVo.class), "TabDatProp");
		assertEquals(200.0, num(t, 0, 2));
		edt(() -> {
			t.setValueAt("180", 0, 2);
			return null;
		});
		pulsar(herramienta(0));
		responder(null);
		assertEquals(180.0, num("pColor", "R", "id_ept=" + p1));
		// The count stays 1, so saving updated the row instead of adding one.
		assertEquals(1, sql("pColor", "id_ept", null, 1).length);
	}

	/** Con color guardado solo de P1, la rejilla muestra también P2 (sin color) y su color se captura. */
	@Test
	void b14_muestraSinColorJuntoAUnaGuardada() throws Exception {
		String p1 = ept("P1", sitio(1, "Uno"), 3), p2 = ept("P2", sitio(2, "Dos"), 2);
		// Only P1 has stored color; P2 must still appear and be insertable next to it.
		new Consultas().Insert("pColor", new String[] { "R", "G", "B", "X", "Y", "Z", "M_M", "L_M", "S_M", "CIE_L", "CIE_A", "CIE_B", "id_ept" },
				new String[] { "200", "100", "50", "999.99", "999.99", "999.99", "999.99", "999.99", "999.99", "999.99", "999.99", "999.99", p1 });
		new Consultas().Insert("iColor", new String[] { "IH", "IR", "I_S", "id_ept" }, new String[] { "5", "999.99", "999.99", p1 });
		bloque(1);
		JTable t = (JTable) campo(abrir(19, TalteVo.class), "TabDatProp");
		assertEquals(2, (int) edt(t::getRowCount));
		assertEquals(200.0, num(t, 0, 2));
		assertEquals(p2, edt(() -> t.getValueAt(1, 17)));
		edt(() -> {
			t.setValueAt("120", 1, 2);
			return null;
		});
		pulsar(herramienta(0));
		responder(null);
		assertEquals(120.0, num("pColor", "R", "id_ept=" + p2));
		// Saving P2's new color leaves P1's stored R untouched.
		assertEquals(200.0, num("pColor", "R", "id_ept=" + p1));
	}

	@Test
	void b14_eliminarSinFilaAvisa() throws Exception {
		ept("P1", sitio(1, "Uno"), 3);
		bloque(1);
		abrir(19, TalteVo.class);
		// With no row selected, delete only warns.
		pulsar(herramienta(1));
		assertEquals("Seleccione al menos un registro.", responder(null));
	}

	@Test
	void b14_soloDesdeLaTablaEPT() throws Exception {
		// Without choosing the EPT block, tool 19 is refused with a message.
		bloques();
		pulsar(herramienta(19));
		assertEquals("Seleccione la tabla EPT.", responder(null));
	}
}
