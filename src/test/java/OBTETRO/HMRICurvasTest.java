/*
 * Drives the H vs MRI curves tab through its menu item, combo boxes and toolbar tools, then checks
 * both the chart's XY series and the rows stored in Curvas_H_MRI. Each test first registers sample
 * keys with muestra, opens the tab with abrirHM and stores curves through guardar. guardar
 * switches the operation combo to Insertar, pastes tab-separated H and MRI pairs from the system
 * clipboard and saves them. Switching the operation to Consultar makes the tab show the stored
 * curves of the selected key. series reads those curves back from the chart sorted by key, and
 * curvas reads them from the database in capture order.
 */
package OBTETRO;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.table.DefaultTableModel;

import org.jfree.data.xy.XYSeriesCollection;
import org.junit.jupiter.api.Test;

import DB.OperacionesSQL;
import FUNCTIONS.Ob_Claves;
import GRAPH.Graph_H_MRI;
import PRUEBAS.Programa;

/** Pestaña Curvas H vs MRI (OBTETRO/Ifz_H_MRI, GRAPH/Graph_H_MRI): trabajos G7-G9. */
public class HMRICurvasTest extends Programa {

	/**
	 * Each line is one tab-separated H and MRI pair, so SERIE_A pastes three table rows and
	 * SERIE_B two; the assertions read them back as doubles such as 10.0 1.5.
	 */
	private static final String SERIE_A = "10\t1.5\n100\t8\n300\t9.5";
	private static final String SERIE_B = "20\t2\n200\t7";

	/** Sitio con su muestra magnética (Cve) en el lugar dado, con los ayudantes del programa. */
	private static void muestra(String pais, String edo, String cd, String cve) {
		// The value returned by CveSitio is stored as the sample's Id_St; only Cve and Id_St are
		// filled, so the sample has a place but no magnetic values.
		String st = new Ob_Claves().CveSitio("1", "Sitio " + cve, pais, edo, cd);
		new OperacionesSQL().Insertar("PropiedadesM", "Cve, Id_St", new Object[] { cve, st });
	}

	/** Abre la pestaña desde el menú Gráficas. */
	private Ifz_H_MRI abrirHM() throws Exception {
		JMenuItem m = (JMenuItem) campo(bases.getM(), "CurvasH_MRI");
		// The click and the read of the selected tab happen in one edt block, so the cast relies
		// on doClick having already selected the new tab when it returns.
		return edt(() -> {
			m.doClick();
			return (Ifz_H_MRI) bases.getPest().getSelectedComponent();
		});
	}

	private static JComboBox<?> combo(Ifz_H_MRI hm, String nombre) throws Exception {
		return (JComboBox<?>) campo(hm, nombre);
	}

	private static void elegir(JComboBox<?> c, Object item) throws Exception {
		edt(() -> {
			c.setSelectedItem(item);
			return null;
		});
	}

	/** Series de la gráfica como "clave x1 y1 x2 y2 ...", ordenadas por clave. */
	private static List<String> series(Ifz_H_MRI hm) throws Exception {
		Graph_H_MRI g = (Graph_H_MRI) campo(hm, "graph");
		return edt(() -> {
			XYSeriesCollection ds = (XYSeriesCollection) g.getChart().getXYPlot().getDataset();
			List<String> r = new ArrayList<>();
			for (int s = 0; s < ds.getSeriesCount(); s++) {
				// The key is the sample key joined with the series letter, for example M1 and A
				// give M1A, and the points follow with each number printed as a double.
				StringBuilder b = new StringBuilder(String.valueOf(ds.getSeriesKey(s)));
				for (int i = 0; i < ds.getItemCount(s); i++) b.append(" ").append(ds.getXValue(s, i)).append(" ").append(ds.getYValue(s, i));
				r.add(b.toString());
			}
			// Sorting by the key text makes the result independent of the order in which the chart
			// added its series.
			r.sort(null);
			return r;
		});
	}

	/** Filas guardadas de la muestra, "Serie H MRI" en el orden de captura. */
	private static List<String> curvas(String cve) {
		// The key is placed inside the SQL text, so it must not contain a quote; f[0] is skipped
		// and f[1] to f[3] are the three requested columns, while ORDER BY Id_H_MRI gives
		// insertion order.
		return Arrays.stream(sql("Curvas_H_MRI", "Serie, H, MRI", "Id_Pm IN (SELECT Id_Pm FROM PropiedadesM WHERE Cve='"
				+ cve + "') ORDER BY Id_H_MRI", 3)).map(f -> f[1] + " " + f[2] + " " + f[3]).toList();
	}

