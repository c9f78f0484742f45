/*
 * Exercises the tab that plots frequency-dependent susceptibility (Xdf%) against Xf. Before each
 * test, datos() runs and then abrir opens the tab. The tests drive its widgets and table, then
 * read the resulting chart through plot() and serie(). They cover the checkboxes for threshold,
 * mean and regression, the site filters, hiding points from the table or by clicking the chart,
 * the option dialogs and the export paths. The tests share no state except the tab that the setup
 * reopens.
 */
package OBTETRO;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.text.AttributedCharacterIterator;
import java.util.EventListener;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.xml.parsers.DocumentBuilderFactory;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYDrawableAnnotation;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.lowagie.text.pdf.PdfReader;

import GRAPH.Graph_Xdf;

/** Pestaña Xdf% vs Xf/Kf (Gráficas → Susceptibilidad dependiente de la frecuencia). */
public class XdfTest extends Graficas {
	/**
	 * Tab under test, opened anew before every test.
	 */
	private Ifz_Xdf tab;

	@BeforeEach
	public void tab() throws Exception {
		// datos() runs before abrir, and every expected point set below depends on what it leaves
		// behind.
		datos();
		tab = abrir("Xdf", Ifz_Xdf.class);
	}

	private XYPlot plot() throws Exception {
		// The private graph field is read on each call, so a chart rebuilt after a filter change
		// is still the one inspected.
		return edt(() -> ((Graph_Xdf) campo(tab, "graph")).getChart().getXYPlot());
	}

	private double[][] serie() throws Exception {
		// Only series 0 is returned; g3 reads the regression line separately as dataset 1.
		return edt(() -> puntos(((XYSeriesCollection) plot().getDataset()).getSeries(0)));
	}

	/**
	 * Walks from first() until DONE and keeps only the characters, because the axis label is an
	 * attributed string.
	 */
	static String texto(AttributedCharacterIterator it) {
		StringBuilder sb = new StringBuilder();
		for (char c = it.first(); c != AttributedCharacterIterator.DONE; c = it.next()) sb.append(c);
		return sb.toString();
	}

	@Test
	public void g1_xdfPorLugarConUmbral() throws Exception {
		// Starting points as {X, Y} pairs, in series order.
		assertArrayEquals(new double[][] { { 2, -1 }, { 4, 3 }, { 9, 13 } }, serie());
		edt(() -> { ((JCheckBox) campo(tab, "conc")).doClick(); return null; });
		// The first foreground range marker added by the threshold box must sit at Y=2.0.
		assertEquals(2.0, edt(() -> ((ValueMarker) plot().getRangeMarkers(org.jfree.ui.Layer.FOREGROUND).iterator().next()).getValue()));
		elegir(tab, "datos", 3, "Tlalpan");
		// Choosing Tlalpan in filter combo 3 narrows the series to the single point (5,2).
		assertArrayEquals(new double[][] { { 5, 2 } }, serie());
		elegir(tab, "datos", 3, "Todos");
		assertEquals(4, serie().length);
		// Cambiar de país deja la gráfica con los sitios del nuevo país (su estado, ciudad y delegación).
		elegir(tab, "datos", 0, "Perú");
		assertArrayEquals(new double[][] { { 20, 4 }, { 40, 6 } }, serie());
		// Table rows track the plotted points, so 2 rows remain for Perú.
		assertEquals(2, edt(() -> ((JTable) campo(tab, "tb")).getRowCount()));
	}

	@Test
	public void g2_marcaXdfPosiblementeErroneos() throws Exception {
		edt(() -> { ((JCheckBox) campo(tab, "mean")).doClick(); return null; });
		// Media 5 + 4: se marcan Y=-1 (negativo) y Y=13 (> 9).
		assertEquals(2, edt(() -> plot().getAnnotations().stream().filter(a -> a instanceof XYDrawableAnnotation).count()));
		// Label positions are joined in annotation order, so this expects the label for (2,-1)
		// before the one for (9,13).
		assertEquals("2.0,-1.0 9.0,13.0", edt(() -> plot().getAnnotations().stream().filter(a -> a instanceof XYTextAnnotation)
				.map(a -> ((XYTextAnnotation) a).getX() + "," + ((XYTextAnnotation) a).getY()).collect(Collectors.joining(" "))));
	}

	@Test
	public void g3_regresionLogaritmica() throws Exception {
		edt(() -> { ((JCheckBox) campo(tab, "reg")).doClick(); return null; });
		String eje = edt(() -> texto(plot().getDomainAxis().getAttributedLabel().getIterator()));
		// endsWith is used because the label begins with the axis title and ends with the fitted
		// equation and its r values.
		assertTrue(eje.endsWith("Y= 9.393ln(x)-8.3902 de r=0.9806 r²=0.9616"), eje);
		// The regression dataset has 3 items, one for each visible point.
		assertEquals(3, edt(() -> plot().getDataset(1).getItemCount(0)));
	}

