package GRAPH;

import DB.Conexion_h2;

import FUNCTIONS.Fuentes;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.BoxAndWhiskerRenderer;
import org.jfree.chart.renderer.category.CategoryItemRendererState;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.statistics.BoxAndWhiskerCategoryDataset;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;

/**
 * Notched box plot of the chosen EPT element, one box per zone (Sitios.Geologia) of the sites
 * found. The notches mark median ± 1.57·IQR/√n.
 */
public class Graph_Muescas {
	private JFreeChart chart;
	private ChartPanel p;
	private Conexion_h2 conn = new Conexion_h2();
	private Fuentes font = new Fuentes();
	private Grap_Bases bases;
	private Graph_Color color;
	private Graph_Text text;
	/**
	 * EPT columns in the order of the element combo, so bases.getPrm() must be within 0..17.
	 */
	private String[] EPT = { "Ag", "A_s", "Ba", "Be", "Cd", "Co", "Cr", "Cu", "Mo", "Ni", "Pb", "Se", "Tl",
			"V", "Zn", "Li", "B", "Hg" };
	/**
	 * Values of each zone, keyed and ordered by zone name.
	 */
	private Map<String, List<Double>> zonas;
	private List<Double>[] data;

	public Graph_Muescas(Grap_Bases bases, Graph_Color color, Graph_Text text){
		this.bases = bases;
		this.color = color;
		this.text = text;
	}

	/**
	 * "Todos"/"All" becomes != so that filter takes every row.
	 */
	private String Operador(String valor){
		return (valor!=null && valor.equals((bases.getIdm().isIdm())?"Todos":"All"))?"!=":"=";
	}

	private void Consultar(){
		CachedRowSet crs = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		zonas = new LinkedHashMap<>();
		try{
			stmt = conn.Conectar().prepareStatement(
					new StringBuilder().append("Select Sitios.Geologia, EPT.").append(EPT[bases.getPrm()]).append(" from EPT, Sitios, Pais, Estado, " +
													"Ciudad, Delegacion where EPT.id_st=Sitios.id_st and Sitios.id_pais=Pais.id_pais " +
													"and Sitios.id_edo=Estado.id_edo and Sitios.id_cd=Ciudad.id_cd and Sitios.id_d=Delegacion.id_d " +
													"and pais.nombre=? and estado.nombre=? and ciudad.nombre=? and delegacion.nombre").append(Operador(bases.getDelegacion())).
													append("? and Sitios.Geologia").append(Operador(bases.getGeologia())).append("? order by Sitios.Geologia").toString());
			stmt.setString(1, bases.getPais());
			stmt.setString(2, bases.getEstado());
			stmt.setString(3, bases.getCiudad());
			stmt.setString(4, bases.getDelegacion());
			stmt.setString(5, bases.getGeologia());
			rs = stmt.executeQuery();
			crs = RowSetProvider.newFactory().createCachedRowSet();//Guarda los datos en memoria
			crs.populate(rs);
			while(crs.next()){
				double valor = crs.getDouble(2);
				// 999.99 marks a missing value; a zone with no value left gets no box.
				if(valor!=999.99){
					zonas.computeIfAbsent(crs.getString(1), k -> new ArrayList<>()).add(valor);
				}
			}
		}catch (SQLException e) {
			e.printStackTrace();
		}finally{
			Conexion_h2.cerrar(rs, stmt);
		}
	}

	/**
	 * One row key (the element) and one column key per zone; data[i] holds the values of column i.
	 */
	@SuppressWarnings("unchecked")
	private DefaultBoxAndWhiskerCategoryDataset Dataset(){
		Consultar();
		DefaultBoxAndWhiskerCategoryDataset dataset = new DefaultBoxAndWhiskerCategoryDataset();
		for(Map.Entry<String, List<Double>> zona : zonas.entrySet()){
			dataset.add(zona.getValue(), bases.getTipo(), zona.getKey());
		}
		data = zonas.values().toArray(new List[zonas.size()]);
		return dataset;
	}

