/*
 * Builds a Swing panel whose table has one row per EPT sample, lets the user edit or convert the
 * element values, and saves them to the EPT_M table. The constructor loads text bundles, lays out
 * three sub-panels (major-element checkboxes, a matrix combo box and the data table) and hooks the
 * shared toolbar buttons. Rows come from EPT while EPT_M is empty and from EPT_M once it has rows.
 * That same count decides whether Guardar inserts or updates, and, through the calcular flag,
 * whether Calcular may run. Calcular, Guardar and Eliminar each work on a new thread behind the
 * shared progress bar BarraP, then reload the table through Consultar().
 */
package ZALTAREX;

import CALC.Calc_MP;
import CALC.Redondeo;

import DB.Consultas;
import DB.OperacionesSQL;

import FUNCTIONS.AgrP;
import FUNCTIONS.BarProgr;
import FUNCTIONS.Color_tbs_nulos;
import FUNCTIONS.Cursores;
import FUNCTIONS.Fuentes;
import FUNCTIONS.JTextFieldValidate;
import FUNCTIONS.LayoutManagerGrindBag;
import FUNCTIONS.Rows;

import GUI.Bases;

import ICON.Iconos;

import PRINEDOR.Horizontes;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.Arrays;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

/**
 * Panel that loads EPT values, scales them by weight (Calcular) and stores them in EPT_M. Table
 * columns are 0 "#", 1 key, 2 weight, 3–20 the trace elements Ag through Hg, 21–32 the major
 * elements Al through Y, then PLI and id_ept. A cell holding "999.99" means "no value": it is
 * saved as such, skipped by the conversion and written by the Delete key.
 */
public class Ifz_Convert_EPT extends JPanel implements ActionListener, Horizontes, ItemListener {
	private static final long serialVersionUID = -1040176424140771166L;
	/**
	 * Shared application context: it supplies the main window, the text bundles, the active tab
	 * and the toolbar buttons.
	 */
	private Bases bases;
	/**
	 * Paired by index with LManager: 0 places the three sub-panels on this panel, 1 lays out the
	 * checkboxes and 2 the combo box.
	 */
	private GridBagConstraints[] GridCtrl = new GridBagConstraints[3];
	private LayoutManagerGrindBag[] LManager = new LayoutManagerGrindBag[3];
	/**
	 * TabDatProp is the editable table shown here. EPT_M is the caller's table, read for its
	 * column names and, when nothing is loaded, for its Clave and Llave values.
	 */
	private JTable TabDatProp, EPT_M;
	private DefaultTableModel ModDat;
	private TableRowSorter<TableModel> FiltFilas;
	private JComboBox<String> comb;
	/**
	 * Twelve checkboxes, one per major element. Each action command is its label, which is matched
	 * against the first word of the table headers.
	 */
	private JCheckBox[] ck;
	/**
	 * Sub-panels: 0 holds the checkboxes, 1 the matrix combo box and 2 the scrolled table.
	 */
	private AgrP[] Panel = new AgrP[3];
	private OperacionesSQL InstrSQL = new OperacionesSQL();
	/**
	 * There are two separate query helpers. ConsSQL serves the per-row major-element lookups and
	 * the clearing in LLenarTabla; cs does the loading, saving and deleting.
	 */
	private Consultas ConsSQL = new Consultas();
	private Cursores cursor = new Cursores();
	private Iconos icon = new Iconos();
	private Fuentes font = new Fuentes();
	private Consultas cs = new Consultas();
	private Redondeo rd = new Redondeo();
	/**
	 * Progress bar shared by Calcular, Guardar and Eliminar. Insert_EPT_M and Update_EPT_M advance
	 * and close whichever bar Guardar last created.
	 */
	private BarProgr BarraP;
	/**
	 * Set to true whenever the table is loaded from existing EPT_M rows, and back to false when
	 * Consultar() loads it from EPT. While it is true Calcular refuses to run.
	 */
	private boolean calcular = false;
	public Ifz_Convert_EPT(Bases Bases, JTable EPT) {
		bases = Bases;
		// TabProp reads this table's columns and rows during Iniciar, so it is stored first.
		EPT_M = EPT;
		// The bundles are loaded before any getEtiqueta call, such as the one in setName below.
		LoadText("Ifz_Muestras");
		LoadText("MelviVex");
		LoadText("Ifz_EPT_Converts");
		setName(getEtiqueta("Convert"));
		setLayout(new GridBagLayout());
		Iniciar();
	}
	private void Iniciar() {
		// Constraints and managers are created in pairs, so each manager works on its own
		// constraints object.
		for(int i=0;i<GridCtrl.length;i++)
		{
			GridCtrl[i] = new GridBagConstraints();
			LManager[i] = new LayoutManagerGrindBag();
		}
		// Panel titles: the first two are fixed text and the third comes from the bundles.
		String[] NPanel = new String[]{
				"Agregar elementos mayores","Matriz",getEtiqueta("Color.Panel.Datos")};
		for(int i=0;i<NPanel.length;i++)
		{
			Panel[i] = new AgrP();
			Panel[i].agregar(NPanel[i],Color.BLUE);
		}
		// The sub-panels exist before Paneles places them. The table is built before the toolbar
		// hooks, so Guardar, Eliminar and Calcular always find it.
		Paneles();
		pEM();
		pMatriz();
		TabProp();
		addActionListener();
	}
	
