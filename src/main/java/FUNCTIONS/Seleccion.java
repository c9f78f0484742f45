/*
 * Selects in an AWT Choice the first item, from position i onward, whose first letter matches the
 * typed key ignoring case. datos must be called before select.
 */
package FUNCTIONS;

import java.awt.Choice;
import java.awt.event.KeyEvent;

public class Seleccion {

	/**
	 * Kept between calls and only ever increases.
	 */
	private int i=0;
	private Choice lista;
	private KeyEvent evt;
	
	
	public void datos(Choice qlista,KeyEvent qevt){
		lista=qlista;
		evt=qevt;
	}
	
	public void select(){
		if(i<lista.getItemCount()){
			if(String.valueOf(lista.getItem(i).toString().charAt(0)).equalsIgnoreCase(String.valueOf(evt.getKeyChar()))){
				lista.select(i);
				System.out.println(lista.getItem(i));
			}else{
				i=i+1;
				select();
			}
		}
	}
	
	public int geti(){
		return i;
	}
	
}
