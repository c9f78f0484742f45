/*
 * Builds a Swing panel for editing per-sample element values and choosing an index to compute: a
 * large data table on the left, and a combo box and a button stacked on the right. The constructor
 * runs the setup steps in a fixed order, because each step fills fields the next one reads. The
 * table model locks the first two columns, limits edits to a numeric pattern, maps Delete to a
 * placeholder value, and keeps an id column hidden but still present in each row.
 */
package ZALTAREX;

import FUNCTIONS.AgrP;
import FUNCTIONS.Color_tbs_nulos;
import FUNCTIONS.Cursores;
import FUNCTIONS.Fuentes;
import FUNCTIONS.JTextFieldValidate;
import FUNCTIONS.LayoutManagerGrindBag;
import FUNCTIONS.Rows;

import GUI.Bases;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

public class Ifz_Index_EPT extends JPanel implements ActionListener {

	private static final long serialVersionUID = 3156095358828349015L;

	/**
	 * Each slot is paired by index: slot 0 lays out this panel, slot 1 lays out the inside of the
	 * index panel, and slot 2 lays out the inside of the calculate panel.
	 */
	private GridBagConstraints[] c;
	private LayoutManagerGrindBag[] m;
	private AgrP[] p;
	private Fuentes font = new Fuentes();
	private Cursores cursor = new Cursores();
	
	private JTable TabDatProp;
	private DefaultTableModel ModDat;	
	
	private JComboBox<String> cindex;
	private JButton calcular;
	
	private Bases bases;
	
	public Ifz_Index_EPT(Bases bases){
		this.bases = bases;
		setName("Índices EPT");
		setLayout(new GridBagLayout());
		Functions();
	}

	/**
	 * The order matters. Constantes must create c and m before BuilPaneles uses them, and
	 * LoadPaneles must create p before any step reads p[i]. Swapping any two of these calls leaves
	 * nulls to dereference.
	 */
	private void Functions(){
		Constantes();
		LoadPaneles();
		BuilPaneles();
		pDatos();			//TabDatProp /ModDat
		pIndices();
		pCalcular();
		addActionListener();
	}

	private void Constantes(){
		c = new GridBagConstraints[3];
		m = new LayoutManagerGrindBag[3];
		for(int i = 0; i<c.length; i++){
			c[i] = new GridBagConstraints();
			m[i] = new LayoutManagerGrindBag();
		}
	}

	private void LoadPaneles(){
		String[] opc = {"Datos", "Índices", "Calcular"};
		p = new AgrP[opc.length];
		for(int i = 0; i<p.length; i++){
			p[i] = new AgrP();
			p[i].agregar(opc[i], Color.BLUE, font.Texto_General());
		}
	}

	/**
	 * The data panel spans four rows and seven columns with weight 1.0, so it takes all extra
	 * space. The other two panels sit in column 8, rows 0 and 1, with weight 0.0, so they keep
	 * their preferred 200x55 size.
	 */
	private void BuilPaneles(){
		m[0].setC(c[0]);
		m[0].setCompM(this);
			m[0].setFila(0);
			m[0].setColumna(0);
			m[0].setTm_Columnas(7);
			m[0].setTm_Filas(4);
			m[0].setEst_W_C(1.0);
			m[0].setEst_H_F(1.0);
			m[0].setEstComp(1);
			m[0].setEspaciado_Ext(10, 5, 0, 5);
			m[0].setDir(10);
			m[0].agregar(p[0].getPanel());

			m[0].setFila(0);
			m[0].setColumna(8);
			m[0].setTm_Columnas(1);
			m[0].setTm_Filas(1);
			m[0].setEst_W_C(0.0);
			m[0].setEst_H_F(0.0);
			m[0].setEstComp(0);
			m[0].setEspaciado_Ext(10, 5, 0, 5);
			m[0].setDir(10);
			m[0].agregar(p[1].getPanel());

			m[0].setFila(1);
			m[0].setColumna(8);
			m[0].setTm_Columnas(1);
			m[0].setTm_Filas(1);
			m[0].setEst_W_C(0.0);
			m[0].setEst_H_F(0.0);
			m[0].setEstComp(0);
			m[0].setEspaciado_Ext(10, 5, 0, 5);
			m[0].setDir(10);
			m[0].agregar(p[2].getPanel());
	}

