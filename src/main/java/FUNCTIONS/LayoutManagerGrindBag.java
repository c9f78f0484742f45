/*
 * Helps fill a container using one shared GridBagConstraints. setC and setCompM must be called
 * first. The setters then change the grid cell, span, weights, fill, padding, insets and anchor,
 * and agregar adds a component with whatever values are current.
 */
package FUNCTIONS;

import java.awt.GridBagConstraints;
import java.awt.Insets;

import javax.swing.JComponent;

public class LayoutManagerGrindBag {
	
	private JComponent compM;
	private GridBagConstraints c;
	
	public void setC(GridBagConstraints c) {
		this.c = c;
	}
	
	public void setCompM(JComponent comp){
		compM = comp;
	}
	
	public void setColumna(int col){
		c.gridx = col;
	}
	
	public void setFila(int f){
		c.gridy = f;
	}
	
	public void setTm_Columnas(int h){
		c.gridwidth = h;
	}
	
	public void setTm_Filas(int w){
		c.gridheight = w;
	}
	
	public void setEst_W_C(double w){
		c.weightx = w;
	}
	
	public void setEst_H_F(double h){
		c.weighty = h;
	}
	
	public void setEstComp(int comp){
		c.fill = comp;
	}
	
	public void setTm_Int_X(int x){
		c.ipadx = x;
	}
	
	public void setTm_Int_Y(int y){
		c.ipady = y;
	}
	
	public void setEspaciado_Ext(int arriba, int izquierda, int abajo, int derecha){
		c.insets = new Insets(arriba, izquierda,abajo, derecha);
	}
	
	public void setDir(int dir){
		c.anchor = dir;
	}
	
	/**
	 * Values not reset carry over to the next component. A container using GridBagLayout keeps its
	 * own copy of the constraints at each add.
	 */
	public void agregar(JComponent comp){
		compM.add(comp, c);
	}

}
