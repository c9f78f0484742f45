/*
 * Tests the Bloques tab against rows seeded straight into the database. Each test inserts rows,
 * opens the tab and waits for the block table to reach an exact row count. It then drives the
 * Swing controls and checks both the visible table and the rows left in the database. Block index
 * 0 shows ElementosM, 1 EPT, 2 color and 4 Oxidos. Toolbar button 9 deletes, and its dialogs are
 * answered in order: first the confirmation, then the result message is read.
 */
package ZALTAREX;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import FUNCTIONS.JComboxWithCheckBox;

/** Pestaña Bloques (ZaltaRex): mostrar, filtrar y eliminar registros de los bloques. */
public class BloquesTest extends BloquesComunTest {

	/**
	 * Inserts one ElementosM row whose key and AL value vary. The other eleven element columns are
	 * fixed at 2 through 12, dated, with site 1 "Sitio A" and temporality "Diario".
	 */
	private static void elemMay(String cve, int al) {
		insertar("ElementosM", "Cve, AL, CA, FE, Mg, MN, TI, P, NA, K, RB, SI, Y, HorayFecha, Id_St, Id_Tmp",
				cve, al, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, "01/02/2024", sitio("1", "Sitio A"), tmp("Diario"));
	}

	/**
	 * Inserts one Oxidos row whose key and Na2O vary, with MgO through Fe2O3 fixed at 2 through
	 * 10. Id_Tmp precedes Id_st here, so the values follow that column order.
	 */
	private static void oxido(String cve, int na2o) {
		insertar("Oxidos", "Cve, Na2O, MgO, Al2O3, SiO2, P2O5, K2O, CaO, TiO2, MnO, Fe2O3, HoraYFecha, Id_Tmp, Id_st",
				cve, na2o, 2, 3, 4, 5, 6, 7, 8, 9, 10, "01/02/2024", tmp("Anual"), sitio("2", "Sitio B"));
	}

	@Test
	public void b1_mostrarBloques() throws Exception {
		elemMay("EM-1", 1);
		elemMay("EM-2", 2);
		oxido("OX-1", 11);
		oxido("OX-2", 12);
		abrirBloques();
		// Block 0 must show only the two ElementosM rows, not the oxides; its column 1 holds the
		// key.
		esperar(() -> tabla(0).getRowCount() == 2);
		assertEquals("EM-1", edt(() -> tabla(0).getValueAt(0, 1)));
		// In block 4, column 2 is Na2O, so the stored 12 reads back as "12.0". Column 13 is the
		// site name.
		elegir(4);
		JTable ox = tabla(4);
		esperar(() -> ox.getRowCount() == 2);
		// La clave del óxido (Oxidos.Cve), no su id, y sus valores.
		assertEquals("OX-2", edt(() -> ox.getValueAt(1, 1)));
		assertEquals("12.0", edt(() -> ox.getValueAt(1, 2)));
		assertEquals("Sitio B", edt(() -> ox.getValueAt(1, 13)));
	}

	@Test
	public void b2_filtrarBloque() throws Exception {
		elemMay("EM-1", 1);
		elemMay("EM-2", 2);
		elemMay("X-3", 3);
		abrirBloques();
		JTable t = tabla(0);
		esperar(() -> t.getRowCount() == 3);
		// The search column combo and the search text field are taken from the bloques tab itself.
		JComboBox<?> col = (JComboBox<?>) campo(bloques, "CombBusq");
		JTextField texto = (JTextField) campo(bloques, "TextBusq");
		edt(() -> {
			col.setSelectedIndex(1); // Clave
			texto.setText("EM");
			return null;
		});
		// Setting the text filters at once, with no button pressed. "EM" matches two of the three
		// keys.
		assertEquals(2, (int) edt(t::getRowCount));
		edt(() -> {
			texto.setText("X");
			return null;
		});
		// The filter is recomputed from the full set, so "X" yields X-3 even though the previous
		// "EM" filter excluded it.
		assertEquals(1, (int) edt(t::getRowCount));
		assertEquals("X-3", edt(() -> t.getValueAt(0, 1)));
	}

