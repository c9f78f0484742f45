/*
 * Tests the view of one soil sample with its site and its horizons. datos() seeds site Parque,
 * soils S1 and S2, and three horizons. vista opens the view for a chosen row of the Matrices soil
 * table through toolbar button 15. Buttons 16, 17 and 18 add, edit and delete horizons through
 * dialogs that llenar fills. Each test compares the view's horizon table, via horizontes, with the
 * stored rows, via guardados.
 */
package PRINEDOR;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import DB.OperacionesSQL;

/** Vista de una muestra de suelo con su sitio y sus horizontes (PRINEDOR/Ifz_VMSuelo; barra 15 a 18). */
public class Ifz_VMSueloTest extends BaseMuestras {

	/** Sitio Parque con los suelos S1 (dos horizontes) y S2 (uno). */
	private static void datos() {
		// The site goes first because suelo looks up its id by name.
		sitio(1, "Parque");
		suelo("S1", "Superficial", "borde", "Mensual", "Parque");
		suelo("S2", "Control", "centro", "Anual", "Parque");
		// The last argument is Id_Sue; the tests treat 1 as S1 and 2 as S2.
		horizonte("A1", "0-20", 1);
		horizonte("B2", "20-40", 1);
		horizonte("C1", "0-10", 2);
	}

	private static void horizonte(String nombre, String prof, int suelo) {
		new OperacionesSQL().Insertar("Horizontes", "NombreH, Prof, Mo, Ag_Tp, Ag_Tm, Ag_Gd, Da, Color, Id_Sue",
				new Object[] { nombre, prof, "3", "GR", "FI", "MO", "1.2", "120,80,60", suelo });
	}

	/** Abre la vista del suelo de la fila dada con el botón 15. */
	private Ifz_VMSuelo vista(int fila) throws Exception {
		PrineDor p = matrices();
		edt(() -> {
			// Selects the row before button 15, which opens the view for the selected soil.
			tabla(p, 0).setRowSelectionInterval(fila, fila);
			return null;
		});
		pulsar(herramienta(15));
		calma();
		return edt(() -> (Ifz_VMSuelo) bases.getPest().getSelectedComponent());
	}

	private static String horizontes(Ifz_VMSuelo v) throws Exception {
		// Joins the names and then the depths, for example "A1,B2 0-20,20-40".
		return columna((JTable) campo(v, "TabDatProp"), "Horizonte") + " " + columna((JTable) campo(v, "TabDatProp"), "Profundidad (cm)");
	}

	private static String guardados() {
		StringBuilder s = new StringBuilder();
		// Each stored horizon becomes "name depth soil;", read from index 1 onward.
		for (Object[] f : sql("Horizontes", "NombreH, Prof, Id_Sue", null, 3)) s.append(f[1]).append(' ').append(f[2]).append(' ').append(f[3]).append(';');
		return s.toString();
	}

	/** Llena el diálogo del horizonte; nombre vacío deja un campo obligatorio sin llenar. */
	private static void llenar(Ifz_VMSuelo v, String nombre, String prof) throws Exception {
		edt(() -> {
			// text_h slots 0, 1, 2, 6 and 7 are filled; aggregate type, size and grade come from
			// the three combos instead.
			JTextField[] t = (JTextField[]) campo(v, "text_h");
			t[0].setText(nombre);
			t[1].setText(prof);
			t[2].setText("5");
			((JComboBox<?>) campo(v, "cta")).setSelectedItem("Granular");
			((JComboBox<?>) campo(v, "ctma")).setSelectedItem("Fino");
			((JComboBox<?>) campo(v, "cga")).setSelectedItem("Moderado");
			t[6].setText("1.4");
			t[7].setText("100,90,70");
			return null;
		});
	}

