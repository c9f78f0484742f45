/*
 * Shows a chart of one of three quotient parameters for a place picked through four linked combos
 * (country, state, city, delegation) filled from database queries. Beside the chart sit panels for
 * parameter choice, two threshold checkboxes, an options menu, an export menu and a table of the
 * selected series' points. The constructor builds every panel in a fixed order. Graph_bases,
 * Graph_color and Graph_text are shared with the Graph_Cocientes_S chart, and the listeners change
 * them and then call Repintar, Leyenda or Annotations to update it. Item and action events all
 * come back to this class, which tells them apart by source or by action command.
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
import GRAPH.Graph_Cocientes_S;
import GRAPH.Graph_Color;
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
 * The panel is its own ItemListener for every combo and its own ActionListener for the two
 * threshold checkboxes, so each new control must be matched in the dispatch methods at the end.
 */
public class Ifz_Cocientes_S extends JPanel implements ItemListener, ActionListener {
	
	
	private static final long serialVersionUID = -5364479502474715112L;
	/**
	 * Seven constraint and manager pairs. Index 0 lays out this panel, and indexes 1 to 6 lay out
	 * the inner panels p[1] to p[6].
	 */
	private GridBagConstraints[] c;
	private LayoutManagerGrindBag[] m;
	/**
	 * Titled panels in the order of the labels in LoadPaneles: 0 chart, 1 place data, 2
	 * parameters, 3 thresholds, 4 options, 5 export, 6 points.
	 */
	private AgrP[] p;
	private Fuentes font = new Fuentes();
	private Iconos icon = new Iconos();
	private Cursores cursor = new Cursores();
	private Consultas cs = new Consultas();
	/**
	 * Same instances are handed to Graph_Cocientes_S in pGrafica, so setting a field here changes
	 * what the chart reads on its next Repintar, Leyenda or Annotations call.
	 */
	private Grap_Bases Graph_bases = new Grap_Bases();
	private Graph_Color Graph_color = new Graph_Color();
	private Graph_Text Graph_text = new Graph_Text();
	private Graph_Cocientes_S graph;
	/**
	 * Its index (0 to 2) goes to Graph_bases.setPrm, and ShowDatos splits its text into column
	 * headers.
	 */
	private JComboBox<String> prm;
	/**
	 * Index 0 country, 1 state, 2 city, 3 delegation; each lower combo is filled from the
	 * selections above it.
	 */
	private JComboBox<String>[] datos;
	private JComboBox<Object> export;
	private JComboBox<Object> opciones;
	private DefaultTableModel md;
	private JTable tb;
	/**
	 * Its index picks the dataset series shown in the points table and changed by the table's
	 * checkboxes.
	 */
	public  JComboBox<String> serie;
	/**
	 * Created only inside EditGraph, so it stays null until that dialog is first opened.
	 */
	private JComboBox<String> legend;
	private Bases bases;
	
	/**
	 * LoadText runs before setName and Functions, which read every visible label through etiqueta.
	 */
	public Ifz_Cocientes_S(Bases base) {
		this.bases = base;
		this.bases.getIdm().LoadText("Ifz_CocientesS");
		this.setName(this.bases.getIdm().etiqueta("Titulo"));
		this.setLayout(new GridBagLayout());
		this.Functions();
	}
	
	/**
	 * The order matters: pDatos fills the place combos that pGrafica reads, and pGrafica creates
	 * the chart whose dataset pPlotDatos reads to fill the serie combo and the table.
	 */
	private void Functions() {
		this.Constantes();
		this.LoadPaneles();
		this.BuiltPaneles();
		this.pDatos();
		this.pParametros();
		this.pUmbrales();
		this.pGrafica();
		this.pExportar();
		this.pOpciones();		
		this.pPlotDatos();	
	}
	
	private void Constantes() {
		// Seven entries, one per titled panel built in LoadPaneles.
		this.c = new GridBagConstraints[7];
		this.m = new LayoutManagerGrindBag[7];
		for (int i = 0; i < this.c.length; i++) {
			this.c[i] = new GridBagConstraints();
			this.m[i] = new LayoutManagerGrindBag();
		}		
	}
	
	private void LoadPaneles() {
		String[] opc = {this.bases.getIdm().etiqueta("Grafica"),this.bases.getIdm().etiqueta("Datos"),
						this.bases.getIdm().etiqueta("Parametros"),this.bases.getIdm().etiqueta("Umbrales"),
						this.bases.getIdm().etiqueta("Opciones"),this.bases.getIdm().etiqueta("Exportar"),
						this.bases.getIdm().etiqueta("Puntos")};
		this.p = new AgrP[opc.length];
		for (int i = 0; i < this.p.length; i++) {
			this.p[i] = new AgrP();
			this.p[i].agregar(opc[i], Color.BLUE, font.Texto_General());
		}
	}

