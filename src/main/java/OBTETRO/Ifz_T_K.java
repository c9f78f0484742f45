/*
 * Builds a Swing panel that charts T against K for a chosen location and site ID. The same panel
 * lets the user load, paste, save or delete those points in the database, and derives first or
 * second difference quotients from them. The constructor runs a fixed build sequence that creates
 * combos and tables before the Graph_T_K chart that reads them. Location combos, operacion, ID and
 * tipo feed the shared Graph_bases object, and most changes call graph.Repintar and then copy the
 * chart's points back into md_datos. Toolbar buttons are shared with other tabs, so their handler
 * acts only while the "TvsK" tab is active.
 */
package OBTETRO;

import CALC.Redondeo;

import DB.Consultas;

import EXPORT.Export_img;
import EXPORT.Export_pdf;
import EXPORT.Export_svg;

import FUNCTIONS.AgrDialog;
import FUNCTIONS.AgrP;
import FUNCTIONS.BarProgr;
import FUNCTIONS.Color_Tb_Cero;
import FUNCTIONS.ComboxWithImages;
import FUNCTIONS.Cursores;
import FUNCTIONS.Export;
import FUNCTIONS.Fuentes;
import FUNCTIONS.LayoutManagerGrindBag;
import FUNCTIONS.Md_No_Edit;
import FUNCTIONS.Portapapeles;
import FUNCTIONS.RendererComboxWithImages;

import GRAPH.Grap_Bases;
import GRAPH.Graph_Color;
import GRAPH.Graph_T_K;
import GRAPH.Graph_Text;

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
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.io.FileUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.XYToolTipGenerator;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.util.ShapeUtilities;

/**
 * The panel is its own listener. itemStateChanged handles every combo by source identity.
 * actionPerformed handles the shared toolbar buttons by identity, and the "Mostrar" checkbox and
 * "Graficar" button by action command.
 */
public class Ifz_T_K extends JPanel implements ItemListener, ActionListener, T_K {

	private static final long serialVersionUID = -5364479502474715112L;
	/**
	 * Eight constraint/manager pairs, one per container. Index 0 lays out this panel, 1 to 5 the
	 * panels p[1] to p[5], 6 the base column and 7 the scrolled bscroll panel. Each m[i] is bound
	 * to c[i], so the pairs must stay aligned.
	 */
	private GridBagConstraints[] c;
	private LayoutManagerGrindBag[] m;
	/**
	 * Six titled panels in label order: chart, Datos, Parametros, Derivadas, Opciones and
	 * Exportar. BuiltPaneles stacks Exportar (p[5]) above Opciones (p[4]) in the side column.
	 */
	private AgrP[] p;
	private AgrP base;
	private AgrP bscroll;
	private Fuentes font = new Fuentes();
	private Iconos icon = new Iconos();
	private Cursores cursor = new Cursores();
	private Consultas cs = new Consultas();
	private Redondeo rd = new Redondeo();
	private Grap_Bases Graph_bases = new Grap_Bases();
	private Graph_Color Graph_color = new Graph_Color();
	private Graph_Text Graph_text = new Graph_Text();
	private Graph_T_K graph;
	private JComboBox<String> pram;
	/**
	 * Country, state, city and delegation selectors, each list depending on the selections before
	 * it. Only the first three are placed in the Datos panel; index 3 is filled by getDelagacion
	 * and read by itemStateChanged.
	 */
	private JComboBox<String>[] datos;
	private JComboBox<Object> export;
	private JComboBox<Object> opciones;
	private JButton[] BotHerra = new JButton[3];
	/**
	 * Working points as "#", "T", "K" rows. FillDatos refills it from the chart, and a file load
	 * or paste replaces it in insert mode. FillDerivadas, Guardar and Graficar read from it.
	 */
	private DefaultTableModel md_datos;
	/**
	 * Derivative rows written by FillDerivadas; Graficar turns them into the plotted series.
	 */
	private DefaultTableModel md_deriva;
	private JComboBox<String> ID;
	private JComboBox<String> tipo;
	private JComboBox<String> operacion;
	private JComboBox<String> derivadas;
	private JComboBox<String> inc_dec;
	/**
	 * Progress dialog recreated by each Guardar or Eliminar call and sized to md_datos' row count.
	 */
	private BarProgr bp;
	private JLabel lb1;
	private JLabel lb2;
	/**
	 * Set from the "Mostrar" checkbox and read by Graficar's renderer on every repaint, so
	 * toggling it changes the markers on the next redraw.
	 */
	private boolean mostrar = false;

	private Bases bases;

	/**
	 * LoadText must run before any etiqueta call so that labels come from the loaded properties
	 * file. Functions then builds every part of the panel.
	 */
	public Ifz_T_K(Bases base) {
		bases = base;
		LoadText("Ifz_T_K_");
		setName(bases.getIdm().etiqueta("Titulo"));
		setLayout(new GridBagLayout());
		Functions();
	}

	/**
	 * The order matters. pDatos and pParametros create datos, operacion, ID and md_datos, all of
	 * which pGrafica reads. pDerivadas runs after pGrafica, so md_deriva does not yet exist while
	 * the chart is first filled.
	 */
	private void Functions() {
		Constantes();
		LoadPaneles();
		BuiltPaneles();
		pDatos();
		pParametros();
		pGrafica();
		pDerivadas();
		pExportar();
		pOpciones();
		addActionListener();
	}

	private void Constantes() {
		// Eight slots: the six titled panels plus the base and scroll containers.
		c = new GridBagConstraints[8];
		m = new LayoutManagerGrindBag[8];
		for (int i = 0; i < c.length; i++) {
			c[i] = new GridBagConstraints();
			m[i] = new LayoutManagerGrindBag();
		}
	}

	private void LoadPaneles() {
		String[] opc = { bases.getIdm().etiqueta("Grafica"), bases.getIdm().etiqueta("Datos"),
				bases.getIdm().etiqueta("Parametros"), bases.getIdm().etiqueta("Derivadas"),
				bases.getIdm().etiqueta("Opciones"), bases.getIdm().etiqueta("Exportar") };
		// Each AgrP receives its localized title, blue colour and general font, in the same order
		// as opc.
		p = new AgrP[opc.length];
		for (int i = 0; i < p.length; i++) {
			p[i] = new AgrP();
			p[i].agregar(opc[i], Color.BLUE, font.Texto_General());
		}
	}

