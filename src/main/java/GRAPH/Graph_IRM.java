/*
 * Plots one of five columns (Xf1, Xf2, Xf3, Xlf or Xhf), chosen by bases.getPrm(), against IRM1000
 * for every sample at a site, as a scatter chart with logarithmic axes. Repintar swaps in a new
 * ChartPanel built by Grafica, which gets its points from Dataset and Consultar and then calls
 * Regresion. Regresion can add an ordinary least squares line as a second dataset and writes its
 * equation and r values into the X axis label. Clicking a point unticks the matching table row and
 * reruns Regresion.
 */
package GRAPH;

import CALC.Redondeo;

import DB.Conexion_h2;

import FUNCTIONS.Select_Row_Scroll_Tb;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.font.TextAttribute;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.text.CharacterIterator;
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
import org.jfree.chart.axis.LogAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.function.LineFunction2D;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.statistics.Regression;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class Graph_IRM implements IRM {
    
    private JFreeChart chart;
	private ChartPanel p;
	private Conexion_h2 conn=new Conexion_h2();
	private Redondeo rd= new Redondeo();
	private Grap_Bases bases;
	private Graph_Color color;
	private Graph_Text text;
	/**
	 * Plain X axis label, kept so Regresion can restore it before appending a new equation.
	 */
	private AttributedString as1;
	
	/**
	 * One row per sample, with columns Xf1, Xf2, Xf3, Xlf, Xhf and IRM1000 in query order, sorted
	 * by PropiedadesM.Cve.
	 */
	private double[][] IRM;
	
	public Graph_IRM(Grap_Bases bases, Graph_Color color,
			Graph_Text text) 
	{
		super();
		this.bases = bases;
		this.color = color;
		this.text = text;
	}	
	
	private void Consultar(){
		CachedRowSet crs= null;
		PreparedStatement stmt= null;
	    ResultSet rs= null;
	    String deleg=bases.getDelegacion();
	    String dec=null;
	    if(deleg!=null){
	       dec=deleg.equals(bases.getIdm().isIdm()?"Todos":"All")?"!=":"=";
	    }else{dec="=";}
		String Query_d="Select Xf1, Xf2, Xf3, Xlf, Xhf, IRM1000 from PropiedadesM, Sitios, "
				+ "Pais, Estado, Ciudad, Delegacion where PropiedadesM.id_st=Sitios.id_st "
				+ "and Sitios.id_pais=Pais.id_pais and Sitios.id_edo=Estado.id_edo "
				+ "and Sitios.id_cd=Ciudad.id_cd and Sitios.id_d=Delegacion.id_d "
				+ "and pais.nombre=? and estado.nombre=? and ciudad.nombre=? "
				+ "and delegacion.nombre"+dec+"? "+"order by PropiedadesM.Cve";
	    try {
	    	   stmt=conn.Conectar().prepareStatement(Query_d);
		    	stmt.setString(1, bases.getPais());
		    	stmt.setString(2, bases.getEstado());
		    	stmt.setString(3, bases.getCiudad());
		    	stmt.setString(4, bases.getDelegacion());
		    	rs=stmt.executeQuery();
			    crs=RowSetProvider.newFactory().createCachedRowSet(); 
			    crs.populate(rs);
			    int rows=0;
			    // Counts rows, sizes the array, then rewinds with beforeFirst for the copy pass;
			    // an empty result leaves a zero-length array. On SQLException the array keeps its
			    // earlier value.
			    while(crs.next()){ rows++;}
			    IRM=new double[rows][6];
			    crs.beforeFirst();
			    int i=0;
			    while(crs.next()){
			    	for(int j=0;j<IRM[0].length;j++){
			    	  IRM[i][j]=crs.getDouble(j+1);
				    }
			    	i++;
			    }			    
			} catch (SQLException e) {e.printStackTrace();}
	    finally {Conexion_h2.cerrar(rs, stmt); conn.Close();}
	}
	
	/**
	 * All five series are filled with IRM1000 as X, but only the one at index bases.getPrm() goes
	 * into the collection, so getPrm must lie from 0 to 4.
	 */
	private XYSeriesCollection Dataset(){
	   Consultar();
	   XYSeriesCollection dataset= new XYSeriesCollection();
	   String[] parametros={"Xf1 vs IRM1000","Xf2 vs IRM1000","Xf3 vs IRM1000","Xlf vs IRM1000","Xhf vs IRM1000"};
	   XYSeries[] series= new XYSeries[parametros.length];
	   for(int i=0;i<series.length;i++){series[i]=new XYSeries(parametros[i]);}
	   
	   for(int i=0;i<IRM.length;i++){
		   series[0].add(IRM[i][5],IRM[i][0]);//Xf1
		   series[1].add(IRM[i][5],IRM[i][1]);//Xf2
		   series[2].add(IRM[i][5],IRM[i][2]);//Xf3
		   series[3].add(IRM[i][5],IRM[i][3]);//Xlf
		   series[4].add(IRM[i][5],IRM[i][4]);//Xhf
	   }
	   dataset.addSeries(series[bases.getPrm()]);			   
	   return dataset;
	}
	
	private JFreeChart Grafica() {
	    chart=ChartFactory.createScatterPlot(text.getTitulo(),null, null,
		  Dataset(),PlotOrientation.VERTICAL, 
		  true, true, false);
	    chart.setBackgroundPaint(null);
	    XYPlot plot= (XYPlot)chart.getPlot();
	    plot.setBackgroundPaint(color.getFondo());
	    plot.setDomainGridlinePaint(color.getRegilla());
	    plot.setRangeGridlinePaint(color.getRegilla());
	    
	    String[] axisY ={"Xf1","Xf2","Xf3","Xlf","Xhf",};
	    // Each name has three characters, so the fixed offsets fit every choice: in "Xf1 m3 kg-1"
	    // the X is large and bold, characters 5 to 10 are smaller, and "3" and "-1" are raised.
	    AttributedString as= new AttributedString(new String(axisY[bases.getPrm()])+" m3 kg-1");
		as.addAttribute(TextAttribute.SIZE, 24, 0, 1);
		as.addAttribute(TextAttribute.SIZE, 16, 5, 11);
		as.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD, 0, 1);
		as.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER, 5, 6);
		as.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER, 9, 11);
		LogAxis yAxis=new LogAxis(); yAxis.setAttributedLabel(as);
		yAxis.setBase(10); yAxis.setLabelPaint(color.getY());
		// Only the plain characters of the label are copied into text; the styling is dropped.
		text.setY(getString(as));
		plot.setRangeAxis(yAxis);
			    
	    // In "MRI1000 mAm kg-1" the first three letters are large and bold, the rest smaller, and
	    // the final "-1" at offsets 14 to 16 is raised.
	    as1= new AttributedString(new String("MRI1000 mAm kg-1"));
		as1.addAttribute(TextAttribute.SIZE, 24, 0, 3);
		as1.addAttribute(TextAttribute.SIZE, 16, 3, 14);
		as1.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD, 0, 3);
		as1.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER, 14, 16);
		LogAxis xAxis=new LogAxis(); xAxis.setAttributedLabel(as1);
		xAxis.setBase(10); xAxis.setLabelPaint(color.getX());
		text.setX(getString(as1));
		plot.setDomainAxis(xAxis);
		
		XYLineAndShapeRenderer renderer=(XYLineAndShapeRenderer)plot.getRenderer();
    	renderer.setSeriesOutlinePaint(0, Color.black);
    	renderer.setSeriesPaint(0, color.getSerie());
	    renderer.setUseOutlinePaint(true);
	    
	    // Tooltips number points from 1 by item index, so item 0 reads "ID: 1", and show X and Y
	    // after rd.Redondear with 3.
	    renderer.setBaseToolTipGenerator(new XYToolTipGenerator() {
			
			@Override
			public String generateToolTip(XYDataset dataset, int row, int column) {
				double X=rd.Redondear(dataset.getXValue(row, column), 3);
			    double Y=rd.Redondear(dataset.getYValue(row, column), 3);
				return "ID: "+(column+1)+" ("+X+","+Y+")";
			}
		});

	    Regresion(); 
	    chart.removeLegend();
		return chart ;
	}
	
	/**
	 * Rebuilds the fit from the plot's current first series. It resets the X label to as1 and
	 * clears dataset 1 first, so repeated calls never stack lines or equations, and turning
	 * regression off removes the old line.
	 */
	public void Regresion(){
		
		XYPlot plot= (XYPlot)chart.getPlot();
		XYSeriesCollection dataset=(XYSeriesCollection)plot.getDataset();
		LogAxis xAxis=(LogAxis)plot.getDomainAxis();
		xAxis.setAttributedLabel(as1);
		removeDataset(1);		
		
	    if(bases.isRegresion()){
	    	XYSeries serie=dataset.getSeries(0);
	    	int muestras=dataset.getItemCount(0);
	    	// At least two points with distinct X values are needed; with equal X values the least
	    	// squares slope has a zero denominator.
	    	if(muestras>1 && serie.getMaxX()>serie.getMinX()){
	    	// ad[0] is the intercept and ad[1] the slope, so the line is y = ad[0] + ad[1]·x,
	    	// sampled at as many evenly spaced X values from min to max as there are points. The
	    	// fit uses the raw values although both axes are logarithmic.
	    	double[] ad=Regression.getOLSRegression(dataset,0);
	    	double a=rd.Redondear(ad[0], 4);
	    	double b=rd.Redondear(ad[1], 4);
	    	LineFunction2D linefunction2d = new LineFunction2D(ad[0], ad[1]);
	    	double max=dataset.getSeries(0).getMaxX();
	    	double min=dataset.getSeries(0).getMinX();
	    	XYSeriesCollection xydataset=(XYSeriesCollection)DatasetUtilities.sampleFunction2D(linefunction2d,
	    	min, max, muestras,"Correlaci\u00f3n");
	    	plot.setDataset(1,xydataset);
	    	// The sampled line has muestras items, so this count equals the series size and the
	    	// loop reads each original point once.
	    	int muestras_r=xydataset.getSeries(0).getItemCount();
	    	SimpleRegression r= new SimpleRegression();
	    	for(int i=0;i<muestras_r;i++){
	    		double X= serie.getX(i).doubleValue();
	    		double Y= serie.getY(i).doubleValue();
	    		r.addData(X, Y);
	    	}
	    	double R= rd.Redondear(r.getR(), 3);
	    	double R2=rd.Redondear(r.getRSquare(), 3);
	    	// A negative slope carries its own minus sign: intercept 1.2 and slope -0.5 give "Y=
	    	// 1.2-0.5X".
	    	String simbolo= ad[1] < 0 ?"":"+";
	    	// cadena starts with as1's text, so the offsets below repeat as1's styling, and size
	    	// 15 covers the appended equation.
	    	String cadena=getString(xAxis.getAttributedLabel())+"   Y= "+a+simbolo+b+"X de r="+R+" r\u00b2"+"="+R2;
	    	
	    	AttributedString as= new AttributedString(cadena);
	    	as.addAttribute(TextAttribute.SIZE, 24, 0, 3);
			as.addAttribute(TextAttribute.SIZE, 16, 3, 14);			
			as.addAttribute(TextAttribute.SIZE, 15, 14, cadena.length());	
			as.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD, 0, 3);
			as.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER, 14, 16);
			xAxis.setAttributedLabel(as);
	    	
	    	// Lines only, no shapes, drawn black at renderer index 1 so the points keep renderer
	    	// 0.
	    	XYLineAndShapeRenderer renderer=new XYLineAndShapeRenderer(true,false);
	    	renderer.setSeriesPaint(0, Color.BLACK);
	    	plot.setRenderer(1, renderer);
	        }
	    }
	}
	
	/**
	 * Formats in scientific notation with up to two decimals, so 12345 gives "1.23E4"; the decimal
	 * mark follows the default locale.
	 */
	public String Conversion(double valor){
		DecimalFormatSymbols symbols=new DecimalFormatSymbols();
		symbols.setExponentSeparator("E");
		DecimalFormat format=new DecimalFormat("0.##E0",symbols);
		return format.format(valor);
	}
	
	/**
	 * Clears the dataset, both axes and the renderer at index i, leaving index 0 untouched.
	 */
	private void removeDataset(int i){
		XYPlot plot= (XYPlot)chart.getPlot();
		plot.setDataset(i,null);
		plot.setDomainAxis(i, null);
		plot.setRangeAxis(i, null);
		plot.setRenderer(i, null);
	}
	
	private String getString(AttributedString s){
		StringBuilder sb = new StringBuilder();
		AttributedCharacterIterator iterator = s.getIterator();
		for (char c = iterator.first(); c != CharacterIterator.DONE; c = iterator.next()) {
		   sb.append(c);
		}
		return sb.toString();
	}
	
	/**
	 * Adds a new ChartPanel each time, so callers go through Repintar to remove the old one first.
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
	    			// The shown row holding the clicked X and Y is unticked; hidden points shift the
	    			// item indexes, so the item index is not the row.
	    			for(int fila=0;fila<tb.getRowCount();fila++){
	    				if((Boolean)tb.getValueAt(fila, 3) && ent.getDataset().getX(sindex, iindex).equals(tb.getValueAt(fila, 1))
	    						&& ent.getDataset().getY(sindex, iindex).equals(tb.getValueAt(fila, 2))){
	    					tb.setValueAt(false, fila, 3);
	    					new Select_Row_Scroll_Tb().Select(tb, fila);
	    					break;
	    				}
	    			}
		    		// Regresion reruns after each click, refitting from the plot's current series
		    		// and rewriting the axis label.
		    		chart.fireChartChanged();
		    		Regresion();
				}
			}
	    });
	}

	
	/**
	 * Skips the first call, when no panel exists; updateUI re-lays out the base after removal.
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


}
