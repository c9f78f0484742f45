/*
 * Exercises the Sitios tab (MelviVex) and its site dialog against rows inserted with
 * OperacionesSQL and keys from Ob_Claves. abrirSitios opens the tab and waits for the expected row
 * count; herramienta 3, 5 and 6 start a new site, an edit and a deletion. llenar and guardar fill
 * and submit the dialog through its private arrays, and responder returns the text of each
 * message. Later checks read the database through sql, whose rows start with one leading value
 * before the requested columns. The country and state dialogs are reached by choosing "Otro..." in
 * the location combos.
 */
package MELVIVEX;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

import DB.OperacionesSQL;
import FUNCTIONS.Ob_Claves;
import PRUEBAS.Programa;

/**
 * Pestaña Sitios (menú Sitios) y su diálogo de sitio: listar, buscar, registrar, editar, eliminar, y
 * los países y estados que se agregan desde el diálogo.
 */
public class SitiosTest extends Programa {

	/** Sitio de prueba en México / CDMX / ciudad / "Centro ciudad", con todos sus campos llenos. */
	static void sitio(int num, String nom, String ciudad) {
		// The four Ob_Claves results fill Id_D, Id_Pais, Id_Edo and Id_Cd in that order, so the
		// listing and the city search have a place for each row.
		Ob_Claves c = new Ob_Claves();
		new OperacionesSQL().Insertar("Sitios", "Numero, Nombre, TipoDV, UsoDs, EstadoDTiempo, Latitud, Longitud, Altitud, HoraYFecha, Geologia, Id_D, Id_Pais, Id_Edo, Id_Cd",
				new Object[] { num, nom, "Avenida", "Urbano", "Soleado", "19.4326", "-99.1332", "2240", "10:30 15/03/2019", "Basalto",
						c.CveDg("Centro " + ciudad, "México", ciudad, "CDMX"), c.CvePais("México"), c.CveEdo("México", "CDMX"), c.CveCd("México", "CDMX", ciudad) });
	}

	/**
	 * filas is the row count the table must reach before the tab is returned.
	 */
	private MelviVex abrirSitios(int filas) throws Exception {
		pulsar((JButton) campo(bases.getM(), "BSitios"));
		calma();
		MelviVex m = edt(() -> bases.getM().getIfzCtrl().getIfzSitios());
		esperar(() -> m.getTabDatSit().getRowCount() == filas);
		return m;
	}

	private JDialog nuevo() throws Exception {
		pulsar(herramienta(3));
		return dialogo("Nuevo sitio");
	}

	@SuppressWarnings("unchecked")
	private static JComboBox<String>[] combos(JDialog d) throws Exception {
		return (JComboBox<String>[]) campo(d, "ComboUb");
	}

	/** Llena el diálogo como el usuario: datos, coordenadas (UTM si se pide) y la cadena país → delegación. */
	private void llenar(JDialog d, String nom, boolean utm, String y, String x, String alt) throws Exception {
		edt(() -> {
			// When utm is set, the UTM radio is clicked before the fields are filled, as a user
			// would.
			if (utm) ((JRadioButton[]) campo(d, "RadCoor"))[1].doClick();
			JTextField[] s = (JTextField[]) campo(d, "TextDSit"), u = (JTextField[]) campo(d, "TextDUbi");
			String[] v = { "7", nom, "Avenida", "Urbano", "Soleado", "10:30 15/03/2019", "Basalto", y, x, alt };
			// The first seven values go to TextDSit and the last three to TextDUbi: i = 7, 8 and 9
			// map to u[0], u[1] and u[2] for y, x and the altitude or zone.
			for (int i = 0; i < 10; i++) (i < 7 ? s[i] : u[i - 7]).setText(v[i]);
			String[] lugar = { "México", "CDMX", "Ciudad de México", "Centro Ciudad de México" };
			for (int i = 0; i < 4; i++) combos(d)[i].setSelectedItem(lugar[i]);
			return null;
		});
	}

	private String guardar(JDialog d) throws Exception {
		// Index 1 of the dialog's Boton array saves; guardar returns the text of the message that
		// follows.
		pulsar(((JButton[]) campo(d, "Boton"))[1]);
		return responder(null);
	}

	@Test
	public void m1_listarSitios() throws Exception {
		sitio(1, "Zocalo", "Ciudad de México");
		sitio(2, "Alameda", "Puebla");
		JTable t = abrirSitios(2).getTabDatSit();
		assertEquals("Alameda", edt(() -> t.getValueAt(1, 2)));
		// Column 12 of the table holds the city, so row 1 reads Puebla.
		assertEquals("Puebla", edt(() -> t.getValueAt(1, 12)));
	}

