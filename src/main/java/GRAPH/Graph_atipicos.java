/*
 * Loads 25 numeric columns per site from the H2 database for the place chosen in bases. It turns
 * the column picked by bases.getPrm() into z-scores and plots them as points, with constant lines
 * at each whole z from -4 to 4 and a second axis showing the raw column's range. Repintar is the
 * entry point: it drops the old panel, then Colocar calls Grafica, which calls Dataset, which
 * calls Consultar to refill the IRM array. getMedia, getDesvs, getMax and getMin all read that
 * array, so they need a query to have run. Points above z = 3 get blue crosses and, when
 * bases.isMedia() holds, circles and labels from Anomalos, and clicking a point sets column 3 of
 * the matching table row in bases to false.
 */
package GRAPH;

import CALC.Redondeo;

import DB.Conexion_h2;

import FUNCTIONS.Fuentes;
import FUNCTIONS.Select_Row_Scroll_Tb;

import java.awt.BasicStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Shape;
import java.awt.font.TextAttribute;
import java.awt.geom.Rectangle2D;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.AttributedString;
import java.util.ArrayList;
import java.util.List;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import javax.swing.JTable;

import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;
import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYAnnotation;
import org.jfree.chart.annotations.XYDrawableAnnotation;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTick;
import org.jfree.chart.axis.TickType;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.TextTitle;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;
import org.jfree.util.ShapeUtilities;

public class Graph_atipicos implements Aberrantes{
	private JFreeChart chart;
	private ChartPanel p;
	/**
	 * Consultar calls Conectar once per query and Close in its finally block, so each redraw opens
	 * and closes a connection.
	 */
	private Conexion_h2 conn = new Conexion_h2();
	private Fuentes font = new Fuentes();
	private Redondeo r = new Redondeo();
	private Grap_Bases bases;
	private Graph_Color color;
	private Graph_Text text;
	/**
	 * One row per site in PropiedadesM.Cve order and 25 columns in SELECT-list order, so column 0
	 * is Kf1 and column 24 is S_300; every Consultar call replaces it.
	 */
	private double IRM[][];
	/**
	 * Circle and text annotations from the last Anomalos call, one of each per point above z = 3.
	 */
	private XYAnnotation ann[];
	private XYTextAnnotation anp[];
	
	public Graph_atipicos(Grap_Bases bases, Graph_Color color, Graph_Text text){
		this.bases = bases;
		this.color = color;
		this.text = text;
	}
	
	private void Consultar(){
		CachedRowSet crs = null;
		PreparedStatement stmt = null;
		ResultSet rs = null;
		int i,j,rows;
		String deleg = bases.getDelegacion();
		String dec = null;
		if(deleg!=null){
			if(deleg.equals((bases.getIdm().isIdm())?"Todos":"All")){
				dec = "!=";
			}else{
				dec = "=";
			}
		}else{
			dec = "=";
		}
			try{
				//SQL para sacar valores de los indicadores por predio
				stmt = conn.Conectar().prepareStatement(
						new StringBuilder().append("Select Kf1, Kf2, Kf3, Klf, Khf, Xf1, Xf2, Xf3, Xlf, Xhf, " +
														"Xdf12, Xdf13, Xdf23, Xdflfhf, X_arm, K_arm, MRN, ARM, IRM1000, " +
														"IRM_100, IRM_200, IRM_300, S_100, S_200, S_300 from PropiedadesM, Sitios, Pais, Estado, " +
														"Ciudad, Delegacion where PropiedadesM.id_st=Sitios.id_st and Sitios.id_pais=Pais.id_pais " +
														"and Sitios.id_edo=Estado.id_edo and Sitios.id_cd=Ciudad.id_cd and Sitios.id_d=Delegacion.id_d " +
														"and pais.nombre=? and estado.nombre=? and ciudad.nombre=? and delegacion.nombre").append(dec).append("? ").
														append("order by PropiedadesM.Cve").toString());
				// Values are bound in placeholder order (country, state, city, delegation); only
				// the operator is built into the SQL text, and the fourth value is bound even when
				// it is the all word.
				stmt.setString(1, bases.getPais());
				stmt.setString(2, bases.getEstado());
				stmt.setString(3, bases.getCiudad());
				stmt.setString(4, bases.getDelegacion());
				rs = stmt.executeQuery();//Se recogen los resultados y se accese por los indices de cada dato, para guardar.
				crs = RowSetProvider.newFactory().createCachedRowSet();//Guarda los datos en memoria
				crs.populate(rs);
				// A first pass counts rows and beforeFirst rewinds the cursor for the fill pass;
				// with no rows IRM becomes an empty array and the fill loop never runs.
				for(rows = 0; crs.next(); rows++);//Se cuentan las filas que tiene
				IRM= new double[rows][25];
				crs.beforeFirst();
				for(i = 0; crs.next(); i++) {
					for(j=0; j<IRM[0].length; j++){
						// JDBC columns start at 1, so array column j holds SELECT column j+1; an
						// SQL NULL reads as 0.0 through getDouble.
						IRM[i][j]=crs.getDouble(j+1);
					}
				}
			}catch (SQLException e) {
				// An SQL error is only printed and the method returns normally, leaving IRM as it
				// was when the error happened.
				e.printStackTrace();
			}finally{
				// The result set, statement and connection are closed on both paths; the cached
				// row set has already copied the rows.
				Conexion_h2.cerrar(rs, stmt);
				conn.Close();
			}
	}