	/**
	 * Places the chart panel p[0] at row 0, column 0, spanning 10 rows with width weight 7.0. A
	 * fixed 210x575 base panel with weight 0.0 goes at column 1. m[7] then stacks Datos,
	 * Parametros, Derivadas, Exportar and Opciones in rows 0 to 4 of bscroll.
	 */
	private void BuiltPaneles() {
		m[0].setC(c[0]);
		m[0].setCompM(this);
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
		base = new AgrP();
		base.agregar(null, Color.BLUE, font.Texto_General());
		base.getPanel().setLayout(new GridBagLayout());
		base.getPanel().setPreferredSize(new Dimension(210, 575));
		m[0].setFila(0);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0.0);
		m[0].setEst_H_F(1.0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(10);
		m[0].agregar(base.getPanel());
		m[6].setC(c[6]);
		m[6].setCompM(base.getPanel());
		bscroll = new AgrP();
		bscroll.agregar(null, Color.BLUE, font.Texto_General());
		bscroll.getPanel().setLayout(new GridBagLayout());
		bscroll.getPanel().setPreferredSize(new Dimension(180, 700));
		m[7].setC(c[7]);
		m[7].setCompM(bscroll.getPanel());
		// The scroll pane wraps bscroll rather than each titled panel, so all five side panels
		// scroll together. Their 700-pixel preferred height exceeds the 550-pixel viewport.
		JScrollPane scroll = new JScrollPane(bscroll.getPanel());
		scroll.setDoubleBuffered(true);
		scroll.setPreferredSize(new Dimension(210, 550));
		m[6].setFila(0);
		m[6].setColumna(1);
		m[6].setTm_Filas(1);
		m[6].setTm_Columnas(1);
		m[6].setEst_W_C(1.0);
		m[6].setEst_H_F(1.0);
		m[6].setEstComp(1);
		m[6].setEspaciado_Ext(0, 0, 0, 0);
		m[6].setDir(10);
		m[6].agregar(scroll);
		m[7].setFila(0);
		m[7].setColumna(1);
		m[7].setTm_Filas(1);
		m[7].setTm_Columnas(1);
		m[7].setEst_W_C(0.0);
		m[7].setEst_H_F(0.0);
		m[7].setEstComp(1);
		m[7].setEspaciado_Ext(0, 5, 0, 5);
		m[7].setDir(10);
		m[7].agregar(p[1].getPanel());
		m[7].setFila(1);
		m[7].setColumna(1);
		m[7].setTm_Filas(1);
		m[7].setTm_Columnas(1);
		m[7].setEst_W_C(0.0);
		m[7].setEst_H_F(0.1);
		m[7].setEstComp(1);
		m[7].setEspaciado_Ext(0, 5, 0, 5);
		m[7].setDir(10);
		m[7].agregar(p[2].getPanel());
		m[7].setFila(2);
		m[7].setColumna(1);
		m[7].setTm_Filas(1);
		m[7].setTm_Columnas(1);
		m[7].setEst_W_C(0.0);
		m[7].setEst_H_F(0.1);
		m[7].setEstComp(1);
		m[7].setEspaciado_Ext(0, 5, 0, 5);
		m[7].setDir(10);
		m[7].agregar(p[3].getPanel());
		m[7].setFila(3);
		m[7].setColumna(1);
		m[7].setTm_Columnas(1);
		m[7].setTm_Filas(1);
		m[7].setEst_W_C(0.0);
		m[7].setEst_H_F(0.0);
		m[7].setEstComp(1);
		m[7].setEspaciado_Ext(0, 5, 0, 5);
		m[7].setDir(10);
		m[7].agregar(p[5].getPanel());
		m[7].setFila(4);
		m[7].setColumna(1);
		m[7].setTm_Columnas(1);
		m[7].setTm_Filas(1);
		m[7].setEst_W_C(0.0);
		m[7].setEst_H_F(0.0);
		m[7].setEstComp(1);
		m[7].setEspaciado_Ext(0, 5, 0, 5);
		m[7].setDir(10);
		m[7].agregar(p[4].getPanel());
	}

	/**
	 * Graph_bases, colours and texts are all set before Graph_T_K is built from them, so datos, ID and
	 * operacion must already exist.
	 */
	private void pGrafica() {
		p[0].getPanel().setLayout(new BorderLayout());
		Graph_bases.setBase(p[0].getPanel());
		Graph_bases.setPrm(0);
		// datos[0] must have a selection here because toString is called on it directly. State and
		// city fall back to "" when their lists are empty.
		Graph_bases.setPais(datos[0].getSelectedItem().toString());
		Graph_bases.setEstado(Objects.toString(datos[1].getSelectedItem(), ""));
		Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
		Graph_bases.setOper(operacion.getSelectedIndex());
		// When no site key matches, ID has no selection and a null ID is passed on.
		Graph_bases.setID((String) ID.getSelectedItem());
		Graph_color.setTitulo(Color.BLACK);
		Graph_color.setX(Color.BLACK);
		Graph_color.setY(Color.BLACK);
		Graph_color.setFondo(Color.LIGHT_GRAY);
		Graph_color.setRegilla(Color.WHITE);
		Graph_color.setSerie(new Color(255, 51, 51));
		Graph_text.setTitulo(bases.getIdm().etiqueta("GraphTK"));
		Graph_text.setX(bases.getIdm().etiqueta("GraphTKX"));
		Graph_text.setY(bases.getIdm().etiqueta("GraphTKY"));
		Graph_text.setSerie1(bases.getIdm().etiqueta("Tipo.incremento"));
		Graph_text.setSerie2(bases.getIdm().etiqueta("Tipo.decremento"));
		graph = new Graph_T_K(Graph_bases, Graph_color, Graph_text);
		// FillDatos runs after Repintar so that md_datos receives whatever points the first
		// drawing loaded.
		graph.Repintar();
		FillDatos();
	}

