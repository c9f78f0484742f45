/*
 * Main application window that shares one Bases object among the menu bar, toolbar, tab pane and
 * status bar. The toolbar goes north, the tabs in the center and the status bar south of a
 * BorderLayout. Ventana configures the frame, builds the parts, registers them in Bases and only
 * then shows the window.
 */
package GUI;

import FUNCTIONS.Fuentes;

import ICON.Iconos;

import IDM.Idm_Control;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JFrame;

public class Plataforma extends JFrame {

	private static final long serialVersionUID = -1036870125837136944L;
	private Menus Menus;
	private Pestauf1as Pestañas;
	private Herramientas BHerra;
	private Estado BEstado;
	private Idm_Control Idm;
	private Iconos Iconos = new Iconos();
	private Bases Bases = new Bases();
	private Fuentes font = new Fuentes();

	public Plataforma(Idm_Control Idm) {
		this.Idm = Idm;
		Ventana();
	}

	private void Ventana(){
		this.setIconImage(Iconos.Logo.getImage());
		this.setFont(font.Texto_General());
		this.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		this.setLayout(new BorderLayout());
		this.setSize(new Dimension(1024, 768));
		this.setLocationRelativeTo(null);
		this.setResizable(true);
		// The language control goes into Bases first because the parts built next, such as the tab
		// pane, read it in their constructors.
		Bases.setIdm(Idm);
		setMenus();
		setHerramientas();
		setPestañas();
		setEstado();
		setBases();
		this.setVisible(true);
	}
	
	private void setMenus(){
		Menus = new Menus(Bases);
		this.setJMenuBar(Menus);
	}
	
	private void setHerramientas(){
		BHerra = new Herramientas(Bases); 
		this.add(BHerra, BorderLayout.NORTH);
	}
	
	private void setPestañas(){
		Pestañas = new Pestauf1as(Bases);
		this.add(Pestañas, BorderLayout.CENTER);
	}
	
	private void setEstado(){
		BEstado = new Estado(Bases); 
		this.add(BEstado , BorderLayout.SOUTH);
	}
	
	private void setBases(){
		Bases.setM(Menus);
		Bases.setPest(Pestañas);
		Bases.setH(BHerra);
		Bases.setE(BEstado);
		Bases.setPlat(this);
		Bases.getIdm().LoadText("Acercad");
		// The regex removes every <...> tag from the label, so "<html><b>Título</b></html>"
		// becomes "Título".
		this.setTitle(Bases.getIdm().etiqueta("Titulo.acercad").replaceAll("\\<.*?>", ""));
	}
}
