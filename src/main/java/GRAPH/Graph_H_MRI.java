/*
 * Draws H versus MRI curves for one site and sample key as a JFreeChart line chart inside the
 * panel held by bases. Repintar removes any earlier ChartPanel and calls Colocar, which builds the
 * chart through Grafica. Grafica gets its points from Dataset, which either queries the H2
 * database through getSeries and Consultar or reads a table model, depending on bases.getOper().
 * Query results land in the shared fields serie and H_MRI, and each later query overwrites them.
 * Clicking a plotted point unticks and selects a row in the table from bases.
 */
package GRAPH;

import DB.Conexion_h2;

import FUNCTIONS.Fuentes;
import FUNCTIONS.Select_Row_Scroll_Tb;

import java.awt.BorderLayout;
import java.awt.Color;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTitleAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.Layer;
import org.jfree.ui.LengthAdjustmentType;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleEdge;

public class Graph_H_MRI implements MRN {
	private JFreeChart chart;
	private ChartPanel p;
	private Conexion_h2 conn=new Conexion_h2();
	private Fuentes font= new Fuentes();
	private Grap_Bases bases;
	private Graph_Color color;
	private Graph_Text text;
	
	/**
	 * Each row holds H, MRI and id_H_MRI, in that column order, from the latest Consultar call;
	 * series are built from columns 0 and 1 only.
	 */
	private double[][] H_MRI;
	/**
	 * Distinct series names found by the latest getSeries call for the current site and key.
	 */
	private String[] serie;
	
	public Graph_H_MRI(Grap_Bases bases, Graph_Color color,
			Graph_Text text) 
	{
		super();
		this.bases = bases;
		this.color = color;
		this.text = text;
	}

	/**
	 * Fills H_MRI with every curve point of one series for the site and key in bases, ordered by
	 * id_H_MRI. On SQLException the trace is printed and H_MRI keeps whatever it held before; the
	 * statement and connection are closed either way.
	 */
	public void Consultar(String serie){
		CachedRowSet crs= null;
		PreparedStatement stmt= null;
	    ResultSet rs= null;
	    try {
	    	   stmt=conn.Conectar().prepareStatement("Select H, MRI, id_H_MRI from Curvas_H_MRI, "
					+ "PropiedadesM, Sitios, Pais, Estado, Ciudad where Curvas_H_MRI.id_pm=PropiedadesM.id_pm and "
					+ "PropiedadesM.id_st=Sitios.id_st and Sitios.id_pais=Pais.id_pais and "
					+ "Sitios.id_edo=Estado.id_edo and Sitios.id_cd=Ciudad.id_cd and pais.nombre=? and "
					+ "estado.nombre=? and ciudad.nombre=? and Curvas_H_MRI.Serie=? and "
					+ "PropiedadesM.cve=? order by id_H_MRI ");
		    stmt.setString(1, bases.getPais());
			stmt.setString(2, bases.getEstado());
			stmt.setString(3, bases.getCiudad());
			stmt.setString(4, serie);
			stmt.setString(5, bases.getID());
			rs=stmt.executeQuery();
			crs=RowSetProvider.newFactory().createCachedRowSet(); 
		    crs.populate(rs);
		    int rows=0;
		    // The cached rows are counted first so the array can be sized, then beforeFirst
		    // rewinds the cursor for the copy pass; without the rewind the second loop would read
		    // nothing.
		    while(crs.next()){ rows++;}
		    H_MRI=new double[rows][3];
		    crs.beforeFirst();
		    int i=0;
		    while(crs.next()){
	    		// With no rows the outer loop never runs, so H_MRI[0] is never touched and an
	    		// empty array is left.
	    		for(int j=0;j<H_MRI[0].length;j++){
	    			H_MRI[i][j]=crs.getDouble(j+1);
				}
	    		i++;
		    }
		    
		    
		} catch (SQLException e) {e.printStackTrace();}
		finally {Conexion_h2.cerrar(rs, stmt); conn.Close();}
	}
	