	@Test
	public void b3_eliminarRegistros() throws Exception {
		elemMay("EM-1", 1);
		elemMay("EM-2", 2);
		elemMay("EM-3", 3);
		abrirBloques();
		JTable t = tabla(0);
		esperar(() -> t.getRowCount() == 3);
		edt(() -> {
			// Rows 0 and 1 (EM-1, EM-2) are selected, so EM-3 is the only one that should survive.
			t.setRowSelectionInterval(0, 1);
			return null;
		});
		pulsar(herramienta(9));
		responder("Aceptar");
		assertEquals("Registros eliminados correctamente.", responder(null));
		calma();
		esperar(() -> t.getRowCount() == 1);
		// With a null condition every remaining ElementosM row comes back; column 1 of each result
		// row is the first requested field.
		Object[][] quedan = sql("ElementosM", "Cve", null, 1);
		assertEquals(1, quedan.length);
		assertEquals("EM-3", quedan[0][1]);
	}

	/** Color con id_pc desmarcado en la lista de propiedades: se borran el pColor y el iColor de la fila elegida. */
	@Test
	public void eliminarColorSinSuColumnaId() throws Exception {
		// Each EPT gets exactly one pColor and one iColor row linked through its Id_Ept.
		for (String cve : new String[] {"E-1", "E-2"}) {
			ept(cve, 1);
			Object id = sql("EPT", "Id_Ept", "Cve='" + cve + "'", 1)[0][1];
			insertar("pColor", "Id_Ept, R", id, 10);
			insertar("iColor", "Id_Ept, IH", id, 5);
		}
		abrirBloques();
		elegir(2);
		JComboxWithCheckBox props = ((JComboxWithCheckBox[]) campo(bloques, "CombVista"))[1];
		luego(() -> props.setSelectedIndex(16)); // id_pc
		JTable t = tabla(2);
		// Unchecking id_pc leaves the color block with 19 columns; deletion must still find the
		// selected row's color records.
		esperar(() -> t.getRowCount() == 2 && t.getColumnCount() == 19);
		edt(() -> {
			t.setRowSelectionInterval(0, 0);
			return null;
		});
		pulsar(herramienta(9));
		responder("Aceptar");
		assertEquals("Registros eliminados correctamente.", responder(null));
		Object[][] quedan = sql("pColor, iColor, EPT", "EPT.Cve", "pColor.Id_Ept=EPT.Id_Ept AND iColor.Id_Ept=EPT.Id_Ept", 1);
		assertEquals(1, quedan.length);
		assertEquals("E-2", quedan[0][1]);
		// The join alone would not show that E-1's iColor went too; this count confirms it.
		assertEquals(1, sql("iColor", "Id_Ept", null, 1).length);
	}

	@Test
	public void eliminarSinFilaSeleccionada() throws Exception {
		elemMay("EM-1", 1);
		abrirBloques();
		esperar(() -> tabla(0).getRowCount() == 1);
		// With no row selected, deletion stops at a warning and the ElementosM row stays.
		pulsar(herramienta(9));
		assertEquals("Seleccione al menos un registro.", responder(null));
		assertEquals(1, sql("ElementosM", "Cve", null, 1).length);
	}

	@Test
	public void capturaRefrescaSuBloqueConOtroActivo() throws Exception {
		oxido("OX-1", 11);
		abrirBloques();
		elegir(1);
		// The capture tab is opened while block 1 (EPT) is active.
		JComponent cap = abrir(7, "CapMetales");
		// El usuario vuelve a Bloques y elige óxidos antes de guardar los metales.
		edt(() -> {
			bases.getPest().setSelectedComponent(bloques);
			return null;
		});
		// Switching to block 4 before saving makes the active block differ from the one being
		// captured.
		elegir(4);
		esperar(() -> tabla(4).getRowCount() == 1);
		edt(() -> {
			bases.getPest().setSelectedComponent(cap);
			return null;
		});
		// The 18 numbers of each row start at the given value, so E-2's Ag is 5.
		pegar(fila("E-1", 18, 1, "01/02/2024", "Diario", "1", "Sitio A"), fila("E-2", 18, 5, "01/02/2024", "Diario", "1", "Sitio A"));
		assertEquals("Datos guardados correctamente.", guardar());
		JTable ept = tabla(1);
		esperar(() -> ept.getRowCount() == 2);
		assertEquals("E-2", edt(() -> ept.getValueAt(1, 1)));
		assertEquals("5.0", edt(() -> ept.getValueAt(1, 2)));
		// Saving refreshes the EPT table it captured into; the oxide table keeps its single row.
		assertEquals(1, (int) edt(() -> tabla(4).getRowCount()));
	}
}
