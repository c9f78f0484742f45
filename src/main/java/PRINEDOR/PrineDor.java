/*
 * Swing panel that shows three sample kinds, labelled by the Suelos, Polvos and Plantas keys, each
 * in its own table. The columns of each table are chosen at run time and its rows are loaded from
 * the database. CombVista[0] picks which sample tables are visible, and CombVista[1] picks which
 * properties of the active kind become columns. TabActiva is set whenever a table gains focus or
 * its scroll pane is clicked, and it decides which table the combos, the column rebuild, the
 * query, the search filter and the deletes act on. A full refresh calls LlenCombVista,
 * LlenCombBusq, ColsTabla and LlenarTabla in that order, each reading what the step before left in
 * the combos or the model. Row loading and deletes run on worker threads behind a progress bar,
 * and shared toolbar buttons are bound by action command until removeActionListener releases them.
 */
package PRINEDOR;

import DB.Consultas;
import DB.OperacionesSQL;

import FUNCTIONS.AgrDialog;
import FUNCTIONS.AgrP;
import FUNCTIONS.BarProgr;
import FUNCTIONS.Cursores;
import FUNCTIONS.Export;
import FUNCTIONS.Filt_SelTabla;
import FUNCTIONS.JComboxWithCheckBox;
import FUNCTIONS.JTextFieldValidate;
import FUNCTIONS.LayoutManagerGrindBag;
import FUNCTIONS.Md_NoEdit;
import FUNCTIONS.Rows;

import GUI.Bases;

import ICON.Iconos;

import IFZ.Ifz_Control;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import javax.swing.AbstractCellEditor;
import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowFilter;
import javax.swing.SpinnerModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

public class PrineDor extends JPanel implements ActionListener, TabMatrices, FocusListener, Muestras {

	private static final long serialVersionUID = -8947170223992369101L;
	
	private Bases bases;
	
	/**
	 * GridCtrl and LManager pair up by index for the outer grid (0), the search row (1) and the
	 * tables box (3). The view row uses LManager[2] together with GridCtrl[1].
	 */
	private GridBagConstraints [] GridCtrl = new GridBagConstraints[4];
	private LayoutManagerGrindBag [] LManager = new LayoutManagerGrindBag[4];
	
	/**
	 * Panel holds the search box (0), the view box (1) and the container for the tables (2).
	 * PTablas holds one titled panel per sample kind, in the same order as Muestras, Propiedades
	 * and TabDatMue.
	 */
	private AgrP [] Panel = new AgrP[3];
	private AgrP [] PTablas = new AgrP[3];
	
	private JComboxWithCheckBox [] CombVista = new JComboxWithCheckBox[2];
	private javax.swing.JRadioButton [] RadBusq = new javax.swing.JRadioButton[2];
	private JLabel [] LabIfz = new JLabel[4];
	private JButton BotBusq = new JButton();
	
	/**
	 * Each array has one slot per sample kind, index 0..2: the table, its current model, its
	 * scroll pane and its row sorter. ColsTabla replaces ModDat and FiltFilas for the active index
	 * every time the columns change, so any older reference to them goes stale.
	 */
	private JTable [] TabDatMue = new JTable[3];
	private Md_NoEdit [] ModDat = new Md_NoEdit[3];
	private JScrollPane [] ScTabMue = new JScrollPane[3];
	private TableRowSorter [] FiltFilas = new TableRowSorter[3];
	
	private JTextField TextBusq;
	private ButtonGroup GrupBusq;
	private BarProgr BarraP;
	private JComboBox<String> CombBusq;
	
	private Cursores Cursores = new Cursores();
	private Iconos Iconos = new Iconos();
	private OperacionesSQL InstrSQL = new OperacionesSQL();
	private Consultas LimpModelo = new Consultas();
	
	private Font Fuente = new Font("Arial", Font.PLAIN, 14);
	
	/**
	 * Muestras holds the sample-kind labels, matched as strings against the items of CombVista[0].
	 * Propiedades holds one row of property labels per kind (5, 8 and 13 entries), and ObConsulta
	 * maps each position onto NombCols.
	 */
	private String [] Muestras;
	private String [][] Propiedades;
	
	/**
	 * Index 0..2 of the kind that the property combo, the column rebuild, the query, the search
	 * filter and the deletes currently act on. Only LlenCombVista assigns it.
	 */
	private int TabActiva;
	
	public PrineDor(Bases bases) {
		this.bases = bases;
		// The text sets are loaded before Iniciar because every label built below is read through
		// etiqueta.
		bases.getIdm().LoadText("Ifz_Muestras");
		bases.getIdm().LoadText("Ifz_EPT_Converts");
		// This is the same string the toolbar handlers compare with the active tab before they
		// act.
		setName("Matrices");
		setLayout(new GridBagLayout());
		Iniciar();
	}
	
	private void Iniciar() {
		for(int i=0; i<GridCtrl.length; i++){
			GridCtrl[i] = new GridBagConstraints();
			LManager[i] = new LayoutManagerGrindBag();
		}
		String [] NPanel = {bases.getIdm().etiqueta("Busq"), bases.getIdm().etiqueta("Vista"), ""};
		for(int i=0; i<NPanel.length; i++){
			Panel[i] = new AgrP();
			Panel[i].agregar(NPanel[i], Color.BLUE);
		}
		Propiedades = new String[][]{{bases.getIdm().etiqueta("ClaveS"), bases.getIdm().etiqueta("TipoM"), bases.getIdm().etiqueta("ComentS"),bases.getIdm().etiqueta("TmpS"), bases.getIdm().etiqueta("Sitio")},
				{bases.getIdm().etiqueta("ClaveP"), bases.getIdm().etiqueta("TipoDS"), bases.getIdm().etiqueta("AreaDB"), bases.getIdm().etiqueta("TipoDB"),
				bases.getIdm().etiqueta("Peso"), bases.getIdm().etiqueta("ComentP"), bases.getIdm().etiqueta("TmpP"), bases.getIdm().etiqueta("Sitio")},
				{bases.getIdm().etiqueta("ClaveH"), bases.getIdm().etiqueta("NomCo"), bases.getIdm().etiqueta("NomCi"), bases.getIdm().etiqueta("FormDVid"),
				bases.getIdm().etiqueta("AltHojas"), bases.getIdm().etiqueta("TipHojas"), bases.getIdm().etiqueta("EstPlant"), bases.getIdm().etiqueta("PerDSedi"),
				bases.getIdm().etiqueta("TamCepa"), bases.getIdm().etiqueta("DañoBanq"), bases.getIdm().etiqueta("ComentH"), bases.getIdm().etiqueta("TmpH"),
				bases.getIdm().etiqueta("Sitio")}};
		Muestras = new String[]{bases.getIdm().etiqueta("Suelos"),bases.getIdm().etiqueta("Polvos"),bases.getIdm().etiqueta("Plantas")};
		// Order matters here. Tablas must create TabDatMue before ControlesVista calls ColsTabla,
		// and ContolesBusq must create TextBusq and CombBusq before LlenCombBusq clears and fills
		// them. Busqueda then hooks the search field.
		Paneles();
		ContolesBusq();
		Tablas();
		ControlesVista();
		Busqueda();
		addActionListener();
	}
	