	/**
	 * The chart panel p[0] goes in column 0 with a 10-row span and nonzero weights, so it takes
	 * the spare space. p[1] to p[6] are stacked in column 1, rows 0 to 5, with zero weights, so
	 * they keep their preferred sizes.
	 */
	private void BuiltPaneles() {
		
		this.m[0].setC(this.c[0]);
		this.m[0].setCompM(this);
		this.m[0].setFila(0);
		this.m[0].setColumna(0);
		this.m[0].setTm_Filas(10);
		this.m[0].setTm_Columnas(1);
		this.m[0].setEst_W_C(5.0);
		this.m[0].setEst_H_F(1.0);
		this.m[0].setEstComp(1);
		this.m[0].setEspaciado_Ext(10, 5, 10, 5);
		this.m[0].setDir(10);
		this.m[0].agregar(this.p[0].getPanel());
		
		// Each block sets every field again before agregar, so the settings of one cell are never
		// left to the previous block.
		this.m[0].setFila(0);
		this.m[0].setColumna(1);
		this.m[0].setTm_Filas(1);
		this.m[0].setTm_Columnas(1);
		this.m[0].setEst_W_C(0.0);
		this.m[0].setEst_H_F(0.0);
		this.m[0].setEstComp(1);
		this.m[0].setEspaciado_Ext(0, 5, 0, 5);
		this.m[0].setDir(10);
		this.m[0].agregar(this.p[1].getPanel());
		
		this.m[0].setFila(1);
		this.m[0].setColumna(1);
		this.m[0].setTm_Columnas(1);
		this.m[0].setTm_Filas(1);
		this.m[0].setEst_W_C(0.0);
		this.m[0].setEst_H_F(0.0);
		this.m[0].setEstComp(1);
		this.m[0].setEspaciado_Ext(0, 5, 0, 5);
		this.m[0].setDir(10);
		this.m[0].agregar(this.p[2].getPanel());
		
		this.m[0].setFila(2);
		this.m[0].setColumna(1);
		this.m[0].setTm_Columnas(1);
		this.m[0].setTm_Filas(1);
		this.m[0].setEst_W_C(0.0);
		this.m[0].setEst_H_F(0.0);
		this.m[0].setEstComp(1);
		this.m[0].setEspaciado_Ext(0, 5, 0, 5);
		this.m[0].setDir(10);
		this.m[0].agregar(this.p[3].getPanel());
		
		this.m[0].setFila(3);
		this.m[0].setColumna(1);
		this.m[0].setTm_Columnas(1);
		this.m[0].setTm_Filas(1);
		this.m[0].setEst_W_C(0.0);
		this.m[0].setEst_H_F(0.0);
		this.m[0].setEstComp(1);
		this.m[0].setEspaciado_Ext(0, 5, 0, 5);
		this.m[0].setDir(10);
		this.m[0].agregar(this.p[4].getPanel());
		
		this.m[0].setFila(4);
		this.m[0].setColumna(1);
		this.m[0].setTm_Columnas(1);
		this.m[0].setTm_Filas(1);
		this.m[0].setEst_W_C(0.0);
		this.m[0].setEst_H_F(0.0);
		this.m[0].setEstComp(1);
		this.m[0].setEspaciado_Ext(0, 5, 0, 5);
		this.m[0].setDir(10);
		this.m[0].agregar(this.p[5].getPanel());
		
		this.m[0].setFila(5);
		this.m[0].setColumna(1);
		this.m[0].setTm_Columnas(1);
		this.m[0].setTm_Filas(1);
		this.m[0].setEst_W_C(0.0);
		this.m[0].setEst_H_F(0.0);
		this.m[0].setEstComp(1);
		this.m[0].setEspaciado_Ext(0, 5, 0, 5);
		this.m[0].setDir(10);
		this.m[0].agregar(this.p[6].getPanel());
	}
	
	private void pGrafica() {
		
		this.p[0].getPanel().setLayout(new BorderLayout());
		
		this.Graph_bases.setBase(this.p[0].getPanel());
		this.Graph_bases.setPrm(0);
		this.Graph_bases.setPais(this.datos[0].getSelectedItem().toString());
		this.Graph_bases.setEstado(Objects.toString(this.datos[1].getSelectedItem(), ""));
		this.Graph_bases.setCiudad(Objects.toString(this.datos[2].getSelectedItem(), ""));
		this.Graph_bases.setDelegacion(this.datos[3].getSelectedItem().toString());
		// Gives Graph_bases a reference back to this panel.
		this.Graph_bases.setS(this);
		this.Graph_bases.setIdm(this.bases.getIdm());
		
		// Starting colours. EditGraph's colour buttons begin from these, and its selector writes
		// picked colours back here.
		this.Graph_color.setTitulo(Color.BLACK);
		this.Graph_color.setX(Color.BLACK);
		this.Graph_color.setY(Color.BLACK);
		this.Graph_color.setFondo(Color.LIGHT_GRAY);
		this.Graph_color.setRegilla(Color.WHITE);
		this.Graph_color.setSerie(new Color(255,51,51));
		
		// The chart is built with no title and then takes the title of the chosen parameter
		// (GraphTitle.1-3). EditGraph shows the chart's title and Aplicar puts the edited one.
		this.Graph_text.setTitulo(null);
		this.Graph_text.setSerie1(this.bases.getIdm().etiqueta("GraphTitle.1"));
		this.Graph_text.setSerie2(this.bases.getIdm().etiqueta("GraphTitle.2"));
		this.Graph_text.setSerie3(this.bases.getIdm().etiqueta("GraphTitle.3"));
		this.Graph_text.setAnotacion1(this.bases.getIdm().etiqueta("GraphAnnotation.1"));
		this.Graph_text.setAnotacion2(this.bases.getIdm().etiqueta("GraphAnnotation.2"));
		
		// pPlotDatos later reads this chart's XY dataset, so the graph must exist, with its first
		// drawing done, before that method runs.
		this.graph = new Graph_Cocientes_S(this.Graph_bases, this.Graph_color, this.Graph_text);
		this.graph.Repintar();
		
	}
	
