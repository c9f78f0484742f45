/*
 * Builds a Swing panel that draws a chart through Graph_IRM2 and surrounds it with side panels for
 * picking a location, one of five parameter series, regression, export and view options, plus a
 * table of the plotted points. Four combo boxes cascade country, state, city and delegation, and
 * each is filled by a database query that reads the selections above it. Graph_bases, Graph_color
 * and Graph_text are state shared with the chart: this class writes selections, texts and colours
 * into them, then asks graph to redraw. The point table mirrors series 0 of the chart, and its
 * check column hides or re-adds points.
 */
package OBTETRO;

import DB.Consultas;

import EXPORT.Export_img;
import EXPORT.Export_pdf;
import EXPORT.Export_svg;

import FUNCTIONS.AgrDialog;
import FUNCTIONS.AgrP;
import FUNCTIONS.ComboxWithImages;
import FUNCTIONS.Cursores;
import FUNCTIONS.Export;
import FUNCTIONS.Fuentes;
import FUNCTIONS.LayoutManagerGrindBag;
import FUNCTIONS.Md_No_Edit;
import FUNCTIONS.RendererComboxWithImages;
import FUNCTIONS.Rows;

import GRAPH.Grap_Bases;
import GRAPH.Graph_Color;
import GRAPH.Graph_IRM2;
import GRAPH.Graph_Text;

import GUI.Bases;

import ICON.Iconos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Acts as its own ItemListener for every combo box and its own ActionListener for the regression
 * checkbox, so the handlers tell sources apart by identity or by action command.
 */
public class Ifz_MRI2 extends JPanel implements ItemListener,IRM2,ActionListener{

	private static final long serialVersionUID = -5364479502474715112L;
	
	/**
	 * Parallel arrays: helper m[i] is bound to constraints c[i]; index 0 places the seven panels
	 * on this component, and indices 1 to 5 lay out the contents of p[1] to p[5].
	 */
	private GridBagConstraints[] c;
	private LayoutManagerGrindBag[] m;
	/**
	 * Titled panels in the order of LoadPaneles: 0 chart, 1 location, 2 parameters, 3 regression,
	 * 4 options, 5 export, 6 points; every method below relies on these indices.
	 */
	private AgrP[] p;
	
	private Fuentes font = new Fuentes();
	private Iconos icon = new Iconos();
	private Cursores cursor = new Cursores();
	private Consultas cs = new Consultas();
	/**
	 * Passed to graph when pGrafica builds it; the selection handlers and the edit dialog write
	 * here before asking graph to redraw.
	 */
	private Grap_Bases Graph_bases = new Grap_Bases();
	private Graph_Color Graph_color= new Graph_Color();
	private Graph_Text Graph_text = new Graph_Text();
	/**
	 * Created in pGrafica and null until then, so nothing that calls graph may run before that
	 * point.
	 */
	private Graph_IRM2 graph;
	
	private JComboBox<String> pram;
	/**
	 * Cascade of country, state, city and delegation; each box's list depends on the selections of
	 * the boxes before it.
	 */
	private JComboBox<String>[] datos;
	private JComboBox<Object> export;
	private JComboBox<Object> opciones;
	/**
	 * Model and table of the points panel; column 3 holds the Boolean show flag.
	 */
	private DefaultTableModel md;
	private JTable tb;
	
	private Bases bases;
	
	public Ifz_MRI2(Bases base){
		
		bases = base;
		// Must run before any etiqueta lookup, including the title on the next line, because it
		// loads the properties file those labels come from.
		LoadText("Ifz_XdfV");
		setName(bases.getIdm().etiqueta("Titulo"));
		setLayout(new GridBagLayout());
		Functions();
		
	}
	
	private void Functions(){
		
		// Order matters: Constantes and LoadPaneles create c, m and p for BuiltPaneles; pDatos
		// fills the combos that pGrafica reads; pGrafica creates graph, which pPlotDatos reads
		// when it fills the table.
		Constantes();
		LoadPaneles();
		BuiltPaneles();
		pDatos();
		pGrafica();
		pParametros();
		pRegresion();
		pExportar();
		pOpciones();
		pPlotDatos();
		
	}
	
	private void Constantes(){
		
		// Each panel gets its own constraints object, so settings made for one panel do not carry
		// over to another.
		c = new GridBagConstraints[7];//typ Cons
		m = new LayoutManagerGrindBag[7];//typ Cons
		
		for(int i=0;i<c.length;i++){
			
			c[i] = new GridBagConstraints();
			m[i] = new LayoutManagerGrindBag();
			
		}
		
	}
	
	private void LoadPaneles(){
		
		// The order of these labels fixes the panel indices used throughout the class.
		String[] opc = {
				
				bases.getIdm().etiqueta("Grafica"),
				bases.getIdm().etiqueta("Datos"),
				bases.getIdm().etiqueta("Parametros"),
				bases.getIdm().etiqueta("Regresion"),
				bases.getIdm().etiqueta("Opciones"),
				bases.getIdm().etiqueta("Exportar"),
				bases.getIdm().etiqueta("Puntos")
				
		};
		
		p = new AgrP[opc.length];//typ PANNEL
		
		for(int i=0;i<p.length;i++){
			
			p[i] = new AgrP();//typ PANNEL
			p[i].agregar(opc[i], Color.BLUE,font.Texto_General());
			
		}
		
	}
	