	@Test
	public void m2_buscarSitios() throws Exception {
		sitio(1, "Zocalo", "Ciudad de México");
		sitio(2, "Alameda", "Puebla");
		MelviVex m = abrirSitios(2);
		// Index 12 of CombCamp selects the city field, so typing "Pue" leaves only Alameda.
		edt(() -> {
			((JComboBox<?>) campo(m, "CombCamp")).setSelectedIndex(12);
			((JTextField) campo(m, "TextBusq")).setText("Pue");
			return null;
		});
		assertEquals(1, (int) edt(() -> m.getTabDatSit().getRowCount()));
		assertEquals("Alameda", edt(() -> m.getTabDatSit().getValueAt(0, 2)));
	}

	@Test
	public void m3_registrarSitioGeograficoYUTM() throws Exception {
		// Creates the country-to-delegation chain that llenar then picks in the combos.
		new Ob_Claves().CveDg("Centro Ciudad de México", "México", "Ciudad de México", "CDMX");
		MelviVex m = abrirSitios(0);
		JDialog d = nuevo();
		llenar(d, "Zocalo", false, "19.4326", "-99.1332", "2240");
		assertEquals("Datos guardados correctamente.", guardar(d));
		calma();
		// Boton index 2 is pressed between the two saves, and the second site is filled in the
		// same dialog.
		pulsar(((JButton[]) campo(d, "Boton"))[2]);
		llenar(d, "Catedral", true, "2148700.2", "486017.3", "14 N");
		assertEquals("Datos guardados correctamente.", guardar(d));
		calma();
		esperar(() -> m.getTabDatSit().getRowCount() == 2);
		Object[][] r = sql("Sitios, Delegacion", "Sitios.Nombre, Latitud, Longitud, Altitud, Delegacion.Nombre", "Sitios.Id_D=Delegacion.Id_D ORDER BY Id_St", 5);
		assertEquals("[1, Zocalo, 19.4326, -99.1332, 2240, Centro Ciudad de México]", java.util.Arrays.toString(r[0]));
		// The UTM values are stored as typed: Y in Latitud, X in Longitud and the zone in Altitud.
		assertEquals("[2, Catedral, 2148700.2, 486017.3, 14 N, Centro Ciudad de México]", java.util.Arrays.toString(r[1]));
	}

	@Test
	public void m3_faltaUnCampoObligatorio() throws Exception {
		new Ob_Claves().CveDg("Centro Ciudad de México", "México", "Ciudad de México", "CDMX");
		abrirSitios(0);
		JDialog d = nuevo();
		llenar(d, "Zocalo", false, "19.4326", "-99.1332", "2240");
		// Clearing only the name field, TextDSit index 1, must block the save, put a tooltip on a
		// label and leave Sitios empty.
		edt(() -> {
			((JTextField[]) campo(d, "TextDSit"))[1].setText("");
			return null;
		});
		assertEquals("Faltan campos por llenar.", guardar(d));
		assertFalse(buscar(d, JLabel.class, l -> "El campo nombre está vacío".equals(l.getToolTipText())).isEmpty());
		assertEquals(0, sql("Sitios", "Nombre", null, 1).length);
	}

	@Test
	public void m4_editarSitio() throws Exception {
		sitio(1, "Zocalo", "Ciudad de México");
		MelviVex m = abrirSitios(1);
		edt(() -> {
			// A row must be selected before herramienta(5) brings up the edit dialog.
			m.getTabDatSit().setRowSelectionInterval(0, 0);
			return null;
		});
		pulsar(herramienta(5));
		JDialog d = dialogo("Editar sitio");
		// TextDUbi index 0 is the latitude, changed together with the name.
		edt(() -> {
			((JTextField[]) campo(d, "TextDSit"))[1].setText("Catedral");
			((JTextField[]) campo(d, "TextDUbi"))[0].setText("19.4340");
			return null;
		});
		assertEquals("Registro actualizado correctamente.", guardar(d));
		calma();
		Object[][] r = sql("Sitios, Delegacion", "Sitios.Nombre, Latitud, Delegacion.Nombre", "Sitios.Id_D=Delegacion.Id_D", 3);
		assertEquals("[1, Catedral, 19.4340, Centro Ciudad de México]", java.util.Arrays.toString(r[0]));
	}

	@Test
	public void m5_eliminarSitios() throws Exception {
		sitio(1, "Zocalo", "Ciudad de México");
		sitio(2, "Alameda", "Puebla");
		MelviVex m = abrirSitios(2);
		edt(() -> {
			m.getTabDatSit().setRowSelectionInterval(0, 1);
			return null;
		});
		pulsar(herramienta(6));
		// responder("Sí") answers the confirmation; the next call returns the result message.
		responder("Sí");
		assertEquals("Registros eliminados correctamente.", responder(null));
		calma();
		assertEquals(0, sql("Sitios", "Nombre", null, 1).length);
	}