	/**
	 * Labels go in column 0 and combos in column 1. Only the combos get horizontal weight, so they
	 * stretch.
	 */
	private void pDatos() {
		
		this.p[1].getPanel().setPreferredSize(new Dimension(200,130));
		this.p[1].getPanel().setLayout(new GridBagLayout());
		
		this.m[1].setC(this.c[1]);
		this.m[1].setCompM(this.p[1].getPanel());
		
		String[] columns = {this.bases.getIdm().etiqueta("Pais"),this.bases.getIdm().etiqueta("Estado"),
				             this.bases.getIdm().etiqueta("Ciudad"),this.bases.getIdm().etiqueta("Delegacion")};
		JLabel[] lbs = new JLabel[4];
		for (int i = 0; i < lbs.length; i++) {
			lbs[i] = new JLabel();
			lbs[i].setText(columns[i]);
			lbs[i].setFont(this.font.Texto_General());
		}
		
		
		for (int i = 0; i < lbs.length; i++) {
			this.m[1].setFila(i);
			this.m[1].setColumna(0);
			this.m[1].setTm_Columnas(1);
			this.m[1].setTm_Filas(1);
			this.m[1].setEst_W_C(0.0);
			this.m[1].setEst_H_F(0.0);
			this.m[1].setEstComp(1);
			this.m[1].setEspaciado_Ext(0, 5, 0, 5);
			this.m[1].setDir(17);
			this.m[1].agregar(lbs[i]);
		}
		
		// A raw generic array, because Java cannot create an array of JComboBox<String> directly.
		this.datos = new JComboBox[4];
		
		for (int i = 0; i < this.datos.length; i++) {
			this.datos[i] = new JComboBox<String>();
			this.datos[i].setFont(this.font.Texto_General());
			this.datos[i].setCursor(this.cursor.mano());
		}
		
		for (int i = 0; i < this.datos.length; i++) {
			this.m[1].setFila(i);
			this.m[1].setColumna(1);
			this.m[1].setTm_Columnas(1);
			this.m[1].setTm_Filas(1);
			this.m[1].setEst_W_C(1.0);
			this.m[1].setEst_H_F(0.0);
			this.m[1].setEstComp(1);
			this.m[1].setEspaciado_Ext(0, 5, 0, 5);
			this.m[1].setDir(10);
			this.m[1].agregar(this.datos[i]);
		}
		
		// Each query reads the selections of the combos above it, so this top-down order is
		// required.
		this.getPais();
		this.getEstado();
		this.getCiudad();
		this.getDelagacion();
		
		// Listeners are attached only after the first fill, so the selections made while loading
		// do not reach itemStateChanged before the chart exists.
		for (int i = 0; i < this.datos.length; i++) {
			this.datos[i].addItemListener(this);
		}
	}
	
	/**
	 * Items are added before the listener, so filling the combo triggers no repaint. The item's
	 * index, not its text, selects the parameter.
	 */
	private void pParametros() {
		
		this.p[2].getPanel().setPreferredSize(new Dimension(200,70));
		this.p[2].getPanel().setLayout(new GridBagLayout());
		
		this.m[2].setC(this.c[2]);
		this.m[2].setCompM(this.p[2].getPanel());
		
		this.prm = new JComboBox<String>();
		this.prm.setFont(this.font.Texto_General());
		this.prm.setCursor(this.cursor.mano());
		this.prm.addItem(this.bases.getIdm().etiqueta("parametro.1"));
		this.prm.addItem(this.bases.getIdm().etiqueta("parametro.2"));
		this.prm.addItem(this.bases.getIdm().etiqueta("parametro.3"));
		this.prm.addItemListener(this);
		
		this.m[2].setFila(0);
		this.m[2].setColumna(0);
		this.m[2].setTm_Columnas(1);
		this.m[2].setTm_Filas(1);
		this.m[2].setEst_W_C(1.0);
		this.m[2].setEst_H_F(0.0);
		this.m[2].setEstComp(1);
		this.m[2].setEspaciado_Ext(0, 5, 0, 5);
		this.m[2].setDir(10);
		this.m[2].agregar(this.prm);
		
	}
	
	/**
	 * Two checkboxes share this panel's listener and are told apart by the action commands "MF"
	 * and "MAF" in actionPerformed.
	 */
	private void pUmbrales() {
		
		this.p[3].getPanel().setPreferredSize(new Dimension(200,70));
		this.p[3].getPanel().setLayout(new GridBagLayout());
		
		this.m[3].setC(this.c[3]);
		this.m[3].setCompM(this.p[3].getPanel());
		
		JCheckBox mf = new JCheckBox();
		mf.setText(this.bases.getIdm().etiqueta("Umbral.1"));
		mf.setToolTipText(this.bases.getIdm().etiqueta("Umbral.2"));
		mf.setCursor(this.cursor.mano());
		mf.setFont(this.font.Texto_General());
		mf.setActionCommand("MF");
		mf.addActionListener(this);
		
		this.m[3].setFila(0);
		this.m[3].setColumna(0);
		this.m[3].setTm_Columnas(1);
		this.m[3].setTm_Filas(1);
		this.m[3].setEst_W_C(1.0);
		this.m[3].setEst_H_F(0.0);
		this.m[3].setEstComp(1);
		this.m[3].setEspaciado_Ext(0, 5, 0, 5);
		this.m[3].setDir(10);
		this.m[3].agregar(mf);
		
		JCheckBox maf = new JCheckBox();
		maf.setText(this.bases.getIdm().etiqueta("Umbral.1"));
		maf.setToolTipText(this.bases.getIdm().etiqueta("Umbral.2"));
		maf.setCursor(this.cursor.mano());
		maf.setFont(this.font.Texto_General());
		maf.setActionCommand("MAF");
		maf.addActionListener(this);
		
		this.m[3].setFila(1);
		this.m[3].setColumna(0);
		this.m[3].setTm_Columnas(1);
		this.m[3].setTm_Filas(1);
		this.m[3].setEst_W_C(1.0);
		this.m[3].setEst_H_F(0.0);
		this.m[3].setEstComp(1);
		this.m[3].setEspaciado_Ext(0, 5, 0, 5);
		this.m[3].setDir(10);
		this.m[3].agregar(maf);
	}
	
	/**
	 * Index 0 is a placeholder with a null icon. Index 1 opens the data dialog and 2 the chart
	 * editor. itemStateChanged resets the combo to 0 after each action, so the same entry can be
	 * chosen again.
	 */
	private void pOpciones() {
		p[4].getPanel().setPreferredSize(new Dimension(200,60));
		p[4].getPanel().setLayout(new GridBagLayout());
		m[4].setC(this.c[4]);
		m[4].setCompM(this.p[4].getPanel());
		// The icons and ops arrays are matched by position for the renderer, so both must keep the
		// same length and order.
		ImageIcon[] icons = {null,this.icon.redimension(this.icon.IconHerra[20], 25, 25),
                this.icon.redimension(this.icon.edit_graph, 25, 25)};
		ImageIcon[] images = icons;
		opciones = new ComboxWithImages(images.length);
		String[] ops = {this.bases.getIdm().etiqueta("Opciones.select"),this.bases.getIdm().etiqueta("Opciones.datos"),this.bases.getIdm().etiqueta("Opciones.editar")};
		opciones.setRenderer(new RendererComboxWithImages(images, ops));
		opciones.setFont(this.font.Texto_General());
		opciones.setCursor(this.cursor.mano());
		opciones.addItemListener(this);
		
		this.m[4].setFila(0);
		this.m[4].setColumna(0);
		this.m[4].setTm_Columnas(1);
		this.m[4].setTm_Filas(1);
		this.m[4].setEst_W_C(1.0);
		this.m[4].setEst_H_F(0.0);
		this.m[4].setEstComp(1);
		this.m[4].setEspaciado_Ext(5, 5, 5, 5);
		this.m[4].setDir(10);
		this.m[4].agregar(this.opciones);
		
	}
	
