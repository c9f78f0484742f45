/*
 * Opens each of the program's work panels as a closable, selected tab in the shared tabbed
 * container that Bases holds. Every public Pest method takes the same path: it builds the panel,
 * passes it to validar, and on approval adds the tab, attaches a close button through the single
 * IntP_Button, usually hooks a close action, selects the tab and, for some panels, fills its
 * table. validar inverts the container's check on the panel's name; on refusal it unhooks the
 * panel from the toolbar and shows a warning. Each field keeps the latest panel of its kind, and
 * three getters let other code reach the Matrices, Sitios and Bloques panels. All looked-up labels
 * come from the Idm that the constructor loads.
 */
package IFZ;

import FUNCTIONS.IntP_Button;

import GUI.Bases;

import ICON.Iconos;

import ZALTAREX.ZaltaRex;
import ZALTAREX.Ifz_CPropMag;
import ZALTAREX.Ifz_CapEPT;
import ZALTAREX.Ifz_CapElemMay;
import ZALTAREX.Ifz_CapOxidos;
import ZALTAREX.Ifz_CapPColor;
import ZALTAREX.Ifz_CapPropMag;
import ZALTAREX.TalteVo;
import ZALTAREX.Ifz_Convert_EPT;
import ZALTAREX.Ifz_EdEPT;
import ZALTAREX.Ifz_EdElemMay;
import ZALTAREX.Ifz_EdOxidos;
import ZALTAREX.Ifz_EdPColor;
import ZALTAREX.Ifz_EdPropMag;
import ZALTAREX.Ifz_Index_EPT;

import FENRAREN.Ifz_Cd;

import OBTETRO.Ifz_Cocientes_S;
import OBTETRO.Ifz_H_MRI;
import OBTETRO.Ifz_MRI;
import OBTETRO.Ifz_MRI2;
import OBTETRO.Ifz_Muescas;
import OBTETRO.Ifz_T_K;
import OBTETRO.Ifz_Xdf;
import OBTETRO.Ifz_atipicos;

import JALVONIX.Jalvonix;

import PRINEDOR.PrineDor;
import PRINEDOR.Ifz_VMSuelo;
import PRINEDOR.Sub_Ifz_Cap_Plantas;
import PRINEDOR.Sub_Ifz_Cap_Polvo;
import PRINEDOR.Sub_Ifz_Cap_Suelo;

import MELVIVEX.MelviVex;
import MELVIVEX.Sub_Pan_NSitios;

import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JTable;

/**
 * Holds the shared Bases and one field per panel kind. One instance can open any number of tabs,
 * and each successful open overwrites the matching field.
 */
public class Ifz_Control {
	
	//-----------------------------------------
	
	private Bases Bases;
	/**
	 * One IntP_Button serves every tab this object opens. Each Pest method hands it the new panel,
	 * title and icon through Integrar, and most then register a close action on getEvento.
	 */
	private IntP_Button BCerPest = new IntP_Button();
	/**
	 * Supplies every icon used here. Tab icons are resized to 26 by 26 and the refusal alert icon
	 * to 30 by 30.
	 */
	private Iconos Iconos = new Iconos();
	/**
	 * Set by either PestIfzSitios overload when its tab opens, and read through getIfzSitios.
	 */
	private MelviVex IfzSitios;

