/*
 * Builds and shows a JFreeChart scatter plot from the database reached through Conexion_h2: one
 * series per distinct UsoDs value of Sitios, each point pairing an S column chosen by getPrm()
 * with IRM1000 for the location set in Grap_Bases. Repintar drives the flow: Limpiar drops the old
 * panel, then Colocar calls Grafica, which calls Dataset (UsodS, then Consultar per series),
 * styles the axes and ends with Annotations and Leyenda. Shared state is the chart field, which
 * those two public methods need set first, the legend annotation ta and the clicked series index.
 * A click on a point unticks the matching table row and rebuilds the bands and legend.
 */
package GRAPH;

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
import java.text.CharacterIterator;

import javax.sql.rowset.CachedRowSet;
import javax.sql.rowset.RowSetProvider;
import javax.swing.JTable;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.ChartMouseListener;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.annotations.XYTitleAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.entity.ChartEntity;
import org.jfree.chart.entity.XYItemEntity;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.general.DatasetUtilities;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.Layer;
import org.jfree.ui.LengthAdjustmentType;
import org.jfree.ui.RectangleAnchor;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;

public class Graph_Cocientes_S implements S_Cocientes {
	private JFreeChart chart;
	private ChartPanel p;
	/**
	 * One connection helper serves both queries; each query opens through Conectar and closes in
	 * its finally block.
	 */
	private Conexion_h2 conn=new Conexion_h2();
	private Fuentes font=new Fuentes();
	private Grap_Bases bases;
	private Graph_Color color;
	private Graph_Text text;
	/**
	 * Kept so Leyenda can remove the previous legend annotation before adding a new one.
	 */
	private XYTitleAnnotation ta;
	/**
	 * Filled by UsodS; its order fixes the series indexes used by Dataset and by the click
	 * handler.
	 */
	private String[] UsoDs;
	/**
	 * Series index of the last clicked point, 0 until a click happens.
	 */
	private int indexs;

	public Graph_Cocientes_S(Grap_Bases bases, Graph_Color color, Graph_Text text){
		this.bases=bases;
		this.color=color;
		this.text=text;
	}
	
	/**
	 * Fills UsoDs with each distinct UsoDs of Sitios, a null value becoming "No especificado". The
	 * cached rowset is walked once to count rows for the array size, then rewound with beforeFirst
	 * and walked again to copy values; without the rewind the second loop would read nothing.
	 */
	private void UsodS(){
		CachedRowSet crs=null;
        PreparedStatement stmt=null;
        ResultSet rs=null;
        try {
        	stmt=conn.Conectar().prepareStatement("Select distinct(UsoDs) from Sitios");
            rs=stmt.executeQuery();
            crs=(CachedRowSet) RowSetProvider.newFactory().createCachedRowSet();
            crs.populate(rs);
            int rows=0;
            while(crs.next()){
            	rows++;
            }
            UsoDs=new String[rows];
            crs.beforeFirst();
            int i=0;
            while(crs.next()){
            	if(crs.getString(1)!=null){
            		UsoDs[i]=crs.getString(1);
                }else{
                	UsoDs[i]="No especificado";
                }
            	i++;
            }
        } catch (SQLException e) {
        	e.printStackTrace();
        } finally {
        	Conexion_h2.cerrar(rs, stmt);
        	conn.Close();
        }
	}
	
	/**
	 * Returns one row per matching PropiedadesM record, ordered by Cve, as {S_100, S_200, S_300,
	 * IRM1000}, for example {0.82, 0.91, 0.97, 14.5}; an empty array when nothing matches and null
	 * if the query throws.
	 */
	private double[][] Consultar(String UsoDs){
		CachedRowSet crs=null;
        PreparedStatement stmt=null;
        ResultSet rs=null;
        double[][] IRM=null;
        String deleg=bases.getDelegacion();
        String dec=null;
        if(deleg!=null){
    		if(deleg.equals(bases.getIdm().isIdm()?"Todos":"All")){
            	dec="!=";
            }else{
            	dec="=";
            }
    	}else{
    		dec="=";
    	}
        try {
        	// Only the operator is concatenated into the SQL; the five names stay bound
        	// parameters, in the order pais, estado, ciudad, UsoDs, delegacion.
        	stmt=conn.Conectar().prepareStatement(new StringBuilder("Select S_100, S_200, S_300, IRM1000 from PropiedadesM, Sitios, Pais, Estado, Ciudad, Delegacion where PropiedadesM.id_st=Sitios.id_st and Sitios.id_pais=Pais.id_pais and Sitios.id_edo=Estado.id_edo and Sitios.id_cd=Ciudad.id_cd and Sitios.id_d=Delegacion.id_d and pais.nombre=? and estado.nombre=? and ciudad.nombre=? and Sitios.UsoDs=? and delegacion.nombre").append(dec).append("? ").append("order by PropiedadesM.Cve").toString());
        	stmt.setString(1, bases.getPais());
        	stmt.setString(2, bases.getEstado());
        	stmt.setString(3, bases.getCiudad());
        	stmt.setString(4, UsoDs);
        	stmt.setString(5, bases.getDelegacion());
        	rs=stmt.executeQuery();
            crs=(CachedRowSet) RowSetProvider.newFactory().createCachedRowSet();
            crs.populate(rs);
            // Same count, rewind and copy pattern as UsodS; IRM[0] exists whenever the copy loop
            // runs, since a row was counted.
            int rows=0;
            while(crs.next()){
            	rows++;
            }
            IRM=new double[rows][4];
            crs.beforeFirst();
            int i=0;
            while(crs.next()){
            	for(int j=0; j<IRM[0].length; j++){
            		IRM[i][j]=crs.getDouble(j+1);
                }
            	i++;
            }
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			Conexion_h2.cerrar(rs, stmt);
			conn.Close();
		}
        return IRM;
	}
	