	/**
	 * Index 0 is a placeholder, and 1 to 3 export PDF, SVG and JPG. These indexes are the switch
	 * cases in itemStateChanged.
	 */
	private void pExportar() {
		p[5].getPanel().setPreferredSize(new Dimension(200,60));
		p[5].getPanel().setLayout(new GridBagLayout());
		m[5].setC(this.c[5]);
		m[5].setCompM(this.p[5].getPanel());
		ImageIcon[] icons = {null,this.icon.redimension(this.icon.pdf, 25, 25),
                this.icon.redimension(this.icon.svg, 25, 25),this.icon.redimension(this.icon.jpg, 25, 25)};
		ImageIcon[] images = icons;
		this.export = new ComboxWithImages(images.length);
		String[] ops = {this.bases.getIdm().etiqueta("Exportar.select"),this.bases.getIdm().etiqueta("Exportar.pdf"),this.bases.getIdm().etiqueta("Exportar.svg"),this.bases.getIdm().etiqueta("Exportar.jpg")};
		export.setRenderer(new RendererComboxWithImages(images, ops));
		export.setFont(this.font.Texto_General());
		export.setCursor(this.cursor.mano());
		export.addItemListener(this);
		
		this.m[5].setFila(0);
		this.m[5].setColumna(0);
		this.m[5].setTm_Columnas(1);
		this.m[5].setTm_Filas(1);
		this.m[5].setEst_W_C(1.0);
		this.m[5].setEst_H_F(0.0);
		this.m[5].setEstComp(1);
		this.m[5].setEspaciado_Ext(5, 5, 5, 5);
		this.m[5].setDir(10);
		this.m[5].agregar(this.export);
		
	}
	
	/**
	 * The serie combo is filled with the series keys in dataset order, so a combo index is also a
	 * series index for FillDatos and the checkbox listener. Items are added before the listener,
	 * so filling it triggers nothing.
	 */
	private void pPlotDatos() {
		p[6].getPanel().setPreferredSize(new Dimension(200,180));
		p[6].getPanel().setLayout(new GridBagLayout());
		m[6].setC(this.c[6]);
		m[6].setCompM(this.p[6].getPanel());			
		this.serie = new JComboBox<String>();
		this.serie.setFont(this.font.Texto_General());
		this.serie.setCursor(this.cursor.mano());
		
		XYPlot plot = this.graph.getChart().getXYPlot();
		XYSeriesCollection dataset = (XYSeriesCollection) plot.getDataset();
		
		int rows = dataset.getSeriesCount();
		
		for (int i = 0; i < rows; i++) {
			this.serie.addItem(dataset.getSeries(i).getKey().toString());
		}
		
		this.serie.addItemListener(this);
		
		this.m[6].setFila(0);
		this.m[6].setColumna(0);
		this.m[6].setTm_Columnas(1);
		this.m[6].setTm_Filas(1);
		this.m[6].setEst_W_C(1.0);
		this.m[6].setEst_H_F(0.0);
		this.m[6].setEstComp(1);
		this.m[6].setEspaciado_Ext(5, 5, 5, 5);
		this.m[6].setDir(10);
		this.m[6].agregar(this.serie);
		
		
		// Only column 3, the show checkbox, can be edited. X, Y and the row number stay read-only.
		this.md = new DefaultTableModel() {

			private static final long serialVersionUID = -332636487951208661L;
			@Override
			public boolean isCellEditable(int row, int column) {
				if (column == 3) {
					return true;
				} else {
					return false;
				}
				
			}
		};
		
		this.tb = new JTable(md);
		this.tb.setFont(this.font.Texto_General());
		this.tb.getTableHeader().setFont(this.font.Texto_General());
		this.tb.getTableHeader().setReorderingAllowed(false);
		this.tb.getTableHeader().setPreferredSize(new Dimension(this.tb.getTableHeader().getWidth(), 30));
		this.tb.setRowHeight(25);
		
		String[] cols = {"#","X","Y",this.bases.getIdm().etiqueta("Plot.mostrar")};
		
		for (int i = 0; i < cols.length; i++) {
			md.addColumn(cols[i]);
		}
		
		this.tb.getColumnModel().getColumn(0).setMaxWidth(45);
		// The Boolean editor and renderer make column 3 appear as a checkbox. FillDatos puts true
		// in it for every row.
		this.tb.getColumnModel().getColumn(3).setCellEditor(this.tb.getDefaultEditor(Boolean.class));
		this.tb.getColumnModel().getColumn(3).setCellRenderer(this.tb.getDefaultRenderer(Boolean.class));
		this.tb.getColumnModel().getColumn(3).setMinWidth(60);
		// Rows are added before the model listener exists. Later refills add rows through addRow,
		// whose insert events have column ALL_COLUMNS (-1), so they never pass the column == 3
		// test below.
		this.FillDatos();
		this.Graph_bases.setTb(this.tb);
		this.md.addTableModelListener(new TableModelListener() {
			@Override
			public void tableChanged(TableModelEvent e) {
				// For a checkbox edit the event covers a single cell, so the first row is the
				// toggled row.
				int row = e.getFirstRow();
				int column = e.getColumn();
				
				// Only the checkbox column is editable, so only a user toggle gets here.
				// Unchecking removes the item holding the row's X and Y (hidden points shift the
				// item indexes) from the series picked in the serie combo. Checking adds the row's
				// X and Y back.
				if (column == 3) {
					TableModel model = (TableModel)e.getSource();
					Boolean checked = (Boolean) model.getValueAt(row, column);
					XYPlot plot = graph.getChart().getXYPlot(); 
					XYSeriesCollection dataset = (XYSeriesCollection) plot.getDataset();
					// Reads the field combo's index. The local XYSeries declared next shadows the
					// field name serie for the rest of this block.
					int index = serie.getSelectedIndex();
					XYSeries serie = dataset.getSeries(index);
					if (!checked) {						
						for (int i = 0; i < serie.getItemCount(); i++) {
							// The table holds the Double values put there by FillDatos. equals
							// therefore matches only a Double item with the same X and Y, and
							// break removes only the first match if points repeat.
							if (serie.getX(i).equals(tb.getValueAt(row, 1)) && serie.getY(i).equals(tb.getValueAt(row, 2))) {
								serie.remove(i);
								break;
							}
						}
					} else {
						// Values are converted through String.valueOf and parsed, so the cell can
						// hold any Number or numeric text.
						double X = Double.parseDouble(String.valueOf(tb.getValueAt(row, 1)));
						double Y = Double.parseDouble(String.valueOf(tb.getValueAt(row, 2)));
						System.out.println(X+" "+Y);
						serie.add(X, Y);
					}
					
					
					
					// Asks the chart to redraw after its series has changed.
					graph.getChart().fireChartChanged();
					
					
				}
			}
		});
		
		
		
		
		// The scroll pane row gets vertical weight, so the table takes the remaining height of the
		// points panel.
		JScrollPane scroll = new JScrollPane(this.tb);
		
		this.m[6].setFila(1);
		this.m[6].setColumna(0);
		this.m[6].setTm_Columnas(1);
		this.m[6].setTm_Filas(1);
		this.m[6].setEst_W_C(1.0);
		this.m[6].setEst_H_F(1.0);
		this.m[6].setEstComp(1);
		this.m[6].setEspaciado_Ext(5, 5, 5, 5);
		this.m[6].setDir(10);		
		this.m[6].agregar(scroll);
		
	}
	
