/*
 * Tests the S ratio tab (Ifz_Cocientes_S) on data from datos(), opened fresh before each test by
 * tab(). Series are read by use name from the chart's XYSeriesCollection as (x, y) pairs, with x
 * the S-100 ratio and y MRI0.7, as the data table's headers show. The tests cover series values
 * and markers, the ferrimagnetic band label, the legend, the Perú filter, the editor's title and
 * background color, and hiding points through the table or a simulated click on the chart.
 */
package OBTETRO;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.EventListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.annotations.XYTitleAnnotation;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.Layer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import GRAPH.Graph_Cocientes_S;

/** Pestaña Cocientes S (S-100/200/300 vs IRM1000 por uso de suelo). */
public class CocientesSTest extends Graficas {
	/**
	 * Tab under test, replaced before each test by tab().
	 */
	private Ifz_Cocientes_S tab;

	@BeforeEach
	public void tab() throws Exception {
		datos();
		tab = abrir("CocientesS", Ifz_Cocientes_S.class);
	}

	private JFreeChart chart() throws Exception {
		// The chart is read again on each call so changes made through the editor are seen.
		return edt(() -> ((Graph_Cocientes_S) campo(tab, "graph")).getChart());
	}

	private double[][] serie(String uso) throws Exception {
		// A series with no points gives an empty array, as Parque does after filtering by Perú.
		return edt(() -> puntos(((XYSeriesCollection) chart().getXYPlot().getDataset()).getSeries(uso)));
	}

	private JDialog editar() throws Exception {
		JComboBox<?> op = (JComboBox<?>) campo(tab, "opciones");
		// opciones index 2 brings up the editor; luego lets dialogo wait for it afterwards.
		luego(() -> op.setSelectedIndex(2));
		return dialogo("Editar");
	}

	@Test
	public void g14_cocientesSPorUsoDeSuelo() throws Exception {
		// S-100 de 1.5 se dibuja como 1.0.
		assertArrayEquals(new double[][] { { 0.8, 10 }, { 1.0, 20 } }, serie("Urbano"));
		assertArrayEquals(new double[][] { { 0.5, 30 } }, serie("Parque"));
		XYPlot plot = chart().getXYPlot();
		assertEquals(3, edt(() -> plot.getDomainMarkers(Layer.BACKGROUND).size()));
		edt(() -> { buscar(tab, JCheckBox.class, b -> "MF".equals(b.getActionCommand())).get(0).doClick(); return null; });
		assertEquals(1, edt(() -> plot.getAnnotations().stream().filter(a -> a instanceof XYTextAnnotation
				&& ((XYTextAnnotation) a).getText().equals("Ferrimagnéticos")).count()));
		// La leyenda sigue en su sitio tras marcar la banda.
		assertEquals(1, edt(() -> plot.getAnnotations().stream().filter(a -> a instanceof XYTitleAnnotation).count()));
		JDialog d = editar();
		// Moving the legend to Margen must still leave the chart with a legend.
		edt(() -> { ((JComboBox<?>) campo(tab, "legend")).setSelectedItem("Margen"); return null; });
		assertNotNull(edt(() -> chart().getLegend()));
		// The editor is closed before the country filter is changed.
		edt(() -> { d.dispose(); return null; });
		elegir(tab, "datos", 0, "Perú");
		// Perú brings two Urbano points and no Parque ones.
		assertArrayEquals(new double[][] { { 0.6, 50 }, { 0.7, 60 } }, serie("Urbano"));
		assertEquals(0, serie("Parque").length);
	}

	/** Aplicar sin cambiar el título conserva el de la gráfica; el escrito llega a la gráfica. */
	@Test
	public void g18_editarAplicaTituloYColores() throws Exception {
		JDialog d = editar();
		// Aplicar with untouched fields keeps the title "S-100 vs MRI0.7".
		edt(() -> { buscar(d, JButton.class, b -> "Aplicar".equals(b.getText())).get(0).doClick(); return null; });
		esperar(() -> !d.isShowing());
		assertEquals("S-100 vs MRI0.7", edt(() -> chart().getTitle().getText()));
		JDialog d2 = editar();
		// color sets the Fondo button to pink, which must then become the plot background.
		color(edt(() -> buscar(d2, JButton.class, b -> "Fondo".equals(b.getName())).get(0)), Color.PINK);
		edt(() -> {
			buscar(d2, JTextField.class, x -> true).get(0).setText("Cocientes de prueba");
			buscar(d2, JButton.class, b -> "Aplicar".equals(b.getText())).get(0).doClick();
			return null;
		});
		esperar(() -> !d2.isShowing());
		assertEquals("Cocientes de prueba", edt(() -> chart().getTitle().getText()));
		assertEquals(Color.PINK, edt(() -> chart().getXYPlot().getBackgroundPaint()));
	}

	@Test
	public void g6_ocultarPuntosYVerDatosDeUnaSerie() throws Exception {
		edt(() -> { ((JComboBox<?>) campo(tab, "serie")).setSelectedItem("Urbano"); return null; });
		JTable tb = (JTable) campo(tab, "tb");
		// Unticking row 0 in column 3 drops (0.8, 10) from Urbano, leaving (1.0, 20).
		edt(() -> { tb.setValueAt(false, 0, 3); return null; });
		assertArrayEquals(new double[][] { { 1.0, 20 } }, serie("Urbano"));
		// Un clic en el punto que queda desmarca su propia fila y la oculta sigue en la tabla.
		edt(() -> {
			ChartPanel cp = ((Graph_Cocientes_S) campo(tab, "graph")).getCharPanel();
			XYSeriesCollection ds = (XYSeriesCollection) cp.getChart().getXYPlot().getDataset();
			// The entity points at item 0 of Urbano in the dataset now shown, which after hiding
			// is (1.0, 20); a one-click event with it is passed to every ChartMouseListener of the
			// panel.
			XYItemEntity ent = new XYItemEntity(new Rectangle(), ds, ds.getSeriesIndex("Urbano"), 0, null, null);
			ChartMouseEvent ev = new ChartMouseEvent(cp.getChart(), new MouseEvent(cp, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false), ent);
			for (EventListener l : cp.getListeners(ChartMouseListener.class)) ((ChartMouseListener) l).chartMouseClicked(ev);
			return null;
		});
		// Both rows stay in the table, and both are now unticked.
		assertEquals("2 false false", edt(() -> tb.getRowCount() + " " + tb.getValueAt(0, 3) + " " + tb.getValueAt(1, 3)));
		edt(() -> { tb.setValueAt(true, 0, 3); return null; });
		// Ticking row 0 again brings back (0.8, 10) alone, since the clicked row stays unticked.
		assertArrayEquals(new double[][] { { 0.8, 10 } }, serie("Urbano"));
		JComboBox<?> op = (JComboBox<?>) campo(tab, "opciones");
		// opciones index 1 brings up the data view, whose table lists the chosen series under the
		// headers #, S-100 and MRI0.7.
		luego(() -> op.setSelectedIndex(1));
		JDialog d = dialogo("Editar gráfica");
		JTable t = edt(() -> buscar(d, JTable.class, x -> true).get(0));
		assertEquals("# S-100 MRI0.7 0.8 10.0", edt(() -> t.getColumnName(0) + " " + t.getColumnName(1) + " " + t.getColumnName(2)
				+ " " + t.getValueAt(0, 1) + " " + t.getValueAt(0, 2)));
		edt(() -> { d.dispose(); return null; });
	}
}
