/*
 * Shows a modal dialog that adds a city (ciudad) under a chosen country and state, or edits one
 * when it is built with a table whose selected row holds that city. The country box is filled from
 * pais, and choosing a country refills the state box from estado. Choosing a state loads that
 * state's city names into the autocompleter on the city field. Saving checks the form, then
 * inserts into ciudad or updates the row by its id, and calls Fill on the owning Ifz_Cd. The last
 * entry of each box opens a sub-dialog to add a new country or state, and those dialogs use the
 * public Fill methods and getters.
 */
package FENRAREN;

import DB.Consultas;

import FUNCTIONS.AgrP;
import FUNCTIONS.CerrarJDialog;
import FUNCTIONS.Cursores;
import FUNCTIONS.Fuentes;

import GUI.Bases;

import ICON.Iconos;

import com.mxrck.autocompleter.TextAutoCompleter;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.JTextField;

public class Sub_Ifz_Alta extends JDialog implements Interface_Alta_Cd,ActionListener,ItemListener{
	
	private static final long serialVersionUID = -1135484103014431408L;
	private Bases bases;private AgrP[] p;
	private Fuentes font=new Fuentes();
	private Cursores cursor=new Cursores();
	private Consultas cs=new Consultas();
	private Iconos icon=new Iconos();
	private JLabel[] lbs;
	private JTextField[] text;
	private JButton cancelar,guardar,nuevo;
	private JComboBox<String> pais,estado,deleg;
	private TextAutoCompleter acd;
	private Ifz_Cd cd;
	private JTable tbC;
	/**
	 * Cd, Ps and Edo hold the city, state and country read from the selected table row in edit
	 * mode; they stay null when adding.
	 */
	private String Cd,Ps,Edo;
	
	public Sub_Ifz_Alta(Bases bases, Ifz_Cd cd) {
		super(bases.getPlat());
		this.bases=bases;
		this.cd=cd;
		// LoadText runs before Ventana because the title and every label come from getEtiqueta,
		// which reads the properties loaded here.
		LoadText("Sub_Ifz_Alta");
		Ventana();
	}
	
	/**
	 * Edit constructor: the selected row of tbC supplies the starting values and the id to update.
	 * A non-null tbC also makes Guardar run Update instead of Insert.
	 */
	public Sub_Ifz_Alta(Bases bases, Ifz_Cd cd, JTable tbC) {
		super(bases.getPlat());
		this.bases=bases;
		this.cd=cd;
		this.tbC=tbC;
		LoadText("Sub_Ifz_Alta");
		Ventana();
	}
	
	private void Ventana(){
		setTitle(tbC!=null?getEtiqueta("Alta.Title.Edit"):getEtiqueta("Alta.Title.Alta"));
		setIconImage(icon.Logo.getImage());
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLayout(null);
		setResizable(false);
		setSize(new Dimension(360,200));
		setLocationRelativeTo(bases.getPlat());
		setModal(true);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setFont(font.Texto_General());
		// Constantes must run first, because pDatos and Controles both use the panel of p[0].
		Constantes();pDatos();Controles();
		CerrarJDialog.Cerrar(this);
		// On a modal dialog setVisible blocks until the dialog is disposed, so the constructor
		// returns only after the dialog closes.
		setVisible(true);
	}
	
	private void Constantes(){
		p=new AgrP[1];
		String[] lbs={getEtiqueta("P.Datos")};
		for(int i=0;i<lbs.length;i++){
			p[i]=new AgrP();
			p[i].agregar(lbs[i],Color.BLUE,font.Texto_General());
		}
	}
	
	private void pDatos(){
		p[0].getPanel().setLayout(null);
		p[0].getPanel().setBounds(5,10,340,125);
		add(p[0].getPanel());
	}
	