	/**
	 * The query result is copied into a String[]. Each element must be a String or toArray throws
	 * ArrayStoreException. A DefaultComboBoxModel built from a non-empty array selects its first
	 * item.
	 */
	private void getPais() {
		this.cs.Consultar_G_E("Select nombre from pais");
		Object[] paises = this.cs.getArray();
		// Clearing first fires a deselect for the old item, and setModel then swaps in the new
		// list.
		this.datos[0].removeAllItems();
		this.datos[0].setModel(new DefaultComboBoxModel<String>((String[]) new ArrayList(Arrays
					    .asList(paises)).toArray(new String[paises.length])));
		
	}
	
	/**
	 * The selected country is a bound parameter. With no matching states the new model is empty
	 * and getSelectedItem gives null, which the city query receives.
	 */
	private void getEstado() {
		this.cs.Consultar_G_P("Select estado.nombre from estado, pais where estado.id_pais=pais.id_pais and pais.nombre=?",
				new Object[] {this.datos[0].getSelectedItem()});
		Object[] estados = this.cs.getArray();
		this.datos[1].removeAllItems();
		this.datos[1].setModel(new DefaultComboBoxModel<String>((String[]) new ArrayList(Arrays
								.asList(estados)).toArray(new String[estados.length])));
		
	}
	
	/**
	 * Joins city to state and country, filtered by the two selected names, so a state name that
	 * exists in several countries is scoped to the chosen one.
	 */
	private void getCiudad() {
		this.cs.Consultar_G_P("Select ciudad.nombre from ciudad, pais, estado where estado.id_pais=pais.id_pais and ciudad.id_edo=estado.id_edo "
				+ "and pais.nombre=? and estado.nombre=?",
				new Object[] {this.datos[0].getSelectedItem(),this.datos[1].getSelectedItem()});
		Object[] ciudades = this.cs.getArray();
		this.datos[2].removeAllItems();
		this.datos[2].setModel(new DefaultComboBoxModel<String>((String[]) new ArrayList(Arrays
								.asList(ciudades)).toArray(new String[ciudades.length])));
		
	}
	
	/**
	 * Items are added one at a time. The first addItem into the emptied combo becomes its
	 * selection, and once the listener is attached this can reach itemStateChanged as a datos[3]
	 * event.
	 */
	private void getDelagacion() {
		this.cs.Consultar_G_P("Select delegacion.nombre from ciudad, delegacion, estado, pais where ciudad.id_cd=delegacion.id_cd and ciudad.id_edo=estado.id_edo and estado.id_pais=pais.id_pais and pais.nombre=? and estado.nombre=? and ciudad.nombre=?",
				new Object[] {this.datos[0].getSelectedItem(), this.datos[1].getSelectedItem(), this.datos[2].getSelectedItem()});
		Object[] delegaciones = this.cs.getArray();
		this.datos[3].removeAllItems();
		for (Object object : delegaciones) {
			this.datos[3].addItem(object.toString());
		}
		if (delegaciones.length == 0) {	this.datos[3].addItem(""); }
		
		this.datos[3].addItem(((this.bases.getIdm().isIdm())?"Todos":"All"));
	}
	
	/**
	 * Rebuilds the points table from the series now chosen in serie. Rows are numbered from 1, and
	 * each gets X, Y and a checked box. Because it reads the live dataset, points removed by
	 * unchecking are gone from the series and drop out of the table on the next refill. Example: a
	 * series with 3 items gives rows 1, 2 and 3.
	 */
	public void FillDatos() {
		this.cs.CleanModelo(this.md);
		XYPlot plot = this.graph.getChart().getXYPlot(); 
		XYSeriesCollection dataset = (XYSeriesCollection) plot.getDataset();
		int index = this.serie.getSelectedIndex();
		for (int i = 0; i < dataset.getItemCount(index); i++) {
			this.md.addRow(new Object[] {i+1,dataset.getXValue(index, i),dataset.getYValue(index, i),true});
		}
	}
	
	/**
	 * Variant for the three-column model of ShowDatos. It writes no checkbox value, so rows hold
	 * only the number, X and Y.
	 */
	private void FillDatos(DefaultTableModel md) {
		this.cs.CleanModelo(md);
		XYPlot plot = this.graph.getChart().getXYPlot();
		XYSeriesCollection dataset = (XYSeriesCollection) plot.getDataset();
		int index = this.serie.getSelectedIndex();
		for (int i = 0; i < dataset.getItemCount(index); i++) {
			md.addRow(new Object[] {i+1,dataset.getXValue(index, i),dataset.getYValue(index, i)});
		}
	}
	