	/**
	 * Series 0 holds z = (value - mean) / standard deviation at x = 1..n; for example, values 2,
	 * 4, 6 have mean 4 and sample deviation 2, giving points (1,-1), (2,0), (3,1). Series 1 to 9
	 * follow.
	 */
	private XYSeriesCollection Dataset (){//Se inserta el nombre de la serie y sus datos
		Consultar();
		XYSeriesCollection dataset = new XYSeriesCollection();
		int i;
		XYSeries serie = new XYSeries(bases.getTipo());//Nombre de la serie
			for(i=0;i<IRM.length;i++){
				double valor = IRM[i][bases.getPrm()];
				serie.add((i+1),((valor-getMedia())/getDesvs()));
				
			}
			dataset.addSeries(serie);
			/**Valores de Z en la escala 0,1,2,3,4,-1,-2,-3,-4**/
			String lb[]={"0","1","2","3","4","-1","-2","-3","-4"};
			// Nine constant series, one per whole z from -4 to 4, become dataset series 1 to 9 in
			// the order of lb; each runs from x = 1 to n+10, so the lines extend past the last
			// point.
			XYSeries[] series = new XYSeries[lb.length];
			for (i = 0; i < series.length; i++) {
				series[i]= new XYSeries(lb[i]);
			}
			int vl[] = {0,1,2,3,4,-1,-2,-3,-4};
			for (i = 0; i < series.length; i++) {
				for(int j=0;j<IRM.length+10;j++){
				series[i].add(j+1, vl[i]);
				}
			}
			for (i = 0; i < series.length; i++) {
				dataset.addSeries(series[i]);
			}
			return dataset;
		}	
	private double getMedia(){
		DescriptiveStatistics des = new DescriptiveStatistics(BDtoDM(IRM, bases.getPrm()));
		return des.getMean();
	}
	
	private double getDesvs(){
		DescriptiveStatistics des = new DescriptiveStatistics(BDtoDM(IRM, bases.getPrm()));
		return des.getStandardDeviation();
	}
	
	private double getMax(double[][] array){
		return StatUtils.max(BDtoDM(array, bases.getPrm()));
	}
	