	private void BuiltPaneles(){
		
		/****
		 * P0
		 ****/
		m[0].setC(c[0]);//typ Cons
		// The chart panel alone sits in column 0 and spans ten rows; the side panels below all go
		// in column 1, one per row.
		m[0].setCompM(this);
		m[0].setFila(0);
		m[0].setColumna(0);
		m[0].setTm_Filas(10);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(7);
		m[0].setEst_H_F(1);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(10, 5, 10, 5);
		m[0].setDir(10);
		m[0].agregar(p[0].getPanel());//typ PANEL
		
		/****
		 * P1
		 ****/
		m[0].setFila(0);
		// Every setting is repeated for each panel because m[0] and c[0] still hold the previous
		// panel's values.
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0.0);
		m[0].setEst_H_F(0.0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(10);
		m[0].agregar(p[1].getPanel());//typ PANEL
		
		/****
		 * P2
		 ****/
		m[0].setFila(1);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0.0);
		m[0].setEst_H_F(0.0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(10);
		m[0].agregar(p[2].getPanel());//typ PANEL
		
		/****
		 * P3
		 ****/
		m[0].setFila(2);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0);
		m[0].setEst_H_F(0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(10);
		m[0].agregar(p[3].getPanel());//typ PANEL
		
		/****
		 * P5
		 ****/
		m[0].setFila(3);
		// Export (p[5]) goes in row 3 and options (p[4]) in row 4, so the on-screen order differs
		// from the array order.
		m[0].setColumna(1);
		m[0].setTm_Columnas(1);
		m[0].setTm_Filas(1);
		m[0].setEst_W_C(0.0);
		m[0].setEst_H_F(0.0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(10);
		m[0].agregar(p[5].getPanel());//typ PANEL
		
		/****
		 * P4
		 ****/
		m[0].setFila(4);
		m[0].setColumna(1);
		m[0].setTm_Columnas(1);
		m[0].setTm_Filas(1);
		m[0].setEst_W_C(0.0);
		m[0].setEst_H_F(0.0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(10);
		m[0].agregar(p[4].getPanel());//typ PANEL
		
		/****
		 * P6
		 ****/
		m[0].setFila(5);
		m[0].setColumna(1);
		m[0].setTm_Columnas(1);
		m[0].setTm_Filas(1);
		m[0].setEst_W_C(0.0);
		m[0].setEst_H_F(0.0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(10);
		m[0].agregar(p[6].getPanel());//typ PANEL
		
	}
	
	private void pGrafica(){
		
		p[0].getPanel().setLayout(new BorderLayout());//typ PANEL
		
		Graph_bases.setBase(p[0].getPanel());//typ GRAPH_BASES
		// Starts with parameter index 0, matching pram's first entry, and the location now shown
		// in the combos; the state and city boxes may be empty, so Objects.toString turns a null
		// selection into an empty string.
		Graph_bases.setPrm(0);
		Graph_bases.setPais(datos[0].getSelectedItem().toString());
		Graph_bases.setEstado(Objects.toString(datos[1].getSelectedItem(), ""));
		Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
		Graph_bases.setDelegacion(datos[3].getSelectedItem().toString());
		Graph_bases.setIdm(bases.getIdm());//typ IDM
		
		Graph_color.setTitulo(Color.BLACK);//type GRAPH_COLOR
		Graph_color.setX(Color.BLACK);
		Graph_color.setY(Color.BLACK);
		Graph_color.setFondo(Color.LIGHT_GRAY);
		Graph_color.setRegilla(Color.WHITE);
		Graph_color.setSerie(new Color(255,51,51));
		
		Graph_text.setTitulo(bases.getIdm().etiqueta("GraphXdfV"));//type GRAPH_TEXT
		
		// Graph_IRM2 receives the three shared objects, including the base panel set above, and
		// Repintar draws the first chart.
		graph = new Graph_IRM2(Graph_bases,Graph_color,Graph_text);//type GRAPH_IRM2 
		graph.Repintar();
		
		
	}
	
	private void pDatos(){
		
		p[1].getPanel().setPreferredSize(new Dimension(200,130));//typ PANEL
		p[1].getPanel().setLayout(new GridBagLayout());//typ PANEL
		
		m[1].setC(c[1]);//typ LAYOUTGRINDBAG
		m[1].setCompM(p[1].getPanel());//typ PANEL
		
		String[] columns = {
				
				bases.getIdm().etiqueta("Pais"),//typ IDM
				bases.getIdm().etiqueta("Estado"),//typ IDM
				bases.getIdm().etiqueta("Ciudad"),//typ IDM
				bases.getIdm().etiqueta("Delegacion")//typ IDM
				
		};
		
		JLabel[] lbs = new JLabel[4];
		for(int i=0;i<lbs.length;i++){
			
			lbs[i] = new JLabel();//typ JLABEL
			lbs[i].setText(columns[i]);
			lbs[i].setFont(font.Texto_General());//typ FUENTES
			
		}
		
		for(int i=0;i<lbs.length;i++){
			
			m[1].setFila(i);//typ LAYOUTGRINDBAG
			m[1].setColumna(0);
			m[1].setTm_Columnas(1);
			m[1].setTm_Filas(1);
			m[1].setEst_W_C(0.0);
			m[1].setEst_H_F(0.0);
			m[1].setEstComp(1);
			m[1].setEspaciado_Ext(0, 5, 0, 5);
			m[1].setDir(17);
			m[1].agregar(lbs[i]);
			
		}
		
		// Raw array, because Java cannot create a JComboBox<String>[] directly.
		datos = new JComboBox[4];
		for(int i=0;i<datos.length;i++){
			
			datos[i] = new JComboBox<String>();//typ JCOMBOBOX<STRING>
			datos[i].setFont(font.Texto_General());//typ FUENTES
			datos[i].setCursor(cursor.mano());//typ CURSORES
			
		}
		
		for(int i=0;i<datos.length;i++){
			
			m[1].setFila(i);//typ LAYOUTGRINDBAG
			m[1].setColumna(1);
			m[1].setTm_Columnas(1);
			m[1].setTm_Filas(1);
			m[1].setEst_W_C(1);
			m[1].setEst_H_F(0);
			m[1].setEstComp(1);
			m[1].setEspaciado_Ext(0, 5, 0, 5);
			m[1].setDir(10);
			m[1].agregar(datos[i]);
			
		}
		
		// Filled in cascade order before any listener is attached, so loading the initial lists
		// cannot reach itemStateChanged while graph is still null.
		getPais();
		getEstado();
		getCiudad();
		getDelagacion();
		
		for(int i=0;i<datos.length;i++){
			
			datos[i].addItemListener(this);
			
		}
		
	}
	
	private void pParametros(){
		
		p[2].getPanel().setPreferredSize(new Dimension(200,60));//typ PANEL
		p[2].getPanel().setLayout(new GridBagLayout());//typ PANEL
		
		m[2].setC(c[2]);//typ LAYOUTGRINDBAG
		m[2].setCompM(p[2].getPanel());//typ PANEL
		
		pram = new JComboBox<String>();//typ JCOMBOBOX<STRING>
		pram.setCursor(cursor.mano());//typ CURSORES
		pram.setFont(font.Texto_General());//typ FUENTES
		// Entry order is the index handed to Graph_bases.setPrm, with index 0 already set by
		// pGrafica; ShowDatos also needs each label, once tags are stripped, to contain " vs ".
		pram.addItem(bases.getIdm().etiqueta("Kf1vsMRI1000"));
		pram.addItem(bases.getIdm().etiqueta("Kf2vsMRI1000"));
		pram.addItem(bases.getIdm().etiqueta("Kf3vsMRI1000"));
		pram.addItem(bases.getIdm().etiqueta("KlfvsMRI1000"));
		pram.addItem(bases.getIdm().etiqueta("KhfvsMRI1000"));
		pram.addItemListener(this);
		
		m[2].setFila(0);//typ LAYOUTGRINDBAG
		m[2].setColumna(0);
		m[2].setTm_Columnas(1);
		m[2].setTm_Filas(1);
		m[2].setEst_W_C(1);
		m[2].setEst_H_F(0);
		m[2].setEstComp(1);
		m[2].setEspaciado_Ext(5, 5, 5, 5);
		m[2].setDir(10);
		m[2].agregar(pram);
		
	}
	
	private void pRegresion(){
		
		p[3].getPanel().setPreferredSize(new Dimension(200,45));//typ PANEL
		p[3].getPanel().setLayout(new GridBagLayout());//typ PANEL
		
		m[3].setC(c[3]);//typ LAYOUTGRINDBAG
		m[3].setCompM(p[3].getPanel());//typ PANEL
		
		JCheckBox reg = new JCheckBox();//typ JCHECKBOX
		reg.setText(bases.getIdm().etiqueta("Regresion"));//type IDM
		// Fixed command, accent included, that actionPerformed compares against, so the shown text
		// can vary by language without breaking the match.
		reg.setActionCommand("Regresión");
		reg.setFont(font.Texto_General());//typ FUENTES
		reg.setCursor(cursor.mano());//typ CURSORES
		reg.addActionListener(this);
		
		m[3].setFila(0);//typ LAYOUTGRINDBAG
		m[3].setColumna(0);
		m[3].setTm_Columnas(1);
		m[3].setTm_Filas(1);
		m[3].setEst_W_C(1.0);
		m[3].setEst_H_F(0);
		m[3].setEstComp(0);
		m[3].setEspaciado_Ext(5, 5, 5, 5);
		m[3].setDir(17);
		m[3].agregar(reg);
		
	}
	
	private void pOpciones(){
		
		p[4].getPanel().setPreferredSize(new Dimension(200,60));//typ PANEL
		p[4].getPanel().setLayout(new GridBagLayout());//typ PANEL
		
		m[4].setC(c[4]);//typ LAYOUTGRINDBAG
		m[4].setCompM(p[4].getPanel());//typ PANEL
		
		// Three slots aligned with ops; slot 0 stays null and pairs with the prompt text, which
		// itemStateChanged ignores.
		ImageIcon[] icons = new ImageIcon[3];
		icons[1] = icon.redimension(icon.IconHerra[20], 25, 25);//TYPE ICONOS
		icons[2] = icon.redimension(icon.edit_graph, 25, 25);//TYPE ICONOS
		
		ImageIcon[] images = icons;
		opciones = new ComboxWithImages(images.length);//typ ComboxWithImages
		
		String[] ops = {
				
				bases.getIdm().etiqueta("Opciones.select"),//type IDM
				bases.getIdm().etiqueta("Opciones.datos"),//type IDM
				bases.getIdm().etiqueta("Opciones.editar")//type IDM
				
		};
		opciones.setRenderer(new RendererComboxWithImages(images,ops));//typ RendererComboxWithImages
		opciones.setFont(font.Texto_General());//typ FUENTES
		opciones.setCursor(cursor.mano());//typ CURSORES
		opciones.addItemListener(this);
		
		m[4].setFila(0);//typ LAYOUTGRINDBAG
		m[4].setColumna(0);
		m[4].setTm_Columnas(1);
		m[4].setTm_Filas(1);
		m[4].setEst_W_C(1);
		m[4].setEst_H_F(0);
		m[4].setEstComp(1);
		m[4].setEspaciado_Ext(5, 5, 5, 5);
		m[4].setDir(10);
		m[4].agregar(opciones);
		
		
	}
	
	private void pExportar(){
		
		p[5].getPanel().setPreferredSize(new Dimension(200,60));//typ PANEL
		p[5].getPanel().setLayout(new GridBagLayout());//typ PANEL
		
		m[5].setC(c[5]);//typ LAYOUTGRINDBAG
		m[5].setCompM(p[5].getPanel());//typ PANEL
		
		// Four slots aligned with ops: 0 prompt, 1 PDF, 2 SVG, 3 JPG; these indices are the cases
		// in itemStateChanged.
		ImageIcon[] icons = new ImageIcon[4];
		icons[1] = icon.redimension(icon.pdf,25,25);//TYPE ICONOS
		icons[2] = icon.redimension(icon.svg, 25, 25);//TYPE ICONOS
		icons[3] = icon.redimension(icon.jpg, 25, 25);//TYPE ICONOS
		
		ImageIcon[] images = icons;
		export = new ComboxWithImages(images.length);//typ ComboxWithImages
		
		String[] ops = {
		
				bases.getIdm().etiqueta("Exportar.select"),//type IDM
				bases.getIdm().etiqueta("Exportar.pdf"),//type IDM
				bases.getIdm().etiqueta("Exportar.svg"),//type IDM
				bases.getIdm().etiqueta("Exportar.jpg")//type IDM
				
		};
		
		export.setRenderer(new RendererComboxWithImages(images,ops));//typ RendererComboxWithImages
		export.setFont(font.Texto_General());//typ FUENTES
		export.setCursor(cursor.mano());//typ CURSORES
		export.addItemListener(this);
		
		m[5].setFila(0);//typ LAYOUTGRINDBAG
		m[5].setColumna(0);
		m[5].setTm_Columnas(1);
		m[5].setTm_Filas(1);
		m[5].setEst_W_C(1);
		m[5].setEst_H_F(0);
		m[5].setEstComp(1);
		m[5].setEspaciado_Ext(5, 5, 5, 5);
		m[5].setDir(10);
		m[5].agregar(export);
		
	}
	
	private void pPlotDatos(){
		
		p[6].getPanel().setPreferredSize(new Dimension(200,200));//typ PANEL
		p[6].getPanel().setLayout(new BorderLayout());//typ PANEL
	
		@SuppressWarnings("serial")
		DefaultTableModel md1 = new DefaultTableModel(){
			@Override
	        public boolean isCellEditable(int row, int column) {
	                //only the "show" column is editable
				if(column==3){
					
					return true;	
					
				}
				
	                return false;
	        }
		};
		
		md = md1;
		
		tb = new JTable(md);//type JTABLE
		tb.setFont(font.Texto_General());//typ FUENTES
		tb.getTableHeader().setFont(font.Texto_General());//typ FUENTES
		tb.getTableHeader().setReorderingAllowed(false);//type JTABLEHEADER
		tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(), 30));//type JTABLEHEADER
		tb.setRowHeight(25);//typ JTABLE
		
		String[] cols = {
				
				"#",
				"X",
				"Y",
				bases.getIdm().etiqueta("Plot.Mostrar")
				
		};
		
		for(int i=0;i<cols.length;i++){
			
			md.addColumn(cols[i]);//type DEFAUTLT TABLE
			
		}
		
		tb.getColumnModel().getColumn(0).setMaxWidth(45);//typ JTABLE->TABLECOLUM->COLUMNMODEL
		// The Boolean editor and renderer make column 3 a checkbox; FillDatos stores true there,
		// so each row starts checked.
		tb.getColumnModel().getColumn(3).setCellEditor(tb.getDefaultEditor(Boolean.class));//typ JTABLE->TABLECOLUM->COLUMNMODEL
	    tb.getColumnModel().getColumn(3).setCellRenderer(tb.getDefaultRenderer(Boolean.class));//typ JTABLE->TABLECOLUM->COLUMNMODEL
	    tb.getColumnModel().getColumn(3).setMinWidth(60);
		// Rows added here come before the listener exists, so they never reach it.
		FillDatos();
		// Hands the live table to the shared settings.
		Graph_bases.setTb(tb);//typ GRAPH BASES
		
		// Row inserts from FillDatos fire events whose column is TableModelEvent.ALL_COLUMNS (-1),
		// so only edits of the check column pass the column == 3 test and touch the chart.
		md.addTableModelListener(new TableModelListener() {
		      public void tableChanged(TableModelEvent e) {
		        int row = e.getFirstRow();
		        int column = e.getColumn();
		        if (column == 3) {
		          TableModel model = (TableModel) e.getSource();
		          String columnName = model.getColumnName(column);
		          Boolean checked = (Boolean) model.getValueAt(row, column);
		          XYPlot plot = graph.getChart().getXYPlot();
		          XYSeriesCollection dataset = (XYSeriesCollection)plot.getDataset();
		          XYSeries serie = dataset.getSeries(0);
		          
		          // Unchecking removes the series item holding the row's X and Y (hidden points shift
		          // the item indexes). Checking adds the row's X and Y values back, read from columns
		          // 1 and 2.
		          if(!checked){
		        	  
		        	  System.out.println(columnName + ": " + " " + row + " " + column + " " + true);
		        	  for(int i=0; i<serie.getItemCount(); i++){
		        		  // Double.equals on the stored values removes only an exact match, and
		        		  // break stops after the first one when two points share both X and Y.
		        		  if(serie.getX(i).equals(tb.getValueAt(row, 1)) && serie.getY(i).equals(tb.getValueAt(row, 2))){
		        			  serie.remove(i);
		        			  break;
		        		  }
		        	  }

		          }else{
		        	  
		        	  System.out.println(columnName + ": " + " " + row + " " + column + " " + false);
		        	  
		        	  // The cells are read as text and parsed, so columns 1 and 2 must hold
		        	  // numbers; FillDatos stores Doubles there.
		        	  double X = Double.parseDouble(String.valueOf(tb.getValueAt(row, 1)));
		        	  double Y = Double.parseDouble(String.valueOf(tb.getValueAt(row, 2)));
		        	  
		        	  System.out.println(X  + " " + Y);
		        	  
		        	  serie.add(X, Y);
		        	  
		          }
		          
		          graph.getChart().fireChartChanged();
		          
		        }
		      }
		    });
		
		JScrollPane scroll = new JScrollPane(tb);
		p[6].getPanel().add(scroll,BorderLayout.CENTER);//typ PANEL
		
	}
	
	private void getPais(){
		
		cs.Consultar_G_E("Select nombre from pais");//type CONSULTAS
		Object[] paises = cs.getArray();//type CONSULTAS
		datos[0].removeAllItems();//JComboBox<String>
		// getArray's Object[] is copied into a String[], so each element must be a String or
		// toArray throws ArrayStoreException.
		datos[0].setModel(new DefaultComboBoxModel<>(new ArrayList<>(
			    Arrays.asList(paises)).toArray(new String[paises.length])));
		
	}
	
	private void getEstado(){
		
		// The ? is bound to the selected country, so datos[0] must already be filled.
		cs.Consultar_G_P("Select estado.nombre from estado, pais where estado.id_pais=pais.id_pais and pais.nombre=?",new Object[]{datos[0].getSelectedItem()});//type CONSUlTAS
		Object[] estados = cs.getArray();//type CONSULTAS
		datos[1].removeAllItems();//type JCOMBOXBX<STRING>
		datos[1].setModel(new DefaultComboBoxModel<>(new ArrayList<>(
			    Arrays.asList(estados)).toArray(new String[estados.length])));
		
	}
	
	private void getCiudad(){
		
		// Joins city to state to country and filters by the selected country and state names.
		cs.Consultar_G_P("Select ciudad.nombre from ciudad, pais, estado where estado.id_pais=pais.id_pais and ciudad.id_edo=estado.id_edo and pais.nombre=? and estado.nombre=?", new Object[]{datos[0].getSelectedItem(),datos[1].getSelectedItem()});//type CONSUlTAS
		Object[] ciudades = cs.getArray();//type CONSULTAS
		datos[2].removeAllItems();//typ JCOMBOXBX<STRING>
		datos[2].setModel(new DefaultComboBoxModel<>(new ArrayList<>(
			    Arrays.asList(ciudades)).toArray(new String[ciudades.length])));
		
	}

	private void getDelagacion(){
		
		cs.Consultar_G_P("Select delegacion.nombre from ciudad, delegacion, estado, pais where ciudad.id_cd=delegacion.id_cd and ciudad.id_edo=estado.id_edo and estado.id_pais=pais.id_pais and pais.nombre=? and estado.nombre=? and ciudad.nombre=?",new Object[]{datos[0].getSelectedItem(), datos[1].getSelectedItem(), datos[2].getSelectedItem()});//type CONSUlTAS
		Object[] delegaciones = cs.getArray();//type CONSULTAS
		datos[3].removeAllItems();//typ JCOMBOXBX<STRING>
		
		// Unlike the other levels, items are added one at a time as text.
		for(Object item:delegaciones){
			
			// Adding to the emptied box selects its first item, which can fire a SELECTED event
			// that runs the datos[3] branch of itemStateChanged.
			datos[3].addItem(item.toString());
			
		}
		
		// A blank entry stands in when the city has no delegations, ahead of the catch-all entry.
		if(delegaciones.length==0){
			
			datos[3].addItem("");	
			
		}
		
		// The catch-all entry is always appended last, so datos[3] never ends empty and its
		// selection is never null.
		datos[3].addItem(bases.getIdm().isIdm()?"Todos":"All");
		
	}
	
	/**
	 * Rebuilds the points table from series 0 of the current chart: row i gets number i+1, its X
	 * and Y, and a true show flag; three points, for example, give rows 1, 2 and 3, all checked.
	 * The rows mirror the series as it is at call time.
	 */
	private void FillDatos(){
		
		cs.CleanModelo(md);
		
		XYPlot plot = graph.getChart().getXYPlot();
        XYSeriesCollection dataset = (XYSeriesCollection)plot.getDataset();
        
        for(int i=0; i<dataset.getItemCount(0);i++){
        	
        	md.addRow(new Object[]{
        			
        			(i+1),
        			dataset.getXValue(0, i),
					dataset.getYValue(0,i),
					true
					
			});
        	
        }
        
	}
	
	/**
	 * Same rows without the show flag, for the three-column table built in ShowDatos; the md
	 * parameter shadows the field, so the points table is left alone, and the trailing comma still
	 * leaves a three-element array.
	 */
	private void FillDatos(DefaultTableModel md){
		
		cs.CleanModelo(md);
		
		XYPlot plot = graph.getChart().getXYPlot();
        XYSeriesCollection dataset = (XYSeriesCollection)plot.getDataset();
        
        for(int i=0; i<dataset.getItemCount(0);i++){
        	
        	md.addRow(new Object[]{
        			
        			(i+1),
        			dataset.getXValue(0, i),
					dataset.getYValue(0,i),
					
			});
        	
        }
        
	}
	
	/**
	 * Opens a read-only dialog listing the points of the current series, with column headers taken
	 * from the selected parameter's label.
	 */
	private void ShowDatos(){
		
		AgrDialog dialog = new AgrDialog();
		dialog.Crear(bases.getPlat(), bases.getIdm().etiqueta("Show.datos"), 300,400);
		
		AgrP p = new AgrP();
		p.agregar(null,Color.BLUE,font.Texto_General());
		p.getPanel().setLayout(new BorderLayout());
		p.getPanel().setBounds(5,5,285,360);
		dialog.getDgm().add(p.getPanel());
		
		// Local md and tb shadow the fields, so the points table of p[6] is not touched.
		DefaultTableModel md = new Md_No_Edit();
		
		JTable tb = new JTable(md);//type JTABLE
		tb.setName("Datos magnéticos");
		tb.setFont(font.Texto_General());//typ FUENTES
		tb.getTableHeader().setFont(font.Texto_General());//typ FUENTES
		tb.getTableHeader().setReorderingAllowed(false);//type JTABLEHEADER
		tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(), 30));//type JTABLEHEADER
		tb.setRowHeight(25);//typ JTABLE
		
		
		// Strips markup tags (the non-greedy match removes each tag on its own). "Kf1 vs MRI1000"
		// gives the Y header "Kf1" and the X header "MRI1000"; FillDatos puts X in column 1 and Y
		// in column 2.
		String[] Value = pram.getSelectedItem().toString().replaceAll("\\<.*?>","").split(" vs ");
		
