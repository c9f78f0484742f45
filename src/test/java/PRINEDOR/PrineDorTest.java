/*
 * Drives the Matrices tab of a PrineDor instance. Each test seeds sites and soil, dust or plant
 * samples, opens the tab with matrices(), and acts on its Swing components. Private fields such as
 * CombVista, TabActiva, CombBusq, TextBusq and RadBusq are reached by reflection through campo,
 * and component reads and changes are wrapped in edt. Toolbar button 9 is pressed with pulsar,
 * which returns before its modal dialogs appear, so each press is followed by responder to answer
 * them and calma to wait for the reload.
 */
package PRINEDOR;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.FocusEvent;

import javax.swing.JComboBox;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import DB.OperacionesSQL;
import FUNCTIONS.JComboxWithCheckBox;

/** Pestaña Matrices (PRINEDOR/PrineDor): listas de muestras, vista, búsqueda y borrado. */
public class PrineDorTest extends BaseMuestras {

	/**
	 * Index 0 of CombVista picks which matrices are shown and index 1 lists the columns of the
	 * active table, which is why the item count of vista(p, 1) changes with the active table.
	 */
	private JComboxWithCheckBox vista(PrineDor p, int i) throws Exception {
		return ((JComboxWithCheckBox[]) campo(p, "CombVista"))[i];
	}

	@Test
	void p1_listarMuestrasDeCadaMatriz() throws Exception {
		sitio(1, "Parque");
		sitio(2, "Escuela");
		suelo("S1", "Superficial", "a", "Mensual", "Parque");
		suelo("S2", "Control", "b", "Anual", "Escuela");
		polvo("P1", "12.5", "3.2", "Escuela");
		polvo("P2", "8.0", "1.5", "Parque");
		planta("H1", "Fresno", "Parque");
		planta("H2", "Cedro", "Escuela");
		PrineDor p = matrices();
		assertEquals("S1,S2", columna(tabla(p, 0), "Clave"));
		assertEquals("Mensual,Anual", columna(tabla(p, 0), "Temporalidad"));
		assertEquals("Parque,Escuela", columna(tabla(p, 0), "Sitio"));
		marcar(p, 0, 1);
		assertEquals("P1,P2", columna(tabla(p, 1), "Clave"));
		// Peso (g) must hold the fourth argument given to polvo (3.2 and 1.5), not the third (12.5
		// and 8.0).
		assertEquals("3.2,1.5", columna(tabla(p, 1), "Peso (g)"));
		marcar(p, 0, 2);
		assertEquals("H1,H2", columna(tabla(p, 2), "Clave"));
		assertEquals("Fresno,Cedro", columna(tabla(p, 2), "Nombre común"));
		// The dust and plant tables must be on screen together, so marking a matrix adds its table
		// instead of replacing the previous one.
		assertTrue(edt(() -> tabla(p, 1).isShowing() && tabla(p, 2).isShowing()));
	}

	@Test
	void p2_elegirMatricesYColumnas() throws Exception {
		sitio(1, "Parque");
		suelo("S1", "Superficial", "a", "Mensual", "Parque");
		polvo("P1", "12.5", "3.2", "Parque");
		PrineDor p = matrices();
		// Quita la columna Comentarios de los suelos: las demás siguen con sus valores.
		marcar(p, 1, 2);
		JTable s = tabla(p, 0);
		assertEquals(6, (int) edt(s::getColumnCount));
		assertEquals("Mensual", columna(s, "Temporalidad"));
		// Activa los polvos: la vista lista sus propiedades; un clic en la tabla de suelos vuelve a ellos.
		marcar(p, 0, 1);
		assertEquals(1, (int) campo(p, "TabActiva"));
		// With dust active the column list has eight entries; after the soil table gains focus it
		// drops back to the five soil properties.
		assertEquals(8, (int) edt(() -> vista(p, 1).getItemCount()));
		edt(() -> {
			s.dispatchEvent(new FocusEvent(s, FocusEvent.FOCUS_GAINED));
			return null;
		});
		assertEquals(0, (int) campo(p, "TabActiva"));
		assertEquals(5, (int) edt(() -> vista(p, 1).getItemCount()));
		// Comentarios vuelve al final; tras otro clic en la tabla y la recarga, cada valor sigue bajo su encabezado.
		marcar(p, 1, 2);
		edt(() -> {
			s.dispatchEvent(new FocusEvent(s, FocusEvent.FOCUS_GAINED));
			return null;
		});
		// LlenarTabla is queued with luego rather than edt so the test is not blocked if it opens
		// a modal dialog; calma then waits for any progress dialog to close.
		luego(p::LlenarTabla);
		calma();
		// Comentarios now sits after Temporalidad and Sitio, yet each value is fetched by header
		// name, so a value shifted under the wrong header shows up as mismatched text here.
		assertEquals("S1 Superficial a Mensual Parque", columna(s, "Clave") + " " + columna(s, "Tipo de muestra") + " " + columna(s, "Comentarios") + " "
				+ columna(s, "Temporalidad") + " " + columna(s, "Sitio"));
	}

	/** Sin ninguna propiedad marcada no se consulta nada: la tabla queda vacía, sin filas de la consulta anterior. */
	@Test
	void p2_quitarTodasLasPropiedades() throws Exception {
		sitio(1, "Parque");
		suelo("S1", "Superficial", "a", "Mensual", "Parque");
		PrineDor p = matrices();
		JTable s = tabla(p, 0);
		assertEquals(1, (int) edt(s::getRowCount));
		for (int i = 0; i < 5; i++) marcar(p, 1, i);
		assertEquals(0, (int) edt(s::getRowCount));
	}