	/** En modo Insertar: limpia la tabla (herramienta 1), pega la serie (herramienta 2) y la guarda (0). */
	private void guardar(Ifz_H_MRI hm, String cve, String serie, String filas) throws Exception {
		elegir(combo(hm, "operacion"), "Insertar");
		elegir(combo(hm, "ID"), cve);
		elegir(combo(hm, "serie"), serie);
		edt(() -> {
			// The table is emptied before the clipboard is filled so that old rows do not add to
			// the count awaited below; in Insertar mode this tool only empties the table.
			herramienta(1).doClick();
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(filas), null);
			return null;
		});
		pulsar(herramienta(2));
		DefaultTableModel md = (DefaultTableModel) campo(hm, "md_datos");
		// Waits for one table row per pasted line, 3 for SERIE_A, before saving, so the save never
		// runs on a half-filled table.
		esperar(() -> md.getRowCount() == filas.split("\n").length);
		calma();
		pulsar(herramienta(0));
		// responder(null) returns the text of the message shown after saving, and it must report
		// success.
		assertEquals("Datos almacenados correctamente", responder(null));
	}

	@Test
	public void g7_consultarCurvasDeCadaClave() throws Exception {
		muestra("México", "CDMX", "Coyoacán", "M1");
		muestra("México", "CDMX", "Coyoacán", "M2");
		Ifz_H_MRI hm = abrirHM();
		guardar(hm, "M1", "A", SERIE_A);
		guardar(hm, "M1", "B", SERIE_B);
		guardar(hm, "M2", "A", SERIE_B);
		elegir(combo(hm, "operacion"), "Consultar");
		assertEquals(List.of("M1A 10.0 1.5 100.0 8.0 300.0 9.5", "M1B 20.0 2.0 200.0 7.0"), series(hm));
		// Five rows are both of M1's series together, 3 from SERIE_A and 2 from SERIE_B, while the
		// chart keeps them as two separate series.
		assertEquals(5, ((DefaultTableModel) campo(hm, "md_datos")).getRowCount());
		elegir(combo(hm, "ID"), "M2");
		assertEquals(List.of("M2A 20.0 2.0 200.0 7.0"), series(hm));
	}

	@Test
	public void g8_pegarYGuardarUnaSerie() throws Exception {
		muestra("México", "CDMX", "Coyoacán", "M1");
		Ifz_H_MRI hm = abrirHM();
		guardar(hm, "M1", "B", SERIE_A);
		assertEquals(List.of("M1B 10.0 1.5 100.0 8.0 300.0 9.5"), series(hm));
		assertEquals(List.of("B 10.0 1.5", "B 100.0 8.0", "B 300.0 9.5"), curvas("M1"));
	}

	@Test
	public void g9_eliminarLasCurvasDeUnaClave() throws Exception {
		muestra("México", "CDMX", "Coyoacán", "M1");
		muestra("México", "CDMX", "Coyoacán", "M2");
		Ifz_H_MRI hm = abrirHM();
		guardar(hm, "M1", "A", SERIE_A);
		guardar(hm, "M1", "B", SERIE_B);
		guardar(hm, "M2", "A", SERIE_B);
		elegir(combo(hm, "operacion"), "Consultar");
		// The assertions show that this tool deletes M1's curves even though M2 was the last key
		// picked inside guardar, so after the switch to Consultar the tab acts on M1; M2 keeps its
		// two rows.
		pulsar(herramienta(1));
		assertEquals("Datos eliminados correctamente", responder(null));
		assertEquals(List.of(), curvas("M1"));
		assertEquals(List.of("A 20.0 2.0", "A 200.0 7.0"), curvas("M2"));
		JComboBox<?> id = combo(hm, "ID");
		// Once M1 has no curves it drops out of the key list, which then holds only M2.
		esperar(() -> id.getItemCount() == 1 && "M2".equals(id.getItemAt(0)));
	}

	/** La clave elegida llega a la gráfica al abrir la pestaña, aunque la lista tenga una sola clave. */
	@Test
	public void primeraGraficaMuestraLaPrimeraClave() throws Exception {
		muestra("México", "CDMX", "Coyoacán", "M1");
		Ifz_H_MRI hm = abrirHM();
		guardar(hm, "M1", "A", SERIE_A);
		edt(() -> {
			int i = bases.getPest().indexOfComponent(hm);
			// The first button in the tab's header component closes the tab, so the next abrirHM
			// builds a new panel whose first load must already show M1.
			buscar((Container) bases.getPest().getTabComponentAt(i), JButton.class, b -> true).get(0).doClick();
			return null;
		});
		Ifz_H_MRI otra = abrirHM();
		assertEquals(List.of("M1A 10.0 1.5 100.0 8.0 300.0 9.5"), series(otra));
		assertEquals(3, ((DefaultTableModel) campo(otra, "md_datos")).getRowCount());
	}

	/** Al cambiar de país la gráfica consulta el estado y la ciudad nuevos. */
	@Test
	public void cambioDePaisMuestraSuCurva() throws Exception {
		muestra("México", "CDMX", "Coyoacán", "M1");
		muestra("Perú", "Lima", "Miraflores", "P1");
		Ifz_H_MRI hm = abrirHM();
		// Index 0 of the datos combo array is the country list; choosing Perú here lets guardar
		// find P1 among that country's keys.
		JComboBox<?> pais = ((JComboBox<?>[]) campo(hm, "datos"))[0];
		guardar(hm, "M1", "A", SERIE_A);
		elegir(pais, "Perú");
		guardar(hm, "P1", "A", SERIE_B);
		elegir(combo(hm, "operacion"), "Consultar");
		elegir(pais, "México");
		assertEquals(List.of("M1A 10.0 1.5 100.0 8.0 300.0 9.5"), series(hm));
		elegir(pais, "Perú");
		assertEquals(List.of("P1A 20.0 2.0 200.0 7.0"), series(hm));
	}

	/** En modo Consultar ni Pegar ni Guardar tocan la tabla o la base. */
	@Test
	public void consultarNoPegaNiGuarda() throws Exception {
		muestra("México", "CDMX", "Coyoacán", "M1");
		Ifz_H_MRI hm = abrirHM();
		// Pegar and Guardar are clicked without any switch to Insertar, so the tab is still in the
		// mode it opened in.
		edt(() -> {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(SERIE_A), null);
			herramienta(2).doClick();
			herramienta(0).doClick();
			return null;
		});
		calma();
		assertEquals(0, ((DefaultTableModel) campo(hm, "md_datos")).getRowCount());
		assertEquals(List.of(), curvas("M1"));
	}
}
