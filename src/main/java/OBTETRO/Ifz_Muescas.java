/*
 * Builds a Swing panel where the user picks a location and a parameter, then draws, tabulates,
 * restyles and exports a chart of that selection. Five location combo boxes (country, state, city,
 * delegation, zone) are filled from chained database queries, and the parameter combo holds
 * eighteen element symbols. Graph_bases, Graph_color and Graph_text hold the chart's shared
 * settings: the item listener and the color buttons change these objects, and then
 * graph.Repintar() redraws. Construction must fill the combo boxes before it builds the chart, and
 * it attaches listeners only after the first load, because the handlers use graph.
 */
package OBTETRO;

import CALC.Redondeo;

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
import FUNCTIONS.ToolTips_JCombox;

import GRAPH.Grap_Bases;
import GRAPH.Graph_Color;
import GRAPH.Graph_Muescas;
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
import java.util.List;
import java.util.Objects;

import javax.swing.DefaultComboBoxModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.data.statistics.DefaultBoxAndWhiskerCategoryDataset;

/**
 * Serves as the item listener for all eight combo boxes it creates (pram, the five datos boxes,
 * opciones and export), so itemStateChanged tells them apart by event source.
 */
public class Ifz_Muescas extends JPanel implements ItemListener, ActionListener, ChangeListener, Muescas {

	/**
	 * Five constraint/manager pairs used by index: 0 lays out this panel, 1 the Datos panel, 2
	 * Parametros, 3 Opciones and 4 Exportar.
	 */
	private GridBagConstraints[] c;
	private LayoutManagerGrindBag[] m;

	private Fuentes font = new Fuentes();
	private Iconos icon = new Iconos();
	private Cursores cursor = new Cursores();
	private Consultas cs = new Consultas();
	private Redondeo rd = new Redondeo();

	/**
	 * Shared chart settings: pGrafica passes these same instances to Graph_Muescas, and the
	 * listeners later change them in place before repainting.
	 */
	private Grap_Bases Graph_bases = new Grap_Bases();
	private Graph_Color Graph_color = new Graph_Color();
	private Graph_Text Graph_text = new Graph_Text();

	private Graph_Muescas graph;

	private JComboBox<String> pram;

	/**
	 * Location selectors by index: 0 country, 1 state, 2 city, 3 delegation, 4 zone; each one's
	 * contents depend on the selections at lower indexes.
	 */
	@SuppressWarnings("unchecked")
	private JComboBox<String>[] datos;

	/**
	 * In both combos index 0 is a "select" prompt, and the handlers reset to it after acting.
	 */
	@SuppressWarnings("unchecked")
	private JComboBox<Object> export, opciones;

	/**
	 * Titled panels in the order built by LoadPaneles: 0 chart, 1 data, 2 parameters, 3 options, 4
	 * export.
	 */
	private AgrP[] p;

	private Bases bases;

	private static final long serialVersionUID = -5364479502474715112L;

	public Ifz_Muescas(Bases bases) {
		this.bases = bases;
		// Runs first, ahead of every etiqueta lookup made by setName and by Functions.
		bases.getIdm().LoadText("Ifz_muescas_");
		setName(bases.getIdm().etiqueta("Titulo"));
		setLayout(new GridBagLayout());
		Functions();

	}

	/**
	 * Order matters: pGrafica reads the selections of datos and pram, so pDatos and pParametros
	 * must run before it, and the layout helpers from Constantes and panels from LoadPaneles must
	 * exist before anything is placed.
	 */
	private void Functions() {

		Constantes();

		LoadPaneles();
		BuiltPaneles();

		pDatos();
		pParametros();
		pGrafica();
		pExportar();
		pOpciones();

	}

	private void Constantes() {

		c = new GridBagConstraints[5];
		m = new LayoutManagerGrindBag[5];

		for (int i = 0; i < c.length; i++) {
			c[i] = new GridBagConstraints();
			m[i] = new LayoutManagerGrindBag();
		}
	}

	private void LoadPaneles() {

		String[] opc = { bases.getIdm().etiqueta("Grafica"), bases.getIdm().etiqueta("Datos"),
				bases.getIdm().etiqueta("Parametros"), bases.getIdm().etiqueta("Opciones"),
				bases.getIdm().etiqueta("Exportar"), };

		p = new AgrP[opc.length];

		for (int i = 0; i < p.length; i++) {
			p[i] = new AgrP();
			p[i].agregar(opc[i], Color.BLUE, font.Texto_General());
		}
	}

