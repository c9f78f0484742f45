/*
 * Builds a Swing panel that shows five kinds of sample data in stacked tables, each filled from a
 * database query, and lets the user pick which samples and properties appear, filter or mark rows,
 * and run capture, edit, delete and conversion tools. The sample combo (CombVista[0]) decides
 * which table panels are visible and which sample is active. The property combo (CombVista[1])
 * holds the active sample's properties, and its checked items become, in the same order, the table
 * columns, the search-field choices and the SQL column list. TabActiva is the shared state:
 * searching, column rebuilding and the toolbar actions all work on the table at that index.
 * Clicking a table or its scroll area makes that sample active, and loading adds rows on a
 * separate thread behind a progress bar.
 */
package ZALTAREX;

import DB.Consultas;
import DB.OperacionesSQL;

import FUNCTIONS.AgrP;
import FUNCTIONS.BarProgr;
import FUNCTIONS.Color_tbs_nulos;
import FUNCTIONS.Cursores;
import FUNCTIONS.Export;
import FUNCTIONS.Filt_SelTabla;
import FUNCTIONS.JComboxWithCheckBox;
import FUNCTIONS.LayoutManagerGrindBag;
import FUNCTIONS.Md_NoEdit;
import FUNCTIONS.Rows;

import GUI.Bases;

import ICON.Iconos;

import IFZ.Ifz_Control;

import TALTEVO.IfzConverColor;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.TableRowSorter;

/**
 * The panel listens to its own search button, to the shared toolbar buttons and to clicks on the
 * five tables and their scroll panes; the focus callbacks do nothing.
 */
