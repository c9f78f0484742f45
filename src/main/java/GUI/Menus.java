/*
 * Builds the main menu bar: four plain buttons (Sitios, Ciudades, Matrices, Bloques), a Graficas
 * menu with Magneticas and Geoquimicas submenus, a Mapa button and an Ayuda menu. Captions come
 * from the shared Idm_Control after the constructor loads one of two property files. Each
 * clickable element registers this bar as its listener. actionPerformed maps the clicked source to
 * an Ifz_Control method that opens the matching view, or opens an Acercad dialog for the first
 * help item. One Ifz_Control is built per Menus and is exposed through getIfzCtrl.
 */
package GUI;

import FUNCTIONS.Cursores;

import ICON.Iconos;

import IFZ.Acercad;
import IFZ.Ifz_Control;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

public class Menus extends JMenuBar implements ActionListener{
	private static final long serialVersionUID = 7420571098203348237L;
	private Bases Bases;
	private Font Fuente=new Font("Arial",Font.PLAIN,14);
	private JButton BCiudades,BSitios,BMatrices,BBloques,BMapa;
	private JMenu MAyuda,BGraficas,Magneticas,Geoquimicas;
	/**
	 * Index 0 holds the Acerca item, which actionPerformed answers with Acercad. Index 1 holds the
	 * Actualizacion item.
	 */
	private JMenuItem[] Opc_Ayuda=new JMenuItem[2];
	private JMenuItem Xdf,IRM,IRM2,CocientesS,CurvasH_MRI,CurvasT_K,Aberrantes,Muescas;
	private Cursores Cursor=new Cursores();
	private Iconos Iconos=new Iconos();
	private Ifz_Control IfzCtrl;
	
	public Menus(Bases bases){
		Bases=bases;
		// The property file must be loaded before Functions, because every caption below is read
		// through etiqueta.
		if(Bases.getIdm().isIdm())bases.getIdm().getProperties("MenusE.properties");
		else bases.getIdm().getProperties("MenusI.properties");
		// The controller receives the same Bases, so the views it opens see the same shared
		// references as this bar.
		IfzCtrl=new Ifz_Control(bases);
		Functions();
	}
	
	/**
	 * The call order is the left-to-right order on the bar: Sitios, Ciudades, Matrices, Bloques,
	 * Graficas, Mapa, Ayuda.
	 */
	private void Functions(){
		Sitios();
		Ciudades();
		Matrices();
		Propiedades();
		Graficas();
		Mapa();
		Ayuda();
	}
	
	/**
	 * The trailing spaces widen the caption, and because the button has no border they are the
	 * only gap before the next element on the bar.
	 */
	private void Ciudades(){
		BCiudades=new JButton();
		BCiudades.setText(Bases.getIdm().etiqueta("Ciudades")+"   ");
		BCiudades.setFont(Fuente);
		// Removing the border and leaving the content area unfilled means only the icon and
		// caption are drawn, which gives a flat bar item.
		BCiudades.setBorder(null);
		BCiudades.setOpaque(false);
		BCiudades.setContentAreaFilled(false);
		BCiudades.setIcon(Iconos.redimension(Iconos.Ciudad,24,24));
		BCiudades.setCursor(Cursor.mano());
		BCiudades.addActionListener(this);
		add(BCiudades);
	}
	
	private void Sitios(){
		BSitios=new JButton();
		BSitios.setText(Bases.getIdm().etiqueta("Sitios")+"   ");
		BSitios.setFont(Fuente);
		BSitios.setBorder(null);
		BSitios.setOpaque(false);
		BSitios.setContentAreaFilled(false);
		BSitios.setIcon(Iconos.redimension(Iconos.Sitio,24,24));
		BSitios.setCursor(Cursor.mano());
		BSitios.addActionListener(this);
		add(BSitios);
	}
	
	private void Matrices(){
		BMatrices=new JButton();
		BMatrices.setText(Bases.getIdm().etiqueta("Matrices")+"   ");
		BMatrices.setFont(Fuente);
		BMatrices.setBorder(null);
		BMatrices.setOpaque(false);
		BMatrices.setContentAreaFilled(false);
		BMatrices.setIcon(Iconos.redimension(Iconos.Matriz,24,24));
		BMatrices.setCursor(Cursor.mano());
		BMatrices.addActionListener(this);
		add(BMatrices);
	}
	