	@Test
	void p3_buscarYFiltrarFilas() throws Exception {
		sitio(1, "Parque");
		suelo("S1", "Superficial", "a", "Mensual", "Parque");
		suelo("S2", "Control", "b", "Anual", "Parque");
		suelo("S3", "Control", "c", "Anual", "Parque");
		PrineDor p = matrices();
		JTable s = tabla(p, 0);
		@SuppressWarnings("unchecked")
		JComboBox<String> campoB = (JComboBox<String>) campo(p, "CombBusq");
		JTextField texto = (JTextField) campo(p, "TextBusq");
		// Modo selección: la fila que coincide se selecciona sin filtrar.
		edt(() -> {
			((JRadioButton[]) campo(p, "RadBusq"))[1].setSelected(true);
			campoB.setSelectedItem("Clave");
			// Lowercase s3 still selects S3, so matching in this mode ignores case.
			texto.setText("s3");
			return null;
		});
		assertEquals("S3", edt(() -> s.getValueAt(s.getSelectedRow(), 1)));
		// All three rows remain: selection mode highlights the match but does not filter.
		assertEquals(3, (int) edt(s::getRowCount));
		// Modo único: el texto filtra las filas por la columna elegida.
		edt(() -> {
			((JRadioButton[]) campo(p, "RadBusq"))[0].setSelected(true);
			campoB.setSelectedItem("Tipo de muestra");
			texto.setText("Control");
			return null;
		});
		assertEquals("S2,S3", columna(s, "Clave"));
	}

	/** Con texto buscado en la última columna de polvos, volver a suelos (menos columnas) limpia la búsqueda y sus filas se ven. */
	@Test
	void p3_cambiarDeTablaConTextoBuscado() throws Exception {
		sitio(1, "Parque");
		suelo("S1", "Superficial", "a", "Mensual", "Parque");
		polvo("P1", "12.5", "3.2", "Parque");
		PrineDor p = matrices();
		marcar(p, 0, 1);
		@SuppressWarnings("unchecked")
		JComboBox<String> campoB = (JComboBox<String>) campo(p, "CombBusq");
		JTextField texto = (JTextField) campo(p, "TextBusq");
		JTable s = tabla(p, 0);
		edt(() -> {
			// The last search column is chosen while dust, which has more columns than soil, is
			// active, so that index has no counterpart in the soil table; the focus change happens
			// in the same call, with the text still set.
			campoB.setSelectedIndex(campoB.getItemCount() - 1);
			texto.setText("Parque");
			s.dispatchEvent(new FocusEvent(s, FocusEvent.FOCUS_GAINED));
			return null;
		});
		assertEquals("", edt(texto::getText));
		assertEquals("S1", columna(s, "Clave"));
	}

	@Test
	void p9_eliminarMuestras() throws Exception {
		sitio(1, "Parque");
		suelo("S1", "Superficial", "a", "Mensual", "Parque");
		suelo("S2", "Control", "b", "Anual", "Parque");
		suelo("S3", "Control", "c", "Anual", "Parque");
		PrineDor p = matrices();
		JTable s = tabla(p, 0);
		edt(() -> {
			s.setRowSelectionInterval(0, 0);
			// Rows 0 and 2 are selected apart from each other, so deletion must handle a
			// non-contiguous selection and leave only S2.
			s.addRowSelectionInterval(2, 2);
			return null;
		});
		pulsar(herramienta(9));
		assertEquals("Eliminación terminada.", responder(null));
		calma();
		assertEquals("S2", columna(s, "Clave"));
		assertEquals(1, sql("Suelos", "Cve", null, 1).length);
	}

	@Test
	void noSeEliminaUnSueloConHorizontes() throws Exception {
		sitio(1, "Parque");
		suelo("S1", "Superficial", "a", "Mensual", "Parque");
		// Id_Sue 1 ties the horizon to S1, the only soil row, and that link is what blocks its
		// deletion.
		new OperacionesSQL().Insertar("Horizontes", "NombreH, Prof, Id_Sue", new Object[] { "A1", "0-20", 1 });
		PrineDor p = matrices();
		edt(() -> {
			tabla(p, 0).setRowSelectionInterval(0, 0);
			return null;
		});
		pulsar(herramienta(9));
		// The first dialog reports the horizon count; the second responder dismisses the dialog
		// that follows, and the soil row must survive.
		assertTrue(responder(null).startsWith("La muestra tiene 1 horizonte "));
		responder(null);
		calma();
		assertEquals(1, sql("Suelos", "Cve", null, 1).length);
	}

	@Test
	void eliminarPolvoTocaSuPropiaFila() throws Exception {
		sitio(1, "Parque");
		sitio(2, "Escuela");
		// Both dust samples share the Escuela site and row 0 is P1, so the later checks show that
		// deletion removed P1's own row and no other.
		polvo("P1", "12.5", "3.2", "Escuela");
		polvo("P2", "8.0", "1.5", "Escuela");
		PrineDor p = matrices();
		marcar(p, 0, 1);
		edt(() -> {
			tabla(p, 1).setRowSelectionInterval(0, 0);
			return null;
		});
		pulsar(herramienta(9));
		responder(null);
		calma();
		// Each row returned by sql starts with a leading value ahead of the requested columns, so
		// index 1 holds Cve.
		assertEquals("P2", sql("Polvos", "Cve", null, 1)[0][1]);
		assertEquals("P2", columna(tabla(p, 1), "Clave"));
	}
}