	@Test
	void p15_verSueloConSitioYHorizontes() throws Exception {
		datos();
		PrineDor p = matrices();
		JTable t = tabla(p, 0);
		edt(() -> {
			t.setRowSelectionInterval(0, 0);
			return null;
		});
		// A double click (click count 2) on the selected row opens the same view without button
		// 15.
		luego(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, 20, 10, 2, false, MouseEvent.BUTTON1)));
		calma();
		esperar(() -> bases.getPest().getSelectedComponent() instanceof Ifz_VMSuelo);
		Ifz_VMSuelo v = edt(() -> (Ifz_VMSuelo) bases.getPest().getSelectedComponent());
		JTextField[] sitio = (JTextField[]) campo(v, "TextSit");
		JTextField[] muestra = (JTextField[]) campo(v, "TextMtra");
		// TextSit slots 0, 1, 9, 10 and 11 hold number, name, city, state and country.
		assertEquals("1 Parque Coyoacán CDMX México", edt(() -> sitio[0].getText() + " " + sitio[1].getText() + " " + sitio[9].getText() + " " + sitio[10].getText() + " " + sitio[11].getText()));
		assertEquals("S1 Superficial borde Mensual", edt(() -> muestra[0].getText() + " " + muestra[1].getText() + " " + muestra[2].getText() + " " + muestra[3].getText()));
		assertEquals("A1,B2 0-20,20-40", horizontes(v));
		assertTrue(edt(() -> herramienta(16).isVisible() && herramienta(17).isVisible() && herramienta(18).isVisible()));
	}

	@Test
	void p16_agregarHorizonte() throws Exception {
		datos();
		// Row 1 is S2, so the new horizon is stored with soil 2.
		Ifz_VMSuelo v = vista(1);
		pulsar(herramienta(16));
		Window d = dialogo("Nuevo horizonte");
		llenar(v, "Bt2", "10-30");
		boton(d, "Guardar");
		assertEquals("Horizonte registrado correctamente.", responder(null));
		calma();
		// The view lists only S2's horizons, with the new one last.
		assertEquals("C1,Bt2 0-10,10-30", horizontes(v));
		assertEquals("A1 0-20 1;B2 20-40 1;C1 0-10 2;Bt2 10-30 2;", guardados());
		Object[] r = sql("Horizontes", "Ag_Tp, Ag_Tm, Ag_Gd, Da, Color", "NombreH='Bt2'", 5)[0];
		// The combo choices are stored as codes, Granular, Fino and Moderado becoming GR, FI and
		// MO.
		assertEquals("GR FI MO 1.4 100,90,70", r[1] + " " + r[2] + " " + r[3] + " " + r[4] + " " + r[5]);
	}

	@Test
	void horizonteConCampoVacioNoSeGuarda() throws Exception {
		datos();
		Ifz_VMSuelo v = vista(1);
		pulsar(herramienta(16));
		Window d = dialogo("Nuevo horizonte");
		llenar(v, "", "10-30");
		boton(d, "Guardar");
		assertEquals("Complete todos los campos.", responder(null));
		// With an empty name the dialog stays open and the table still holds 3 rows.
		assertTrue(edt(d::isShowing));
		assertEquals(3, sql("Horizontes", "NombreH", null, 1).length);
	}

	@Test
	void p17_editarHorizonte() throws Exception {
		datos();
		// B2's Ag_Tp is set to PM in the database before the view opens.
		new OperacionesSQL().Actualizar("Horizontes", new String[] { "Ag_Tp" }, new Object[] { "PM" }, "NombreH='B2'");
		Ifz_VMSuelo v = vista(0);
		edt(() -> {
			((JTable) campo(v, "TabDatProp")).setRowSelectionInterval(1, 1);
			return null;
		});
		pulsar(herramienta(17));
		Window d = dialogo("Editar horizonte");
		assertEquals("B2", edt(() -> ((JTextField[]) campo(v, "text_h"))[0].getText()));
		// El código PM (masiva porosa) no se muestra como Masiva, que es MA.
		assertEquals("Masiva porosa", edt(() -> ((JComboBox<?>) campo(v, "cta")).getSelectedItem()));
		edt(() -> {
			((JTextField[]) campo(v, "text_h"))[1].setText("20-45");
			return null;
		});
		boton(d, "Guardar");
		assertEquals("Horizonte actualizado correctamente.", responder(null));
		calma();
		assertEquals("A1,B2 0-20,20-45", horizontes(v));
		assertEquals("A1 0-20 1;B2 20-45 1;C1 0-10 2;", guardados());
		// Saving the edit keeps PM, because the combo showed Masiva porosa and not Masiva.
		assertEquals("PM", sql("Horizontes", "Ag_Tp", "NombreH='B2'", 1)[0][1]);
	}

	@Test
	void p18_eliminarHorizonte() throws Exception {
		datos();
		Ifz_VMSuelo v = vista(0);
		edt(() -> {
			((JTable) campo(v, "TabDatProp")).setRowSelectionInterval(0, 0);
			return null;
		});
		pulsar(herramienta(18));
		// The confirmation text is checked and answered Sí, and a second message reports the
		// deletion.
		assertEquals("¿Desea eliminar el horizonte seleccionado?", responder("Sí"));
		assertEquals("Horizonte eliminado correctamente.", responder(null));
		calma();
		assertEquals("B2 20-40", horizontes(v));
		// Only S1's A1 is removed; C1 of soil 2 is untouched.
		assertEquals("B2 20-40 1;C1 0-10 2;", guardados());
	}
}
