/*
 * Builds a log-log scatter chart of one of five columns (Kf1, Kf2, Kf3, Klf, Khf), chosen by
 * bases.getPrm(), against IRM1000 for the sites of a country, state, city and delegation, and
 * places it in the container from bases. Repintar drives the flow: Consultar loads rows into IRM,
 * Dataset turns them into series, Grafica styles the axes and markers, and Regresion adds an
 * optional OLS line whose equation is appended to the X-axis label. Clicking a point unticks the
 * matching row of the bases table and reruns Regresion. The fields chart and as1 are set by
 * Grafica, so Regresion and the click handler need Repintar to have run first.
 */
package GRAPH;

import CALC.Redondeo;

import DB.Conexion_h2;

import FUNCTIONS.Fuentes;
import FUNCTIONS.Select_Row_Scroll_Tb;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.font.TextAttribute;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import javax.swing.JTable;

import org.apache.commons.math3.stat.regression.SimpleRegression;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.function.LineFunction2D;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.statistics.Regression;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.Layer;
import org.jfree.ui.TextAnchor;

public class Graph_IRM2 implements IRM {

	private JFreeChart chart;
	private ChartPanel p;
	private Conexion_h2 conn = new Conexion_h2();
	private Fuentes font = new Fuentes();
	private Redondeo rd = new Redondeo();
	private Grap_Bases bases;
	private Graph_Color color;
	private Graph_Text text;
	private AttributedString as1;
	/**
	 * Rows follow the query's order by Cve; columns 0 to 4 hold Kf1, Kf2, Kf3, Klf and Khf, and
	 * column 5 holds IRM1000, matching the SELECT order.
	 */
	private double[][] IRM;

	public Graph_IRM2(Grap_Bases bases, Graph_Color color, Graph_Text text) {
		this.bases = bases;
		this.color = color;
		this.text = text;
	}

