/*
 * Gives the shared fonts, Arial 14 plain and Arial 14 bold, as a new instance on each call.
 */
package FUNCTIONS;

import java.awt.Font;

public class Fuentes {
	
	public Font Texto_General() {
		Font fuente = new Font("Arial", Font.PLAIN, 14);
		return fuente;
	}
	
	public Font Texto_Annotations() {
		Font fuente = new Font("Arial", Font.BOLD, 14);
		return fuente;
	}

}
