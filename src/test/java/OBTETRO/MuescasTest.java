package OBTETRO;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jfree.chart.ChartRenderingInfo;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.statistics.BoxAndWhiskerCategoryDataset;
import org.jfree.graphics2d.svg.SVGGraphics2D;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import DB.OperacionesSQL;
import GRAPH.Graph_Muescas;

/** Pestaña Muescas (Geoquímicas): cajas con muesca de un metal por zona. */
public class MuescasTest extends Graficas {
	private Ifz_Muescas tab;
	private Graph_Muescas g;

	@BeforeEach
	public void tab() throws Exception {
		datos();
		// S1 and S3 are Aluvial sites, S2 is Basalto and P1 is in Perú; the assertions expect S3's
		// 999.99 to be left out of the grouped data.
		Object[][] pb = { { "S1", 10.0 }, { "S1", 20.0 }, { "S3", 30.0 }, { "S3", 40.0 }, { "S3", 999.99 }, { "S2", 5.0 },
				{ "S2", 15.0 }, { "S2", 25.0 }, { "P1", 7.0 }, { "P1", 9.0 } };
		for (Object[] r : pb) {
			// Each site's Id_St is read back by name from column 1 of the first result row, so a
			// name with no site would fail here.
			Object id = sql("Sitios", "Id_St", "Nombre='" + r[0] + "'", 1)[0][1];
			new OperacionesSQL().Insertar("EPT", "Cve, Pb, Id_St", new Object[] { "E" + r[0], r[1], id });
		}
		tab = abrir("Muescas", Ifz_Muescas.class);
		g = (Graph_Muescas) campo(tab, "graph");
		elegir(tab, "pram", 0, "Pb");
		elegir(tab, "datos", 4, "Todos");
	}

	/** ¿Hay una línea de (y1) a (y2) en el SVG de la gráfica? */
	private static boolean linea(String svg, double y1, double y2) {
		// Captures the y1 and y2 attributes of each SVG line element; the x coordinates are
		// matched but ignored.
		Matcher m = Pattern.compile("<line x1=\"[-\\d.]+\" y1=\"([-\\d.]+)\" x2=\"[-\\d.]+\" y2=\"([-\\d.]+)\"").matcher(svg);
		while (m.find()) {
			// A tolerance of 0.02 allows for rounding of the coordinates written into the SVG.
			if (Math.abs(Double.parseDouble(m.group(1)) - y1) < 0.02 && Math.abs(Double.parseDouble(m.group(2)) - y2) < 0.02) return true;
		}
		return false;
	}

	@Test
	public void g16_cajasConMuescaPorZona() throws Exception {
		// Mexico's Pb values split into Aluvial 10, 20, 30, 40 (S1 and S3 without 999.99) and
		// Basalto 5, 15, 25 (S2).
		assertEquals("[[10.0, 20.0, 30.0, 40.0], [5.0, 15.0, 25.0]]", edt(() -> Arrays.toString(g.getData())));
		JFreeChart ch = edt(() -> g.getChart());
		BoxAndWhiskerCategoryDataset ds = (BoxAndWhiskerCategoryDataset) ch.getCategoryPlot().getDataset();
		assertEquals("[Aluvial, Basalto]", ds.getColumnKeys().toString());
		// For 10, 20, 30, 40 the median is 25 with Q1 15 and Q3 35; for 5, 15, 25 the median is 15
		// with Q1 10 and Q3 20.
		assertEquals("25.0 15.0 35.0 | 15.0 10.0 20.0", ds.getMedianValue(0, 0) + " " + ds.getQ1Value(0, 0) + " " + ds.getQ3Value(0, 0)
				+ " | " + ds.getMedianValue(0, 1) + " " + ds.getQ1Value(0, 1) + " " + ds.getQ3Value(0, 1));
		// Muescas en mediana ± 1.57·RIC/√n: 25 ± 15.7 y 15 ± 9.0644.
		SVGGraphics2D g2 = new SVGGraphics2D(600, 400);
		ChartRenderingInfo info = new ChartRenderingInfo();
		// Drawing with a ChartRenderingInfo records the data area, which is needed to turn data
		// values into drawing coordinates.
		edt(() -> { ch.draw(g2, new Rectangle(600, 400), info); return null; });
		Rectangle2D area = info.getPlotInfo().getDataArea();
		CategoryPlot plot = ch.getCategoryPlot();
		// Each pair holds a median and its half notch: an IQR of 20 over √4 for Aluvial and an IQR
		// of 10 over √3 for Basalto.
		double[][] muescas = { { 25, 1.57 * 20 / 2 }, { 15, 1.57 * 10 / Math.sqrt(3) } };
		for (double[] mu : muescas) {
			double med = plot.getRangeAxis().valueToJava2D(mu[0], area, plot.getRangeAxisEdge());
			// Each notch side is a line between the notch edge and the median height, so one line
			// is looked for above the median and one below.
			assertTrue(linea(g2.getSVGElement(), plot.getRangeAxis().valueToJava2D(mu[0] + mu[1], area, plot.getRangeAxisEdge()), med));
			assertTrue(linea(g2.getSVGElement(), med, plot.getRangeAxis().valueToJava2D(mu[0] - mu[1], area, plot.getRangeAxisEdge())));
		}
		elegir(tab, "datos", 0, "Perú");
		assertEquals("[[7.0, 9.0]]", edt(() -> Arrays.toString(g.getData())));
	}

	@Test
	public void g17_g18_datosYTextosDeLaGrafica() throws Exception {
		JComboBox<?> op = (JComboBox<?>) campo(tab, "opciones");
		luego(() -> op.setSelectedIndex(1));
		JDialog d = dialogo("Datos");
		JTable t = edt(() -> buscar(d, JTable.class, x -> true).get(0));
		// Row 0 holds a zone name and row 1 the first value, so 9 rows match one heading row per
		// zone plus 4 and 3 values.
		assertEquals("# Pb 9 Aluvial 1 10.0", edt(() -> t.getColumnName(0) + " " + t.getColumnName(1) + " " + t.getRowCount() + " "
				+ t.getValueAt(0, 1) + " " + t.getValueAt(1, 0) + " " + t.getValueAt(1, 1)));
		edt(() -> { d.dispose(); return null; });
		luego(() -> op.setSelectedIndex(2));
		JDialog e = dialogo("Editar gráfica");
		edt(() -> {
			String[] textos = { "Plomo por zona", "mg/kg", "Plomo" };
			for (int i = 0; i < 3; i++) buscar(e, JTextField.class, x -> true).get(i).setText(textos[i]);
			buscar(e, JButton.class, b -> "Aplicar".equals(b.getText())).get(0).doClick();
			return null;
		});
		esperar(() -> !e.isShowing());
		JFreeChart ch = edt(() -> g.getChart());
		assertEquals("Plomo por zona Plomo mg/kg", edt(() -> ch.getTitle().getText() + " " + ch.getCategoryPlot().getDomainAxis().getLabel()
				+ " " + ch.getCategoryPlot().getRangeAxis().getLabel()));
	}
}
