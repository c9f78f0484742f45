/*
 * Shows one row of magnetic properties per sample: the key and two weights come from the PM table,
 * and the computed values are loaded by row position from PropiedadesM. The Save, Delete and
 * Calculate toolbar buttons reach actionPerformed, which acts only while the "PropMag" tab is
 * active. Calcular derives densities from the weights and fills the result columns from the PM
 * readings. Guardar writes columns 4 to 23 back by the hidden id_pm, and Eliminar deletes the
 * selected ids. Each of these three methods creates the shared progress bar BarraP before starting
 * a worker thread, and that thread updates the bar and disposes it.
 */
package ZALTAREX;

import CALC.PM;

import DB.Consultas;
import DB.OperacionesSQL;

import FUNCTIONS.AgrP;
import FUNCTIONS.BarProgr;
import FUNCTIONS.Color_tbs_nulos;
import FUNCTIONS.Export;
import FUNCTIONS.Fuentes;
import FUNCTIONS.JTextFieldValidate;
import FUNCTIONS.LayoutManagerGrindBag;
import FUNCTIONS.Md_No_Edit;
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
import java.awt.event.KeyEvent;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

public class Ifz_CPropMag extends JPanel implements ActionListener, Horizontes{
	private static final long serialVersionUID = -1040176424140771166L;
	
	/**
	 * Supplies the label lookup, the shared toolbar, the parent window for dialogs and the name of
	 * the active tab.
	 */
	private Bases bases;
	
	private GridBagConstraints[] GridCtrl = new GridBagConstraints[3];
	private LayoutManagerGrindBag[] LManager = new LayoutManagerGrindBag[3];
	
	private JTable TabDatProp;
	private DefaultTableModel ModDat;
	/**
	 * Source table: column 1 is the key, 2 and 3 the weights, 4 to 14 the readings, and 17 the id
	 * copied into hidden column 24.
	 */
	private JTable PM;

	private AgrP[] Panel = new AgrP[1];
	
	private OperacionesSQL InstrSQL = new OperacionesSQL();
	private Consultas ConsSQL = new Consultas();
	private Iconos icon = new Iconos();
	private Fuentes font = new Fuentes();

	/**
	 * Runs every query and update against PropiedadesM.
	 */
	private Consultas cs = new Consultas();
	private PM cpm = new PM();
	/**
	 * Shared by Calcular, Guardar and Eliminar, and read by Update_PM, so it must be assigned
	 * before any worker thread uses it.
	 */
	private BarProgr BarraP;
	
	/**
	 * The property files are loaded before Iniciar because TabProp already calls getEtiqueta for
	 * the table name and the key column header.
	 */
	public Ifz_CPropMag(Bases Bases, JTable PM) {
		this.bases = Bases;
		this.PM = PM;
		LoadText("Ifz_Muestras");
		LoadText("MelviVex");
		LoadText("Ifz_EPT_Converts");
		setName("Propiedades magnéticas");
		
		setLayout(new GridBagLayout());
		Iniciar();
	}

	private void Iniciar() {
		for (int i = 0; i < GridCtrl.length; i++) {
			GridCtrl[i] = new GridBagConstraints();
			LManager[i] = new LayoutManagerGrindBag();
		}
		
		String[] NPanel = { "Propiedades magnéticas calculadas" };
		for (int i = 0; i < NPanel.length; i++) {
			Panel[i] = new AgrP();
			Panel[i].agregar(NPanel[i], Color.BLUE);
		}
		
		Paneles();
		TabProp();
		
		addActionListener();
	}
	
	private void Paneles() {
		// Places the single titled panel at cell 0,0, spanning 8 columns and 2 rows, with weight
		// 1.0 in both directions so it fills the panel.
		LManager[0].setC(GridCtrl[0]);
		LManager[0].setCompM(this);
		LManager[0].setFila(0);
		LManager[0].setColumna(0);
		LManager[0].setTm_Columnas(8);
		LManager[0].setTm_Filas(2);
		LManager[0].setEst_W_C(1.0);
		LManager[0].setEst_H_F(1.0);
		LManager[0].setEstComp(GridBagConstraints.BOTH);
		LManager[0].setEspaciado_Ext(0, 10, 0, 10);
		LManager[0].setDir(GridBagConstraints.CENTER);
		LManager[0].agregar(Panel[0].getPanel());
	}
	
