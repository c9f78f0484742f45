/*
 * Tabbed central area of the main window whose selection decides which toolbar buttons are shown.
 * Whenever the selected tab changes, stateChanged clears the status bar and compares the selected
 * component's name with labels from the shared language control; a few tabs are matched by fixed
 * text instead. It then builds a 24-slot visibility mask and applies it to the toolbar's button
 * array. For most tabs it also stores a short key in Activa, which other code reads through
 * getActiva. Tabs are identified by their component names, so validar and getIndex look them up
 * the same way.
 */
package GUI;

import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class Pestauf1as extends JTabbedPane implements ChangeListener {

	private static final long serialVersionUID = -6005428400122044135L;
	private Bases Bases;
	/**
	 * Key of the last tab that set one; it starts empty. The Sitios, Ciudades and Mapa tabs,
	 * unmatched tabs and an empty selection change the buttons but leave the previous key in
	 * place, so getActiva can report a tab that is no longer shown.
	 */
	private String Activa = "";

	public Pestauf1as(Bases Bases) {
		this.Bases = Bases;
		// Picks one of two properties files from isIdm() and loads it through the language control
		// before any tab change can be handled.
		if (Bases.getIdm().isIdm()) {
			Bases.getIdm().getProperties("Ifz_ControlE.properties");
		} else {
			Bases.getIdm().getProperties("Ifz_ControlI.properties");
		}
		Functions();
		addChangeListener(this);
	}

	private void Functions() {
		// Tabs that do not fit scroll in a single row instead of wrapping into several rows.
		this.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
	}

	/**
	 * Returns true as soon as a tab's component name equals c exactly, and false for an empty
	 * pane. Every tab component is expected to carry a name, since that name is dereferenced here.
	 */
	public boolean validar(String c) {
		if (this.getTabCount() > -1) {
			for (int i = 0; i < this.getTabCount(); i++) {
				if (this.getComponentAt(i).getName().equals(c)) {
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Position of the first tab whose component name equals c. When none matches it returns 0, the
	 * same result as a match on the first tab, so validar is what tells the two cases apart.
	 */
	public int getIndex(String c) {
		if (this.getTabCount() > -1) {
			for (int i = 0; i < this.getTabCount(); i++) {
				if (this.getComponentAt(i).getName().equals(c)) {
					return i;
				}
			}
			return 0;
		}
		return 0;
	}

	/**
	 * Reports the selected tab's component name rather than this pane's own name; stateChanged
	 * compares this value with the labels. A tab must be selected when this is called.
	 */
	@Override
	public String getName() {
		return this.getComponentAt(getSelectedIndex()).getName();
	}

	/**
	 * Looks up a localized label by key through the shared language control.
	 */
	public String getEtiqueta(String etiqueta) {
		return Bases.getIdm().etiqueta(etiqueta);
	}

	@Override
	public void stateChanged(ChangeEvent ev) {
		// getSelectedIndex() is -1 when no tab is selected, and in that case every button is
		// hidden. Otherwise the status bar is cleared on every change, before the tab is matched.
		if (this.getSelectedIndex() > -1) {
			Bases.getE().Clean();      
			if (this.getComponentAt(this.getSelectedIndex()).getName().equals(Bases.getIdm().etiqueta("Sitios"))) {
				// A new array starts all false, so only the indices set below become visible. For
				// the Sitios tab, buttons 3 to 6 show and the other 20 are hidden.
				boolean[] zs = new boolean[24];
				zs[3] = true;
				zs[4] = true;
				zs[5] = true;
				zs[6] = true;
				ActivarHerra(zs);
			} else if (this.getComponentAt(this.getSelectedIndex()).getName().equals(Bases.getIdm().etiqueta("Matrices"))) {
				boolean[] zs = new boolean[24];
				zs[7] = true;
				zs[8] = true;
				zs[9] = true;
				zs[15] = true;
				zs[20] = true;
				ActivarHerra(zs);
				Activa = "Matrices";
			} else if (getName().equals(getEtiqueta("RVMuestras"))) {
				boolean[] zs = new boolean[24];
				zs[0] = true;
				zs[1] = true;
				zs[2] = true;
				ActivarHerra(zs);
				Activa = "VMuestras";
			} else if (getName().equals(getEtiqueta("Ciudades"))) {
				boolean[] zs = new boolean[24];
				zs[10] = true;
				zs[11] = true;
				zs[12] = true;
				ActivarHerra(zs);
			} else if (getName().equals(getEtiqueta("NomPestCS"))) {
				boolean[] zs = new boolean[24];
				zs[0] = true;
				zs[1] = true;
				zs[2] = true;
				ActivarHerra(zs);
				Activa = "CapVarSitios";
			} else if (getName().equals(getEtiqueta("Mapa"))) {
				boolean[] zs = new boolean[24];
				zs[13] = true;
				zs[14] = true;
				ActivarHerra(zs);
			} else if (getName().equals(getEtiqueta("Bloques"))) {
				boolean[] zs = new boolean[24];
				zs[7] = true;
				zs[8] = true;
				zs[9] = true;
				zs[19] = true;
				zs[21] = true;
				zs[23] = true;
				ActivarHerra(zs);
				Activa = "Bloques";
				// Button 21 is shared between tabs. Bloques labels it with the Convert text plus
				// padding, while the Convert and magnetic-properties tabs relabel it Calcular, so
				// each of these branches must set the text it needs.
				Bases.getH().getBotHerr()[21].setText(getEtiqueta("Convert") + "   ");
			} else if (getName().equals(getEtiqueta("Convert"))) {
				boolean[] zs = new boolean[24];
				zs[0] = true;
				zs[1] = true;
				zs[21] = true;
				ActivarHerra(zs);
				Activa = "Convert";
				Bases.getH().getBotHerr()[21].setText(getEtiqueta("Calcular"));
			} else if (getName().equals("Propiedades magnéticas")) {
				boolean[] zs = new boolean[24];
				zs[0] = true;
				zs[21] = true;
				ActivarHerra(zs);
				Activa = "PropMag";
				Bases.getH().getBotHerr()[21].setText(getEtiqueta("Calcular"));
			} else if (getName().equals("Índices EPT")) {
				boolean[] zs = new boolean[24];
				zs[0] = true;
				zs[1] = true;
				ActivarHerra(zs);
				Activa = "Indexs";
			} else if (getName().equals(getEtiqueta("CapMet"))) {
				boolean[] zs = new boolean[24];
				zs[0] = true;
				zs[1] = true;
				zs[2] = true;
				ActivarHerra(zs);
				Activa = "CapMetales";
			} else if (getName().equals("Captura color")) {
				boolean[] zs = new boolean[24];
				zs[0] = true;
				zs[1] = true;
				zs[2] = true;
				ActivarHerra(zs);
				Activa = "CapPColor";
			} else if (getName().equals(getEtiqueta("CapPMag"))) {
				boolean[] zs = new boolean[24];
				zs[0] = true;
				zs[1] = true;
				zs[2] = true;
				ActivarHerra(zs);
				Activa = "CapPropMag";
			} else if (getName().equals(getEtiqueta("CapOxi"))) {
				boolean[] zs = new boolean[24];
				zs[0] = true;
				zs[1] = true;
				zs[2] = true;
				ActivarHerra(zs);
				Activa = "COxidos";
			} else if (getName().equals(getEtiqueta("CapEMay"))) {
				boolean[] zs = new boolean[24];
				zs[0] = true;
				zs[1] = true;
				zs[2] = true;
				ActivarHerra(zs);
				Activa = "CapElemMay";
			} else if (getName().equals("Gráfica T vs K")) {
				boolean[] zs = new boolean[24];
				zs[0] = true;
				zs[1] = true;
				zs[2] = true;
				ActivarHerra(zs);
				Activa = "TvsK";
			} else if (getName().equals("Gráfica H vs MRI")) {
				boolean[] zs = new boolean[24];
				zs[0] = true;
				zs[1] = true;
				zs[2] = true;
				ActivarHerra(zs);
				Activa = "HvsMRI";
			} else if (getName().equals(getEtiqueta("EdMet"))) {
				boolean[] zs = new boolean[24];
				zs[0] = true;
				ActivarHerra(zs);
				Activa = "EdMetales";
			} else if (getName().equals("Editar color")) {
				boolean[] zs = new boolean[24];
				zs[0] = true;
				ActivarHerra(zs);
				Activa = "EdColor";
			} else if (getName().equals(getEtiqueta("EdPMag"))) {
				boolean[] zs = new boolean[24];
				zs[0] = true;
				ActivarHerra(zs);
				Activa = "EdPropMag";
			} else if (getName().equals(getEtiqueta("EdEMay"))) {
				boolean[] zs = new boolean[24];
				zs[0] = true;
				ActivarHerra(zs);
				Activa = "EdElemMay";
			} else if (getName().equals(getEtiqueta("EdOxi"))) {
				boolean[] zs = new boolean[24];
				zs[0] = true;
				ActivarHerra(zs);
				Activa = "EOxidos";
			} else if (getName().equals(getEtiqueta("MtraS"))) {
				boolean[] zs = new boolean[24];
				zs[16] = true;
				zs[17] = true;
				zs[18] = true;
				ActivarHerra(zs);
				Activa = "MtraS";
			} else if (getName().equals(getEtiqueta("pColor"))) {
				boolean[] zs = new boolean[24];
				zs[0] = true;
				zs[1] = true;
				zs[2] = true;
				ActivarHerra(zs);
				Activa = "pColor";
			} else {
				// Any tab name not listed above hides all buttons.
				Ninguno();
			}
		} else {
			Ninguno();
		}
	}

	private void Ninguno() {
		ActivarHerra(new boolean[24]);
	}

	/**
	 * Applies the mask index for index to the toolbar button array. The array may therefore hold
	 * at most as many buttons as the mask has slots (24); a longer array would run past the mask.
	 */
	private void ActivarHerra(boolean[] Activar) {
		for (int i = 0; i < Bases.getH().getBotHerr().length; i++) {
			Bases.getH().getBotHerr()[i].setVisible(Activar[i]);
		}
	}

	/**
	 * Returns the key stored by the last matching tab, or the empty string if no tab has set one
	 * yet.
	 */
	public String getActiva(){
		return Activa;
	}
	
}
