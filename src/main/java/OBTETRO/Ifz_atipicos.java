/*
 * Builds a Swing panel that charts one chosen parameter for a location picked from four linked
 * database lists (pais, estado, ciudad, delegacion), lists the plotted points in a table, and
 * offers a data view, a chart editor and export. Selections flow from the combo boxes through
 * itemStateChanged into the shared Graph_bases, Graph_color and Graph_text objects, after which
 * graph.Repintar redraws and FillDatos copies series 0 back into the points table. Unchecking a
 * table row removes that point from the chart's series, and checking it again adds it back.
 * Construction order matters: the lists and the parameter combo must exist before the chart is
 * built, and the chart must exist before the table is filled.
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

import GRAPH.Aberrantes;
import GRAPH.Grap_Bases;
import GRAPH.Graph_Color;
import GRAPH.Graph_Text;
import GRAPH.Graph_atipicos;

import GUI.Bases;

import ICON.Iconos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Paint;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.font.TextAttribute;
import java.text.AttributedString;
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
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Serves as its own listener: the combo boxes report to itemStateChanged and the threshold check
 * box to actionPerformed. The column constants used in columna are not declared here, so they come
 * through Aberrantes.
 */
public class Ifz_atipicos extends JPanel implements ItemListener, ActionListener, Aberrantes
{
	private static final long serialVersionUID = -5364479502474715112L;
	/**
	 * Parallel arrays of seven: m[0] with c[0] places the titled panels on this component, and
	 * m[i] with c[i] lays out the contents of p[i] for i from 1 to 5.
	 */
	private GridBagConstraints c[];
	private LayoutManagerGrindBag m[];
	/**
	 * Titled sub-panels in the order set by LoadPaneles: 0 chart, 1 location lists, 2 parameter, 3
	 * threshold check box, 4 options, 5 export, 6 points table.
	 */
	private AgrP p[];
	private Fuentes font=new Fuentes();
	private Iconos icon=new Iconos();
	private Cursores cursor=new Cursores();
	private Consultas cs=new Consultas();
	/**
	 * Chart settings shared with Graph_atipicos: the same three instances are passed to it in
	 * pGrafica, and the handlers later change them through setters before calling Repintar or
	 * applying edits.
	 */
	private Grap_Bases Graph_bases=new Grap_Bases();
	private Graph_Color Graph_color=new Graph_Color();
	private Graph_Text Graph_text=new Graph_Text();
	/**
	 * Created once in pGrafica; every handler, FillDatos and the table listener dereference it, so
	 * it must exist before any listener can fire.
	 */
	private Graph_atipicos graph;
	private JComboBox<String> pram;
	/**
	 * The four location lists, indexed 0 to 3 as pais, estado, ciudad and delegacion; each lower
	 * list is filtered by the selections above it.
	 */
	private JComboBox<String> []datos;
	/**
	 * Both start on a prompt entry at index 0, and every action they trigger resets them to it.
	 */
	private JComboBox<Object> export, opciones;
	/**
	 * Points table model: row number, X, Y and a Boolean show flag; only the flag column is
	 * editable.
	 */
	private DefaultTableModel md;
	private JTable tb;
	private Bases bases;
	/**
	 * Query column of Graph_atipicos for each pram entry, in the same order.
	 */
	private int columna[]={Kf1,Kf2,Kf3,Klf,Khf,Xf1,Xf2,Xf3,Xlf,Xhf,X_arm,K_arm,MRN,ARM,IRM1000,IRM_100,IRM_200,IRM_300,S_100,S_200,S_300};
	
	public Ifz_atipicos(Bases base)
	{
		bases=base;
        // Loads the text set for this panel first, because setName and every panel builder read
        // their labels through etiqueta.
        bases.getIdm().LoadText("Ifz_atipicos_");
		setName(bases.getIdm().etiqueta("Titulo"));
		setLayout(new GridBagLayout());
		Functions();
	}
	
	private void Functions()
	{
		// Constraints and layout helpers must exist before any panel is placed.
		Constantes();
		LoadPaneles();
		BuiltPaneles();
		// pDatos and pParametros run before pGrafica because the chart is configured from the
		// current list and parameter selections.
		pDatos();
		pParametros();
		pAtipico();
		// pGrafica must come before pPlotDatos, whose FillDatos reads the chart's dataset.
		pGrafica();
		pExportar();
		pOpciones();
		pPlotDatos();
	}
	
	private void Constantes()
	{
		c=new GridBagConstraints[7];
		m=new LayoutManagerGrindBag[7];
		for(int i=0;i<c.length;i++)
		{
			c[i]=new GridBagConstraints();
			m[i]=new LayoutManagerGrindBag();
		}
	}
	
	private void LoadPaneles()
	{
		// Panel titles in index order; the builders address panels by these positions, so
		// reordering here moves content under different titles.
		String opc[]={
				bases.getIdm().etiqueta("Grafica"),
				bases.getIdm().etiqueta("Datos"),
				bases.getIdm().etiqueta("Parametros"),
				bases.getIdm().etiqueta("Umbrales"),
				bases.getIdm().etiqueta("Opciones"),
				bases.getIdm().etiqueta("Exportar"),
				bases.getIdm().etiqueta("Puntos"),
		};
		p=new AgrP[opc.length];
		for(int i=0;i<p.length;i++)
		{
			p[i]=new AgrP();
			p[i].agregar(opc[i], Color.BLUE, font.Texto_General());
		}
	}
	
