/*
 * Draws an interactive scatter chart of one Xdf measure against one X or K property for the sites
 * of a chosen country, state, city and delegation, read from an H2 database. Repintar drives the
 * flow: Colocar builds the chart through Grafica, which gets the dataset from Dataset, which fills
 * the Xdf array through Consultar. Grafica then runs setNivelBajo, Anomalos and Regresion, which
 * add a threshold line, outlier circles and a logarithmic fit line. A click on a point turns off
 * column 3 of the matching row in the shared table and runs those three overlays again, so each of
 * them first clears what it drew before.
 */
package GRAPH;

import CALC.Redondeo;

import DB.Conexion_h2;

import FUNCTIONS.Fuentes;
import FUNCTIONS.Select_Row_Scroll_Tb;

import java.awt.BasicStroke;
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

import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.chart.annotations.XYDrawableAnnotation;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.Layer;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.TextAnchor;

public class Graph_Xdf implements Xdf{

	private JFreeChart chart;
	private ChartPanel p;
	
	private Conexion_h2 conn=new Conexion_h2();
	private Fuentes font=new Fuentes();
	private Redondeo rd=new Redondeo();
	
	/**
	 * Plain X-axis label from Grafica, kept so Regresion can rebuild the label each time it runs.
	 */
	private AttributedString as;
	
	private Grap_Bases bases;
	private Graph_Color color;
	private Graph_Text text;
	
	/**
	 * One row per query result, twelve columns in SELECT order: indexes 0 to 3 are the Xdf values,
	 * 4 to 7 the X properties and 8 to 11 the K properties.
	 */
	private double[][] Xdf;
	
	public Graph_Xdf(Grap_Bases bases, Graph_Color color,Graph_Text text) {
		this.bases=bases;
		this.color=color;
		this.text=text;
	}
	
	/**
	 * Fills Xdf from a join of PropiedadesM with the site and location tables, in PropiedadesM.Cve
	 * order.
	 */
	private void Consultar(){
		
		CachedRowSet crs;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		String deleg=bases.getDelegacion(),dec=null;
		
		if(deleg!=null){
			if(deleg.equals(bases.getIdm().isIdm()?"Todos":"All"))dec="!=";
			else dec="=";
		}else{
			dec="=";
		}
		
		
		try{
			
			stmt=conn.Conectar().prepareStatement("Select Xdf12, Xdf13, Xdf23, Xdflfhf, Xf1, Xf2, Xf3, Xlf, Kf1, Kf2, Kf3, Klf from PropiedadesM, "
					+ "Sitios, Pais, Estado, Ciudad, Delegacion where PropiedadesM.id_st=Sitios.id_st and Sitios.id_pais=Pais.id_pais and "
					+ "Sitios.id_edo=Estado.id_edo and Sitios.id_cd=Ciudad.id_cd and Sitios.id_d=Delegacion.id_d and "
					+ "pais.nombre=? and estado.nombre=? and ciudad.nombre=? and delegacion.nombre"+dec+"? "
					+ "order by PropiedadesM.Cve");
			
			stmt.setString(1,bases.getPais());
			stmt.setString(2,bases.getEstado());
			stmt.setString(3,bases.getCiudad());
			stmt.setString(4,bases.getDelegacion());

			rs=stmt.executeQuery();

			crs=RowSetProvider.newFactory().createCachedRowSet();
			crs.populate(rs);

			// Rows are counted first so the array can be sized, then the cursor is rewound for a
			// second pass that copies the values.
			int rows=0;
			while(crs.next())
				rows++;
			

			Xdf=new double[rows][12];
			
			crs.beforeFirst();
			
			
			for(int i=0; crs.next(); i++){
				
				for(int j=0; j<Xdf[0].length; j++){
					Xdf[i][j]=crs.getDouble(j+1);
				}
			}

		} catch(SQLException e){
			e.printStackTrace();
		} finally{
			Conexion_h2.cerrar(rs, stmt);
			conn.Close();
		}
		
	}	