	/**
	 * Same joins as Consultar without the series filter, filling serie with each distinct series
	 * name; an empty result leaves a zero-length array.
	 */
	public void getSeries(){
		CachedRowSet crs= null;
		PreparedStatement stmt= null;
	    ResultSet rs= null;
	    try {
	    	   stmt=conn.Conectar().prepareStatement("Select distinct(serie) from Curvas_H_MRI, "
					+ "PropiedadesM, Sitios, Pais, Estado, Ciudad where Curvas_H_MRI.id_pm=PropiedadesM.id_pm and "
					+ "PropiedadesM.id_st=Sitios.id_st and Sitios.id_pais=Pais.id_pais and "
					+ "Sitios.id_edo=Estado.id_edo and Sitios.id_cd=Ciudad.id_cd and pais.nombre=? and "
					+ "estado.nombre=? and ciudad.nombre=? and PropiedadesM.cve=? ");
		    stmt.setString(1, bases.getPais());
			stmt.setString(2, bases.getEstado());
			stmt.setString(3, bases.getCiudad());
			stmt.setString(4, bases.getID());
			rs=stmt.executeQuery();
			crs=RowSetProvider.newFactory().createCachedRowSet(); 
		    crs.populate(rs);
		    int rows=0;
		    while(crs.next()){ rows++;}
		    serie=new String[rows];
		    crs.beforeFirst();
		    int i=0;
		    while(crs.next()){
	    			serie[i]=crs.getString(1);
	    		i++;
		    }
		    
		    
		} catch (SQLException e) {e.printStackTrace();}
		finally {Conexion_h2.cerrar(rs, stmt); conn.Close();}
	}
	
	/**
	 * Operation 0 reads from the database; any other value plots the table model from bases
	 * instead.
	 */
	private XYSeriesCollection Dataset(){
		XYSeriesCollection dataset= new XYSeriesCollection();
		if(bases.getOper()==0){
			getSeries();
			XYSeries[] series = new XYSeries[this.serie.length];
			for(int i=0;i<series.length;i++){
				// Each series is named by ID followed by the series name, so ID "A1" and series
				// "S2" give "A1S2".
				series[i]= new XYSeries(bases.getID()+this.serie[i]);}
			for(int i=0;i<series.length;i++){
				 // Consultar overwrites H_MRI on every call, so each series is filled right after
				 // its own query.
				 Consultar(this.serie[i]);
				 for(int j=0;j<H_MRI.length;j++){
					 series[i].add(H_MRI[j][0], H_MRI[j][1]);
				 }
			}
			for(int i=0;i<series.length;i++){				
				dataset.addSeries(series[i]);
			}  
			return dataset;
		}else{
		    DefaultTableModel md=bases.getMd();
		    String key=bases.getSerie();
		    String ID=bases.getID();
		    XYSeries serie= new XYSeries(ID+key);
		    // Table columns 1 and 2 give X and Y as text parsed to double, so a non-numeric cell
		    // throws NumberFormatException. A null model yields an empty collection and so an
		    // empty chart.
		    if(md!=null){
		    	for(int i=0;i<md.getRowCount();i++){
		    		double X = Double.parseDouble(String.valueOf(md.getValueAt(i, 1)));
		    		double Y = Double.parseDouble(String.valueOf(md.getValueAt(i, 2)));
					serie.add(X,Y);
		    	}
				dataset.addSeries(serie);
		    	return dataset;
		    }
		    return dataset;
		}
		
		} 
	