	/**
	 * Stacks the search, view and tables boxes in grid rows 0, 3 and 6, each spanning 8 columns.
	 * Only the tables box gets vertical weight 1.0, so any extra height goes to the tables.
	 */
	private void Paneles(){
		LManager[0].setC(GridCtrl[0]);
		LManager[0].setCompM(this);
		LManager[0].setFila(0);
		LManager[0].setColumna(0);
		LManager[0].setTm_Columnas(8);
		LManager[0].setTm_Filas(2);
		LManager[0].setEst_W_C(1.0);
		LManager[0].setEst_H_F(0.0);
		LManager[0].setEstComp(GridBagConstraints.BOTH);
		LManager[0].setEspaciado_Ext(0, 10, 0, 10);
		LManager[0].setDir(GridBagConstraints.CENTER);
		LManager[0].agregar(Panel[0].getPanel());
		
		LManager[0].setFila(3);
		LManager[0].setColumna(0);
		LManager[0].setTm_Columnas(8);
		LManager[0].setTm_Filas(2);
		LManager[0].setEst_W_C(1.0);
		LManager[0].setEst_H_F(0.0);
		LManager[0].setEstComp(GridBagConstraints.BOTH);
		LManager[0].setEspaciado_Ext(0, 10, 10, 10);
		LManager[0].setDir(GridBagConstraints.CENTER);
		LManager[0].agregar(Panel[1].getPanel());
		
		LManager[0].setFila(6);
		LManager[0].setColumna(0);
		LManager[0].setTm_Columnas(8);
		LManager[0].setTm_Filas(4);
		LManager[0].setEst_W_C(1.0);
		LManager[0].setEst_H_F(1.0);
		LManager[0].setEstComp(GridBagConstraints.BOTH);
		LManager[0].setEspaciado_Ext(0, 10, 10, 10);
		LManager[0].setDir(GridBagConstraints.CENTER);
		LManager[0].agregar(Panel[2].getPanel());
	}

	/**
	 * Builds the search row in grid columns 0 to 6: the mode radio buttons, the text field, the
	 * column chooser and the search button.
	 */
	private void ContolesBusq(){
		Panel[0].getPanel().setLayout(new GridBagLayout());
		Panel[0].getPanel().setPreferredSize(new Dimension(10, 80));
		LManager[1].setC(GridCtrl[1]);
		LManager[1].setCompM(Panel[0].getPanel());
		
		LabIfz[0] = new JLabel(bases.getIdm().etiqueta("BuscarP"));
		LabIfz[0].setFont(Fuente);
		
			LManager[1].setFila(0); 
			LManager[1].setColumna(0);
			LManager[1].setTm_Columnas(1);
			LManager[1].setTm_Filas(1);
			LManager[1].setEst_W_C(0.0);
			LManager[1].setEst_H_F(0.0);
			LManager[1].setEstComp(GridBagConstraints.BOTH);
			LManager[1].setEspaciado_Ext(10, 10, 10, 10);
			LManager[1].setDir(GridBagConstraints.WEST);
			LManager[1].agregar(LabIfz[0]);
		
		RadBusq[0] = new JRadioButton (bases.getIdm().etiqueta("Unico"));
		RadBusq[0].setFont(Fuente);
		RadBusq[0].setCursor(Cursores.mano());
		RadBusq[0].setSelected(true);
		
			LManager[1].setFila(0); 
			LManager[1].setColumna(1);
			LManager[1].setTm_Columnas(1);
			LManager[1].setTm_Filas(1);
			LManager[1].setEst_W_C(0.0);
			LManager[1].setEst_H_F(0.0);
			LManager[1].setEstComp(GridBagConstraints.BOTH);
			LManager[1].setEspaciado_Ext(10, 10, 10, 10);
			LManager[1].setDir(GridBagConstraints.EAST);
			LManager[1].agregar(RadBusq[0]);
		
		RadBusq[1] = new JRadioButton (bases.getIdm().etiqueta("Seleccion"));
		RadBusq[1].setFont(Fuente);
		RadBusq[1].setCursor(Cursores.mano());
		
			LManager[1].setFila(0); 
			LManager[1].setColumna(2);
			LManager[1].setTm_Columnas(1);
			LManager[1].setTm_Filas(1);
			LManager[1].setEst_W_C(0.0);
			LManager[1].setEst_H_F(0.0);
			LManager[1].setEstComp(GridBagConstraints.BOTH);
			LManager[1].setEspaciado_Ext(10, 10, 10, 10);
			LManager[1].setDir(GridBagConstraints.WEST);
			LManager[1].agregar(RadBusq[1]);
		
		// Grouping makes the two modes exclusive. The handlers rely on that by testing only
		// RadBusq[1]; when it is clear, the Unico mode is in effect.
		GrupBusq = new ButtonGroup();
		GrupBusq.add(RadBusq[0]);
		GrupBusq.add(RadBusq[1]);
		
		TextBusq = new JTextField();
		TextBusq.setFont(Fuente);
		TextBusq.setPreferredSize(new Dimension(120, 25));
		
			LManager[1].setFila(0); 
			LManager[1].setColumna(3);
			LManager[1].setTm_Columnas(1);
			LManager[1].setTm_Filas(1);
			// Only the text field gets horizontal weight, so it takes up the spare width of the
			// row.
			LManager[1].setEst_W_C(1.0);
			LManager[1].setEst_H_F(0.0);
			LManager[1].setEstComp(GridBagConstraints.BOTH);
			LManager[1].setEspaciado_Ext(10, 0, 10, 0);
			LManager[1].setDir(GridBagConstraints.EAST);
			LManager[1].agregar(TextBusq);
		
		LabIfz[1] = new JLabel(bases.getIdm().etiqueta("Campo"));
		LabIfz[1].setFont(Fuente);

			LManager[1].setFila(0);
			LManager[1].setColumna(4);
			LManager[1].setTm_Columnas(1);
			LManager[1].setTm_Filas(1);
			LManager[1].setEst_W_C(0.0);
			LManager[1].setEst_H_F(0.0);
			LManager[1].setEstComp(GridBagConstraints.BOTH);
			LManager[1].setEspaciado_Ext(10, 10, 10, 10);
			LManager[1].setDir(GridBagConstraints.CENTER);
			LManager[1].agregar(LabIfz[1]);
			
		// The selected index of this combo is passed as the model column index to the regex
		// filter. LlenCombBusq fills it.
		CombBusq = new JComboBox<>();
		CombBusq.setFont(Fuente);
		CombBusq.setPreferredSize(new Dimension(160, 25));
		
			LManager[1].setFila(0); 
			LManager[1].setColumna(5);
			LManager[1].setTm_Columnas(1);
			LManager[1].setTm_Filas(1);
			LManager[1].setEst_W_C(0.0);
			LManager[1].setEst_H_F(0.0);
			LManager[1].setEstComp(GridBagConstraints.BOTH);
			LManager[1].setEspaciado_Ext(10, 10, 10, 10);
			LManager[1].setDir(GridBagConstraints.WEST);
			LManager[1].agregar(CombBusq);
		
		BotBusq.setIcon(Iconos.redimension(Iconos.BusqMuestra, 40, 30));
		BotBusq.setPreferredSize(new Dimension(40, 30));
		BotBusq.setCursor(Cursores.mano());
		// The panel handles this click itself in actionPerformed, which reapplies the current
		// search text.
		BotBusq.addActionListener(this);
		
			LManager[1].setFila(0); 
			LManager[1].setColumna(6);
			LManager[1].setTm_Columnas(1);
			LManager[1].setTm_Filas(1);
			LManager[1].setEst_W_C(0.0);
			LManager[1].setEst_H_F(0.0);
			LManager[1].setEstComp(GridBagConstraints.NONE);
			LManager[1].setEspaciado_Ext(10, 10, 10, 10);
			LManager[1].setDir(GridBagConstraints.EAST);
			LManager[1].agregar(BotBusq);
	}