	private void TabProp() {
		Panel[0].getPanel().setLayout(new BorderLayout());

		TabDatProp = new JTable();
		TabDatProp.setName(getEtiqueta("Convert"));

		JScrollPane Scroll = new JScrollPane(TabDatProp);
		
		Panel[0].getPanel().add(Scroll);
		
		ModDat = new Md_No_Edit();
		TabDatProp.setModel(ModDat);
		
		String[] Columnas = { "#", getEtiqueta("Color.Tabla.Clave"),"Peso_01 (g)","Peso_02 (g)","Xf1", "Xf2","Xf3", "Xlf", "Xhf", "<html>Xdf<sub>1,2</sub>%</html>",
				"<html>Xdf<sub>1,3</sub>%</html>", "<html>Xdf<sub>2,3</sub>%</html>","<html>Xdf<sub>lf,hf</sub>%</html>","K(arm)", "X(arm)", "MRA","MRN","MRI1000","MRI-100","MRI-200","MRI-300", 
				"<html>S<sub>-100</sub></html>","<html>S<sub>-200</sub></html>","<html>S<sub>-300</sub></html>","id_pm"};
		for (int i = 0; i < Columnas.length; i++) {
			ModDat.addColumn(Columnas[i]);
		}

		TabDatProp.setFont(font.Texto_General());

		TabDatProp.getTableHeader().setFont(font.Texto_General());
		TabDatProp.getTableHeader().setReorderingAllowed(false);
		// Raises the header to 30 pixels and keeps its current width.
		TabDatProp.getTableHeader().setPreferredSize(new Dimension(TabDatProp.getTableHeader().getWidth(), 30));
		TabDatProp.setRowHeight(25);

		int columns = TabDatProp.getColumnCount();
		for (int i = 0; i < columns; i++) {
			// The pattern allows digits with at most one dot, so "12.5" and "" pass and "1.2.3"
			// does not.
			TabDatProp.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(new JTextFieldValidate("[0-9]*[.]?[0-9]*")));
		}

