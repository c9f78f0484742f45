/*
 * Drives the Cities tab end to end against the database. abrirCiudades seeds three cities through
 * Ob_Claves, opens the tab from the menu bar and keeps its Ifz_Cd panel in cd. Each test then
 * works on the table, on toolbar buttons 10 to 12 or on the city dialog, and checks the message
 * answered and the rows left in the database. Every test starts with abrirCiudades, because the
 * seeded rows and cd come only from it. Components are looked up with campo by the names given
 * here, so those names must match the panel and dialog fields.
 */
package FENRAREN;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import DB.OperacionesSQL;
import FUNCTIONS.Ob_Claves;
import MELVIVEX.MelviVex;
import PRUEBAS.Programa;

/**
 * Pestaña Ciudades (botón Ciudades de la barra de menú): listar, filtrar, agregar, editar, eliminar,
 * abrir los sitios de una ciudad, y los países y estados del diálogo de ciudad.
 */
public class CiudadesTest extends Programa {

	/**
	 * Panel of the open Cities tab, set by abrirCiudades; c2 reads its search field, radio buttons
	 * and selector from it, so it holds a value only after that call.
	 */
	private Ifz_Cd cd;

	/** Guadalajara y Zapopan (Jalisco) y Monterrey (Nuevo León), en México. */
	private JTable abrirCiudades() throws Exception {
		// The insertion order matters to later tests. c1 expects Zapopan in row 1 with 2 in column
		// 0, and c8 expects Nuevo León to have exactly one city.
		Ob_Claves c = new Ob_Claves();
		c.CveCd("México", "Jalisco", "Guadalajara");
		c.CveCd("México", "Jalisco", "Zapopan");
		c.CveCd("México", "Nuevo León", "Monterrey");
		pulsar((JButton) campo(bases.getM(), "BCiudades"));
		// Waiting until the selected tab is an Ifz_Cd keeps the cast on the next line from meeting
		// some other panel.
		esperar(() -> bases.getPest().getSelectedComponent() instanceof Ifz_Cd);
		cd = edt(() -> (Ifz_Cd) bases.getPest().getSelectedComponent());
		return (JTable) campo(cd, "tb");
	}

	private void seleccionar(JTable t, String ciudad) throws Exception {
		edt(() -> {
			// Compares column 1 of every row with the name and selects matching rows. With no
			// match nothing is selected. With duplicate names the last match wins, since each
			// setRowSelectionInterval replaces the selection.
			for (int i = 0; i < t.getRowCount(); i++) if (ciudad.equals(t.getValueAt(i, 1))) t.setRowSelectionInterval(i, i);
			return null;
		});
	}

	/**
	 * The unchecked cast lets the tests select country, state and selector items by their String
	 * text.
	 */
	@SuppressWarnings("unchecked")
	private static JComboBox<String> combo(Object o, String nombre) throws Exception {
		return (JComboBox<String>) campo(o, nombre);
	}

	@Test
	public void c1_listarCiudades() throws Exception {
		JTable t = abrirCiudades();
		assertEquals(3, (int) edt(t::getRowCount));
		// Row 1 is checked across all four columns: id, city, state and country.
		assertEquals("[2, Zapopan, Jalisco, México]", Arrays.toString(edt(() -> new Object[] { t.getValueAt(1, 0), t.getValueAt(1, 1), t.getValueAt(1, 2), t.getValueAt(1, 3) })));
	}

	@Test
	public void c2_filtrarCiudades() throws Exception {
		JTable t = abrirCiudades();
		JTextField buscador = (JTextField) campo(cd, "buscador");
		// The first radio button is set before any text is typed, and the selector is left as the
		// panel opens it. "Monte" must then leave Monterrey as the only row.
		edt(() -> {
			((JRadioButton[]) campo(cd, "radio"))[0].setSelected(true);
			buscador.setText("Monte");
			return null;
		});
		// Returns null instead of reading row 0 when the count is not 1, so a wrong filter fails
		// the assertion rather than throwing.
		assertEquals("Monterrey", edt(() -> t.getRowCount() == 1 ? t.getValueAt(0, 1) : null));
		edt(() -> {
			// With Estado, "Jalisco" matches two of the three seeded cities. With País, "Perú"
			// matches none, since every seed is in México.
			combo(cd, "selector").setSelectedItem("Estado");
			buscador.setText("Jalisco");
			return null;
		});
		assertEquals(2, (int) edt(t::getRowCount));
		edt(() -> {
			combo(cd, "selector").setSelectedItem("País");
			buscador.setText("Perú");
			return null;
		});
		assertEquals(0, (int) edt(t::getRowCount));
	}

