/*
 * Creates a JPanel framed by a titled border in the caller's colour and font. The border is kept
 * so its title can be changed later through getTilt. Each agregar call replaces both the panel and
 * the border, and both getters return null before the first call.
 */
package FUNCTIONS;

import java.awt.Color;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

public class AgrP {
	
	private JPanel panel;
	private TitledBorder tilt;
	
	public TitledBorder getTilt() {
		return tilt;
	}

	public void agregar(String nombre, Color color) {
		panel = new JPanel();
		tilt = new TitledBorder(nombre);
		tilt.setTitleColor(color);
		// With no font given, the title font is Tahoma plain 15.
		tilt.setTitleFont(new Font("Tahoma", Font.PLAIN, 15));
		panel.setBorder(tilt);
		
	}
	
	public void agregar(String nombre, Color color, Font fuente) {
		panel = new JPanel();
		tilt = new TitledBorder(nombre);
		tilt.setTitleColor(color);
		tilt.setTitleFont(fuente);
		panel.setBorder(tilt);
		
	}

	public JPanel getPanel() {
		return panel;
	}
}