	private PrineDor IfzMuestras;
	private Ifz_Cd IfzCiudades;
	private Sub_Pan_NSitios PanCapSit;
	private Jalvonix IfzEarth;
	private ZaltaRex IfzBloques; 
	private Ifz_VMSuelo IfzVMSuelo;
	/**
	 * The capture panels from here on are stored only on approval and are kept only in these
	 * fields, since no getter returns them.
	 */
	private Ifz_CapEPT IfzCapEPT;
	private Ifz_CapOxidos IfzCapOxidos;
	private Ifz_CapPropMag IfzCapPropMag;
	private Ifz_CapElemMay IfzCapElemMay;
	/**
	 * The five edit-panel fields (this one through IfzEdElemMay, plus ifz_ed_pcolor) are assigned
	 * before validar, so each holds its newest panel even when that panel's tab is refused.
	 */
	private Ifz_EdEPT IfzEdEPT;
	private Ifz_EdOxidos IfzEdOxidos;
	private Ifz_EdPropMag IfzEdPropMag;
	private Ifz_EdElemMay IfzEdElemMay;
	private TalteVo IfzColor;
	private Sub_Ifz_Cap_Polvo IfzPolvo;
	private Sub_Ifz_Cap_Suelo IfzSuelo;
	private Sub_Ifz_Cap_Plantas IfzPlata;
	private Ifz_Convert_EPT IfzEPT;
	private Ifz_Index_EPT ifzIndexs;
	private Ifz_CPropMag cpropmag;
	private Ifz_CapPColor ifz_cappcolor;
	private Ifz_EdPColor ifz_ed_pcolor;
	/**
	 * Apart from obtetro_mrn and obtetro_t_k, the graph fields from here are also assigned before
	 * validar, and their tabs register no close action.
	 */
	private Ifz_Xdf Obtetro_xdf;
	private Ifz_MRI obtetro_irm;
	private Ifz_MRI2 obtetro_irm2;
	private Ifz_H_MRI obtetro_mrn;
	private Ifz_T_K obtetro_t_k;
	private Ifz_Cocientes_S ifz_Cocientes_S;
	private Ifz_atipicos ifz_aberrante;
	private Ifz_Muescas ifz_muescas;
	
	//-----------------------------------------	
	
	public Ifz_Control(Bases bases) {
		
		// Stores the shared Bases first, because label lookup, the tab container and the toolbar
		// are all reached through it.
		Bases = bases;
		// Calls LoadText with this class's name on the shared Idm before getEtiqueta or validar
		// read any label from it.
		Bases.getIdm().LoadText("Ifz_Control");
	}
	
	//-----------------------------------------
	
