package PRINEDOR;

import GUI.Bases;

import IFZ.Ifz_Control;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Evento que se encarga de detectar los eventos del raton dentro de la tabla principal
 * 
 */
public class Evn_VMSuelo extends MouseAdapter {
	
	private Bases Bases;
	private Ifz_Control IfzCtrl;

	public Evn_VMSuelo(final Bases Bases) {
		this.Bases = Bases;
		IfzCtrl=new Ifz_Control(this.Bases);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		JTable TabS = (JTable) e.getComponent();
		int Fila = TabS.getSelectedRow();
		if (e.getClickCount() == 2) { // Donde se determina el numero de clicks repetidos
			// Buscar Etiqueta clave de identificación
			boolean CveVisb=false;
			int ColCve=0;
			for (int i = 0; i < TabS.getColumnCount(); i++) {
				if (TabS.getColumnName(i).equals(Bases.getIdm().etiqueta("ClaveS"))) {
					CveVisb = true;
					ColCve=i;
				}
			}
			if(CveVisb){
				String Muestra = TabS.getValueAt(Fila, ColCve).toString();
				// Acciones por realizar tras el doble clic
				IfzCtrl.PestIfzVMSuelo(Muestra);
			}else{
				JOptionPane.showMessageDialog(Bases.getPlat(),
						"Active la columna 'Clave' para consultar la muestra del suelo", "Información", JOptionPane.INFORMATION_MESSAGE);
			}
			
		}
	}
}