		KeyStroke delete = KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, 0, false);
		TabDatProp.registerKeyboardAction(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				int column = TabDatProp.getSelectedColumn();
				// Columns 0 and 1 (row number and key) are protected; any other selected cell gets
				// the placeholder text that Validar also uses for blank values.
				if (column > 1) {
					TabDatProp.setValueAt("999.99", TabDatProp.getSelectedRow(), TabDatProp.getSelectedColumn());
				}
			}
		}, "Delete", delete, JComponent.WHEN_FOCUSED);

		TabDatProp.addMouseListener(new Export(TabDatProp, bases));
		TabDatProp.setDefaultRenderer(Object.class, new Color_tbs_nulos());
		TabDatProp.addMouseListener(new Rows(bases));
		
		// Zero width hides id_pm from view, but the value stays in the model for Update_PM and
		// Eliminar.
		TabDatProp.getColumnModel().getColumn(24).setMaxWidth(0);
		TabDatProp.getColumnModel().getColumn(24).setMinWidth(0);
		TabDatProp.getColumnModel().getColumn(24).setPreferredWidth(0);
		TabDatProp.getColumnModel().getColumn(24).setResizable(false);

		// Seeds one row per PM row with only the first four columns; columns 4 to 24 stay empty
		// until Consultar or Calcular fills them.
		int rows = PM.getRowCount();
		for (int i=0; i<rows; i++){
			String cve =String.valueOf(PM.getValueAt(i, 1));
			String p01 =String.valueOf(PM.getValueAt(i, 2));
			String p02 =String.valueOf(PM.getValueAt(i, 3));
			ModDat.addRow(new Object[]{i+1,cve,p01,p02});
		}
		Consultar();
	}
	
	/**
	 * Clears the model, then fills it on a worker thread with the first nine values of each EPT_M
	 * row. The thread advances the local progress bar and sleeps 1 ms per row.
	 */
	public void LLenarTabla() {
		ConsSQL.CleanModelo(ModDat);

		final Object[][] Datos = InstrSQL.Consulta("EPT_M", "Cve, Round(Ag,2), Round(A_s,2), Round(Ba,2), Round(Be,2), Round(Cd,2), Round(Co,2), Round(Cr,2), Round(Cu,2), Round(Mo,2), Round(Ni,2), Round(Pb,2), Round(Se,2), Round(Tl,2), Round(V,2), Round(Zn,2), Round(Li,2), Round(B,2), Round(Hg,2)", null, "id_ept", 8);
		final BarProgr BarraP = new BarProgr(bases.getPlat());
		BarraP.barra(Datos.length);
		Runnable Run = new Runnable() {

			public void run() {
				try {
					for (int i = 0; i < Datos.length; i++) {
						ModDat.addRow(new Object[] { Datos[i][0], Datos[i][1], Datos[i][2], Datos[i][3], Datos[i][4], Datos[i][5], Datos[i][6], Datos[i][7], Datos[i][8] });
						BarraP.getBp().setValue(i);
						Thread.sleep(1);
					}
					BarraP.getPbp().dispose();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		new Thread(Run).start();
		// Show is called only after the worker has been started.
		BarraP.Show();
	}

	private void addActionListener(){
		// The toolbar buttons are shared; the commands set here are the strings matched in
		// actionPerformed.
		JButton[] botones = bases.getH().getBotHerr();
		
		botones[0].addActionListener(this);
		botones[0].setActionCommand("Guardar");
		
		botones[1].addActionListener(this);
		botones[1].setActionCommand("Eliminar");
		
		botones[21].addActionListener(this);
		botones[21].setActionCommand("Calcular");
	}
	
	/**
	 * Detaches this panel from the three shared buttons so it no longer receives their events.
	 */
	public void removeActionListener(){
		JButton[] botones = bases.getH().getBotHerr();
		botones[0].removeActionListener(this);
		botones[1].removeActionListener(this);
		botones[21].removeActionListener(this);
	}
	
	private void Consultar (){
		// Reads stored values only when at least one row has a nonzero Xf1.
		cs.Consultar_G_E("Select count(Xf1) from PropiedadesM where Xf1!=0");
		int count = Integer.parseInt(cs.getValue());
		if(count !=0){
			cs.Consultar_G_E("Select Xf1, Xf2, Xf3, Xlf, Xhf, Xdf12, Xdf13," +
					" Xdf23, Xdflfhf," +
					"K_arm, X_arm, ARM, MRN," +
					" IRM1000, IRM_100, IRM_200, IRM_300," +
					"S_100, S_200, S_300, id_pm from PropiedadesM");
			// getValues(21) returns the 20 property columns plus id_pm.
			Object[][] datos = cs.getValues(21);
			int rows = datos.length;
			int columns = datos[0].length;
			for (int i = 0; i < rows; i++) {
				for (int j = 0; j < columns; j++) {
					// Query rows are matched to table rows by position only: the 20 values fill
					// columns 4 to 23 and id_pm the hidden column 24. This relies on PropiedadesM
					// returning its rows in the same order and count as the rows copied from PM.
					ModDat.setValueAt(datos[i][j],i, j+4);
				}
			}
		}
	}
	
	private boolean Update_PM(){
		// The result says whether every row was updated.
		int Hechas = 0;
		// Each cell goes through Validar, so an empty string is saved as "999.99". Any other text
		// passes through unchanged, including "null" from String.valueOf on a null cell.
		for(int i=0; i<TabDatProp.getRowCount(); i++){
			try {
				String Xf1 = Validar(String.valueOf(TabDatProp.getValueAt(i, 4)));
				String Xf2 = Validar(String.valueOf(TabDatProp.getValueAt(i, 5)));
				String Xf3 = Validar(String.valueOf(TabDatProp.getValueAt(i, 6)));
				String Xlf = Validar(String.valueOf(TabDatProp.getValueAt(i, 7)));
				String Xhf = Validar(String.valueOf(TabDatProp.getValueAt(i, 8)));
				String Xdf12 = Validar(String.valueOf(TabDatProp.getValueAt(i, 9)));
				String Xdf13 = Validar(String.valueOf(TabDatProp.getValueAt(i, 10)));
				String Xdf23 = Validar(String.valueOf(TabDatProp.getValueAt(i, 11)));
				String Xdflfhf = Validar(String.valueOf(TabDatProp.getValueAt(i, 12)));
				String Karm = Validar(String.valueOf(TabDatProp.getValueAt(i, 13)));
				String Xarm = Validar(String.valueOf(TabDatProp.getValueAt(i, 14)));
				String ARM = Validar(String.valueOf(TabDatProp.getValueAt(i, 15)));
				String MRN = Validar(String.valueOf(TabDatProp.getValueAt(i, 16)));
				String IRM1000 = Validar(String.valueOf(TabDatProp.getValueAt(i, 17)));
				String IRM100 = Validar(String.valueOf(TabDatProp.getValueAt(i, 18)));
				String IRM200 = Validar(String.valueOf(TabDatProp.getValueAt(i, 19)));
				String IRM300 = Validar(String.valueOf(TabDatProp.getValueAt(i, 20)));
				String S_100 = Validar(String.valueOf(TabDatProp.getValueAt(i, 21)));
				String S_200 = Validar(String.valueOf(TabDatProp.getValueAt(i, 22)));
				String S_300 = Validar(String.valueOf(TabDatProp.getValueAt(i, 23)));
				String id = String.valueOf(TabDatProp.getValueAt(i, 24));

				// Adds the count returned for this statement, which is keyed on the hidden id_pm
				// of the row.
				Hechas += cs.Consultar_G_P_Update("Update PropiedadesM set Xf1=?, Xf2=?, Xf3=?, Xlf=?, Xhf=?," +
						"Xdf12=?, Xdf13=?, Xdf23=?, Xdflfhf=?," +
						"K_arm=?, X_arm=?,ARM=?, MRN=?," +
						"IRM1000=?, IRM_100=?, IRM_200=?, IRM_300=?," +
						"S_100=?, S_200=?, S_300=? where id_pm=?",
						new Object[]{
						Xf1, Xf2, Xf3, Xlf, Xhf,
						Xdf12, Xdf13, Xdf23, Xdflfhf,
						Karm, Xarm, ARM, MRN,
						IRM1000, IRM100, IRM200, IRM300,
						S_100, S_200, S_300, id
						});

				BarraP.getBp().setValue(i);
				Thread.sleep(5);
			} catch (Exception e) {
				BarraP.getPbp().dispose();
				e.printStackTrace();
			}
		}
		BarraP.getPbp().dispose();
		// Example: with 3 rows each updating 1 record, 3 >= 3 gives true; if one row throws,
		// Hechas is 2 and the result is false.
		return Hechas >= TabDatProp.getRowCount();
	}
	
	private void Calcular(){
		BarraP = new BarProgr(bases.getPlat());
		// The maximum is the column count (25) because the worker reports progress by column index
		// j, not by row.
		BarraP.barra(TabDatProp.getColumnCount());
		Runnable mi=new Runnable(){
			public void run(){
				try {
				// With 25 columns, j runs from 3 to 23, and each pass covers every row.
				for (int j=3; j<TabDatProp.getColumnCount()-1; j++){
					for(int i=0; i< TabDatProp.getRowCount(); i++){
							// Both densities come from a weight through getPesoR with 5.73 and
							// then getDensidad with 8 and 1000. densidad, from the first weight,
							// serves Xf1 to Xf3; densidad2, from the second weight, serves the
							// remaining columns.
							double peso_01 = Double.parseDouble(String.valueOf(PM.getValueAt(i,2)));
							double pesoR = cpm.getPesoR(peso_01,5.73);
							double densidad = cpm.getDensidad(pesoR, 8, 1000);
							double kf1 = Double.parseDouble(String.valueOf(PM.getValueAt(i,4)));
							double kf2 = Double.parseDouble(String.valueOf(PM.getValueAt(i,5)));
							double kf3 = Double.parseDouble(String.valueOf(PM.getValueAt(i,6)));
							double klf = Double.parseDouble(String.valueOf(PM.getValueAt(i,7)));
							double khf = Double.parseDouble(String.valueOf(PM.getValueAt(i,8)));
							double peso_02 = Double.parseDouble(String.valueOf(PM.getValueAt(i,3)));
							double pesoR2 = cpm.getPesoR(peso_02,5.73);
							double densidad2 = cpm.getDensidad(pesoR2, 8, 1000);
								
								
							// The switch handles only j = 4 to 12 (Xf1 to Xdflfhf); j = 3 and 13
							// to 23 match no case.
							switch (j) {
							case 4:
								TabDatProp.setValueAt(cpm.getXf1(kf1, densidad), i, j);
							break;
							case 5:
								TabDatProp.setValueAt(cpm.getXf2(kf2, densidad), i, j);
							break;
							case 6:
								TabDatProp.setValueAt(cpm.getXf3(kf3, densidad), i, j);
							break;
							case 7:
								TabDatProp.setValueAt(cpm.getXlf(klf, densidad2), i, j);
							break;
							case 8:
								TabDatProp.setValueAt(cpm.getXlf(khf, densidad2), i, j);
							break;
							case 9:
								TabDatProp.setValueAt(cpm.getXdf12(kf1, kf2), i, j);
							break;
							case 10:
								TabDatProp.setValueAt(cpm.getXdf13(kf1, kf3), i, j);
							break;
							case 11:
								TabDatProp.setValueAt(cpm.getXdf23(kf2, kf3), i, j);
							break;
							case 12:
								TabDatProp.setValueAt(cpm.getXdflfhf(klf, khf), i, j);
							break;
						}
						// Columns 13 to 24 are written on every pass of j regardless of the
						// switch, from PM readings 9 to 14.
						double ARM = Double.parseDouble(String.valueOf(PM.getValueAt(i,9)));
						TabDatProp.setValueAt(ARM, i, 15);
						// Karm comes from the ARM reading with 79.58 and 4, and X(arm) then
						// divides it by the second-weight density through getXarm.
						double Karm = cpm.getKarm(ARM, 79.58, 4);
						TabDatProp.setValueAt(Karm, i, 13);
						TabDatProp.setValueAt(cpm.getXarm(Karm, densidad2), i, 14);
						double MRN = Double.parseDouble(String.valueOf(PM.getValueAt(i,10)));
						TabDatProp.setValueAt(cpm.getMRN(MRN, densidad2), i, 16);
						double IRM1000 = Double.parseDouble(String.valueOf(PM.getValueAt(i,11)));
						TabDatProp.setValueAt(cpm.getIRM1000(IRM1000, densidad2), i, 17);
						double IRM_100 = Double.parseDouble(String.valueOf(PM.getValueAt(i,12)));
						TabDatProp.setValueAt(cpm.getIRM_100(IRM_100, densidad2), i, 18);
						double IRM_200 = Double.parseDouble(String.valueOf(PM.getValueAt(i,13)));
						TabDatProp.setValueAt(cpm.getIRM_200(IRM_200, densidad2), i, 19);
						double IRM_300 = Double.parseDouble(String.valueOf(PM.getValueAt(i,14)));
						TabDatProp.setValueAt(cpm.getIRM_300(IRM_300, densidad2), i, 20);		
						// The S ratios are built from the raw IRM readings, not from the
						// density-scaled values written in columns 18 to 20.
						TabDatProp.setValueAt(cpm.getS_100(IRM_100, IRM1000), i, 21);	
						TabDatProp.setValueAt(cpm.getS_200(IRM_200, IRM1000), i, 22);
						TabDatProp.setValueAt(cpm.getS_300(IRM_300, IRM1000), i, 23);
						TabDatProp.setValueAt(PM.getValueAt(i,17), i, 24);
					}
					BarraP.getBp().setValue(j);
					Thread.sleep(1);
				}
				} catch (NumberFormatException e) {
					e.printStackTrace();
					BarraP.getPbp().dispose();
					// A blank or non-numeric weight or reading stops the calculation, so no
					// success is reported.
					JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Alerta.C.Error"), "Error", JOptionPane.PLAIN_MESSAGE, icon.redimension(icon.Alerta, 30, 30));
					return;
				} catch (InterruptedException e) {
					e.printStackTrace();
					BarraP.getPbp().dispose();
				}
				BarraP.getPbp().dispose();
				JOptionPane.showMessageDialog(bases.getPlat(), "Calculos realizados con éxito", "Calculos", JOptionPane.PLAIN_MESSAGE, icon.redimension(icon.bien, 30, 30));
			}
		};
		new Thread(mi).start();
		BarraP.Show();
	}
	
	/**
	 * Turns only an empty string into the same placeholder text the Delete key writes, so cleared
	 * cells and blank cells are saved alike.
	 */
	private String Validar(String valor){
		if(valor.equals("")){
			return "999.99";
		}else{
			return valor;
		}
	}
	
	private void Guardar() {
		// A row count is never below zero, so this always runs. For an empty table, Update_PM
		// updates nothing and returns true, since 0 >= 0.
		if (TabDatProp.getRowCount() > -1) {
			BarraP = new BarProgr(bases.getPlat());
			BarraP.barra(TabDatProp.getRowCount());
			Runnable mi = new Runnable() {

				public void run() {
					// A row that could not be updated gives Msj2 instead of the success message.
					boolean Hecho = Update_PM();
					JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta(Hecho?"Alerta.C.Update":"Msj2"), getEtiqueta("Alerta.info"), JOptionPane.PLAIN_MESSAGE,
							icon.redimension(Hecho?icon.bien:icon.Alerta, 30, 30));
				}
			};
			new Thread(mi).start();
			BarraP.Show();
		}
	}
	
	private String getEtiqueta (String etiqueta){
		// Looks the key up in the property files that LoadText has loaded.
		return bases.getIdm().etiqueta(etiqueta);
	}
	
	private void LoadText(String Ifz) {
		// The file name is the interface name plus "E" or "I", as isIdm selects; for example,
		// "MelviVex" loads "MelviVexE.properties".
		if (bases.getIdm().isIdm())
			bases.getIdm().getProperties(Ifz + "E.properties");
		else
			bases.getIdm().getProperties(Ifz + "I.properties");
	}
	
	private void Eliminar() {
		BarraP = new BarProgr(bases.getPlat());
		BarraP.barra(TabDatProp.getRowCount());
		Runnable mi = new Runnable() {
			public void run() {
					try {
						// The selection is read again on each iteration, so changing it while the
						// thread runs changes which ids are deleted.
						if (TabDatProp.getSelectedRows().length > 0) {
							for (int i = 0; i < TabDatProp.getSelectedRows().length; i++) {
								// The id is taken from hidden column 24 of each selected row.
								String id = String.valueOf(TabDatProp.getValueAt(TabDatProp.getSelectedRows()[i], 24));
								cs.Delete("PropiedadesM", "id_pm", id);
								BarraP.getBp().setValue(i);
								Thread.sleep(1);
							}
							
							BarraP.getPbp().dispose();
							JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Alerta.C.Delete"), getEtiqueta("Alerta.info"), JOptionPane.PLAIN_MESSAGE,icon.redimension(icon.bien, 30, 30));
							// Consultar only writes into existing rows by position and removes
							// none, so deleted samples keep their table rows.
							Consultar();
						} else {
							BarraP.getPbp().dispose();
							JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Alerta.C.DeleteE"), "Error",JOptionPane.PLAIN_MESSAGE, icon.redimension(icon.Alerta, 30, 30));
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
	
	public void actionPerformed(ActionEvent e) {
		// The toolbar buttons are shared by several panels, and the check on the active tab keeps
		// this panel from acting on clicks meant for another one.
		if (bases.getPest().getActiva().equals("PropMag")) {
			if (e.getActionCommand().equals("Guardar")) {
				Guardar();
			}
			
			if (e.getActionCommand().equals("Eliminar")) {
				Eliminar();
			}
			
			if(e.getActionCommand().equals("Calcular")) {
				// Calculation runs only when no stored row has a nonzero Xf1; once any such row
				// exists, a warning is shown instead.
				cs.Consultar_G_E("Select count(Xf1) from PropiedadesM where Xf1!=0");
				int count = Integer.parseInt(cs.getValue());
				if(count <=0){
					Calcular();	
				}else{
					JOptionPane.showMessageDialog(bases.getPlat(), "Ya se han calculado los parámetros magnéticos", "Alerta", JOptionPane.PLAIN_MESSAGE,icon.redimension(icon.Alerta, 30, 30));
				}
				
				
			}
		}	
	}
}
