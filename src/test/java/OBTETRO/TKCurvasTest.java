/*
 * Drives the T vs K curves tab, where each sample key has one temperature–susceptibility curve
 * split into a heating branch (Incremento) and a cooling branch (Decremento). Tests register keys
 * with muestra, open the tab with abrirTK and store curves with guardar, which pastes
 * tab-separated T and K rows in Insertar mode and saves them. serie reads one chart series back as
 * text, curva reads the stored Curvas_T_K rows in capture order, and the derivative table
 * md_deriva is checked for first and second differences. Other tests load a .cur file, delete a
 * stored curve, edit the title and check what each mode is allowed to change.
 */
package OBTETRO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Container;
import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.jupiter.api.Test;

import DB.OperacionesSQL;
import FUNCTIONS.Ob_Claves;
import GRAPH.Graph_T_K;
import PRUEBAS.Programa;

/** Pestaña Curvas T vs K (OBTETRO/Ifz_T_K, GRAPH/Graph_T_K): trabajos G10-G13. */
public class TKCurvasTest extends Programa {

	/** Curva que sube de 0 a 30 °C y baja de nuevo: calentamiento de 4 puntos, enfriamiento de 3. */
	private static final String CURVA = "0\t0\n10\t1\n20\t4\n30\t9\n20\t6\n10\t6\n0\t2";

	/** Sitio con su muestra magnética (Cve) en el lugar dado, con los ayudantes del programa. */
	private static void muestra(String pais, String edo, String cd, String cve) {
		// The id returned by CveSitio ties the sample to a site in the given place; only Cve and
		// Id_St are stored.
		String st = new Ob_Claves().CveSitio("1", "Sitio " + cve, pais, edo, cd);
		new OperacionesSQL().Insertar("PropiedadesM", "Cve, Id_St", new Object[] { cve, st });
	}

	/** Abre la pestaña desde el menú Gráficas. */
	private Ifz_T_K abrirTK() throws Exception {
		JMenuItem m = (JMenuItem) campo(bases.getM(), "CurvasT_K");
		return edt(() -> {
			// The click and the read of the selected tab share one edt block, so the cast relies
			// on doClick having already selected the new tab.
			m.doClick();
			return (Ifz_T_K) bases.getPest().getSelectedComponent();
		});
	}

	@SuppressWarnings("unchecked")
	private static JComboBox<String> combo(Ifz_T_K tk, String nombre) throws Exception {
		// The field is read as Object and cast to a String combo, which lets callers such as g12
		// read items as String.
		return (JComboBox<String>) campo(tk, nombre);
	}

	private static void elegir(JComboBox<?> c, Object item) throws Exception {
		edt(() -> {
			c.setSelectedItem(item);
			return null;
		});
	}

	private static DefaultTableModel datos(Ifz_T_K tk) throws Exception {
		return (DefaultTableModel) campo(tk, "md_datos");
	}

	private static JFreeChart grafica(Ifz_T_K tk) throws Exception {
		return ((Graph_T_K) campo(tk, "graph")).getChart();
	}

	/** Serie s de la gráfica: {claves, X[], Y[]} como texto "clave x1 y1 x2 y2 ...". */
	private static String serie(Ifz_T_K tk, int s) throws Exception {
		return edt(() -> {
			XYSeriesCollection ds = (XYSeriesCollection) grafica(tk).getXYPlot().getDataset();
			// Series 0 and 1 are the two branches after a curve is loaded, or series 0 is a
			// derivative after Graficar; an s beyond the last series fails.
			StringBuilder b = new StringBuilder(String.valueOf(ds.getSeriesKey(s)));
			for (int i = 0; i < ds.getItemCount(s); i++) b.append(" ").append(ds.getXValue(s, i)).append(" ").append(ds.getYValue(s, i));
			return b.toString();
		});
	}

	/** Filas guardadas de la muestra, "T_T T K" en el orden de captura. */
	private static List<String> curva(String cve) {
		// The key is placed inside the SQL text; ORDER BY Id_T_K returns the rows in the order
		// they were saved.
		return Arrays.stream(sql("Curvas_T_K", "T_T, T, K", "Id_Pm IN (SELECT Id_Pm FROM PropiedadesM WHERE Cve='" + cve
				+ "') ORDER BY Id_T_K", 3)).map(f -> f[1] + " " + f[2] + " " + f[3]).toList();
	}