	private double getMin(double[][] array){//minimo absoluto
		return StatUtils.min(BDtoDM(array, bases.getPrm()));
	}
	
	
	private JFreeChart Grafica(){
		chart = ChartFactory.createXYLineChart(text.getTitulo(),//Titulo
				null, null, Dataset(), PlotOrientation.VERTICAL, true, true, false);	
				
		chart.setBackgroundPaint(null);//Sin color de fondo del cuadro

		// The mean of an empty column is NaN, so with no rows the subtitle shows 0; otherwise
		// Redondear rounds both values to 4 decimals.
		double media=(Double.isNaN(getMedia()))?0:r.Redondear(getMedia(),4);
		double desv=(Double.isNaN(getDesvs()))?0:r.Redondear(getDesvs(),4);
		
		chart.addSubtitle(new TextTitle((text.getAnotacion1()+(media)+text.getAnotacion2()+(desv))));//Anotacion media y desviacion estandar
				
		XYPlot plot = chart.getXYPlot();//Variable que almacena el Dominio(Plot) de la grafica
												
		plot.setBackgroundPaint(color.getFondo());//Color del cuadro en dominio

		plot.setDomainGridlinePaint(color.getRegilla());//Color lineas en dominio x
		plot.setRangeGridlinePaint(color.getRegilla());//Color lineas en dominio y
				
		AttributedString as= new AttributedString(text.getX());
		as.addAttribute(TextAttribute.SIZE, 20, 0, text.getX().length());
		as.addAttribute(TextAttribute.WEIGHT,TextAttribute.WEIGHT_BOLD,0,text.getX().length());
		
		NumberAxis xAxis = (NumberAxis) plot.getDomainAxis();//Eje X
		xAxis.setAttributedLabel(as);//Nombre eje X
		xAxis.setTickLabelFont(font.Texto_General());//Fuente del eje X
		xAxis.setLabelPaint(color.getX());//Color nombre ejeX
		plot.setDomainAxis(xAxis);
		
		/**PARTE DE LA GRAFICA EJE Y**/
		NumberAxis yAxis = new NumberAxis(plot.getRangeAxis().getLabel()){
			private static final long serialVersionUID = -5580299418655071906L;

			@Override
			public List<Object> refreshTicks(Graphics2D g2, AxisState state, Rectangle2D dataArea, RectangleEdge edge) {
				List<?> allTicks = super.refreshTicks(g2, state, dataArea, edge);//Lista de ticks
				List<Object> myTicks = new ArrayList<Object>();
			    for (Object tick: allTicks) {
			    	NumberTick numberTick = (NumberTick)tick;
			    	if(numberTick.getValue() == 0) {
			    		myTicks.add(new NumberTick(TickType.MINOR, numberTick.getValue(),
			    				String.valueOf((Double.isNaN(getMedia()))?0:r.Redondear(getMedia(),4)), numberTick.getTextAnchor(), 
			    				numberTick.getRotationAnchor(), numberTick.getAngle()));
		                
		        		}else{
		        			myTicks.add(tick);
			    		}
			    	}return myTicks;
				}
			};
			
			yAxis.setTickLabelFont(font.Texto_General());//Fuente eje Y
			yAxis.setLabelPaint(color.getY());//Color nombre eje Y
			// z is fixed to -5..5 with whole-number ticks, so points beyond ±5 fall outside the
			// drawn area.
			yAxis.setRange(-5.0,5.0);
			yAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
			plot.setRangeAxis(0,yAxis);
			
			
		AttributedString as1= new AttributedString(text.getY());
												// Only the first character of the label is enlarged
												// and made bold.
												as1.addAttribute(TextAttribute.SIZE, 24, 0, 1);
												as1.addAttribute(TextAttribute.WEIGHT,TextAttribute.WEIGHT_BOLD,0,1);
												
		// No dataset is mapped to this axis, so it only shows the raw column's scale next to the z
		// axis.
		NumberAxis yAxis1 = new NumberAxis();//Segundo eje Y
		yAxis1.setAttributedLabel(as1);//Nombre eje Y
		yAxis1.setTickLabelFont(font.Texto_General());//fuente del eje Y
		yAxis1.setLabelPaint(color.getY());//color del nombre del ejeY
		// setRange needs a positive length, so the default range stays when all values are equal;
		// with no rows max and min are NaN and the test fails.
		if(getMax(IRM)>getMin(IRM)){
			yAxis1.setRange(getMin(IRM),getMax(IRM));
		}
		plot.setRangeAxis(1,yAxis1);
		// The initializer runs when the renderer is built, after chart and its dataset exist, and
		// caches both; the two overrides test each item's y against 3 in every series.
		XYLineAndShapeRenderer renderer = new XYLineAndShapeRenderer(){
			private static final long serialVersionUID = -8174190839612103983L;
			XYPlot plot;XYSeriesCollection dataset;
			{ plot = chart.getXYPlot();
			dataset = (XYSeriesCollection) plot.getDataset();
			} 
			public Shape getItemShape(int row, int column) { 
				double Y = dataset.getYValue(row, column); 
				if (Y > 3) { 
					return ShapeUtilities.createDiagonalCross(5f, 1f); 
					}
					return super.getItemShape(row, column);
					}
			public Paint getItemPaint(int row, int column) { 
				double Y = dataset.getYValue(row, column); 
				// The reference series at z = 4 also passes this test, so its line is painted
				// blue; its shapes stay hidden.
				if (Y > 3) { 
					return Color.BLUE; 
					}
					return super.getItemPaint(row, column); 
					} };
		
		renderer.setSeriesOutlinePaint(0, Color.black);//Color borde ColorPoints
		renderer.setSeriesPaint(0,color.getSerie());//Color Puntos,1
		renderer.setUseOutlinePaint(true);//Activar borde
		renderer.setBaseShapesVisible(true);//Visibilidad puntos
		renderer.setBaseShapesFilled(true);//Color puntos o solo lineas.
		renderer.setBaseToolTipGenerator(new XYToolTipGenerator(){
			@Override
			public String generateToolTip(XYDataset dataset,int row,int column){
				
				// For series 0 the item index plus one equals the x value, since points were added
				// at x = i+1; both coordinates are rounded to 3 decimals.
				double X = r.Redondear(dataset.getXValue(row, column),3);
				double Y = r.Redondear(dataset.getYValue(row, column),3);
				return "ID: "+(column+1)+" ("+X+","+Y+")";
				
			}
		});/**TOOLTIP**/
		renderer.setSeriesLinesVisible(0, false);//Sin lineas entre puntos
		// Series 1 to 9 are the reference lines: they keep their lines but lose their shapes and
		// legend entries, so only series 0 shows in the legend.
		for(int i=1;i<10;i++){
			renderer.setSeriesShapesVisible(i, false);
			renderer.setSeriesVisibleInLegend(i,new Boolean(false));
		}
		plot.setRenderer(0,renderer);//Color puntos,2
		
		/**Anomalos*/
		Anomalos();
		plot.setRangeAxisLocation(0, AxisLocation.TOP_OR_RIGHT);
		plot.setDatasetRenderingOrder(DatasetRenderingOrder.REVERSE);
		return chart;
	}
	