public class ZaltaRex extends JPanel
implements ActionListener, FocusListener, TabBloques,MouseListener{

	private static final long serialVersionUID = -3067390695501789454L;

	/**
	 * Source of language labels, the main window used as dialog parent, the shared toolbar buttons
	 * and the name of the active tab.
	 */
	private Bases bases;
	private Cursores Cursores = new Cursores ();
	private Iconos Iconos = new Iconos();
	private OperacionesSQL InstrSQL = new OperacionesSQL();
	/**
	 * Used both to empty a table model before reloading and to run the parameterized iColor
	 * delete.
	 */
	private Consultas LimpModelo = new Consultas();

	/**
	 * Slot 0 places the three groups on this panel, slot 1 the search row, slot 2 the view row and
	 * slot 3 the table panels.
	 */
	private GridBagConstraints[] GridCtrl = new GridBagConstraints[4];
	private LayoutManagerGrindBag[] LManager = new LayoutManagerGrindBag[4];
	/**
	 * Panel[0] is the search group, Panel[1] the view group and Panel[2] the container for the
	 * five table panels.
	 */
	private AgrP[] Panel = new AgrP[3];
	private Font Fuente = new Font ("Arial",Font.PLAIN,14);

	private JLabel[] LabIfz = new JLabel [4];
	/**
	 * Index 0 filters rows with the sorter; index 1 switches every search to selection mode
	 * through Filt_SelTabla.
	 */
	private JRadioButton[] RadBusq = new JRadioButton[2];
	private JTextField TextBusq;
	private JButton BotBusq = new JButton();
	private ButtonGroup GrupBusq;
	/**
	 * Holds "#" followed by the checked properties, so its selected index is also the model column
	 * index used by the row filter.
	 */
	private JComboBox<String> CombBusq;
	private JComboxWithCheckBox[] CombVista = new JComboxWithCheckBox [2];

	/**
	 * These five arrays are indexed by sample, in the same order as Muestras and the rows of
	 * Propiedades.
	 */
	private AgrP[] PTablas = new AgrP [5];
	private JTable[] TabDatMue = new JTable[5];
	private JScrollPane[] ScTabMue = new JScrollPane[5];
	private Md_NoEdit[] ModDat = new Md_NoEdit[5];
	/**
	 * A sorter exists for a sample only after ColsTabla has run while that sample was active.
	 */
	private TableRowSorter[] FiltFilas = new TableRowSorter[5];
	/**
	 * Index 0 to 4 of the active sample; every search, column rebuild and tool action reads it.
	 */
	private int TabActiva;
	private BarProgr BarraP;

	/**
	 * Toolbar buttons borrowed from bases; slots 0 to 4 and 6 are filled by addActionListener, and
	 * slot 5 is never assigned.
	 */
	private JButton[] BotHerra = new JButton[7];

	private String[] Muestras;
	/**
	 * One row of column headers per sample; CombVista[1] shows a row, and ObConsulta maps a
	 * header's index pe to NombCols[MActiva][pe].
	 */
	private String[][] Propiedades;

	public ZaltaRex(Bases Bases1) {
		bases = Bases1;
		// Runs before setName and Iniciar, which both read labels through getEtiqueta.
		bases.getIdm().LoadText("Ifz_Muestras");
		this.setName(getEtiqueta("Bloques"));
		this.setLayout(new GridBagLayout());
		Iniciar();
	}

	private void Iniciar(){

		// Four constraint objects and four layout helpers, one pair per area listed at the
		// GridCtrl field.
		for(int i = 0; i < GridCtrl.length; i++){

			GridCtrl[i] = new GridBagConstraints();
			LManager[i] = new LayoutManagerGrindBag();
		}//Grid y Control

		// The third group gets an empty title because it only holds the table panels.
		String[] NPanel = {bases.getIdm().etiqueta("Busq"), bases.getIdm().etiqueta("Vista"),""};

		for(int i = 0; i < NPanel.length; i++){

			Panel[i] = new AgrP();
			Panel[i].agregar(NPanel[i], Color.BLUE);
		}
				//Propiedades de cada tipo de muestra

		Propiedades = new String[][]{
				{getEtiqueta("ClaveEM"),getEtiqueta("Al"),getEtiqueta("Ca"),getEtiqueta("Fe"),getEtiqueta("Mg"),
					getEtiqueta("Mn"),getEtiqueta("Ti"),getEtiqueta("P"),getEtiqueta("Na"),getEtiqueta("K")
					,getEtiqueta("Rb"),getEtiqueta("Si"),getEtiqueta("Y"),getEtiqueta("TmpEM"),getEtiqueta("Sitio")},
				{getEtiqueta("ClaveEM"),"Ag (mg/kg)","As (mg/kg)","Ba (mg/kg)","Be (mg/kg)","Cd (mg/kg)",
						"Co (mg/kg)","Cr (mg/kg)","Cu (mg/kg)","Mo (mg/kg)","Ni (mg/kg)","Pb (mg/kg)",
								"Se (mg/kg)","Tl (mg/kg)","V (mg/kg)","Zn (mg/kg)","Li (mg/kg)","B (mg/kg)","Hg (mg/kg)",
			getEtiqueta("TmpEM"),getEtiqueta("Sitio")},{"Clave","R","G","B","X","Y","Z","M","L","S","CIE_L","CIE_A","CIE_B",
						"IH","IR","IS", "id_pc", "id_c"},
						{getEtiqueta("ClavePM"),"Peso_01 (g)", "Peso_02 (g)","Kf1",
											  "Kf2","Kf3","Klf", "Khf","MRA","MRN",
											  "MRI1000","MRI-100","MRI-200","MRI-300",getEtiqueta("TmpPM"),getEtiqueta("Sitio")},
											  {getEtiqueta("ClaveMP"), "<html>Na<sub>2</sub></html>",
							"MgO", "<html>Al<sub>2</sub>O<sub>3</sub></html>",	"<html>SiO<sub>2</sub>", "<html>P<sub>2</sub>O<sub>5</sub></html>",
							"<html>K<sub>2</sub>O</html>", "CaO","<html>TiO<sub>2</sub></html>", "MnO","<html>Fe<sub>2</sub>O<sub>3</sub></html>",
							getEtiqueta("TmpMP"),getEtiqueta("Sitio")}

		};

		// Display names of the five samples; index i here matches Propiedades[i], PTablas[i] and
		// the TabActiva values tested in the tool actions.
		Muestras = new String[]{getEtiqueta("ElMayor"), "EPT", "Color",getEtiqueta("PropMag"), getEtiqueta("MOxidos")};

		// Order matters: Tablas must build PTablas and TabDatMue before ControlesVista calls
		// TabVisibles and ColsTabla, and ContolesBusq must create TextBusq and CombBusq before
		// LlenCombBusq clears and fills them.
		Paneles();
		ContolesBusq();
		Tablas();
		ControlesVista();
		Busqueda();
		// Removing first keeps the listener from being registered twice on the shared toolbar
		// buttons; removing a listener that was never added has no effect.
		removeActionListener();
		addActionListener();
	}

	/**
	 * Stacks the three groups at grid rows 0, 3 and 6 across 8 columns; only the table group gets
	 * vertical weight 1, so it takes all extra height.
	 */
	private void Paneles(){

		// Every setting is repeated before each agregar so no placement relies on values left over
		// from the previous component.
		LManager[0].setC(GridCtrl[0]);
		LManager[0].setCompM(this);
		LManager[0].setFila(0);
		LManager[0].setColumna(0);
		LManager[0].setTm_Columnas(8);
		LManager[0].setTm_Filas(2);
		LManager[0].setEst_W_C(1);
		LManager[0].setEst_H_F(0);
		LManager[0].setEstComp(GridBagConstraints.BOTH);
		LManager[0].setEspaciado_Ext(0 , 10 , 0, 10);
		LManager[0].setDir(GridBagConstraints.CENTER);
		LManager[0].agregar(Panel[0].getPanel());
		LManager[0].setFila(3);
		LManager[0].setColumna(0);
		LManager[0].setTm_Columnas(8);
		LManager[0].setTm_Filas(2);
		LManager[0].setEst_W_C(1);
		LManager[0].setEst_H_F(0);
		LManager[0].setEstComp(GridBagConstraints.BOTH);
		LManager[0].setEspaciado_Ext(0 , 10 , 10, 10);
		LManager[0].setDir(GridBagConstraints.CENTER);
		LManager[0].agregar(Panel[1].getPanel());
		LManager[0].setFila(6);
		LManager[0].setColumna(0);
		LManager[0].setTm_Columnas(8);
		LManager[0].setTm_Filas(4);
		LManager[0].setEst_W_C(1);
		LManager[0].setEst_H_F(1);
		LManager[0].setEstComp(GridBagConstraints.BOTH);
		LManager[0].setEspaciado_Ext(0 , 10 , 10, 10);
		LManager[0].setDir(GridBagConstraints.CENTER);
		LManager[0].agregar(Panel[2].getPanel());
	}

	/**
	 * Lays out one row: label, the two mode radio buttons, the search text, a field label, the
	 * field combo and the search button.
	 */
	private void ContolesBusq(){

		Panel[0].getPanel().setLayout(new GridBagLayout());
		Panel[0].getPanel().setPreferredSize(new Dimension(10,80));

		LManager[1].setC(GridCtrl[1]);
		LManager[1].setCompM(Panel[0].getPanel());

		LabIfz[0] = new JLabel(bases.getIdm().etiqueta("BuscarP"));
		LabIfz[0].setFont(Fuente);
		LManager[1].setFila(0);
		LManager[1].setColumna(0);
		LManager[1].setTm_Columnas(1);
		LManager[1].setTm_Filas(1);
		LManager[1].setEst_W_C(0);
		LManager[1].setEst_H_F(0);
		LManager[1].setEstComp(GridBagConstraints.BOTH);
		LManager[1].setEspaciado_Ext(10 , 10 , 10, 10);
		LManager[1].setDir(GridBagConstraints.WEST);
		LManager[1].agregar(LabIfz[0]);

		RadBusq[0] = new JRadioButton(bases.getIdm().etiqueta("Unico"));
		RadBusq[0].setFont(Fuente);
		RadBusq[0].setCursor(Cursores.mano());
		// Plain filtering is the default mode.
		RadBusq[0].setSelected(true);
		LManager[1].setFila(0);
		LManager[1].setColumna(1);
		LManager[1].setTm_Columnas(1);
		LManager[1].setTm_Filas(1);
		LManager[1].setEst_W_C(0);
		LManager[1].setEst_H_F(0);
		LManager[1].setEstComp(GridBagConstraints.BOTH);
		LManager[1].setEspaciado_Ext(10 , 10 , 10, 10);
		LManager[1].setDir(GridBagConstraints.EAST);
		LManager[1].agregar(RadBusq[0]);

		RadBusq[1] = new JRadioButton(bases.getIdm().etiqueta("Seleccion"));
		RadBusq[1].setFont(Fuente);
		RadBusq[1].setCursor(Cursores.mano());
				LManager[1].setFila(0);
				LManager[1].setColumna(2);
				LManager[1].setTm_Columnas(1);
				LManager[1].setTm_Filas(1);
				LManager[1].setEst_W_C(0);
				LManager[1].setEst_H_F(0);
				LManager[1].setEstComp(GridBagConstraints.BOTH);
				LManager[1].setEspaciado_Ext(10 , 10 , 10, 10);
				LManager[1].setDir(GridBagConstraints.WEST);
				LManager[1].agregar(RadBusq[1]);

		// The group makes the two modes mutually exclusive.
		GrupBusq = new ButtonGroup();
		GrupBusq.add(RadBusq[0]);
		GrupBusq.add(RadBusq[1]);

		TextBusq = new JTextField ();
		TextBusq.setFont(Fuente);
		TextBusq.setPreferredSize(new Dimension(120,25));
		LManager[1].setFila(0);
		LManager[1].setColumna(3);
		LManager[1].setTm_Columnas(1);
		LManager[1].setTm_Filas(1);
		// Horizontal weight 1 makes the text field take the row's spare width.
		LManager[1].setEst_W_C(1);
		LManager[1].setEst_H_F(0);
		LManager[1].setEstComp(GridBagConstraints.BOTH);
		LManager[1].setEspaciado_Ext(10 , 0 , 10, 0);
		LManager[1].setDir(GridBagConstraints.EAST);
		LManager[1].agregar(TextBusq);

		LabIfz[1] = new JLabel(bases.getIdm().etiqueta("Campo"));
		LabIfz[1].setFont(Fuente);
		LManager[1].setFila(0);
		LManager[1].setColumna(4);
		LManager[1].setTm_Columnas(1);
		LManager[1].setTm_Filas(1);
		LManager[1].setEst_W_C(0);
		LManager[1].setEst_H_F(0);
		LManager[1].setEstComp(GridBagConstraints.BOTH);
		LManager[1].setEspaciado_Ext(10 , 10 , 10, 10);
		LManager[1].setDir(GridBagConstraints.CENTER);
		LManager[1].agregar(LabIfz[1]);

		CombBusq = new JComboBox <> ();
		CombBusq.setFont(Fuente);
		CombBusq.setPreferredSize(new Dimension(160,25));
		LManager[1].setFila(0);
		LManager[1].setColumna(5);
		LManager[1].setTm_Columnas(1);
		LManager[1].setTm_Filas(1);
		LManager[1].setEst_W_C(0);
		LManager[1].setEst_H_F(0);
		LManager[1].setEstComp(GridBagConstraints.BOTH);
		LManager[1].setEspaciado_Ext(10 , 10 , 10, 10);
		LManager[1].setDir(GridBagConstraints.WEST);
		LManager[1].agregar(CombBusq);

		BotBusq.setIcon(Iconos.redimension(Iconos.BusqMuestra, 40, 30));
		BotBusq.setPreferredSize(new Dimension(40,30));
		BotBusq.setCursor(Cursores.mano());
		// Clicks are handled in actionPerformed, which runs the same search as typing.
		BotBusq.addActionListener(this);
		LManager[1].setFila(0);
		LManager[1].setColumna(6);
		LManager[1].setTm_Columnas(1);
		LManager[1].setTm_Filas(1);
		LManager[1].setEst_W_C(0);
		LManager[1].setEst_H_F(0);
		// Fill NONE keeps the button at its 40x30 preferred size.
		LManager[1].setEstComp(GridBagConstraints.NONE);
		LManager[1].setEspaciado_Ext(10 , 10 , 10, 10);
		LManager[1].setDir(GridBagConstraints.EAST);
		LManager[1].agregar(BotBusq);
	}

	/**
	 * Lays out the sample combo and the property combo, then sets the initial search choices,
	 * visible panels and columns.
	 */
	private void ControlesVista(){

		Panel[1].getPanel().setLayout(new GridBagLayout());
		Panel[1].getPanel().setPreferredSize(new Dimension(10,80));

		LManager[2].setC(GridCtrl[1]);
		LManager[2].setCompM(Panel[1].getPanel());

		LabIfz[2] = new JLabel(bases.getIdm().etiqueta("MuestD"));
		LabIfz[2].setFont(Fuente);
		LManager[2].setFila(0);
		LManager[2].setColumna(0);
		LManager[2].setTm_Columnas(1);
		LManager[2].setTm_Filas(1);
		LManager[2].setEst_W_C(0);
		LManager[2].setEst_H_F(0);
		LManager[2].setEstComp(GridBagConstraints.BOTH);
		LManager[2].setEspaciado_Ext(10 , 10 , 10, 10);
		LManager[2].setDir(GridBagConstraints.CENTER);
		LManager[2].agregar(LabIfz[2]);

		CombVista[0] = new JComboxWithCheckBox(Muestras);
		CombVista[0].setFont(Fuente);
		CombVista[0].setPreferredSize(new Dimension(120,25));

		//Muestras que se visualizan por defecto

		CombVista[0].getModelQ().check(CombVista[0].getItemAt(0));

		// Choosing a sample rebuilds everything in order: visible panels, then the property list
		// for the chosen sample (which sets TabActiva), search fields, columns and finally the
		// rows.
		CombVista[0].addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				CombVista[0].init();

				TabVisibles();
				// The combo's selected index becomes TabActiva inside LlenCombVista, before
				// ColsTabla and LlenarTabla read it.
				LlenCombVista(CombVista[0].getSelectedIndex());
				LlenCombBusq();
				ColsTabla();
				LlenarTabla(TabActiva);
				}
		});

		LManager[2].setFila(0);
		LManager[2].setColumna(1);
		LManager[2].setTm_Columnas(1);
		LManager[2].setTm_Filas(1);
		LManager[2].setEst_W_C(0);
		LManager[2].setEst_H_F(0);
		LManager[2].setEstComp(GridBagConstraints.BOTH);
		LManager[2].setEspaciado_Ext(10 , 10 , 10, 10);
		LManager[2].setDir(GridBagConstraints.WEST);
		LManager[2].agregar(CombVista[0]);

		LabIfz[3] = new JLabel(bases.getIdm().etiqueta("Prop"));
		LabIfz[3].setFont(Fuente);
		LManager[2].setFila(0);
		LManager[2].setColumna(2);
		LManager[2].setTm_Columnas(1);
		LManager[2].setTm_Filas(1);
		LManager[2].setEst_W_C(0);
		LManager[2].setEst_H_F(0);
		LManager[2].setEstComp(GridBagConstraints.BOTH);
		LManager[2].setEspaciado_Ext(10 , 10 , 10, 10);
		LManager[2].setDir(GridBagConstraints.CENTER);
		LManager[2].agregar(LabIfz[3]);

		// Filled before its listener is attached, so this first fill of sample 0's properties
		// cannot trigger a reload.
		CombVista[1] = new JComboxWithCheckBox();
		LlenCombVista(0);
		CombVista[1].setFont(Fuente);
		CombVista[1].setPreferredSize(new Dimension(120,25));
		// Changing properties keeps the active sample but rebuilds the search fields, the columns
		// and the rows.
		CombVista[1].addActionListener(new ActionListener() {

			@Override
			public void actionPerformed(ActionEvent e) {

				CombVista[1].init();

				LlenCombBusq();
				ColsTabla();
				LlenarTabla(TabActiva);
				}
		});

		LManager[2].setFila(0);
		LManager[2].setColumna(3);
		LManager[2].setTm_Columnas(1);
		LManager[2].setTm_Filas(1);
		// Horizontal weight 1 lets the property combo absorb the remaining width.
		LManager[2].setEst_W_C(1);
		LManager[2].setEst_H_F(0.1);
		LManager[2].setEstComp(GridBagConstraints.BOTH);
		LManager[2].setEspaciado_Ext(10 , 10 , 10, 10);
		LManager[2].setDir(GridBagConstraints.WEST);
		LManager[2].agregar(CombVista[1]);

		/*
		 * Acciones a realizar en la inicialización de los controles de busqueda */

		LlenCombBusq();
			// No LlenarTabla call here, so the tables start with columns but no rows until the
			// user picks a sample or property.
			TabVisibles();
			ColsTabla();

		}

	/**
	 * Creates one titled, initially hidden panel per sample, stacked at rows 0, 3, 6, 9 and 12,
	 * each with vertical weight 1 so the visible ones share the height equally.
	 */
	private void Tablas(){

		Panel[2].getPanel().setLayout(new GridBagLayout());

		LManager[3].setC(GridCtrl[3]);
		LManager[3].setCompM(Panel[2].getPanel());

		String[] NPanTab = {bases.getIdm().etiqueta("ElMayor"),getEtiqueta("MEPT"),"Color", bases.getIdm().etiqueta("PropMag"),getEtiqueta("MOxidos")};

		for(int i = 0; i < PTablas.length; i++){

			PTablas[i] = new AgrP();
			PTablas[i].agregar(NPanTab[i], Color.BLUE);
			PTablas[i].getPanel().setLayout(new BorderLayout());
			PTablas[i].getPanel().setVisible(false);

		}//Crear los paneles dependiendo del numero de muestras

		LManager[3].setFila(0);
		LManager[3].setColumna(0);
		LManager[3].setTm_Columnas(8);
		LManager[3].setTm_Filas(2);
		LManager[3].setEst_W_C(1);
		LManager[3].setEst_H_F(1);
		LManager[3].setEstComp(GridBagConstraints.BOTH);
		LManager[3].setEspaciado_Ext(0 , 10 , 0, 10);
		LManager[3].setDir(GridBagConstraints.CENTER);
		LManager[3].agregar(PTablas[0].getPanel());

		LManager[3].setFila(3);
		LManager[3].setColumna(0);
		LManager[3].setTm_Columnas(8);
		LManager[3].setTm_Filas(2);
		LManager[3].setEst_W_C(1);
		LManager[3].setEst_H_F(1);
		LManager[3].setEstComp(GridBagConstraints.BOTH);
		LManager[3].setEspaciado_Ext(0 , 10 , 10, 10);
		LManager[3].setDir(GridBagConstraints.CENTER);
		LManager[3].agregar(PTablas[1].getPanel());

		LManager[3].setFila(6);
		LManager[3].setColumna(0);
		LManager[3].setTm_Columnas(8);
		LManager[3].setTm_Filas(2);
		LManager[3].setEst_W_C(1);
		LManager[3].setEst_H_F(1);
		LManager[3].setEstComp(GridBagConstraints.BOTH);
		LManager[3].setEspaciado_Ext(0 , 10 , 10, 10);
		LManager[3].setDir(GridBagConstraints.CENTER);
		LManager[3].agregar(PTablas[2].getPanel());

		LManager[3].setFila(9);
		LManager[3].setColumna(0);
		LManager[3].setTm_Columnas(8);
		LManager[3].setTm_Filas(2);
		LManager[3].setEst_W_C(1);
		LManager[3].setEst_H_F(1);
		LManager[3].setEstComp(GridBagConstraints.BOTH);
		LManager[3].setEspaciado_Ext(0 , 10 , 10, 10);
		LManager[3].setDir(GridBagConstraints.CENTER);
		LManager[3].agregar(PTablas[3].getPanel());

		LManager[3].setFila(12);
		LManager[3].setColumna(0);
		LManager[3].setTm_Columnas(8);
		LManager[3].setTm_Filas(2);
		LManager[3].setEst_W_C(1);
		LManager[3].setEst_H_F(1);
		LManager[3].setEstComp(GridBagConstraints.BOTH);
		LManager[3].setEspaciado_Ext(0 , 10 , 10, 10);
		LManager[3].setDir(GridBagConstraints.CENTER);
		LManager[3].agregar(PTablas[4].getPanel());

		// Each table gets the same font, a fixed 35 pixel header and 25 pixel rows, and the same
		// set of mouse listeners.
		for(int i = 0; i < TabDatMue.length; i++){

			TabDatMue[i] = new JTable();
			TabDatMue[i].setName(NPanTab[i]);
			TabDatMue[i].setFont(Fuente);
			TabDatMue[i].getTableHeader().setFont(Fuente);
			TabDatMue[i].getTableHeader().setReorderingAllowed(false);
			TabDatMue[i].getTableHeader().setPreferredSize(new Dimension(TabDatMue[i].getTableHeader().getWidth(),35));

			TabDatMue[i].setRowHeight(25);
			TabDatMue[i].addFocusListener(this);
			TabDatMue[i].addMouseListener(this);
			// Rows and Export add their own mouse behaviour; Color_tbs_nulos renders every Object
			// column.
			TabDatMue[i].addMouseListener(new Rows(bases));
			TabDatMue[i].addMouseListener(new Export(TabDatMue[i],bases));
			TabDatMue[i].setDefaultRenderer(Object.class, new Color_tbs_nulos());

			// Index 2 is the Color sample, the only table whose header also listens for clicks.
			if(i == 2){
				TabDatMue[i].addMouseListener(new IfzConverColor(bases));
				TabDatMue[i].getTableHeader().addMouseListener(new IfzConverColor(bases));
			}//Listeners adicionales para la tabla de color

			ScTabMue[i] = new JScrollPane(TabDatMue[i]);
			// The scroll pane also reports clicks, so clicking the empty area below the rows still
			// activates that sample.
			ScTabMue[i].addMouseListener(this);
			PTablas[i].getPanel().add(ScTabMue[i]);
		}
	}

	/**
	 * Hides every table panel, then shows each one whose name in Muestras is checked; for example,
	 * with EPT and Color checked only PTablas[1] and PTablas[2] are visible.
	 */
	private void TabVisibles(){ //Opción de visualizar los paneles de las tablas respecto a la selección del usuario.

		for(int i = 0; i < PTablas.length; i++)

			PTablas[i].getPanel().setVisible(false);

		String[] MSel = CombVista[0].getSelectedItems();

		for(int ms = 0; ms < MSel.length; ms++)

			for(int me = 0; me < Muestras.length; me++)

				if(MSel[ms].equals(Muestras[me]))

					PTablas[me].getPanel().setVisible(true);
			}

	/**
	 * Sets the active sample and replaces the property combo's items with that sample's
	 * properties, all checked.
	 */
	private void LlenCombVista(int MActiva){

		TabActiva = MActiva;//Muestra activa

		String[] Elementos = new String[0];//Lista de propiedades de la muestra activa
		// If the active sample is unchecked the combo gets no items, so later column builds yield
		// only "#" and the key columns.
		if(CombVista[0].getModelQ().isChecked(Muestras[MActiva]))

		    Elementos = ObElemComb(MActiva);

		        CombVista[1].setModel(CombVista[1].FillModel(Elementos));

		for(int i = 0; i < CombVista[1].getItemCount(); i++)

			CombVista[1].getModelQ().check(CombVista[1].getItemAt(i));

	}

	/**
	 * Returns a new array holding a copy of the sample's headers, in the same order as
	 * Propiedades[MActiva].
	 */
	private String[] ObElemComb(int MActiva){

		List<String> Items = new ArrayList<String>();// Lista de elementos para el combo
		for(int k = 0; k < Propiedades[MActiva].length; k++)

				Items.add(Propiedades[MActiva][k]);

			//Vaciando la lista con los elementos que conforman el modelo.

		String[] Elementos = new String[Items.size()];
		for(int i = 0; i < Items.size(); i++)

				Elementos[i] = Items.get(i).toString();

		return Elementos;
	}

	/**
	 * Clears the search text and rebuilds the field combo from the checked properties.
	 */
	private void LlenCombBusq(){

		// Clearing a non-empty field fires removeUpdate, which drops the current row filter in
		// plain mode.
		TextBusq.setText("");// Limpiar lo que se ha escrito en el text-busqueda

			CombBusq.removeAllItems(); //limpiar el comboBox deseando todos los item

		String[] Elementos = ObElTabYBusq(); // Los elementos que contiene la busqueda
		// The combo stays empty when nothing is checked or every checked name is an empty string.
		if(Elementos.length > 0){

			boolean Existen = false; //Existen elementos en la lista de la busqueda
			for(int i = 0; i < Elementos.length; i++){

				if(!Elementos[i].equals("")){

				Existen = true; //Cuando sí existen los elementos

				}
			}

			if(Existen){

				// "#" sits at index 0 because ColsTabla also puts "#" in model column 0, so index
				// k in this combo filters model column k; for example, with Al and Ca checked,
				// picking Ca (index 2) filters column 2.
				CombBusq.addItem("#"); //Añadir el # del indice cero del modelo

				for(int i = 0; i < Elementos.length; i++)

					CombBusq.addItem(Elementos[i]); //Añadir los elementos de la lista

		     		}
				}
			}

	/**
	 * Returns the checked items of the property combo, in combo order.
	 */
	private String[] ObElTabYBusq(){

		String[] ItemsSelect =  CombVista[1].getSelectedItems();
		return ItemsSelect;
		}

	/**
	 * Rebuilds the active table's columns from scratch and gives it a new sorter.
	 */
	private void ColsTabla(){

		// A new model on every call; column 0 reports Integer so the sorter orders "#" numerically
		// (9 before 10) rather than as text.
		ModDat[TabActiva] = new Md_NoEdit(){

			private static final long serialVersionUID = 7401608394622695021L;

            @Override
		        public Class<?> getColumnClass(int columna) {

			if(columna == 0)

				return Integer.class;

			return Object.class;
		}
	};

	TabDatMue[TabActiva].setModel(ModDat[TabActiva]);

	        String[] Elementos = ObElTabYBusq();

	        // Column layout is "#", the checked properties, "Llave", plus "CveCol" for sample 0.
	        ModDat[TabActiva].addColumn("#");

		for(int i = 0; i < Elementos.length; i++)

			ModDat[TabActiva].addColumn(Elementos[i]);

		ModDat[TabActiva].addColumn("Llave");

		if(TabActiva == 0)

			ModDat[TabActiva].addColumn("CveCol");

	        // Keeps the "#" column narrow, at most 45 pixels.
	        TabDatMue[TabActiva].getColumnModel().getColumn(0).setMaxWidth(45);

	        // Columns are hidden by position: sample 0 hides Llave and CveCol; sample 2 hides the
	        // last three, which are id_pc, id_c and Llave when all Color properties are checked;
	        // the others hide only Llave.
	        int UltCol = TabDatMue[TabActiva].getColumnCount() -1;

	        //Ocultar las columnas de llaves
	        if(TabActiva == 0)

	        	OcultarCols(new int[]{UltCol, UltCol - 1});

	        else if(TabActiva == 2)
	        	OcultarCols(new int[]{UltCol, UltCol - 1, UltCol -2});

	        else
	        	OcultarCols(new int[]{UltCol});

	     	// The new sorter carries no filter, so any earlier filter on this table is gone.
	     	FiltFilas[TabActiva] = new TableRowSorter(ModDat[TabActiva]);
	    			TabDatMue[TabActiva].setRowSorter(FiltFilas[TabActiva]);
	  }

	/**
	 * Zero minimum, maximum and preferred width plus no resizing keep the column out of sight
	 * while it stays in the model, so its values can still be read with getValueAt.
	 */
	private void OcultarCols(int[] Cols){

		for(int i = 0; i < Cols.length; i++){

					TabDatMue[TabActiva].getColumnModel().getColumn(Cols[i]).setMaxWidth(0);
					TabDatMue[TabActiva].getColumnModel().getColumn(Cols[i]).setMinWidth(0);
					TabDatMue[TabActiva].getColumnModel().getColumn(Cols[i]).setPreferredWidth(0);
					TabDatMue[TabActiva].getColumnModel().getColumn(Cols[i]).setResizable(false);
	}
 }

	/**
	 * The columns and count come from ObConsulta(MActiva), built from the columns of
	 * ModDat[MActiva], so the query fits block MActiva even while another block is active.
	 */
	public void LlenarTabla(final int MActiva){

		// Requires ModDat[MActiva], so ColsTabla must already have run for this sample.
		Object[] CadCons = ObConsulta(MActiva);
		// Nothing is loaded when the sample is unchecked or no column matches a property, which
		// leaves the current rows untouched.
		if(CombVista[0].getModelQ().isChecked(Muestras[MActiva])&&
				!CadCons[1].toString().equals("")){

			 LimpModelo.CleanModelo(ModDat[MActiva]);

		// Both branches give the number of matched property columns plus one.
		final int NumCols;
		if(TabActiva == 0)//Cuando es El mayor

			NumCols = Integer.parseInt(CadCons[4].toString())+1;
		else
			NumCols = Integer.parseInt(CadCons[4].toString())+1;
		// The key column Claves[MActiva] is appended to the query columns, after the properties.
		String NomCols = CadCons[1].toString()+", "+Claves[MActiva];

		final Object[][] Datos = InstrSQL.Consulta(
				CadCons[0].toString(), NomCols,
				CadCons[2].toString(), CadCons[3].toString(), NumCols);//La consulta

		// The progress bar is sized to the number of rows returned.
		BarraP = new BarProgr(bases.getPlat());
		BarraP.barra(Datos.length);

		// Rows are added on a new thread while the progress bar is shown.
		Runnable Run = new Runnable(){
			public void run() {

				try{

					// One array is reused for every row; DefaultTableModel.addRow copies it into a
					// new Vector, so later rows do not overwrite earlier ones.
					Object[] Reg = new Object[NumCols+1];

					for(int fila = 0; fila < Datos.length; fila++){

						// Column 0 must hold an integer-formatted value; anything else throws
						// NumberFormatException, which is caught below, keeping the rows added so
						// far.
						for(int columna = 0; columna < Reg.length; columna++)

							if(columna < 1)

								Reg[columna] = new Integer(String.valueOf(Datos[fila][columna]));
							else

								Reg[columna] = Datos[fila][columna];

						ModDat[MActiva].addRow(Reg);

						BarraP.getBp().setValue(fila);
						// Pausing 1 ms per row means loading 2000 rows takes at least two seconds.
						Thread.sleep(1);

					}
					// The progress bar is closed on both normal completion and failure.
					BarraP.getPbp().dispose();
				}

				catch(Exception e){

					BarraP.getPbp().dispose();
					e.printStackTrace();

				}
			}
		};

	        new Thread(Run).start();

	        BarraP.Show();
			}
		}

	/**
	 * Builds the query parts for one sample from the column names of its model.
	 */
	private Object[] ObConsulta(int MActiva){

		// The shown columns of block MActiva, in order; "#", "Llave" and "CveCol" match no property.
		String[] PropSel = new String[ModDat[MActiva].getColumnCount()];
		for(int c = 0; c < PropSel.length; c++) PropSel[c] = ModDat[MActiva].getColumnName(c);

			String TabConsul = "Sitios, Temporalidad, ";
			String ColsConsul = "";
			int ContCols = 0; // Número de columnas

		   // The sample's own table is always queried together with Sitios and Temporalidad.
		   TabConsul += NombTab[MActiva];

		  // Query columns follow the table's column order; for example, model columns "#", "Al",
		  // "Ca", "Llave" produce NombCols[0][1] + ", " + NombCols[0][2] with ContCols 2.
		  for(int ps = 0; ps < PropSel.length; ps++)

		    for(int pe = 0; pe < Propiedades[MActiva].length; pe++){

			if(PropSel[ps].equals(Propiedades[MActiva][pe])){

				// A comma goes before every column name except the first.
				ColsConsul = ContCols > 0?ColsConsul+=", ":ColsConsul;

				ColsConsul += NombCols[MActiva][pe];
				ContCols++;
				 }
			}


			System.out.println(PropSel.length+" "+TabConsul+" "+Propiedades[MActiva].length+" "+ContCols);

		// Element order is table list, column list, where clause, order clause and column count,
		// the positions LlenarTabla reads as CadCons[0] to CadCons[4].
		Object[] Consulta = {TabConsul,ColsConsul,Where[MActiva],Order[MActiva],ContCols};
			     return Consulta;
		        }

	/**
	 * Leaves checked only the properties of the active sample that are shown as columns of its
	 * table.
	 */
	private void ChekColTab(int TabAct){

		// The checked items are captured before the first loop changes any check state.
		String[] ItemSel =  ObElTabYBusq();

		for(int i = 0; i < CombVista[1].getItemCount(); i++)

			CombVista[1].getModelQ().check(CombVista[1].getItemAt(i));

		// Each captured item is checked again only if one of the table's column names matches it
		// exactly.
		for(int is = 0; is < ItemSel.length; is++)
			for(int col = 0; col < TabDatMue[TabAct].getColumnCount(); col++)

				if(ItemSel[is].equals(TabDatMue[TabAct].getColumnName(col)))

					CombVista[1].getModelQ().check(ItemSel[is]);
	}

	  /* FILTRAR RESPECTO A LO QUE SE ESCRIBE*/

	private void Busqueda(){

		// All three document events do the same thing. "Selection" mode marks matching rows
		// through Filt_SelTabla; the other mode filters rows of FiltFilas[TabActiva] on the column
		// chosen in CombBusq. The text is matched literally.
		TextBusq.getDocument().addDocumentListener(new DocumentListener() {

			@Override
		        public void removeUpdate(DocumentEvent e) {

				// Only removeUpdate handles empty text, which removes the filter, so deleting the
				// whole search text shows every row again.
				if(RadBusq[1].isSelected())

					new Filt_SelTabla().busca_teclado_selecion(TabDatMue[TabActiva], TextBusq, CombBusq);

				else if(TextBusq.getText().isEmpty())

					FiltFilas[TabActiva].setRowFilter(null);

				else

		              FiltFilas[TabActiva].setRowFilter(

		          RowFilter.regexFilter(Pattern.quote(TextBusq.getText()), CombBusq.getSelectedIndex()));
			       }

			@Override

		    public void insertUpdate(DocumentEvent e) {

				// RowFilter.regexFilter matches anywhere in the value, so typing 12 keeps rows
				// whose field contains 312.
				if(RadBusq[1].isSelected())

		         new Filt_SelTabla().busca_teclado_selecion(TabDatMue[TabActiva], TextBusq, CombBusq);

				else

		         FiltFilas[TabActiva].setRowFilter(

		          RowFilter.regexFilter(Pattern.quote(TextBusq.getText()), CombBusq.getSelectedIndex()));

		            }

			// Runs for attribute changes, and repeats the other handlers' search.
			@Override
		    public void changedUpdate(DocumentEvent e) {

				if(RadBusq[1].isSelected())

		         new Filt_SelTabla().busca_teclado_selecion(TabDatMue[TabActiva], TextBusq, CombBusq);

				else

		         FiltFilas[TabActiva].setRowFilter(

		          RowFilter.regexFilter(Pattern.quote(TextBusq.getText()), CombBusq.getSelectedIndex()));
			       }
			  });
	        }

	/**
	 * Final slots: 0, 1 and 2 hold toolbar buttons 7, 8 and 9; slots 3, 4 and 6 hold buttons 19,
	 * 21 and 23; the loop also registers this panel on buttons 10 and 11 before their slots are
	 * reassigned.
	 */
	private void addActionListener(){

		for(int i = 0; i < 5; i++){

			BotHerra[i] = bases.getH().getBotHerr()[i+7];
			BotHerra[i].addActionListener(this);
			}
		BotHerra[3] = bases.getH().getBotHerr()[19];
			BotHerra[3].addActionListener(this);
		BotHerra[4] = bases.getH().getBotHerr()[21];
			BotHerra[4].addActionListener(this);
		BotHerra[6] = bases.getH().getBotHerr()[23];
			BotHerra[6].addActionListener(this);
			//Se obtienen los controles implementados en las herramientas desde la clase bases

	        }

	/**
	 * Uses the same button mapping as addActionListener so each registration made there is removed
	 * here.
	 */
	public void removeActionListener(){
		for(int i = 0; i < 5; i++){

			BotHerra[i] = bases.getH().getBotHerr()[i+7];
			BotHerra[i].removeActionListener(this);
			}
		BotHerra[3] = bases.getH().getBotHerr()[19];
			BotHerra[3].removeActionListener(this);
			BotHerra[4] = bases.getH().getBotHerr()[21];
			BotHerra[4].removeActionListener(this);
		BotHerra[6] = bases.getH().getBotHerr()[23];
			BotHerra[6].removeActionListener(this);
					//Se remueven los listener

	        }

	/**
	 * Deletes the selected rows of the active table from the database after confirmation, reports
	 * the result and reloads the table.
	 */
	private void  Eliminar(){

		// Row indices are view indices; JTable.getValueAt converts them, so deletion works on
		// sorted or filtered tables.
		int[] filas = TabDatMue[TabActiva].getSelectedRows();

		// At least one selected row is required; otherwise an error dialog is shown.
		if(TabDatMue[TabActiva].getSelectedRow() > -1){

			int Respuesta = JOptionPane.showConfirmDialog(bases.getPlat(),
					bases.getIdm().etiqueta("PregElim"),
					bases.getIdm().etiqueta("Confirm"),JOptionPane.OK_CANCEL_OPTION,
					JOptionPane.QUESTION_MESSAGE, Iconos.redimension(Iconos.Pregunta,30,30));

			// The dialog offers OK and Cancel; JOptionPane.YES_OPTION has the same value as
			// OK_OPTION, so OK proceeds.
			if(Respuesta == JOptionPane.YES_OPTION){

				int ElimM = 0;// Número de elementos eliminados

				if(TabActiva != 2){ //diferente de color

					// The key sits in Llave: second to last column for sample 0, whose last column
					// is CveCol, and last column for the others.
					int UltCol = (TabActiva == 0)?
		TabDatMue[TabActiva].getColumnCount() -2: TabDatMue[TabActiva].getColumnCount() -1;

					// ElimM sums the counts returned for each selected key.
					for(int i = 0; i < filas.length; i++)

						ElimM += InstrSQL.Eliminar(Tablas[TabActiva], Claves[TabActiva]+"="+
					 TabDatMue[TabActiva].getValueAt(filas[i], UltCol));
		     }

			else{ //Si TabACtiva=2 --> color

				System.out.println(Claves[TabActiva]);
				// TabActiva is 2 here, so this always picks the last column, Llave.
				int UltCol = (TabActiva == 0)?
		TabDatMue[TabActiva].getColumnCount() -2: TabDatMue[TabActiva].getColumnCount() -1;

			for(int i = 0; i < filas.length; i++){

			// Llave (UltCol) holds id_pc, Claves[2], whichever properties are shown. The iColor row
			// of the same EPT sample goes first, while the pColor row still names that sample. Only
			// the pColor deletions count toward ElimM.
			LimpModelo.Consultar_G_P_Update("Delete from iColor where id_ept=(Select id_ept from pColor where id_pc=?)",
					new Object[]{TabDatMue[TabActiva].getValueAt(filas[i], UltCol)});
			ElimM += InstrSQL.Eliminar("pColor", "id_pc"+"="+
					 TabDatMue[TabActiva].getValueAt(filas[i], UltCol));
			     }
			 }
			// For EPT (sample 1) no success check is made; the dialog reports the table's row
			// count, read before the reload below.
			if(TabActiva != 1){

			// For example, three selected rows and one failed delete give ElimM 2, below 3, so the
			// "not deleted" message is shown.
			if(ElimM >= filas.length)

			  JOptionPane.showMessageDialog(bases.getPlat(),
					  bases.getIdm().etiqueta("MsjElim"),
					  bases.getIdm().etiqueta("MsjInfo"),JOptionPane.INFORMATION_MESSAGE);

			else

			JOptionPane.showMessageDialog(bases.getPlat(),
					bases.getIdm().etiqueta("MsjNoElim"),bases.getIdm().etiqueta("MsjInfo"),
					JOptionPane.INFORMATION_MESSAGE);

		            }
					else{
						int rows = TabDatMue[TabActiva].getRowCount();
						JOptionPane.showMessageDialog(bases.getPlat(),
								"Existe ("+rows+") registro(s) de parámetros de color asociados a EPT",
								"Error",JOptionPane.PLAIN_MESSAGE, Iconos.redimension(Iconos.Alerta,30,30));
					}
		            // Reloading runs after either message.
		            LlenarTabla(TabActiva);
			}
		}
	    else
		JOptionPane.showMessageDialog(bases.getPlat(),
				bases.getIdm().etiqueta("MjsSelect2"),
            bases.getIdm().etiqueta("MsjErr"),JOptionPane.ERROR_MESSAGE);
	}

		/**
		 * Shortcut for a language label lookup through bases.
		 */
		private String getEtiqueta(String etiqueta){

			return bases.getIdm().etiqueta(etiqueta);
		}

	@Override
	public void actionPerformed(ActionEvent e) {

		// The search button repeats the typing search, but an empty text still installs a filter
		// rather than removing it.
		if(e.getSource() == BotBusq){

			if(RadBusq[1].isSelected()){

				new Filt_SelTabla().busca_teclado_selecion(TabDatMue[TabActiva], TextBusq, CombBusq);
				}

			else
				FiltFilas[TabActiva].setRowFilter(

					RowFilter.regexFilter(Pattern.quote(TextBusq.getText()), CombBusq.getSelectedIndex()));
		     }

		  // Herramientas de captura, edición, eliminación y conversión de muestras.

		if(e.getSource() == BotHerra[0]&& bases.getPest().getActiva().equals("Bloques")){

		  // Each tool button acts only while the active tab reports "Bloques", and it opens the
		  // capture or edit screen for the active sample, indexed in Muestras order.
		  if(TabActiva == 0)

			new Ifz_Control(bases).PestCapElemMay();

		  else if(TabActiva == 1)

			new Ifz_Control(bases).PestCapEPT();

			else if(TabActiva==2)

		new Ifz_Control(bases).PestCapPColor();

			else if(TabActiva == 3)

			new Ifz_Control(bases).PestCapPropMag();

			else if(TabActiva == 4)

			new Ifz_Control(bases).PestCapOxidos();
				}

		if(e.getSource() == BotHerra[1]&& bases.getPest().getActiva().equals("Bloques")){

		  if(TabActiva == 0)

			new Ifz_Control(bases).PestEdElemMay();

		   else if(TabActiva == 1)

			new Ifz_Control(bases).PestEdEPT();

			else if(TabActiva == 2)

			new Ifz_Control(bases).PestEdPColor();

			else if(TabActiva == 3)

			   new Ifz_Control(bases).PestEdPropMag();

			else if(TabActiva == 4)

		      new Ifz_Control(bases).PestEdOxidos();
					}

					// Delete works on whichever sample is active.
					if(e.getSource() == BotHerra[2]&& bases.getPest().getActiva().equals("Bloques"))

			            Eliminar();

					if(e.getSource() == BotHerra[3]&&
							bases.getPest().getActiva().equals("Bloques")){

			// The color interface and the EPT conversion below accept only the EPT table
			// (TabActiva 1) and show a warning otherwise.
			if(TabActiva == 1)

			                	new Ifz_Control(bases).PestIfzColor(TabDatMue[TabActiva]);

			               else
			                JOptionPane.showMessageDialog(bases.getPlat(),
			            		   getEtiqueta("Color.A.EPT"),
			            getEtiqueta("Color.A.Title.Error"),
			            JOptionPane.PLAIN_MESSAGE, Iconos.redimension(Iconos.Alerta,30,30));
		        		}

					if(e.getSource() == BotHerra[4]&&
							bases.getPest().getActiva().equals("Bloques")){

			if(TabActiva == 1)

		        		new Ifz_Control(bases).PestIfzConvertEPT(TabDatMue[TabActiva]);

		        		else
		        		JOptionPane.showMessageDialog(bases.getPlat(),
		        				getEtiqueta("Color.A.EPT"),
		        getEtiqueta("Color.A.Title.Error"),
			            JOptionPane.PLAIN_MESSAGE, Iconos.redimension(Iconos.Alerta,30,30));
		        		}

		        		if(e.getSource() == BotHerra[6]&&
		        				bases.getPest().getActiva().equals("Bloques")){

		// The magnetic-properties tool accepts only TabActiva 3.
		if(TabActiva == 3)

									new Ifz_Control(bases).PestIfzCPropMag(TabDatMue[TabActiva]);

									else
		        	JOptionPane.showMessageDialog(bases.getPlat(),
		        			"Selecciona la tabla propiedades magnéticas",
			            	getEtiqueta("Color.A.Title.Error"),
			            JOptionPane.PLAIN_MESSAGE, Iconos.redimension(Iconos.Alerta,30,30));
		         }
	}
	@Override
	public void focusGained(FocusEvent e) {}
	@Override
	public void focusLost(FocusEvent e) {}
	/**
	 * Clicking a table or its scroll pane makes that sample active, restores its property checks
	 * and search fields; the columns and rows are not rebuilt.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {

		//Metodo de activación de las muestras de la tabla.

		if(e.getSource() == TabDatMue[0]|| e.getSource() == ScTabMue[0]){

			LlenCombVista(0);
			ChekColTab(0);
			LlenCombBusq();
                }

		else if(e.getSource() == TabDatMue[1]|| e.getSource() == ScTabMue[1]){

			LlenCombVista(1);
			ChekColTab(1);
			LlenCombBusq();
                        }

		else if(e.getSource() == TabDatMue[2]|| e.getSource() == ScTabMue[2]){

			LlenCombVista(2);
			ChekColTab(2);
			LlenCombBusq();
			            }

		else if(e.getSource() == TabDatMue[3]|| e.getSource() == ScTabMue[3]){

			LlenCombVista(3);
			ChekColTab(3);
			LlenCombBusq();
		            	}

		else if(e.getSource() == TabDatMue[4]|| e.getSource() == ScTabMue[4]){

			LlenCombVista(4);
			ChekColTab(4);
			LlenCombBusq();
	        } }

	@Override
	public void mouseEntered(MouseEvent arg0) {}
	@Override
	public void mouseExited(MouseEvent arg0) {}

	@Override
	public void mousePressed(MouseEvent arg0) {}
	@Override
	public void mouseReleased(MouseEvent arg0) {}

}