	private void BuiltPaneles()
	{
		// m[0] serves every child, and each block sets all of its fields again before agregar, so
		// no block depends on values left by the one before.
		m[0].setC(c[0]);
		m[0].setCompM(this);
		
		// The chart panel p[0] sits at row 0, column 0, spans ten rows and gets nonzero Est_W_C
		// and Est_H_F values, unlike the side panels, which use 0.0.
		m[0].setFila(0);
		m[0].setColumna(0);
		m[0].setTm_Filas(10);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(7.0);
		m[0].setEst_H_F(1.0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(10, 5, 10, 5);
		m[0].setDir(10);
		m[0].agregar(p[0].getPanel());
		
		// Side panels p[1] through p[6] stack in column 1, rows 0 to 5, one cell each.
		m[0].setFila(0);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0.0);
		m[0].setEst_H_F(0.0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(10);
		m[0].agregar(p[0+1].getPanel());
		
		m[0].setFila(1);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0.0);
		m[0].setEst_H_F(0.0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(10);
		m[0].agregar(p[1+1].getPanel());
		
		m[0].setFila(2);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0.0);
		m[0].setEst_H_F(0.0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(10);
		m[0].agregar(p[2+1].getPanel());
		
		m[0].setFila(3);
		m[0].setColumna(1);
		m[0].setTm_Columnas(1);
		m[0].setTm_Filas(1);
		m[0].setEst_W_C(0.0);
		m[0].setEst_H_F(0.0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(10);
		m[0].agregar(p[3+1].getPanel());
		
		m[0].setFila(4);
		m[0].setColumna(1);
		m[0].setTm_Columnas(1);
		m[0].setTm_Filas(1);
		m[0].setEst_W_C(0.0);
		m[0].setEst_H_F(0.0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(10);
		m[0].agregar(p[4+1].getPanel());
		
		m[0].setFila(5);
		m[0].setColumna(1);
		m[0].setTm_Columnas(1);
		m[0].setTm_Filas(1);
		m[0].setEst_W_C(0.0);
		m[0].setEst_H_F(0.0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(10);
		m[0].agregar(p[5+1].getPanel());
	}
	
	private void pGrafica()
	{
		// BorderLayout on p[0], which is handed to Graph_bases as the container for the chart.
		p[0].getPanel().setLayout(new BorderLayout());
		Graph_bases.setBase(p[0].getPanel());
		// The selected index picks its query column in columna, so the item order in pParametros
		// matters.
		Graph_bases.setPrm(columna[pram.getSelectedIndex()]);
		Graph_bases.setTipo(pram.getSelectedItem().toString());
		Graph_bases.setPais(datos[0].getSelectedItem().toString());
		// The estado and ciudad lists are empty when their query returns no rows, so
		// Objects.toString turns a null selection into an empty string; delegacion always holds at
		// least one item from getDelagacion.
		Graph_bases.setEstado(Objects.toString(datos[1].getSelectedItem(), ""));
		Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
		Graph_bases.setDelegacion(datos[3].getSelectedItem().toString());
		Graph_bases.setIdm(bases.getIdm());
		Graph_color.setTitulo(Color.BLACK);
		Graph_color.setX(Color.BLACK);
		Graph_color.setY(Color.BLACK);
		Graph_color.setFondo(Color.LIGHT_GRAY);
		Graph_color.setRegilla(Color.WHITE);
		Graph_color.setSerie(new Color(255,51,51));
		// Texts come from the label set loaded in the constructor; the Y axis text starts as the
		// selected parameter name.
		Graph_text.setTitulo(bases.getIdm().etiqueta("GraphAT.Title"));
		Graph_text.setX(bases.getIdm().etiqueta("GraphAT.X"));
		Graph_text.setY(pram.getSelectedItem().toString());
		Graph_text.setAnotacion1(bases.getIdm().etiqueta("GraphAnno1"));
		Graph_text.setAnotacion2(bases.getIdm().etiqueta("GraphAnno2"));
		Graph_text.setSerie1(bases.getIdm().etiqueta("Atipico"));
		Graph_text.setSerie2(bases.getIdm().etiqueta("Atipico.tooltips"));
		// Constructed once with the three shared settings objects and drawn immediately, so the
		// table built later can read its dataset.
		graph=new Graph_atipicos(Graph_bases,Graph_color,Graph_text);
		graph.Repintar();
		
	}
	
	private void pDatos()
	{
		p[0+1].getPanel().setPreferredSize(new Dimension(200,130));
		p[0+1].getPanel().setLayout(new GridBagLayout());
		m[0+1].setC(c[0+1]);
		m[0+1].setCompM(p[0+1].getPanel());
		
		String columns[]=new String[]{bases.getIdm().etiqueta("Pais"),bases.getIdm().etiqueta("Estado"),bases.getIdm().etiqueta("Ciudad"),bases.getIdm().etiqueta("Delegacion")};
		// Labels go in column 0, rows 0 to 3, and the matching combo boxes go in column 1 of the
		// same rows.
		JLabel lbs[]=new JLabel[4];
		
		for(int i=0;i<lbs.length;i++)
		{
			lbs[i]=new JLabel();
			lbs[i].setText(columns[i]);
			lbs[i].setFont(font.Texto_General());
		}
		
		for(int i=0;i<lbs.length;i++)
		{
			m[0+1].setFila(i);
			m[0+1].setColumna(0);
			m[0+1].setTm_Columnas(1);
			m[0+1].setTm_Filas(1);
			m[0+1].setEst_W_C(0.0);
			m[0+1].setEst_H_F(0.0);
			m[0+1].setEstComp(1);
			m[0+1].setEspaciado_Ext(0, 5, 0, 5);
			m[0+1].setDir(17);
			m[0+1].agregar(lbs[i]);
		}
		
		datos=new JComboBox[4];
		
		for(int i=0;i<datos.length;i++)
		{
			datos[i]=new JComboBox<String>();
			datos[i].setFont(font.Texto_General());
			datos[i].setCursor(cursor.mano());
		}
		
		for(int i=0;i<datos.length;i++)
		{
			m[0+1].setFila(i);
			m[0+1].setColumna(1);
			m[0+1].setTm_Columnas(1);
			m[0+1].setTm_Filas(1);
			m[0+1].setEst_W_C(1.0);
			m[0+1].setEst_H_F(0.0);
			m[0+1].setEstComp(1);
			m[0+1].setEspaciado_Ext(0, 5, 0, 5);
			m[0+1].setDir(10);
			m[0+1].agregar(datos[i]);
		}
		
		// Filled top-down because each query filters by the selections of the lists above it.
		getPais();
		getEstado();
		getCiudad();
		getDelagacion();
		// Listeners are attached only after the initial fill: graph is still null here, and any
		// selection event would reach itemStateChanged, which calls graph.Repintar.
		for(int i=0;i<datos.length;i++)
		{
			datos[i].addItemListener(this);
		}
	}
	
	private void pParametros()
	{
		p[1+1].getPanel().setPreferredSize(new Dimension(200,60));
		p[1+1].getPanel().setLayout(new GridBagLayout());
		m[1+1].setC(c[1+1]);
		m[1+1].setCompM(p[1+1].getPanel());
		
		pram=new JComboBox<String>();
		pram.setCursor(cursor.mano());
		pram.setFont(font.Texto_General());
		// The position of each entry picks the query column in columna, so inserting or
		// reordering items needs the same change there.
		pram.addItem("Kf1");
		pram.addItem("Kf2");
		pram.addItem("Kf3");
		pram.addItem("Klf");
		pram.addItem("Khf");
		pram.addItem("Xf1");
		pram.addItem("Xf2");
		pram.addItem("Xf3");
		pram.addItem("Xlf");
		pram.addItem("Xhf");
		pram.addItem("Xarm");
		pram.addItem("Karm");
		pram.addItem("MRN");
		pram.addItem("ARM");
		pram.addItem("MRI1000");
		pram.addItem("MRI-100");
		pram.addItem("MRI-200");
		pram.addItem("MRI-300");
		pram.addItem("S-100");
		pram.addItem("S-200");
		pram.addItem("S-300");
		// Added after the items, since the first addItem selects that item and fires an item event
		// while graph is still null.
		pram.addItemListener(this);
		
		m[1+1].setFila(0);
		m[1+1].setColumna(0);
		m[1+1].setTm_Columnas(1);
		m[1+1].setTm_Filas(1);
		m[1+1].setEst_W_C(1.0);
		m[1+1].setEst_H_F(0.0);
		m[1+1].setEstComp(1);
		m[1+1].setEspaciado_Ext(5, 5, 5, 5);
		m[1+1].setDir(10);
		m[1+1].agregar(pram);
	}
	
	private void pAtipico()
	{
		p[2+1].getPanel().setPreferredSize(new Dimension(200,60));
		p[2+1].getPanel().setLayout(new GridBagLayout());
		m[2+1].setC(c[2+1]);
		m[2+1].setCompM(p[2+1].getPanel());
		
		JCheckBox ab=new JCheckBox();
		ab.setText(bases.getIdm().etiqueta("Atipico"));
		ab.setFont(font.Texto_General());
		ab.setCursor(cursor.mano());
		// Routes the check box to actionPerformed, which matches on this command string.
		ab.setActionCommand("Aberrante");
		ab.addActionListener(this);
		
		m[2+1].setFila(0);
		m[2+1].setColumna(0);
		m[2+1].setTm_Columnas(1);
		m[2+1].setTm_Filas(1);
		m[2+1].setEst_W_C(1.0);
		m[2+1].setEst_H_F(0.0);
		m[2+1].setEstComp(1);
		m[2+1].setEspaciado_Ext(5, 5, 5, 5);
		m[2+1].setDir(10);
		m[2+1].agregar(ab);
	}
	
	private void pOpciones()
	{
		p[3+1].getPanel().setPreferredSize(new Dimension(200,60));
		p[3+1].getPanel().setLayout(new GridBagLayout());
		m[3+1].setC(c[3+1]);
		m[3+1].setCompM(p[3+1].getPanel());
		
		ImageIcon images[];
		// Slot 0 is left null, matching the prompt text at position 0 of ops.
		images = new ImageIcon[3];
		images[1]=icon.redimension(icon.IconHerra[20],25,25);
		images[2]=icon.redimension(icon.edit_graph,25,25);
		opciones=new ComboxWithImages(images.length);
		String ops[]={bases.getIdm().etiqueta("Opciones.select"),bases.getIdm().etiqueta("Opciones.datos"),bases.getIdm().etiqueta("Opciones.editar")};
		opciones.setRenderer(new RendererComboxWithImages(images,ops));
		opciones.setFont(font.Texto_General());
		opciones.setCursor(cursor.mano());
		// Index 1 opens the data dialog and index 2 the chart editor; see itemStateChanged.
		opciones.addItemListener(this);
		
		m[3+1].setFila(0);
		m[3+1].setColumna(0);
		m[3+1].setTm_Columnas(1);
		m[3+1].setTm_Filas(1);
		m[3+1].setEst_W_C(1.0);
		m[3+1].setEst_H_F(0.0);
		m[3+1].setEstComp(1);
		m[3+1].setEspaciado_Ext(5, 5, 5, 5);
		m[3+1].setDir(10);
		m[3+1].agregar(opciones);
	}
	
	private void pExportar()
	{
		p[4+1].getPanel().setPreferredSize(new Dimension(200,60));
		p[4+1].getPanel().setLayout(new GridBagLayout());
		m[4+1].setC(c[4+1]);
		m[4+1].setCompM(p[4+1].getPanel());
		
		ImageIcon images[];
		// Positions 1 to 3 stand for PDF, SVG and JPG export, matching the cases in
		// itemStateChanged; position 0 is the prompt and has no icon.
		images = new ImageIcon[4];
		images[1]=icon.redimension(icon.pdf,25,25);
		images[2]=icon.redimension(icon.svg,25,25);
		images[3]=icon.redimension(icon.jpg,25,25);
		export=new ComboxWithImages(images.length);
		String ops[]={bases.getIdm().etiqueta("Exportar.select"),bases.getIdm().etiqueta("Exportar.pdf"),bases.getIdm().etiqueta("Exportar.svg"),bases.getIdm().etiqueta("Exportar.jpg")};
		export.setRenderer(new RendererComboxWithImages(images,ops));
		export.setFont(font.Texto_General());
		export.setCursor(cursor.mano());
		export.addItemListener(this);
		
		m[4+1].setFila(0);
		m[4+1].setColumna(0);
		m[4+1].setTm_Columnas(1);
		m[4+1].setTm_Filas(1);
		m[4+1].setEst_W_C(1.0);
		m[4+1].setEst_H_F(0.0);
		m[4+1].setEstComp(1);
		m[4+1].setEspaciado_Ext(5, 5, 5, 5);
		m[4+1].setDir(10);
		m[4+1].agregar(export);
	}
	
	private void pPlotDatos()
	{
		p[5+1].getPanel().setPreferredSize(new Dimension(200,200));
		p[5+1].getPanel().setLayout(new BorderLayout());
		
		// Anonymous model that allows edits in column 3 only, so the number, X and Y cells stay
		// read-only.
		md=new DefaultTableModel()
		{
			private static final long serialVersionUID = -332636487951208661L;
			public boolean isCellEditable(int row, int column)
		    {
		    	if(column==3)
		    		return true;
		    	else
		            return false;
		    }
		};
		
		tb=new JTable(md);
		tb.setFont(font.Texto_General());
		tb.getTableHeader().setFont(font.Texto_General());
		tb.getTableHeader().setReorderingAllowed(false);
		tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(),30));
		tb.setRowHeight(25);
		
		String cols[]={"#","X","Y",bases.getIdm().etiqueta("Plot.mostrar")};
		for(int i=0;i<cols.length;i++)
			md.addColumn(cols[i]);
    	// Column 3 gets the Boolean editor and renderer explicitly because DefaultTableModel
    	// reports Object as every column's class, which would otherwise show the flag as text.
    	tb.getColumnModel().getColumn(0).setMaxWidth(45);
		tb.getColumnModel().getColumn(3).setCellEditor(tb.getDefaultEditor(Boolean.class));
		tb.getColumnModel().getColumn(3).setCellRenderer(tb.getDefaultRenderer(Boolean.class));
		tb.getColumnModel().getColumn(3).setMinWidth(60);
		// Rows are added before the listener is attached; later refills fire insert events whose
		// column is ALL_COLUMNS (-1), so only flag edits pass the column == 3 test.
		FillDatos();
		// Graph_bases receives the points table after it has been filled.
		Graph_bases.setTb(tb);
		
		// Toggling the check column removes the point from the series or adds it back
		md.addTableModelListener(new TableModelListener() 
			{
			public void tableChanged(TableModelEvent e) 
			{
				// Row r holds the X and Y of its own point; the remove below looks the point up
				// by them, since hidden points shift the item indexes.
				int row = e.getFirstRow();
				int column = e.getColumn();
				if(column == 3)
				{
					TableModel model = (TableModel)e.getSource();
					String columnName = model.getColumnName(column);
					// The new flag value: false means the point was just hidden, true that it was
					// shown again.
					Boolean checked = (Boolean)model.getValueAt(row, column);
					XYPlot plot = graph.getChart().getXYPlot();
					XYSeriesCollection dataset = (XYSeriesCollection) plot.getDataset();
					XYSeries serie = dataset.getSeries(0);
					if(!checked)
					{
						System.out.println ( columnName+": " + " " + row + " " + column + " " + true);
						// Scans series 0 for the first item equal in both X and Y; with duplicate
						// points only the first match is removed, and if nothing matches nothing
						// is removed. equals on boxed numbers needs matching types, such as Double
						// against Double.
						for(int i=0;i<serie.getItemCount();i++)
						{
							if(serie.getX(i).equals(tb.getValueAt(row,1)) && serie.getY(i).equals(tb.getValueAt(row,2)))
							{
								serie.remove(i);
								break;
							}
						}
					}
					else
					{
						System.out.println ( columnName+": " + " " + row + " " + column + " " + false);
						// Reads X and Y as text and parses them, so the point goes back with its
						// table values; the row number column is not used.
						double X=Double.parseDouble(String.valueOf(tb.getValueAt(row,1)));
						double Y=Double.parseDouble(String.valueOf(tb.getValueAt(row,2)));
						System.out.println (X + " " + Y);
						serie.add(X,Y);
					}
					// Forces the chart to redraw after the series change.
					graph.getChart().fireChartChanged();
				}
			}
		});
		
		JScrollPane scroll=new JScrollPane(tb);
		p[5+1].getPanel().add(scroll,BorderLayout.CENTER);
		
	}
	
	private void getPais()
	{
		// Fills the top list with every pais name; the result array replaces the whole model, and
		// that model selects its first entry.
		cs.Consultar_G_E("Select nombre from pais");
		Object paises[]=cs.getArray();
		datos[0].removeAllItems();
		datos[0].setModel(new DefaultComboBoxModel<String>(new ArrayList<Object>(Arrays.asList(paises)).toArray(new String[paises.length])));
	}
	
	private void getEstado()
	{
		// Passes the current pais selection as the query parameter, so getPais must have run
		// first.
		cs.Consultar_G_P("Select estado.nombre from estado, pais where estado.id_pais=pais.id_pais and pais.nombre=?", new Object[] {datos[0].getSelectedItem()});
		Object estados[]=cs.getArray();
		datos[1].removeAllItems();
		// The new model has its first result selected; setModel raises no item event, so callers
		// refresh the lower lists themselves.
		datos[1].setModel(new DefaultComboBoxModel<String>(new ArrayList<Object>(Arrays.asList(estados)).toArray(new String[estados.length])));
	}
	
	private void getCiudad()
	{
		// Filters by both pais and estado through the chain of joins, so a ciudad name shared
		// across estados is resolved by its parents.
		cs.Consultar_G_P("Select ciudad.nombre from ciudad, pais, estado where estado.id_pais=pais.id_pais and ciudad.id_edo=estado.id_edo and pais.nombre=? and estado.nombre=?", new Object[] {datos[0].getSelectedItem(),datos[1].getSelectedItem()});
		Object ciudades[]=cs.getArray();
		datos[2].removeAllItems();
		datos[2].setModel(new DefaultComboBoxModel<String>(new ArrayList<Object>(Arrays.asList(ciudades)).toArray(new String[ciudades.length])));
	}
	
	private void getDelagacion()
	{
		// Needs the pais, estado and ciudad selections, so it runs last in every refresh chain.
		cs.Consultar_G_P("Select delegacion.nombre from ciudad, delegacion, estado, pais where ciudad.id_cd=delegacion.id_cd and ciudad.id_edo=estado.id_edo and estado.id_pais=pais.id_pais and pais.nombre=? and estado.nombre=? and ciudad.nombre=?", new Object[]{datos[0].getSelectedItem(), datos[1].getSelectedItem(), datos[2].getSelectedItem()});
		Object delegaciones[]=cs.getArray();
		datos[3].removeAllItems();
		// Unlike the other lists, this one is filled with addItem; once listeners are attached,
		// the first addition selects that item and fires a datos[3] selection event into
		// itemStateChanged.
		for(Object o: delegaciones)
			datos[3].addItem(o.toString());
		if(delegaciones.length==0)
			datos[3].addItem("");
		datos[3].addItem(bases.getIdm().isIdm()?"Todos":"All");
	}
	
	private void FillDatos()
	{
		// Rebuilds the points table from series 0 of the current dataset, with one row per item
		// numbered from 1 and the flag set to true; for example, three items give rows 1, 2 and 3,
		// all checked, and earlier flag edits are discarded.
		cs.CleanModelo(md);
		XYPlot plot = graph.getChart().getXYPlot();
		XYSeriesCollection dataset = (XYSeriesCollection) plot.getDataset();
		for(int i=0;i<dataset.getItemCount(0);i++)
			md.addRow(new Object[]{i+1,dataset.getXValue(0,i),dataset.getYValue(0, i),true});
	}
	
	private void FillDatos(DefaultTableModel md)
	{
		// Same copy without the flag column, for the read-only table built in ShowDatos.
		cs.CleanModelo(md);
		XYPlot plot = graph.getChart().getXYPlot();
		XYSeriesCollection dataset = (XYSeriesCollection) plot.getDataset();
		for(int i=0;i<dataset.getItemCount(0);i++)
			md.addRow(new Object[]{i+1,dataset.getXValue(0,i),dataset.getYValue(0, i)});
	}
	
	private void ShowDatos()
	{
		AgrDialog dialog=new AgrDialog();
		// Crear receives bases.getPlat(), the title label and a 300 by 400 size.
		dialog.Crear(bases.getPlat(), bases.getIdm().etiqueta("Show.datos"), 300, 400);
		AgrP p=new AgrP();
		p.agregar(null, Color.BLUE, font.Texto_General());
		p.getPanel().setLayout(new BorderLayout());
		p.getPanel().setBounds(5,5,285,360);
		dialog.getDgm().add(p.getPanel());
		
		// A separate model and table from the points table; the local md and tb shadow the fields.
		DefaultTableModel md=new Md_No_Edit();
		JTable tb=new JTable(md);
		tb.setName("Datos magnéticos");
		tb.setFont(font.Texto_General());
		tb.getTableHeader().setFont(font.Texto_General());
		tb.getTableHeader().setReorderingAllowed(false);
		tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(),30));
		tb.setRowHeight(25);
		
		// Headers come from Graph_text, so they follow any axis texts applied in EditGraph.
		String cols[]={"#",Graph_text.getX(),Graph_text.getY()};
		for(String s:cols)
			md.addColumn(s);
    	tb.getColumnModel().getColumn(0).setMaxWidth(45);
		FillDatos(md);
		
		tb.addMouseListener(new Rows(bases));
		tb.addMouseListener(new Export(tb, bases));
        
        JScrollPane scroll=new JScrollPane(tb);
        p.getPanel().add(scroll,BorderLayout.CENTER);
		
		dialog.Show();
	}
	
