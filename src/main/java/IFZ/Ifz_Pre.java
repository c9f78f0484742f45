/*
 * Shows an undecorated, always-on-top presentation screen with logos, a title and a progress bar,
 * then hands over to the main Plataforma window. A background thread advances the bar once per
 * second and, after eight steps, disposes the dialog and opens Plataforma. The close button and
 * the Escape key skip the wait: they dispose the dialog, interrupt that thread and open Plataforma
 * themselves. The Idm_Control passed in only chooses texts here and is forwarded unchanged to
 * Plataforma.
 */
package IFZ;

import FUNCTIONS.Cursores;

import GUI.Plataforma;

import ICON.Iconos;

import IDM.Idm_Control;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.KeyStroke;
import javax.swing.border.LineBorder;

public class Ifz_Pre extends JDialog implements ActionListener{
	private static final long serialVersionUID = -2188535661446820512L;
	private JProgressBar bp;
	private JButton cerrar;
	/**
	 * Shared between the timer run and the two skip paths, which interrupt it so it cannot open a
	 * second Plataforma.
	 */
	private Thread hilo;
	private Iconos icon = new Iconos();
	private Cursores cursor = new Cursores();
	private Idm_Control idm;
	
	public Ifz_Pre(Idm_Control idm){
		this.idm=idm;		
		this.setUndecorated(true);
		this.setLayout(null);
		this.setSize(new Dimension(1000,740));
		this.setLocationRelativeTo(null);		
		// A fully transparent background leaves visible only the white 650-pixel-tall panel and
		// the bar and button placed below it inside the 1000x740 window.
		this.setBackground(new Color(0, 0, 0, 0)); 
		this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		this.setAlwaysOnTop(true);			
		JPanel pnf = new JPanel();
		pnf.setLayout(null);
		pnf.setSize(1000,650);
		pnf.setBackground(Color.WHITE);
		pnf.setBorder(new LineBorder(Color.BLACK));
		add(pnf);		
		this.componentes(pnf);
		this.barra();	
		Runnable mi = new Runnable(){
			@Override
			public void run() {		
				try {
					// Sets values 0 to 7 on a bar whose maximum is 8, sleeping one second after
					// each, so the hand-over comes about eight seconds after start.
					for(int i=0; i<8; i++){
						bp.setValue(i);
						java.lang.Thread.sleep(1000);
					}
					// Reached only if no sleep was interrupted.
					dispose();
					new Plataforma(idm);
				} 
				catch (Exception p){ 
					p.printStackTrace(); 
				}
			}
		};
		hilo = new Thread(mi);
		hilo.start();
		this.repaint();
		this.setVisible(true);
		// The dialog is not modal, so setVisible returns at once and the Escape binding is
		// registered right after the screen appears.
		Cerrar(this);
	}
	public void Cerrar(JDialog windowDialog){
		ActionListener e = new ActionListener(){
		    public void actionPerformed(ActionEvent e){
		    	windowDialog.dispose();
		    	hilo.interrupt();
		    	new Plataforma(idm);
		    }
		};
		// WHEN_IN_FOCUSED_WINDOW lets Escape fire while any component of this dialog has focus.
		windowDialog.getRootPane().registerKeyboardAction(e, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0),JComponent.WHEN_IN_FOCUSED_WINDOW);
	}
	private void barra(){
		// A maximum of 8 matches the eight steps of the timer loop.
		this.bp=new JProgressBar(0,8);
		this.bp.setToolTipText(idm.isIdm()?"Cargando...":"Loading...");
		this.bp.setBounds(0,  660, 950, 25);
		this.bp.setBorder(new LineBorder(Color.BLACK));
		this.bp.setStringPainted(true);
		this.add(this.bp);
		this.cerrar = new JButton();
		this.cerrar.setIcon(icon.redimension(icon.Cerrar, 20, 20));
		this.cerrar.setRolloverIcon(icon.redimension(icon.Cerrar, 18, 18));
		this.cerrar.setToolTipText(idm.isIdm()?"Cerrar":"Close");
		this.cerrar.setCursor(cursor.mano());		
		this.cerrar.setBorder(null);
		this.cerrar.setOpaque(false);
		this.cerrar.setContentAreaFilled(false);
		this.cerrar.setFocusPainted(false);
		// At x 980, the 20-pixel button sits flush with the right edge of the 1000-pixel window,
		// level with the bar.
		this.cerrar.setBounds(980,660, 20, 20);
		this.cerrar.addActionListener(this);
		this.add(this.cerrar);
	}
	public void componentes(JPanel pnf){
		JLabel secretaria = new JLabel();
		secretaria.setIcon(icon.redimension(icon.secretaria, 700, 140));
		secretaria.setBounds(20,20, 700, 150);
		pnf.add(secretaria);
		JLabel nombre_software = new JLabel();
		nombre_software.setText(idm.isIdm()?"<html><center>"+
		"<FONT FACE='Arial' SIZE=7 COLOR=Black>"
		+ "<center>Software metales pesados"
		+ "</center></FONT></html>":
		"<html><FONT FACE='Arial' SIZE=12 COLOR=Black><center>Software metales pesados</center></FONT></html>");
		nombre_software.setBounds(120,170,700,200);
		pnf.add(nombre_software);
		JLabel Dr = new JLabel();
		Dr.setText("<html><h1>Dr. Juan Pérez<br>Dr. Ana Gómez</h1></html>");
		Dr.setBounds(200,400,370,60);
		pnf.add(Dr);
		JLabel banner = new JLabel();
		banner.setIcon(icon.redimension(icon.banner, 280, 650));
		banner.setBounds(720, 0, 280, 650);
		pnf.add(banner);
		JLabel UNAM = new JLabel();
		UNAM.setIcon(icon.redimension(icon.unam, 70, 80));
		UNAM.setBounds(30, 550, 70, 80);
		pnf.add(UNAM);
		JLabel geofisica = new JLabel();
		geofisica.setIcon(icon.redimension(icon.geofisica, 120, 90));
		geofisica.setBounds(140, 550, 120, 90);
		pnf.add(geofisica);
		JLabel ciga = new JLabel();
		ciga.setIcon(icon.redimension(icon.ciga, 100, 70));
		ciga.setBounds(300, 560, 100, 70);
		pnf.add(ciga);
		JLabel luga = new JLabel();
		luga.setIcon(icon.redimension(icon.luga, 100, 70));
		luga.setBounds(450, 560, 100, 70);
		pnf.add(luga);
		JLabel skiu = new JLabel();
		skiu.setIcon(icon.redimension(icon.skiu, 60, 80));
		skiu.setBounds(600, 560, 60, 80);
		pnf.add(skiu);
	}
	
	@Override
	public void actionPerformed(ActionEvent e) {
		// Same sequence as the Escape binding: interrupt first, so the timer thread cannot also
		// open Plataforma.
		if(e.getSource()==this.cerrar){
			this.hilo.interrupt();
			this.dispose();
			new Plataforma(idm);
	    }
		
	}
}