	/**
	 * Fills IRM from the database by counting the rows in a first pass over the cached set and
	 * copying them in a second, because the row count is needed to size the array.
	 */
	private void Consultar() {
		CachedRowSet crs = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String deleg = bases.getDelegacion();
		String dec = null;
		// "Todos"/"All" selects every delegation
		if(deleg != null) {
			// The word compared depends on the language flag from bases.getIdm(). With "!=" that
			// same word is still bound as parameter 4, so the query keeps every delegation whose
			// name differs from it.
			if (deleg.equals(bases.getIdm().isIdm() ? "Todos" : "All")) {
				dec = "!=";
			} else {
				dec = "=";
			}
		}else {
			dec = "=";
		}
		try {
			// dec is spliced into the SQL text, while all names go in as bind parameters; dec can
			// only be "=" or "!=".
			stmt = this.conn.Conectar().prepareStatement("Select Kf1, Kf2, Kf3, Klf, Khf, IRM1000 from "
					+ "PropiedadesM, Sitios, Pais, Estado, Ciudad, Delegacion where PropiedadesM.id_st=Sitios"
					+ ".id_st and Sitios.id_pais=Pais.id_pais and Sitios.id_edo=Estado.id_edo and Sitios.id_cd"
					+ "=Ciudad.id_cd and Sitios.id_d=Delegacion.id_d and pais.nombre=? and estado.nombre=? and "
					+ "ciudad.nombre=? and delegacion.nombre" + dec + "?" + " order by PropiedadesM.Cve");
			stmt.setString(1, this.bases.getPais());
			stmt.setString(2, this.bases.getEstado());
			stmt.setString(3, this.bases.getCiudad());
			stmt.setString(4, this.bases.getDelegacion());
			rs = stmt.executeQuery();
			crs = RowSetProvider.newFactory().createCachedRowSet();
			crs.populate(rs);
			int rows = 0;
			while (crs.next()) {
				++rows;
			}
			this.IRM = new double[rows][6];
			// beforeFirst rewinds the cached set after the counting pass; without it the copy loop
			// would read nothing.
			crs.beforeFirst();
			int i = 0;
			while (crs.next()) {
				for (int j = 0; j < this.IRM[0].length; ++j) {
					this.IRM[i][j] = crs.getDouble(j + 1);
				}
				++i;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			Conexion_h2.cerrar(crs, rs, stmt);
			this.conn.Close();
		}
	}

	/**
	 * Builds all five parameter-vs-IRM1000 series with IRM1000 as X, but adds only the one picked
	 * by bases.getPrm(), which must be 0 to 4. That series becomes dataset 0, the one Regresion
	 * and the click handler read. XYSeries sorts by X by default, so item order follows IRM1000
	 * rather than the query order.
	 */
	private XYSeriesCollection Dataset() {
		Consultar();
		XYSeriesCollection dataset = new XYSeriesCollection();
		String[] parametros = { "Kf1 vs IRM1000", "Kf2 vs IRM1000", "Kf3 vs IRM1000", "Klf vs IRM1000",
				"Khf vs IRM1000" };
		XYSeries[] series = new XYSeries[parametros.length];
		for (int i = 0; i < series.length; ++i) {
			series[i] = new XYSeries(parametros[i]);
		}
		for (int i = 0; i < this.IRM.length; ++i) {
			series[0].add(this.IRM[i][5], this.IRM[i][0]);
			series[1].add(this.IRM[i][5], this.IRM[i][1]);
			series[2].add(this.IRM[i][5], this.IRM[i][2]);
			series[3].add(this.IRM[i][5], this.IRM[i][3]);
			series[4].add(this.IRM[i][5], this.IRM[i][4]);
		}
		dataset.addSeries(series[bases.getPrm()]);
		return dataset;
	}

	private JFreeChart Grafica() {
		// Null axis labels are passed because the log axes built below supply attributed labels
		// instead; the legend flag is true here, but the legend is removed at the end.
		chart = ChartFactory.createScatterPlot(text.getTitulo(), null, null,
				Dataset(), PlotOrientation.VERTICAL, true, true, false);
		chart.setBackgroundPaint(null);
		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setBackgroundPaint(color.getFondo());
		plot.setDomainGridlinePaint(color.getRegilla());
		plot.setRangeGridlinePaint(color.getRegilla());
		String[] axisY = { "Kf1", "Kf2", "Kf3", "Klf", "Khf" };
		// For "Kf1" the text is "Kf1 m3 kg-1" (11 chars): index 0 "K" is 24pt bold, indexes 5 to
		// 10 are 16pt, and "3" at 5 and "-1" at 9 to 10 are raised. The offsets rely on every name
		// having three characters, which all five entries do.
		AttributedString as = new AttributedString(new String(axisY[bases.getPrm()] + " m3 kg-1"));
		as.addAttribute(TextAttribute.SIZE, 24, 0, 1);
		as.addAttribute(TextAttribute.SIZE, 16, 5, 11);
		as.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD, 0, 1);
		as.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER, 5, 6);
		as.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER, 9, 11);
		LogarithmicAxis yAxis = new LogarithmicAxis(null);
		yAxis.setAttributedLabel(as);
		yAxis.setLabelPaint(color.getY());
		// text receives the label's plain characters, without styling, for use outside the chart.
		text.setY(getString(as));
		yAxis.setAutoRangeIncludesZero(true);
		yAxis.setExpTickLabelsFlag(true);
		// The next-log flag widens the auto range out to whole powers of ten, and the exp flag
		// prints tick labels in exponent form.
		yAxis.setAutoRangeNextLogFlag(true);
		yAxis.setTickLabelFont(font.Texto_General());
		plot.setRangeAxis(yAxis);
		// In "MRI1000 mAm kg-1" (16 chars), "MRI" at 0 to 2 is 24pt bold, indexes 3 to 13 are
		// 16pt, and "-1" at 14 to 15 is superscript; Regresion reuses these offsets when it
		// prefixes this text to the equation.
		as1 = new AttributedString(new String("MRI1000 mAm kg-1"));
		as1.addAttribute(TextAttribute.SIZE, 24, 0, 3);
		as1.addAttribute(TextAttribute.SIZE, 16, 3, 14);
		as1.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD, 0, 3);
		as1.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER, 14, 16);
		LogarithmicAxis xAxis = new LogarithmicAxis(null);
		xAxis.setAttributedLabel(as1);
		xAxis.setLabelPaint(color.getX());
		text.setX(getString(as1));
		xAxis.setAutoRangeIncludesZero(true);
		xAxis.setExpTickLabelsFlag(true);
		xAxis.setAutoRangeNextLogFlag(true);
		xAxis.setTickLabelFont(font.Texto_General());
		plot.setDomainAxis(xAxis);
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
		renderer.setSeriesOutlinePaint(0, Color.black);
		renderer.setSeriesPaint(0, color.getSerie());
		renderer.setUseOutlinePaint(true);
		// Tooltips read "ID: n (x,y)", where n is the item index plus one in the X-sorted series,
		// so n counts from the smallest IRM1000 and not from the table order.
		renderer.setBaseToolTipGenerator(new XYToolTipGenerator() {
			@Override
			public String generateToolTip(XYDataset dataset, int row, int column) {
				double X = rd.Redondear(dataset.getXValue(row, column),3);
				double Y = rd.Redondear(dataset.getYValue(row, column),3);
				return new StringBuilder("ID: ").append(column + 1).append(" (")
											.append(X).append(",").append(Y)
											.append(")").toString();
			}
		});
		// Four dashed horizontal lines at fixed Y values of 4e-2, 4e-3, 4e-4 and 4e-1 are drawn
		// over the points with the labels set here; the four blocks differ only in value and
		// label.
		ValueMarker mk01 = new ValueMarker(4.0e-2);
		mk01.setStroke(
				new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] { 6.0f, 6.0f }, 0.0f));
		mk01.setLabelFont(font.Texto_General());
		mk01.setPaint(Color.BLACK);
		mk01.setLabel("1.0 %");
		mk01.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
		plot.addRangeMarker(mk01, Layer.FOREGROUND);
		ValueMarker mk02 = new ValueMarker(4.0e-3);
		mk02.setStroke(
				new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] { 6.0f, 6.0f }, 0.0f));
		mk02.setLabelFont(font.Texto_General());
		mk02.setPaint(Color.BLACK);
		mk02.setLabel("0.1 %");
		mk02.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
		plot.addRangeMarker(mk02, Layer.FOREGROUND);
		ValueMarker mk03 = new ValueMarker(4.0e-4);
		mk03.setStroke(
				new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] { 6.0f, 6.0f }, 0.0f));
		mk03.setLabelFont(font.Texto_General());
		mk03.setPaint(Color.BLACK);
		mk03.setLabel("0.01 %");
		mk03.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
		plot.addRangeMarker(mk03, Layer.FOREGROUND);
		ValueMarker mk04 = new ValueMarker(4.0e-1);
		mk04.setStroke(
				new BasicStroke(2.0f, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND, 1.0f, new float[] { 6.0f, 6.0f }, 0.0f));
		mk04.setLabelFont(font.Texto_General());
		mk04.setPaint(Color.BLACK);
		mk04.setLabel("10 %");
		mk04.setLabelTextAnchor(TextAnchor.BOTTOM_LEFT);
		plot.addRangeMarker(mk04, Layer.FOREGROUND);
		// Regresion must come after the axes are set, since it casts the domain axis to
		// LogarithmicAxis and rewrites its label.
		Regresion();
		chart.removeLegend();
		return chart;
	}

	/**
	 * Recomputes the optional fit line in dataset slot 1. It may run repeatedly, so it first
	 * resets the label and drops any earlier line. With regression off, fewer than two points or a
	 * single X value, the chart ends with no line.
	 */
	public void Regresion() {
		XYPlot plot = chart.getXYPlot();
		XYSeriesCollection dataset = (XYSeriesCollection) plot.getDataset();
		LogarithmicAxis xAxis = (LogarithmicAxis) plot.getDomainAxis();
		xAxis.setAttributedLabel(as1);
		// Clearing slot 1 first means a rerun from a click replaces the earlier line instead of
		// leaving a stale one when the new fit is skipped.
		removeDataset(1);
		if (this.bases.isRegresion()) {
			XYSeries serie = dataset.getSeries(0);
			int muestras = dataset.getItemCount(0);
			if (muestras > 1 && serie.getMaxX() > serie.getMinX()) {
				// getOLSRegression returns {intercept, slope} for series 0, so the line is Y =
				// ad[0] + ad[1]·X in linear units even though both axes are logarithmic.
				double[] ad = Regression.getOLSRegression(dataset, 0);
				String a = Conversion(ad[0]);
				String b = Conversion(ad[1]);
				// The line uses the unrounded coefficients. The printed equation shows them in
				// scientific notation, so Kf-sized values keep their digits.
				LineFunction2D linefunction2d = new LineFunction2D(ad[0], ad[1]);
				double max = dataset.getSeries(0).getMaxX();
				double min = dataset.getSeries(0).getMinX();
				// The line is sampled at muestras evenly spaced X values from the smallest to the
				// largest point, so it spans exactly the data's X range.
				XYSeriesCollection xydataset = (XYSeriesCollection) DatasetUtilities.sampleFunction2D(
						linefunction2d, min, max, muestras, "Correlación");
				plot.setDataset(1, xydataset);
				// sampleFunction2D yields muestras items, so this count equals the data series'
				// count, and the loop feeds each data point to SimpleRegression for r and r².
				int muestras_r = xydataset.getSeries(0).getItemCount();
				SimpleRegression r = new SimpleRegression();
				for (int i = 0; i < muestras_r; ++i) {
					double X = serie.getX(i).doubleValue();
					double Y = serie.getY(i).doubleValue();
					r.addData(X, Y);
				}
				double R = this.rd.Redondear(r.getR(), 3);
				double R2 = this.rd.Redondear(r.getRSquare(), 3);
				// A negative slope carries its own minus sign: a = 1.2 and b = -0.5 give "Y=
				// 1,2E0-5E-1X".
				String simbolo = (ad[1] < 0) ? "" : "+";
				// The label is the reset X-axis text (16 chars from as1) followed by the equation.
				// The offsets below reuse as1's, and everything from index 14 on, including the
				// equation, is set to 15pt.
				String cadena = getString(xAxis.getAttributedLabel()) + "   Y= " + a + simbolo + b + "X de r=" + R
						+ " r²=" + R2;
				AttributedString as = new AttributedString(cadena);
				as.addAttribute(TextAttribute.SIZE, 24, 0, 3);
				as.addAttribute(TextAttribute.SIZE, 16, 3, 14);
				as.addAttribute(TextAttribute.SIZE, 15, 14, cadena.length());
				as.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD, 0, 3);
				as.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER, 14, 16);
				xAxis.setAttributedLabel(as);
				// Slot 1 gets a lines-only renderer, so the fit draws as a black line without
				// point shapes.
				XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false);
				renderer.setSeriesPaint(0, Color.BLACK);
				plot.setRenderer(1, renderer);
			}
		}
	}

	/**
	 * Formats in scientific notation with one integer digit and up to two decimals, using the
	 * default locale's decimal separator and "E" as the exponent separator; 1234.5 gives "1.23E3"
	 * and 0.0004 gives "4E-4".
	 */
	public String Conversion(double valor) {
		DecimalFormatSymbols symbols = new DecimalFormatSymbols();
		symbols.setExponentSeparator("E");
		DecimalFormat format = new DecimalFormat("0.##E0", symbols);
		return format.format(valor);
	}

	/**
	 * Detaches the dataset, axes and renderer at index i; index 0 holds the scatter data and is
	 * never passed here.
	 */
	private void removeDataset(int i) {
		XYPlot plot = chart.getXYPlot();
		plot.setDataset(i, (XYDataset) null);
		plot.setDomainAxis(i, null);
		plot.setRangeAxis(i, null);
		plot.setRenderer(i, null);
	}

	/**
	 * Walks the iterator to copy only the characters, dropping every attribute, so Graph_Text and
	 * the regression label get plain text.
	 */
	private String getString(AttributedString s) {
		StringBuilder sb = new StringBuilder();
		AttributedCharacterIterator iterator = s.getIterator();
		for (char c = iterator.first(); c != AttributedCharacterIterator.DONE; c = iterator.next()) {
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * Builds a new chart and panel on each call and adds it under the "Center" constraint; Limpiar
	 * must run first, or panels would pile up.
	 */
	private void Colocar() {
		this.p = new ChartPanel(Grafica());
		this.bases.getBase().setDoubleBuffered(true);
		this.bases.getBase().add(this.p, "Center");
		p.addChartMouseListener(new ChartMouseListener() {
			@Override
			public void chartMouseMoved(ChartMouseEvent event) {
			}

			@Override
			public void chartMouseClicked(ChartMouseEvent e) {
				ChartEntity entity = e.getEntity();
				// Only clicks on data points react; clicks on axes, markers or empty areas give
				// other entities or null.
				if ((entity != null) && (entity instanceof XYItemEntity)) {
					XYItemEntity ent = (XYItemEntity) entity;
					int sindex = ent.getSeriesIndex();
					int iindex = ent.getItem();
					System.out.println(String.valueOf(sindex) + " " + String.valueOf(iindex));
					JTable tb = bases.getTb();
					// The shown row holding the clicked X and Y is unticked; hidden points shift the
					// item indexes, so the item index is not the row.
					for (int fila = 0; fila < tb.getRowCount(); ++fila) {
						// equals compares the dataset's Number with the cell object, so a match
						// needs the cell to hold the same boxed type with an identical value;
						// column 3 must hold a non-null Boolean.
						if ((Boolean) tb.getValueAt(fila, 3) && ent.getDataset().getX(sindex, iindex).equals(tb.getValueAt(fila, 1))
								&& ent.getDataset().getY(sindex, iindex).equals(tb.getValueAt(fila, 2))) {
							tb.setValueAt(false, fila, 3);
							new Select_Row_Scroll_Tb().Select(tb, fila);
							break;
						}
					}
					// After the table change, the chart is redrawn and the fit line and its label
					// are rebuilt from series 0.
					chart.fireChartChanged();
					Regresion();
				}
			}
		});
	}

	/**
	 * Removes the previously added panel, if any, and refreshes the container so it stops showing
	 * the old chart.
	 */
	private void Limpiar() {
		if ((this.p != null) && (this.bases.getBase() != null)) {
			this.bases.getBase().remove(this.p);
			this.bases.getBase().updateUI();
		}
	}

	/**
	 * Each rebuild queries the database again, since Colocar calls Grafica, which calls Dataset,
	 * which calls Consultar.
	 */
	public void Repintar() {
		Limpiar();
		Colocar();
	}

	public JFreeChart getChart() {
		return this.chart;
	}

	public ChartPanel getCharPanel() {
		return this.p;
	}
}
