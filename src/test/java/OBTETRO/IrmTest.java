/*
 * Checks the two scatter tabs that plot IRM1000 against Xf1 and against Kf1, using the six samples
 * written by datos before each test. Each test opens its tab through abrir and reads the points of
 * series 0 with serie. It changes the place filters through elegir on the datos combo array, where
 * index 0 is the country and index 3 holds district names such as Tlalpan. regresion ticks the
 * Regresión box and returns the X-axis label, which carries the fitted line, r and r². Later tests
 * cover a country with no states, the Datos table dialog and the Editar gráfica dialog.
 */
package OBTETRO;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.TreeSet;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.Layer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import DB.OperacionesSQL;

/** Pestañas Xf vs IRM1000 (Ifz_MRI) y Kf vs IRM1000 (Ifz_MRI2). */
public class IrmTest extends Graficas {

	@BeforeEach
	public void base() {
		// Writes the six sites and their PropiedadesM rows before every test, so each test starts
		// from the same data.
		datos();
	}

	private static XYPlot plot(JPanel tab) throws Exception {
		// The chart is reached by reading the tab's graph field and then that object's chart
		// field.
		return edt(() -> ((JFreeChart) campo(campo(tab, "graph"), "chart")).getXYPlot());
	}

	private static double[][] serie(JPanel tab) throws Exception {
		return edt(() -> puntos(((XYSeriesCollection) plot(tab).getDataset()).getSeries(0)));
	}

	/** Marca Regresión y devuelve el texto del eje X con la ecuación. */
	private static String regresion(JPanel tab) throws Exception {
		// The box is found by its action command; doClick toggles it, so a second call would
		// untick it.
		edt(() -> { buscar(tab, JCheckBox.class, b -> "Regresión".equals(b.getActionCommand())).get(0).doClick(); return null; });
		return edt(() -> XdfTest.texto(plot(tab).getDomainAxis().getAttributedLabel().getIterator()));
	}

	@Test
	public void g4_xfVsIrm1000ConRegresion() throws Exception {
		Ifz_MRI tab = abrir("IRM", Ifz_MRI.class);
		// Without a filter the tab shows the Coyoacán samples M01 to M03, with IRM1000 10, 20, 30
		// on X and Xf1 2, 4, 9 on Y.
		assertArrayEquals(new double[][] { { 10, 2 }, { 20, 4 }, { 30, 9 } }, serie(tab));
		String eje = regresion(tab);
		// Least squares on those points: mean X 20, mean Y 5, Sxy 70 and Sxx 200 give slope 0.35
		// and intercept 5 − 0.35·20 = −2.0; Syy is 26, so r = 70/√(200·26) ≈ 0.971 and r² ≈ 0.942.
		assertTrue(eje.endsWith("Y= -2.0+0.35X de r=0.971 r²=0.942"), eje);
		elegir(tab, "datos", 0, "Perú");
		assertArrayEquals(new double[][] { { 50, 20 }, { 60, 40 } }, serie(tab));
	}

	/** Con Regresión marcada, Tlalpan (un solo punto) se dibuja sin recta ni ecuación. */
	@Test
	public void g4_regresionConUnaSolaMuestra() throws Exception {
		Ifz_MRI tab = abrir("IRM", Ifz_MRI.class);
		regresion(tab);
		elegir(tab, "datos", 3, "Tlalpan");
		assertArrayEquals(new double[][] { { 40, 5 } }, serie(tab));
		// An empty dataset slot at index 1 means that no regression line was added for a single
		// point.
		assertEquals(null, edt(() -> plot(tab).getDataset(1)));
		assertFalse(edt(() -> XdfTest.texto(plot(tab).getDomainAxis().getAttributedLabel().getIterator())).contains("Y="));
	}

	@Test
	public void g5_kfVsIrm1000ConLineasYRegresion() throws Exception {
		Ifz_MRI2 tab = abrir("IRM2", Ifz_MRI2.class);
		assertArrayEquals(new double[][] { { 10, 0.01 }, { 20, 0.02 }, { 30, 0.05 } }, serie(tab));
		TreeSet<String> lineas = new TreeSet<>();
		edt(() -> { plot(tab).getRangeMarkers(Layer.FOREGROUND).forEach(m -> lineas.add(((ValueMarker) m).getValue() + " " + ((ValueMarker) m).getLabel())); return null; });
		// A TreeSet sorts the strings as text, which is why 4.0E-4 comes last; each marker value
		// is 0.04 times the percentage in its label.
		assertEquals("[0.004 0.1 %, 0.04 1.0 %, 0.4 10 %, 4.0E-4 0.01 %]", lineas.toString());
		String eje = regresion(tab);
		// The same fit with Kf1 on Y gives mean Y ≈ 0.02667, Sxy 0.4, slope 0.4/200 = 0.002 and
		// intercept 0.02667 − 0.04 ≈ −0.0133, printed here in a comma-decimal E notation.
		assertTrue(eje.endsWith("Y= -1,33E-2+2E-3X de r=0.961 r²=0.923"), eje);
		elegir(tab, "datos", 0, "Perú");
		assertArrayEquals(new double[][] { { 50, 0.04 }, { 60, 0.06 } }, serie(tab));
	}