	/**
	 * Queries again on every call and returns a collection holding only the series chosen by
	 * bases.getPrm(), so every later reference to series 0 means that series.
	 */
	private XYSeriesCollection Dataset(){
		
		Consultar();

		XYSeriesCollection dataset = new XYSeriesCollection();

		String[] parametros={
				"Xdf12% vs Xf1","Xdf13% vs Xf1","Xdf23% vs Xf2","Xdflfhf% vs Xlf",
				"Xdf12% vs Kf1","Xdf13% vs Kf1","Xdf23% vs Kf2","Xdflfhf% vs Klf"
		};

		XYSeries[] series= new XYSeries[parametros.length];

		for(int i=0; i<series.length; i++)
			series[i]=new XYSeries(parametros[i]);


		// Each pair puts a property on X and an Xdf column on Y, matching parametros; columns 6
		// and 10 are read but not plotted.
		for(int i=0; i<Xdf.length; i++){

			series[0].add(Xdf[i][4], Xdf[i][0]);
			series[1].add(Xdf[i][4], Xdf[i][1]);
			series[2].add(Xdf[i][5], Xdf[i][2]);
			series[3].add(Xdf[i][7], Xdf[i][3]);			
			series[4].add(Xdf[i][8], Xdf[i][0]);
			series[5].add(Xdf[i][8], Xdf[i][1]);
			series[6].add(Xdf[i][9], Xdf[i][2]);
			series[7].add(Xdf[i][11], Xdf[i][3]);

		}	

		dataset.addSeries(series[bases.getPrm()]);
		
		return dataset;
	}
	
