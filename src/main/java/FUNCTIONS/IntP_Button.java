/*
 * Replaces the tab header of a panel already in a JTabbedPane with an icon, a title and a
 * borderless close button. Clicking the button removes that panel's tab. The panel must already be
 * in the pane when Integrar runs, because its tab index is looked up then.
 */
package FUNCTIONS;

import GUI.Bases;

import ICON.Iconos;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class IntP_Button {
	
	private Bases Bases;
	private JButton Boton;
	private Iconos Iconos = new Iconos();
	private Cursores Cursor = new Cursores();
	
	public void Integrar(JPanel Panel, String Nombre, ImageIcon Icono, JTabbedPane Pestaña, Bases Bases) {
		this.Bases = Bases;
		JPanel prueba = new JPanel();
		prueba.setOpaque(false);		
		prueba.add(new JLabel(Icono));
		prueba.add(new JLabel(Nombre));
		prueba.setFocusable(false);
		
		// The close icon is 18x18, shrinking to 16x16 on rollover.
		Boton = new JButton(this.Iconos.redimension(this.Iconos.Cerrar, 18, 18));
		Boton.setBorder(null);
		Boton.setCursor(Cursor.mano());
		Boton.setRolloverIcon(this.Iconos.redimension(this.Iconos.Cerrar, 16, 16));
		Boton.setToolTipText("Cerrar");
		Boton.setContentAreaFilled(false); //No se pinta
		Boton.setFocusable(false);
		Boton.addActionListener(new ActionListener() {
					
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// The index is looked up at click time, so it stays right after other tabs move.
				Pestaña.remove(Pestaña.indexOfComponent(Panel));
			}
		});
		
		prueba.add(Boton);
		Pestaña.setTabComponentAt(Pestaña.indexOfComponent(Panel), prueba);
	}

	/**
	 * Returns the close button from the latest Integrar call, or null before the first one.
	 */
	public JButton getEvento() {
		return Boton;
	}

	public Bases getBases() {
		return Bases;
	}

	public void setBases(Bases bases) {
		Bases = bases;
	}
}