	private void pDatos(){
		p[0].getPanel().setLayout(new BorderLayout());

		TabDatProp = new JTable();
		TabDatProp.setName("Índices EPT");
		JScrollPane Scroll = new JScrollPane(TabDatProp);
		p[0].getPanel().add(Scroll);

		ModDat = new DefaultTableModel(){
	
			private static final long serialVersionUID = -9123042370125527312L;

			@Override
			public boolean isCellEditable(int row, int column){
				// Columns 0 ("#") and 1 ("Clave") are read-only. Every other column, including the
				// hidden id_ept, can be edited.
				if(column != 0 && column != 1){ 
					return true;
				}else{ 
					return false;
				}
			}
		};
		
		TabDatProp.setModel(ModDat);

		// There are 22 columns, so index 21 is id_ept, the one hidden further down.
		String[] Columnas = {"#", "Clave", "Peso", "Ag", "As", "Ba", "Be", "Cd", "Co", "Cr", "Cu", "Mo", "Ni", "Pb", "Se", "Tl", "V", "Zn", "Li", "B", "Hg", "id_ept"};
		for(int i = 0; i<Columnas.length; i++)
			ModDat.addColumn(Columnas[i]);

		TabDatProp.setFont(font.Texto_General());
		TabDatProp.getTableHeader().setFont(font.Texto_General());
		// With reordering off, view column indexes stay equal to model indexes. The Delete handler
		// and the hiding of column 21 both rely on this.
		TabDatProp.getTableHeader().setReorderingAllowed(false);
		TabDatProp.getTableHeader().setPreferredSize(new Dimension(TabDatProp.getTableHeader().getWidth(), 30));
		TabDatProp.setRowHeight(25);

		// The count is read after the columns are added, so every one of the 22 columns gets the
		// validating editor.
		int columns = TabDatProp.getColumnCount();

		for(int i = 0; i<columns; i++)
			TabDatProp.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(new JTextFieldValidate("[0-9]*[.]?[0-9]*")));;

		KeyStroke delete = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false);
		TabDatProp.registerKeyboardAction(new ActionListener(){
			@Override
			public void actionPerformed(ActionEvent e){

				// Column indexes 0 and 1 are skipped, so Delete never overwrites "#" or "Clave".
				// In any other column the cell gets the text "999.99".
				int column = TabDatProp.getSelectedColumn();
				if(column>1)
					TabDatProp.setValueAt("999.99", TabDatProp.getSelectedRow(), TabDatProp.getSelectedColumn());

			}

		}, "Delete", delete, JComponent.WHEN_FOCUSED);

		TabDatProp.setDefaultRenderer(Object.class, new Color_tbs_nulos());
		TabDatProp.addMouseListener(new Rows(bases));
		
		//Ocultar columna id_ept
		TabDatProp.getColumnModel().getColumn(21).setMaxWidth(0);
		// The maximum is set to 0 before the minimum, so the minimum never exceeds the maximum.
		TabDatProp.getColumnModel().getColumn(21).setMinWidth(0);
		TabDatProp.getColumnModel().getColumn(21).setPreferredWidth(0);
		// Turning off resizing stops the user from dragging the zero-width column back into view.
		TabDatProp.getColumnModel().getColumn(21).setResizable(false);
		
	}

	private void pIndices(){
		//cindex
		p[1].getPanel().setLayout(new GridBagLayout());
		p[1].getPanel().setPreferredSize(new Dimension(200, 55));
		m[1].setC(c[1]);
		m[1].setCompM(p[1].getPanel());
		
		
		// The items are added in this order, so CF is the initial selection.
		cindex = new JComboBox<>();
		cindex.addItem("CF");
		cindex.addItem("PLI");
		cindex.addItem("Igeo");
		cindex.addItem("Cdeg");
		
		cindex.setFont(font.Texto_General());
		cindex.setCursor(cursor.mano());
		
		m[1].setFila(0);
		m[1].setColumna(0);
		m[1].setTm_Columnas(1);
		m[1].setTm_Filas(1);
		m[1].setEst_W_C(1.0);
		m[1].setEst_H_F(0.0);
		m[1].setEstComp(1);
		m[1].setEspaciado_Ext(5, 5, 5, 5);
		// These are the same placement values used for the calculate button in pCalcular, so both
		// side panels line up.
		m[1].setDir(17);
		m[1].agregar(cindex);
	}

	private void pCalcular(){
		//calcular
		p[2].getPanel().setLayout(new GridBagLayout());
		p[2].getPanel().setPreferredSize(new Dimension(200, 55));
		
		m[2].setC(c[2]);
		m[2].setCompM(p[2].getPanel());
		

		calcular = new JButton();
		calcular.setText("Calcular");
		calcular.setFont(font.Texto_General());
		calcular.setCursor(cursor.mano());
		
		m[2].setFila(0);
		m[2].setColumna(0);
		m[2].setTm_Columnas(1);
		m[2].setTm_Filas(1);
		m[2].setEst_W_C(1.0);
		m[2].setEst_H_F(0.0);
		m[2].setEstComp(1);
		m[2].setEspaciado_Ext(5, 5, 5, 5);
		m[2].setDir(17);
		m[2].agregar(calcular);
	}
	
	
	private void addActionListener(){
	}
	
	public void removeActionListener(){
	}
	
	@Override
	public void actionPerformed(ActionEvent e){
		
	}

}