	private void Controles(){
		// Five labels and fields are created, but only lbs[1], lbs[3], lbs[4] and text[1] are
		// added to the panel.
		lbs=new JLabel[5];
		text=new JTextField[5];
		String[] slbs={getEtiqueta("Tb.Codigo"),getEtiqueta("Tb.CD"),"Delegación: ",getEtiqueta("Tb.Ps"),getEtiqueta("Tb.Edo")};
		for(int i=0;i<lbs.length;i++){
			lbs[i]=new JLabel();
			lbs[i].setText(slbs[i]);
			lbs[i].setFont(font.Texto_General());
			text[i]=new JTextField();
			text[i].setFont(font.Texto_General());
			
		}
		// Columns 1, 2 and 3 of the selected row are read as city, state and country. With no row
		// selected the fields stay null and the form opens blank.
		if(tbC!=null && tbC.getSelectedRow()>-1){
			Cd=tbC.getValueAt(tbC.getSelectedRow(),1).toString();
			Edo=tbC.getValueAt(tbC.getSelectedRow(),2).toString();
			Ps=tbC.getValueAt(tbC.getSelectedRow(),3).toString();
		}
		lbs[3].setBounds(5,30,60,25);
		p[0].getPanel().add(lbs[3]);
		pais=new JComboBox<String>();
		pais.setBounds(80,30,220,25);
		pais.setCursor(cursor.mano());
		pais.setFont(font.Texto_General());
		Sub_Ifz_Warning evt1 = new Sub_Ifz_Warning(p[0].getPanel(),pais,getEtiqueta("Text.Ps"));
		pais.addFocusListener(evt1);
		p[0].getPanel().add(pais);
		lbs[4].setBounds(5,60,60,25);
		p[0].getPanel().add(lbs[4]);
		estado=new JComboBox<String>();
		estado.setBounds(80,60,220,25);
		estado.setFont(font.Texto_General());
		estado.setCursor(cursor.mano());
		Sub_Ifz_Warning evt2 = new Sub_Ifz_Warning(p[0].getPanel(),estado,getEtiqueta("Text.Edo"));
		estado.addFocusListener(evt2);
		// The state box starts disabled when adding and enabled in edit mode. itemStateChanged
		// enables it later, once a country above index 0 is chosen.
		estado.setEnabled(Edo!=null);
		p[0].getPanel().add(estado);
		lbs[1].setBounds(5,90,60,25);
		p[0].getPanel().add(lbs[1]);
		text[1].setText(Cd);
		text[1].setBounds(80,90,220,25);
		p[0].getPanel().add(text[1]);
		Sub_Ifz_Warning evt=new Sub_Ifz_Warning(p[0].getPanel(),text[1],getEtiqueta("Text.CD"));
		text[1].addFocusListener(evt);
		text[1].getDocument().addDocumentListener(evt);
		// The autocompleter gets its suggestions from FillCiudad once a state is picked.
		acd=new TextAutoCompleter(text[1]);
		
		cancelar=new JButton();
		cancelar.setFont(font.Texto_General());
		cancelar.setCursor(cursor.mano());
		cancelar.setText(getEtiqueta("Button.Cancelar"));
		cancelar.setIcon(icon.redimension(icon.Cancelar, 20, 20));
		cancelar.addActionListener(this);
		cancelar.setBounds(10,140,115,25);
		add(cancelar);
		guardar=new JButton();
		guardar.setFont(font.Texto_General());
		guardar.setCursor(cursor.mano());
		guardar.setText(getEtiqueta("Button.Guardar"));
		guardar.setIcon(icon.redimension(icon.Guardar, 20, 20));
		guardar.addActionListener(this);
		guardar.setBounds(130,140,115,25);
		add(guardar);
		nuevo=new JButton();
		nuevo.setFont(font.Texto_General());
		nuevo.setCursor(cursor.mano());
		nuevo.setText(getEtiqueta("Button.Nuevo"));
		nuevo.setIcon(icon.redimension(icon.Nuevo,20,20));
		nuevo.addActionListener(this);
		nuevo.setBounds(250,140,100,25);
		add(nuevo);
		// The boxes are filled and preset before the item listeners are attached below, so these
		// programmatic selections do not open the Otro sub-dialogs. FillEdo runs after the country
		// is set, so in edit mode the state list belongs to the row's country before Edo is
		// selected.
		FillPais();
		pais.setSelectedItem(Ps);
		
		FillEdo();
		estado.setSelectedItem(Edo);
		pais.addItemListener(this);
		estado.addItemListener(this);
	}
	
