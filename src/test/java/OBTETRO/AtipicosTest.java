/*
 * Checks the outliers tab (Ifz_atipicos) on the data that datos() sets up in the Graficas base. It
 * covers the item count, the z-score series for S-100, the subtitle values, the label placed when
 * the Aberrante box is clicked, the filter by country and by delegation, and the chart editor.
 * Values are read through edt from the XY dataset of the chart held by Graph_atipicos.
 */
package OBTETRO;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.jupiter.api.Test;

import DB.OperacionesSQL;
import GRAPH.Graph_atipicos;

/** Pestaña Valores atípicos: puntuaciones z de un parámetro, z > 3 marcado. */
public class AtipicosTest extends Graficas {

	@Test
	public void g15_puntuacionesZYAtipicos() throws Exception {
		datos();
		// Coyoacán suma 11 muestras; S-100 de M28 se aleja y sólo él pasa de z = 3.
		for (int i = 1; i <= 8; i++) {
			// i = 8 gives Cve M28 with S_100 of 12.0, the others get 0.6, and IRM1000 runs from 21
			// to 28.
			String id = sitio("2" + i, "C" + i, "Urbano", "Aluvial", "Coyoacán");
			new OperacionesSQL().Insertar("PropiedadesM", "Cve, IRM1000, S_100, Id_St", new Object[] { "M2" + i, 20 + i, i == 8 ? 12.0 : 0.6, id });
		}
		Ifz_atipicos tab = abrir("Aberrantes", Ifz_atipicos.class);
		Graph_atipicos g = (Graph_atipicos) campo(tab, "graph");
		assertEquals(11, edt(() -> g.getChart().getXYPlot().getDataset().getItemCount(0)));
		// S-100 es la entrada 18 de la lista y la columna 22 de la consulta.
		elegir(tab, "pram", 0, "S-100");
		// puntos turns the series into (x, y) pairs; x runs from 1 to 11 and y is the z score.
		double[][] z = edt(() -> puntos(((XYSeriesCollection) g.getChart().getXYPlot().getDataset()).getSeries(0)));
		// Only the last entry, 3.0053, is above 3, so it alone gets a text annotation at x = 11
		// once Aberrante is clicked.
		double[] esperado = { -0.2713, -0.0665, -0.359, -0.3298, -0.3298, -0.3298, -0.3298, -0.3298, -0.3298, -0.3298, 3.0053 };
		for (int i = 0; i < z.length; i++) {
			assertEquals(i + 1, z[i][0]);
			assertEquals(esperado[i], z[i][1], 1e-4);
		}
		JFreeChart ch = edt(() -> g.getChart());
		// getSubtitle(1) is the second subtitle; the pattern needs 1.7273 somewhere before a
		// closing 3.4182.
		assertTrue(edt(() -> ((TextTitle) ch.getSubtitle(1)).getText()).matches(".*1\\.7273.*3\\.4182"));
		edt(() -> { buscar(tab, JCheckBox.class, b -> "Aberrante".equals(b.getActionCommand())).get(0).doClick(); return null; });
		assertArrayEquals(new double[] { 11 }, edt(() -> ch.getXYPlot().getAnnotations().stream()
				.filter(a -> a instanceof XYTextAnnotation).mapToDouble(a -> ((XYTextAnnotation) a).getX()).toArray()));
		elegir(tab, "datos", 0, "Perú");
		assertEquals(2, edt(() -> g.getChart().getXYPlot().getDataset().getItemCount(0)));
	}

	/** Tlalpan tiene un solo sitio: el eje del valor original no tiene rango, pero la gráfica se construye. */
	@Test
	public void g15_delegacionConUnSoloSitio() throws Exception {
		datos();
		Ifz_atipicos tab = abrir("Aberrantes", Ifz_atipicos.class);
		// Index 3 of the datos combo filters by delegation, here Tlalpan with its single site.
		elegir(tab, "datos", 3, "Tlalpan");
		Graph_atipicos g = (Graph_atipicos) campo(tab, "graph");
		assertEquals(1, edt(() -> g.getCharPanel().getChart().getXYPlot().getDataset().getItemCount(0)));
	}

	@Test
	public void g18_editarTituloYTextos() throws Exception {
		datos();
		Ifz_atipicos tab = abrir("Aberrantes", Ifz_atipicos.class);
		JTable tb = (JTable) campo(tab, "tb");
		// Row 0 is unticked in column 3 before the editor opens; after Aplicar that cell reads
		// true again and the chart holds 3 items.
		edt(() -> { tb.setValueAt(false, 0, 3); return null; });
		JComboBox<?> op = (JComboBox<?>) campo(tab, "opciones");
		// opciones index 2 brings up the editor; luego lets dialogo wait for it afterwards.
		luego(() -> op.setSelectedIndex(2));
		JDialog d = dialogo("Editar gráfica");
		edt(() -> {
			String[] textos = { "Atípicos de prueba", "Kf", "Sitio" };
			// The three text fields are set in order to the title, "Kf" and "Sitio"; the check
			// below reads the title and the domain axis label.
			for (int i = 0; i < 3; i++) buscar(d, JTextField.class, x -> true).get(i).setText(textos[i]);
			buscar(d, JButton.class, b -> "Aplicar".equals(b.getText())).get(0).doClick();
			return null;
		});
		esperar(() -> !d.isShowing());
		JFreeChart ch = edt(() -> ((Graph_atipicos) campo(tab, "graph")).getChart());
		assertEquals("Atípicos de prueba Sitio", edt(() -> ch.getTitle().getText() + " " + ch.getXYPlot().getDomainAxis().getLabel()));
		assertEquals("true 3", edt(() -> tb.getValueAt(0, 3) + " " + ch.getXYPlot().getDataset().getItemCount(0)));
	}
}