	/** Un país sin estados deja vacías las listas de estado y ciudad: la gráfica queda sin puntos y se puede volver a elegir. */
	@Test
	public void g5_paisSinEstados() throws Exception {
		// Chile gets only a country row, with no state, city or site rows.
		new OperacionesSQL().Insertar("Pais", "Nombre", new Object[] { "Chile" });
		Ifz_MRI2 tab = abrir("IRM2", Ifz_MRI2.class);
		elegir(tab, "datos", 0, "Chile");
		assertEquals(0, serie(tab).length);
		JComboBox<?>[] datos = (JComboBox<?>[]) campo(tab, "datos");
		assertEquals("0 0", edt(() -> datos[1].getItemCount() + " " + datos[2].getItemCount()));
		elegir(tab, "datos", 0, "Perú");
		assertArrayEquals(new double[][] { { 50, 0.04 }, { 60, 0.06 } }, serie(tab));
	}

	@Test
	public void g17_datosIrmConSusEncabezados() throws Exception {
		String[][] casos = { { "IRM", "# MRI1000 Xf1 10.0 2.0" }, { "IRM2", "# MRI1000 Kf1 10.0 0.01" } };
		for (String[] caso : casos) {
			Class<? extends JPanel> k = caso[0].equals("IRM") ? Ifz_MRI.class : Ifz_MRI2.class;
			JPanel tab = abrir(caso[0], k);
			JTable tb = (JTable) campo(tab, "tb");
			// Unticking the check in column 3 of row 0 hides the first point before the Datos
			// dialog opens.
			edt(() -> { tb.setValueAt(false, 0, 3); return null; });
			JComboBox<?> op = (JComboBox<?>) campo(tab, "opciones");
			luego(() -> op.setSelectedIndex(1));
			JDialog d = dialogo("Datos");
			JTable t = edt(() -> buscar(d, JTable.class, x -> true).get(0));
			// Column 0 is '#', followed by the X and Y column names and the first point's values,
			// for example 10.0 and 2.0 for the Xf1 tab.
			assertEquals(caso[1], edt(() -> t.getColumnName(0) + " " + t.getColumnName(1) + " " + t.getColumnName(2)
					+ " " + t.getValueAt(0, 1) + " " + t.getValueAt(0, 2)));
			edt(() -> { d.dispose(); return null; });
			// La gráfica vuelve a dibujar todos los puntos y la tabla los muestra todos marcados.
			assertEquals("true 3", edt(() -> tb.getValueAt(0, 3) + " " + serie(tab).length));
		}
	}

	/** El título escrito y su color llegan a la gráfica, y el color de X pinta el eje X también al volver a dibujar. */
	@Test
	public void g18_colorDelEjeXEnLasGraficasIrm() throws Exception {
		for (String menu : new String[] { "IRM", "IRM2" }) {
			Class<? extends JPanel> k = menu.equals("IRM") ? Ifz_MRI.class : Ifz_MRI2.class;
			JPanel t = abrir(menu, k);
			JComboBox<?> op = (JComboBox<?>) campo(t, "opciones");
			luego(() -> op.setSelectedIndex(2));
			JDialog d = dialogo("Editar gráfica");
			// The three colour buttons are found by component name (X, Y and Titulo), and color
			// picks each colour through its JColorChooser dialog.
			color(edt(() -> buscar(d, JButton.class, b -> "X".equals(b.getName())).get(0)), Color.RED);
			color(edt(() -> buscar(d, JButton.class, b -> "Y".equals(b.getName())).get(0)), Color.BLUE);
			color(edt(() -> buscar(d, JButton.class, b -> "Titulo".equals(b.getName())).get(0)), Color.GREEN);
			edt(() -> {
				buscar(d, JTextField.class, x -> true).get(0).setText("IRM de prueba");
				buscar(d, JButton.class, b -> "Aplicar".equals(b.getText())).get(0).doClick();
				return null;
			});
			esperar(() -> !d.isShowing());
			assertEquals("IRM de prueba", edt(() -> ((JFreeChart) campo(campo(t, "graph"), "chart")).getTitle().getText()));
			assertEquals(Color.GREEN, edt(() -> ((JFreeChart) campo(campo(t, "graph"), "chart")).getTitle().getPaint()));
			elegir(t, "datos", 3, "Todos");
			assertEquals(Color.RED, edt(() -> plot(t).getDomainAxis().getLabelPaint()));
			assertEquals(Color.BLUE, edt(() -> plot(t).getRangeAxis().getLabelPaint()));
		}
	}
}
