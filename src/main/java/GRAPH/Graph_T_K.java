/*
 * Draws an XY line chart of K against T, either from two database curves ("Incremento" and
 * "Decremento") for one sample or from the rows of a table model taken from bases. Repintar
 * removes the old panel and adds a new one; Grafica calls Dataset, which picks its source by
 * bases.getOper(). In table mode with type "Automático", the rows are split into two series at the
 * first maximum of column 1.
 */
package GRAPH;

import DB.Conexion_h2;

import java.awt.Color;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.math3.stat.StatUtils;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class Graph_T_K implements MRN {

	private JFreeChart chart;
	private ChartPanel p;
	private Conexion_h2 conn = new Conexion_h2();
	private Grap_Bases bases;
	private Graph_Color color;
	private Graph_Text text;
	private double[][] TKI;
	private double[][] TKD;

	public Graph_T_K(Grap_Bases bases, Graph_Color color, Graph_Text text) {
		this.bases = bases;
		this.color = color;
		this.text = text;
	}

	/**
	 * Returns rows of (T, K, id_T_K) for the sample keyed by bases.getID() and the curve type
	 * tipo, ordered by id_T_K. Rows are counted first to size the array, and the result stays null
	 * if the query fails before the array is built.
	 */
	private double[][] Consultar(String tipo) {
		CachedRowSet crs = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		double[][] TK = null;
		try {
			stmt = this.conn.Conectar().prepareStatement("Select T, K, id_T_K from Curvas_T_K, "
					+ "PropiedadesM, Sitios, Pais, Estado, Ciudad where Curvas_T_K.id_pm=PropiedadesM"
					+ ".id_pm and PropiedadesM.id_st=Sitios.id_st and Sitios.id_pais=Pais.id_pais and "
					+ "Sitios.id_edo=Estado.id_edo and Sitios.id_cd=Ciudad.id_cd and pais.nombre=? and "
					+ "estado.nombre=? and ciudad.nombre=? and T_T=? and PropiedadesM.cve=? order by id_T_K");
			stmt.setString(1, this.bases.getPais());
			stmt.setString(2, this.bases.getEstado());
			stmt.setString(3, this.bases.getCiudad());
			stmt.setString(4, tipo);
			stmt.setString(5, this.bases.getID());
			rs = stmt.executeQuery();
			crs = RowSetProvider.newFactory().createCachedRowSet();
			crs.populate(rs);
			int rows = 0;
			while (crs.next()) {
				++rows;
			}
			TK = new double[rows][3];
			crs.beforeFirst();
			int i = 0;
			while (crs.next()) {
				for (int j = 0; j < TK[0].length; ++j) {
					TK[i][j] = crs.getDouble(j + 1);
				}
				++i;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			Conexion_h2.cerrar(crs, rs, stmt);
			this.conn.Close();
		}
		return TK;
	}

	private XYSeriesCollection Dataset() {
		XYSeriesCollection dataset = new XYSeriesCollection();
		// Oper 0 reads from the database; any other value reads table columns 1 (X) and 2 (Y),
		// parsed from their string form, so a non-numeric cell throws NumberFormatException.
		if (bases.getOper()==0) {
			TKI = Consultar("Incremento");
			TKD = Consultar("Decremento");
			XYSeries inc = new XYSeries(text.getSerie1());
			XYSeries decm = new XYSeries(text.getSerie2());
			for (int i = 0; i < this.TKI.length; ++i) {
				inc.add(this.TKI[i][0], this.TKI[i][1]);
			}
			for (int i = 0; i < this.TKD.length; ++i) {
				decm.add(this.TKD[i][0], this.TKD[i][1]);
			}
			dataset.addSeries(inc);
			dataset.addSeries(decm);
		}else {
			String key=bases.getTipo();
			DefaultTableModel md=bases.getMd();
			// With no table model, the chart is built from an empty dataset.
			if(md!=null) {
				if(!key.equalsIgnoreCase("Automático")) {
					XYSeries serie = new XYSeries(key);
					for(int i=0;i<md.getRowCount();i++) {
						double X = Double.parseDouble(String.valueOf(md.getValueAt(i, 1)));
						double Y = Double.parseDouble(String.valueOf(md.getValueAt(i, 2)));
						serie.add(X, Y);
					}
					dataset.addSeries(serie);
				}else {
					// split the curve at the first maximum of column 1
					double[] data=getData(md,1);
					double max=getMax(data);
					// With column 1 values 20, 300, 580, 400, the maximum 580 sits at index 2, so
					// rows 0 to 2 go to Incremento and row 3 to Decremento. An empty table gives
					// NaN from StatUtils.max, a position of -1, and no series.
					double position=getPosition(data,max);
					if(position>-1) {
						XYSeries inc = new XYSeries("Incremento");
						XYSeries dec = new XYSeries("Decremento");
						for(int i=0;i<md.getRowCount();i++) {
							double X = Double.parseDouble(String.valueOf(md.getValueAt(i, 1)));
							double Y = Double.parseDouble(String.valueOf(md.getValueAt(i, 2)));
							if(i<=position) {
								inc.add(X, Y);
							}else {
								dec.add(X, Y);
							}
						}
						dataset.addSeries(inc);
						dataset.addSeries(dec);
					}
				}
			}
		}
		return dataset;
	}
	public double[] getData(DefaultTableModel md,int column) {
		int rows =md.getRowCount();
		double[] array=new double[rows];
		for(int i=0;i<rows;i++) {
			array[i]= Double.parseDouble(String.valueOf(md.getValueAt(i, column)));
		}
		return array;
	}
	public double getMax(double[] array) {
		return StatUtils.max(array);
	}
	
	/**
	 * Returns the first index holding exactly max, or -1; when max comes from the same array, the
	 * first of several equal peaks wins.
	 */
	public int getPosition(double[] array,double max) {
		int position= -1;
		for(int i=0;i<array.length;i++) {
			if(array[i]==max) {
				position=i;
				break;
			}
		}
		return position;
	}


	private JFreeChart Grafica() {
		chart = ChartFactory.createXYLineChart(text.getTitulo(), null, null,
				Dataset(), PlotOrientation.VERTICAL, true, true, false);
		chart.setBackgroundPaint(null);
		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setBackgroundPaint(color.getFondo());
		plot.setDomainGridlinePaint(color.getRegilla());
		plot.setRangeGridlinePaint(color.getRegilla());
		NumberAxis xAxis = (NumberAxis) plot.getDomainAxis();
		xAxis.setLabel(text.getX());
		xAxis.setLabelPaint(color.getX());
		plot.setDomainAxis(xAxis);
		NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
		yAxis.setLabel(text.getY());
		yAxis.setLabelPaint(color.getY());
		plot.setRangeAxis(yAxis);
		XYLineAndShapeRenderer renderer = (XYLineAndShapeRenderer) plot.getRenderer();
		// Series 0, which is the increment or the single table series, is red, and series 1 is
		// blue; shapes are hidden, so only lines show.
		renderer.setSeriesPaint(0, Color.red);
		renderer.setSeriesPaint(1, Color.blue);
		renderer.setBaseShapesVisible(false);
		renderer.setBaseShapesFilled(true);
		return chart;
	}

	private void Colocar() {
		this.p = new ChartPanel(Grafica());
		this.bases.getBase().setDoubleBuffered(true);
		this.bases.getBase().add(this.p, "Center");
	}

	private void Limpiar() {
		if ((this.p != null) && (this.bases.getBase() != null)) {
			this.bases.getBase().remove(this.p);
			this.bases.getBase().updateUI();
		}
	}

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

	/**
	 * TKI and TKD are set only in database mode; after a table-mode rebuild they keep the previous
	 * curves.
	 */
	public double[][] getTKI() {
		return this.TKI;
	}

	public double[][] getTKD() {
		return this.TKD;
	}
	
}