	private void Paneles() {
		
		// Panel 0 (checkboxes) takes row 0 across columns 0–5 with full width weight. Panel 1
		// (matrix) takes columns 6–7 with weight 0.3.
		LManager[0].setC(GridCtrl[0]);
		LManager[0].setCompM(this);
		LManager[0].setFila(0);
		LManager[0].setColumna(0);
		LManager[0].setTm_Columnas(6);
		LManager[0].setTm_Filas(2);
		LManager[0].setEst_W_C((double)1);
		LManager[0].setEst_H_F((double)0);
		LManager[0].setEstComp(GridBagConstraints.BOTH);
		LManager[0].setEspaciado_Ext(0, 10, 0, 10);
		LManager[0].setDir(GridBagConstraints.CENTER);
		LManager[0].agregar(Panel[0].getPanel());
		
		LManager[0].setFila(0);
		LManager[0].setColumna(6);
		LManager[0].setTm_Columnas(2);
		LManager[0].setTm_Filas(2);
		LManager[0].setEst_W_C((double)0.3);
		LManager[0].setEst_H_F((double)0);
		LManager[0].setEstComp(GridBagConstraints.BOTH);
		LManager[0].setEspaciado_Ext(0, 5, 0, 10);
		LManager[0].setDir(GridBagConstraints.CENTER);
		LManager[0].agregar(Panel[1].getPanel());
		
		// The table panel starts at row 6 and spans all 8 columns. With height weight 1 it takes
		// all the spare height.
		LManager[0].setFila(6);
		LManager[0].setColumna(0);
		LManager[0].setTm_Columnas(8);
		LManager[0].setTm_Filas(4);
		LManager[0].setEst_W_C(1);
		LManager[0].setEst_H_F(1);
		LManager[0].setEstComp(GridBagConstraints.BOTH);
		LManager[0].setEspaciado_Ext(0, 10, 10, 10);
		LManager[0].setDir(GridBagConstraints.CENTER);
		LManager[0].agregar(Panel[2].getPanel());
		
		
	}
	private void pEM() {
		Panel[0].getPanel().setLayout(new GridBagLayout());
		// A preferred width of 10 leaves the width to the grid weights. The height is fixed at 80.
		Panel[0].getPanel().setPreferredSize(new Dimension(10,80));
		LManager[1].setC(GridCtrl[1]);
		LManager[1].setCompM(Panel[0].getPanel());
		String[] lbs = new String[]{
				"Al","Ca","Fe","Mg","Mn","Ti","P","Na","K","Rb","Si","Y"};
		
		ck = new JCheckBox[lbs.length];
		// Each checkbox goes in row 0 at its own column and sends its element symbol to
		// actionPerformed.
		for(int i=0;i<ck.length;i++)
		{
			ck[i] = new JCheckBox();
			ck[i].setText(lbs[i]);
			ck[i].setFont(font.Texto_General());
			ck[i].addActionListener(this);
			ck[i].setActionCommand(lbs[i]);
			ck[i].setCursor(cursor.mano());
			LManager[1].setFila(0);
			LManager[1].setColumna(i);
			LManager[1].setTm_Columnas(1);
			LManager[1].setTm_Filas(1);
			LManager[1].setEst_W_C((double)0);
			LManager[1].setEst_H_F((double)0);
			LManager[1].setEstComp(GridBagConstraints.BOTH);
			LManager[1].setEspaciado_Ext(10, 10, 10, 10);
			LManager[1].setDir(GridBagConstraints.WEST);
			LManager[1].agregar(ck[i]);
		}
	}
	private void pMatriz() {
		
		Panel[1].getPanel().setLayout(new GridBagLayout());
		Panel[1].getPanel().setPreferredSize(new Dimension(10,80));
		LManager[2].setC(GridCtrl[2]);
		LManager[2].setCompM(Panel[1].getPanel());
		comb = new JComboBox<>();
		// Index 0 is a prompt; itemStateChanged and addColumnTb act only on index 1 or higher. The
		// item text is spliced into SQL as a table name, so items must match table names.
		comb.addItem("Seleccione una opción");
		comb.addItem("Suelos");
		comb.addItem("Polvos");
		comb.addItem("Plantas");
		comb.setCursor(cursor.mano());
		// itemStateChanged checks this command to recognise the combo box.
		comb.setActionCommand("Matriz");
		// This is an item listener rather than an action listener, so only selection changes
		// trigger a reload.
		comb.addItemListener(this);
		LManager[2].setFila(0);
		LManager[2].setColumna(0);
		LManager[2].setTm_Columnas(1);
		LManager[2].setTm_Filas(1);
		LManager[2].setEst_W_C(1);
		LManager[2].setEst_H_F(0);
		LManager[2].setEstComp(GridBagConstraints.BOTH);
		LManager[2].setEspaciado_Ext(10, 10, 10, 10);
		LManager[2].setDir(GridBagConstraints.WEST);
		LManager[2].agregar(comb);
		
	}
	private void TabProp() {
		
		Panel[2].getPanel().setLayout(new BorderLayout());
		TabDatProp = new JTable();
		TabDatProp.setName(getEtiqueta("Convert"));
		JScrollPane Scroll = new JScrollPane(TabDatProp);
		Panel[2].getPanel().add(Scroll);
		
		ModDat = new DefaultTableModel()
		{
			private static final long serialVersionUID = -9123042370125527312L;

			public boolean isCellEditable(int row, int column)
			{
				// Columns 0 (row number) and 1 (key) are read-only. Every other cell can be
				// edited, hidden columns included.
				if(column!=0 && column!=1)
				{
					return true;
				}
				return false;
			}
		};
		
		TabDatProp.setModel(ModDat);
		// There are 35 headers: 3–20 trace elements, 21–32 major elements, 33 PLI and 34 id_ept.
		// Major columns are found by the first word of each header, and the id by its fixed index
		// 34, so this order must stay.
		String[] Columnas = new String[]{
				"#",getEtiqueta("Color.Tabla.Clave"),getEtiqueta("Tabla.Peso"),
				"Ag (mg/m\u00b2)","As (mg/m\u00b2)","Ba (mg/m\u00b2)",
				"Be (mg/m\u00b2)","Cd (mg/m\u00b2)","Co (mg/m\u00b2)","Cr (mg/m\u00b2)","Cu (mg/m\u00b2)","Mo (mg/m\u00b2)","Ni (mg/m\u00b2)",
				"Pb (mg/m\u00b2)","Se (mg/m\u00b2)","Tl (mg/m\u00b2)","V (mg/m\u00b2)","Zn (mg/m\u00b2)",
				"Li (mg/m\u00b2)","B (mg/m\u00b2)","Hg (mg/m\u00b2)",
				
				/* Datos Elementos Mayores */
				"Al (mg/m\u00b2)","Ca (mg/m\u00b2)","Fe (mg/m\u00b2)","Mg (mg/m\u00b2)","Mn (mg/m\u00b2)","Ti (mg/m\u00b2)","P (mg/m\u00b2)","Na (mg/m\u00b2)","K (mg/m\u00b2)",
			"Rb (mg/m\u00b2)","Si (mg/m\u00b2)","Y (mg/m\u00b2)","PLI","id_ept"};
		
		for(int i=0;i<Columnas.length;i++)
		{
			ModDat.addColumn(Columnas[i]);
		}
		
		TabDatProp.setFont(font.Texto_General());
		TabDatProp.getTableHeader().setFont(font.Texto_General());
		TabDatProp.getTableHeader().setReorderingAllowed(false);
		// Only the height matters here; it sets the header to 30 pixels.
		TabDatProp.getTableHeader().setPreferredSize(new Dimension(TabDatProp.getTableHeader().getWidth(),30));
		TabDatProp.setRowHeight(25);
		
		int columns = TabDatProp.getColumnCount();
		// Every column gets an editor built with the pattern [0-9]*[.]?[0-9]*. That pattern
		// matches digits with at most one dot, and also the empty text. It matches no sign and no
		// exponent.
		for(int i=0;i<columns;i++)
		{
			TabDatProp.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(new JTextFieldValidate("[0-9]*[.]?[0-9]*")));
		}
		
