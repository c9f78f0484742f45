/*
 * Shows a small always-on-top window listing two languages. Choosing one builds an Idm_Control
 * with the matching flag, opens the Ifz_Pre presentation dialog with it and disposes this window.
 * The choice can be made by changing the selection, which goes through itemStateChanged, or by
 * pressing Enter in the list, which goes through the key listener. Both paths build the same
 * objects, so each one ends this window and starts the next screen.
 */
package IDM;

import FUNCTIONS.Fuentes;
import FUNCTIONS.Seleccion;

import ICON.Iconos;

import IFZ.Ifz_Pre;

import java.awt.Choice;
import java.awt.Cursor;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;

import javax.swing.JFrame;

public class Ifz_idioma extends JFrame implements ItemListener{
	private static final long serialVersionUID = -2146331053993457627L;
	/**
	 * Order matters. Index 0 maps to Spanish (flag true) and index 1 to English (flag false) in
	 * both listeners.
	 */
	private String Idiomas [] = {"Español","Inglés"};
	private Choice Lista;
	private Idm_Control Idm;
	private Fuentes font = new Fuentes();
	public Ifz_idioma(){
		this.setIconImage(new Iconos().Logo.getImage());
		this.setTitle("Seleccione un idioma");
		this.setFont(this.font.Texto_General());
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
		this.setSize(330,80);                                 
		this.setLayout(null);           
		this.setResizable(false);           
		this.setLocationRelativeTo(null);
		this.toFront();
		this.setAlwaysOnTop(true);
			this.Lista = new java.awt.Choice();			
			for(int i=0; i<this.Idiomas.length; i++){
				this.Lista.add(this.Idiomas[i]);
			}
			this.Lista.addKeyListener(new java.awt.event.KeyAdapter(){
				@Override
				public void keyReleased(KeyEvent evt) {
					// Every released key, not only Enter, is first handed to Seleccion along with
					// the list before the Enter check below.
					Seleccion select = new Seleccion();
					select.datos(Lista, evt);
					select.select();
					if(evt.getKeyChar()=='\n'){
						// On Enter, any item other than the first is treated as English.
						if(Lista.getSelectedItem().equalsIgnoreCase(Idiomas[0])){
							Idm = new Idm_Control(true);
							new Ifz_Pre(Idm);
							dispose();
						}else{
							Idm = new Idm_Control(false);
							new Ifz_Pre(Idm);
							dispose();
						}	
					}	
				}			
			});
			this.Lista.setBounds(30,10,160,50);
			this.Lista.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
			this.Lista.setFont(this.font.Texto_General());
			this.Lista.addItemListener(this);		
		this.add(Lista);
		this.setVisible(true);
	}
	@Override
	public void itemStateChanged(ItemEvent e) {
	     // Two separate checks on the newly selected text. Only the one that matches opens
	     // Ifz_Pre, and text matching neither entry does nothing.
	     if(((Choice)e.getItemSelectable()).getSelectedItem().equalsIgnoreCase(this.Idiomas[0])) {
	    	Idm = new Idm_Control(true);
			new Ifz_Pre(Idm);
			this.dispose();
	    }
	     if(((Choice)e.getItemSelectable()).getSelectedItem().equalsIgnoreCase(this.Idiomas[1])) {
	    	Idm = new Idm_Control(false);
			new Ifz_Pre(Idm);
			this.dispose();
	    }
	}
	
}