	/**
	 * Needs the chart built by Grafica, since it starts from getChart(). It always clears every
	 * annotation, then adds a circle and a label per series 0 point above 3 only when
	 * bases.isMedia() holds, so with isMedia false a call just removes the marks. A counting pass
	 * sizes the arrays and a second pass fills them; for example, z values 0.5, 3.2, -1, 3.8 give
	 * count 2 and x = {2, 4}.
	 */
	public void Anomalos() {
		XYPlot plot = this.getChart().getXYPlot();
		plot.clearAnnotations();
		if(bases.isMedia()){
		XYSeriesCollection dataset = (XYSeriesCollection) plot.getDataset();
		int rows = dataset.getItemCount(0);
		double[] Y = new double[rows];
		for(int i=0;i<rows;i++){
			Y[i]= dataset.getYValue(0,i);
		}
		int count = 0;
		double value;
		for (int i = 0; i < rows; i++) {
			value = dataset.getYValue(0,i);

			if(value>3){
				count++;
			}
		}
		CircleDrawer cd = new CircleDrawer(Color.BLUE, new BasicStroke(1.0f), null);
		double x[] = new double[count];
		double y[] = new double[count];
		double Y_Value;
		double X_Value;
		int p = 0;	
		for(int i=0;i<dataset.getItemCount(0);i++){
			Y_Value = dataset.getYValue(0,i);
			X_Value = dataset.getXValue(0,i);
			if(Y_Value>3){
				x[p]=X_Value;
				y[p]=Y_Value;
				p++;
				}
			}
		ann = new XYDrawableAnnotation[count];
		anp = new XYTextAnnotation[count];
		for (int i = 0; i < anp.length; i++) {
			// A 20 by 20 circle is centred on each point; the label's right edge is anchored at
			// the point, and the trailing spaces keep the text clear of the circle.
			ann[i] = new XYDrawableAnnotation(x[i],y[i],20.0,20.0,cd);
			plot.addAnnotation(ann[i]);
			anp[i] = new XYTextAnnotation(text.getSerie1()+"   ",x[i],y[i]);
			anp[i].setFont(font.Texto_General());
			anp[i].setPaint(Color.blue);
			anp[i].setToolTipText(text.getSerie2());
			anp[i].setTextAnchor(TextAnchor.HALF_ASCENT_RIGHT);
			plot.addAnnotation(anp[i]);
			}
		}
	}
	