	/**
	 * The same m[0] and c[0] place all five panels, so each block sets every property again rather
	 * than rely on what the previous panel left. The chart spans ten rows of column 0; the side
	 * panels sit in column 1 at rows 0, 1, 5 and 6, with Exportar (p[4]) placed above Opciones
	 * (p[3]).
	 */
	private void BuiltPaneles() {

		// Panel Grafica
		m[0].setC(c[0]);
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
		m[0].agregar(p[0].getPanel());

		// Panel Datos

		m[0].setFila(0);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0);
		m[0].setEst_H_F(0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(10);
		m[0].agregar(p[1].getPanel());

		// Panel Parametros
		m[0].setFila(1);
		m[0].setColumna(1);
		m[0].setTm_Filas(1);
		m[0].setTm_Columnas(1);
		m[0].setEst_W_C(0);
		m[0].setEst_H_F(0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(10);
		m[0].agregar(p[2].getPanel());

		// Panel Exportar
		m[0].setFila(5);
		m[0].setColumna(1);
		m[0].setTm_Columnas(1);
		m[0].setTm_Filas(1);
		m[0].setEst_W_C(0);
		m[0].setEst_H_F(0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(10);
		m[0].agregar(p[4].getPanel());

		// Panel Opciones
		m[0].setFila(6);
		m[0].setColumna(1);
		m[0].setTm_Columnas(1);
		m[0].setTm_Filas(1);
		m[0].setEst_W_C(0);
		m[0].setEst_H_F(0);
		m[0].setEstComp(1);
		m[0].setEspaciado_Ext(0, 5, 0, 5);
		m[0].setDir(10);
		m[0].agregar(p[3].getPanel());

	}

	private void pGrafica() {

		p[0].getPanel().setLayout(new BorderLayout());
		Graph_bases.setBase(p[0].getPanel());
		Graph_bases.setPais(datos[0].getSelectedItem().toString());
		// State and city go through Objects.toString so that a combo with no selected item gives
		// an empty string instead of null.
		Graph_bases.setEstado(Objects.toString(datos[1].getSelectedItem(), ""));
		Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
		Graph_bases.setDelegacion(datos[3].getSelectedItem().toString());
		Graph_bases.setGeologia(datos[4].getSelectedItem().toString());
		Graph_bases.setIdm(bases.getIdm());
		Graph_bases.setPrm(pram.getSelectedIndex());
		Graph_bases.setTipo(pram.getSelectedItem().toString());

		Graph_color.setTitulo(Color.BLACK);
		Graph_color.setX(Color.BLACK);
		Graph_color.setY(Color.BLACK);
		Graph_color.setFondo(Color.LIGHT_GRAY);
		Graph_color.setRegilla(Color.WHITE);
		Graph_color.setSerie(Color.WHITE);

		Graph_text.setTitulo(bases.getIdm().etiqueta("Graph.Title"));
		Graph_text.setX(pram.getSelectedItem().toString());
		Graph_text.setY(bases.getIdm().etiqueta("Graph.Y"));

		// Created only here, after all settings above are in place; every later redraw goes
		// through this one instance.
		graph = new Graph_Muescas(Graph_bases, Graph_color, Graph_text);
		graph.Repintar();

	}

	private void pDatos() {

		p[1].getPanel().setPreferredSize(new Dimension(200, 150));
		p[1].getPanel().setLayout(new GridBagLayout());

		m[1].setC(c[1]);
		m[1].setCompM(p[1].getPanel());

		String[] columns = { bases.getIdm().etiqueta("Pais"), bases.getIdm().etiqueta("Estado"),
				bases.getIdm().etiqueta("Ciudad"), bases.getIdm().etiqueta("Delegacion"),
				bases.getIdm().etiqueta("Zona") };

		JLabel[] lbs = new JLabel[columns.length];
		for (int i = 0; i < lbs.length; i++) {
			lbs[i] = new JLabel();
			lbs[i].setText(columns[i]);
			lbs[i].setFont(font.Texto_General());
		}

		for (int i = 0; i < lbs.length; i++) {
			m[1].setFila(i);
			m[1].setColumna(0);
			m[1].setTm_Columnas(1);
			m[1].setTm_Filas(1);
			m[1].setEst_W_C(0);
			m[1].setEst_H_F(0);
			m[1].setEstComp(1);
			m[1].setEspaciado_Ext(0, 5, 0, 5);
			m[1].setDir(17);
			m[1].agregar(lbs[i]);
		}

		// One combo box per label, five in total, placed beside the labels in column 1 at the same
		// rows.
		datos = new JComboBox[lbs.length];
		for (int i = 0; i < datos.length; i++) {
			datos[i] = new JComboBox<>();
			datos[i].setFont(font.Texto_General());
			datos[i].setCursor(cursor.mano());
		}

		for (int i = 0; i < datos.length; i++) {
			m[1].setFila(i);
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

		// Called in cascade order because each query uses the selections the previous call just
		// produced.
		getPais();
		getEstado();
		getCiudad();
		getDelagacion();
		getZona();

		// Listeners are attached only after the initial load; otherwise the selection events
		// raised while filling would reach itemStateChanged while graph is still null.
		for (int i = 0; i < datos.length; i++) {
			datos[i].addItemListener(this);
		}

	}

	private void pParametros() {

		p[2].getPanel().setPreferredSize(new Dimension(200, 60));
		p[2].getPanel().setLayout(new GridBagLayout());

		m[2].setC(c[2]);
		m[2].setCompM(p[2].getPanel());

		// Items are added before the listener is attached, so selecting "Ag" automatically as the
		// first item raises no handled event; the selected index later goes to Graph_bases.setPrm.
		pram = new JComboBox<>();
		pram.setCursor(cursor.mano());
		pram.setFont(font.Texto_General());
		pram.addItem("Ag");
		pram.addItem("As");
		pram.addItem("Ba");
		pram.addItem("Be");
		pram.addItem("Cd");
		pram.addItem("Co");
		pram.addItem("Cr");
		pram.addItem("Cu");
		pram.addItem("Mo");
		pram.addItem("Ni");
		pram.addItem("Pb");
		pram.addItem("Se");
		pram.addItem("Tl");
		pram.addItem("V");
		pram.addItem("Zn");
		pram.addItem("Li");
		pram.addItem("B");
		pram.addItem("Hg");
		pram.addItemListener(this);

		// Built in the same order as the items added above, so tooltip i belongs to item i;
		// inserting a symbol means inserting its tooltip at the same position.
		ArrayList<String> ttips = new ArrayList<>();
		ttips.add(bases.getIdm().etiqueta("Plata"));
		ttips.add(bases.getIdm().etiqueta("Arsénico"));
		ttips.add(bases.getIdm().etiqueta("Bario"));
		ttips.add(bases.getIdm().etiqueta("Berilio"));
		ttips.add(bases.getIdm().etiqueta("Cadmio"));
		ttips.add(bases.getIdm().etiqueta("Cobalto"));
		ttips.add(bases.getIdm().etiqueta("Cromo"));
		ttips.add(bases.getIdm().etiqueta("Cobre"));
		ttips.add(bases.getIdm().etiqueta("Molibdeno"));
		ttips.add(bases.getIdm().etiqueta("Níquel"));
		ttips.add(bases.getIdm().etiqueta("Plomo"));
		ttips.add(bases.getIdm().etiqueta("Selenio"));
		ttips.add(bases.getIdm().etiqueta("Talio"));
		ttips.add(bases.getIdm().etiqueta("Vanadio"));
		ttips.add(bases.getIdm().etiqueta("Zinc"));
		ttips.add(bases.getIdm().etiqueta("Litio"));
		ttips.add(bases.getIdm().etiqueta("Boro"));
		ttips.add(bases.getIdm().etiqueta("Mercurio"));

		pram.setRenderer(new ToolTips_JCombox(ttips));

		m[2].setFila(0);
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

	private void pOpciones() {

		p[3].getPanel().setPreferredSize(new Dimension(200, 60));
		p[3].getPanel().setLayout(new GridBagLayout());

		m[3].setC(c[3]);
		m[3].setCompM(p[3].getPanel());

		// Slot 0 stays null, so the prompt entry at index 0 has no icon; entries 1 and 2 match
		// switch cases 1 and 2 in itemStateChanged.
		ImageIcon[] icons = new ImageIcon[3];
		icons[1] = icon.redimension(icon.IconHerra[20], 25, 25);
		icons[2] = icon.redimension(icon.edit_graph, 25, 25);

		// Sized by the icon array, three, which matches the three labels in ops.
		opciones = new ComboxWithImages(icons.length);
		String[] ops = { bases.getIdm().etiqueta("Opciones.select"), bases.getIdm().etiqueta("Opciones.datos"),
				bases.getIdm().etiqueta("Opciones.editar"), };

		opciones.setRenderer(new RendererComboxWithImages(icons, ops));
		opciones.setFont(font.Texto_General());
		opciones.setCursor(cursor.mano());
		opciones.addItemListener(this);

		m[3].setFila(0);
		m[3].setColumna(0);
		m[3].setTm_Columnas(1);
		m[3].setTm_Filas(1);
		m[3].setEst_W_C(1);
		m[3].setEst_H_F(0);
		m[3].setEstComp(1);
		m[3].setEspaciado_Ext(5, 5, 5, 5);
		m[3].setDir(10);
		m[3].agregar(opciones);

	}

	private void pExportar() {

		p[4].getPanel().setPreferredSize(new Dimension(200, 60));
		p[4].getPanel().setLayout(new GridBagLayout());

		m[4].setC(c[4]);
		m[4].setCompM(p[4].getPanel());

		// Slot 0 (the prompt) has no icon; entries 1 to 3 match switch cases 1 (PDF), 2 (SVG) and
		// 3 (image) in itemStateChanged.
		ImageIcon[] icons = new ImageIcon[4];
		icons[1] = icon.redimension(icon.pdf, 25, 25);
		icons[2] = icon.redimension(icon.svg, 25, 25);
		icons[3] = icon.redimension(icon.jpg, 25, 25);

		export = new ComboxWithImages(icons.length);
		String[] ops = { bases.getIdm().etiqueta("Exportar.select"), bases.getIdm().etiqueta("Exportar.pdf"),
				bases.getIdm().etiqueta("Exportar.svg"), bases.getIdm().etiqueta("Exportar.jpg"), };

		export.setRenderer(new RendererComboxWithImages(icons, ops));
		export.setFont(font.Texto_General());
		export.setCursor(cursor.mano());
		export.addItemListener(this);

		m[4].setFila(0);
		m[4].setColumna(0);
		m[4].setTm_Columnas(1);
		m[4].setTm_Filas(1);
		m[4].setEst_W_C(1);
		m[4].setEst_H_F(0);
		m[4].setEstComp(1);
		m[4].setEspaciado_Ext(5, 5, 5, 5);
		m[4].setDir(10);
		m[4].agregar(export);

	}

	/**
	 * Copying into a String[] requires every element returned by getArray to be a String. The new
	 * model selects its first entry without raising a SELECTED event.
	 */
	private void getPais() {

		cs.Consultar_G_E("Select nombre from pais");
		Object[] paises = cs.getArray();

		datos[0].removeAllItems();
		datos[0].setModel(
				new DefaultComboBoxModel<String>(new ArrayList<>(Arrays.asList(paises)).toArray(new String[paises.length])));

	}

	/**
	 * Filters by the selected country name. No placeholder is added, so if no state matches,
	 * datos[1] is left with no selection, and later reads of it go through Objects.toString.
	 */
	private void getEstado() {

		cs.Consultar_G_P(
				"Select estado.nombre from estado, pais where estado.id_pais=pais.id_pais and pais.nombre=?",
				new Object[] { datos[0].getSelectedItem() });
		Object[] estados = cs.getArray();

		datos[1].removeAllItems();
		datos[1].setModel(new DefaultComboBoxModel<>(
				new ArrayList<>(Arrays.asList(estados)).toArray(new String[estados.length])));

	}

	/**
	 * Filters by both country and state name, because city rows link to a country only through
	 * their state.
	 */
	private void getCiudad() {

		cs.Consultar_G_P(
				"Select ciudad.nombre from ciudad, pais, estado where estado.id_pais=pais.id_pais and ciudad.id_edo=estado.id_edo and pais.nombre=? and estado.nombre=?",
				new Object[] { datos[0].getSelectedItem(), datos[1].getSelectedItem(), });
		Object[] ciudades = cs.getArray();

		datos[2].removeAllItems();
		datos[2].setModel(new DefaultComboBoxModel<String>(
				new ArrayList<>(Arrays.asList(ciudades)).toArray(new String[ciudades.length])));

		// If nothing matches, the placeholder is added to the emptied model, which selects it and
		// raises SELECTED on datos[2], so once listeners exist the datos[2] branch runs too.
		if (ciudades.length == 0)
			datos[2].addItem("");

	}

	/**
	 * Filters by country, state and city name. Adding the first item to the emptied list selects it and raises a
	 * SELECTED event on datos[3], so once listeners exist the datos[3] branch (and getZona) also
	 * runs.
	 */
	private void getDelagacion() {

		cs.Consultar_G_P(
				"Select delegacion.nombre from ciudad, delegacion, estado, pais where ciudad.id_cd=delegacion.id_cd and ciudad.id_edo=estado.id_edo and estado.id_pais=pais.id_pais and pais.nombre=? and estado.nombre=? and ciudad.nombre=?",
				new Object[] { datos[0].getSelectedItem(), datos[1].getSelectedItem(), datos[2].getSelectedItem(), });
		Object[] delegaciones = cs.getArray();

		datos[3].removeAllItems();
		for (Object item : delegaciones)
			datos[3].addItem(item.toString());

		if (delegaciones.length == 0)
			datos[3].addItem("");

		datos[3].addItem(bases.getIdm().isIdm() ? "Todos" : "All");

	}

	/**
	 * Matches only on city and delegation names and uses distinct so each geology appears once.
	 * The first addItem on the emptied combo raises SELECTED on datos[4], which stores the new
	 * geology and repaints once listeners exist.
	 */
	private void getZona() {

		cs.Consultar_G_P(
				"Select distinct sitios.geologia from ciudad, delegacion, sitios where ciudad.id_cd=delegacion.id_cd and sitios.id_d = delegacion.id_d and ciudad.nombre=? and delegacion.nombre=?",
				new String[] { Objects.toString(datos[2].getSelectedItem(), ""), datos[3].getSelectedItem().toString(), });
		Object[] geologias = cs.getArray();

		datos[4].removeAllItems();
		for (Object item : geologias)
			datos[4].addItem(item.toString());

		// Appended after the query results, so it is selected only when no geology matched.
		datos[4].addItem(bases.getIdm().isIdm() ? "Todos" : "All");

	}

	private void FillDatos() {

	}

	/**
	 * Reads the chart's box-and-whisker dataset and graph.getData(), pairing column key i with
	 * data list i. For example, two keys with three and two values produce 2 header rows plus 5
	 * value rows, 7 rows in all.
	 */
	private void FillDatos(DefaultTableModel md) {

		cs.CleanModelo(md);

		CategoryPlot plot = graph.getChart().getCategoryPlot();
		DefaultBoxAndWhiskerCategoryDataset dataset = (DefaultBoxAndWhiskerCategoryDataset) plot.getDataset();

		int rows = dataset.getColumnKeys().size();

		for (int i = 0; i < rows; i++) {
			// Header row for one category: null in the "#" column and the category key in the
			// value column; its values follow, numbered from 1.
			md.addRow(new Object[] { null, dataset.getColumnKeys().get(i) });
			List<Double> data = graph.getData()[i];
			for (int j = 0; j < data.size(); j++){
				// Each value goes through rd.Redondear with 2 before it is shown.
				md.addRow(new Object[] { j + 1, rd.Redondear(data.get(j), 2) });
			}
		}

	}

	/**
	 * Opens a read-only two-column table of the current chart data. FillDatos reads
	 * graph.getChart(), so this works only after pGrafica has built graph.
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
		tb.setName("Datos muescas");
		tb.setFont(font.Texto_General());
		tb.getTableHeader().setFont(font.Texto_General());
		tb.getTableHeader().setReorderingAllowed(false);
		tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(), 30));
		tb.setRowHeight(25);

		// The non-greedy pattern removes each angle-bracket tag, e.g. "<b>Ag</b>" becomes "Ag";
		// the plain symbols in pram pass through unchanged.
		String Value = pram.getSelectedItem().toString().replaceAll("\\<.*?>", "");

		String X = Value;
		
		String[] cols = { "#", X };
		for (String name : cols)
			md.addColumn(name);

		// Keeps the "#" index column narrow so the value column takes the rest of the width.
		tb.getColumnModel().getColumn(0).setMaxWidth(45);

		FillDatos(md);

		tb.addMouseListener(new Rows(bases));
		tb.addMouseListener(new Export(tb, bases));

		JScrollPane scroll = new JScrollPane(tb);
		p.getPanel().add(scroll, BorderLayout.CENTER);

		dialog.Show();

	}

	/**
	 * Opens a dialog with absolute positioning where the chart's title, axis labels and six colors
	 * can be edited. A color picked with a button is stored in Graph_color at once, even if Apply
	 * is never pressed; the texts reach Graph_text only on Apply.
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

		// Each button's name is the key selector uses to choose which Graph_color field to update,
		// so the names set below must match its string comparisons exactly.
		JButton[] color = new JButton[6];
		for (int i = 0; i < color.length; i++) {
			color[i] = new JButton();
			color[i].setCursor(cursor.mano());
			color[i].addActionListener(selector(color[i]));
		}

		lbs[0].setBounds(5, 5, 60, 25);
		p.getPanel().add(lbs[0]);
		txt[0].setBounds(50, 5, 300, 25);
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
		p.getPanel().add(lbs[5]);
		color[5].setBounds(95, 145, 25, 25);
		color[5].setName("Serie");
		color[5].setBackground(Graph_color.getSerie());
		p.getPanel().add(color[5]);

		JButton aplicar = new JButton();
		aplicar.setFont(font.Texto_General());
		aplicar.setText(bases.getIdm().etiqueta("Edit.aplicar"));
		aplicar.setCursor(cursor.mano());
		aplicar.setBounds(150, 175, 80, 25);
		// Applies the settings straight to the existing JFreeChart rather than calling Repintar,
		// then refreshes the chart panel and hides the dialog.
		aplicar.addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				JFreeChart chart = graph.getChart();
				CategoryPlot plot = graph.getChart().getCategoryPlot();

				plot.setBackgroundPaint(Graph_color.getFondo());
				plot.setDomainGridlinePaint(Graph_color.getRegilla());
				plot.setRangeGridlinePaint(Graph_color.getRegilla());
				// Only series 0 receives the series color.
				plot.getRenderer().setSeriesPaint(0, Graph_color.getSerie());

				Graph_text.setTitulo(txt[0].getText());
				Graph_text.setY(txt[1].getText());
				// A custom X label lasts only until the next parameter change, because the pram
				// branch of itemStateChanged overwrites Graph_text's X with the symbol.
				Graph_text.setX(txt[2].getText());
				chart.setTitle(Graph_text.getTitulo());
				chart.getTitle().setPaint(Graph_color.getTitulo());
				plot.getDomainAxis().setLabel(Graph_text.getX());
				plot.getRangeAxis().setLabel(Graph_text.getY());

				plot.getDomainAxis().setTickLabelPaint(Graph_color.getX());
				plot.getDomainAxis().setLabelPaint(Graph_color.getX());

				plot.getRangeAxis().setTickLabelPaint(Graph_color.getY());
				plot.getRangeAxis().setLabelPaint(Graph_color.getY());

				graph.getCharPanel().updateUI();
				dialog.getDgm().setVisible(false);
			}
		});
		p.getPanel().add(aplicar);

		dialog.Show();
	}

	/**
	 * Returns a listener bound to one button that opens a color chooser seeded with the button's
	 * current background.
	 */
	private ActionListener selector(JButton jb) {

		ActionListener e = new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				Color color = JColorChooser.showDialog(bases.getPlat(), "Color", jb.getBackground());
				// showDialog returns null when the chooser is cancelled, in which case neither the
				// button nor Graph_color changes.
				if (color != null) {
					jb.setBackground(color);
					String campo = jb.getName();

					// A name matching none of the six keys changes only the button's background.
					if (campo.equals("Fondo"))
						Graph_color.setFondo(jb.getBackground());
					else if (campo.equals("Regilla"))
						Graph_color.setRegilla(jb.getBackground());
					else if (campo.equals("Serie"))
						Graph_color.setSerie(jb.getBackground());
					else if (campo.equals("X"))
						Graph_color.setX(jb.getBackground());
					else if (campo.equals("Y"))
						Graph_color.setY(jb.getBackground());
					else if (campo.equals("Titulo"))
						Graph_color.setTitulo(jb.getBackground());
				}
			}
		};
		return e;
	}

	/**
	 * Asks for one of four fixed sizes and splits the choice on "X", e.g. "1600X900" gives {1600,
	 * 900}.
	 */
	private int[] getResolution() {

		String[] res = { "1024X768", "1280X720", "1600X900", "1920X1080", };
		String resolution = (String) JOptionPane.showInputDialog(bases.getPlat(),
				bases.getIdm().etiqueta("Resolution.select"), bases.getIdm().etiqueta("Resolution.text"),
				JOptionPane.QUESTION_MESSAGE, null, res, res[0]);

		int X = 0, Y = 0;
		// Cancelling returns {0, 0}, which the export branch treats as "do nothing".
		if (resolution != null) {
			String[] mtz = resolution.split("X");
			X = Integer.parseInt(mtz[0]);
			Y = Integer.parseInt(mtz[1]);
		}

		return new int[] { X, Y };
	}

	/**
	 * Acts only on SELECTED events, so the DESELECTED event that comes with each change is
	 * ignored. Some branches fill other combos, which raises nested SELECTED events and runs other
	 * branches before the outer one finishes, so one user change can repaint the chart more than
	 * once.
	 */
	@Override
	public void itemStateChanged(ItemEvent e) {

		if (e.getStateChange() == ItemEvent.SELECTED) {

			// Index and text are both passed because Graph_bases receives the parameter as an
			// index and as a type name; the text also becomes the X-axis label.
			if (e.getSource() == pram) {
				Graph_bases.setPrm(pram.getSelectedIndex());
				Graph_bases.setTipo(pram.getSelectedItem().toString());
				Graph_text.setX(pram.getSelectedItem().toString());

				graph.Repintar();
				FillDatos();
			}

			// getEstado, getCiudad then getDelagacion: each query needs the selection just made
			// above it (getDelagacion also reloads the zones).
			if (e.getSource() == datos[0]) {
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

			if (e.getSource() == datos[1]) {
				getCiudad();
				getDelagacion();
				Graph_bases.setEstado(Objects.toString(datos[1].getSelectedItem(), ""));
				Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
				Graph_bases.setDelegacion(datos[3].getSelectedItem().toString());

				graph.Repintar();
				FillDatos();
			}

			if (e.getSource() == datos[2]) {
				getDelagacion();
				Graph_bases.setCiudad(Objects.toString(datos[2].getSelectedItem(), ""));
				Graph_bases.setDelegacion(datos[3].getSelectedItem().toString());

				graph.Repintar();
				FillDatos();
			}

			// getZona runs after the repaint; filling the zone combo raises SELECTED on datos[4],
			// so the datos[4] branch stores the new geology and repaints again.
			if (e.getSource() == datos[3]) {
				Graph_bases.setDelegacion(datos[3].getSelectedItem().toString());

				graph.Repintar();
				getZona();
				FillDatos();
			}

			// The zone is the last level of the cascade, so only the geology setting changes.
			if (e.getSource() == datos[4]) {
				Graph_bases.setGeologia(datos[4].getSelectedItem().toString());
				graph.Repintar();

			}

			// Resetting to index 0 re-enters this method with a SELECTED event for index 0, which
			// the switch has no case for, so the action is not repeated.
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

			if (e.getSource() == export) {
				// The prompt at index 0 is skipped, which also absorbs the SELECTED event raised
				// when each case resets the combo to 0.
				if (export.getSelectedIndex() > 0) {
					int[] mtz = getResolution();
					// A zero size means the resolution dialog was cancelled, so no export runs and
					// the combo goes back to its prompt.
					if (mtz[0] != 0 && mtz[1] != 0)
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
					else
						export.setSelectedIndex(0);

				}
			}
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {

	}

	@Override
	public void stateChanged(ChangeEvent e) {

	}

}