	@Test
	public void c3_agregarCiudad() throws Exception {
		JTable t = abrirCiudades();
		pulsar(herramienta(10));
		JDialog d = dialogo("Registrar ciudad");
		// Index 1 of the dialog's text field array is the city name field.
		JTextField ciudad = ((JTextField[]) campo(d, "text"))[1];
		edt(() -> {
			combo(d, "pais").setSelectedItem("México");
			combo(d, "estado").setSelectedItem("Jalisco");
			// insertString goes through the field's document as typed text would. The assertion
			// below expects "Zap" to be completed to Zapopan, an existing Jalisco city.
			ciudad.getDocument().insertString(0, "Zap", null);
			return null;
		});
		assertEquals("Zapopan", edt(ciudad::getText));
		edt(() -> {
			// The completed name is replaced, so saving adds a fourth city instead of repeating
			// Zapopan.
			ciudad.setText("Tlaquepaque");
			return null;
		});
		pulsar((JButton) campo(d, "guardar"));
		assertEquals("Registro guardado correctamente.", responder(null));
		esperar(() -> t.getRowCount() == 4);
		// The join of Ciudad and Estado confirms that the new city was stored under Jalisco. The
		// expected array puts a leading 1 before the column values.
		assertEquals("[1, Tlaquepaque, Jalisco]", Arrays.toString(sql("Ciudad, Estado", "Ciudad.Nombre, Estado.Nombre", "Ciudad.Id_Edo=Estado.Id_Edo AND Ciudad.Nombre='Tlaquepaque'", 2)[0]));
	}

	@Test
	public void c3_sinNombreNoSeGuarda() throws Exception {
		abrirCiudades();
		pulsar(herramienta(10));
		JDialog d = dialogo("Registrar ciudad");
		edt(() -> {
			combo(d, "pais").setSelectedItem("México");
			combo(d, "estado").setSelectedItem("Jalisco");
			return null;
		});
		// No city name was typed, so the save is refused and Ciudad keeps its three seeded rows.
		pulsar((JButton) campo(d, "guardar"));
		assertEquals("No se pudo guardar el registro (puede que ya exista).", responder(null));
		assertEquals(3, sql("Ciudad", "Nombre", null, 1).length);
	}

	@Test
	public void c4_editarCiudad() throws Exception {
		JTable t = abrirCiudades();
		seleccionar(t, "Monterrey");
		// Button 11 edits the selected row. After the save, the old name Monterrey must be gone
		// rather than left as a second row.
		pulsar(herramienta(11));
		JDialog d = dialogo("Editar ciudad");
		edt(() -> {
			((JTextField[]) campo(d, "text"))[1].setText("San Pedro");
			combo(d, "estado").setSelectedItem("Jalisco");
			return null;
		});
		pulsar((JButton) campo(d, "guardar"));
		assertEquals("Operación realizada correctamente.", responder(null));
		assertEquals("[1, Jalisco]", Arrays.toString(sql("Ciudad, Estado", "Estado.Nombre", "Ciudad.Id_Edo=Estado.Id_Edo AND Ciudad.Nombre='San Pedro'", 1)[0]));
		assertEquals(0, sql("Ciudad", "Nombre", "Nombre='Monterrey'", 1).length);
	}

	@Test
	public void c5_eliminarCiudad() throws Exception {
		JTable t = abrirCiudades();
		seleccionar(t, "Zapopan");
		pulsar(herramienta(12));
		// Button 12 first asks for confirmation, naming the selected city. Answering Sí removes it
		// from both the table and the database.
		assertEquals("¿Desea eliminar la ciudad Zapopan?", responder("Sí"));
		assertEquals("Ciudad eliminada correctamente.", responder(null));
		esperar(() -> t.getRowCount() == 2);
		assertEquals(0, sql("Ciudad", "Nombre", "Nombre='Zapopan'", 1).length);
	}

	@Test
	public void c5_sinSeleccion() throws Exception {
		abrirCiudades();
		// With nothing selected, button 12 only warns, and all three cities remain.
		pulsar(herramienta(12));
		assertEquals("Seleccione una ciudad para eliminar.", responder(null));
		assertEquals(3, sql("Ciudad", "Nombre", null, 1).length);
	}