	/**
	 * Runs one query for the series names, then one Consultar call per name, so each redraw costs
	 * one query plus one per UsoDs value.
	 */
	private XYSeriesCollection Dataset(){
		UsodS();
		XYSeriesCollection dataset = new XYSeriesCollection();
		XYSeries[] series=new XYSeries[UsoDs.length];
		for(int i=0; i<series.length; i++){
			series[i]=new XYSeries(UsoDs[i]);
		}
		for(int i=0; i<series.length; i++){
			double[][] IRM=Consultar(UsoDs[i]);
			for(int j=0; j<IRM.length; j++){
				// Column Prm gives x (0 is S_100, 1 S_200, 2 S_300) and values above 1 are
				// floored, so 1.37 becomes 1.0 while 0.85 stays; column 3, IRM1000, gives y.
				double IRM_TMP=IRM[j][bases.getPrm()];
				IRM_TMP=IRM_TMP>1?Math.floor(IRM_TMP):IRM_TMP;
				// An XYSeries built from a key alone keeps its items sorted by x, so item indexes
				// follow x order rather than the Cve order of the query.
				series[i].add(IRM_TMP, IRM[j][3]);
			}
		}
		for(int i=0; i<series.length; i++){
		       dataset.addSeries(series[i]);
		}
      return dataset;
	}
	