	/**
	 * Copies column p of every row into a flat array for the statistics calls; an empty array
	 * gives an empty result.
	 */
	private double[] BDtoDM(double[][] array,int p){
		double[] temp = new double[array.length];
		for(int i=0; i<temp.length; i++){
			temp[i]=array[i][p];
		}
		return temp;
	}
	
	/**
	 * Builds a new chart and panel on each call and adds the panel to the centre of
	 * bases.getBase(); Repintar runs Limpiar first, so the previous panel is removed before this.
	 */
	private void Colocar() {
		p = new ChartPanel(Grafica());//Panel para almacenar la grafica
		bases.getBase().setDoubleBuffered(true);//mejor de trazo de graficas
		bases.getBase().add(p, BorderLayout.CENTER);//Se coloca el panel en el JPanel de ventana base
		p.addChartMouseListener(new ChartMouseListener(){
			public void chartMouseMoved(ChartMouseEvent e) {
			}
			public void chartMouseClicked(ChartMouseEvent e) {
				ChartEntity en = e.getEntity();
				if (en != null && en instanceof XYItemEntity) {
					XYItemEntity ent = (XYItemEntity) en;
					// The shown table row holding the clicked X and Y gets false in column 3;
					// hidden points shift the item indexes, so the item index is not the row.
					int iindex = ent.getItem();
					int sindex = ent.getSeriesIndex();
					System.out.println(sindex+" "+iindex);
					JTable tb = bases.getTb();
					for(int fila=0;fila<tb.getRowCount();fila++){
						// equals compares Number objects, so cells 1 and 2 must hold Double values
						// equal to the plotted ones (an Integer 3 never equals a Double 3.0); only
						// rows still true in column 3 qualify, and only the first match changes.
						if((Boolean)tb.getValueAt(fila,3) && ent.getDataset().getX(sindex, iindex).equals(tb.getValueAt(fila,1))
								&& ent.getDataset().getY(sindex, iindex).equals(tb.getValueAt(fila,2))){
							tb.setValueAt(false, fila, 3);
							Select_Row_Scroll_Tb select = new Select_Row_Scroll_Tb();
							select.Select(tb, fila);
							break;
						}
					}
					// Redraws the chart; the click changes only the table, not the dataset.
					chart.fireChartChanged();
					}
				}
			});
		}
	
	/**
	 * Removes the panel added by the previous Colocar, if there is one; updateUI refreshes the
	 * container.
	 */
	private void Limpiar(){
		if(p!=null && bases.getBase()!=null){
			bases.getBase().remove(p);
			bases.getBase().updateUI();//Actualiza el panel en el Frame
		}
	}
	
	/**
	 * Each call runs the database query again through Grafica and Dataset, so changes in bases
	 * show on the next call.
	 */
	public void Repintar(){
		Limpiar();
		Colocar();
	}
	
	/**
	 * Null until the first Repintar builds the chart; Anomalos reads the plot through this method.
	 */
	public JFreeChart getChart(){
		return chart;
	}
	
	/**
	 * Null until the first Repintar.
	 */
	public ChartPanel getCharPanel(){
		return p;
	}
}