	@Test
	public void c6_sitiosDeUnaCiudad() throws Exception {
		JTable t = abrirCiudades();
		Ob_Claves c = new Ob_Claves();
		for (String[] l : new String[][] { { "Guadalajara", "Jalisco" }, { "Monterrey", "Nuevo León" } }) {
			// Two sites, one in Guadalajara and one in Monterrey, are inserted directly. The
			// Ob_Claves calls supply their id columns.
			new OperacionesSQL().Insertar("Sitios", "Numero, Nombre, Id_D, Id_Pais, Id_Edo, Id_Cd", new Object[] { 1, "Centro" + l[0],
					c.CveDg("Centro " + l[0], "México", l[0], l[1]), c.CvePais("México"), c.CveEdo("México", l[1]), c.CveCd("México", l[1], l[0]) });
		}
		seleccionar(t, "Monterrey");
		// A synthetic click with click count 2 on the selected Monterrey row. The test then waits
		// for a MelviVex tab.
		luego(() -> t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false, MouseEvent.BUTTON1)));
		esperar(() -> bases.getPest().getSelectedComponent() instanceof MelviVex);
		calma();
		JTable s = edt(() -> ((MelviVex) bases.getPest().getSelectedComponent()).getTabDatSit());
		// Only the Monterrey site may be listed, which shows that the list follows the chosen
		// city. Column 2 holds the site name.
		esperar(() -> s.getRowCount() == 1);
		assertEquals("CentroMonterrey", edt(() -> s.getValueAt(0, 2)));
	}

	@Test
	public void c7_agregarYEliminarPais() throws Exception {
		abrirCiudades();
		pulsar(herramienta(10));
		JDialog d = dialogo("Registrar ciudad");
		JComboBox<String> pais = combo(d, "pais");
		// Choosing "Otro..." in the country combo opens the Países dialog, which is then found by
		// its title.
		luego(() -> pais.setSelectedItem("Otro..."));
		JDialog p = dialogo("Países");
		edt(() -> {
			((JTextField) campo(p, "nuevo")).setText("Perú");
			return null;
		});
		pulsar((JButton) campo(p, "guardar"));
		assertEquals("Registro guardado correctamente.", responder(null));
		// After the save, the combo is expected to select the new country by itself.
		esperar(() -> "Perú".equals(pais.getSelectedItem()));
		assertEquals(1, sql("Pais", "Nombre", "Nombre='Perú'", 1).length);
		// Choosing "Otro..." again reopens the dialog so that eliminar can remove Perú through its
		// row.
		luego(() -> pais.setSelectedItem("Otro..."));
		eliminar(dialogo("Países"), "Perú");
		assertEquals("Operación realizada correctamente.", responder(null));
		assertEquals(0, sql("Pais", "Nombre", "Nombre='Perú'", 1).length);
	}

	@Test
	public void c8_agregarYEliminarEstado() throws Exception {
		abrirCiudades();
		pulsar(herramienta(10));
		JDialog d = dialogo("Registrar ciudad");
		JComboBox<String> estado = combo(d, "estado");
		edt(() -> {
			// México is chosen first so the Estados dialog works on that country. The join below
			// confirms that Sonora is stored under México.
			combo(d, "pais").setSelectedItem("México");
			return null;
		});
		luego(() -> estado.setSelectedItem("Otro..."));
		JDialog e = dialogo("Estados");
		edt(() -> {
			((JTextField) campo(e, "nuevo")).setText("Sonora");
			return null;
		});
		pulsar((JButton) campo(e, "guardar"));
		assertEquals("Estado registrado correctamente.", responder(null));
		esperar(() -> "Sonora".equals(estado.getSelectedItem()));
		assertEquals("[1, México]", Arrays.toString(sql("Estado, Pais", "Pais.Nombre", "Estado.Id_Pais=Pais.Id_Pais AND Estado.Nombre='Sonora'", 1)[0]));
		luego(() -> estado.setSelectedItem("Otro..."));
		eliminar(dialogo("Estados"), "Sonora");
		assertEquals("Estado eliminado correctamente.", responder(null));
		assertEquals(0, sql("Estado", "Nombre", "Nombre='Sonora'", 1).length);
	}

	@Test
	public void c8_estadoConCiudadesNoSeElimina() throws Exception {
		abrirCiudades();
		pulsar(herramienta(10));
		JDialog d = dialogo("Registrar ciudad");
		JComboBox<String> estado = combo(d, "estado");
		edt(() -> {
			combo(d, "pais").setSelectedItem("México");
			return null;
		});
		luego(() -> estado.setSelectedItem("Otro..."));
		// Nuevo León holds the seeded Monterrey, so its deletion is refused with the city count in
		// the message, and the state remains.
		eliminar(dialogo("Estados"), "Nuevo León");
		assertEquals("El estado tiene (1) ciudad registrada y no se puede eliminar.", responder(null));
		assertEquals(1, sql("Estado", "Nombre", "Nombre='Nuevo León'", 1).length);
	}

	/** Pulsa el botón Eliminar de la fila con ese nombre en el diálogo de países o de estados. */
	private void eliminar(JDialog p, String nombre) throws Exception {
		JTable t = (JTable) campo(p, "tb");
		edt(() -> {
			// Starts editing column 2 of the row whose column 1 equals the name. With no match, no
			// cell is edited before Eliminar is pressed.
			for (int i = 0; i < t.getRowCount(); i++) if (nombre.equals(t.getValueAt(i, 1))) t.editCellAt(i, 2);
			return null;
		});
		pulsar((JButton) campo(p, "eliminar"));
	}
}