	/**
	 * Creates the chart, stores it in the chart field and styles it; the field must be set before
	 * Annotations and Leyenda run at the end, since both read it.
	 */
	private JFreeChart Grafica(){
		// The null axis labels are replaced by the attributed labels below; legend and tooltips
		// are on, URLs off.
		chart=ChartFactory.createScatterPlot(text.getTitulo(), null, null,Dataset(),PlotOrientation.VERTICAL, true, true, false);
		chart.setBackgroundPaint(null);
		XYPlot plot=chart.getXYPlot();
		String[] tit={text.getSerie1(),text.getSerie2(),text.getSerie3()};
		// The factory title is replaced by the title for Prm, for example getSerie2() when Prm is
		// 1.
		chart.setTitle(tit[bases.getPrm()]);
		plot.setBackgroundPaint(color.getFondo());
		plot.setDomainGridlinePaint(color.getRegilla());
		plot.setRangeGridlinePaint(color.getRegilla());
		String[] S={"100","200","300"};
		// For Prm 0 the label is "S-100": "S" large and bold, "-100" subscript, with "100" at size
		// 16.
		AttributedString as=new AttributedString(new String(new StringBuilder("S-").append(S[bases.getPrm()]).toString()));
		as.addAttribute(TextAttribute.SIZE, 24, 0, 1);
		as.addAttribute(TextAttribute.SIZE, 16, 2, 5);
		as.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD, 0, 1);
		as.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB ,1,5);
		NumberAxis xAxis=(NumberAxis) plot.getDomainAxis();
		xAxis.setAttributedLabel(as);
		xAxis.setLabelPaint(color.getX());
		// text receives the plain characters without formatting, such as "S-100".
		text.setX(getString(as));
		// The x axis is fixed to 0..1, the span the two bands in Annotations cover; floored values
		// of 1 sit on the right edge.
		xAxis.setRange(0,1);
		plot.setDomainAxis(xAxis);
		// The y label "MRI0.7 (mAm² Kg-1)" shows "MRI" large and bold, "0.7" as subscript and "-1"
		// as superscript, with most of the rest at size 16.
		AttributedString as1=new AttributedString(new String(new StringBuilder("MRI0.7 (mAm\u00b2 Kg-1)").toString()));
		as1.addAttribute(TextAttribute.SIZE, 24, 0, 3);
		as1.addAttribute(TextAttribute.SIZE, 16, 3, 14);
		as1.addAttribute(TextAttribute.SIZE, 16, 17, 18);
		as1.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD, 0, 3);
		as1.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUB ,3,6);
		as1.addAttribute(TextAttribute.SUPERSCRIPT, TextAttribute.SUPERSCRIPT_SUPER ,15,17);
		NumberAxis yAxis=(NumberAxis) plot.getRangeAxis();
		yAxis.setAttributedLabel(as1);
		yAxis.setLabelPaint(color.getY());
		text.setY(getString(as1));
		plot.setRangeAxis(yAxis);
		XYSeriesCollection dataset=(XYSeriesCollection) plot.getDataset();
		int series = dataset.getSeriesCount();
		// One renderer draws shapes only, with black outlines; the loop assigns the same instance
		// under each index from 0 to the series count minus 1.
		XYLineAndShapeRenderer renderer=new XYLineAndShapeRenderer();
		for(int i=0;i<series;i++){
			renderer.setBaseOutlinePaint(Color.BLACK);
			renderer.setUseOutlinePaint(true);
			renderer.setBaseLinesVisible(false);
			plot.setRenderer(i,renderer);
		}
		Annotations();
		Leyenda();
		return chart;
	}
	
	/**
	 * Redraws the background bands and their labels, clearing every annotation and domain marker
	 * first so repeated calls do not stack copies. Clearing also drops the in-plot legend, which
	 * is why callers run Leyenda afterwards.
	 */
	public void Annotations(){
        XYPlot plot=chart.getXYPlot();
		XYSeriesCollection dataset=(XYSeriesCollection) plot.getDataset();
		plot.clearAnnotations();
		plot.clearDomainMarkers();
        // With no series nothing is drawn and findMaximumRangeValue is not reached.
        if(dataset.getSeriesCount()>0){
        	//MF
        	Marker mf=new IntervalMarker(0.7, 1);
        	mf.setLabelOffsetType(LengthAdjustmentType.EXPAND);
        	mf.setPaint(new Color(211, 209, 209));
        	plot.addDomainMarker(mf,Layer.BACKGROUND);
        	// A 2-pixel black line marks the 0.7 boundary between the two bands.
        	ValueMarker mark=new ValueMarker(0.7f, Color.BLACK,new BasicStroke(2.0f));
        	mark.setLabel(null);
        	mark.setLabelPaint(Color.BLACK);
        	mark.setLabelFont(font.Texto_General());
        	mark.setLabelAnchor(RectangleAnchor.BOTTOM_LEFT);
        	mark.setLabelTextAnchor(TextAnchor.BASELINE_LEFT);
        	plot.addDomainMarker(mark,Layer.BACKGROUND);
        	// Labels are centred at half the largest y value; with a maximum of 20 they sit at y
        	// 10.
        	Number maximum=DatasetUtilities.findMaximumRangeValue(dataset);
        	XYTextAnnotation Label_mf=new XYTextAnnotation(text.getAnotacion1(),0.73,maximum.doubleValue()/2);
        	Label_mf.setFont(font.Texto_Annotations());
        	Label_mf.setRotationAnchor(TextAnchor.BASELINE_CENTER);
        	Label_mf.setRotationAnchor(TextAnchor.BASELINE_CENTER);
        	Label_mf.setTextAnchor(TextAnchor.BASELINE_CENTER);
        	// -1.57 radians turns the text about a quarter turn so it reads vertically.
        	Label_mf.setRotationAngle(-1.57);
        	Label_mf.setPaint(Color.black);
        	// Both bands are always drawn; mf and maf only decide whether each label is added.
        	if(bases.isMf()){
        		plot.addAnnotation(Label_mf);
        	}
        	//MAF
        	Marker maf=new IntervalMarker(0, 0.7);
        	maf.setLabelOffsetType(LengthAdjustmentType.EXPAND);
        	maf.setPaint(new Color(252, 248, 247));
        	plot.addDomainMarker(maf,Layer.BACKGROUND);
        	// This label sits at x 0.5, inside the band from 0 to 0.7.
        	XYTextAnnotation Label_maf= new XYTextAnnotation(text.getAnotacion2(),0.5,maximum.doubleValue()/2);
        	Label_maf.setFont(font.Texto_Annotations());
        	Label_maf.setRotationAnchor(TextAnchor.BASELINE_CENTER);
        	Label_maf.setRotationAnchor(TextAnchor.BASELINE_CENTER);
        	Label_maf.setTextAnchor(TextAnchor.BASELINE_CENTER);
        	Label_maf.setRotationAngle(-1.57);
        	Label_maf.setPaint(Color.black);
        	if(bases.isMaf()){
        		plot.addAnnotation(Label_maf);
        	}
        }
	}

	/**
	 * Rebuilds the legend from the plot's current series, removing the old chart legend and the
	 * previous annotation ta first, so only one legend shows after each call.
	 */
	public void Leyenda(){
		XYPlot plot=(XYPlot) chart.getPlot();
		chart.removeLegend();
		if(ta!=null){
			plot.removeAnnotation(ta);
		}
    	LegendTitle lt=new LegendTitle(plot);
    	lt.setItemFont(font.Texto_General());
    	lt.setBackgroundPaint(new Color(200, 200, 255, 100));
    	lt.setFrame(new BlockBorder(Color.WHITE));
    	lt.setPosition(RectangleEdge.BOTTOM);
    	// "Izquierda" or null gives an x anchor of 0.20 and any other text 0.95; with "Margen" the
    	// value is computed, but the legend goes to the margin instead.
    	double orientation=bases.getOrientation()!=null?bases.getOrientation().equals("Izquierda")?0.20:0.95:0.20;
        // Coordinates are fractions of the plot area; the legend box is anchored at its
        // bottom-right corner and at most 18% of the plot wide.
        ta=new XYTitleAnnotation(orientation, 0.50, lt, RectangleAnchor.BOTTOM_RIGHT);
        ta.setMaxWidth(0.18);
        if(bases.getOrientation()!=null){
        	if(bases.getOrientation().equals("Margen")){
            	chart.addLegend(lt);
            }else{
            	plot.addAnnotation(ta);
            }
        }else{
        	plot.addAnnotation(ta);
        }
	}
	
	/**
	 * Copies the characters of an attributed string, dropping its attributes.
	 */
	private String getString(AttributedString s) {
	    StringBuilder sb = new StringBuilder();
	    AttributedCharacterIterator iterator = s.getIterator();
	    for (char c = iterator.first(); c != CharacterIterator.DONE; c=iterator.next()) {
	      sb.append(c);
	    }
	    return sb.toString();
	}
	
	/**
	 * Wraps a freshly built chart in a new panel, adds it to the shared base panel and registers
	 * the click handler.
	 */
	private void Colocar(){
		p= new ChartPanel(Grafica());
		bases.getBase().setDoubleBuffered(true);
		bases.getBase().add(p,"Center");
		p.addChartMouseListener(new ChartMouseListener() {
			public void chartMouseClicked(ChartMouseEvent e) {
				ChartEntity entity=e.getEntity();
				// Only clicks on a data point are handled; clicks on axes, legend or background
				// are ignored.
				if(entity!=null && entity instanceof XYItemEntity){
					XYItemEntity ent=(XYItemEntity) entity;
					int sindex=ent.getSeriesIndex();
					int iindex=ent.getItem();
					indexs=sindex;
					// Selects the clicked series first; a change of series refills the table
					// (FillDatos) before the row is edited, and the same series keeps its hidden
					// rows.
					bases.getS().serie.setSelectedIndex(sindex);
					JTable tb=bases.getTb();
					// The shown row holding the clicked X and Y is unticked; hidden points shift
					// the item indexes, so the item index is not the row.
					for(int fila=0; fila<tb.getRowCount(); fila++){
						// equals compares boxed numbers, so the table cell must hold a Double of
						// the same value, while a Float or Integer never matches; column 3 must
						// hold a Boolean.
						if((Boolean)tb.getValueAt(fila, 3) && ent.getDataset().getX(sindex, iindex).equals(tb.getValueAt(fila, 1))
								&& ent.getDataset().getY(sindex, iindex).equals(tb.getValueAt(fila, 2))){
							tb.setValueAt(false, fila, 3);
							new Select_Row_Scroll_Tb().Select(tb, fila);
							break;
						}
					}
					// After the table changes the chart repaints and the bands and legend are
					// rebuilt, Annotations before Leyenda, so the legend survives the clearing.
					chart.fireChartChanged();
					Annotations();
					Leyenda();
				}
			}
			public void chartMouseMoved(final org.jfree.chart.ChartMouseEvent arg0) {
			}
		});
	}

	/**
	 * Before the first Colocar p is null and nothing is removed.
	 */
	private void Limpiar(){
		if(p!=null && bases.getBase()!=null){
			bases.getBase().remove(p);
			bases.getBase().updateUI();
		}
	}
	
	/**
	 * Each call rebuilds the chart from new queries in a new ChartPanel, so state held only by the
	 * old panel, such as zoom, is lost.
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
	 * Series index of the last clicked point.
	 */
	public int getSindex() {
		return indexs;
	}
}