	/**
	 * This method builds the Bloques button, which PestIfzBloques handles. Its caption gets one
	 * trailing space instead of three.
	 */
	private void Propiedades(){
		BBloques=new JButton();
		BBloques.setText(Bases.getIdm().etiqueta("Bloques")+" ");
		BBloques.setFont(Fuente);
		BBloques.setBorder(null);
		BBloques.setOpaque(false);
		BBloques.setContentAreaFilled(false);
		BBloques.setIcon(Iconos.redimension(Iconos.Bloque,24,24));
		BBloques.setCursor(Cursor.mano());
		BBloques.addActionListener(this);
		add(BBloques);
	}
	
	/**
	 * Graficas and its two submenus are JMenu containers without listeners, so only the leaf items
	 * below fire actions. The items are created first and attached at the end.
	 */
	private void Graficas(){
		BGraficas=new JMenu();
		BGraficas.setText(Bases.getIdm().etiqueta("Graficas")+" ");
		BGraficas.setFont(Fuente);
		BGraficas.setIcon(Iconos.redimension(Iconos.Graph,24,24));
		BGraficas.setCursor(Cursor.mano());
		add(BGraficas);
		
		Magneticas=new JMenu();
		Magneticas.setText(Bases.getIdm().etiqueta("PropiedadesM"));
		Magneticas.setFont(Fuente);
		Magneticas.setIcon(Iconos.redimension(Iconos.PropMag,24,24));
		Magneticas.setCursor(Cursor.mano());
		BGraficas.add(Magneticas);
		
		Geoquimicas=new JMenu();
		Geoquimicas.setText(Bases.getIdm().etiqueta("Geoquimicas"));
		Geoquimicas.setFont(Fuente);
		Geoquimicas.setIcon(Iconos.redimension(Iconos.quimica,24,24));
		Geoquimicas.setCursor(Cursor.mano());
		BGraficas.add(Geoquimicas);
		
		// Muescas is the only Geoquimicas entry and uses the chemistry icon, while the seven
		// magnetic items all share the PropMag icon.
		Muescas=new JMenuItem();
		Muescas.setText(Bases.getIdm().etiqueta("Muescas"));
		Muescas.setFont(Fuente);
		Muescas.setIcon(Iconos.redimension(Iconos.quimica,24,24));
		Muescas.setCursor(Cursor.mano());
		Muescas.addActionListener(this);
		
		Xdf=new JMenuItem();
		Xdf.setText(Bases.getIdm().etiqueta("Susceptibilidad"));
		Xdf.setFont(Fuente);
		Xdf.setIcon(Iconos.redimension(Iconos.PropMag,24,24));
		Xdf.setCursor(Cursor.mano());
		Xdf.addActionListener(this);
		
		IRM=new JMenuItem();
		IRM.setText(Bases.getIdm().etiqueta("SusceptibilidadN"));
		IRM.setFont(Fuente);
		IRM.setIcon(Iconos.redimension(Iconos.PropMag,24,24));
		IRM.setCursor(Cursor.mano());
		IRM.addActionListener(this);
		
		IRM2=new JMenuItem();
		IRM2.setText(Bases.getIdm().etiqueta("SusceptibilidadV"));
		IRM2.setFont(Fuente);
		IRM2.setIcon(Iconos.redimension(Iconos.PropMag,24,24));
		IRM2.setCursor(Cursor.mano());
		IRM2.addActionListener(this);
		
		CurvasH_MRI=new JMenuItem();
		CurvasH_MRI.setText(Bases.getIdm().etiqueta("CurvasHvsMRI"));
		CurvasH_MRI.setFont(Fuente);
		CurvasH_MRI.setIcon(Iconos.redimension(Iconos.PropMag,24,24));
		CurvasH_MRI.setCursor(Cursor.mano());
		CurvasH_MRI.addActionListener(this);
		
		CurvasT_K=new JMenuItem();
		CurvasT_K.setText(Bases.getIdm().etiqueta("CurvasTvsK"));
		CurvasT_K.setFont(Fuente);
		CurvasT_K.setIcon(Iconos.redimension(Iconos.PropMag,24,24));
		CurvasT_K.setCursor(Cursor.mano());
		CurvasT_K.addActionListener(this);
		
		CocientesS=new JMenuItem();
		CocientesS.setText(Bases.getIdm().etiqueta("CocientesS"));
		CocientesS.setFont(Fuente);
		CocientesS.setIcon(Iconos.redimension(Iconos.PropMag,24,24));
		CocientesS.setCursor(Cursor.mano());
		CocientesS.addActionListener(this);
		
		Aberrantes=new JMenuItem();
		Aberrantes.setText(Bases.getIdm().etiqueta("Atipicos"));
		Aberrantes.setFont(Fuente);
		Aberrantes.setIcon(Iconos.redimension(Iconos.PropMag,24,24));
		Aberrantes.setCursor(Cursor.mano());
		Aberrantes.addActionListener(this);
		
		// The add order sets the display order, so Magneticas lists Xdf, IRM, IRM2, CurvasH_MRI,
		// CurvasT_K, CocientesS and Aberrantes.
		Magneticas.add(Xdf);
		Magneticas.add(IRM);
		Magneticas.add(IRM2);
		Magneticas.add(CurvasH_MRI);
		Magneticas.add(CurvasT_K);
		Magneticas.add(CocientesS);
		Magneticas.add(Aberrantes);
		
		Geoquimicas.add(Muescas);
	}
	