	/**
	 * Builds the view row. CombVista[0] chooses which sample tables are shown, and CombVista[1]
	 * chooses which properties of the active kind become columns.
	 */
	private void ControlesVista(){
		Panel[1].getPanel().setLayout(new GridBagLayout());
		Panel[1].getPanel().setPreferredSize(new Dimension(10, 80));
		
		LManager[2].setC(GridCtrl[1]);
		LManager[2].setCompM(Panel[1].getPanel());
		
		LabIfz[2] = new JLabel(bases.getIdm().etiqueta("MuestD"));
		LabIfz[2].setFont(Fuente);
		
			LManager[2].setFila(0);
			LManager[2].setColumna(0);
			LManager[2].setTm_Columnas(1);
			LManager[2].setTm_Filas(1);
			LManager[2].setEst_W_C(0.0);
			LManager[2].setEst_H_F(0.0);
			LManager[2].setEstComp(GridBagConstraints.BOTH);
			LManager[2].setEspaciado_Ext(10, 10, 10, 10);
			LManager[2].setDir(GridBagConstraints.CENTER);
			LManager[2].agregar(LabIfz[2]);
			
		CombVista[0] = new JComboxWithCheckBox(Muestras);
		CombVista[0].setFont(Fuente);
		CombVista[0].setPreferredSize(new Dimension(120, 25));
		// Only the first sample kind starts checked, so only its table panel is visible at start.
		CombVista[0].getModelQ().check(CombVista[0].getItemAt(0));
		CombVista[0].addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				final String item = CombVista[0].getModelQ().getSelectedItem().toString();
				// Choosing Otra.. opens a dialog for defining a new matrix instead of refreshing
				// the tables.
				if(item.equals("Otra..")){
					AgrDialog d = new AgrDialog();
					d.Crear(bases.getPlat(), "Nueva matriz", 600, 300);
					d.getDgm().setIconImage(Iconos.Logo.getImage());
					d.getDgm().setLayout(null);
					
					AgrP p = new AgrP();
					p.agregar("Datos", Color.BLUE, Fuente);
					p.getPanel().setLayout(null);
					p.getPanel().setBounds(10, 5, 580, 260);
					d.getDgm().add(p.getPanel());
					
					// Backs the field-definition grid, whose columns are #, Nombre, Tipo and
					// Tamaño (they are added further down).
					final DefaultTableModel md = new DefaultTableModel(){
						private static final long serialVersionUID = 2532557455296926530L;
						// Las tres primeras filas (Id, Id_tmp, Id_st) son fijas
						@Override
						public boolean isCellEditable(int row, int column) {
							if (row == 0 || row == 1 || row == 2) return false; 
							else return true;
						}
					};
					JTable tb = new JTable(md);
					
					JLabel lb_nb = new JLabel();
					lb_nb.setFont(Fuente);
					lb_nb.setText("Nombre matriz: ");
					lb_nb.setBounds(10, 20, 110, 25);
					p.getPanel().add(lb_nb);
					final JTextField nb = new JTextFieldValidate("[a-zA-Z]*"); 
					nb.setFont(Fuente);
					nb.setBounds(120, 20, 200, 25);
					p.getPanel().add(nb);
					JLabel lb_cmp = new JLabel();
					lb_cmp.setFont(Fuente);
					lb_cmp.setText("Campos: ");
					lb_cmp.setBounds(330, 20, 60, 25);
					p.getPanel().add(lb_cmp);
					// The field count runs from 1 to 100. Its text is not editable, so the value
					// can change only through the arrows and always stays in range.
					final JSpinner campos = new JSpinner(new SpinnerNumberModel(1, 1, 100, 1));
					((JSpinner.DefaultEditor) campos.getEditor()).getTextField().setEditable(false);
					campos.setFont(Fuente);
					campos.setCursor(Cursores.mano());
					campos.setBounds(390, 20, 60, 25);
					p.getPanel().add(campos);
					final JButton carg = new JButton();
					carg.setText("Cargar");
					carg.setFont(Fuente);
					carg.setCursor(Cursores.mano());
					carg.setBounds(480, 20, 80, 25);
					carg.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Nothing is added until a matrix name has been typed; an empty name
							// only shows an alert.
							if(!nb.getText().isEmpty()) {
								int max = Integer.parseInt(campos.getValue().toString());
								// Adds three fixed key rows plus one row per requested field,
								// numbered from 1. For example, with 2 fields the rows are 1 to 5:
								// Id, Id_tmp, Id_st and two blank Texto rows.
								for(int i=0; i<max+3; i++){
									// Each row gets its own spinner model, starting at 11 for key
									// rows and at 15 for text rows. The Tamaño cell stores the
									// model object itself, so a shared model would make all rows
									// change together.
									SpinnerNumberModel model1 = new SpinnerNumberModel(11, 11, 100, 1);
									SpinnerNumberModel model = new SpinnerNumberModel(15, 15, 100, 1);
									if (i==0){
										md.addRow(new Object[]{i+1, "Id", "Númerico", model1});
									}else if (i==1){
										md.addRow(new Object[]{i+1, "Id_tmp", "Númerico", model1});
									}else if (i==2){
										md.addRow(new Object[]{i+1, "Id_st", "Númerico", model1});
									}else{
										md.addRow(new Object[]{i+1, "", "Texto", model});
									}
								}
								// Locking the inputs lets Cargar run only once; Limpiar empties
								// the rows and unlocks them.
								nb.setEnabled(false);
								carg.setEnabled(false);
								campos.setEnabled(false);
							}else{
								JOptionPane.showMessageDialog(bases.getPlat(), "No ha ingresado el nombre de la matriz", "Error", JOptionPane.PLAIN_MESSAGE,
										Iconos.redimension(Iconos.Alerta, 30, 30));
							}
						}
					});
					p.getPanel().add(carg);
					String[] cols = {"#", "Nombre", "Tipo", "Tamaño"};
					// Columns are added before the column model is used below, because
					// getColumn(0..3) needs those columns to exist.
					for(String nombre: cols){
						md.addColumn(nombre);
					}
					tb.setFont(Fuente);
					tb.getTableHeader().setFont(Fuente);
					tb.getTableHeader().setReorderingAllowed(false);
					tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(),35));
					tb.setRowHeight(25);
					tb.getColumnModel().getColumn(0).setMinWidth(35);
					tb.getColumnModel().getColumn(0).setMaxWidth(40);
					tb.getColumnModel().getColumn(2).setMinWidth(100);
					tb.getColumnModel().getColumn(2).setMaxWidth(100);
					JComboBox<String> tipos = new JComboBox<String>();
					tipos.setFont(Fuente);
					tipos.setCursor(Cursores.mano());
					tipos.addItem("Númerico");
					tipos.addItem("Texto");
					tb.getColumnModel().getColumn(1).setCellEditor(new DefaultCellEditor(new JTextFieldValidate("[a-zA-Z]*")));
					tb.getColumnModel().getColumn(2).setCellEditor(new DefaultCellEditor(tipos));
		
					// Draws a Tamaño cell by pointing one shared spinner at the SpinnerModel
					// stored in that cell. The cast means every value in column 3 must be a
					// SpinnerModel.
					class SpinnerRenderer extends JSpinner implements TableCellRenderer {
						private static final long serialVersionUID = 6821143668961466888L;

						public SpinnerRenderer(){
							super();
							setOpaque(true);
						}
						@Override
						public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
							setModel((SpinnerModel)value);
							return this;
						}
					} 
					tb.getColumnModel().getColumn(3).setCellRenderer(new SpinnerRenderer());
	
					// Edits a Tamaño cell using that cell's own SpinnerModel. getCellEditorValue
					// returns the same model, so the table keeps the same object and only its
					// value changes.
					class SpinnerEditor extends AbstractCellEditor implements TableCellEditor { 
						private static final long serialVersionUID = -2173315504231421851L;
						protected JSpinner spinner;
						public SpinnerEditor(){
							spinner = new JSpinner(); 
						}
						@Override
						public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column){
							spinner.setModel((SpinnerModel)value);
							return spinner;
						}
						@Override
						public Object getCellEditorValue(){
							SpinnerModel sm = spinner.getModel();
							return sm;
						}
					}
					tb.getColumnModel().getColumn(3).setCellEditor(new SpinnerEditor());
					JScrollPane scroll = new JScrollPane(tb);
					scroll.setBounds(10, 55, 560, 155);
					p.getPanel().add(scroll);
					JButton limpiar = new JButton();
					limpiar.setFont(Fuente);
					limpiar.setText("Limpiar");
					limpiar.setCursor(Cursores.mano());
					limpiar.setBounds(10, 220, 80, 25);
					limpiar.addActionListener(new ActionListener() {
						@Override
						public void actionPerformed(ActionEvent e) {
							// Empties the field rows through Consultas and puts the name, the
							// count and the inputs back to their first state.
							Consultas cs = new Consultas();
							cs.CleanModelo(md);
							nb.setText("");
							campos.setValue(1);
							nb.setEnabled(true);
							carg.setEnabled(true);
							campos.setEnabled(true);
						}
					});
					p.getPanel().add(limpiar);
					JButton crear = new JButton();
					crear.setFont(Fuente);
					crear.setText("Crear");
					crear.setCursor(Cursores.mano());
					crear.setBounds(490, 220, 80, 25);
					p.getPanel().add(crear);
					d.Show();
				}else{
					// For any other item, after CombVista[0].init(), shows the panels of the
					// checked kinds. It then makes the selected item's index the active kind and
					// rebuilds the property combo, the search combo, the columns and the rows, in
					// that order.
					CombVista[0].init();
					TabVisibles();
					LlenCombVista(CombVista[0].getSelectedIndex());
					LlenCombBusq();
					ColsTabla();
					LlenarTabla();
				}
			}
		});

			LManager[2].setFila(0);
			LManager[2].setColumna(1);
			LManager[2].setTm_Columnas(1);
			LManager[2].setTm_Filas(1);
			LManager[2].setEst_W_C(0.0);
			LManager[2].setEst_H_F(0.0);
			LManager[2].setEstComp(GridBagConstraints.BOTH);
			LManager[2].setEspaciado_Ext(10, 10, 10, 10);
			LManager[2].setDir(GridBagConstraints.WEST);
			LManager[2].agregar(CombVista[0]);

		LabIfz[3] = new JLabel(bases.getIdm().etiqueta("Prop"));
		LabIfz[3].setFont(Fuente);
		
			LManager[2].setFila(0);
			LManager[2].setColumna(2);
			LManager[2].setTm_Columnas(1);
			LManager[2].setTm_Filas(1);
			LManager[2].setEst_W_C(0.0);
			LManager[2].setEst_H_F(0.0);
			LManager[2].setEstComp(GridBagConstraints.BOTH);
			LManager[2].setEspaciado_Ext(10, 10, 10, 10);
			LManager[2].setDir(GridBagConstraints.CENTER);
			LManager[2].agregar(LabIfz[3]);
			
		// The combo is filled for index 0 before its listener is attached, so TabActiva starts at
		// 0 and the first ColsTabla call builds columns for table 0.
		CombVista[1] = new JComboxWithCheckBox();
		LlenCombVista(0);
		LlenCombBusq();
		CombVista[1].setFont(Fuente);
		CombVista[1].setPreferredSize(new Dimension(120, 25));
		CombVista[1].addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// A change of properties keeps TabActiva and rebuilds the search combo, the
				// columns and the rows of that same table.
				CombVista[1].init();
				LlenCombBusq();
				ColsTabla();
				LlenarTabla();
			}
		});

			LManager[2].setFila(0);
			LManager[2].setColumna(3);
			LManager[2].setTm_Columnas(1);
			LManager[2].setTm_Filas(1);
			LManager[2].setEst_W_C(1.0);
			LManager[2].setEst_H_F(0.1);
			LManager[2].setEstComp(GridBagConstraints.BOTH);
			LManager[2].setEspaciado_Ext(10, 10, 10, 10);
			LManager[2].setDir(GridBagConstraints.WEST);
			LManager[2].agregar(CombVista[1]);
		// At start the search combo, the visible panels and the columns of table 0 are set up, but
		// no rows are loaded here.
		LlenCombBusq();
		TabVisibles();
		ColsTabla();
	}
	
	/**
	 * Creates one titled, initially hidden panel per sample kind inside the tables box, each
	 * holding a scrolled table. The panel order must follow Muestras, because TabVisibles shows
	 * the panels by that index.
	 */
	private void Tablas(){
		
		Panel[2].getPanel().setLayout(new GridBagLayout());
		
		LManager[3].setC(GridCtrl[3]);
		LManager[3].setCompM(Panel[2].getPanel());
		
		String [] NPanTab = {bases.getIdm().etiqueta("Suelos"), bases.getIdm().etiqueta("Polvos"), bases.getIdm().etiqueta("Plantas")};
		for(int i=0; i<PTablas.length; i++){
			PTablas[i] = new AgrP();
			PTablas[i].agregar(NPanTab[i], Color.BLUE);
			PTablas[i].getPanel().setLayout(new BorderLayout());
			PTablas[i].getPanel().setVisible(false);
		}
		
			LManager[3].setFila(0);
			LManager[3].setColumna(0);
			LManager[3].setTm_Columnas(8);
			LManager[3].setTm_Filas(2);
			LManager[3].setEst_W_C(1.0);
			LManager[3].setEst_H_F(1.0);
			LManager[3].setEstComp(GridBagConstraints.BOTH);
			LManager[3].setEspaciado_Ext(0, 10, 0, 10);
			LManager[3].setDir(GridBagConstraints.CENTER);
			LManager[3].agregar(PTablas[0].getPanel());
			
			LManager[3].setFila(3);
			LManager[3].setColumna(0);
			LManager[3].setTm_Columnas(8);
			LManager[3].setTm_Filas(2);
			LManager[3].setEst_W_C(1.0);
			LManager[3].setEst_H_F(1.0);
			LManager[3].setEstComp(GridBagConstraints.BOTH);
			LManager[3].setEspaciado_Ext(0, 10, 10, 10);
			LManager[3].setDir(GridBagConstraints.CENTER);
			LManager[3].agregar(PTablas[1].getPanel());
			
			LManager[3].setFila(6);
			LManager[3].setColumna(0);
			LManager[3].setTm_Columnas(8);
			LManager[3].setTm_Filas(2);
			LManager[3].setEst_W_C(1.0);
			LManager[3].setEst_H_F(1.0);
			LManager[3].setEstComp(GridBagConstraints.BOTH);
			LManager[3].setEspaciado_Ext(0, 10, 10, 10);
			LManager[3].setDir(GridBagConstraints.CENTER);
			LManager[3].agregar(PTablas[2].getPanel());
		
		// Every table gets the same setup and the same focus handler, so gaining focus is what
		// makes a table the active one.
		for(int i=0; i<TabDatMue.length; i++){
			TabDatMue[i] = new JTable();
			TabDatMue[i].setName(NPanTab[i]);
			TabDatMue[i].setFont(Fuente);
			TabDatMue[i].getTableHeader().setFont(Fuente);
			TabDatMue[i].getTableHeader().setReorderingAllowed(false);
			TabDatMue[i].getTableHeader().setPreferredSize(new Dimension(TabDatMue[i].getTableHeader().getWidth(),35));
			TabDatMue[i].setRowHeight(25);
			TabDatMue[i].addFocusListener(this);
			TabDatMue[i].addMouseListener(new Rows(bases));
			TabDatMue[i].addMouseListener(new Export(TabDatMue[i], bases));
			ScTabMue[i] = new JScrollPane(TabDatMue[i]);
			// A click on the scroll pane repeats the focusGained steps for its own index,
			// refilling the property combo, its checks and the search combo.
			ScTabMue[i].addMouseListener(new MouseAdapter(){
				@Override
				public void mouseClicked(MouseEvent e){
					if( e.getSource() == ScTabMue[0] ){
						LlenCombVista(0);
						ChekColTab(0);
						LlenCombBusq();
					}else if( e.getSource() == ScTabMue[1] ){
						LlenCombVista(1);
						ChekColTab(1);
						LlenCombBusq();
					}else if( e.getSource() == ScTabMue[2] ){
						LlenCombVista(2);
						ChekColTab(2);
						LlenCombBusq();
					}
				}
			});
			PTablas[i].getPanel().add(ScTabMue[i]);
		}
		// Only table 0 receives the Evn_VMSuelo mouse listener.
		TabDatMue[0].addMouseListener(new Evn_VMSuelo(bases));
	}

	/**
	 * Hides all three panels, then shows the panel whose Muestras label equals each checked item.
	 * A kind left unchecked stays hidden.
	 */
	private void TabVisibles(){
		for(int i=0; i<PTablas.length; i++){
			PTablas[i].getPanel().setVisible(false);
		}
		String [] MSel = CombVista[0].getSelectedItems();
		for(int ms=0; ms<MSel.length; ms++){
			for(int me=0; me<Muestras.length; me++){
				if(MSel[ms].equals(Muestras[me]))PTablas[me].getPanel().setVisible(true);
			}
		}
	}

	/**
	 * Sets the active kind and refills the property combo with all of that kind's properties, all
	 * checked. If the kind is unchecked in CombVista[0], the combo becomes empty; ColsTabla then
	 * builds only # and id, and LlenarTabla skips the query.
	 */
	private void LlenCombVista(int MActiva){
		TabActiva = MActiva;
		String [] Elementos = new String[0];
		if(CombVista[0].getModelQ().isChecked(Muestras[MActiva])){
			Elementos = ObElemComb(MActiva);
			}
		CombVista[1].setModel(CombVista[1].FillModel(Elementos));
		for(int i=0; i<CombVista[1].getItemCount(); i++){
			CombVista[1].getModelQ().check(CombVista[1].getItemAt(i));
		}
	}

	private void LlenCombBusq(){
		// The search text is cleared while CombBusq still holds its old items. The document
		// listener fires on that change, and empty text clears the row filter.
		TextBusq.setText("");
		CombBusq.removeAllItems();
		String [] Elementos = ObElemTab();
		// The # entry and the properties are added only if at least one property name is
		// non-empty. This keeps item i aligned with model column i: # is column 0 and the k-th
		// property is column k+1, the same order ColsTabla uses.
		if(Elementos.length > 0 ){
			boolean Existen = false;
			for(int i=0; i<Elementos.length; i++){
				if(!Elementos[i].equals(""))Existen = true;
			}
			if(Existen){
				CombBusq.addItem("#");
				for(int k=0; k<Elementos.length; k++){
					CombBusq.addItem(Elementos[k]);
				}
			}	
		}
	}
		
	/**
	 * Replaces the active table's model with a new non-editable one. Its columns are #, then each
	 * checked property in combo order, then a trailing id. A fresh sorter is attached, which drops
	 * any filter that was set before.
	 */
	private void ColsTabla(){
		ModDat[TabActiva] = new  Md_NoEdit (){
			private static final long serialVersionUID = -2401304968754139640L;
			@Override
			public Class<?> getColumnClass(int columna) {
				if(columna==0 || columna==1)return Integer.class;
				return Object.class;
			}
		};
		TabDatMue[TabActiva].setModel(ModDat[TabActiva]);
		String [] Elementos = ObElemTab();
		ModDat[TabActiva].addColumn("#");
		for(int i=0; i<Elementos.length; i++){
			ModDat[TabActiva].addColumn(Elementos[i]);
		}
		ModDat[TabActiva].addColumn("id");
		// The row-number column is kept narrow; LlenarTabla hides the id column later.
		TabDatMue[TabActiva].getColumnModel().getColumn(0).setMaxWidth(30);
		
		FiltFilas[TabActiva] = new TableRowSorter <> (ModDat[TabActiva]);
		TabDatMue[TabActiva].setRowSorter(FiltFilas[TabActiva]);
	}

	/**
	 * Copies the active kind's property labels, in their fixed order, into a new array.
	 */
	private String [] ObElemComb(int MActiva){
		List<String> Items = new ArrayList<String>();
		for(int k=0; k<Propiedades[MActiva].length; k++){
			Items.add(Propiedades[MActiva][k]);
			}
		String [] Elementos = new String[Items.size()];
		for(int i=0; i<Items.size(); i++){
			Elementos[i] = Items.get(i).toString();
		}
		return Elementos;
	}
	
	/**
	 * Returns the checked items of CombVista[1]. These define the table columns, the search items
	 * and the queried columns.
	 */
	private String [] ObElemTab(){
		String [] ItemsSelect = CombVista[1].getSelectedItems();
		return ItemsSelect;
	}
	
	/**
	 * Reloads the active table, but returns at once unless its kind is checked and at least one
	 * property column is selected. The query runs on the calling thread; only the copying of rows
	 * into the model runs on a worker thread behind the progress bar.
	 */
	public void LlenarTabla(){
		Object [] CadCons = ObConsulta();
		if(CombVista[0].getModelQ().isChecked(Muestras[TabActiva]) && !CadCons[1].toString().equals("")){
			LimpModelo.CleanModelo(ModDat[TabActiva]);
			// NumCols counts the property columns plus the appended order column; for example, two
			// properties give 3.
			final int NumCols = Integer.parseInt(CadCons[4].toString());
			final Object [][] Datos = InstrSQL.Consulta(CadCons[0].toString(), CadCons[1].toString(), CadCons[2].toString(), CadCons[3].toString(), NumCols);
			BarraP = new BarProgr(bases.getPlat());
			BarraP.barra( Datos.length );
			Runnable Run = new Runnable(){
				@Override
				public void run(){
					try{
						// Reg has NumCols+1 slots, one per model column (#, each property, id), so
						// two properties give 4. Slot 0 is turned into an Integer to suit the
						// numeric # column.
						Object [] Reg = new Object[NumCols+1];
						for(int fila=0; fila<Datos.length; fila++){
							for(int columna=0; columna<Reg.length; columna++){
								if ( columna==0 ){
									Reg[columna] = new Integer (Datos[fila][columna].toString());
								}else{
									Reg[columna] = Datos[fila][columna];
								}
							}
							ModDat[TabActiva].addRow( Reg );
							BarraP.getBp().setValue(fila);
						}
						// The bar is closed whether the copy finishes or fails, and the id column
						// is hidden in both cases.
						BarraP.getPbp().dispose();
					} catch ( Exception e ) {
						BarraP.getPbp().dispose();
						e.printStackTrace();
					}
					// Oculta la columna "id"
					for( int i= 0; i<TabDatMue[TabActiva].getColumnCount(); i++ ){
						if( TabDatMue[TabActiva].getColumnName( i ).equals( "id" ) ){
							// The id column stays in the model with zero width, so the delete
							// routines can still read each row's key through getColumn.
							TabDatMue[TabActiva].getColumnModel().getColumn( i ).setMaxWidth( 0 );
							TabDatMue[TabActiva].getColumnModel().getColumn( i ).setMinWidth( 0 );
							TabDatMue[TabActiva].getColumnModel().getColumn( i ).setPreferredWidth( 0 );
							TabDatMue[TabActiva].getColumnModel().getColumn( i ).setResizable( false );
						}
					}
				}
			};
			new Thread(Run).start();
			BarraP.Show();
		}
	}
	
	/**
	 * Builds the query parts for the active kind: table list, column list, where clause, order
	 * clause and column count. Each checked property is found in Propiedades and mapped by its
	 * position to NombCols. For example, properties at positions 0 and 2 give the NombCols entries
	 * for 0 and 2 plus Order, with a count of 3; with none checked, the column list is empty and
	 * the count is 0.
	 */
	private Object [] ObConsulta(){
		String [] PropSel = CombVista[1].getSelectedItems();
		String TabConsul = "Sitios, Temporalidad, ";
		String ColsConsul = "";
		int ContCols = 0;

		TabConsul = TabConsul + NombTab[TabActiva];
		for(int ps=0; ps<PropSel.length; ps++){
			for(int pe=0; pe<Propiedades[TabActiva].length; pe++){
				if(PropSel[ps].equals(Propiedades[TabActiva][pe])){
					ColsConsul = (ContCols > 0 )? ColsConsul + ", ":ColsConsul;
					ColsConsul = ColsConsul + NombCols[TabActiva][pe];
					ContCols++;
				}
			}
		}
		if(ContCols > 0){
			ColsConsul = ColsConsul + ", " + Order[TabActiva];
			ContCols++;
		}
		Object [] Consulta = {TabConsul, ColsConsul, Where[TabActiva], Order[TabActiva], ContCols};
		return Consulta;
	}
	
	/**
	 * Reads the currently checked properties and calls check on every item. It then calls check
	 * again on each checked property that names a column of table TabAct.
	 */
	private void ChekColTab(int TabAct){
		String [] ItemSel = ObElemTab();
		for(int i=0; i<CombVista[1].getItemCount(); i++){
			CombVista[1].getModelQ().check(CombVista[1].getItemAt(i));
		}
		for(int col=0; col<TabDatMue[TabAct].getColumnCount(); col++){
			for(int is=0; is<ItemSel.length; is++){
				if(ItemSel[is].equals(TabDatMue[TabAct].getColumnName(col))){
					CombVista[1].getModelQ().check(ItemSel[is]);
				}
			}
		}
	}

	/**
	 * Reapplies the search for the active table on every change to the text field's document.
	 */
	private void Busqueda(){
		TextBusq.getDocument().addDocumentListener(new DocumentListener(){

			@Override
			public void removeUpdate(DocumentEvent e) {
				// In Seleccion mode the search is handed to Filt_SelTabla instead of the row
				// filter.
				if( RadBusq[1].isSelected() ){
					new Filt_SelTabla().busca_teclado_selecion( TabDatMue[TabActiva], TextBusq, CombBusq );
				}else if( TextBusq.getText().isEmpty() ){
					FiltFilas[TabActiva].setRowFilter( null );
				}else{
					// The typed text is matched literally on the column chosen in CombBusq.
					FiltFilas[TabActiva].setRowFilter( RowFilter.regexFilter( Pattern.quote( TextBusq.getText() ), CombBusq.getSelectedIndex() ) );
				}
			}
			@Override
			public void insertUpdate(DocumentEvent e) {
				if( RadBusq[1].isSelected() ){
					new Filt_SelTabla().busca_teclado_selecion( TabDatMue[TabActiva], TextBusq, CombBusq );
				}else{
					// regexFilter uses find, so the quoted text matches anywhere in the cell of
					// the chosen column. For example, typing 12 keeps rows showing 120 or 312 in
					// that column.
					FiltFilas[TabActiva].setRowFilter( RowFilter.regexFilter( Pattern.quote( TextBusq.getText() ), CombBusq.getSelectedIndex() ) );
				}
			}
			@Override
			public void changedUpdate(DocumentEvent e) {
				if( RadBusq[1].isSelected() ){
					new Filt_SelTabla().busca_teclado_selecion( TabDatMue[TabActiva], TextBusq, CombBusq  );
				}else{
					FiltFilas[TabActiva].setRowFilter( RowFilter.regexFilter( Pattern.quote( TextBusq.getText() ), CombBusq.getSelectedIndex() ) );
				}
			}
		});
	}

	/**
	 * Binds five toolbar buttons taken from bases to this panel. The handlers look only at the
	 * action command, so positions 7, 8, 9, 15 and 20 of getBotHerr must hold the matching
	 * buttons.
	 */
	private void addActionListener(){
		JButton [] botones = bases.getH().getBotHerr();
		botones[7].addActionListener( this );
		botones[7].setActionCommand( "Nueva" );
		botones[8].addActionListener( this );
		botones[8].setActionCommand( "Editar" );
		botones[9].addActionListener( this );
		botones[9].setActionCommand( "Eliminar" );
		botones[15].addActionListener( this );
		botones[15].setActionCommand( "Horizontes" );
		botones[20].addActionListener( this );
		botones[20].setActionCommand( "Registrar" );
	}
	
	/**
	 * Undoes addActionListener on the same five buttons; until it is called, those buttons keep
	 * calling this panel.
	 */
	public void removeActionListener(){
		JButton [] botones = bases.getH().getBotHerr();
		botones[7].removeActionListener( this );
		botones[8].removeActionListener( this );
		botones[9].removeActionListener( this );
		botones[15].removeActionListener( this );
		botones[20].removeActionListener( this );
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The search button applies the current text exactly as the document listener does.
		if(e.getSource() == BotBusq){
			if( RadBusq[1].isSelected() ){
				new Filt_SelTabla().busca_teclado_selecion( TabDatMue[TabActiva], TextBusq, CombBusq );
			}else{
				FiltFilas[TabActiva].setRowFilter( RowFilter.regexFilter( Pattern.quote( TextBusq.getText() ), CombBusq.getSelectedIndex() ) );
			}
		}
		// Nueva, Editar, Eliminar and Horizontes act only while the active tab of bases.getPest()
		// is Matrices.
		if (e.getActionCommand().equals("Nueva")){
			if (bases.getPest().getActiva().equals("Matrices")){
				new Sub_Ifz_Alta(bases, TabActiva, this);
			}
		}else if (e.getActionCommand().equals("Editar")){
			if(bases.getPest().getActiva().equals("Matrices")){
				// Editing needs every property of the active kind to be checked (see Validar) and
				// exactly one selected row. Otherwise an alert is shown that names the kind.
				if(Validar()){
					if( TabDatMue[TabActiva].getSelectedRowCount() == 1 ){
						new Sub_Ifz_Alta(bases, TabActiva, this, "Edit");
					}else {
						String tab = null;
						switch(TabActiva){
							case 0:
								tab = getEtiqueta("Suelo");
								break;
							case 1:
								tab = getEtiqueta("Polvo");
								break;
							case 2:
								tab = getEtiqueta("Planta");
								break;
						}
						JOptionPane.showMessageDialog(bases.getPlat(),getEtiqueta("Alerta.general") + " " + tab,
							getEtiqueta("Suelos.V.E.Title"), JOptionPane.PLAIN_MESSAGE, Iconos.redimension(Iconos.Alerta, 30, 30));
					}
				}else{
					JOptionPane.showMessageDialog(bases.getPlat(),getEtiqueta("Suelos.V.E1"),getEtiqueta("Suelos.V.E.Title"), JOptionPane.PLAIN_MESSAGE,
						Iconos.redimension(Iconos.Alerta, 30, 30));
				}
			}
		}else if (e.getActionCommand().equals("Eliminar")){
			if(bases.getPest().getActiva().equals("Matrices")){
				// Each kind has its own delete routine, chosen by TabActiva.
				if(TabActiva==0){
					Delete_Suelos();
				}else if(TabActiva==1){
					Delete_Polvos();
				}else if(TabActiva==2){
					Delete_Plantas();
				}
			}
		}else if (e.getActionCommand().equals("Horizontes") && bases.getPest().getActiva().equals("Matrices")){
			Ifz_Control IfzCtrl = new Ifz_Control(bases);
			JTable tb = TabDatMue[0];
			int row = TabDatMue[0].getSelectedRow();
			if (row>-1){
				boolean CveVisb = false;
				int ColCve = 0;
				for(int i=0; i<tb.getColumnCount(); i++){
					if(tb.getColumnName(i).equals(getEtiqueta("ClaveS"))){
						CveVisb = true;
						ColCve = i;
					}
				}
				if (CveVisb){
					String Muestra = tb.getValueAt(row, ColCve).toString();	
					IfzCtrl.PestIfzVMSuelo(Muestra);
				}
			}else{
				JOptionPane.showMessageDialog(bases.getPlat(),getEtiqueta("Suelo.a.delete"),
					getEtiqueta("Suelos.V.E.Title"), JOptionPane.PLAIN_MESSAGE, Iconos.redimension(Iconos.Alerta, 30, 30));
			}
		}
		// Registrar opens the registration tab for the active kind, and this branch does not test
		// the active tab.
		if (e.getActionCommand().equals("Registrar")){
			switch(TabActiva){
				case 0:
					Ifz_Control IfzCtrl = new Ifz_Control(bases);
					IfzCtrl.PestIfzVMuestas_Suelos();
				break;
				case 1:
					IfzCtrl = new Ifz_Control(bases);
					IfzCtrl.PestIfzVMuestas_Polvos();
				break;
				case 2:
					IfzCtrl = new Ifz_Control(bases);
					IfzCtrl.PestIfzVMuestas_Plantas();
				break;
			}
		}
	}
	/**
	 * Returns the view index of the last column with the given name, or -1 if there is none.
	 * JTable.getValueAt also takes view indices, which matches the view rows that getSelectedRows
	 * returns under the sorter.
	 */
	private int getColumn( String column ){
		int columnp = -1;
		for( int i=0; i<TabDatMue[TabActiva].getColumnCount(); i++ ){
			if( TabDatMue[TabActiva].getColumnName(i).equals( column ) ){
				columnp = i;
			}
		}
		return columnp;
	}
	/**
	 * Returns true only when the property combo has items and every item is checked. It returns
	 * false at the first unchecked item, and an empty combo also gives false.
	 */
	private boolean Validar(){
		boolean validar = false;
		for(int i=0; i<CombVista[1].getItemCount(); i++){
			if(CombVista[1].getModelQ().isChecked(CombVista[1].getItemAt(i).toString())){
				validar = true;
			}else {
				return false;
			}
		}
		return validar;
	}
	/**
	 * Deletes the selected rows of the active table on a worker thread, taking each key from the
	 * hidden id column. A row whose key still has horizons is kept, and an alert gives their
	 * count. Afterwards a done message is shown and the table is reloaded.
	 */
	private void Delete_Suelos(){
		final JTable tb = getTabDatMue()[TabActiva];
		// The count is taken before the worker starts and sizes the progress bar; the worker reads
		// the selection again for each row.
		final int rows = tb.getSelectedRows().length;
		final Consultas cs = new Consultas();
		BarraP = new BarProgr(bases.getPlat());
		BarraP.barra(rows);
		Runnable mi = new Runnable(){
			@Override
			public void run(){
				if( tb.getSelectedRows().length>0 ){
					for( int i=0; i<rows; i++ ){
						try {
							String id_sue = String.valueOf(tb.getValueAt(tb.getSelectedRows()[i], getColumn("id")));
							// Counts the horizons linked to this key with a parameterized query.
							cs.Consultar_G_P("select count(id_h) from horizontes where id_sue=?", new Object[]{id_sue});
							int id_h = Integer.parseInt(cs.getValue());
							// No se elimina un suelo que aún tiene horizontes
							if(id_h!=0){
								// The count label gets s after it only when there is more than
								// one: 1 gives a space, 3 gives s and a space.
								JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Suelos.Delete.1") + id_h + getEtiqueta("Suelos.Delete.2") + (id_h>1?"s ":" ")
								+ getEtiqueta("Suelos.Delete.3"), getEtiqueta("Suelos.Delete.Error.Title"), JOptionPane.PLAIN_MESSAGE,
								Iconos.redimension(Iconos.Alerta, 30, 30));
							}else{
								cs.Delete( "suelos", "id_sue", id_sue );
							}
							BarraP.getBp().setValue(i);
							Thread.sleep(1);
						} catch (Exception e) {
							JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Suelos.Delete.Error"), getEtiqueta("Suelos.Delete.Error.Title"),
								JOptionPane.PLAIN_MESSAGE, Iconos.redimension(Iconos.Alerta, 30, 30));
							BarraP.getPbp().dispose();
							e.printStackTrace();
						}
					}
					JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Suelos.Delete"), getEtiqueta("Suelos.Delete.Title"), JOptionPane.PLAIN_MESSAGE,
						Iconos.redimension(Iconos.bien, 30, 30));
					BarraP.getPbp().dispose();
					// Reloading reruns the query for the active kind, so deleted rows drop out of
					// the table.
					LlenarTabla();
				}else{
					BarraP.getPbp().dispose();
					JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Alerta.Matrices"), getEtiqueta("Color.A.Title.Error"), JOptionPane.PLAIN_MESSAGE,
						Iconos.redimension(Iconos.Alerta, 30, 30));
				}
			}
		};
		new Thread( mi ).start();
		BarraP.Show();
	}
	/**
	 * Same flow as Delete_Suelos but without the horizon check: each selected row is deleted from
	 * polvos by its id_polv key.
	 */
	private void Delete_Polvos(){
		final JTable tb = getTabDatMue()[TabActiva];
		final int rows = tb.getSelectedRows().length;
		final Consultas cs = new Consultas();
		BarraP = new BarProgr(bases.getPlat());
		BarraP.barra( rows );
		Runnable mi = new Runnable(){
			@Override
			public void run(){
				if( tb.getSelectedRows().length>0 ){
					for( int i=0; i<rows; i++ ){
						try {
							String id_polvo = String.valueOf( tb.getValueAt( tb.getSelectedRows()[i], getColumn( "id" )));
							cs.Delete( "polvos", "id_polv", id_polvo );
							BarraP.getBp().setValue( i );
							Thread.sleep(1);
						} catch ( HeadlessException | InterruptedException e ) {
							JOptionPane.showMessageDialog( bases.getPlat(), getEtiqueta( "Polvo.Delete.E" ), getEtiqueta( "Polvo.Delete.E.Title" ),
								JOptionPane.PLAIN_MESSAGE, Iconos.redimension( Iconos.Alerta, 30, 30 ));
							e.printStackTrace();
							BarraP.getPbp().dispose();
						}
					}
					JOptionPane.showMessageDialog( bases.getPlat(), getEtiqueta( "Polvo.Delete" ), getEtiqueta( "Polvo.Delete.Title" ), JOptionPane.PLAIN_MESSAGE,
						Iconos.redimension( Iconos.bien, 30, 30 ));
					BarraP.getPbp().dispose();
					LlenarTabla();
				}else{
					BarraP.getPbp().dispose();
					JOptionPane.showMessageDialog( bases.getPlat(), getEtiqueta( "Alerta.Matrices"), getEtiqueta( "Color.A.Title.Error" ),
						JOptionPane.PLAIN_MESSAGE, Iconos.redimension( Iconos.Alerta, 30, 30 ));
				}
			}
		};
		new Thread( mi ).start();
		BarraP.Show();
	}
	/**
	 * Same flow for plantas keyed by id_plant. Any exception on a row shows an alert, and the loop
	 * continues with the next row.
	 */
	private void Delete_Plantas(){
		final JTable tb = getTabDatMue()[TabActiva];
		final int rows = tb.getSelectedRows().length;
		final Consultas cs = new Consultas();
		BarraP = new BarProgr(bases.getPlat());
		BarraP.barra(rows);
		Runnable mi = new Runnable(){
			@Override
			public void run(){
				if( tb.getSelectedRows().length>0 ){
					for( int i=0; i<rows; i++ ){
						try {
							String id_plant = String.valueOf( tb.getValueAt( tb.getSelectedRows()[i], getColumn( "id" )));
							cs.Delete("plantas", "id_plant", id_plant);
							BarraP.getBp().setValue(i);
							Thread.sleep(1);
						} catch (Exception e) {
							JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Plantas.Delete.E"), getEtiqueta("Plantas.Delete.E.Title"), 
								JOptionPane.PLAIN_MESSAGE, Iconos.redimension(Iconos.Alerta, 30, 30));
							e.printStackTrace();
							BarraP.getPbp().dispose();
						}
					}
					JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Plantas.Delete"), getEtiqueta("Plantas.Delete.Title"), JOptionPane.PLAIN_MESSAGE, 
						Iconos.redimension(Iconos.bien, 30, 30));
					BarraP.getPbp().dispose();
					LlenarTabla();
				}else{
					BarraP.getPbp().dispose();
					JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Alerta.Matrices"), getEtiqueta("Color.A.Title.Error"), JOptionPane.PLAIN_MESSAGE, 
						Iconos.redimension(Iconos.Alerta, 30, 30));
				}
			}
		};
		new Thread( mi ).start();
		BarraP.Show();
	}
	private String getEtiqueta(String etiqueta){
		return bases.getIdm().etiqueta(etiqueta);
	}
	
	@Override
	public void focusGained(FocusEvent e) {
		if(e.getSource() == TabDatMue[0]){
			LlenCombVista(0);
			ChekColTab(0);
			LlenCombBusq();
		}else if(e.getSource() == TabDatMue[1]){
			LlenCombVista(1);
			ChekColTab(1);
			LlenCombBusq();
		}else if(e.getSource() == TabDatMue[2]){
			LlenCombVista(2);
			ChekColTab(2);
			LlenCombBusq();
		}
	}

	@Override
	public void focusLost(FocusEvent e) {
		
	}

	/**
	 * Returns the three tables in kind order; the delete routines read the active one through this
	 * method.
	 */
	public JTable [] getTabDatMue() {
		return TabDatMue;
	}
	
}