	private void EditGraph()
	{
		AgrDialog dialog=new AgrDialog();
		dialog.Crear(bases.getPlat(), bases.getIdm().etiqueta("Edit.title"), 400, 250);
		AgrP p=new AgrP();
		p.agregar(null, Color.BLUE, font.Texto_General());
		p.getPanel().setLayout(null);
		p.getPanel().setBounds(5,5,380,210);
		dialog.getDgm().add(p.getPanel());
		
		// Six labels: rows 0 to 2 pair with the title, Y and X text fields, and rows 3 to 5 pair
		// with colour buttons only.
		String cols[]={bases.getIdm().etiqueta("Edit.table.0"),bases.getIdm().etiqueta("Edit.table.1"),bases.getIdm().etiqueta("Edit.table.2"),bases.getIdm().etiqueta("Edit.table.3"),bases.getIdm().etiqueta("Edit.table.4"),bases.getIdm().etiqueta("Edit.table.5")};
		JLabel lbs[]=new JLabel[6];
		for(int i=0;i<lbs.length;i++)
		{
			lbs[i]=new JLabel();
			lbs[i].setFont(font.Texto_General());
			lbs[i].setText(cols[i]+":");
		}
		
		JTextField txt[]=new JTextField[3];
		for(int i=0;i<txt.length;i++)
		{
			txt[i]=new JTextField();
			txt[i].setFont(font.Texto_General());
		}
		
		JButton color[]=new JButton[6];
		for(int i=0;i<color.length;i++)
		{
			color[i]=new JButton();
			color[i].setCursor(cursor.mano());
			// Each button's name, set below, tells selector which Graph_color field to update.
			color[i].addActionListener(selector(color[i]));
		}
		
		
		lbs[0].setBounds(5,5,60,25);
		p.getPanel().add(lbs[0]);
		txt[0].setBounds(50,5,300,25);
		txt[0].setText(Graph_text.getTitulo());
		// Shows the start of a long title instead of its end.
		txt[0].setCaretPosition(0);
		p.getPanel().add(txt[0]);
		color[0].setBounds(352, 5, 25, 25);
		color[0].setName("Titulo");
		color[0].setBackground(Graph_color.getTitulo());
		p.getPanel().add(color[0]);
		
		lbs[1].setBounds(5,30,60,25);
		p.getPanel().add(lbs[1]);
		txt[1].setBounds(50,30,300,25);
		txt[1].setText(Graph_text.getY());
		p.getPanel().add(txt[1]);
		color[1].setBounds(352, 30, 25, 25);
		color[1].setName("Y");
		color[1].setBackground(Graph_color.getY());
		p.getPanel().add(color[1]);
		
		lbs[2].setBounds(5,55,80,25);
		p.getPanel().add(lbs[2]);
		txt[2].setBounds(50,55,300,25);
		txt[2].setText(Graph_text.getX());
		p.getPanel().add(txt[2]);
		color[2].setBounds(352, 55, 25, 25);
		color[2].setName("X");
		color[2].setBackground(Graph_color.getX());
		p.getPanel().add(color[2]);
		
		lbs[3].setBounds(5,85,80,25);
		p.getPanel().add(lbs[3]);
		color[3].setBounds(95, 85, 25, 25);
		color[3].setName("Fondo");
		color[3].setBackground(Graph_color.getFondo());
		p.getPanel().add(color[3]);
		
		lbs[4].setBounds(5,115,80,25);
		p.getPanel().add(lbs[4]);
		color[4].setBounds(95, 115, 25, 25);
		color[4].setName("Regilla");
		color[4].setBackground(Graph_color.getRegilla());
		p.getPanel().add(color[4]);
		
		lbs[5].setBounds(5,145,80,25);
		p.getPanel().add(lbs[5]);
		color[5].setBounds(95, 145, 25, 25);
		color[5].setName("Serie");
		color[5].setBackground(Graph_color.getSerie());
		p.getPanel().add(color[5]);
		
		// Nested panel that lists one colour button per extra series inside a scroll pane.
		AgrP p1=new AgrP();
		p1.agregar(bases.getIdm().etiqueta("Umbrales"), Color.BLUE, font.Texto_General());
		p1.getPanel().setLayout(null);
		p1.getPanel().setBounds(150,90,200,80);
		p.getPanel().add(p1.getPanel());
		
		AgrP ps=new AgrP();
		ps.agregar(null, Color.BLUE, font.Texto_General());
		ps.getPanel().setLayout(null);
		ps.getPanel().setBounds(0,0,180,40);
		
		int alto;
		XYPlot plot = graph.getChart().getXYPlot();
		XYSeriesCollection dataset = (XYSeriesCollection) plot.getDataset();
		// Series 0 is the main series, coloured by the Serie button, so the loop starts at 1 and
		// slot 0 of series and evt stays null.
		int rows=dataset.getSeriesCount();
		JLabel series[]=new JLabel[rows];
		JButton evt[]=new JButton[rows];
		for(int i=1;i<rows;i++)
		{
			String key=dataset.getSeries(i).getKey().toString();
			XYItemRenderer renderer = plot.getRenderer();
			// Reads the renderer's paint for series i; the cast below needs it to be a Color.
			Paint paint = renderer.getItemPaint(i,i);
			// Row i sits at y = 25·(i-1), and alto = 25·i is the height needed so far; for
			// example, three extra series put rows at 0, 25 and 50 and leave a 75-pixel panel that
			// scrolls in the 55-pixel viewport.
			alto=((25*(i+1))-25);
			series[i]=new JLabel();
			series[i].setText(bases.getIdm().etiqueta("Umbral")+" "+key);
			series[i].setFont(font.Texto_General());
			series[i].setBounds(5, ((i*25)-25), 100, 25);
			evt[i]=new JButton();
			evt[i].setCursor(cursor.mano());
			evt[i].setBounds(115, ((i*25)-25), 25, 25);
			evt[i].setActionCommand(key);
			evt[i].setBackground((Color)paint);
			// These buttons use Color(), which only recolours the button; the chart takes their
			// colours when Apply is pressed.
			evt[i].addActionListener(Color());
			ps.getPanel().add(evt[i]);
			ps.getPanel().add(series[i]);
			ps.getPanel().setPreferredSize(new Dimension(120,alto));
		}
		
		JScrollPane scroll=new JScrollPane(ps.getPanel());
		scroll.setBounds(5,20,190,55);
		p1.getPanel().add(scroll);
		
		JButton aplicar=new JButton();
		aplicar.setFont(font.Texto_General());
		aplicar.setText(bases.getIdm().etiqueta("Edit.aplicar"));
		aplicar.setCursor(cursor.mano());
		aplicar.setBounds(150, 175, 80, 25);
		// Apply copies the dialog state to the chart: colours from Graph_color, which selector has
		// already updated, per-series colours from the evt buttons, and the three texts.
		aplicar.addActionListener(new ActionListener()
			{
			public void actionPerformed(ActionEvent e)
			{
				JFreeChart chart = graph.getChart();
				XYPlot plot = chart.getXYPlot();
		        plot.setBackgroundPaint(Graph_color.getFondo());
		        plot.setDomainGridlinePaint(Graph_color.getRegilla());
		        plot.setRangeGridlinePaint(Graph_color.getRegilla());
		        plot.getRenderer().setSeriesPaint(0, Graph_color.getSerie());
		        // Loops over the current series count and reads evt[i], so it assumes the same
		        // count as when the dialog opened.
		        int rows=plot.getDataset().getSeriesCount();
				for(int i=1;i<rows;i++)
				{
					plot.getRenderer().setSeriesPaint(i, evt[i].getBackground());
				}
		        Graph_text.setTitulo(txt[0].getText());
		        chart.setTitle(Graph_text.getTitulo());
		        chart.getTitle().setPaint(Graph_color.getTitulo());
		        plot.getDomainAxis().setLabel(txt[2].getText());
		        AttributedString as1 = new AttributedString(txt[1].getText());
				// Only the first character of the Y text is enlarged to size 24 and made bold; an
				// empty Y text makes these calls throw, because index 1 is past its end.
				as1.addAttribute(TextAttribute.SIZE, 24, 0, 1);
				as1.addAttribute(TextAttribute.WEIGHT, TextAttribute.WEIGHT_BOLD, 0, 1);
		        // The Y text goes to the range axis at index 1, while the Y colours below go to
		        // the primary range axis.
		        plot.getRangeAxis(1).setAttributedLabel(as1);
		        Graph_text.setX(txt[2].getText());
		        Graph_text.setY(txt[1].getText());
		        plot.getDomainAxis().setTickLabelPaint(Graph_color.getX());
		        plot.getDomainAxis().setLabelPaint(Graph_color.getX());
		        plot.getRangeAxis().setTickLabelPaint(Graph_color.getY());
		        plot.getRangeAxis().setLabelPaint(Graph_color.getY());
		        // Refreshes the chart panel, then hides the dialog.
		        graph.getCharPanel().updateUI();
				dialog.getDgm().setVisible(false);
			}});
		p.getPanel().add(aplicar);
		
		dialog.Show();
	}
	