	private boolean validar(JComponent est) {
		
		// Inverts the container's check. A false from Bases.getPest().validar for the panel's name
		// lets the tab open, and a true refuses it. The panel's name must already be set by its
		// constructor, because the refusal branch lowercases it for the message.
		if (!Bases.getPest().validar(est.getName())) {
			
			return true;
		}
		
		else {			
			// The refused panel hooked the shared toolbar buttons in its constructor.
			for (JButton b : Bases.getH().getBotHerr()) b.removeActionListener((ActionListener) est);
			// The warning reads Mensaje1, then the lowercased panel name, a space and Mensaje2.
			// For example, a panel named "Sitios" appears as "sitios" between the two labels. The
			// dialog is parented to Bases.getPlat().
			JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("Mensaje1") + est.getName().toLowerCase() + " " + Bases.getIdm().etiqueta("Mensaje2"), Bases.getIdm().etiqueta("Alerta"), JOptionPane.WARNING_MESSAGE, Iconos.redimension(Iconos.Alerta, 30, 30));
			return false;
		}
	}
	
	//--------------------------------------
	
	private String getEtiqueta(String etiqueta) {
		
		// Every tab title and close-button label passed through here depends on the text set that
		// LoadText placed in Idm.
		return Bases.getIdm().etiqueta(etiqueta);
	}
	
	//-----------------------------------------
	
	public void PestIfzCDs() {
		
		// The panel is built before the check because validar reads its component name. The field
		// takes it only when the tab opens.
		Ifz_Cd Panel = new Ifz_Cd(Bases);
		
		if (validar(Panel)) {
			
			IfzCiudades = Panel;
			Bases.getPest().addTab(getEtiqueta("Ciudades"), IfzCiudades);
			BCerPest.Integrar(IfzCiudades, getEtiqueta("Ciudades"), Iconos.redimension(Iconos.Ciudad, 26, 26), Bases.getPest(), Bases);
			// The close action captures the local Panel, not the field, so it unhooks this tab's
			// own panel even after a later open replaces IfzCiudades.
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());	
			Bases.getPest().setSelectedComponent(IfzCiudades);		
		}
	}	

	//-----------------------------------------	
	
	public void PestIfzEarth() {
		
		// The panel is built before the check, as in PestIfzCDs, so on refusal IfzEarth keeps its
		// previous panel.
		Jalvonix Panel = new Jalvonix(Bases);		
		if (validar(Panel)) {
			
			IfzEarth = Panel;
			Bases.getPest().addTab(getEtiqueta("Mapa"), IfzEarth);
			BCerPest.Integrar(IfzEarth, getEtiqueta("Mapa"), Iconos.redimension(Iconos.Earth, 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());		
			Bases.getPest().setSelectedComponent(IfzEarth);				
		}
	}
	
	//-----------------------------------------	
	
	public void PestIfzSitios() {
		
		// Opens the sites tab and fills it without a filter. The overload below does the same
		// steps but passes ciudad to LlenarTabla.
		MelviVex Panel = new MelviVex(Bases);
		
		if (validar(Panel)) {
			
			IfzSitios = Panel;
			// The tab title is the literal "Sitios", while the close button's label is looked up.
			// The ciudad overload looks up both.
			Bases.getPest().addTab("Sitios", IfzSitios);
			BCerPest.Integrar(IfzSitios, Bases.getIdm().etiqueta("Sitios"), Iconos.redimension(Iconos.Sitio, 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());		
			Bases.getPest().setSelectedComponent(IfzSitios);
				
			// Filling runs only after the tab is added and selected, and it uses the panel now
			// held by IfzSitios.
			IfzSitios.LlenarTabla();
		}
	}
	
	//-----------------------------------------	
	
	public void PestIfzSitios(String ciudad){
		
		MelviVex Panel = new MelviVex(Bases);
		
		if (validar(Panel)) {
			
			IfzSitios = Panel;
			Bases.getPest().addTab(getEtiqueta("Sitios"), IfzSitios);
			BCerPest.Integrar(IfzSitios, getEtiqueta("Sitios"), Iconos.redimension(Iconos.Sitio, 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());		
			Bases.getPest().setSelectedComponent(IfzSitios);
			
			// The only step that differs from the no-argument open, apart from how the tab title
			// is obtained.
			IfzSitios.LlenarTabla(ciudad);
		}
	}	
	
	//-----------------------------------------	
	
	public void PestIfzMuestras() {
		
		PrineDor Panel = new PrineDor(Bases);
		
		if (validar(Panel)) {
			
			IfzMuestras = Panel;
			Bases.getPest().addTab(getEtiqueta("Matrices"), IfzMuestras);
			BCerPest.Integrar(IfzMuestras, getEtiqueta("Matrices"), Iconos.redimension(Iconos.Matriz, 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());		
			Bases.getPest().setSelectedComponent(IfzMuestras);			
			// Fills the Matrices table after selection, as the Sitios tabs do. From here on,
			// getIfzMuestras returns this panel.
			IfzMuestras.LlenarTabla();
		}
	}
	
	//-----------------------------------------	
	
	public void PestIfzVMuestas_Polvos() {
		
		// The three sample-capture tabs (polvo, suelo, plantas) share the RVMuestras title and
		// IconHerra[20], so only their panel classes tell them apart.
		Sub_Ifz_Cap_Polvo Panel = new Sub_Ifz_Cap_Polvo(Bases);
		
		if (validar(Panel)) {
			
			IfzPolvo = Panel;
			Bases.getPest().addTab(getEtiqueta("RVMuestras"), IfzPolvo);
			BCerPest.Integrar(IfzPolvo, getEtiqueta("RVMuestras"), Iconos.redimension(Iconos.IconHerra[20], 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());		
			Bases.getPest().setSelectedComponent(IfzPolvo);		
		}
	}
	
	//-----------------------------------------	
	
	public void PestIfzVMuestas_Suelos() {
		
		Sub_Ifz_Cap_Suelo Panel = new Sub_Ifz_Cap_Suelo(Bases);
		
		if (validar(Panel)) {
			
			IfzSuelo = Panel;
			Bases.getPest().addTab(getEtiqueta("RVMuestras"), IfzSuelo);
			BCerPest.Integrar(IfzSuelo, getEtiqueta("RVMuestras"), Iconos.redimension(Iconos.IconHerra[20], 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());		
			Bases.getPest().setSelectedComponent(IfzSuelo);		
		}
	}
	
	//-----------------------------------------	
	
	public void PestIfzVMuestas_Plantas()  {
		
		Sub_Ifz_Cap_Plantas Panel = new Sub_Ifz_Cap_Plantas(Bases);
		
		if (validar(Panel)) {
			
			IfzPlata = Panel;
			Bases.getPest().addTab(getEtiqueta("RVMuestras"), IfzPlata);
			BCerPest.Integrar(IfzPlata, getEtiqueta("RVMuestras"), Iconos.redimension(Iconos.IconHerra[20], 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());		
			Bases.getPest().setSelectedComponent(IfzPlata);		
		}
	}

	//-----------------------------------------	
	
	public void PestIfzColor(JTable EPT) {
		
		// Hands the caller's EPT table to the panel constructor before validar runs. The tab title
		// is the literal "pColor", while the close label is looked up.
		TalteVo Panel = new TalteVo(Bases, EPT);
		
		if (validar(Panel)) {
			
			IfzColor = Panel;
			Bases.getPest().addTab("pColor", IfzColor);
			BCerPest.Integrar(IfzColor, getEtiqueta("pColor"), Iconos.redimension(Iconos.IconHerra[19], 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());		
			Bases.getPest().setSelectedComponent(IfzColor);		
		}
	}

	//-----------------------------------------	
	
	public void PestIfzConvertEPT(JTable EPT) {
		
		// Takes the caller's EPT table like PestIfzColor. Here both the title and the close label
		// are the literal "Conversiones", so they do not follow the loaded text set.
		Ifz_Convert_EPT Panel = new Ifz_Convert_EPT(Bases, EPT);
		
		if (validar(Panel)) {
			
			IfzEPT = Panel;
			Bases.getPest().addTab("Conversiones", IfzEPT);
			BCerPest.Integrar(IfzEPT, "Conversiones", Iconos.redimension(Iconos.IconHerra[21], 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());		
			Bases.getPest().setSelectedComponent(IfzEPT);		
		}
	}
	
	//-----------------------------------------
	
	public void PEstIfzIndexEPT()  {
		
		// The title "Índices EPT" is also a literal for both the tab and the close button, and
		// this panel gets no table from the caller.
		Ifz_Index_EPT Panel = new Ifz_Index_EPT(Bases);
		
		if (validar(Panel)) {
			
			ifzIndexs = Panel;
			Bases.getPest().addTab("Índices EPT", ifzIndexs);
			BCerPest.Integrar(ifzIndexs, "Índices EPT", Iconos.redimension(Iconos.IconHerra[22], 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());		
			Bases.getPest().setSelectedComponent(ifzIndexs);			
		}
	}
	
	//-----------------------------------------
	
	public void PestIfzCPropMag(JTable PM) {
		
		// Passes the caller's PM table to the panel. Unlike the EPT tools, its title and close
		// label are both looked up.
		Ifz_CPropMag Panel = new Ifz_CPropMag(Bases, PM);
		
		if (validar(Panel)) {
			
			cpropmag = Panel;
			Bases.getPest().addTab(getEtiqueta("PropiedadesM"), cpropmag);
			BCerPest.Integrar(cpropmag, getEtiqueta("PropiedadesM"), Iconos.redimension(Iconos.IconHerra[23], 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());		
			Bases.getPest().setSelectedComponent(cpropmag);			
		}
	}
	//-----------------------------------------
	
	public void PestCapVarSitios() {
		
		// PanCapSit is set only on approval, and its close action unhooks the captured local
		// panel.
		Sub_Pan_NSitios Panel = new Sub_Pan_NSitios(Bases);
		
		if (validar(Panel)) {
			
			PanCapSit = Panel;
			Bases.getPest().addTab(getEtiqueta("NomPestCS"), PanCapSit);
			BCerPest.Integrar(PanCapSit, getEtiqueta("NomPestCS"), Iconos.redimension(Iconos.IconHerra[4], 26, 26),  Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());		
			Bases.getPest().setSelectedComponent(PanCapSit);		
		}
	}
	
	//-----------------------------------------	
	
	public void PestIfzBloques() {
		
		// The field takes the panel only on approval, so getIfzBloques keeps returning the
		// previous Bloques panel when this one is refused.
		ZaltaRex Panel = new ZaltaRex(Bases);
		
		if (validar(Panel)) {
					
			IfzBloques = Panel;
			Bases.getPest().addTab(getEtiqueta("Bloques"), IfzBloques);
			BCerPest.Integrar(IfzBloques, getEtiqueta("Bloques"), Iconos.redimension(Iconos.Bloque, 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());		
			Bases.getPest().setSelectedComponent(IfzBloques);			
			// Fills the new table with the argument 0, once the tab is added and showing.
			IfzBloques.LlenarTabla(0);
		}
	}
	
	//-----------------------------------------	
	
	public void PestIfzVMSuelo (String Muestra) {
		
		// Muestra goes to the panel's constructor before validar, so even a refused panel has been
		// built with that sample.
		Ifz_VMSuelo Panel = new Ifz_VMSuelo(Bases, Muestra);
		
		if (validar(Panel)) {
			
			IfzVMSuelo = Panel;
			Bases.getPest().addTab(getEtiqueta("MtraS"), IfzVMSuelo);
			BCerPest.Integrar(IfzVMSuelo, getEtiqueta("MtraS"), Iconos.redimension(Iconos.MSuelos, 26, 26),  Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());		
			Bases.getPest().setSelectedComponent(IfzVMSuelo);	
		}
	}
	
	//-----------------------------------------	
	
	public void PestCapEPT() {
		
		// None of the capture openers here (EPT, magnetic properties, color, major elements,
		// oxides) fills a table after opening. Each stores its panel only on approval.
		Ifz_CapEPT Panel = new Ifz_CapEPT(Bases);
		
		if (validar(Panel)) {
			
			IfzCapEPT = Panel;
			Bases.getPest().addTab(getEtiqueta("CapMet"), IfzCapEPT);
			BCerPest.Integrar(IfzCapEPT, getEtiqueta("CapMet"), Iconos.redimension(Iconos.MetPes, 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());		
			Bases.getPest().setSelectedComponent(IfzCapEPT);
		}
	}
	
	//-----------------------------------------	
	
	public void PestCapPropMag() {
		
		Ifz_CapPropMag Panel = new Ifz_CapPropMag(Bases);
		
		if (validar(Panel)) {
			
			IfzCapPropMag = Panel;
			Bases.getPest().addTab(getEtiqueta("CapPMag"), IfzCapPropMag);
			BCerPest.Integrar(IfzCapPropMag, getEtiqueta("CapPMag"), Iconos.redimension(Iconos.PropMag, 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());		
			Bases.getPest().setSelectedComponent(IfzCapPropMag);
		}
	}
	
	//-----------------------------------------
	
	public void PestCapPColor() {
		
		// The title and close label are both the literal "Registrar parámetros de color", like the
		// literal title of the color edit tab.
		Ifz_CapPColor Panel = new Ifz_CapPColor(Bases);
		
		if (validar(Panel)) {
			
			ifz_cappcolor = Panel;
			Bases.getPest().addTab("Registrar parámetros de color", ifz_cappcolor);
			BCerPest.Integrar(ifz_cappcolor, "Registrar parámetros de color", Iconos.redimension(Iconos.IconHerra[19], 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());		
			Bases.getPest().setSelectedComponent(ifz_cappcolor);
		}
	}
	
	//-----------------------------------------	
	
	public void PestCapElemMay() {
		
		Ifz_CapElemMay Panel = new Ifz_CapElemMay(Bases);
		
		if (validar(Panel)) {
			
			IfzCapElemMay = Panel;
			Bases.getPest().addTab(getEtiqueta("CapEMay"), IfzCapElemMay);
			BCerPest.Integrar(IfzCapElemMay, getEtiqueta("CapEMay"), Iconos.redimension(Iconos.ElemMay, 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());		
			Bases.getPest().setSelectedComponent(IfzCapElemMay);
		}	
	} 

	//-----------------------------------------
	
	public void PestCapOxidos() {
		
		// Reuses the MetPes icon of the EPT capture tab, with its own CapOxi label.
		Ifz_CapOxidos Panel = new Ifz_CapOxidos(Bases);
		
		if (validar(Panel)) {
			
			IfzCapOxidos = Panel;
			Bases.getPest().addTab(getEtiqueta("CapOxi"), IfzCapOxidos);
			BCerPest.Integrar(IfzCapOxidos, getEtiqueta("CapOxi"), Iconos.redimension(Iconos.MetPes, 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());		
			Bases.getPest().setSelectedComponent(IfzCapOxidos);
		}
	}
	
	//-----------------------------------------
	
	public void PestEdEPT() {
		
		// Assigns the field before validar, unlike the capture openers, so IfzEdEPT holds this
		// panel even when its tab is refused.
		IfzEdEPT = new Ifz_EdEPT(Bases);
		
		if (validar(IfzEdEPT)) {
			
			Bases.getPest().addTab(getEtiqueta("EdMet"), IfzEdEPT);
			BCerPest.Integrar(IfzEdEPT, getEtiqueta("EdMet"), Iconos.redimension(Iconos.MetPes, 26, 26), Bases.getPest(), Bases);
			// Edit tabs hooked only toolbar button 0, so closing the tab unhooks it there. Each edit
			// tab comes from its own Ifz_Control, so the field is that tab's panel. LLenarTabSit runs
			// after the tab is selected.
			BCerPest.getEvento().addActionListener(e -> Bases.getH().getBotHerr()[0].removeActionListener(IfzEdEPT));
			Bases.getPest().setSelectedComponent(IfzEdEPT);	
			IfzEdEPT.LLenarTabSit();
		}
	} 
	
	//-----------------------------------------	
	
	public void PestEdPropMag() {
		
		// Follows PestEdEPT step for step. The field is set before validar, the close action
		// removes the field's panel from toolbar button 0 only, and LLenarTabSit runs last.
		IfzEdPropMag = new Ifz_EdPropMag(Bases);
		
		if (validar(IfzEdPropMag)) {
			
			Bases.getPest().addTab(getEtiqueta("EdPMag"), IfzEdPropMag);
			BCerPest.Integrar(IfzEdPropMag, getEtiqueta("EdPMag"), Iconos.redimension(Iconos.PropMag, 26, 26), Bases.getPest(), Bases);
			// The lambda reads IfzEdPropMag when the tab closes, not when it opens, so it unhooks
			// whatever panel the field holds at that moment.
			BCerPest.getEvento().addActionListener(e -> Bases.getH().getBotHerr()[0].removeActionListener(IfzEdPropMag));
			Bases.getPest().setSelectedComponent(IfzEdPropMag);
			IfzEdPropMag.LLenarTabSit();
		}
	}
	
	//-----------------------------------------
	
	public void PestEdPColor() {
		
		// Same edit pattern, with a literal title in place of a looked-up label.
		ifz_ed_pcolor = new Ifz_EdPColor(Bases);
		
		if (validar(ifz_ed_pcolor)) {
			
			Bases.getPest().addTab("Editar parámetros de color", ifz_ed_pcolor);
			BCerPest.Integrar(ifz_ed_pcolor, "Editar parámetros de color", Iconos.redimension(Iconos.IconHerra[19], 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Bases.getH().getBotHerr()[0].removeActionListener(ifz_ed_pcolor));
			Bases.getPest().setSelectedComponent(ifz_ed_pcolor);
			ifz_ed_pcolor.LLenarTabSit();
		}
	}

	//-----------------------------------------
	
	public void PestEdElemMay(){
		
		// Same edit pattern as PestEdEPT, with the EdEMay label and the ElemMay icon.
		IfzEdElemMay = new Ifz_EdElemMay(Bases);
		
		if (validar(IfzEdElemMay)) {
			
			Bases.getPest().addTab(getEtiqueta("EdEMay"), IfzEdElemMay);
			BCerPest.Integrar(IfzEdElemMay, getEtiqueta("EdEMay"), Iconos.redimension(Iconos.ElemMay, 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Bases.getH().getBotHerr()[0].removeActionListener(IfzEdElemMay));
			Bases.getPest().setSelectedComponent(IfzEdElemMay);
			IfzEdElemMay.LLenarTabSit();
		}
	}	
	
	//-----------------------------------------
	
	public void PestEdOxidos(){
		
		// Same edit pattern, with the EdOxi label and the MetPes icon shared with the oxide
		// capture tab.
		IfzEdOxidos = new Ifz_EdOxidos(Bases);
		
		if (validar(IfzEdOxidos)) {
			
			Bases.getPest().addTab(getEtiqueta("EdOxi"), IfzEdOxidos);
			BCerPest.Integrar(IfzEdOxidos, getEtiqueta("EdOxi"), Iconos.redimension(Iconos.MetPes, 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Bases.getH().getBotHerr()[0].removeActionListener(IfzEdOxidos));
			Bases.getPest().setSelectedComponent(IfzEdOxidos);
			IfzEdOxidos.LLenarTabSit();
		}
	}	
	
	//-----------------------------------------
	
	public void PestGraphXdf(){
		
		// No close action is registered on getEvento for this graph tab, so closing it triggers no
		// removeActionListener from this class. The field is set before validar.
		Obtetro_xdf = new Ifz_Xdf(Bases);
		
		if (validar(Obtetro_xdf)) {
			
			Bases.getPest().addTab(getEtiqueta("Susceptibilidad"), Obtetro_xdf);
			BCerPest.Integrar(Obtetro_xdf, getEtiqueta("Susceptibilidad"), Iconos.redimension(Iconos.PropMag, 26, 26), Bases.getPest(), Bases);
			Bases.getPest().setSelectedComponent(Obtetro_xdf);
		}
	}	
	
	//-----------------------------------------
	
	public void PestGraphIRM(){
		
		// Same shape as PestGraphXdf, with the SusceptibilidadN label.
		obtetro_irm = new Ifz_MRI(Bases);
		
		if (validar(obtetro_irm)) {
			
			Bases.getPest().addTab(getEtiqueta("SusceptibilidadN"), obtetro_irm);
			BCerPest.Integrar(obtetro_irm, getEtiqueta("SusceptibilidadN"), Iconos.redimension(Iconos.PropMag, 26, 26), Bases.getPest(), Bases);
			Bases.getPest().setSelectedComponent(obtetro_irm);
		}
	}	
	
	//-----------------------------------------
	
	public void PestGraphIRM2(){
		
		// Same shape as PestGraphXdf, with the SusceptibilidadV label.
		obtetro_irm2 = new Ifz_MRI2(Bases);
		
		if (validar(obtetro_irm2)) {
			
			Bases.getPest().addTab(getEtiqueta("SusceptibilidadV"), obtetro_irm2);
			BCerPest.Integrar(obtetro_irm2, getEtiqueta("SusceptibilidadV"), Iconos.redimension(Iconos.PropMag, 26, 26), Bases.getPest(), Bases);
			Bases.getPest().setSelectedComponent(obtetro_irm2);
		}
	}		
	
	//-----------------------------------------
	
	public void PestGraphH_MRI(){
		
		// Unlike the Xdf and MRI graph tabs, this one stores the panel only on approval and
		// unhooks the captured Panel when the tab closes.
		Ifz_H_MRI Panel = new Ifz_H_MRI(Bases);
		
		if (validar(Panel)) {
			
			obtetro_mrn = Panel;
			Bases.getPest().addTab(getEtiqueta("CurvasHvsMRI"), obtetro_mrn);
			BCerPest.Integrar(obtetro_mrn, getEtiqueta("CurvasHvsMRI"), Iconos.redimension(Iconos.PropMag, 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());		
			Bases.getPest().setSelectedComponent(obtetro_mrn);
		}
	}
	
	//-----------------------------------------
	
	public void PestGraphT_K() {
		
		// Same shape as PestGraphH_MRI: the field is set on approval, and a close action unhooks
		// the captured Panel.
		Ifz_T_K Panel = new Ifz_T_K(Bases);
		
		if (validar(Panel)) {
			
			obtetro_t_k = Panel;
			Bases.getPest().addTab(getEtiqueta("CurvasTvsK"), obtetro_t_k);
			BCerPest.Integrar(obtetro_t_k, getEtiqueta("CurvasTvsK"), Iconos.redimension(Iconos.PropMag, 26, 26), Bases.getPest(), Bases);
			BCerPest.getEvento().addActionListener(e -> Panel.removeActionListener());		
			Bases.getPest().setSelectedComponent(obtetro_t_k);
		}
	}	
	
	//-----------------------------------------
	
	public void PestGraphS() { 
		
		// Like PestGraphXdf: the field is set before validar, and no close action is registered.
		ifz_Cocientes_S = new Ifz_Cocientes_S(Bases);
		
		if (validar(ifz_Cocientes_S)) {
			
			Bases.getPest().addTab(getEtiqueta("CocientesS"), ifz_Cocientes_S);
			BCerPest.Integrar(ifz_Cocientes_S, getEtiqueta("CocientesS"), Iconos.redimension(Iconos.PropMag, 26, 26), Bases.getPest(), Bases);
			Bases.getPest().setSelectedComponent(ifz_Cocientes_S);
		}
	}	
	
	//-----------------------------------------
	
	public void PestGraphAtipicos() {
		
		// Same shape as PestGraphS, with the Atipicos label.
		ifz_aberrante = new Ifz_atipicos(Bases);
		
		if (validar(ifz_aberrante)) {
			
			Bases.getPest().addTab(getEtiqueta("Atipicos"), ifz_aberrante);
			BCerPest.Integrar(ifz_aberrante, getEtiqueta("Atipicos"), Iconos.redimension(Iconos.PropMag, 26, 26), Bases.getPest(), Bases);
			Bases.getPest().setSelectedComponent(ifz_aberrante);
		}
	}
	
	//-----------------------------------------
	
	public void PestGraphMuescas() {
		
		// The only tab here with the quimica icon. Otherwise it matches PestGraphAtipicos.
		ifz_muescas = new Ifz_Muescas(Bases);
		
		if (validar(ifz_muescas)) {
			Bases.getPest().addTab(getEtiqueta("Muescas"), ifz_muescas);
			BCerPest.Integrar(ifz_muescas, getEtiqueta("Muescas"), Iconos.redimension(Iconos.quimica, 26, 26), Bases.getPest(), Bases);
			Bases.getPest().setSelectedComponent(ifz_muescas);
		}
	}
	
	//-----------------------------------------
	
	public PrineDor getIfzMuestras() {
		// Returns null until PestIfzMuestras has opened its tab. After that it holds the panel of
		// the last Matrices tab opened.
		return IfzMuestras;
	}

	//-----------------------------------------	
	
	public MelviVex getIfzSitios() {
		
		// Returns null until one of the PestIfzSitios methods has opened its tab. Either method
		// replaces the panel when its tab opens.
		return IfzSitios;
	}

	//-----------------------------------------
	
	public ZaltaRex getIfzBloques() {
		
		// Returns null until PestIfzBloques has opened its tab. After that it holds the panel of the
		// last Bloques tab opened.
		return IfzBloques;
	}
	
}