	@Test
	public void g6_ocultarYRestaurarPuntosUnoAUno() throws Exception {
		JTable tb = (JTable) campo(tab, "tb");
		// Column 3 of tb is the visibility flag, so clearing row 0 drops (2,-1) from the series.
		edt(() -> { tb.setValueAt(false, 0, 3); return null; });
		assertArrayEquals(new double[][] { { 4, 3 }, { 9, 13 } }, serie());
		// Un clic en el punto (9,13), ahora el elemento 1 de la serie, desmarca su propia fila (la 3).
		edt(() -> {
			ChartPanel cp = ((Graph_Xdf) campo(tab, "graph")).getCharPanel();
			JFreeChart ch = cp.getChart();
			// Item index 1 counts within the filtered series, not the table, so it refers to
			// (9,13) in row 2.
			XYItemEntity ent = new XYItemEntity(new Rectangle(), ch.getXYPlot().getDataset(), 0, 1, null, null);
			ChartMouseEvent ev = new ChartMouseEvent(ch, new MouseEvent(cp, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false), ent);
			// The chart's listeners are called directly with a built event, so no painting or real
			// mouse input is needed.
			for (EventListener l : cp.getListeners(ChartMouseListener.class)) ((ChartMouseListener) l).chartMouseClicked(ev);
			return null;
		});
		assertArrayEquals(new double[][] { { 4, 3 } }, serie());
		assertEquals(true, edt(() -> tb.getValueAt(1, 3)));
		// Row 1 stays checked and only row 2 is cleared, which shows the click skipped the hidden
		// row when mapping the item back to a table row.
		assertEquals(false, edt(() -> tb.getValueAt(2, 3)));
		edt(() -> { tb.setValueAt(true, 0, 3); tb.setValueAt(false, 1, 3); return null; });
		assertArrayEquals(new double[][] { { 2, -1 } }, serie());
		edt(() -> { tb.setValueAt(true, 2, 3); return null; });
		// Restoring rows one at a time brings back only those points, still in table order.
		assertArrayEquals(new double[][] { { 2, -1 }, { 9, 13 } }, serie());
	}

	@Test
	public void g17_verDatosConSusEncabezados() throws Exception {
		JTable tb = (JTable) campo(tab, "tb");
		edt(() -> { tb.setValueAt(false, 0, 3); return null; });
		JComboBox<?> op = (JComboBox<?>) campo(tab, "opciones");
		luego(() -> op.setSelectedIndex(1));
		JDialog d = dialogo("Datos");
		JTable t = edt(() -> buscar(d, JTable.class, x -> true).get(0));
		assertEquals("# Xf1 Xdf1,2%", edt(() -> t.getColumnName(0) + " " + t.getColumnName(1) + " " + t.getColumnName(2)));
		// The dialog still lists 3 rows even though row 0 was hidden, and its first row is X=2.0,
		// Xdf=-1.0.
		assertEquals("3 2.0 -1.0", edt(() -> t.getRowCount() + " " + t.getValueAt(0, 1) + " " + t.getValueAt(0, 2)));
		edt(() -> { d.dispose(); return null; });
		// La gráfica vuelve a dibujar todos los puntos y la tabla los muestra todos marcados.
		assertEquals("true 3", edt(() -> tb.getValueAt(0, 3) + " " + serie().length));
	}

	@Test
	public void g18_editarColoresYTitulo() throws Exception {
		JComboBox<?> op = (JComboBox<?>) campo(tab, "opciones");
		luego(() -> op.setSelectedIndex(2));
		JDialog d = dialogo("Editar gráfica");
		// The Fondo and X colour buttons are found by component name, while Aplicar below is found
		// by its text.
		color(edt(() -> buscar(d, JButton.class, b -> "Fondo".equals(b.getName())).get(0)), Color.YELLOW);
		color(edt(() -> buscar(d, JButton.class, b -> "X".equals(b.getName())).get(0)), Color.RED);
		edt(() -> {
			buscar(d, JTextField.class, x -> true).get(0).setText("Xdf de prueba");
			buscar(d, JButton.class, b -> "Aplicar".equals(b.getText())).get(0).doClick();
			return null;
		});
		// Waits for the dialog to close before reading the chart back.
		esperar(() -> !d.isShowing());
		assertEquals("Xdf de prueba", edt(() -> ((Graph_Xdf) campo(tab, "graph")).getChart().getTitle().getText()));
		assertEquals(Color.YELLOW, edt(() -> plot().getBackgroundPaint()));
		assertEquals(Color.RED, edt(() -> plot().getDomainAxis().getLabelPaint()));
	}

	@Test
	public void g19_exportarPdfSvgEImagen() throws Exception {
		File dir = Files.createTempDirectory("graf").toFile();
		File pdf = new File(dir, "g.pdf"), svg = new File(dir, "g.svg"), png = new File(dir, "g.png");
		// Export indices 1, 2 and 3 select PDF, SVG and image.
		exportar(tab, 1, pdf);
		exportar(tab, 2, svg);
		exportar(tab, 3, png);
		assertEquals(1, new PdfReader(pdf.getPath()).getNumberOfPages());
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		// Turns off loading of external DTDs so that parsing the SVG does not try to fetch its
		// DTD.
		f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		assertEquals("svg", f.newDocumentBuilder().parse(svg).getDocumentElement().getNodeName());
		// The exported image must be 1024 pixels wide.
		assertEquals(1024, ImageIO.read(png).getWidth());
	}

	@Test
	public void g19_exportarSinResolucionOSobreUnArchivoExistenteNoGuarda() throws Exception {
		JComboBox<?> export = (JComboBox<?>) campo(tab, "export");
		luego(() -> export.setSelectedIndex(3));
		// Cancelling the first prompt must reset the combo to index 0 without saving anything.
		responder("Cancelar");
		esperar(() -> export.getSelectedIndex() == 0);
		// createTempFile leaves an existing empty file, so the second attempt targets a file that
		// already exists.
		File png = Files.createTempFile("g", ".png").toFile();
		luego(() -> export.setSelectedIndex(3));
		responder("Aceptar");
		guardar(png);
		responder("Aceptar");
		assertEquals("No se ha guardado el archivo", responder(null));
		// Length 0 shows that nothing was written over the existing file.
		assertEquals(0, png.length());
	}
}
