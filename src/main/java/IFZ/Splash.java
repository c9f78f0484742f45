/*
 * Shows a borderless window with the scaled logo and a progress bar that names a loading stage. A
 * background thread steps through the stages every half second, then closes the window and opens
 * Ifz_Pre with Spanish texts. The constructor builds and shows the window before starting the
 * thread, so the bar already exists when the thread first writes to it.
 */
package IFZ;

import FUNCTIONS.Cursores;

import ICON.Iconos;

import IDM.Idm_Control;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Image;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JWindow;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;

public class Splash extends JWindow {
	private static final long serialVersionUID = -6623402279917185376L;
	/**
	 * Nine entries, one per bar step. The bar maximum is taken from this length.
	 */
	private String texto[]={"Loading",
			"Algorithms",
			"Configuration",
			"Libraries",
			"Modules",
			"Icons",
			"Interface",
			"SMBD",
			"Interface"};
	private JProgressBar bp;
	private JLabel nt;
	private Cursores cursor = new Cursores();
	private Iconos icon = new Iconos();
	
	public Splash( ){
		this.cargar();
		this.animar();
	}
	public void cargar(){				
		this.setBackground(new Color(255, 255, 255, 0)); 
		this.setSize(new Dimension(350, 330));
		this.setLocationRelativeTo(null);
		this.toFront();
		
		this.nt = new JLabel();
		this.nt.setToolTipText("Base de datos v1.0");
		this.nt.setIcon(new ImageIcon(this.icon.Logo.getImage().
		getScaledInstance(280, 270, Image.SCALE_SMOOTH)));
		this.nt.setHorizontalAlignment(SwingConstants.CENTER);
		this.nt.setVerticalAlignment(SwingConstants.CENTER);
		this.nt.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
		this.add(nt,BorderLayout.CENTER);
		
		this.bp= new JProgressBar(0,this.texto.length);
		this.bp.setToolTipText("Cargando...");
		this.bp.setPreferredSize(new Dimension(100,30));
		this.bp.setBorder(new LineBorder(Color.BLACK));
		this.bp.setBackground(Color.WHITE);
		this.bp.setStringPainted(true);
		this.bp.setCursor(cursor.espera());
		this.add(bp,BorderLayout.SOUTH);
		
		this.setVisible(true);
	}
	public void animar(){
		Runnable mi = new Runnable(){
			@Override
			public void run() {			
				try{
					for(int i=0; i<texto.length; i++){	
						bp.setValue(i);	
						// The shown percentage is the step index times ten, so the last entry,
						// index 8, reads "Interface 80%".
						bp.setString(texto[i]+" "+bp.getValue()*10+"%");
						java.lang.Thread.sleep(500);
						// Raised again on every step so it stays above other windows while it
						// runs.
						toFront();	
					}	
				}catch (Exception e ){
					e.printStackTrace();
					dispose();
				}
				// Runs both after a normal finish and after a caught exception. The language flag
				// is fixed to true, so Ifz_Pre always opens in Spanish from here.
				dispose();
				Idm_Control Idm = new Idm_Control(true);
				new Ifz_Pre(Idm);	
			}
		};
		new Thread(mi).start();
	}	
}