	/**
	 * Builds the scatter chart, replaces the X axis with a log axis, sets the styled labels and
	 * tooltips, then adds the overlays.
	 */
	private JFreeChart Grafica(){
		
		chart=ChartFactory.createScatterPlot(text.getTitulo(),null,null,Dataset(),
				PlotOrientation.VERTICAL,true,true,false);
		
		chart.setBackgroundPaint(null);
		

		XYPlot plot = (XYPlot) chart.getPlot();
		plot.setBackgroundPaint(color.getFondo());

		plot.setDomainGridlinePaint(color.getRegilla());
		plot.setRangeGridlinePaint(color.getRegilla());
		
		String[] axisX = {
				"Xf1", "Xf1", "Xf2","Xlf", 
				"Kf1", "Kf1", "Kf2","Klf"
			};
		
		as = new AttributedString(new String(axisX[bases.getPrm()]+" μm3 /kg"));
		// For "Xf1 μm3 /kg" the first X is enlarged and bolded, positions 3 to 10 use size 16, and
		// position 6, the "3" of μm3, is raised to superscript; every entry in axisX has three
		// characters, so the offsets fit all of them.
		as.addAttribute(TextAttribute.SIZE, 24, 0, 1);
		as.addAttribute(TextAttribute.SIZE, 16, 3, 11);
		as.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD, 0, 1);
		as.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER, 6, 7);
		
		LogarithmicAxis xAxis=new LogarithmicAxis(null);
		xAxis.setAttributedLabel(as);
		xAxis.setLabelPaint(color.getX());
		xAxis.setAutoRangeIncludesZero(true);
		xAxis.setAutoRangeNextLogFlag(true);
		xAxis.setAllowNegativesFlag(false);
		
		text.setX(getString(as));
		
		plot.setDomainAxis(0, xAxis);
		
		String[] axisY = {
				"1,2", "1,3", "2,3","lf,hf", 
				"1,2", "1,3", "2,3","lf,hf"
			};
		
		int index=bases.getPrm();
						
		AttributedString as1 = new AttributedString(new String("Xdf"+axisY[index]+"%"));
		as1.addAttribute(TextAttribute.SIZE, 24, 0, 1);
		// Subscript runs from index 3 to the "%": "Xdf1,2%" ends its subscript at 6, while
		// "Xdflf,hf%" for parameters 3 and 7 is longer and ends at 8.
		as1.addAttribute(TextAttribute.SIZE, 16, 3, index==3 || index==7?8:6);
		as1.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD, 0, 1);
		as1.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB, 3, index==3 || index==7?8:6);
		
		NumberAxis yAxis=(NumberAxis) plot.getRangeAxis();	
		yAxis.setAttributedLabel(as1);
		yAxis.setLabelPaint(color.getY());
		
		text.setY(getString(as1));
		
		plot.setRangeAxis(yAxis);
		
		XYLineAndShapeRenderer renderer=(XYLineAndShapeRenderer)plot.getRenderer();
		renderer.setSeriesOutlinePaint(0, Color.black);
		renderer.setSeriesPaint(0, color.getSerie());
		renderer.setUseOutlinePaint(true);
		
		renderer.setBaseToolTipGenerator(new XYToolTipGenerator(){
				@Override
				public String generateToolTip(XYDataset dataset, int row, int column) {
					double X=rd.Redondear(dataset.getXValue(row, column),3);
					double Y=rd.Redondear(dataset.getYValue(row, column),3);
					// ID is the item index plus one.
					return "ID: "+(column+1)+" ("+X+","+Y+")";
				}
			});
		setNivelBajo();
		Anomalos();
		Regresion();
		
		chart.removeLegend();
		return chart;
	}
	
	/**
	 * Clears all range markers first so repeated calls never stack lines, then draws a black
	 * horizontal line at bases.getBajo() only when that option is on.
	 */
	public void setNivelBajo(){
		
		XYPlot plot=getChart().getXYPlot();
		plot.clearRangeMarkers();
		if(bases.isXdf_bajo()){
			ValueMarker mark=new ValueMarker(bases.getBajo(), Color.BLACK, new BasicStroke(2));
			mark.setLabel(null);
			mark.setLabelPaint(Color.BLACK);
			mark.setLabelFont(font.Texto_General());
			mark.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
			mark.setLabelTextAnchor(TextAnchor.BASELINE_LEFT);
			plot.addRangeMarker(mark, Layer.FOREGROUND);
		}
	}
	
	/**
	 * Marks points whose Y is negative or greater than the mean of all Y plus
	 * bases.getValue_media(). Example: Y = 1, 2, 3, 10 gives mean 4; with a margin of 5 the cutoff
	 * is 9, so only 10 gets a blue circle and an "Error" label.
	 */
	public void Anomalos(){
		
		XYPlot plot=getChart().getXYPlot();
		plot.clearAnnotations();
		
		if(bases.isMedia()){
			
			XYSeriesCollection dataset=(XYSeriesCollection) plot.getDataset();
			
			int rows=dataset.getItemCount(0);
			
			double[] Y=new double[rows];
			
			for(int i=0; i<rows; i++){
				Y[i]=dataset.getYValue(0, i);
			}
			
			double mean=StatUtils.mean(Y);
			double value;
			System.out.println("Media "+mean);
			
			// First pass only counts, so the coordinate arrays can be sized exactly for the second
			// pass.
			int count=0;
			for(int i=0; i<rows; i++){
				value=dataset.getYValue(0, i);
				if(value<0 || value>(mean+bases.getValue_media()))count++;
			}
			
			System.out.println("Tamaño valores anomalos "+count);
			CircleDrawer cd=new CircleDrawer(Color.BLUE,new BasicStroke(1.0f),null);
			
			double[] x=new double[count];
			double[] y=new double[count];
			double Y_Value,X_Value;
			
			int p=0;
			for(int i=0;i<dataset.getItemCount(0);i++){
				Y_Value=dataset.getYValue(0, i);
				X_Value=dataset.getXValue(0, i);
				if(Y_Value<0 || Y_Value>(mean+bases.getValue_media())){
					x[p]=X_Value;
					y[p]=Y_Value;
					p++;
				}
			}

			XYAnnotation[] ann=new XYDrawableAnnotation[count];
			XYTextAnnotation[] anp=new XYTextAnnotation[ann.length];
			
			for(int i=0; i<ann.length; i++){
				ann[i]=new XYDrawableAnnotation(x[i], y[i], 20, 20, cd);
				plot.addAnnotation(ann[i]);
				
				anp[i]=new XYTextAnnotation("Error   ",x[i],y[i]);
				
				anp[i].setFont(font.Texto_General());
				anp[i].setPaint(Color.blue);
				anp[i].setToolTipText("Posible medición erronea");
				anp[i].setTextAnchor(TextAnchor.HALF_ASCENT_RIGHT);
				plot.addAnnotation(anp[i]);
			}
		}
	}
	
	/**
	 * Rebuilds the log X axis with the plain label and removes any earlier fit in slot 1, so
	 * turning regression off leaves a clean chart. When it is on, it draws y = a + b·ln(x) through
	 * every X of series 0 and puts the equation, r and r² into the X-axis label.
	 */
	public void Regresion(){

		XYPlot plot=chart.getXYPlot();
		XYSeriesCollection dataset=(XYSeriesCollection) plot.getDataset();
		
		LogarithmicAxis xAxis=new LogarithmicAxis(null);
		xAxis.setAttributedLabel(as);
		xAxis.setLabelPaint(color.getX());
		xAxis.setAutoRangeIncludesZero(true);
		xAxis.setAutoRangeNextLogFlag(true);
		xAxis.setAllowNegativesFlag(false);
		
		text.setX(getString(as));
		
		plot.setDomainAxis(0, xAxis);
		
		removeDataset(1);

		if(bases.isRegresion()){
			
			int muestras=dataset.getItemCount(0);

			if(muestras>0){
				
				double[] p = getLogarithmic(dataset,0);
				double a=rd.Redondear(p[0],4);
				double b=rd.Redondear(p[1],4);

				XYSeriesCollection xydataset=new XYSeriesCollection();
				XYSeries regression=new XYSeries("Regresión lineal");

				for(int i=0;i<muestras;i++){
					double X=dataset.getXValue(0, i);
					regression.add(X,(b * Math.log(X))+a);
				}

				xydataset.addSeries(regression);
				plot.setDataset(1, xydataset);

				// Correlation between ln(x) and y
				PearsonsCorrelation cr=new PearsonsCorrelation();
				XYSeries serie=dataset.getSeries(0);
				double[] X=new double[muestras];
				double[] Y=new double[muestras];
				for(int i=0;i<Y.length;i++){
					double x=serie.getX(i).doubleValue();
					double y=serie.getY(i).doubleValue();
					X[i]=Math.log(x);
					Y[i]=y;
				}
				// r is computed on ln(x) against y, the same space the fit uses, so r² measures
				// how well the logarithmic curve fits.
				double r=rd.Redondear(cr.correlation(X, Y),4);
				double r2=rd.Redondear(Math.pow(r, 2),4);
				String simbolo=p[0]<0?"":"+";
				String cadena=getString(xAxis.getAttributedLabel())+"   Y= "+b+"ln(x)"+simbolo+a+" de r="+r+" r²="+r2;

				AttributedString as=new AttributedString(cadena);
				as.addAttribute(TextAttribute.SIZE, 24, 0, 1);
				as.addAttribute(TextAttribute.SIZE, 16, 3, 11);
				// The label takes the first 11 characters, and the three spaces move "Y" to index
				// 14, so everything from the equation on is drawn at size 15 while the axis part
				// keeps its earlier styling.
				as.addAttribute(TextAttribute.SIZE, 15,14,cadena.length());
				as.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD, 0, 1);
				as.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER, 6, 7);
				xAxis.setAttributedLabel(as);
				
				// Lines only, no shapes, so the fit shows as a black curve in its own slot.
				XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(true, false); 
		        renderer.setSeriesPaint(0, Color.BLACK); 
		        plot.setRenderer(1, renderer); 


			}
		}
	}

	/**
	 * Least-squares fit of y on ln(x); every X must be positive for the logarithms. Example:
	 * points (1, 2) and (e, 4) give N=2, ΣlnX=1, ΣY=6, ΣlnX·Y=4, ΣlnX²=1, so b = (8−6)/(2−1) = 2
	 * and a = 3 − 2·0.5 = 2. When all X are equal the denominator is zero.
	 */
	private double[] getLogarithmic(XYSeriesCollection dataset, int serie){

		int rows=((XYSeriesCollection)dataset).getSeries(0).getItemCount();

		XYSeries series=dataset.getSeries(serie);

		double[] X=new double[rows];
		double[] Y=new double[rows];
		
		for(int i=0; i<rows;i++){
			X[i]=series.getX(i).doubleValue();
			Y[i]=series.getY(i).doubleValue();
		}

		int N=X.length;

		double SumaLnX=0,SumaY=0,SumaLnX_Y=0,SumaLnX_2=0;

		for(int i=0; i<X.length; i++){
			SumaY += Y[i];
			SumaLnX += Math.log(X[i]);
			SumaLnX_Y += (Math.log(X[i])) * (Y[i]);
			SumaLnX_2 += (Math.pow(Math.log(X[i]), 2));
		}

		double b = ((N*SumaLnX_Y) - (SumaLnX * SumaY)) / ((N*SumaLnX_2) - (Math.pow(SumaLnX,2)));
		double a = (SumaY/N) - (b * (SumaLnX/N));

		return new double[] { a, b };

	}
	
	/**
	 * Formats a number in scientific notation with up to two decimals in the mantissa, for example
	 * 1500 becomes "1.5E3" and then "1.50E3".
	 */
	public String Conversion(double valor){

		DecimalFormatSymbols s=new DecimalFormatSymbols();
		s.setExponentSeparator("E");
		DecimalFormat format=new DecimalFormat("0.##E0",s);

		return addZeros(format.format(valor));
	}
	
	private String addZeros(String cadena){

		String temp=cadena.substring(0, cadena.lastIndexOf('E'));
		String temp1=cadena.substring(cadena.lastIndexOf('E'), cadena.length());

		// The threshold is four characters for positive mantissas and five otherwise, counting the
		// sign; at most one zero is added, so "-1.5" becomes "-1.50".
		if(Double.parseDouble(temp)>0){
			if(temp.length()<4)
				temp+="0";
		}else{
			if(temp.length()<5)
				temp+="0";
		}
		System.out.println(temp+temp1);

		return temp+temp1;
	}
	
	/**
	 * Clears the dataset, both axes and the renderer at index i, leaving the main chart in slot 0
	 * alone.
	 */
	private void removeDataset(int i){
		
		XYPlot plot=chart.getXYPlot();
		plot.setDataset(i, null);
		plot.setDomainAxis(i, null);
		plot.setRangeAxis(i, null);
		plot.setRenderer(i, null);
		
	}
	
	/**
	 * Joins the characters of an attributed string and drops its styling, for the plain labels
	 * passed to Graph_Text.
	 */
	private String getString(AttributedString s){
		
		StringBuilder sb=new StringBuilder(); 
		AttributedCharacterIterator iterator=s.getIterator();
	
		for(char c=iterator.first(); c!=CharacterIterator.DONE; c=iterator.next())
			sb.append(c);
		
		return sb.toString();
	}
	
	/**
	 * Builds a new chart, which queries again, and places its panel in the center of the base
	 * container.
	 */
	private void Colocar(){
		
		p=new ChartPanel(Grafica());
		bases.getBase().setDoubleBuffered(true); 
		bases.getBase().add(p,BorderLayout.CENTER);
		
		p.addChartMouseListener(new ChartMouseListener(){

			@Override
			public void chartMouseClicked(ChartMouseEvent e) {
				ChartEntity entity=e.getEntity();
				if(entity!=null){
					if(entity instanceof XYItemEntity){
						XYItemEntity ent=(XYItemEntity)entity;
						// sindex is always 0 here, because the clicked entity comes from the
						// single-series dataset.
						int sindex =ent.getSeriesIndex();
						int iindex=ent.getItem();
						System.out.println(sindex+" "+iindex);
						
						JTable tb=bases.getTb();
						// The shown table row holding the clicked X and Y gets false in column 3;
						// hidden points shift the item indexes, so the item index is not the row.
						for(int fila=0; fila<tb.getRowCount(); fila++){
							if((Boolean)tb.getValueAt(fila, 3) && ent.getDataset().getX(sindex, iindex).equals(tb.getValueAt(fila, 1))
									&& ent.getDataset().getY(sindex, iindex).equals(tb.getValueAt(fila, 2))){
								tb.setValueAt(false, fila, 3);
								new Select_Row_Scroll_Tb().Select(tb, fila);
								break;
							}
						}
						// After the table change, the markers, outlier marks and fit are redrawn
						// from what the dataset holds.
						chart.fireChartChanged();
						setNivelBajo();
						Anomalos();
						Regresion();
					}
				}
			}

			@Override
			public void chartMouseMoved(ChartMouseEvent event) {}
			
		});
		
	}
	
	/**
	 * Skipped on the first call, when no panel exists yet; updateUI refreshes the container after
	 * the old panel is removed.
	 */
	private void Limpiar(){
		if(p!=null && bases.getBase()!=null){
			bases.getBase().remove(p);
			bases.getBase().updateUI(); 
		}
	}
	
	/**
	 * Removes the old panel before building the new one, so the container never holds two charts.
	 */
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
