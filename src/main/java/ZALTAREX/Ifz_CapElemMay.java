/*
 * Lets the user collect rows of element measurements in a table, by drag-and-drop or pasting, and
 * then insert them into the database. The constructor loads text sets. Iniciar then builds the
 * layout, and Panel adds a titled sub-panel holding the table that Tabla and ColsTabla create.
 * EvBHerra hooks this panel to three toolbar buttons shared through Bases. actionPerformed routes
 * those buttons to saving, deleting rows or pasting, but only while the active tab is
 * "CapElemMay". Guardar inserts rows on a background thread behind a progress bar, and
 * removeActionListener detaches the panel from the shared buttons.
 */
package ZALTAREX;

import DB.Consultas;
import DB.OperacionesSQL;

import FUNCTIONS.AgrP;
import FUNCTIONS.Arrastre_Datos;
import FUNCTIONS.BarProgr;
import FUNCTIONS.LayoutManagerGrindBag;
import FUNCTIONS.Md_NoEdit;
import FUNCTIONS.Ob_Claves;
import FUNCTIONS.Portapapeles;

import GUI.Bases;

import ICON.Iconos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class Ifz_CapElemMay extends JPanel implements ActionListener{
	private static final long serialVersionUID = 814347996188014560L;
	private Bases Bases;
	private Font Fuente = new Font("Arial", Font.PLAIN, 14);
	private Iconos Iconos = new Iconos();
	private Consultas ConsSql = new Consultas();
	private OperacionesSQL OperSql = new OperacionesSQL();
    private GridBagConstraints GridCtrl;
    private LayoutManagerGrindBag LManager;
	private AgrP Panel;
	private JTable TabElemMay;
	private Md_NoEdit ModDat;
	/**
	 * Filled from the shared toolbar in EvBHerra: index 0 saves, 1 deletes and 2 pastes from the
	 * clipboard.
	 */
	private JButton[] BotHerra = new JButton[3]; 
	private BarProgr BarraP;
	
	public Ifz_CapElemMay(Bases Parametros){
		this.Bases = Parametros;
		// Loaded before setName and Iniciar, which look up labels through the same Idm.
		Parametros.getIdm().LoadText("Ifz_Muestras");
		Parametros.getIdm().LoadText("Ifz_Control");
		setName(getEtiqueta("CapEMay"));
		setLayout(new GridBagLayout());
		Iniciar();
	}
	
	private void Iniciar(){
		LManager = new LayoutManagerGrindBag();
		GridCtrl = new GridBagConstraints();
		// LManager writes into the shared GridCtrl and adds components to this panel.
		LManager.setC(GridCtrl);
		LManager.setCompM(this);
		Panel();
	}
	
	private void Panel(){
		Panel = new AgrP();
		Panel.agregar(Bases.getIdm().etiqueta("ElMayor"), Color.BLUE);
		LManager.setFila(1);
		LManager.setColumna(0);
		LManager.setTm_Columnas(7);
		LManager.setTm_Filas(1);
		LManager.setEst_W_C(1);
		LManager.setEst_H_F(1);
		LManager.setEstComp(GridBagConstraints.BOTH);
		LManager.setEspaciado_Ext(0, 10, 0, 10);
		LManager.setDir(10);
		// The sub-panel sits in row 1, spans 7 columns and stretches in both directions.
		LManager.agregar(Panel.getPanel());
		Tabla();
		EvBHerra();
	}
	
	private void Tabla(){
		Panel.getPanel().setLayout(new BorderLayout());
		TabElemMay = new JTable();
		JScrollPane Scroll = new JScrollPane(TabElemMay);
		Panel.getPanel().add(Scroll);
		ColsTabla();
		TabElemMay.setFont(Fuente);
		TabElemMay.getTableHeader().setFont(Fuente);
		TabElemMay.getTableHeader().setReorderingAllowed(false);
		// Only the header height is fixed at 30; the width stays whatever the header currently
		// reports.
		TabElemMay.getTableHeader().setPreferredSize(new Dimension(TabElemMay.getTableHeader().getWidth(),30));
		TabElemMay.setRowHeight(25);
	}
	
	private void ColsTabla(){
		ModDat = new Md_NoEdit();
		TabElemMay.setModel(ModDat);
		// Column order is fixed: 0 "#", 1 key, 2–13 the twelve element values, 14 date-time, 15
		// temporal key text, 16 site number and 17 site name. Guardar reads cells by these
		// indices, so inserting or moving a column changes what gets saved.
		String[] Columnas = {"#", Bases.getIdm().etiqueta("ClaveEM"), Bases.getIdm().etiqueta("Al"), Bases.getIdm().etiqueta("Ca"), Bases.getIdm().etiqueta("Fe"), Bases.getIdm().etiqueta("Mg"), 
							Bases.getIdm().etiqueta("Mn"), Bases.getIdm().etiqueta("Ti"), Bases.getIdm().etiqueta("P"), Bases.getIdm().etiqueta("Na"), Bases.getIdm().etiqueta("K"), Bases.getIdm().etiqueta("Rb"),
							Bases.getIdm().etiqueta("Si"), Bases.getIdm().etiqueta("Y"), Bases.getIdm().etiqueta("HorFech"), Bases.getIdm().etiqueta("TmpEM"), Bases.getIdm().etiqueta("SitioNum"), 
							Bases.getIdm().etiqueta("SitioNom")};
		for(int i = 0; i < Columnas.length; i ++){
			ModDat.addColumn(Columnas[i]);
		}
		// 17 is the index of the last column.
		Panel.getPanel().setDropTarget(new DropTarget(TabElemMay, new Arrastre_Datos(Bases, ModDat, 17)));
	}
	
	private void EvBHerra(){
		for(int i = 0; i < BotHerra.length; i++){
			BotHerra[i] = Bases.getH().getBotHerr()[i];
			BotHerra[i].addActionListener(this);	
		}
	}
	
	/**
	 * Fetches the same shared buttons again, so this panel stops reacting to them.
	 */
	public void removeActionListener(){
		for(int i = 0; i < BotHerra.length; i++){
			BotHerra[i] = Bases.getH().getBotHerr()[i];
			BotHerra[i].removeActionListener(this);	
		}
	}
	
	private void Guardar(){
		// An empty table does nothing and shows no message.
		if(TabElemMay.getRowCount() > 0){
			BarraP = new BarProgr(Bases.getPlat());
			// The bar's maximum is the row count; the loop sets values 0 to rowCount-1.
			BarraP.barra(TabElemMay.getRowCount());
			Ob_Claves Claves = new Ob_Claves();
			Consultas cs = new Consultas();
			Runnable Run = new Runnable() {
				@Override
				public void run() {
					try{
						int Insertar = 0;
						for(int fila = 0; fila < TabElemMay.getRowCount(); fila++){
							cs.Consultar_G_P("Select elementosm.id_st from elementosm,sitios where elementosm.id_st=sitios.id_st and numero=? and nombre=?", 
									new Object[]{TabElemMay.getValueAt(fila, 16), TabElemMay.getValueAt(fila, 17)});
							// Insertar adds up each insert's return value. Element cells go
							// through Validar, and the site key is built from columns 16 and 17
							// plus three empty strings. The temporal key comes from column 15,
							// while column 14 is passed unchanged.
							Insertar += OperSql.Insertar("ElementosM", "Cve, AL, CA, FE, Mg, MN, TI, P, NA, K, RB, SI, Y, HorayFecha, Id_St, Id_Tmp",
												new Object[]{   TabElemMay.getValueAt(fila, 1), 
																Validar(TabElemMay.getValueAt(fila, 2).toString()),
																Validar(TabElemMay.getValueAt(fila, 3).toString()),
																Validar(TabElemMay.getValueAt(fila, 4).toString()),
																Validar(TabElemMay.getValueAt(fila, 5).toString()), 
																Validar(TabElemMay.getValueAt(fila, 6).toString()), 
																Validar(TabElemMay.getValueAt(fila, 7).toString()),
																Validar(TabElemMay.getValueAt(fila, 8).toString()),
																Validar(TabElemMay.getValueAt(fila, 9).toString()),
																Validar(TabElemMay.getValueAt(fila, 10).toString()),
																Validar(TabElemMay.getValueAt(fila, 11).toString()),
																Validar(TabElemMay.getValueAt(fila, 12).toString()),
																Validar(TabElemMay.getValueAt(fila, 13).toString()),
																							   TabElemMay.getValueAt(fila, 14), 
																							   Claves.CveSitio(TabElemMay.getValueAt(fila, 16).toString(), TabElemMay.getValueAt(fila, 17).toString(), "", "", ""),
																							   Claves.CveTempo(TabElemMay.getValueAt(fila, 15).toString())});
							BarraP.getBp().setValue(fila);
							// Adds 10 ms per row; for example, 200 rows take about 2 extra
							// seconds.
							Thread.sleep(10);
						}
						BarraP.getPbp().dispose();
						// Success needs the summed count to reach the row count; for example, 5
						// rows each returning 1 give 5 >= 5.
						if(Insertar >= TabElemMay.getRowCount()){
							JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("Msj1"), Bases.getIdm().etiqueta("MsjInfo"), 
									 JOptionPane.INFORMATION_MESSAGE, Iconos.redimension(Iconos.Guardar, 30, 30));
							// The table is cleared only on success, so the rows stay in place
							// after a failure.
							ConsSql.CleanModelo(ModDat);
							// Only when the "Bloques" tab is open is it selected and refilled from
							// index 0.
							if(Bases.getPest().validar("Bloques")){
								Bases.getPest().setSelectedIndex(Bases.getPest().getIndex("Bloques"));
								Bases.getM().getIfzCtrl().getIfzBloques().LlenarTabla(0);
							}
						}else{
							 JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("Msj2"), Bases.getIdm().etiqueta("MsjInfo"), 
									 JOptionPane.INFORMATION_MESSAGE, Iconos.redimension(Iconos.Guardar, 30, 30));
						}
					}catch (Exception e) {
						// Any exception, such as toString on an empty cell, closes the bar and
						// shows the same failure message as a short count.
						e.printStackTrace();
						BarraP.getPbp().dispose();
						JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("Msj2"), Bases.getIdm().etiqueta("MsjInfo"), JOptionPane.INFORMATION_MESSAGE, Iconos.redimension(Iconos.Guardar, 30, 30));
					}
				}
			};
			// The worker starts before BarraP.Show so the loop runs while the bar is displayed.
			new Thread(Run).start();
			BarraP.Show();
		}
	}
	
	private String Validar(String valor){
		// Only an exactly empty string becomes "999.99"; blanks and any other text pass through
		// unchanged.
		if(valor.equals("")){
			valor = "999.99";
		}
		return valor;
	}
	
	private void Eliminar(){
		if(TabElemMay.getSelectedRow() > -1){
			int Respuesta = JOptionPane.showConfirmDialog(Bases.getPlat(), Bases.getIdm().etiqueta("PregElim"), Bases.getIdm().etiqueta("Confirm"), 
					JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE, Iconos.redimension(Iconos.Pregunta, 30, 30));
			if(Respuesta == JOptionPane.YES_OPTION){
				int[] filas = TabElemMay.getSelectedRows();
				for(int i = 0; i < filas.length; i++){
					// The selected indices are ascending, and each removal shifts later rows up
					// one place. For example, a selection of {2,5} removes row 2 and then row
					// 5-1=4.
					ModDat.removeRow(filas[i]-i);
				}
			}
		}else{
			// Nothing is selected, so the user gets an error instead of a confirmation.
			JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MjsSelect2"), Bases.getIdm().etiqueta("MsjErr"), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private String getEtiqueta(String etiqueta){
		return Bases.getIdm().etiqueta(etiqueta);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// The buttons are shared with other panels, so the active-tab check keeps a click from
		// acting on this table from another tab.
		if(e.getSource() == BotHerra[0] && Bases.getPest().getActiva().equals("CapElemMay")){
			Guardar();
		}
		if(e.getSource() == BotHerra[1] && Bases.getPest().getActiva().equals("CapElemMay")){
			Eliminar();
		}
		if(e.getSource() == BotHerra[2] && Bases.getPest().getActiva().equals("CapElemMay")){
			// The clipboard contents go into ModDat, the same model that the drop target fills.
			Portapapeles PortPap = new Portapapeles(Bases, ModDat);
			PortPap.Leer();
		}
	}
}