	@Test
	public void m5_sitioConMuestrasNoSeElimina() throws Exception {
		sitio(1, "Zocalo", "Ciudad de México");
		// A Suelos row pointing at the site's Id_St gives it a sample; index [0][1] skips the
		// leading value of the sql row.
		new OperacionesSQL().Insertar("Suelos", "Cve, Id_St", new Object[] { "S-1", sql("Sitios", "Id_St", null, 1)[0][1] });
		MelviVex m = abrirSitios(1);
		edt(() -> {
			m.getTabDatSit().setRowSelectionInterval(0, 0);
			return null;
		});
		pulsar(herramienta(6));
		responder("Sí");
		assertEquals("No se pudo eliminar el sitio Zocalo porque tiene muestras asociadas.", responder(null));
		// Two messages come in order: one for the site that was kept, then a summary.
		assertEquals("Algunos registros no se pudieron eliminar.", responder(null));
		assertEquals(1, sql("Sitios", "Nombre", null, 1).length);
	}

	/** Abre el diálogo de país o estado eligiendo "Otro..." en la lista i del diálogo de sitio. */
	private JDialog otro(JDialog d, int i, String titulo) throws Exception {
		JComboBox<String> c = combos(d)[i];
		// Selecting "Otro..." goes through luego so that dialogo can then wait for the window
		// titled titulo.
		luego(() -> c.setSelectedItem("Otro..."));
		return dialogo(titulo);
	}

	private void agregar(JDialog p, String nombre) throws Exception {
		edt(() -> {
			((JTextField) campo(p, "TextNomb")).setText(nombre);
			return null;
		});
		pulsar((JButton) campo(p, "BGuard"));
	}

	private void eliminar(JDialog p, String nombre) throws Exception {
		JTable t = (JTable) campo(p, "Tabla");
		edt(() -> {
			// editCellAt on column 2 of each row whose column 1 equals nombre is how the row is
			// picked before BElim is pressed.
			for (int i = 0; i < t.getRowCount(); i++) if (nombre.equals(t.getValueAt(i, 1))) t.editCellAt(i, 2);
			return null;
		});
		pulsar((JButton) campo(p, "BElim"));
	}

	@Test
	public void m6_agregarYEliminarPais() throws Exception {
		abrirSitios(0);
		JDialog d = nuevo();
		JComboBox<String>[] c = combos(d);
		agregar(otro(d, 0, "Registrar país"), "Perú");
		assertEquals("Datos guardados correctamente.", responder(null));
		// After saving, the new country is expected to become the selected item of combo 0.
		esperar(() -> "Perú".equals(c[0].getSelectedItem()));
		assertEquals(1, sql("Pais", "Nombre", "Nombre='Perú'", 1).length);
		eliminar(otro(d, 0, "Registrar país"), "Perú");
		assertEquals("Registros eliminados correctamente.", responder(null));
		assertEquals(0, sql("Pais", "Nombre", "Nombre='Perú'", 1).length);
	}

	@Test
	public void m6_paisConEstadosNoSeElimina() throws Exception {
		// A state under México makes the country undeletable, so Pais keeps its one row.
		new Ob_Claves().CveEdo("México", "CDMX");
		abrirSitios(0);
		eliminar(otro(nuevo(), 0, "Registrar país"), "México");
		assertEquals("Existe un estado registrado en este país; no se puede eliminar.", responder(null));
		assertEquals(1, sql("Pais", "Nombre", null, 1).length);
	}

	@Test
	public void m7_agregarYEliminarEstado() throws Exception {
		new Ob_Claves().CvePais("México");
		abrirSitios(0);
		JDialog d = nuevo();
		JComboBox<String>[] c = combos(d);
		edt(() -> {
			// A country is chosen in combo 0 first so the new state is stored under it.
			c[0].setSelectedItem("México");
			return null;
		});
		agregar(otro(d, 1, "Registrar estado"), "Jalisco");
		assertEquals("Datos guardados correctamente.", responder(null));
		esperar(() -> "Jalisco".equals(c[1].getSelectedItem()));
		// The join confirms Jalisco was stored with México as its country.
		assertEquals("[1, Jalisco, México]", java.util.Arrays.toString(sql("Estado, Pais", "Estado.Nombre, Pais.Nombre", "Estado.Id_Pais=Pais.Id_Pais", 2)[0]));
		eliminar(otro(d, 1, "Registrar estado"), "Jalisco");
		assertEquals("Registros eliminados correctamente.", responder(null));
		assertEquals(0, sql("Estado", "Nombre", null, 1).length);
	}
}