	/**
	 * Entries are a blank first item (index 0, which Validar rejects), every pais name, and the
	 * Ps.Otro label last. removeAllItems lets a sub-dialog call this again after adding a country.
	 */
	public void FillPais(){
		pais.removeAllItems();
		pais.addItem("");
		cs.Consultar_G_E("Select nombre from pais");
		for(Object item:cs.getArray()) pais.addItem(String.valueOf(item));
		pais.addItem(getEtiqueta("Ps.Otro"));
	}
	
	/**
	 * Lists the states of the country whose name is selected. With the blank entry selected the
	 * query matches none, leaving only the blank item and the Edo.Otro label.
	 */
	public void FillEdo(){
		estado.removeAllItems();
		estado.addItem("");
		cs.Consultar_G_P("Select estado.nombre from estado,pais where pais.id_pais=estado.id_pais and pais.nombre=?",new Object[]{pais.getSelectedItem()});
		for(Object item:cs.getArray()) estado.addItem(String.valueOf(item));
		estado.addItem(getEtiqueta("Edo.Otro"));
	}
	
	/**
	 * Adds names to the autocompleter, and nothing here removes earlier ones, so picking several
	 * states in turn accumulates their cities.
	 */
	public void FillCiudad(TextAutoCompleter acd){
		cs.Consultar_G_P("Select ciudad.nombre from ciudad,estado,pais where estado.id_edo=ciudad.id_edo and pais.id_pais=estado.id_pais and estado.nombre=? and pais.nombre=?",new Object[]{estado.getSelectedItem(),pais.getSelectedItem()});
		for(Object item:cs.getArray()) acd.addItem(String.valueOf(item));
	}
	
	/**
	 * Lists the delegations whose city has the name typed in text[1], between a blank first entry
	 * and the Edo.Otro label.
	 */
	public void FillDeleg(){
		deleg.removeAllItems();
		deleg.addItem("");
		cs.Consultar_G_P("Select delegacion.nombre from delegacion,ciudad where ciudad.id_cd=delegacion.id_cd and ciudad.nombre=?",new Object[]{text[1].getText()});
		for(Object item:cs.getArray())deleg.addItem(String.valueOf(item));
		deleg.addItem(getEtiqueta("Edo.Otro"));
	}
	
	/**
	 * Returns true only when the city text is non-empty and both boxes have a selected index above
	 * 0, i.e. not the leading blank entry. For example, country index 2 and state index 0 give
	 * false.
	 */
	private boolean Validar(){
		boolean ciudad=text[1].getText().isEmpty();
		int indexP=this.pais.getSelectedIndex();int contP=this.pais.getItemCount();boolean pais=indexP > 0 && indexP < contP;
		int indexE=estado.getSelectedIndex();int contE=estado.getItemCount();boolean edo=indexE > 0 && indexE < contE;
		if(!ciudad && pais && edo)return true;
		return false;
	}
	
