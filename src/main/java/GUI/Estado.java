/*
 * Builds a non-floatable status bar, 35 pixels high, with five labels in one GridBagLayout row:
 * version, company, current record, total records and a live clock. Every caption comes from
 * etiqueta, so the constructor loads a property file first. Other code fills the two record labels
 * through the setters and hides them again with Clean.
 */
package GUI;

import FUNCTIONS.LayoutManagerGrindBag;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.JLabel;
import javax.swing.JToolBar;

public class Estado extends JToolBar {
	private static final long serialVersionUID = 3555102811162437077L;
	private Bases Bases;
	private Font Fuente=new Font("Arial", Font.PLAIN,15);
	private JLabel[] Elementos;
	private GridBagConstraints GridCtrl;
	private LayoutManagerGrindBag LManager;
	
	public Estado(Bases bases){
		this.Bases=bases;
		setDoubleBuffered(true);
		// isIdm() chooses which of the two property files is loaded. This must happen before
		// Funciones, because every label below reads its text through etiqueta.
		if(bases.getIdm().isIdm())bases.getIdm().getProperties("EstadoE.properties");
		else bases.getIdm().getProperties("EstadoI.properties");
		Funciones();
	}
	
	private void Funciones(){
		// The bar has no size yet during construction, so getWidth() is normally 0 here and only
		// the 35-pixel height matters.
		setPreferredSize(new Dimension(getWidth(),35));
		setFloatable(false);
		setLayout(new GridBagLayout());
		GridCtrl=new GridBagConstraints();
		LManager=new LayoutManagerGrindBag();
		// Each index is fixed to one role and is also its grid column: 0 version, 1 company, 2
		// current record, 3 total records, 4 clock. The record getters depend on indices 2 and 3.
		Elementos=new JLabel[5];
		LManager.setC(GridCtrl);
		LManager.setCompM(this);
		for(int i=0;i<Elementos.length;i++)Elementos[i]=new JLabel();
		NombVer();
		Empresa();
		RegistroAct();
		RegistroTotal();
		Fecha();
	}
	
	private void NombVer(){
		Elementos[0].setText(Bases.getIdm().etiqueta("Version"));
		Elementos[0].setFont(Fuente);
		
		LManager.setFila(0);
		LManager.setColumna(0);
		LManager.setTm_Filas(1);
		LManager.setTm_Columnas(1);
		LManager.setEst_W_C(1.0);
		LManager.setEst_H_F(1.0);
		LManager.setEstComp(0);
		LManager.setEspaciado_Ext(0, 15, 0, 0);
		LManager.setDir(GridBagConstraints.WEST);
		LManager.agregar(Elementos[0]);
	}
	
	private void Empresa(){
		Elementos[1].setText(Bases.getIdm().etiqueta("Empresa"));
		Elementos[1].setFont(Fuente);
		
		LManager.setFila(0);
		LManager.setColumna(1);
		LManager.setTm_Filas(1);
		LManager.setTm_Columnas(1);
		LManager.setEst_W_C(1.0);
		LManager.setEst_H_F(1.0);
		LManager.setEstComp(0);
		LManager.setDir(GridBagConstraints.CENTER);
		LManager.agregar(Elementos[1]);
	}
	
	private void RegistroAct(){
		Elementos[2].setText(Bases.getIdm().etiqueta("RegActual"));
		Elementos[2].setFont(Fuente);
		// The label stays hidden until a caller shows it through getRegistro_Actual, because
		// setRegistro_Actual changes only the text.
		Elementos[2].setVisible(false);
		
		LManager.setFila(0);
		LManager.setColumna(2);
		LManager.setTm_Filas(1);
		LManager.setTm_Columnas(1);
		LManager.setEst_W_C(1.0);
		LManager.setEst_H_F(1.0);
		LManager.setEstComp(0);
		LManager.setDir(GridBagConstraints.CENTER);
		LManager.agregar(Elementos[2]);
	}
	
	private void RegistroTotal(){
		Elementos[3].setText(Bases.getIdm().etiqueta("RegTotal"));
		Elementos[3].setFont(Fuente);
		Elementos[3].setVisible(false);
		
		LManager.setFila(0);
		LManager.setColumna(3);
		LManager.setTm_Filas(1);
		LManager.setTm_Columnas(1);
		LManager.setEst_W_C(1.0);
		LManager.setEst_H_F(1.0);
		LManager.setEstComp(0);
		LManager.setDir(GridBagConstraints.CENTER);
		LManager.agregar(Elementos[3]);
	}
	
	private void Fecha(){
		Elementos[4].setText(Bases.getIdm().etiqueta("Fecha"));
		Elementos[4].setFont(Fuente);
		ActFechaHora(Elementos[4]);
		
		LManager.setFila(0);
		LManager.setColumna(4);
		LManager.setTm_Filas(1);
		LManager.setTm_Columnas(1);
		// A weight of zero keeps the clock column at its natural width, so the four columns
		// weighted 1.0 share the extra width.
		LManager.setEst_W_C(0.0);
		LManager.setEst_H_F(1.0);
		LManager.setEstComp(0);
		LManager.setEspaciado_Ext(0, 0, 0, 15);
		LManager.setDir(GridBagConstraints.EAST);
		LManager.agregar(Elementos[4]);
	}
	
	/**
	 * Each call starts a new java.util.Timer whose task runs at once and then every 1000 ms. It
	 * rewrites the label as the Fecha text, a space and the current time. The pattern hh gives a
	 * 12-hour clock, so 14:07:09 shows as 02:07:09 PM.
	 */
	public void ActFechaHora(final JLabel hora) {
		TimerTask timer = new TimerTask() {
			@Override
			public void run() {
				hora.setText(Bases.getIdm().etiqueta("Fecha")+" "+new SimpleDateFormat("dd/MM/yyyy hh:mm:ss a").format(new Date()));
				hora.updateUI();
			}
		};
		Timer time = new Timer();
		time.scheduleAtFixedRate(timer, 0, 1000);
	}
	
	public JLabel getRegistro_Actual(){
		return Elementos[2];
	}
	
	/**
	 * The value is prefixed with the localized label, so row "12" gives the RegActual text
	 * followed by ": 12". Visibility is left unchanged.
	 */
	public void setRegistro_Actual(String row){
		String cadena=Bases.getIdm().etiqueta("RegActual");
		
		Elementos[2].setText(cadena+": "+row);
		Elementos[2].updateUI();
	}
	
	public JLabel getRegistro_Totales(){return Elementos[3];}
	
	public void setRegistro_Totales(String rows){
		String cadena=Bases.getIdm().etiqueta("RegTotal");
		
		Elementos[3].setText(cadena+": "+rows);
		Elementos[3].updateUI();
	}
	
	/**
	 * Hides both record labels but keeps their text; the next setter call overwrites it.
	 */
	public void Clean(){
		getRegistro_Actual().setVisible(false);
		getRegistro_Totales().setVisible(false);
		updateUI();
	}
}
