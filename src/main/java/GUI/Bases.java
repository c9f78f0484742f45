/*
 * Holds the shared references to the Menus, Pestauf1as, Herramientas, Estado and Plataforma
 * instances and to the Idm_Control that supplies label text. Estado, Herramientas and Menus call
 * getIdm() inside their constructors, so setIdm must run before any of them is created.
 */
package GUI;

import IDM.Idm_Control;

public class Bases {
	private Menus m;
	private Pestauf1as pest;
	private Herramientas h;
	private Estado e;
	private Plataforma plat;
	private Idm_Control idm;

	public Menus getM() {
		return m;
	}
	public void setM(Menus m) {
		this.m = m;
	}
	public Pestauf1as getPest() {
		return pest;
	}
	public void setPest(Pestauf1as pest) {
		this.pest = pest;
	}
	public Herramientas getH() {
		return h;
	}
	public void setH(Herramientas h) {
		this.h = h;
	}
	public Estado getE() {
		return e;
	}
	public void setE(Estado e) {
		this.e = e;
	}
	public Plataforma getPlat() {
		return plat;
	}
	public void setPlat(Plataforma plat) {
		this.plat = plat;
	}
	public void setIdm(Idm_Control idm) {
		this.idm = idm;
	}
	public Idm_Control getIdm() {
		return idm;
	}
}