	/**
	 * Opens a dialog with a read-only copy of the selected series' points. The Rows and Export
	 * mouse listeners attached to the table handle any further row actions and export.
	 */
	private void ShowDatos() {
		
		AgrDialog dialog = new AgrDialog();
		dialog.Crear(this.bases.getPlat(), this.bases.getIdm().etiqueta("Edit.title"), 300, 400);
		AgrP p = new AgrP();
		p.agregar(null, Color.BLUE, font.Texto_General());
		p.getPanel().setLayout(new BorderLayout());
		p.getPanel().setBounds(5, 5, 285, 360);
		dialog.getDgm().add(p.getPanel());
		
		DefaultTableModel md = new Md_No_Edit();
		JTable tb = new JTable(md);
		tb.setName("Datos magnéticos");
		tb.setFont(this.font.Texto_General());
		tb.getTableHeader().setFont(this.font.Texto_General());
		tb.getTableHeader().setReorderingAllowed(false);
		tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(), 30));
		tb.setRowHeight(25);
		
		// The non-greedy pattern removes each markup tag on its own. Example: "S-100 vs MRI0.7"
		// gives the headers X = "S-100" and Y = "MRI0.7", as FillDatos puts them.
		String[] Value = this.prm.getSelectedItem().toString().replaceAll("\\<.*?>","").split(" vs ");
		// Needs the parameter label to contain " vs ", otherwise Value has one element and
		// Value[1] fails.
		String[] cols = {"#",Value[0],Value[1]};
		
		for (String string : cols) {
			md.addColumn(string);
		}
		
		tb.getColumnModel().getColumn(0).setMaxWidth(45);
		
		FillDatos(md);
		tb.addMouseListener(new Rows(this.bases));
		tb.addMouseListener(new Export(tb,this.bases));
		JScrollPane scroll = new JScrollPane(tb);
		p.getPanel().add(scroll, BorderLayout.CENTER);
		
		dialog.Show();
		
	}
	
	/**
	 * Builds the chart editor with absolute bounds (null layout). Text colours, background and
	 * grid colours are stored in Graph_color as soon as they are picked. Series colours stay on
	 * their buttons until Aplicar copies all of them to the plot.
	 */
	private void EditGraph() {
		
		AgrDialog dialog = new AgrDialog();
		dialog.Crear(this.bases.getPlat(), "Editar", 400, 250);
		AgrP p = new AgrP();
		p.agregar(null, Color.BLUE, font.Texto_General());
		p.getPanel().setLayout(null);
		p.getPanel().setBounds(5, 5, 380, 210);
		dialog.getDgm().add(p.getPanel());
		
		String[] cols = {this.bases.getIdm().etiqueta("Edit.table.0"),
						 this.bases.getIdm().etiqueta("Edit.table.1"),
						 this.bases.getIdm().etiqueta("Edit.table.2"),
						 this.bases.getIdm().etiqueta("Edit.table.3"),
			             this.bases.getIdm().etiqueta("Edit.table.4"),
			             this.bases.getIdm().etiqueta("Edit.table.5")};
		
		JLabel[] lbs = new JLabel[cols.length];
		for (int i = 0; i < lbs.length; i++) {
			lbs[i] = new JLabel();
			lbs[i].setFont(this.font.Texto_General());
			lbs[i].setText(cols[i]+":");
		}
		
		JTextField[] txt = new JTextField[3];
		
		for (int i = 0; i < txt.length; i++) {
			txt[i] = new JTextField();
			txt[i].setFont(this.font.Texto_General());
		}
		
		JButton[] color = new JButton[cols.length];
		
		for (int i = 0; i < color.length; i++) {
			color[i] = new JButton();
			color[i].setCursor(this.cursor.mano());
			color[i].addActionListener(this.selector(color[i]));
		}
		
		lbs[0].setBounds(5, 5, 60, 25);
		p.getPanel().add(lbs[0]);
		txt[0].setBounds(50, 5, 300, 25);
		// Starts from the chart's current title, which Aplicar writes back after editing.
		txt[0].setText(this.graph.getChart().getTitle().getText());
		txt[0].setCaretPosition(0);
		p.getPanel().add(txt[0]);
		color[0].setBounds(352, 5, 25, 25);
		color[0].setName("Titulo");
		color[0].setBackground(this.Graph_color.getTitulo());
		p.getPanel().add(color[0]);
		
		lbs[1].setBounds(5, 30, 60, 25);
		p.getPanel().add(lbs[1]);
		txt[1].setBounds(50, 30, 300, 25);
		// The axis label fields are read-only. Only their colour buttons have an effect.
		txt[1].setText(this.Graph_text.getY());
		txt[1].setEditable(false);
		p.getPanel().add(txt[1]);
		color[1].setBounds(352, 30, 25, 25);
		color[1].setName("Y");
		color[1].setBackground(this.Graph_color.getY());
		p.getPanel().add(color[1]);
		
		lbs[2].setBounds(5, 55, 80, 25);
		p.getPanel().add(lbs[2]);
		txt[2].setBounds(50, 55, 300, 25);
		txt[2].setText(this.Graph_text.getX());
		txt[2].setEditable(false);
		p.getPanel().add(txt[2]);
		color[2].setBounds(352, 55, 25, 25);
		color[2].setName("X");
		color[2].setBackground(this.Graph_color.getX());
		p.getPanel().add(color[2]);
		
		lbs[3].setBounds(5, 85, 80, 25);
		p.getPanel().add(lbs[3]);
		color[3].setBounds(95, 85, 25, 25);
		color[3].setName("Fondo");
		color[3].setBackground(this.Graph_color.getFondo());
		p.getPanel().add(color[3]);
		
		lbs[4].setBounds(5, 115, 80, 25);
		p.getPanel().add(lbs[4]);
		color[4].setBounds(95, 115, 25, 25);
		color[4].setName("Regilla");
		color[4].setBackground(this.Graph_color.getRegilla());
		p.getPanel().add(color[4]);
		
		JLabel lb = new JLabel();
		lb.setText(this.bases.getIdm().etiqueta("Edit.Leyenda")+":");
		lb.setFont(this.font.Texto_General());
		lb.setBounds(5, 140, 80, 25);
		p.getPanel().add(lb);
		
		
		// A new combo is built each time the dialog opens. Its selections reach itemStateChanged
		// at once and change the legend without waiting for Aplicar.
		this.legend = new JComboBox<String>();
		this.legend.addItem(this.bases.getIdm().etiqueta("Edit.izquierda"));
		this.legend.addItem(this.bases.getIdm().etiqueta("Edit.derecha"));
		this.legend.addItem(this.bases.getIdm().etiqueta("Edit.margen"));
		
		this.legend.setToolTipText(this.bases.getIdm().etiqueta("Edit.tooltips"));
		this.legend.setCursor(this.cursor.mano());
		this.legend.setFont(this.font.Texto_General());
		this.legend.addItemListener(this);
		this.legend.setBounds(5, 165, 120, 25);
		p.getPanel().add(this.legend);
		
		AgrP p1 = new AgrP();
		p1.agregar("Series", Color.BLUE, font.Texto_General());
		p1.getPanel().setLayout(null);
		p1.getPanel().setBounds(150, 80, 200, 80);
		p.getPanel().add(p1.getPanel());
		
		AgrP ps = new AgrP();
		ps.agregar(null, Color.BLUE, font.Texto_General());
		ps.getPanel().setLayout(null);
		ps.getPanel().setBounds(0, 0, 180, 40);
		XYPlot plot = this.graph.getChart().getXYPlot();
		XYSeriesCollection dataset = (XYSeriesCollection) plot.getDataset();
		int rows = dataset.getSeriesCount();
		JLabel[] series = new JLabel[rows];
		JButton[] evt = new JButton[rows];
		for (int i = 0; i < rows; i++) {
			// Each series takes a 25-pixel row. Example: 3 series give a 75-pixel preferred
			// height, taller than the 55-pixel scroll pane, so the list scrolls.
			int alto = 25*(i+1);
			series[i] = new JLabel();
			series[i].setText(dataset.getSeries(i).getKey().toString());
			series[i].setFont(this.font.Texto_General());
			series[i].setBounds(5, i*25, 100, 25);
			
			evt[i] = new JButton();
			evt[i].setCursor(this.cursor.mano());
			evt[i].setBounds(115, 0+(i*25), 25, 25);
			// The series key is the button's action command, and its background starts as the
			// renderer's current paint for that series.
			evt[i].setActionCommand(dataset.getSeries(i).getKey().toString());
			evt[i].setBackground((Color) plot.getRenderer().getSeriesPaint(i));
			evt[i].addActionListener(this.Color());
			ps.getPanel().add(evt[i]);
			ps.getPanel().add(series[i]);
			ps.getPanel().setPreferredSize(new Dimension(120, alto));
		}
		
		JScrollPane scroll = new JScrollPane(ps.getPanel());
		scroll.setBounds(5, 20, 190, 55);
		p1.getPanel().add(scroll);
		
		JButton aplicar = new JButton();
		aplicar.setFont(this.font.Texto_General());
		aplicar.setText(this.bases.getIdm().etiqueta("Edit.aplicar"));
		aplicar.setCursor(this.cursor.mano());
		aplicar.setBounds(150, 175, 80, 25);
		// Copies background, grid and text colours from Graph_color and series colours from the
		// buttons. The loop runs after the series 0 call, so the colour on series 0's button is
		// the one that remains.
		aplicar.addActionListener(new ActionListener() {
			
			@Override
			public void actionPerformed(ActionEvent e) {
				JFreeChart chart = graph.getChart();
				XYPlot plot = chart.getXYPlot();
				plot.setBackgroundPaint(Graph_color.getFondo());
				plot.setDomainGridlinePaint(Graph_color.getRegilla());
				plot.setRangeGridlinePaint(Graph_color.getRegilla());
				plot.getRenderer().setSeriesPaint(0, Graph_color.getSerie());
				int rows = plot.getDataset().getSeriesCount();
				
				for (int i = 0; i < rows; i++) {
					plot.getRenderer().setSeriesPaint(i, evt[i].getBackground());
				}
				
				// The edited title is stored in Graph_text and set on the chart. The title paint
				// is then applied to the new title.
				Graph_text.setTitulo(txt[0].getText());
				chart.setTitle(Graph_text.getTitulo());
				chart.getTitle().setPaint(Graph_color.getTitulo());
				plot.getDomainAxis().setTickLabelPaint(Graph_color.getX());
				plot.getDomainAxis().setLabelPaint(Graph_color.getX());
				plot.getRangeAxis().setTickLabelPaint(Graph_color.getY());
				plot.getRangeAxis().setLabelPaint(Graph_color.getY());
				// updateUI refreshes the chart panel, and the dialog is then hidden.
				graph.getCharPanel().updateUI();
				dialog.getDgm().setVisible(false);
				
			}
		});
		p.getPanel().add(aplicar);
		
		dialog.Show();
		
	}
	
	/**
	 * Used by the series buttons. It only recolours the button, leaving the plot for Aplicar to
	 * update.
	 */
	private ActionListener Color() {
		ActionListener evt = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JButton button = (JButton) e.getSource();
				Selector(button);
			}
		};
		return evt;
	}
		
	
	/**
	 * The chooser opens on white. Cancel returns null, and the button then keeps its colour.
	 */
	private void Selector(JButton b) {
		Color c = JColorChooser.showDialog(this, "Color", Color.white);
		b.setBackground((c != null) ? c : b.getBackground());
	}
	
	/**
	 * The chooser opens on the button's current colour. A picked colour is stored in Graph_color
	 * under the button's name ("Titulo", "Y", "X", "Fondo" or "Regilla" from EditGraph). Cancel
	 * changes nothing.
	 */
	private ActionListener selector(JButton jb) {
		ActionListener e = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color color = JColorChooser.showDialog(bases.getPlat(), "Color",jb.getBackground());
				if (color != null) {
					jb.setBackground(color);
					String campo = jb.getName();
					if (campo.equals("Fondo")) {
						Graph_color.setFondo(jb.getBackground());
					} else if (campo.equals("Regilla")) {
						Graph_color.setRegilla(jb.getBackground());
					}else if (campo.equals("Serie")) {
						Graph_color.setSerie(jb.getBackground());
					} else if (campo.equals("X")) {
						Graph_color.setX(jb.getBackground());
					} else if (campo.equals("Y")) {
						Graph_color.setY(jb.getBackground());
					} else if (campo.equals("Titulo")) {
						Graph_color.setTitulo(jb.getBackground());
					}
				}
			}
		};
		return e;
	}
	
	/**
	 * Splits the chosen entry on "X". Example: "1280X720" gives {1280, 720}. Cancelling leaves {0,
	 * 0}, which the export branch treats as a cancel.
	 */
	private int[] getResolution() {
		String[] res = {"1024X768","1280X720","1600X900","1920X1080"};
		String resolution = (String) JOptionPane.showInputDialog(this.bases.getPlat(), 
										this.bases.getIdm().etiqueta("Resolution.select"),
										this.bases.getIdm().etiqueta("Resolution.text"),
										JOptionPane.QUESTION_MESSAGE,null,res,res[0]);
		int X = 0, Y = 0;
		if (resolution != null) {
			String[] mtz = resolution.split("X");
			X = Integer.parseInt(mtz[0]);
			Y = Integer.parseInt(mtz[1]);
		}
		
		return new int[] {X,Y};
	}
	
	
	/**
	 * Only SELECTED events are handled, so the deselect that comes before each selection change is
	 * ignored. Branches compare the source by identity.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {
		
		if (e.getStateChange() == ItemEvent.SELECTED) {
			
			// The parameter index goes to Graph_bases before Repintar. The table is then refilled
			// from the redrawn series.
			if (e.getSource() == this.prm) {
				this.Graph_bases.setPrm(this.prm.getSelectedIndex());
				this.graph.Repintar();
				this.FillDatos();
				
			}
			// Changing the series only refills the table from the newly chosen series.
			if (e.getSource() == this.serie) {
				this.FillDatos();
			}
			
			// A country change reloads states, cities and delegations. The graph then uses the
			// new country with its first state, city and delegation.
			if (e.getSource() == datos[0]) {
				this.getEstado();
				this.getCiudad();
				this.getDelagacion();
				this.Graph_bases.setPais(datos[0].getSelectedItem().toString());
				this.Graph_bases.setEstado(Objects.toString(datos[1].getSelectedItem(), ""));
				this.Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
				this.Graph_bases.setDelegacion(datos[3].getSelectedItem().toString());
				this.graph.Repintar();
				this.FillDatos();
			}
			
			// A state change keeps the country and reloads cities and delegations. Only the state
			// and city are then passed to Graph_bases before the redraw.
			if (e.getSource() == datos[1]) {
				this.getCiudad();
				this.getDelagacion();
				this.Graph_bases.setEstado(Objects.toString(datos[1].getSelectedItem(), ""));
				this.Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
				this.graph.Repintar();
				this.FillDatos();
			}
			
			// A city change reloads only the delegations and passes the new city before the
			// redraw.
			if (e.getSource() == datos[2]) {
				this.getDelagacion();
				this.Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
				this.graph.Repintar();
				this.FillDatos();
			}
			
			if (e.getSource() == datos[3]) {
				this.Graph_bases.setDelegacion(datos[3].getSelectedItem().toString());
				this.graph.Repintar();
				this.FillDatos();
			}
			
			// Setting index 0 afterwards fires another SELECTED event, which reaches this switch
			// and falls through default.
			if (e.getSource() == this.opciones) {
				switch (this.opciones.getSelectedIndex()) {
				
					case 1:
						this.ShowDatos();
						this.opciones.setSelectedIndex(0);
						break;
						
					case 2:
						this.EditGraph();
						this.opciones.setSelectedIndex(0);
						break;
						
					default:
						break;
				}
		    }
			
			
			// The index > 0 test keeps the reset to 0 from starting another export. A cancelled
			// resolution prompt gives zeros and leads to the reset in the else branch.
			if (e.getSource() == this.export && this.export.getSelectedIndex() > 0) {
				
				int[] mtz = this.getResolution();
				if (mtz[0]!= 0 && mtz[1] != 0) {
					
					switch (this.export.getSelectedIndex()) {
					case 1:
						// Each exporter receives the chart, the base name "Graph" and the chosen
						// width and height. The combo then returns to the placeholder.
						new Export_pdf(this.graph.getChart(), "Graph", mtz[0], mtz[1], this.bases);
						this.export.setSelectedIndex(0);
						break;
						
					case 2 :
						new Export_svg("Graph",this.bases).ruta(this.graph.getChart(), mtz[0], mtz[1]);
						this.export.setSelectedIndex(0);
						break;
						
					case 3:
						new Export_img("Graph",this.bases).ruta(this.graph.getChart(), mtz[0], mtz[1]);
						this.export.setSelectedIndex(0);
						break;
					default:
						break;
					}		
					
				} else {
					this.export.setSelectedIndex(0);
				}				
			}
			
			// The legend combo's text is passed as the orientation, and Leyenda then redraws the
			// legend.
			if (e.getSource() == this.legend) {
				this.Graph_bases.setOrientation(this.legend.getSelectedItem().toString());
				this.graph.Leyenda();
			}
		}
		
		
	}
	/**
	 * Stores the checkbox state as the MF or MAF flag, then rebuilds annotations before the legend
	 * so the legend matches them.
	 */
	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getActionCommand().equals("MF")) {
			this.Graph_bases.setMf(((JCheckBox)e.getSource()).isSelected());
			this.graph.Annotations();
			this.graph.Leyenda();
		} else if (e.getActionCommand().equals("MAF")) {
			this.Graph_bases.setMaf(((JCheckBox)e.getSource()).isSelected());
			this.graph.Annotations();
			this.graph.Leyenda();
		}
		
	}

}