	private void pDatos() {
		p[1].getPanel().setPreferredSize(new Dimension(200, 110));
		p[1].getPanel().setLayout(new GridBagLayout());
		m[1].setC(c[1]);
		m[1].setCompM(p[1].getPanel());
		String[] columns = { bases.getIdm().etiqueta("Pais"), bases.getIdm().etiqueta("Estado"),
				bases.getIdm().etiqueta("Ciudad"), bases.getIdm().etiqueta("Delegacion") };
		JLabel[] lbs = new JLabel[4];
		for (int i = 0; i < lbs.length; i++) {
			lbs[i] = new JLabel();
			lbs[i].setText(columns[i]);
			lbs[i].setFont(font.Texto_General());
		}
		// Only the first three labels (country, state, city) are laid out; the loop bounds stop
		// before index 3.
		for (int i = 0; i < lbs.length - 1; i++) {
			m[1].setFila(i);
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
		datos = new JComboBox[4];
		for (int i = 0; i < datos.length; i++) {
			datos[i] = new JComboBox<String>();
			datos[i].setFont(font.Texto_General());
			datos[i].setCursor(cursor.mano());
		}
		for (int i = 0; i < datos.length - 1; i++) {
			m[1].setFila(i);
			m[1].setColumna(1);
			m[1].setTm_Columnas(1);
			m[1].setTm_Filas(1);
			m[1].setEst_W_C(1.0);
			m[1].setEst_H_F(0.0);
			m[1].setEstComp(1);
			m[1].setEspaciado_Ext(0, 5, 0, 5);
			m[1].setDir(10);
			m[1].agregar(datos[i]);
		}
		// Each loader reads the selection the previous one left behind. A DefaultComboBoxModel
		// built from a non-empty array selects its first element.
		getPais();
		getEstado();
		getCiudad();
		// Listeners are attached only after the initial fill, so filling cannot reach
		// itemStateChanged while graph is still null.
		for (int i = 0; i < datos.length; i++) {
			datos[i].addItemListener(this);
		}
	}

	private void pParametros() {
		p[2].getPanel().setPreferredSize(new Dimension(200, 190));
		p[2].getPanel().setLayout(new GridBagLayout());
		m[2].setC(c[2]);
		m[2].setCompM(p[2].getPanel());
		// Index 0 queries stored curves and index 1 enters new ones. getIDSitios, the table
		// popups, itemStateChanged and the toolbar handler all branch on this index.
		operacion = new JComboBox<String>();
		operacion.addItem(bases.getIdm().etiqueta("Consultar"));
		operacion.addItem(bases.getIdm().etiqueta("Insertar"));
		operacion.setFont(font.Texto_General());
		operacion.setCursor(cursor.mano());
		operacion.addItemListener(this);
		m[2].setFila(0);
		m[2].setColumna(0);
		m[2].setTm_Columnas(2);
		m[2].setTm_Filas(1);
		m[2].setEst_W_C(1.0);
		m[2].setEst_H_F(0.0);
		m[2].setEstComp(1);
		m[2].setEspaciado_Ext(5, 5, 5, 5);
		m[2].setDir(10);
		m[2].agregar(operacion);
		// Only column 3 is reported editable, but the table gets three columns (indices 0 to 2),
		// so no cell of this model can be edited in place.
		md_datos = new DefaultTableModel() {
			private static final long serialVersionUID = -332636487951208661L;

			@Override
			public boolean isCellEditable(int row, int column) {
				if (column == 3) {
					return true;
				}
				return false;
			}
		};
		JTable tb = new JTable(md_datos);
		tb.setFont(font.Texto_General());
		tb.getTableHeader().setFont(font.Texto_General());
		tb.getTableHeader().setReorderingAllowed(false);
		tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(), 25));
		tb.setRowHeight(25);
		String[] cols = { "#", "T", "K" };
		for (int i = 0; i < cols.length; i++) {
			md_datos.addColumn(cols[i]);
		}
		tb.getColumnModel().getColumn(0).setMaxWidth(45);
		// In insert mode a right-click offers "Cargar", which empties md_datos and then calls
		// getDatos to load a file. The menu is built on every mouse release but shown only for the
		// right button.
		tb.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (operacion.getSelectedIndex() == 1) {
					JPopupMenu Pmenu = new JPopupMenu();
					JMenuItem export = new JMenuItem("Cargar");
					export.setIcon(icon.redimension(icon.excel, 25, 25));
					export.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							cs.CleanModelo(md_datos);
							getDatos();
						}
					});
					Pmenu.add(export);
					if (javax.swing.SwingUtilities.isRightMouseButton(e)) {
						Pmenu.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			}
		});
		JScrollPane scroll = new JScrollPane(tb);
		// The same handler on the scroll pane lets a right-click on the empty area below the rows
		// open the menu too.
		scroll.addMouseListener(new MouseAdapter() {
			public void mouseReleased(MouseEvent e) {
				if (operacion.getSelectedIndex() == 1) {
					JPopupMenu Pmenu = new JPopupMenu();
					JMenuItem export = new JMenuItem("Cargar");
					export.setIcon(icon.redimension(icon.excel, 25, 25));
					export.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							cs.CleanModelo(md_datos);
							getDatos();
						}
					});
					Pmenu.add(export);
					if (javax.swing.SwingUtilities.isRightMouseButton(e)) {
						Pmenu.show(e.getComponent(), e.getX(), e.getY());
					}
				}
			}
		});
		m[2].setFila(1);
		m[2].setColumna(0);
		m[2].setTm_Columnas(2);
		m[2].setTm_Filas(1);
		m[2].setEst_W_C(1.0);
		m[2].setEst_H_F(1.0);
		m[2].setEstComp(1);
		m[2].setEspaciado_Ext(5, 5, 5, 5);
		m[2].setDir(10);
		m[2].agregar(scroll);
		// The Tipo label and combo start hidden; the operacion handler shows them only in insert
		// mode.
		lb1 = new JLabel();
		lb1.setText(bases.getIdm().etiqueta("Tipo") + ":");
		lb1.setFont(font.Texto_General());
		lb1.setVisible(false);
		m[2].setFila(2);
		m[2].setColumna(0);
		m[2].setTm_Columnas(1);
		m[2].setTm_Filas(1);
		m[2].setEst_W_C(0.0);
		m[2].setEst_H_F(0.0);
		m[2].setEstComp(1);
		m[2].setEspaciado_Ext(5, 5, 5, 5);
		m[2].setDir(10);
		m[2].agregar(lb1);
		// Guardar compares the selected text with "Automático". A match splits the rows into
		// Incremento and Decremento around the T maximum; any other choice stores every row under
		// its own text.
		tipo = new JComboBox<String>();
		tipo.addItem(bases.getIdm().etiqueta("Tipo.automatico"));
		tipo.addItem(bases.getIdm().etiqueta("Tipo.incremento"));
		tipo.addItem(bases.getIdm().etiqueta("Tipo.decremento"));
		tipo.setToolTipText(bases.getIdm().etiqueta("Tipo.tooltips"));
		tipo.setFont(font.Texto_General());
		tipo.setCursor(cursor.mano());
		tipo.addItemListener(this);
		tipo.setVisible(false);
		m[2].setFila(2);
		m[2].setColumna(1);
		m[2].setTm_Columnas(1);
		m[2].setTm_Filas(1);
		m[2].setEst_W_C(1.0);
		m[2].setEst_H_F(0.0);
		m[2].setEstComp(1);
		m[2].setEspaciado_Ext(5, 5, 5, 5);
		m[2].setDir(10);
		m[2].agregar(tipo);
		lb2 = new JLabel();
		lb2.setText(bases.getIdm().etiqueta("ID") + ":");
		lb2.setToolTipText(bases.getIdm().etiqueta("ID.toottips"));
		lb2.setFont(font.Texto_General());
		m[2].setFila(3);
		m[2].setColumna(0);
		m[2].setTm_Columnas(1);
		m[2].setTm_Filas(1);
		m[2].setEst_W_C(0.0);
		m[2].setEst_H_F(0.0);
		m[2].setEstComp(1);
		m[2].setEspaciado_Ext(5, 5, 5, 5);
		m[2].setDir(10);
		m[2].agregar(lb2);
		ID = new JComboBox<String>();
		ID.setFont(font.Texto_General());
		ID.setCursor(cursor.mano());
		ID.setToolTipText(bases.getIdm().etiqueta("ID.toottips"));
		// The first fill happens before the listener is added, so it fires no item event.
		// getIDSitios reads operacion and datos, so both must already exist.
		getIDSitios();
		ID.addItemListener(this);
		m[2].setFila(3);
		m[2].setColumna(1);
		m[2].setTm_Columnas(2);
		m[2].setTm_Filas(1);
		m[2].setEst_W_C(1.0);
		m[2].setEst_H_F(0.0);
		m[2].setEstComp(1);
		m[2].setEspaciado_Ext(5, 5, 5, 5);
		m[2].setDir(10);
		m[2].agregar(ID);
	}

	private void pDerivadas() {
		p[3].getPanel().setPreferredSize(new Dimension(200, 160));
		p[3].getPanel().setLayout(new GridBagLayout());
		m[3].setC(c[3]);
		m[3].setCompM(p[3].getPanel());
		// derivadas picks the order: index 0 gives F'(x) and index 1 gives F''(x). inc_dec picks
		// whether the rising or the falling part of the curve is differentiated.
		derivadas = new JComboBox<String>();
		derivadas.addItem(bases.getIdm().etiqueta("F1"));
		derivadas.addItem(bases.getIdm().etiqueta("F2"));
		derivadas.setFont(font.Texto_General());
		derivadas.setCursor(cursor.mano());
		derivadas.addItemListener(this);
		m[3].setFila(0);
		m[3].setColumna(0);
		m[3].setTm_Columnas(1);
		m[3].setTm_Filas(1);
		m[3].setEst_W_C(0.0);
		m[3].setEst_H_F(0.0);
		m[3].setEstComp(1);
		m[3].setEspaciado_Ext(5, 5, 5, 5);
		m[3].setDir(10);
		m[3].agregar(derivadas);
		inc_dec = new JComboBox<String>();
		inc_dec.addItem(bases.getIdm().etiqueta("Tipo.incremento"));
		inc_dec.addItem(bases.getIdm().etiqueta("Tipo.decremento"));
		inc_dec.setFont(font.Texto_General());
		inc_dec.setCursor(cursor.mano());
		inc_dec.addItemListener(this);
		m[3].setFila(0);
		m[3].setColumna(1);
		m[3].setTm_Columnas(1);
		m[3].setTm_Filas(1);
		m[3].setEst_W_C(1.0);
		m[3].setEst_H_F(0.0);
		m[3].setEstComp(1);
		m[3].setEspaciado_Ext(5, 5, 5, 5);
		m[3].setDir(10);
		m[3].agregar(inc_dec);
		// Same rule as md_datos: with three columns the column 3 test never matches.
		md_deriva = new DefaultTableModel() {
			private static final long serialVersionUID = -332636487951208661L;

			@Override
			public boolean isCellEditable(int row, int column) {
				if (column == 3) {
					return true;
				}
				return false;
			}
		};
		JTable tb = new JTable(md_deriva);
		tb.setName(bases.getIdm().etiqueta("Derivada"));
		tb.setFont(font.Texto_General());
		tb.getTableHeader().setFont(font.Texto_General());
		tb.getTableHeader().setReorderingAllowed(false);
		tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(), 25));
		tb.setRowHeight(25);
		String[] cols = { "#", "T", "F'(x)" };
		for (int i = 0; i < cols.length; i++) {
			md_deriva.addColumn(cols[i]);
		}
		tb.getColumnModel().getColumn(0).setMaxWidth(45);
		tb.setDefaultRenderer(Object.class, new Color_Tb_Cero());
		tb.addMouseListener(new Export(tb, bases));
		JScrollPane scroll = new JScrollPane(tb);
		m[3].setFila(1);
		m[3].setColumna(0);
		m[3].setTm_Columnas(2);
		m[3].setTm_Filas(1);
		m[3].setEst_W_C(1.0);
		m[3].setEst_H_F(1.0);
		m[3].setEstComp(1);
		m[3].setEspaciado_Ext(5, 5, 5, 5);
		m[3].setDir(10);
		m[3].agregar(scroll);
		// The checkbox and the button reach actionPerformed through their action commands,
		// "Mostrar" and "Graficar", and both end in Graficar.
		JCheckBox ms = new JCheckBox();
		ms.setText(bases.getIdm().etiqueta("Mostrar"));
		ms.setToolTipText(bases.getIdm().etiqueta("Mostrar.tooltips"));
		ms.setFont(font.Texto_General());
		ms.setCursor(cursor.mano());
		ms.setActionCommand("Mostrar");
		ms.addActionListener(this);
		m[3].setFila(2);
		m[3].setColumna(0);
		m[3].setTm_Columnas(1);
		m[3].setTm_Filas(1);
		m[3].setEst_W_C(0.0);
		m[3].setEst_H_F(0.0);
		m[3].setEstComp(0);
		m[3].setEspaciado_Ext(0, 5, 0, 5);
		m[3].setDir(17);
		m[3].agregar(ms);
		JButton calcular = new JButton();
		calcular.setCursor(cursor.mano());
		calcular.setText(bases.getIdm().etiqueta("Graficar"));
		calcular.setFont(font.Texto_General());
		calcular.setActionCommand("Graficar");
		calcular.addActionListener(this);
		m[3].setFila(2);
		m[3].setColumna(1);
		m[3].setTm_Columnas(1);
		m[3].setTm_Filas(1);
		m[3].setEst_W_C(0.0);
		m[3].setEst_H_F(0.0);
		m[3].setEstComp(0);
		m[3].setEspaciado_Ext(0, 5, 0, 5);
		m[3].setDir(13);
		m[3].agregar(calcular);
	}

	private void pOpciones() {
		p[4].getPanel().setPreferredSize(new Dimension(200, 60));
		p[4].getPanel().setLayout(new GridBagLayout());
		m[4].setC(c[4]);
		m[4].setCompM(p[4].getPanel());
		// Slot 0 has no icon, matching the placeholder entry at index 0 that the opciones switch
		// ignores. Slots 1 and 2 are show data and edit chart.
		ImageIcon[] icons = new ImageIcon[3];
		icons[1] = icon.redimension(icon.IconHerra[20], 25, 25);
		icons[2] = icon.redimension(icon.edit_graph, 25, 25);
		ImageIcon[] images = icons;
		opciones = new ComboxWithImages(images.length);
		String[] ops = { bases.getIdm().etiqueta("Opciones.select"), bases.getIdm().etiqueta("Opciones.datos"),
				bases.getIdm().etiqueta("Opciones.editar") };
		opciones.setRenderer(new RendererComboxWithImages(images, ops));
		opciones.setFont(font.Texto_General());
		opciones.setCursor(cursor.mano());
		opciones.addItemListener(this);
		m[4].setFila(0);
		m[4].setColumna(0);
		m[4].setTm_Columnas(1);
		m[4].setTm_Filas(1);
		m[4].setEst_W_C(1.0);
		m[4].setEst_H_F(0.0);
		m[4].setEstComp(1);
		m[4].setEspaciado_Ext(5, 5, 5, 5);
		m[4].setDir(10);
		m[4].agregar(opciones);
	}

	private void pExportar() {
		p[5].getPanel().setPreferredSize(new Dimension(200, 60));
		p[5].getPanel().setLayout(new GridBagLayout());
		m[5].setC(c[5]);
		m[5].setCompM(p[5].getPanel());
		// Index 0 is the placeholder. Indices 1 to 3 map to the PDF, SVG and JPG cases of the
		// export switch in itemStateChanged.
		ImageIcon[] icons = new ImageIcon[4];
		icons[1] = icon.redimension(icon.pdf, 25, 25);
		icons[2] = icon.redimension(icon.svg, 25, 25);
		icons[3] = icon.redimension(icon.jpg, 25, 25);
		ImageIcon[] images = icons;
		export = new ComboxWithImages(images.length);
		String[] ops = { bases.getIdm().etiqueta("Exportar.select"), bases.getIdm().etiqueta("Exportar.pdf"),
				bases.getIdm().etiqueta("Exportar.svg"), bases.getIdm().etiqueta("Exportar.jpg") };
		export.setRenderer(new RendererComboxWithImages(images, ops));
		export.setFont(font.Texto_General());
		export.setCursor(cursor.mano());
		export.addItemListener(this);
		m[5].setFila(0);
		m[5].setColumna(0);
		m[5].setTm_Columnas(1);
		m[5].setTm_Filas(1);
		m[5].setEst_W_C(1.0);
		m[5].setEst_H_F(0.0);
		m[5].setEstComp(1);
		m[5].setEspaciado_Ext(5, 5, 5, 5);
		m[5].setDir(10);
		m[5].agregar(export);
	}

	/**
	 * Loads every country name. The toArray into String[] requires each result to be a String,
	 * otherwise it throws ArrayStoreException.
	 */
	private void getPais() {
		cs.Consultar_G_E("Select nombre from pais");
		Object[] paises = cs.getArray();
		datos[0].removeAllItems();
		// Replacing the model fires no item event, so itemStateChanged calls the dependent loaders
		// itself.
		datos[0].setModel(
				new DefaultComboBoxModel<String>((String[]) (new ArrayList(Arrays.asList(paises))).toArray(new String[paises.length])));
	}

	private void getEstado() {
		// The state list is filtered by the selected country, passed as the only query parameter.
		cs.Consultar_G_P(
				"Select estado.nombre from estado, pais where estado.id_pais=pais.id_pais and pais.nombre=?",
				new Object[] { datos[0].getSelectedItem() });
		Object[] estados = cs.getArray();
		datos[1].removeAllItems();
		datos[1].setModel(new DefaultComboBoxModel<String>(
				(String[]) (new ArrayList(Arrays.asList(estados))).toArray(new String[estados.length])));
	}

	private void getCiudad() {
		// The city list is filtered by both the selected country and the selected state, joined
		// through estado.
		cs.Consultar_G_P(
				"Select ciudad.nombre from ciudad, pais, estado where estado.id_pais=pais.id_pais and ciudad.id_edo=estado.id_edo and pais.nombre=? and estado.nombre=?",
				new Object[] { datos[0].getSelectedItem(), datos[1].getSelectedItem() });
		Object[] ciudades = cs.getArray();
		datos[2].removeAllItems();
		datos[2].setModel(new DefaultComboBoxModel<String>(
				(String[]) (new ArrayList(Arrays.asList(ciudades))).toArray(new String[ciudades.length])));
	}

	/**
	 * Fills datos[3] from delegations of the selected country, state and city. Unlike the other
	 * loaders, it adds items one at a time instead of swapping the model.
	 */
	private void getDelagacion() {
		cs.Consultar_G_P(
				"Select delegacion.nombre from ciudad, delegacion, estado, pais where ciudad.id_cd=delegacion.id_cd and ciudad.id_edo=estado.id_edo and estado.id_pais=pais.id_pais and pais.nombre=? and estado.nombre=? and ciudad.nombre=?",
				new Object[]{datos[0].getSelectedItem(), datos[1].getSelectedItem(), datos[2].getSelectedItem()});
		Object[] delegaciones = cs.getArray();
		datos[3].removeAllItems();
		// The first addItem into the emptied list selects that item. This fires the datos[3]
		// branch of itemStateChanged, which reloads IDs and redraws.
		for (Object object : delegaciones) {
			datos[3].addItem(object.toString());
		}
		// An empty result still yields a selectable "" entry.
		if (delegaciones.length == 0)
			datos[3].addItem("");
		datos[3].addItem(bases.getIdm().isIdm() ? "Todos" : "All");
	}

	/**
	 * In insert mode (index 1), lists every property key of sites in the chosen country, state and
	 * city, ordered by site. Otherwise it lists only distinct keys that already have Curvas_T_K
	 * rows. Empty state or city selections become "" parameters.
	 */
	private void getIDSitios() {
		ID.removeAllItems();
		if (operacion.getSelectedIndex() == 1) {
			cs.Consultar_G_P(
					"Select PropiedadesM.Cve from PropiedadesM, Sitios, Pais, Estado, Ciudad where PropiedadesM.id_st=Sitios.id_st and Sitios.id_pais=Pais.id_pais and Sitios.id_edo=Estado.id_edo and Sitios.id_cd=Ciudad.id_cd and Pais.Nombre=? and Estado.Nombre=? and Ciudad.Nombre=? order by Sitios.id_st ",
					new String[] { datos[0].getSelectedItem().toString(), Objects.toString(datos[1].getSelectedItem(), ""),
							Objects.toString(datos[2].getSelectedItem(), "") });
			Object[] data = cs.getArray();
			for (int i = 0; i < data.length; i++) {
				// Null keys are skipped. Once ID's listener is attached, the first key added fires
				// the ID branch of itemStateChanged.
				if (data[i] != null)
					ID.addItem(data[i].toString());
			}
		} else {
			ID.removeAllItems();
			cs.Consultar_G_P(
					"Select distinct(PropiedadesM.Cve) from Curvas_T_K, PropiedadesM, Sitios, Pais, Estado, Ciudad where Curvas_T_K.id_pm=PropiedadesM.id_pm and PropiedadesM.id_st=Sitios.id_st and Sitios.id_pais=Pais.id_pais and Sitios.id_edo=Estado.id_edo and Sitios.id_cd=Ciudad.id_cd and Pais.Nombre=? and Estado.Nombre=? and Ciudad.Nombre=? order by PropiedadesM.Cve",
					new String[] { datos[0].getSelectedItem().toString(), Objects.toString(datos[1].getSelectedItem(), ""),
							Objects.toString(datos[2].getSelectedItem(), "") });
			Object[] data = cs.getArray();
			for (int i = 0; i < data.length; i++) {
				if (data[i] != null)
					ID.addItem(data[i].toString());
			}
		}
	}

	/**
	 * Reads a .cur text file as UTF-8 and appends one row per line, treating the first line as a
	 * header. Lines containing a space are split on whitespace runs and use fields 1 and 2. Other
	 * lines are split on commas, or on tabs, and use fields 0 and 1. Example: "3 25.0 0.12" and
	 * "25.0,0.12" both give T 25.0 and K 0.12. Every line after the header needs the fields its
	 * format reads.
	 */
	private void getDatos() {
		JFileChooser ruta = new JFileChooser();
		File file = new File("Datos");
		ruta.setSelectedFile(file);
		ruta.setFileFilter(new FileNameExtensionFilter("Datos (.cur)", "CUR"));
		int r = ruta.showOpenDialog(null);
		if (r == JFileChooser.APPROVE_OPTION) {
			file = ruta.getSelectedFile();
			try {
				String data = FileUtils.readFileToString(file, "UTF-8");
				String[] linea = data.split("\\n");
				String[] columns = null;
				for (int i = 1; i < linea.length; i++) {
					columns = linea[i].contains(" ") ? linea[i].split("\\s+")
							: linea[i].contains(",") ? linea[i].split(",") : linea[i].split("\\t");
					int T = linea[i].contains(" ") ? 1 : 0;
					int K = T == 0 ? 1 : 2;
					// The # column takes the line index, so the first data line is numbered 1.
					md_datos.addRow(new Object[] { i, columns[T], columns[K] });
				}
				// The loaded table becomes Graph_bases' data source with the current tipo, and
				// Repintar draws it.
				Graph_bases.setTipo(tipo.getSelectedItem().toString());
				Graph_bases.setMd(md_datos);
				graph.Repintar();
			} catch (IOException e1) {
				// A read failure only prints the trace; md_datos stays as the caller left it,
				// already emptied by the popup.
				e1.printStackTrace();
			}
		}
	}

	/**
	 * Takes the first three buttons of the shared toolbar and registers this panel on them.
	 * removeActionListener reads the same three and detaches, so the two must stay in step.
	 */
	private void addActionListener() {
		for (int i = 0; i < BotHerra.length; i++) {
			BotHerra[i] = bases.getH().getBotHerr()[i];
			BotHerra[i].addActionListener(this);
		}
	}

	public void removeActionListener() {
		for (int i = 0; i < BotHerra.length; i++) {
			BotHerra[i] = bases.getH().getBotHerr()[i];
			BotHerra[i].removeActionListener(this);
		}
	}

	/**
	 * Mirrors the chart's dataset into md_datos. Every item of every series becomes a row with a
	 * running 1-based number, so series of 3 and 2 points give rows 1 to 5 in series order. The
	 * dataset must be an XYSeriesCollection or the cast throws.
	 */
	private void FillDatos() {
		cs.CleanModelo(md_datos);
		XYPlot plot = graph.getChart().getXYPlot();
		XYSeriesCollection dataset = (XYSeriesCollection) plot.getDataset();
		int series = dataset.getSeriesCount();
		int p = 0;
		for (int i = 0; i < series; i++) {
			int items = dataset.getItemCount(i);
			for (int j = 0; j < items; j++) {
				md_datos.addRow(new Object[] { p + 1, dataset.getXValue(i, j), dataset.getYValue(i, j) });
				p++;
			}
		}
	}

	/**
	 * Same copy into a caller's model; ShowDatos uses it for its dialog table.
	 */
	private void FillDatos(DefaultTableModel md) {
		cs.CleanModelo(md);
		XYPlot plot = graph.getChart().getXYPlot();
		XYSeriesCollection dataset = (XYSeriesCollection) plot.getDataset();
		int series = dataset.getSeriesCount();
		int p = 0;
		for (int i = 0; i < series; i++) {
			int items = dataset.getItemCount(i);
			for (int j = 0; j < items; j++) {
				md.addRow(new Object[] { p + 1, dataset.getXValue(i, j), dataset.getYValue(i, j) });
				p++;
			}
		}
	}

	/**
	 * The parameter inc_dec is the derivative order from derivadas and shadows the field.
	 * this.inc_dec, the rising/falling combo, picks which part is differentiated. T and K come
	 * from md_datos columns 1 and 2 via graph.getData.
	 */
	private void FillDerivadas(int inc_dec) {
		cs.CleanModelo(md_deriva);
		DefaultTableModel md = md_datos;
		double[] t = graph.getData(md, 1);
		double[] k = graph.getData(md, 2);
		double max = graph.getMax(t);
		// position marks the last point of the rising part: points 0 to position count as rising,
		// later ones as falling. With -1 both parts stay empty and no row is produced. Example:
		// five points with position 2 give rising indices 0 to 2 and falling indices 3 and 4.
		int position = graph.getPosition(t, max);
		int tm_inc = 0;
		int tm_dec = 0;
		// The first pass only counts, so the four arrays can be allocated at their exact sizes
		// before the second pass fills them.
		for (int i = 0; i < t.length; i++) {
			if (position > -1) {
				if (i <= position) {
					tm_inc++;
				} else {
					tm_dec++;
				}
			}
		}
		double[] t_inc = new double[tm_inc];
		double[] t_dec = new double[tm_dec];
		double[] k_inc = new double[tm_inc];
		double[] k_dec = new double[tm_dec];
		int p = 0;
		int p1 = 0;
		for (int i = 0; i < t.length; i++) {
			if (position > -1) {
				if (i <= position) {
					t_inc[p] = t[i];
					k_inc[p] = k[i];
					p++;
				} else {
					t_dec[p1] = t[i];
					k_dec[p1] = k[i];
					p1++;
				}
			}
		}
		int opr = this.inc_dec.getSelectedIndex();
		double[] T = opr == 0 ? t_inc : t_dec;
		double[] K = opr == 0 ? k_inc : k_dec;
		double[] F1 = new double[T.length];
		double[] F2 = new double[T.length];
		// A forward difference quotient per step, passed through rd.Redondear with 4. The last F1
		// entry stays 0 because it has no next point. Equal consecutive T values make the divisor
		// zero, giving an infinite or NaN slope.
		for (int i = 0; i < T.length; i++) {
			if (i < T.length - 1) {
				F1[i] = rd.Redondear((K[i + 1] - K[i]) / (T[i + 1] - T[i]), 4);
			}
		}
		// F2 divides the change in F1 by the same T step, only where both F1 values exist.
		// Example: T = 20, 30, 40 and K = 1, 3, 4 give F1 = 0.2, 0.1 and F2 = -0.01.
		for (int i = 0; i < T.length; i++) {
			if (i < T.length - 2) {
				F2[i] = rd.Redondear((F1[i + 1] - F1[i]) / (T[i + 1] - T[i]), 4);
			}
		}
		// n points give n - 1 rows of F'(x) and n - 2 of F''(x). The T column holds the left point
		// of each step.
		for (int i = 0; i < F1.length; i++) {
			// The bound is n - 1 for inc_dec 0 and n - 2 for 1, so the unfilled trailing zeros of
			// F1 and F2 never reach the table.
			if (i < F1.length - 1 - inc_dec) {
				md_deriva.addRow(new Object[] { i + 1, T[i], inc_dec == 0 ? F1[i] : F2[i] });
			}
		}
	}

	/**
	 * Opens a 300x400 dialog listing the chart's current points through FillDatos(md). It reads
	 * the chart, not md_datos, so it shows what was last drawn.
	 */
	private void ShowDatos() {
		AgrDialog dialog = new AgrDialog();
		dialog.Crear(bases.getPlat(), bases.getIdm().etiqueta("Show.datos"), 300, 400);
		AgrP p = new AgrP();
		p.agregar(null, Color.BLUE, font.Texto_General());
		p.getPanel().setLayout(new BorderLayout());
		p.getPanel().setBounds(5, 5, 285, 360);
		dialog.getDgm().add(p.getPanel());
		DefaultTableModel md = new Md_No_Edit();
		JTable tb = new JTable(md);
		tb.setName("Datos magnéticos");
		tb.setFont(font.Texto_General());
		tb.getTableHeader().setFont(font.Texto_General());
		tb.getTableHeader().setReorderingAllowed(false);
		tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(), 30));
		tb.setRowHeight(25);
		String[] cols = { "#", "T", "K" };
		for (String string : cols) {
			md.addColumn(string);
		}
		tb.getColumnModel().getColumn(0).setMaxWidth(45);
		FillDatos(md);
		tb.addMouseListener(new Export(tb, bases));
		JScrollPane scroll = new JScrollPane(tb);
		p.getPanel().add(scroll, BorderLayout.CENTER);
		dialog.Show();
	}

	/**
	 * Builds a fixed-position dialog for the title and axis texts and for the colours of title,
	 * axes, background, grid and each series. Colour buttons only record choices in Graph_color or
	 * in their own background; the chart changes when "aplicar" is pressed.
	 */
	private void EditGraph() {
		AgrDialog dialog = new AgrDialog();
		dialog.Crear(bases.getPlat(), bases.getIdm().etiqueta("Edit.title"), 400, 250);
		AgrP p = new AgrP();
		p.agregar(null, Color.BLUE, font.Texto_General());
		p.getPanel().setLayout(null);
		p.getPanel().setBounds(5, 5, 380, 210);
		dialog.getDgm().add(p.getPanel());
		String[] cols = { bases.getIdm().etiqueta("Edit.table.0"), bases.getIdm().etiqueta("Edit.table.1"),
				bases.getIdm().etiqueta("Edit.table.2"), bases.getIdm().etiqueta("Edit.table.3"),
				bases.getIdm().etiqueta("Edit.table.4"), bases.getIdm().etiqueta("Edit.table.5") };
		JLabel[] lbs = new JLabel[6];
		for (int i = 0; i < lbs.length; i++) {
			lbs[i] = new JLabel();
			lbs[i].setFont(font.Texto_General());
			lbs[i].setText(cols[i] + ":");
		}
		JTextField[] txt = new JTextField[3];
		for (int i = 0; i < txt.length; i++) {
			txt[i] = new JTextField();
			txt[i].setFont(font.Texto_General());
		}
		JButton[] color = new JButton[6];
		for (int i = 0; i < color.length; i++) {
			color[i] = new JButton();
			color[i].setCursor(cursor.mano());
			// Each button's name, set below, tells selector which Graph_color field to update.
			color[i].addActionListener(selector(color[i]));
		}
		lbs[0].setBounds(5, 5, 60, 25);
		p.getPanel().add(lbs[0]);
		txt[0].setBounds(50, 5, 300, 25);
		// The caret is moved to 0 so that a long title shows its beginning.
		txt[0].setText(Graph_text.getTitulo());
		txt[0].setCaretPosition(0);
		p.getPanel().add(txt[0]);
		color[0].setBounds(352, 5, 25, 25);
		color[0].setName("Titulo");
		color[0].setBackground(Graph_color.getTitulo());
		p.getPanel().add(color[0]);
		lbs[1].setBounds(5, 30, 60, 25);
		p.getPanel().add(lbs[1]);
		txt[1].setBounds(50, 30, 300, 25);
		txt[1].setText(Graph_text.getY());
		p.getPanel().add(txt[1]);
		color[1].setBounds(352, 30, 25, 25);
		color[1].setName("Y");
		color[1].setBackground(Graph_color.getY());
		p.getPanel().add(color[1]);
		lbs[2].setBounds(5, 55, 80, 25);
		p.getPanel().add(lbs[2]);
		txt[2].setBounds(50, 55, 300, 25);
		txt[2].setText(Graph_text.getX());
		p.getPanel().add(txt[2]);
		color[2].setBounds(352, 55, 25, 25);
		color[2].setName("X");
		color[2].setBackground(Graph_color.getX());
		p.getPanel().add(color[2]);
		lbs[3].setBounds(5, 85, 80, 25);
		p.getPanel().add(lbs[3]);
		color[3].setBounds(95, 85, 25, 25);
		color[3].setName("Fondo");
		color[3].setBackground(Graph_color.getFondo());
		p.getPanel().add(color[3]);
		lbs[4].setBounds(5, 115, 80, 25);
		p.getPanel().add(lbs[4]);
		color[4].setBounds(95, 115, 25, 25);
		color[4].setName("Regilla");
		color[4].setBackground(Graph_color.getRegilla());
		p.getPanel().add(color[4]);
		lbs[5].setBounds(5, 145, 80, 25);
		color[5].setBounds(95, 145, 25, 25);
		color[5].setName("Serie");
		color[5].setBackground(Graph_color.getSerie());
		// Series colours are edited through one button per dataset series inside this "Series"
		// box.
		AgrP p1 = new AgrP();
		p1.agregar("Series", Color.BLUE, font.Texto_General());
		p1.getPanel().setLayout(null);
		p1.getPanel().setBounds(150, 90, 200, 80);
		p.getPanel().add(p1.getPanel());
		AgrP ps = new AgrP();
		ps.agregar(null, Color.BLUE, font.Texto_General());
		ps.getPanel().setLayout(null);
		ps.getPanel().setBounds(0, 0, 180, 40);
		XYPlot plot = graph.getChart().getXYPlot();
		XYSeriesCollection dataset = (XYSeriesCollection) plot.getDataset();
		int rows = dataset.getSeriesCount();
		JLabel[] series = new JLabel[rows];
		JButton[] evt = new JButton[rows];
		// One label and one button per series, 25 pixels apart. ps' preferred height grows to 25 ×
		// the series count so the 55-pixel scroll pane can reach them all; three series give 75
		// pixels.
		for (int i = 0; i < rows; i++) {
			int alto = 25 * (i + 1);
			series[i] = new JLabel();
			series[i].setText(dataset.getSeries(i).getKey().toString());
			series[i].setFont(font.Texto_General());
			series[i].setBounds(5, i * 25, 100, 25);
			evt[i] = new JButton();
			evt[i].setCursor(cursor.mano());
			evt[i].setBounds(115, i * 25, 25, 25);
			evt[i].setActionCommand(dataset.getSeries(i).getKey().toString());
			// The series paint must be a Color for this cast. The button background is what
			// "aplicar" later writes back.
			evt[i].setBackground((Color) plot.getRenderer().getSeriesPaint(i));
			// These buttons use Color(), which recolours only the button and leaves Graph_color
			// untouched.
			evt[i].addActionListener(Color());
			ps.getPanel().add(evt[i]);
			ps.getPanel().add(series[i]);
			ps.getPanel().setPreferredSize(new Dimension(120, alto));
		}
		JScrollPane scroll = new JScrollPane(ps.getPanel());
		scroll.setBounds(5, 20, 190, 55);
		p1.getPanel().add(scroll);
		JButton aplicar = new JButton();
		aplicar.setFont(font.Texto_General());
		aplicar.setText(bases.getIdm().etiqueta("Edit.aplicar"));
		aplicar.setCursor(cursor.mano());
		aplicar.setBounds(150, 175, 80, 25);
		aplicar.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				JFreeChart chart = graph.getChart();
				XYPlot plot = chart.getXYPlot();
				plot.setBackgroundPaint(Graph_color.getFondo());
				plot.setDomainGridlinePaint(Graph_color.getRegilla());
				plot.setRangeGridlinePaint(Graph_color.getRegilla());
				// The loop below runs after this line, so series 0 ends up with evt[0]'s colour
				// whenever a series exists. evt is indexed by the current series count, which must
				// match the count when the dialog was built.
				plot.getRenderer().setSeriesPaint(0, Graph_color.getSerie());
				int rows = plot.getDataset().getSeriesCount();
				for (int i = 0; i < rows; i++) {
					plot.getRenderer().setSeriesPaint(i, evt[i].getBackground());
				}
				Graph_text.setTitulo(txt[0].getText());
				chart.setTitle(Graph_text.getTitulo());
				chart.getTitle().setPaint(Graph_color.getTitulo());
				// txt[2] holds the X label and txt[1] the Y label, matching how the fields were
				// filled.
				plot.getDomainAxis().setLabel(txt[2].getText());
				plot.getRangeAxis().setLabel(txt[1].getText());
				Graph_text.setX(txt[2].getText());
				Graph_text.setY(txt[1].getText());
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
	 * Listener for the per-series buttons. The chooser starts at white, and Selector keeps the old
	 * background when the chooser returns null on cancel.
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

	private void Selector(JButton b) {
		Color c = JColorChooser.showDialog(this, "Color", Color.white);
		b.setBackground(c != null ? c : b.getBackground());
	}

	/**
	 * Listener for the named colour buttons. The chooser starts at the current colour, and on a
	 * choice the button name selects the Graph_color field. A cancel changes nothing; an unmatched
	 * name only recolours the button.
	 */
	private ActionListener selector(JButton jb) {
		ActionListener e = new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				Color color = JColorChooser.showDialog(bases.getPlat(), "Color", jb.getBackground());
				if (color != null) {
					jb.setBackground(color);
					String campo = jb.getName();
					if (campo.equals("Fondo")) {
						Graph_color.setFondo(jb.getBackground());
					} else if (campo.equals("Regilla")) {
						Graph_color.setRegilla(jb.getBackground());
					} else if (campo.equals("Serie")) {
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
	 * Returns the chosen width and height: "1280X720" splits on "X" into 1280 and 720. Cancelling
	 * returns {0, 0}, which the export handler treats as an abort.
	 */
	private int[] getResolution() {
		String[] res = { "1024X768", "1280X720", "1600X900", "1920X1080" };
		String resolution = (String) JOptionPane.showInputDialog(bases.getPlat(),
				bases.getIdm().etiqueta("Resolution.select"), bases.getIdm().etiqueta("Resolution.text"),
				JOptionPane.QUESTION_MESSAGE, null, res, res[0]);
		int X = 0;
		int Y = 0;
		if (resolution != null) {
			String[] mtz = resolution.split("X");
			X = Integer.parseInt(mtz[0]);
			Y = Integer.parseInt(mtz[1]);
		}
		return new int[] { X, Y };
	}

	/**
	 * Stores md_datos in Curvas_T_K on a new thread while the progress dialog shows. Every row
	 * shares the id_pm looked up once from the selected ID key.
	 */
	private void Guardar() {
		bp = new BarProgr(bases.getPlat());
		bp.barra(md_datos.getRowCount());
		Runnable mi = new Runnable() {
			@Override
			public void run() {
				String tipoR = String.valueOf(tipo.getSelectedItem());
				String cve_pm = String.valueOf(ID.getSelectedItem());
				String id_pm = String.valueOf(cs.getID("id_pm", "PropiedadesM", "Cve", cve_pm));
				if (!tipoR.equalsIgnoreCase("Automático")) {
					for (int i = 0; i < md_datos.getRowCount(); i++) {
						String T = String.valueOf(md_datos.getValueAt(i, 1));
						String K = String.valueOf(md_datos.getValueAt(i, 2));
						cs.Insert("Curvas_T_K", new String[] { "T_T", "T", "K", "id_pm" },
								new String[] { tipoR, T, K, id_pm });
						bp.getBp().setValue(i);
					}
				} else {
					double[] data = graph.getData(md_datos, 1);
					double max = graph.getMax(data);
					double position = graph.getPosition(data, max);
					// With position -1 the loop is skipped and nothing is inserted, yet the
					// success message below still appears.
					if (position > -1) {
						String key_inc = "Incremento";
						String key_dec = "Decremento";
						for (int i = 0; i < md_datos.getRowCount(); i++) {
							String T = String.valueOf(md_datos.getValueAt(i, 1));
							String K = String.valueOf(md_datos.getValueAt(i, 2));
							if (i <= position) {
								cs.Insert("Curvas_T_K", new String[] { "T_T", "T", "K", "id_pm" },
										new String[] { key_inc, T, K, id_pm });
							} else {
								cs.Insert("Curvas_T_K", new String[] { "T_T", "T", "K", "id_pm" },
										new String[] { key_dec, T, K, id_pm });
							}
							bp.getBp().setValue(i);
						}
					}
				}
				bp.getPbp().dispose();
				JOptionPane.showMessageDialog(bases.getPlat(), "Datos almacenados correctamente", "Información",
						JOptionPane.INFORMATION_MESSAGE, icon.redimension(icon.bien, 30, 30));
			}
		};
		new Thread(mi).start();
		bp.Show();
	}

	/**
	 * Deletes by id_T_K every point the chart holds in its TKI and TKD arrays, using column 2 of
	 * each row cast to int as the key, on a new thread.
	 */
	private void Eliminar() {
		bp = new BarProgr(bases.getPlat());
		bp.barra(md_datos.getRowCount());
		final double[][] TKI = graph.getTKI();
		final double[][] TKD = graph.getTKD();
		Runnable mi = new Runnable() {
			@Override
			public void run() {
				for (int i = 0; i < TKI.length; i++) {
					String id = String.valueOf((int) TKI[i][2]);
					cs.Delete("Curvas_T_K", "id_T_K", id);
				}
				for (int i = 0; i < TKD.length; i++) {
					String id = String.valueOf((int) TKD[i][2]);
					cs.Delete("Curvas_T_K", "id_T_K", id);
					bp.getBp().setValue(i);
				}
				// Disposal and the ID reload are queued on the Swing event thread. Refilling ID
				// fires its item handler, which redraws the chart for the first remaining key.
				javax.swing.SwingUtilities.invokeLater(new Runnable() {
					@Override
					public void run() {
						bp.getPbp().dispose();
						getIDSitios();
					}
				});
			}
		};
		new Thread(mi).start();
		bp.Show();
	}

	/**
	 * Replaces the chart's series with the derivative curve. FillDerivadas refreshes md_deriva,
	 * the dataset is emptied, and one series named F'(x) or F''(x) is built from md_deriva's T and
	 * value columns. Nothing happens while md_datos is empty.
	 */
	private void Graficar() {
		if (md_datos.getRowCount() > 0) {
			FillDerivadas(derivadas.getSelectedIndex());
			int derivas = derivadas.getSelectedIndex();
			int inc_dec = this.inc_dec.getSelectedIndex();
			XYPlot plot = graph.getChart().getXYPlot();
			XYSeriesCollection dataset0 = (XYSeriesCollection) plot.getDataset();
			dataset0.removeAllSeries();
			XYLineAndShapeRenderer render = new XYLineAndShapeRenderer() {
				private static final long serialVersionUID = 642468064571996858L;

				@Override
				public boolean getItemShapeVisible(int series, int item) {
					// Markers appear only while "Mostrar" is checked and F'(x) is selected, and
					// only at points whose value is exactly 0. Both conditions are read at paint
					// time, not when the renderer is built.
					if (mostrar == true && derivadas.getSelectedIndex() == 0) {
						if (dataset0.getYValue(series, item) == 0) {
							return true;
						}
						return false;
					}
					return false;
				}

				@Override
				public Paint getItemFillPaint(int row, int column) {
					return Color.BLUE;
				}
			};
			// Red for the rising part, blue for the falling part.
			render.setSeriesPaint(0, inc_dec == 0 ? Color.RED : Color.BLUE);
			render.setSeriesShape(0, ShapeUtilities.createDiagonalCross(3, 1));
			render.setBaseToolTipGenerator(new XYToolTipGenerator() {
				@Override
				public String generateToolTip(XYDataset dataset, int row, int column) {
					double X = dataset.getXValue(row, column);
					double Y = dataset.getYValue(row, column);
					// Items are numbered from 1; the third point of (40.0, 0.1) shows "ID: 3
					// (40.0,0.1)".
					return "ID: " + (column + 1) + " (" + X + "," + Y + ")";
				}
			});
			render.setBaseFillPaint(Color.BLACK, true);
			XYSeries serie = new XYSeries(derivas == 0 ? "F'(x)" : "F''(x)");
			for (int i = 0; i < md_deriva.getRowCount(); i++) {
				// The values pass through String.valueOf and parseDouble, so any cell whose text
				// parses as a number is accepted.
				double X = Double.parseDouble(String.valueOf(md_deriva.getValueAt(i, 1)));
				double Y = Double.parseDouble(String.valueOf(md_deriva.getValueAt(i, 2)));
				serie.add(X, Y);
			}
			NumberAxis yAxis = (NumberAxis) plot.getRangeAxis();
			yAxis.setLabel(serie.getKey().toString());
			dataset0.addSeries(serie);
			// The new renderer replaces the one at index 0, so series colours set earlier through
			// EditGraph are replaced by red or blue.
			plot.setRenderer(0, render);
			// fireChartChanged makes the chart redraw with the new series and axis label.
			graph.getChart().fireChartChanged();
		}
	}

	/**
	 * Loads Ifz_T_K_E.properties when isIdm is true and Ifz_T_K_I.properties otherwise.
	 */
	private void LoadText(String Ifz) {
		if (bases.getIdm().isIdm()) {
			bases.getIdm().getProperties(Ifz + "E.properties");
		} else {
			bases.getIdm().getProperties(Ifz + "I.properties");
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Only SELECTED events are handled, so the DESELECTED half of every change is ignored.
		if (e.getStateChange() == ItemEvent.SELECTED) {
			if (e.getSource() == pram) {
				Graph_bases.setPrm(pram.getSelectedIndex());
				graph.Repintar();
				FillDatos();
			}
			// The dependent lists reload before Graph_bases is updated, so the new state and city
			// get pushed. The ID reload may already have redrawn once through the ID branch, and
			// delegations are not reloaded here.
			if (e.getSource() == datos[0]) {
				getEstado();
				getCiudad();
				getIDSitios();
				Graph_bases.setPais(datos[0].getSelectedItem().toString());
				Graph_bases.setEstado(Objects.toString(datos[1].getSelectedItem(), ""));
				Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
				graph.Repintar();
				FillDatos();
			}
			// A state change reloads cities and delegations. getDelagacion's first added item also
			// triggers the datos[3] branch.
			if (e.getSource() == datos[1]) {
				getCiudad();
				getDelagacion();
				getIDSitios();
				Graph_bases.setEstado(Objects.toString(datos[1].getSelectedItem(), ""));
				Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
				graph.Repintar();
				FillDatos();
			}
			if (e.getSource() == datos[2]) {
				getDelagacion();
				getIDSitios();
				Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
				graph.Repintar();
				FillDatos();
			}
			if (e.getSource() == datos[3]) {
				getIDSitios();
				Graph_bases.setDelegacion(datos[3].getSelectedItem().toString());
				graph.Repintar();
				FillDatos();
			}
			// Each choice runs once and then resets to index 0, so picking the same entry again
			// fires SELECTED again. The reset's own event matches no case.
			if (e.getSource() == opciones) {
				switch (opciones.getSelectedIndex()) {
				case 1:
					graph.Repintar();
					ShowDatos();
					opciones.setSelectedIndex(0);
					break;
				case 2:
					graph.Repintar();
					EditGraph();
					opciones.setSelectedIndex(0);
					break;
				}
			}
			// Asks for a resolution; a zero width or height means the dialog was cancelled. The
			// combo resets either way so the next choice fires again.
			if (e.getSource() == export) {
				if (export.getSelectedIndex() > 0) {
					int[] mtz = getResolution();
					if (mtz[0] != 0 && mtz[1] != 0) {
						switch (export.getSelectedIndex()) {
						case 1:
							new Export_pdf(graph.getChart(), "Graph", mtz[0], mtz[1], bases);
							export.setSelectedIndex(0);
							break;
						case 2:
							new Export_svg("Graph", bases).ruta(graph.getChart(), mtz[0], mtz[1]);
							export.setSelectedIndex(0);
							break;
						case 3:
							new Export_img("Graph", bases).ruta(graph.getChart(), mtz[0], mtz[1]);
							export.setSelectedIndex(0);
							break;
						}
					} else {
						export.setSelectedIndex(0);
					}
				}
			}
			if (e.getSource() == ID) {
				Graph_bases.setID(ID.getSelectedItem().toString());
				graph.Repintar();
				FillDatos();
			}
			// Changing tipo redraws but leaves md_datos unchanged.
			if (e.getSource() == tipo) {
				Graph_bases.setTipo(tipo.getSelectedItem().toString());
				graph.Repintar();
			}
			// The ID list reloads first because its query depends on the mode. Index 0 hides Tipo.
			// Index 1 empties both tables and shows Tipo before the chart redraws in the new mode.
			if (e.getSource() == operacion) {
				getIDSitios();
				switch (operacion.getSelectedIndex()) {
				case 0:
					lb1.setVisible(false);
					tipo.setVisible(false);
					p[2].getPanel().updateUI();
					Graph_bases.setOper(operacion.getSelectedIndex());
					graph.Repintar();
					FillDatos();
					break;
				case 1:
					cs.CleanModelo(md_datos);
					cs.CleanModelo(md_deriva);
					lb1.setVisible(true);
					tipo.setVisible(true);
					p[2].getPanel().updateUI();
					Graph_bases.setOper(operacion.getSelectedIndex());
					graph.Repintar();
					FillDatos();
					break;
				}
			}
			// derivadas and inc_dec refresh only the derivative table; the chart changes when
			// Graficar runs.
			if (e.getSource() == derivadas) {
				FillDerivadas(derivadas.getSelectedIndex());
			}
			if (e.getSource() == inc_dec) {
				FillDerivadas(derivadas.getSelectedIndex());
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The toolbar is shared by several tabs, so each branch first checks that "TvsK" is
		// active. Saving works only in insert mode.
		if (e.getSource() == BotHerra[0]) {
			if (bases.getPest().getActiva().equals("TvsK")) {
				if (operacion.getSelectedIndex() == 1) {
					Guardar();
				}
			}
		} else if (e.getSource() == BotHerra[1]) {
			// Deleting runs only in query mode, but the table is emptied and the chart redrawn in
			// either mode.
			if (bases.getPest().getActiva().equals("TvsK")) {
				if (operacion.getSelectedIndex() == 0) {
					Eliminar();
				}
				cs.CleanModelo(md_datos);
				graph.Repintar();
			}
		} else if (e.getSource() == BotHerra[2]) {
			if (bases.getPest().getActiva().equals("TvsK")) {
				// Reads clipboard rows into md_datos through Portapapeles, then draws them the
				// same way a file load does.
				if (operacion.getSelectedIndex() == 1) {
					Portapapeles PortPap = new Portapapeles(bases, md_datos);
					PortPap.Leer();
					Graph_bases.setTipo(tipo.getSelectedItem().toString());
					Graph_bases.setMd(md_datos);
					graph.Repintar();
				}
			}
		}
		// The checkbox state is copied into mostrar before Graficar, so the new renderer sees the
		// current value.
		if (e.getActionCommand().equals("Mostrar")) {
			if (((JCheckBox) e.getSource()).isSelected()) {
				mostrar = true;
			} else {
				mostrar = false;
			}
			Graficar();
		}
		if (e.getActionCommand().equals("Graficar")) {
			Graficar();
		}
	}
}