	private JFreeChart Grafica(){
		chart = ChartFactory.createBoxAndWhiskerChart(text.getTitulo(), text.getX(), text.getY(), Dataset(), false);
		chart.setBackgroundPaint(null);//Sin color de fondo del cuadro
		chart.getTitle().setPaint(color.getTitulo());

		CategoryPlot plot = chart.getCategoryPlot();
		plot.setBackgroundPaint(color.getFondo());
		plot.setDomainGridlinePaint(color.getRegilla());
		plot.setRangeGridlinePaint(color.getRegilla());

		plot.getDomainAxis().setTickLabelFont(font.Texto_General());
		plot.getDomainAxis().setLabelPaint(color.getX());
		plot.getRangeAxis().setTickLabelFont(font.Texto_General());
		plot.getRangeAxis().setLabelPaint(color.getY());

		// Draws the box as usual, then the notch: two wedges closing in on the median.
		BoxAndWhiskerRenderer renderer = new BoxAndWhiskerRenderer(){
			private static final long serialVersionUID = 2861592342816446205L;

			@Override
			public void drawVerticalItem(Graphics2D g2, CategoryItemRendererState state, Rectangle2D dataArea, CategoryPlot plot,
					CategoryAxis domainAxis, ValueAxis rangeAxis, CategoryDataset dataset, int row, int column) {
				super.drawVerticalItem(g2, state, dataArea, plot, domainAxis, rangeAxis, dataset, row, column);
				BoxAndWhiskerCategoryDataset baw = (BoxAndWhiskerCategoryDataset) dataset;
				double mediana = baw.getMedianValue(row, column).doubleValue();
				double muesca = 1.57*(baw.getQ3Value(row, column).doubleValue()-baw.getQ1Value(row, column).doubleValue())/Math.sqrt(data[column].size());
				double x = domainAxis.getCategoryMiddle(column, getColumnCount(), dataArea, plot.getDomainAxisEdge());
				double w = state.getBarWidth()/2;
				double yMed = rangeAxis.valueToJava2D(mediana, dataArea, plot.getRangeAxisEdge());
				double yAlto = rangeAxis.valueToJava2D(mediana+muesca, dataArea, plot.getRangeAxisEdge());
				double yBajo = rangeAxis.valueToJava2D(mediana-muesca, dataArea, plot.getRangeAxisEdge());
				g2.setPaint(getItemOutlinePaint(row, column));
				g2.setStroke(getItemOutlineStroke(row, column));
				for(int lado=-1; lado<=1; lado+=2){
					g2.draw(new Line2D.Double(x+lado*w, yAlto, x+lado*w/2, yMed));
					g2.draw(new Line2D.Double(x+lado*w/2, yMed, x+lado*w, yBajo));
				}
			}
		};
		renderer.setSeriesPaint(0, color.getSerie());
		renderer.setMeanVisible(false);//El circulo de la media tapa la muesca
		plot.setRenderer(renderer);
		return chart;
	}

	private void Colocar() {
		p = new ChartPanel(Grafica());//Panel para almacenar la grafica
		bases.getBase().setDoubleBuffered(true);//mejor de trazo de graficas
		bases.getBase().add(p, BorderLayout.CENTER);//Se coloca el panel en el JPanel de ventana base
	}

	private void Limpiar(){
		if(p!=null && bases.getBase()!=null){
			bases.getBase().remove(p);
			bases.getBase().updateUI();//Actualiza el panel en el Frame
		}
	}

	/**
	 * Removes the old panel before adding the new one so only one chart stays in the base panel.
	 */
	public void Repintar(){
		Limpiar();
		Colocar();
	}

	public JFreeChart getChart(){
		return chart;
	}

	public ChartPanel getCharPanel(){
		return p;
	}

	/**
	 * data[i] holds the values of the dataset's column key i, in query order.
	 */
	public List<Double>[] getData(){
		return data;
	}
}