	/**
	 * PestIfzEarth handles this button, and two trailing spaces pad its caption.
	 */
	private void Mapa(){
		BMapa=new JButton();
		BMapa.setText(Bases.getIdm().etiqueta("Mapa")+"  ");
		BMapa.setFont(Fuente);
		BMapa.setBorder(null);
		BMapa.setOpaque(false);
		BMapa.setContentAreaFilled(false);
		BMapa.setIcon(Iconos.redimension(Iconos.Earth,24,24));
		BMapa.setCursor(Cursor.mano());
		BMapa.addActionListener(this);
		add(BMapa);
	}
	
	/**
	 * Help items use 22-pixel icons, smaller than the 24-pixel icons on the bar and in the graph
	 * menus.
	 */
	private void Ayuda(){
		MAyuda=new JMenu();
		MAyuda.setText(Bases.getIdm().etiqueta("Ayuda"));
		MAyuda.setFont(Fuente);
		MAyuda.setIcon(Iconos.redimension(Iconos.Ayuda,24,24));
		MAyuda.setCursor(Cursor.mano());
		add(MAyuda);
		
		Opc_Ayuda[0]=new JMenuItem();
		Opc_Ayuda[0].setText(Bases.getIdm().etiqueta("Acerca"));
		Opc_Ayuda[0].setFont(Fuente);
		Opc_Ayuda[0].setIcon(Iconos.redimension(Iconos.Acerca,22,22));
		Opc_Ayuda[0].addActionListener(this);
		MAyuda.add(Opc_Ayuda[0]);
		
		Opc_Ayuda[1]=new JMenuItem();
		Opc_Ayuda[1].setText(Bases.getIdm().etiqueta("Actualizacion"));
		Opc_Ayuda[1].setFont(Fuente);
		Opc_Ayuda[1].setIcon(Iconos.redimension(Iconos.Actualizacion,22,22));
		Opc_Ayuda[1].addActionListener(this);
		MAyuda.add(Opc_Ayuda[1]);
	}
	
	/**
	 * Returns the single controller built in the constructor, so other code can open views through
	 * the same instance the menu uses.
	 */
	public Ifz_Control getIfzCtrl(){
		return IfzCtrl;
	}

	@Override
	public void actionPerformed(ActionEvent ev){
		if(ev.getSource()==BSitios)IfzCtrl.PestIfzSitios();
		else if(ev.getSource()==BMatrices)IfzCtrl.PestIfzMuestras();
		else if(ev.getSource()==BCiudades)IfzCtrl.PestIfzCDs();
		else if(ev.getSource()==BMapa)IfzCtrl.PestIfzEarth();
		else if(ev.getSource()==BBloques)IfzCtrl.PestIfzBloques();
		else if(ev.getSource()==Xdf)IfzCtrl.PestGraphXdf();
		else if(ev.getSource()==Muescas)IfzCtrl.PestGraphMuescas();
			
		// Each click constructs a new Acercad with the shared Bases.
		if(ev.getSource()==Opc_Ayuda[0])new Acercad(Bases);
		else if(ev.getSource()==IRM)IfzCtrl.PestGraphIRM();
		else if(ev.getSource()==IRM2)IfzCtrl.PestGraphIRM2();
		else if(ev.getSource()==CurvasH_MRI)IfzCtrl.PestGraphH_MRI();
		else if(ev.getSource()==CurvasT_K)IfzCtrl.PestGraphT_K();
		else if(ev.getSource()==CocientesS)IfzCtrl.PestGraphS();
		else if(ev.getSource()==Aberrantes)IfzCtrl.PestGraphAtipicos();
	}
}