	/** En modo Insertar: limpia la tabla (herramienta 1), pega las filas (herramienta 2) y las guarda (0). */
	private void guardar(Ifz_T_K tk, String cve, String filas) throws Exception {
		elegir(combo(tk, "operacion"), "Insertar");
		elegir(combo(tk, "ID"), cve);
		edt(() -> {
			// The table is emptied before pasting so that old rows do not add to the count awaited
			// below.
			herramienta(1).doClick();
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(filas), null);
			return null;
		});
		pulsar(herramienta(2));
		DefaultTableModel md = datos(tk);
		// For CURVA this waits for 7 rows before the save.
		esperar(() -> md.getRowCount() == filas.split("\n").length);
		calma();
		pulsar(herramienta(0));
		// responder(null) returns the message shown after saving, and it must report success.
		assertEquals("Datos almacenados correctamente", responder(null));
	}

	@Test
	public void g10_consultarCurvasDeCadaClave() throws Exception {
		muestra("México", "CDMX", "Coyoacán", "M1");
		muestra("México", "CDMX", "Coyoacán", "M2");
		Ifz_T_K tk = abrirTK();
		guardar(tk, "M1", CURVA);
		guardar(tk, "M2", "5\t1\n50\t3\n40\t2");
		elegir(combo(tk, "operacion"), "Consultar");
		assertEquals(2, edt(() -> combo(tk, "ID").getItemCount()));
		// The split falls at the highest temperature: 0, 10, 20 and 30 rise to the 30 °C maximum
		// and form Incremento, and the later rows form Decremento.
		assertEquals("Incremento 0.0 0.0 10.0 1.0 20.0 4.0 30.0 9.0", serie(tk, 0));
		// The cooling rows were captured as 20, 10, 0, but the chart lists them by rising
		// temperature.
		assertEquals("Decremento 0.0 2.0 10.0 6.0 20.0 6.0", serie(tk, 1));
		elegir(combo(tk, "ID"), "M2");
		assertEquals("Incremento 5.0 1.0 50.0 3.0", serie(tk, 0));
		// M2's rows 5, 50, 40 peak at 50, which leaves only 40 in the cooling branch.
		assertEquals("Decremento 40.0 2.0", serie(tk, 1));
		// The table holds only the selected key's 3 rows, not both curves.
		assertEquals(3, datos(tk).getRowCount());
	}

	@Test
	public void g11_pegarDividirYGuardar() throws Exception {
		muestra("México", "CDMX", "Coyoacán", "M1");
		Ifz_T_K tk = abrirTK();
		guardar(tk, "M1", CURVA);
		assertEquals("Incremento 0.0 0.0 10.0 1.0 20.0 4.0 30.0 9.0", serie(tk, 0));
		assertEquals("Decremento 0.0 2.0 10.0 6.0 20.0 6.0", serie(tk, 1));
		// The database keeps capture order, so the cooling rows stay 20, 10, 0, unlike their order
		// in the chart.
		assertEquals(List.of("Incremento 0.0 0.0", "Incremento 10.0 1.0", "Incremento 20.0 4.0", "Incremento 30.0 9.0",
				"Decremento 20.0 6.0", "Decremento 10.0 6.0", "Decremento 0.0 2.0"), curva("M1"));
	}

	@Test
	public void g11_cargarArchivoCur() throws Exception {
		muestra("México", "CDMX", "Coyoacán", "M1");
		File cur = File.createTempFile("curva", ".cur");
		// The header line TEMP TSUSC gives no row, so five lines yield four table rows; the values
		// are separated by spaces, with leading spaces.
		Files.writeString(cur.toPath(), "TEMP TSUSC\n  20 5\n  200 9\n  300 4\n  100 6\n");
		Ifz_T_K tk = abrirTK();
		elegir(combo(tk, "operacion"), "Insertar");
		DefaultTableModel md = datos(tk);
		JTable tb = edt(() -> buscar(tk, JTable.class, t -> t.getModel() == md).get(0));
		edt(() -> {
			// A right-button release marked as a popup trigger at (10, 10) opens the table's
			// context menu, which holds Cargar.
			tb.dispatchEvent(new MouseEvent(tb, MouseEvent.MOUSE_RELEASED, 0, InputEvent.BUTTON3_DOWN_MASK, 10, 10, 1, true, MouseEvent.BUTTON3));
			return null;
		});
		JMenuItem cargar = edt(() -> buscar(plat, JMenuItem.class, i -> "Cargar".equals(i.getText())).get(0));
		pulsar(cargar);
		// Waits for the dialog that contains a JFileChooser, then selects the temporary file and
		// approves it.
		JDialog d = (JDialog) ventana(w -> w instanceof JDialog && !buscar((Container) w, JFileChooser.class, x -> true).isEmpty());
		edt(() -> {
			JFileChooser fc = buscar(d, JFileChooser.class, x -> true).get(0);
			fc.setSelectedFile(cur);
			fc.approveSelection();
			return null;
		});
		esperar(() -> !d.isShowing());
		assertEquals(4, md.getRowCount());
		assertEquals("Incremento 20.0 5.0 200.0 9.0 300.0 4.0", serie(tk, 0));
		// 20, 200 and 300 rise to the 300 maximum, so 100, which comes after it, is the whole
		// cooling branch.
		assertEquals("Decremento 100.0 6.0", serie(tk, 1));
	}

	@Test
	public void g12_eliminarCurvaMostrada() throws Exception {
		muestra("México", "CDMX", "Coyoacán", "M1");
		muestra("México", "CDMX", "Coyoacán", "M2");
		Ifz_T_K tk = abrirTK();
		guardar(tk, "M1", CURVA);
		guardar(tk, "M2", "5\t1\n50\t3\n40\t2");
		elegir(combo(tk, "operacion"), "Consultar");
		JComboBox<String> id = combo(tk, "ID");
		// In Consultar mode the delete tool removes the stored curve of the key shown, M1, and
		// calma plus esperar give the tab time to reload its key list.
		pulsar(herramienta(1));
		calma();
		esperar(() -> id.getItemCount() == 1);
		assertEquals(List.of(), curva("M1"));
		assertEquals(3, curva("M2").size());
		assertEquals("M2", edt(() -> id.getItemAt(0)));
	}

	/** También prueba el último F″: cuatro puntos dan sólo dos segundas diferencias (0.02, 0.02). */
	@Test
	public void g13_derivadasTablaGraficaYCeros() throws Exception {
		muestra("México", "CDMX", "Coyoacán", "M1");
		Ifz_T_K tk = abrirTK();
		guardar(tk, "M1", CURVA);
		DefaultTableModel deriva = (DefaultTableModel) campo(tk, "md_deriva");
		elegir(combo(tk, "derivadas"), "Segunda derivada");
		// Incremento points (0,0), (10,1), (20,4), (30,9) give slopes 0.1, 0.3, 0.5 per degree;
		// their changes over 10 degrees are (0.3−0.1)/10 and (0.5−0.3)/10, each listed at the
		// first T of its step.
		assertEquals("[[1, 0.0, 0.02], [2, 10.0, 0.02]]", deriva.getDataVector().toString());
		JButton graficar = edt(() -> buscar(tk, JButton.class, b -> "Graficar".equals(b.getText())).get(0));
		edt(() -> {
			// Graficar replaces the chart's series with the chosen derivative as series 0.
			graficar.doClick();
			return null;
		});
		assertEquals("F''(x) 0.0 0.02 10.0 0.02", serie(tk, 0));
		// Rama de enfriamiento, F′ con marcas de cero: de 20 a 10 °C K no cambia.
		elegir(combo(tk, "inc_dec"), "Decremento");
		elegir(combo(tk, "derivadas"), "Primera derivada");
		JCheckBox mostrar = edt(() -> buscar(tk, JCheckBox.class, b -> "Mostrar".equals(b.getText())).get(0));
		edt(() -> {
			mostrar.doClick();
			return null;
		});
		// Cooling rows 20→6, 10→6, 0→2 give (6−6)/(10−20) = −0.0, a negative zero because the step
		// is negative, and (2−6)/(0−10) = 0.4.
		assertEquals("[[1, 20.0, -0.0], [2, 10.0, 0.4]]", deriva.getDataVector().toString());
		JTable tabla = edt(() -> buscar(tk, JTable.class, t -> t.getModel() == deriva).get(0));
		// The zero slope in row 0 gets a green background once Mostrar is ticked.
		assertEquals(Color.GREEN, edt(() -> tabla.prepareRenderer(tabla.getCellRenderer(0, 2), 0, 2).getBackground()));
		assertEquals("F'(x) 10.0 0.4 20.0 -0.0", serie(tk, 0));
		XYLineAndShapeRenderer r = (XYLineAndShapeRenderer) grafica(tk).getXYPlot().getRenderer();
		// In the chart, ordered by X, the point at 20 with slope −0.0 is item 1 and keeps its
		// shape, while item 0 at 10 does not.
		assertTrue(r.getItemShapeVisible(0, 1));
		assertFalse(r.getItemShapeVisible(0, 0));
	}

	/** La clave elegida llega a la gráfica al abrir la pestaña, aunque la lista tenga una sola clave. */
	@Test
	public void primeraGraficaMuestraLaPrimeraClave() throws Exception {
		muestra("México", "CDMX", "Coyoacán", "M1");
		Ifz_T_K tk = abrirTK();
		guardar(tk, "M1", CURVA);
		edt(() -> {
			int i = bases.getPest().indexOfComponent(tk);
			buscar((Container) bases.getPest().getTabComponentAt(i), JButton.class, b -> true).get(0).doClick();
			return null;
		});
		Ifz_T_K otra = abrirTK();
		assertEquals("Incremento 0.0 0.0 10.0 1.0 20.0 4.0 30.0 9.0", serie(otra, 0));
		// All 7 rows of M1, from both branches, load into the new tab.
		assertEquals(7, datos(otra).getRowCount());
	}

	/** Al cambiar de país la gráfica consulta el estado y la ciudad nuevos. */
	@Test
	public void cambioDePaisMuestraSuCurva() throws Exception {
		muestra("México", "CDMX", "Coyoacán", "M1");
		muestra("Perú", "Lima", "Miraflores", "P1");
		Ifz_T_K tk = abrirTK();
		guardar(tk, "M1", CURVA);
		// Index 0 of datos is the country combo; after the switch to Perú, guardar finds P1 among
		// that country's keys.
		JComboBox<?> pais = ((JComboBox<?>[]) campo(tk, "datos"))[0];
		elegir(pais, "Perú");
		guardar(tk, "P1", "5\t1\n50\t3\n40\t2");
		elegir(combo(tk, "operacion"), "Consultar");
		elegir(pais, "México");
		assertEquals("Incremento 0.0 0.0 10.0 1.0 20.0 4.0 30.0 9.0", serie(tk, 0));
		elegir(pais, "Perú");
		assertEquals("Incremento 5.0 1.0 50.0 3.0", serie(tk, 0));
	}

	/** El título escrito en Editar llega a la gráfica. */
	@Test
	public void editarCambiaElTitulo() throws Exception {
		muestra("México", "CDMX", "Coyoacán", "M1");
		Ifz_T_K tk = abrirTK();
		JComboBox<?> opciones = (JComboBox<?>) campo(tk, "opciones");
		// Index 2 of opciones opens the Editar gráfica dialog, whose first text field is the chart
		// title.
		luego(() -> opciones.setSelectedIndex(2));
		JDialog d = dialogo("Editar gráfica");
		edt(() -> {
			buscar(d, JTextField.class, x -> true).get(0).setText("Curva de M1");
			buscar(d, JButton.class, b -> "Aplicar".equals(b.getText())).get(0).doClick();
			return null;
		});
		assertEquals("Curva de M1", edt(() -> grafica(tk).getTitle().getText()));
	}

	/** En modo Consultar ni Pegar ni Guardar tocan la tabla o la base. */
	@Test
	public void consultarNoPegaNiGuarda() throws Exception {
		muestra("México", "CDMX", "Coyoacán", "M1");
		Ifz_T_K tk = abrirTK();
		edt(() -> {
			// The tab opened in Consultar mode, so both tools are clicked without any change of
			// mode.
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(CURVA), null);
			herramienta(2).doClick();
			herramienta(0).doClick();
			return null;
		});
		calma();
		assertEquals(0, datos(tk).getRowCount());
		assertEquals(List.of(), curva("M1"));
	}

	/** En modo Insertar, Eliminar sólo vacía la tabla pegada: la curva guardada sigue en la base. */
	@Test
	public void eliminarEnInsertarSoloLimpiaLaTabla() throws Exception {
		muestra("México", "CDMX", "Coyoacán", "M1");
		Ifz_T_K tk = abrirTK();
		guardar(tk, "M1", CURVA);
		edt(() -> {
			// guardar left the tab in Insertar mode, where this tool empties only the pasted table
			// and the chart.
			herramienta(1).doClick();
			return null;
		});
		calma();
		assertEquals(0, datos(tk).getRowCount());
		assertEquals(0, edt(() -> grafica(tk).getXYPlot().getDataset().getSeriesCount()));
		assertEquals(7, curva("M1").size());
	}
}