	/**
	 * Builds the line chart, applies the colors and axis labels from color and text, and stores it
	 * in chart so the click handler can refresh it.
	 */
	private JFreeChart Grafica() {
	    chart=ChartFactory.createXYLineChart(text.getTitulo(), null, null,Dataset(), //X, Y
			    PlotOrientation.VERTICAL, true, true, false);
	    chart.setBackgroundPaint(null);
	    XYPlot plot= (XYPlot)chart.getPlot();
	    plot.setBackgroundPaint(color.getFondo());
	    plot.setDomainGridlinePaint(color.getRegilla());
	    plot.setRangeGridlinePaint(color.getRegilla());
	    NumberAxis domain=(NumberAxis)plot.getDomainAxis();
	    domain.setLabel(text.getX()); domain.setLabelPaint(color.getX());
	    plot.setDomainAxis(domain);
	    NumberAxis range= (NumberAxis)plot.getRangeAxis();
	    range.setLabel(text.getY());range.setLabelPaint(color.getY());
	    plot.setRangeAxis(range);
	    // Shades the X range from 100 to 300 in light grey behind the data.
	    Marker mf= new IntervalMarker(100.0, 300.0);
	    mf.setLabelOffsetType(LengthAdjustmentType.EXPAND);
	    mf.setPaint(new java.awt.Color(211, 209, 209));
	    plot.addDomainMarker(mf, Layer.BACKGROUND);
	    XYLineAndShapeRenderer renderer= (XYLineAndShapeRenderer)plot.getRenderer();
	    renderer.setSeriesOutlinePaint(0, java.awt.Color.black);
	    renderer.setBaseShapesVisible(true);
	    renderer.setBaseShapesFilled(true);	    			    
	    // The default legend is replaced by one drawn inside the plot; it is added only when the
	    // first series has points, so an empty chart gets no legend box.
	    chart.removeLegend();
	    XYSeriesCollection dataset=(XYSeriesCollection)plot.getDataset();
	    if(dataset.getSeriesCount()>0 && dataset.getItemCount(0)>0){
	       LegendTitle lt= new LegendTitle(plot);
	       lt.setItemFont(font.Texto_General());
	       lt.setBackgroundPaint(new java.awt.Color(200, 200, 255, 100));
	       lt.setFrame(new BlockBorder(java.awt.Color.WHITE));
	       lt.setPosition(RectangleEdge.TOP);
	       // The legend is anchored by its bottom-right corner at 98% of the width and mid-height,
	       // and limited to 18% of the plot width.
	       XYTitleAnnotation ta= new XYTitleAnnotation (0.98, 0.50, lt,RectangleAnchor.BOTTOM_RIGHT);
	       ta.setMaxWidth(0.18);
	       plot.addAnnotation(ta);
	    }
		return chart ;
	}
	
	
	/**
	 * Each call adds a new ChartPanel to the base, so it must follow Limpiar, as Repintar does.
	 */
	private void Colocar() {
	    p=new ChartPanel(Grafica());
	    bases.getBase().setDoubleBuffered(true);
	    bases.getBase().add(p, BorderLayout.CENTER);
	    p.addChartMouseListener(new ChartMouseListener(){
			@Override
			public void chartMouseMoved(ChartMouseEvent event) {
			}
			@Override
			public void chartMouseClicked(ChartMouseEvent e) {
				ChartEntity entity=e.getEntity();
	    		if((entity!=null) && (entity instanceof XYItemEntity)){
	    			XYItemEntity ent= (XYItemEntity)entity;
	    			int sindex=ent.getSeriesIndex();
	    			int iindex=ent.getItem();
	    			System.out.println(sindex+" "+iindex);
	    			JTable tb=bases.getTb();
	        		// The clicked item's index is used directly as the table row: column 3 is set
	        		// to false and the row is selected and scrolled to, then the chart is redrawn.
	        		tb.setValueAt(false, iindex, 3);
	    			new Select_Row_Scroll_Tb().Select(tb, iindex);
	    			chart.fireChartChanged();
				}
			}
	    });
	}

	
	/**
	 * Skips the first call, when no panel exists yet; updateUI makes the base re-lay out after
	 * removal.
	 */
	private void Limpiar() {
		if(p!=null && bases.getBase()!=null){
		   bases.getBase().remove(p);
		   bases.getBase().updateUI();
		}
	}
	
	
    public void Repintar(){
	    Limpiar(); 
		Colocar();
	}

    
	public JFreeChart getChart() {
		return chart;
	}

	public ChartPanel getCharPanel() {
		return p;
	}
	
	public double[][] getH_MRI() {
		return H_MRI;
	}

	public String[] getSerie() {
		return serie;
	}

}