	private void Insert(){
		if(Validar()){
			// The state id is looked up by the state name alone, then stored as text in the new
			// ciudad row.
			String id=String.valueOf(cs.getID("id_edo","estado","nombre",estado.getSelectedItem().toString()));
			cs.Insert("ciudad",new String[]{"nombre","id_edo"},new String[]{text[1].getText(),id});
			JOptionPane.showMessageDialog(bases.getPlat(),getEtiqueta("Insert.ok"),getEtiqueta("Insert.type.information"),JOptionPane.INFORMATION_MESSAGE,icon.redimension(icon.Guardar,30,30));
			// Unlike Update, Insert leaves the dialog open after saving, so another city can be
			// entered; Nuevo clears the form.
			cd.Fill();
		}else{
			JOptionPane.showMessageDialog(bases.getPlat(),getEtiqueta("Insert.error"),getEtiqueta("Insert.type.error"),JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private void Update(){
		if(Validar()){
			int row=tbC.getSelectedRow();
			String edo=estado.getSelectedItem().toString();
			String id_edo=String.valueOf(cs.getID("id_edo","estado","nombre",edo));
			// Column 4 of the selected row carries the id_cd used in the WHERE clause.
			String id_cd=tbC.getValueAt(row,4).toString();
			cs.Consultar_G_P_Update("Update ciudad set ciudad.nombre=?, id_edo=? where id_cd=?",new Object[]{text[1].getText(),id_edo,id_cd});
			cd.Fill();
			JOptionPane.showMessageDialog(bases.getPlat(),getEtiqueta("Update.ok"),getEtiqueta("Update.type.information"),JOptionPane.INFORMATION_MESSAGE,icon.redimension(icon.Guardar, 30, 30));
			dispose();
		}else{
			JOptionPane.showMessageDialog(bases.getPlat(),getEtiqueta("Update.error"),getEtiqueta("Update.type.error"),JOptionPane.ERROR_MESSAGE);
		}
	}
	
	@Override public void actionPerformed(ActionEvent e) {
		if(e.getSource()==nuevo){
			text[1].setText("");
			// If the country was not already blank, this selection fires itemStateChanged, which
			// reduces the state list and disables the state box.
			pais.setSelectedIndex(0);
			estado.setSelectedIndex(0);
		}else if(e.getSource()==cancelar){
			dispose();
		}else if(e.getSource()==guardar){
			if(tbC!=null){
				Update();
			}else{
				Insert();
			}
		}
	}

	@Override
	public void itemStateChanged(ItemEvent e) {
		// Only SELECTED events act; the DESELECTED event that each change also produces is
		// ignored.
		if(e.getStateChange()==ItemEvent.SELECTED){
			if(e.getSource()==pais){
				// The Otro label opens the modal add-country dialog, a real country name refills
				// the states, and the blank entry leaves only a blank item and "Otro.." in the
				// state box.
				if(pais.getSelectedItem().toString().equals(getEtiqueta("Ps.Otro"))){
					new Sub_Ifz_Insert_Pais(bases,this);
				}else if(!pais.getSelectedItem().toString().equals("")){
					FillEdo();
				}else if(pais.getSelectedItem().toString().equals("")){
					estado.removeAllItems();
					estado.addItem("");
					estado.addItem("Otro..");
				}
				// Index 0 is the blank entry, and any later entry, the Otro label included,
				// enables the state box.
				if(pais.getSelectedIndex()>0){
					estado.setEnabled(true);
				}else{
					estado.setEnabled(false);
				}
			}
			if(e.getSource()==estado){
				if(estado.getSelectedItem().toString().equals(getEtiqueta("Edo.Otro"))){
					new Sub_Ifz_Insert_Edo(bases,this);
				}else if(!estado.getSelectedItem().toString().equals("")){
					FillCiudad(acd);
				}
			}
			if(e.getSource()==deleg){
				if(deleg.getSelectedItem().toString().equals(getEtiqueta("Edo.Otro"))){
					new Sub_Ifz_Insert_Deleg(bases,this);
				}
			}
		}
	}
	
	private void LoadText(String Ifz){
		if(bases.getIdm().isIdm())bases.getIdm().getProperties(Ifz+"E.properties");else bases.getIdm().getProperties(Ifz+"I.properties");
	}
	
	private String getEtiqueta(String etiqueta){
		return bases.getIdm().etiqueta(etiqueta);
	}
	
	/**
	 * These getters let sub-dialogs such as Sub_Ifz_Insert_Deleg read the current selections and
	 * city text to look up ids.
	 */
	public JComboBox<String> getPais() {
		return pais;
	}
	
	public JComboBox<String> getEdo() {
		return estado;
	}
	
	public JComboBox<String> getDeleg() {
		return deleg;
	}
	
	public JTextField getCiudad() {
		return text[1];
	}
	
}