	/**
	 * Listener for the extra series buttons; it passes the clicked button to Selector.
	 */
	private ActionListener Color()
	{
		ActionListener evt=new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) {
				JButton button=(JButton)e.getSource();
				Selector(button);
			}
		};
		return evt;
	}
	
	private void Selector(JButton b)
	{
		// The chooser always starts at white and is parented to this panel; cancelling returns
		// null and keeps the button's colour.
		Color c = JColorChooser.showDialog(this, "Color", Color.white);
		b.setBackground(c!=null?c:b.getBackground());
	}
	
	private ActionListener selector(JButton jb)
	{
		ActionListener e=new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e) {
				// Starts the chooser at the button's current colour; on cancel nothing changes.
				Color color=JColorChooser.showDialog(bases.getPlat(),"Color",jb.getBackground());
				if(color!=null)
				{
					jb.setBackground(color);
					// The button name picks the Graph_color field, and a name outside these six
					// only recolours the button; the chart sees the new value on Apply.
					String campo=jb.getName();
					if(campo.equals("Fondo"))
					{
						Graph_color.setFondo(jb.getBackground());
					}
					else if(campo.equals("Regilla"))
					{
						Graph_color.setRegilla(jb.getBackground());
					}
					else if(campo.equals("Serie"))
					{
						Graph_color.setSerie(jb.getBackground());
					}
					else if(campo.equals("X"))
					{
						Graph_color.setX(jb.getBackground());
					}
					else if(campo.equals("Y"))
					{
						Graph_color.setY(jb.getBackground());
					}
					else if(campo.equals("Titulo"))
					{
						Graph_color.setTitulo(jb.getBackground());
					}
				}
			}
		};
		return e;
	}
	
	private int[] getResolution()
	{
		// Each option is split at "X", so "1600X900" yields width 1600 and height 900.
		String options[]={"1024X768","1280X720","1600X900","1920X1080"};
		String resolution = (String)JOptionPane.showInputDialog(bases.getPlat(),bases.getIdm().etiqueta("Resolution.select"),bases.getIdm().etiqueta("Resolution.text"),JOptionPane.QUESTION_MESSAGE,null,options,options[0]);
		int X=0;
		int Y=0;
		// Cancel leaves {0, 0}, which itemStateChanged treats as no export.
		if(resolution!=null)
		{
			String mtz[]=resolution.split("X");
			X=Integer.parseInt(mtz[0]);
			Y=Integer.parseInt(mtz[1]);
		}
		return new int[]{X,Y};
	}
	
	@Override
	public void itemStateChanged(ItemEvent e)
	{
		// Value 1 is ItemEvent.SELECTED; the DESELECTED event that comes with each change is
		// ignored, so each change is handled once.
		if(e.getStateChange()==1)
		{
			if(e.getSource()==pram)
			{
				// The Y axis text follows the parameter name and replaces any text set in
				// EditGraph.
				Graph_text.setY(pram.getSelectedItem().toString());
				Graph_bases.setPrm(columna[pram.getSelectedIndex()]);
				Graph_bases.setTipo(pram.getSelectedItem().toString());
				// Repintar runs before FillDatos so the table reflects the redrawn dataset.
				graph.Repintar();
				FillDatos();
			}
			if(e.getSource()==datos[0])
			{
				// A new pais reloads all three lower lists, then pushes all four selections to
				// Graph_bases.
				getEstado();
				getCiudad();
				getDelagacion();
				Graph_bases.setPais(datos[0].getSelectedItem().toString());
				Graph_bases.setEstado(Objects.toString(datos[1].getSelectedItem(), ""));
				Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
				Graph_bases.setDelegacion(datos[3].getSelectedItem().toString());
				graph.Repintar();
				FillDatos();
			}
			if(e.getSource()==datos[1])
			{
				// Reloads ciudad and delegacion and pushes estado and ciudad; the delegacion value
				// reaches Graph_bases through the datos[3] event raised by getDelagacion's
				// addItem.
				getCiudad();
				getDelagacion();
				Graph_bases.setEstado(Objects.toString(datos[1].getSelectedItem(), ""));
				Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
				graph.Repintar();
				FillDatos();
			}
			if(e.getSource()==datos[2])
			{
				// Only ciudad is pushed here; delegacion arrives through the nested datos[3]
				// event.
				getDelagacion();
				Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
				graph.Repintar();
				FillDatos();
			}
			if(e.getSource()==datos[3])
			{
				Graph_bases.setDelegacion(datos[3].getSelectedItem().toString());
				graph.Repintar();
				FillDatos();
			}
			if(e.getSource()==opciones)
			{
				// Resetting to index 0 fires another selection event, which matches no case, and
				// lets the same option be chosen again.
				switch(opciones.getSelectedIndex())
				{
					case 1:
						graph.Repintar();
						FillDatos();
						ShowDatos();
						opciones.setSelectedIndex(0);
						break;
					case 2:
						graph.Repintar();
						FillDatos();
						EditGraph();
						opciones.setSelectedIndex(0);
						break;
				}
			}
			if(e.getSource()==export)
			{
				if(export.getSelectedIndex()>0)
				{
					// Asks for a size only for a real format choice, because index 0 is the
					// prompt.
					int mtz[]=getResolution();
					if(mtz[0]==0 || mtz[1]==0)
						export.setSelectedIndex(0);
					else
					{
						switch(export.getSelectedIndex())
						{
							case 1:
								// Each exporter receives the chart, the base name "Graph" and the
								// chosen width and height; PDF works through its constructor,
								// while SVG and JPG work through ruta.
								new Export_pdf(graph.getChart(),"Graph",mtz[0],mtz[1], bases);
								export.setSelectedIndex(0);
								break;
							case 2:
								new Export_svg("Graph", bases).ruta(graph.getChart(),mtz[0],mtz[1]);
								export.setSelectedIndex(0);
								break;
							case 3:
								new Export_img("Graph", bases).ruta(graph.getChart(),mtz[0],mtz[1]);
								export.setSelectedIndex(0);
								break;
						}
					}
				}
			}
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		// Only the threshold check box uses this listener; its state goes to setMedia before
		// graph.Anomalos runs.
		if(e.getActionCommand().equals("Aberrante"))
		{
			Graph_bases.setMedia(((JCheckBox)e.getSource()).isSelected());
			graph.Anomalos();
		}
	}
}