		// Delete on a selected cell past the key column writes the no-value marker instead of
		// clearing the cell. Columns 0 and 1 are left alone.
		KeyStroke delete = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE,0,false);
		TabDatProp.registerKeyboardAction(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int column = TabDatProp.getSelectedColumn();
				if(column > 1)					
				{
					// These are view coordinates, which JTable maps to the model itself.
					TabDatProp.setValueAt("999.99",TabDatProp.getSelectedRow(),TabDatProp.getSelectedColumn());
					
				}
			}
		}, "Delete", delete,JComponent.WHEN_FOCUSED);
		TabDatProp.setDefaultRenderer(Object.class,new Color_tbs_nulos());
		TabDatProp.addMouseListener(new Calc_MP(TabDatProp,bases));
		TabDatProp.addMouseListener(new Rows(bases));
		
		String[] lbs = new String[]{
				"Al","Ca","Fe","Mg","Mn","Ti","P","Na","K","Rb","Si","Y"};
		
		// Hides the twelve major-element columns by giving them zero width. They stay in the
		// model, so code that reads them by index still works, and a checkbox later widens its
		// column again.
		for(int i=0;i<TabDatProp.getColumnCount();i++)
		{
			String varb = TabDatProp.getColumnName(i).split(" ")[0];
			for(int j=0;j<lbs.length;j++)
			{
				String EM = lbs[j];
				if(varb.equals(EM))
				{
					TabDatProp.getColumnModel().getColumn(i).setMaxWidth(0);
					TabDatProp.getColumnModel().getColumn(i).setMinWidth(0);
					TabDatProp.getColumnModel().getColumn(i).setPreferredWidth(0);
					TabDatProp.getColumnModel().getColumn(i).setResizable(false);
				}
			}
		}
		
		 /* Ocultar aquellas columnas que no contienen datos*/
		 for(int i=3; i<TabDatProp.getColumnCount(); i++)
		 {
				// Collects the first header word of EPT_M columns 2 through count−4, which gives
				// count−5 names. For example, with 25 columns in EPT_M, columns 2–21 give 20
				// names. Any table column from 3 on whose first word is not among them is hidden,
				// PLI and id_ept included.
				String col = TabDatProp.getColumnName(i).split(" ")[0];	
				String[] array =  new String[EPT_M.getColumnCount()-5];
				for(int j=2;j<EPT_M.getColumnCount()-3;j++)
				{
					String col_o = EPT_M.getColumnName(j).split(" ")[0];
					array[j-2] = col_o;
				}
				
				if(!Arrays.asList(array).contains(col))//Verificar si la columna existe en la tabla de origen
				{
					TabDatProp.getColumnModel().getColumn(i).setMaxWidth(0);
					TabDatProp.getColumnModel().getColumn(i).setMinWidth(0);
					TabDatProp.getColumnModel().getColumn(i).setPreferredWidth(0);
					TabDatProp.getColumnModel().getColumn(i).setResizable(false);
				}
		 }
		
		 
		 
		
		// Insert, Update and Eliminar read through TabDatProp.getValueAt, so they see rows in
		// sorted view order.
		FiltFilas = new TableRowSorter<>(ModDat);
		TabDatProp.setRowSorter(FiltFilas);
		// Consultar() fills the table from the database and returns the rows it read. Only when it
		// finds none are rows built from the caller's table, one per EPT_M row.
		if(Consultar().length<=0)
		{
			for(int i=0; i<EPT_M.getRowCount(); i++)
			{
				int cve = 0,id = 0;
				// Finds the key and id columns by exact header name. If a header is missing, its
				// index stays 0 and column 0 is read instead.
				for(int j=0;j<EPT_M.getColumnCount();j++)
				{
					if(EPT_M.getColumnName(j).equals("Clave"))
					{
						cve = j;
					}
					if(EPT_M.getColumnName(j).equals("Llave"))
					{
						id = j;
					}
				}
				String Cve = EPT_M.getValueAt(i, cve).toString();
				String id_ept = EPT_M.getValueAt(i, id).toString();
				// Each row gets the row number, the key, then 19 no-value markers for columns
				// 2–20. The model pads columns 21–34 with null before the id is written to column
				// 34.
				ModDat.addRow(
				new Object[]{i+1,Cve,"999.99","999.99","999.99"
						,"999.99","999.99","999.99","999.99",
						"999.99","999.99","999.99","999.99","999.99",
						"999.99","999.99","999.99","999.99","999.99",
						"999.99","999.99"});
				// Model row i matches this loop's i because Consultar() emptied the model before
				// these rows were appended.
				ModDat.setValueAt(id_ept, i, 34);
				
			}
		}
		
		
	}
	
	/**
	 * Reloads the table from EPT_M alone on a background thread while a progress bar sized to the
	 * row count is shown. The local BarraP hides the shared field.
	 */
	public void LLenarTabla()
	{
		ConsSQL.CleanModelo(ModDat);
		final Object[][] Datos = InstrSQL.Consulta("EPT_M", "Cve, Round(Ag,2), Round(A_s,2), Round(Ba,2), Round(Be,2), " +
				"Round(Cd,2), Round(Co,2), Round(Cr,2), Round(Cu,2), Round(Mo,2), Round(Ni,2), Round(Pb,2), Round(Se,2), Round(Tl,2), Round(V,2), Round(Zn,2), Round(Li,2), Round(B,2), Round(Hg,2)", null, "Cve", 8);
		final BarProgr BarraP = new BarProgr(bases.getPlat());
		BarraP.barra(Datos.length);
		Runnable Run = new Runnable() {
			
			@Override
			public void run() {
				try
				{
					for(int i = 0 ; i<Datos.length;i++)
					{
						// EPT_M keeps no weight, so column 2 stays empty and Ag starts at column 3.
						ModDat.addRow(new Object[]{Datos[i][0],Datos[i][1],"",Datos[i][2],Datos[i][3],Datos[i][4],
								Datos[i][5],Datos[i][6],Datos[i][7],Datos[i][8]});
						BarraP.getBp().setValue(i);
						System.out.println(i);
						Thread.sleep(1);
					
					}
					BarraP.getPbp().dispose();
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		};
		new Thread(Run).start();
		BarraP.Show();
		
		
		
	}
	
	private void addActionListener() {
		// Hooks toolbar buttons 0, 1 and 21 and gives them the commands Guardar, Eliminar and
		// Calcular.
		JButton[] botones = bases.getH().getBotHerr();
		botones[0].addActionListener(this);
		botones[0].setActionCommand("Guardar");
		botones[1].addActionListener(this);
		botones[1].setActionCommand("Eliminar");
		botones[21].addActionListener(this);
		botones[21].setActionCommand("Calcular");
	}
	public void removeActionListener()
	{
		// Detaches this panel from the same three toolbar buttons that addActionListener hooked.
		JButton[] botones = bases.getH().getBotHerr();
		botones[0].removeActionListener(this);
		botones[1].removeActionListener(this);
		botones[21].removeActionListener(this);
	}
	
	/**
	 * Empties the table, then uses the EPT_M row count to pick the source. With no rows it reads
	 * EPT joined to Sitios and Polvos in site-number order, weight included. Otherwise it reads
	 * EPT_M rows joined back to EPT. It returns the rows read, which may be empty, and sets
	 * calcular to match the source.
	 */
	private Object[][] Consultar()
	{
		cs.CleanModelo(ModDat);
		cs.Consultar_G_E("Select count(id_ept_m) from EPT_M");
		// parseInt throws if the count text is not a whole number, and nothing here catches that.
		int id_ept = Integer.parseInt(cs.getValue());
		Object[][] data = null;
		if(id_ept <= 0)
		{
			calcular = false;
			cs.Consultar_G_E("Select EPT.cve, Round(Peso,2), Round(Ag,2), Round(A_s,2), Round(Ba,2), Round(Be,2), " +
					"Round(Cd,2), Round(Co,2), Round(Cr,2), Round(Cu,2), Round(Mo,2), Round(Ni,2), Round(Pb,2), " +
					"Round(Se,2), Round(Tl,2), Round(V,2), Round(Zn,2), Round(Li,2), Round(B,2), Round(Hg,2), id_ept " +
					"from EPT,Sitios,Polvos where Sitios.id_st=EPT.id_st and Sitios.id_st=Polvos.id_st order by Sitios.numero");
			// Each query row has 21 values. The leading row number and the first 20 fill columns
			// 0–20; id_ept goes to column 34, the column Insert, Update and Eliminar read the id
			// from.
			data = cs.getValues(21);
			for(int j=0;j<data.length;j++)
			{		
				// Model row index j lines up with data row j because the model was just cleared.
				ModDat.addRow(new Object[]{j+1,data[j][0],data[j][1],data[j][2],data[j][3],
						data[j][4],data[j][5],data[j][6],
						data[j][7],data[j][8],data[j][9],
						data[j][10],data[j][11],data[j][12],
						data[j][13],data[j][14],data[j][15],
						data[j][16],data[j][17],data[j][18],
						data[j][19]});
				ModDat.setValueAt(data[j][20], j, 34);
					
			}
			return data;
		}else
		{	
			// This branch joins on Polvos, and Peso is read from the joined tables.
			cs.Consultar_G_E("Select EPT_M.cve, Round(Peso,2), Round(EPT_M.Ag,2), Round(EPT_M.A_s,2)," +
					"Round(EPT_M.Ba,2), Round(EPT_M.Be,2), Round(EPT_M.Cd,2), Round(EPT_M.Co,2), " +
					"Round(EPT_M.Cr,2),Round(EPT_M.Cu,2), Round(EPT_M.Mo,2), Round(EPT_M.Ni,2), Round(EPT_M.Pb,2), " +
					"Round(EPT_M.Se,2),Round(EPT_M.Tl,2), Round(EPT_M.V,2), Round(EPT_M.Zn,2), Round(EPT_M.Li,2), " +
					"Round(EPT_M.B,2),Round(EPT_M.Hg,2), EPT_M.id_ept from EPT,EPT_M,Polvos where EPT.id_st=Polvos.id_st and EPT.id_ept=EPT_M.id_ept");
			data = cs.getValues(21);
			for(int j=0;j<data.length;j++)
			{		
				ModDat.addRow(new Object[]{j+1,data[j][0],data[j][1],data[j][2],data[j][3],
						data[j][4],data[j][5],data[j][6],
						data[j][7],data[j][8],data[j][9],
						data[j][10],data[j][11],data[j][12],
						data[j][13],data[j][14],data[j][15],
						data[j][16],data[j][17],data[j][18],
						data[j][19]});
				ModDat.setValueAt(data[j][20], j, 34);
					
			}
			calcular = true;
			return data;
		}
	}	
	
	/**
	 * Works like Consultar(), but while EPT_M is empty it reads from the chosen matrix table and
	 * relabels column 2. When EPT_M has rows the matrix is ignored and calcular is set. The empty
	 * branch leaves calcular as it was.
	 */
	private Object[][] Consultar(String matriz)
	{
		cs.CleanModelo(ModDat);
		cs.Consultar_G_E("Select count(id_ept_m) from EPT_M");
		int id_ept = Integer.parseInt(cs.getValue());
		Object[][] data = null;
		
		if(id_ept <= 0)
		{ 
			// Only Polvos supplies a weight. For the other matrices the second selected value is
			// EPT.cve, which the row builder below replaces with a blank.
			String clave_peso = (matriz.equals("Polvos"))?"Polvos.peso":"EPT.cve";
			if(matriz.equals("Suelos"))
			{
				// Suelos relabels column 2 as ICC, and the other matrices restore the weight
				// label. updateUI repaints the header with the new text.
				TabDatProp.getColumnModel().getColumn(2).setHeaderValue("ICC");
				TabDatProp.getTableHeader().updateUI();	
			}else
			{
				TabDatProp.getColumnModel().getColumn(2).setHeaderValue(getEtiqueta("Tabla.Peso"));
				TabDatProp.getTableHeader().updateUI();	
			}
			
			// Joins EPT to Sitios and to the matrix table by id_st, and also by matrix cve =
			// EPT.id_m. For Polvos this reads: from EPT,Sitios,Polvos where … and
			// Polvos.cve=EPT.id_m order by Sitios.numero.
			cs.Consultar_G_E(
					"Select EPT.cve, "+clave_peso+", Round(Ag,2), Round(A_s,2), Round(Ba,2), Round(Be,2), Round(Cd,2), "
					+"Round(Co,2), Round(Cr,2), Round(Cu,2), Round(Mo,2), Round(Ni,2), Round(Pb,2), Round(Se,2), Round(Tl,2), "
					+"Round(V,2), Round(Zn,2), Round(Li,2), Round(B,2), Round(Hg,2), id_ept "
					+"from EPT,Sitios,"+matriz+" "
					+"where Sitios.id_st=EPT.id_st and Sitios.id_st="+matriz+".id_st and "
					+matriz+".cve=EPT.id_m order by Sitios.numero");
			data = cs.getValues(21);
			for(int j=0;j<data.length;j++)
			{		
				// Column 2 gets the weight only for Polvos and stays blank otherwise.
				ModDat.addRow(new Object[]{j+1,data[j][0],matriz.equals("Polvos")?data[j][1]:"",data[j][2],data[j][3],data[j][4],data[j][5],data[j][6],data[j][7],
						data[j][8],data[j][9],
						data[j][10],data[j][11],
						data[j][12],data[j][13],data[j][14],
						data[j][15],data[j][16],data[j][17],
						data[j][18],data[j][19]});
				ModDat.setValueAt(data[j][20], j, 34);
			}
			return data;
		}else
		{	
			cs.Consultar_G_E("Select EPT_M.cve, Round(Peso,2), Round(EPT_M.Ag,2), Round(EPT_M.A_s,2)," +
					"Round(EPT_M.Ba,2), Round(EPT_M.Be,2), Round(EPT_M.Cd,2), Round(EPT_M.Co,2), " +
					"Round(EPT_M.Cr,2),Round(EPT_M.Cu,2), Round(EPT_M.Mo,2), Round(EPT_M.Ni,2), Round(EPT_M.Pb,2), " +
					"Round(EPT_M.Se,2),Round(EPT_M.Tl,2), Round(EPT_M.V,2), Round(EPT_M.Zn,2), Round(EPT_M.Li,2), " +
					"Round(EPT_M.B,2),Round(EPT_M.Hg,2), EPT_M.id_ept from EPT,EPT_M,Polvos where EPT.id_st=Polvos.id_st and EPT.id_ept=EPT_M.id_ept");
			data = cs.getValues(21);
			for(int j=0;j<data.length;j++)
			{		
				ModDat.addRow(new Object[]{j+1,data[j][0],data[j][1],data[j][2],data[j][3],
						data[j][4],data[j][5],data[j][6],
						data[j][7],data[j][8],data[j][9],
						data[j][10],data[j][11],data[j][12],
						data[j][13],data[j][14],data[j][15],
						data[j][16],data[j][17],data[j][18],
						data[j][19]});
				ModDat.setValueAt(data[j][20], j, 34);
					
			}
			calcular = true;
			return data;
		}
	}
	
	/* Insertar datos en la tabla EPT_M */
	private boolean Insert_EPT_M() {
		// Rows are read in view order, and empty cells are stored as "999.99". A null cell becomes
		// the text "null" through String.valueOf and passes Validar unchanged, so its insert fails.
		// A failing row closes the progress bar, but the loop carries on with the next row; the
		// result says whether every row was stored.
		int Hechas = 0;
		for(int i=0;i<TabDatProp.getRowCount();i++)
		{
			try
			{
				// The key and the id are passed as read; only the 18 element values go through
				// Validar.
				String cve = String.valueOf(TabDatProp.getValueAt(i, 1));
				String Ag = Validar(String.valueOf(TabDatProp.getValueAt(i, 3)));
				String As = Validar(String.valueOf(TabDatProp.getValueAt(i, 4)));
				String Ba = Validar(String.valueOf(TabDatProp.getValueAt(i, 5)));
				String Be = Validar(String.valueOf(TabDatProp.getValueAt(i, 6)));
				String Cd = Validar(String.valueOf(TabDatProp.getValueAt(i, 7)));
				String Co = Validar(String.valueOf(TabDatProp.getValueAt(i, 8)));
				String Cr = Validar(String.valueOf(TabDatProp.getValueAt(i, 9)));
				String Cu = Validar(String.valueOf(TabDatProp.getValueAt(i, 10)));
				String Mo = Validar(String.valueOf(TabDatProp.getValueAt(i, 11)));
				String Ni = Validar(String.valueOf(TabDatProp.getValueAt(i, 12)));
				String Pb = Validar(String.valueOf(TabDatProp.getValueAt(i, 13)));
				String Se = Validar(String.valueOf(TabDatProp.getValueAt(i, 14)));
				String Tl = Validar(String.valueOf(TabDatProp.getValueAt(i, 15)));
				String V = Validar(String.valueOf(TabDatProp.getValueAt(i, 16)));
				String Zn = Validar(String.valueOf(TabDatProp.getValueAt(i, 17)));
				String Li = Validar(String.valueOf(TabDatProp.getValueAt(i, 18)));
				String B = Validar(String.valueOf(TabDatProp.getValueAt(i, 19)));
				String Hg = Validar(String.valueOf(TabDatProp.getValueAt(i, 20)));
				String id = String.valueOf(TabDatProp.getValueAt(i, 34));
				// Column names and values are paired by position: Cve, the 18 elements in table
				// order 3–20, then id_ept. The major-element columns 21–32 and PLI are not stored.
				Hechas += cs.Insert("EPT_M", 
						new String[]{"Cve","Ag","A_s",
								"Ba","Be","Cd","Co",
								"Cr","Cu","Mo","Ni",
								"Pb","Se","Tl","V","Zn","Li","B","Hg",
								"id_ept"}, 
								new String[]{cve,Ag,As,
								Ba,Be,Cd,Co,Cr,Cu,Mo,Ni,Pb,Se,Tl,V,Zn,Li,B,Hg,
								id});
				// Advances the bar that Guardar created, sized to the row count.
				BarraP.getBp().setValue(i);
				Thread.sleep(5);
			}catch(Exception e)
			{
				BarraP.getPbp().dispose();
				e.printStackTrace();
			}
			
		}
		BarraP.getPbp().dispose();
		// If each stored row adds 1, then 12 rows with one failure sum to 11 and the method
		// returns false.
		return Hechas >= TabDatProp.getRowCount();
	}
	
	/* Actualizar datos en la tabla EPT_M */
	private boolean Update_EPT_M() {
		// As in Insert_EPT_M, the result says whether every row was updated.
		int Hechas = 0;
		for(int i=0;i<TabDatProp.getRowCount();i++)
		{
			try
			{
				// The column reading matches Insert_EPT_M. The key is not written, only the 18
				// element values.
				String Ag = Validar(String.valueOf(TabDatProp.getValueAt(i, 3)));
				String As = Validar(String.valueOf(TabDatProp.getValueAt(i, 4)));
				String Ba = Validar(String.valueOf(TabDatProp.getValueAt(i, 5)));
				String Be = Validar(String.valueOf(TabDatProp.getValueAt(i, 6)));
				String Cd = Validar(String.valueOf(TabDatProp.getValueAt(i, 7)));
				String Co = Validar(String.valueOf(TabDatProp.getValueAt(i, 8)));
				String Cr = Validar(String.valueOf(TabDatProp.getValueAt(i, 9)));
				String Cu = Validar(String.valueOf(TabDatProp.getValueAt(i, 10)));
				String Mo = Validar(String.valueOf(TabDatProp.getValueAt(i, 11)));
				String Ni = Validar(String.valueOf(TabDatProp.getValueAt(i, 12)));
				String Pb = Validar(String.valueOf(TabDatProp.getValueAt(i, 13)));
				String Se = Validar(String.valueOf(TabDatProp.getValueAt(i, 14)));
				String Tl = Validar(String.valueOf(TabDatProp.getValueAt(i, 15)));
				String V = Validar(String.valueOf(TabDatProp.getValueAt(i, 16)));
				String Zn = Validar(String.valueOf(TabDatProp.getValueAt(i, 17)));
				String Li = Validar(String.valueOf(TabDatProp.getValueAt(i, 18)));
				String B = Validar(String.valueOf(TabDatProp.getValueAt(i, 19)));
				String Hg = Validar(String.valueOf(TabDatProp.getValueAt(i, 20)));
				String id = String.valueOf(TabDatProp.getValueAt(i, 34));
				// Rows are matched to stored records only by the id in column 34.
				Hechas += cs.Consultar_G_P_Update("Update EPT_M set Ag=?, A_s=?,"
						+"Ba=?, Be=?, Cd=?, Co=?, Cr=?, Cu=?, Mo=?, Ni=?,"
						+"Pb=?, Se=?, Tl=?, V=?, Zn=?, Li=?, B=?, Hg=? where id_ept=?", new Object[]{Ag,As,
						Ba,Be,Cd,Co,Cr,Cu,Mo,Ni,Pb,Se,Tl,V,Zn,Li,B,Hg,
						id});
				BarraP.getBp().setValue(i);
				Thread.sleep(5);
			}catch(Exception e)
			{
				BarraP.getPbp().dispose();
				e.printStackTrace();
			}
			
		}
		BarraP.getPbp().dispose();
		return Hechas >= TabDatProp.getRowCount();
	}
	
	/*Calcular los valores para la matriz particula*/
	private void Calcular()
	{
		// Calcular works on the table as loaded from the database. Its thread first calls
		// Consultar(), which replaces any unsaved edits and any matrix-specific load, then scales
		// the cells in place.
		BarraP = new BarProgr(bases.getPlat());
		// The bar is sized by column count because it advances once per element column, 3 to 20.
		BarraP.barra(TabDatProp.getColumnCount());
		Runnable mi = new Runnable() 
		{				
			@Override
			public void run() {
				Consultar();
				int j =3;
				try
				{
					// The EPT columns 3 to 20 are scaled row by row.
					while(j<21)
					{
						
						for(int i=0;i<TabDatProp.getRowCount();i++)
						{
							// Weight and value are parsed from their text. A null cell becomes
							// "null" and a blank one "", and either throws NumberFormatException,
							// which ends the whole conversion.
							double peso = Double.parseDouble(String.valueOf(TabDatProp.getValueAt(i, 2)));
							double valor = Double.parseDouble(String.valueOf(TabDatProp.getValueAt(i, j)));
							
							// Cells holding the no-value marker are left unchanged.
							if(valor!=999.99)
							{
								// The value is multiplied by the weight, divided by 1000 and
								// passed to rd.Redondear with 2. For example, weight 250 and value
								// 4.5 give 1125/1000 = 1.125 before rounding.
								double opr = rd.Redondear((peso*valor)/1000, 2);
								// The rounded double replaces the text in the cell, and a later
								// Guardar saves it through String.valueOf.
								TabDatProp.setValueAt(opr, i, j);
								
							}
						}
						BarraP.getBp().setValue(j);
						Thread.sleep(1);
						j++;
					}
				}catch(NumberFormatException e)
				{
					e.printStackTrace();
					BarraP.getPbp().dispose();
					// A blank or non-numeric weight or value stops the conversion: the table is
					// reloaded unscaled and no success is reported.
					Consultar();
					JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Alerta.C.Error"),"Error",
							JOptionPane.DEFAULT_OPTION, icon.redimension(icon.Alerta, 30, 30));
					return;
				} catch (InterruptedException e) {
					e.printStackTrace();
					BarraP.getPbp().dispose();
				}
				BarraP.getPbp().dispose();
				JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Alerta.convert"),
						getEtiqueta("Alerta.info"), JOptionPane.DEFAULT_OPTION,
						icon.redimension(icon.bien, 30, 30));
			}
		};
		new Thread(mi).start();
		BarraP.Show();
		
	}
	private String Validar(String valor)
	{
		// Maps an empty cell text to the no-value marker and returns any other text unchanged. For
		// example, "" gives "999.99" and "12.5" stays "12.5".
		if(valor.equals(""))
		{
			return "999.99";
		}else
		{
			return valor;
		}
	}
	
	/* Guardar los datos de la tabla en EPT_M (insertar o actualizar) */
	private void Guardar()
	{
		if(TabDatProp.getRowCount()>-1)
		{
			// Creates a fresh bar sized to the row count; Insert_EPT_M or Update_EPT_M advances
			// and closes it.
			BarraP = new BarProgr(bases.getPlat());
			BarraP.barra(TabDatProp.getRowCount());
			Runnable mi = new Runnable() 
			{				
				@Override
				public void run() {
					// Insert or update is decided by whether EPT_M has any rows at all, not row by
					// row. The update matches only existing ids, so rows absent from a non-empty
					// EPT_M are not added.
					cs.Consultar_G_E("Select count(id_ept_m) from EPT_M");
					int id_ept = Integer.parseInt(cs.getValue());
					// A row that could not be stored gives Msj2 instead of the success message.
					if(id_ept <= 0)
					{
						boolean Hecho = Insert_EPT_M();
						JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta(Hecho?"Alerta.C.Insert":"Msj2"),
								getEtiqueta("Alerta.info"), JOptionPane.DEFAULT_OPTION,
								icon.redimension(Hecho?icon.bien:icon.Alerta, 30, 30));	
					}else
					{
						boolean Hecho = Update_EPT_M();
						JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta(Hecho?"Alerta.C.Update":"Msj2"),
								getEtiqueta("Alerta.info"), JOptionPane.DEFAULT_OPTION,
								icon.redimension(Hecho?icon.bien:icon.Alerta, 30, 30));
						
					}
					// Reloads after saving. Once EPT_M holds rows this load comes from EPT_M and
					// sets calcular, so Calcular is refused afterwards.
					Ifz_Convert_EPT.this.Consultar();
				}
			};
			new Thread(mi).start();
			BarraP.Show();
		}
	}
	
	
	private String getEtiqueta(String etiqueta) {
		// Looks a label up in the bundles that LoadText loaded.
		return bases.getIdm().etiqueta(etiqueta);

	}
	/*Cargar propiedades:
	 * Archivos: .properties segun el idioma activo
	 * */
	private void LoadText(String Ifz)
	{
		// isIdm picks which of the two property files is loaded: the one ending in E or the one
		// ending in I.
		if(bases.getIdm().isIdm())
		{
			bases.getIdm().getProperties(Ifz+"E.properties");
		}else
		{
			bases.getIdm().getProperties(Ifz+"I.properties");
		}
	}
	/**
	 * Deletes the EPT_M records whose ids sit in column 34 of the selected rows on a background
	 * thread, then reloads the table.
	 */
	private void Eliminar() {
		BarraP = new BarProgr(bases.getPlat());
		BarraP.barra(TabDatProp.getRowCount());
		Runnable mi = new Runnable() 
		{				
			@Override
			public void run() {
				
				try
				{
					// With nothing selected, it shows the DeleteE message and runs no query.
					if(TabDatProp.getSelectedRows().length>0)
					{
						for(int i=0;i<TabDatProp.getSelectedRows().length;i++)
						{
							// Selected rows are view indices, which matches getValueAt on the
							// table. The id sits in column 34.
							String id = String.valueOf(TabDatProp.getValueAt(TabDatProp.getSelectedRows()[i], 34));
							cs.Delete("EPT_M", "id_ept", id);
							BarraP.getBp().setValue(i);
							Thread.sleep(1);
						}
						BarraP.getPbp().dispose();
						JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Alerta.C.Delete"),
								getEtiqueta("Alerta.info"), JOptionPane.DEFAULT_OPTION,
								icon.redimension(icon.bien, 30, 30));
						// Consultar runs on this worker thread. If the last record was deleted, it
						// falls back to EPT rows and clears calcular.
						Consultar();
					}else
					{
						BarraP.getPbp().dispose();
						JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Alerta.C.DeleteE"),"Error",JOptionPane.DEFAULT_OPTION,
								icon.redimension(icon.Alerta, 30, 30));
					}
				} catch (InterruptedException e) {
					BarraP.getPbp().dispose();
					e.printStackTrace();
				}
				
			}
		};
		new Thread(mi).start();
		BarraP.Show();
	}
	private void addColumnTb(ActionEvent e)
	{
		// Runs only when a matrix is chosen; otherwise a checkbox click leaves the table
		// unchanged.
		if(comb.getSelectedIndex() > 0)
		{
			String col = e.getActionCommand();
			JCheckBox obj = (JCheckBox)e.getSource();
			String matriz = comb.getSelectedItem().toString();
			int ncol = 0;
			
			for(int i=0;i<TabDatProp.getColumnCount();i++)
			{
				if(TabDatProp.getColumnName(i).split(" ")[0].equals(col))
				{
					// A checked box shows the matching column at 50–100 pixels, and an unchecked
					// one collapses it to zero. The values are refilled either way.
					if(obj.isSelected())
					{
						 
							TabDatProp.getColumnModel().getColumn(i).setMaxWidth(100);
							TabDatProp.getColumnModel().getColumn(i).setMinWidth(50);
							TabDatProp.getColumnModel().getColumn(i).setPreferredWidth(80);
							TabDatProp.getColumnModel().getColumn(i).setResizable(true);
						 
					}else
					{
						TabDatProp.getColumnModel().getColumn(i).setMaxWidth(0);
						TabDatProp.getColumnModel().getColumn(i).setMinWidth(0);
						TabDatProp.getColumnModel().getColumn(i).setPreferredWidth(0);
						TabDatProp.getColumnModel().getColumn(i).setResizable(false);
					}
					ncol = i;
				}
			}
			
			// When no header matches, ncol stays 0.
			LlenarColumna(col, matriz, ncol);
				
		}
	}
	
	/* Escribir en cada fila el valor del elemento mayor de su propia clave (columna 1), o ninguno */
	private void LlenarColumna(String col, String matriz, int ncol)
	{
		// Runs one query per model row. With 40 rows, one call makes 40 lookups, and
		// ValidarColumn's twelve calls make 480.
		for(int i=0; i<ModDat.getRowCount();i++)
		{
			// col and matriz come from the fixed checkbox and combo labels and are spliced into
			// the SQL; the key goes as a parameter.
			ConsSQL.Consultar_G_P("Select "+col+" from ElementosM,"
					+matriz+" where "+matriz+".cve=ElementosM.id_m and ElementosM.id_m=?", new Object[]{ModDat.getValueAt(i, 1)});
			Object[] array = ConsSQL.getArray();
			// When the key has no match the cell is set to null; when several rows match, only the
			// first value is kept.
			ModDat.setValueAt(array.length>0?array[0]:null, i, ncol);
		}
	}
	
	/* Validar las columnas de acuerdo a las selecciones realizadas*/
	private void ValidarColumn()
	{   
		
			// Applies every checkbox's state at once after a matrix change. Each major column is
			// shown or hidden, then refilled from the new matrix whether checked or not. Its
			// caller runs it only after index 1 or above is chosen, so matriz is a table name.
			for(int k=0; k<ck.length;k++)
			{
				String col = ck[k].getActionCommand();
			
				String matriz = comb.getSelectedItem().toString();
				int ncol = 0;
				for(int i=0;i<TabDatProp.getColumnCount();i++)
				{
					if(TabDatProp.getColumnName(i).split(" ")[0].equals(col))
					{
						if(ck[k].isSelected())
						{
							TabDatProp.getColumnModel().getColumn(i).setMaxWidth(100);
							TabDatProp.getColumnModel().getColumn(i).setMinWidth(50);
							TabDatProp.getColumnModel().getColumn(i).setPreferredWidth(80);
							TabDatProp.getColumnModel().getColumn(i).setResizable(true);
						}else
						{
							TabDatProp.getColumnModel().getColumn(i).setMaxWidth(0);
							TabDatProp.getColumnModel().getColumn(i).setMinWidth(0);
							TabDatProp.getColumnModel().getColumn(i).setPreferredWidth(0);
							TabDatProp.getColumnModel().getColumn(i).setResizable(false);
						}
						ncol = i;
					}
				}
			
				LlenarColumna(col, matriz, ncol);
			}
		
		
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		// The toolbar buttons are shared, so commands are handled only while the active tab is
		// Convert. Checkbox events pass through the same check.
		if(bases.getPest().getActiva().equals("Convert"))
		{
			if(e.getActionCommand().equals("Guardar"))
			{
				
				Guardar();
			}
			if(e.getActionCommand().equals("Eliminar"))
			{
				Eliminar();
				
			}
			if(e.getActionCommand().equals("Calcular"))
			{
				// Calcular is refused while the table came from EPT_M (calcular is true), so
				// values loaded from EPT_M are not scaled.
				if(!calcular)
				{
					Calcular();
				}else
				{
					JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Alerta.C.Error"),"Error",
							JOptionPane.DEFAULT_OPTION,
							icon.redimension(icon.Alerta, 30, 30));
				}
			}
			
			// Each of the twelve checkbox commands leads to addColumnTb, and no toolbar command
			// uses these names.
			if(e.getActionCommand().equals("Al"))
			{
				addColumnTb(e);
			}else if(e.getActionCommand().equals("Ca"))
			{
				addColumnTb(e);
			}else if(e.getActionCommand().equals("Fe"))
			{
				addColumnTb(e);
			}else if(e.getActionCommand().equals("Mg"))
			{
				addColumnTb(e);
			}else if(e.getActionCommand().equals("Mn"))
			{
				addColumnTb(e);
			}else if(e.getActionCommand().equals("Ti"))
			{
				addColumnTb(e);
			}else if(e.getActionCommand().equals("P"))
			{
				addColumnTb(e);
			}else if(e.getActionCommand().equals("Na"))
			{
				addColumnTb(e);
			}else if(e.getActionCommand().equals("K"))
			{
				addColumnTb(e);
			}
			else if(e.getActionCommand().equals("Rb"))
			{
				addColumnTb(e);
			}else if(e.getActionCommand().equals("Si"))
			{
				addColumnTb(e);
			}else if(e.getActionCommand().equals("Y"))
			{
				addColumnTb(e);
			}
				
			
			
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Only SELECTED events count, so the DESELECTED event for the old item does not cause a
		// second reload.
		if(e.getStateChange()==ItemEvent.SELECTED)
		{
			JComboBox<?>comb = (JComboBox<?>) e.getSource();
			if(comb.getActionCommand().equals("Matriz"))
			{
				
				if(comb.getSelectedIndex()>0)
				{
					// The reload runs first, then ValidarColumn, because the reload clears the
					// model and with it the major-element values.
					Consultar(comb.getSelectedItem().toString());
					ValidarColumn();
				}
			}
		}
	}
}