		// Precondition: the label must contain " vs " so that Value has two parts for these
		// headers.
		String[] cols = {
				
				"#",
				Value[1],
				Value[0]
				
		};
		
		for(String header:cols){
			
			md.addColumn(header);//type DEFAUTLT TABLE
			
		}
		
		tb.getColumnModel().getColumn(0).setMaxWidth(45);//typ JTABLE->TABLECOLUM->COLUMNMODEL
		// Uses the three-column overload to match these headers.
		FillDatos(md);
		
		tb.addMouseListener(new Rows(bases));
		tb.addMouseListener(new Export(tb,bases));
		
		JScrollPane scroll = new JScrollPane(tb);
		p.getPanel().add(scroll,BorderLayout.CENTER);//typ PANEL
		
		dialog.Show();
		
	}
	
	/**
	 * Opens a dialog of absolutely positioned fields for the title text and six colours, each
	 * colour shown on a button filled from Graph_color.
	 */
	private void EditGraph(){
		
		AgrDialog dialog = new AgrDialog();
		dialog.Crear(bases.getPlat(), bases.getIdm().etiqueta("Edit.title"), 400,250);
		
		AgrP p = new AgrP();
		p.agregar(null,Color.BLUE,font.Texto_General());
		p.getPanel().setLayout(null);
		p.getPanel().setBounds(5,5,380,210);
		dialog.getDgm().add(p.getPanel());
		
		String[] cols = {
				
				bases.getIdm().etiqueta("Edit.table.0"),
				bases.getIdm().etiqueta("Edit.table.1"),
				bases.getIdm().etiqueta("Edit.table.2"),
				bases.getIdm().etiqueta("Edit.table.3"),
				bases.getIdm().etiqueta("Edit.table.4"),
				bases.getIdm().etiqueta("Edit.table.5"),
				
		};
		
		JLabel[] lbs = new JLabel[6];
		for(int i=0;i<lbs.length;i++){
			
			lbs[i] = new JLabel();//typ JLABEL
			lbs[i].setFont(font.Texto_General());//typ FUENTES
			lbs[i].setText(cols[i]+":");
			
		}
		
		// Three text fields for title, Y and X; only the title stays editable, and only it is
		// written back on apply.
		JTextField[] txt = new JTextField[3];
		for(int i=0; i<txt.length; i++){
			
			txt[i] = new JTextField();
			txt[i].setFont(font.Texto_General());//typ FUENTES
			
		}
		
		JButton[] color = new JButton[6];
		for(int i=0;i<color.length;i++){
			
			color[i] = new JButton();//typ JBUTTON
			color[i].setCursor(cursor.mano());//typ CURSORES
			// Each button gets a selector listener bound to that button; the name set below tells
			// selector which Graph_color field to change.
			color[i].addActionListener(selector(color[i]));
			
		}
		
		/*****
		 * Row 0
		 *****/
		lbs[0].setBounds(5, 5, 60, 25);
		p.getPanel().add(lbs[0]);
		
		txt[0].setBounds(50, 5, 300, 25);
		txt[0].setText(Graph_text.getTitulo());//typ GRAPH_TEXT
		// Shows the start of a long title.
		txt[0].setCaretPosition(0);
		p.getPanel().add(txt[0]);
		
		color[0].setBounds(352, 5, 25, 25);
		color[0].setName("Titulo");
		color[0].setBackground(Graph_color.getTitulo());//typ GRAPH_COLOR
		
		p.getPanel().add(color[0]);
		
		/*****
		 * Row 1
		 *****/
		lbs[1].setBounds(5, 30, 60, 25);
		p.getPanel().add(lbs[1]);
		
		txt[1].setBounds(50, 30, 300, 25);
		txt[1].setText(Graph_text.getY());//typ GRAPH_TEXT
		txt[1].setEditable(false);
		p.getPanel().add(txt[1]);
		
		color[1].setBounds(352, 30, 25, 25);
		color[1].setName("Y");
		color[1].setBackground(Graph_color.getY());//typ GRAPH_COLOR
		
		p.getPanel().add(color[1]);
		
		/*****
		 * Row 2
		 *****/
		lbs[2].setBounds(5, 55, 80, 25);
		p.getPanel().add(lbs[2]);
		
		txt[2].setBounds(50, 55, 300, 25);
		txt[2].setText(Graph_text.getX());//typ GRAPH_TEXT
		txt[2].setEditable(false);
		p.getPanel().add(txt[2]);
		
		color[2].setBounds(352, 55, 25, 25);
		color[2].setName("X");
		color[2].setBackground(Graph_color.getX());//typ GRAPH_COLOR
		
		p.getPanel().add(color[2]);
		
		/*****
		 * Row 3
		 *****/
		lbs[3].setBounds(5, 85, 80, 25);
		p.getPanel().add(lbs[3]);
		
		color[3].setBounds(95, 85, 25, 25);
		color[3].setName("Fondo");
		color[3].setBackground(Graph_color.getFondo());//typ GRAPH_COLOR
		
		p.getPanel().add(color[3]);
		
		/*****
		 * ROw 4
		 *****/
		lbs[4].setBounds(5, 115, 80, 25);
		p.getPanel().add(lbs[4]);
		
		color[4].setBounds(95, 115, 25, 25);
		color[4].setName("Regilla");
		color[4].setBackground(Graph_color.getRegilla());//typ GRAPH_COLOR
		
		p.getPanel().add(color[4]);
		
		/*****
		 * ROW 5
		 *****/
		lbs[5].setBounds(5, 145, 80, 25);
		p.getPanel().add(lbs[5]);
		
		color[5].setBounds(95, 145, 25, 25);
		color[5].setName("Serie");
		color[5].setBackground(Graph_color.getSerie());//typ GRAPH_COLOR
		
		p.getPanel().add(color[5]);
		
		JButton aplicar = new JButton();//typ JBUTTON
		aplicar.setFont(font.Texto_General());//typ FUENTES
		aplicar.setText(bases.getIdm().etiqueta("Edit.aplicar"));//typ IDM
		aplicar.setCursor(cursor.mano());//typ CURSORES
		aplicar.setBounds(150, 175, 80, 25);
		
		// Colours picked in this dialog are already stored in Graph_color; this listener copies
		// them and the title text onto the live chart, which is where they first take effect.
		aplicar.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				JFreeChart chart = graph.getChart();
				XYPlot plot = chart.getXYPlot();
				plot.setBackgroundPaint(Graph_color.getFondo());//typ GRAPH_COLOR
				// One grid colour serves the grid lines of both axes.
				plot.setDomainGridlinePaint(Graph_color.getRegilla());//typ GRAPH_COLOR
				plot.setRangeGridlinePaint(Graph_color.getRegilla());//typ GRAPH_COLOR
				plot.getRenderer().setSeriesPaint(0, Graph_color.getSerie());//typ GRAPH_COLOR
				Graph_text.setTitulo(txt[0].getText());//typ GRAPH_TEXT
				chart.setTitle(Graph_text.getTitulo());//typ GRAPH_TEXT
				chart.getTitle().setPaint(Graph_color.getTitulo());//typ GRAPH_COLOR
				// The X colour paints the domain axis and the Y colour the range axis, labels and
				// tick labels alike.
				plot.getDomainAxis().setTickLabelPaint(Graph_color.getX());//typ GRAPH_COLOR
				plot.getDomainAxis().setLabelPaint(Graph_color.getX());//typ GRAPH_COLOR
				plot.getRangeAxis().setTickLabelPaint(Graph_color.getY());//typ GRAPH_COLOR
				plot.getRangeAxis().setLabelPaint(Graph_color.getY());//typ GRAPH_COLOR
				
				// Refreshes the chart panel, then hides the dialog.
				graph.getCharPanel().updateUI();//typ GRAPH_IRM2->CHARTPANEL
				dialog.getDgm().setVisible(false);
				
			}
		});
		
		p.getPanel().add(aplicar);
		
		dialog.Show();
		
	}
	
	/**
	 * Returns a listener bound to jb that opens a colour chooser seeded with jb's current
	 * background.
	 */
	private ActionListener selector(JButton jb){
		

		ActionListener e = new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				
				Color color = JColorChooser.showDialog(bases.getPlat(), "Color", jb.getBackground());//typ JBUTTON
				
				// Null means the chooser was cancelled, leaving both the button and Graph_color
				// unchanged.
				if(color!=null){
					
					jb.setBackground(color);//typ JBUTTON
		            String campo = jb.getName();//typ JBUTTON
		            
		            // A button name not in this chain only recolours the button.
		            if(campo.equals("Fondo")){
		            	
		            	Graph_color.setFondo(jb.getBackground());//typ GRAPH_COLOR
		            	
		            }else if(campo.equals("Regilla")){
		            	
		            	Graph_color.setRegilla(jb.getBackground());//typ GRAPH_COLOR
		            	
		            }else if(campo.equals("Serie")){
		            	
		            	Graph_color.setSerie(jb.getBackground());//typ GRAPH_COLOR
		            	
		            }else if(campo.equals("X")){
		            	
		            	Graph_color.setX(jb.getBackground());//typ GRAPH_COLOR
		            	
		            }else if(campo.equals("Y")){
		            	
		            	Graph_color.setY(jb.getBackground());//typ GRAPH_COLOR
		            	
		            }else if(campo.equals("Titulo")){
		            	
		            	Graph_color.setTitulo(jb.getBackground());//typ GRAPH_COLOR
		            	
		            }
					
	            } 
				
			}
		};
		
		return e;
		
	}
	
	/**
	 * Asks for one of four fixed sizes and returns {width, height}; cancelling returns {0, 0},
	 * which the export handler treats as no export.
	 */
	private int[] getResolution(){
		
		String[] res = {
				
				"1024X768",
				"1280X720",
				"1600X900",
				"1920X1080"
				
		};
		
		String resolution = (String)
        JOptionPane.showInputDialog(bases.getPlat(),
                bases.getIdm().etiqueta("Resolution.select"),//type IDM
                bases.getIdm().etiqueta("Resolution.text"),//type IDM
                JOptionPane.QUESTION_MESSAGE,
                null,
                res,
                res[0]);
		
		int X=0;
		int Y=0;
			
		if(resolution!=null){
			
			// "1600X900" splits at "X" into 1600 and 900.
			String[] mtz = resolution.split("X");
			X = Integer.parseInt(mtz[0]);
			Y = Integer.parseInt(mtz[1]);
				
		}
		
		return new int[]{X,Y};
		
	}
	
	/**
	 * With isIdm true it loads Ifz + "E.properties", otherwise Ifz + "I.properties"; the
	 * constructor's "Ifz_XdfV" gives "Ifz_XdfVE.properties" or "Ifz_XdfVI.properties".
	 */
	private void LoadText(String Ifz){
		
		if(bases.getIdm().isIdm()){
			
			bases.getIdm().getProperties(Ifz+"E.properties");//typ IDM
			
		}else{
			
			bases.getIdm().getProperties(Ifz+"I.properties");//typ IDM
			
		}
		
	}

	/**
	 * Acts only on SELECTED events, skipping the DESELECTED event that each combo change also
	 * fires; every source branch updates Graph_bases or opens a dialog, then redraws and refills
	 * the points table.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		
		if(e.getStateChange()==ItemEvent.SELECTED){
			
			if(e.getSource()==pram){
				
				// The combo index becomes the parameter index.
				Graph_bases.setPrm(pram.getSelectedIndex());//typ GRAPH_BASES
				graph.Repintar();
				FillDatos();
				
			}
			
			if(e.getSource()==datos[0]){
				
				// getEstado must come before getCiudad, and getCiudad before getDelagacion, because
				// each query reads the selection above it.
				getEstado();
				getCiudad();
				getDelagacion();
				// Selections are read after the reloads, so Graph_bases gets the new values of the
				// lower levels.
				Graph_bases.setPais(datos[0].getSelectedItem().toString());//typ GRAPH_BASES
				Graph_bases.setEstado(Objects.toString(datos[1].getSelectedItem(), ""));//typ GRAPH_BASES
				Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));//typ GRAPH_BASES
				Graph_bases.setDelegacion(datos[3].getSelectedItem().toString());//typ GRAPH_BASES
				graph.Repintar();
				FillDatos();
				
			}
			
			if(e.getSource()==datos[1]){
				
				// Only the levels below the state are reloaded; the country stays as it is.
				getCiudad();
				getDelagacion();
				Graph_bases.setEstado(Objects.toString(datos[1].getSelectedItem(), ""));//typ GRAPH_BASES
				Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));//typ GRAPH_BASES
				
				graph.Repintar();
				FillDatos();
				
			}
			
			if(e.getSource()==datos[2]){
				
				getDelagacion();
				Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));//typ GRAPH_BASES
				graph.Repintar();
				FillDatos();
				
			}
			
			if(e.getSource()==datos[3]){
				
				Graph_bases.setDelegacion(datos[3].getSelectedItem().toString());//typ GRAPH_BASES
				graph.Repintar();
				FillDatos();
				
			}
			
			if(e.getSource()==opciones){
				
				switch (opciones.getSelectedIndex()) {
				
					case 1:
						graph.Repintar();
						FillDatos();
						ShowDatos();
						// Resetting to the prompt lets the same option be chosen again, since
						// reselecting the current item fires no SELECTED event; the reset itself
						// fires one with index 0, which falls to default.
						opciones.setSelectedIndex(0);//typ JCOMBOBOX<OBJECT>
						break;
						
					case 2:
						graph.Repintar();
						FillDatos();
						EditGraph();
						opciones.setSelectedIndex(0);//typ JCOMBOBOX<OBJECT>
						break;
						
					default:
						break;
						
				}
				
			}
			
			// Index 0 is the prompt, so the reset to 0 below re-enters here and is skipped by this
			// test.
			if(e.getSource()==export && export.getSelectedIndex()>0){
				
				int[] mtz = getResolution();
				
				if(mtz[0]!=0 && mtz[1]!=0){
					
					
					switch (export.getSelectedIndex()) {
					
						case 1:
							
							new Export_pdf(graph.getChart(),"Graph",mtz[0],mtz[1],bases);
							export.setSelectedIndex(0);//typ JCOMBOBOX<OBJECT>
							break;
							
						case 2:
							
							new Export_svg("Graph",bases).ruta(graph.getChart(),mtz[0],mtz[1]);
							export.setSelectedIndex(0);//typ JCOMBOBOX<OBJECT>
							break;
							
						case 3:
							
							new Export_img("Graph",bases).ruta(graph.getChart(),mtz[0],mtz[1]);
							export.setSelectedIndex(0);//typ JCOMBOBOX<OBJECT>
							break;
							
						default:
							break;
							
					}
					
				}else{
					
					// Size cancelled: back to the prompt, with nothing exported.
					export.setSelectedIndex(0);//typ JCOMBOBOX<OBJECT>
					
				}
				
			}
			
		}
		
	}

	/**
	 * Handles only the regression checkbox, matched by its action command: stores the checked
	 * state in Graph_bases, then calls graph.Regresion.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		
		if(e.getActionCommand().equals("Regresión")){
			
			JCheckBox reg = (JCheckBox)e.getSource();
			
			Graph_bases.setRegresion(reg.isSelected());//typ GRAPH_BASES
			graph.Regresion();//typ GRAPH_IRM2
			
		}
		
	}

}
