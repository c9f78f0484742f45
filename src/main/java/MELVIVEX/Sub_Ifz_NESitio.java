/*
 * Shows a modal form that creates a new site or edits the row selected in the MelviVex sites
 * table, and writes the result to the Sitios table. The constructor copies the selected row into
 * DatSitio. Ventana then builds the site-data panel, the location panel and the buttons, and shows
 * the dialog. Location is a chain of four combos (country, state, city, delegation), and
 * actionPerformed refills each one from the database when the combo above it changes. Saving turns
 * the chosen names into ids through lookups that share one Consultas object, then inserts or
 * updates the row and asks MelviVex to reload its table.
 */
package MELVIVEX;

import DB.Consultas;
import DB.OperacionesSQL;

import FUNCTIONS.AgrP;
import FUNCTIONS.CerrarJDialog;
import FUNCTIONS.Cursores;
import FUNCTIONS.JTextFieldValidate;

import GUI.Bases;

import ICON.Iconos;

import FENRAREN.Sub_Ifz_Warning;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Acts as its own ActionListener for the radio buttons, combos and buttons, so every event reaches
 * actionPerformed and is told apart there by its source.
 */
public class Sub_Ifz_NESitio extends JDialog implements ActionListener {
	private static final long serialVersionUID = 1011641586492714357L;

	/**
	 * Supplies the parent window (getPlat) and the label lookup (getIdm) that give every visible
	 * string.
	 */
	private Bases Bases;
	
	private Iconos Iconos = new Iconos();
	private Cursores Cursores = new Cursores();

	/**
	 * Index 0 holds the site-data panel and index 1 the location panel; index 2 is created with a
	 * null title and is not laid out here.
	 */
	private  AgrP[] Panel = new AgrP[3];
	/**
	 * Keeps the result of the most recent query, which getArray and getValue read. A result must
	 * therefore be read before the next query runs on this same object.
	 */
	private Consultas ConsSql = new Consultas();
	private OperacionesSQL OperSql = new OperacionesSQL();
	/**
	 * Owner window; its LlenarTabla is called after a successful insert or update.
	 */
	private MelviVex IfzSitios;
	
	private Font Fuente = new Font("Arial", Font.PLAIN, 14);
    /**
     * When true, the fields are prefilled from the selected row and the save button updates that
     * row; when false, it inserts a new one.
     */
    private boolean EditS;
	
    /**
     * Seven site labels pair one-to-one with the seven TextDSit fields.
     */
    private JLabel[] LabDSit = new JLabel[7];
	private JTextField[] TextDSit = new JTextField[7];
    /**
     * Seven location labels but only three text fields: labels 3 to 6 sit beside the four ComboUb
     * combos.
     */
    private JLabel[] LabDUbi = new JLabel[7];
	private JTextField[] TextDUbi = new JTextField[3];
	@SuppressWarnings("unchecked")
	private JComboBox<String>[] ComboUb = new JComboBox[4]; 
	
	private JButton[] Boton = new JButton[3];
	
	private JLabel LabRad;
	private JRadioButton[] RadCoor = new JRadioButton[2];
	private ButtonGroup GrupRad;
	/**
	 * Holds one string per table column. Columns 1-5, 9 and 10 feed the site fields; 6-8 feed
	 * latitude, longitude and altitude; 14, 13, 12 and 11 give country, state, city and
	 * delegation; 15 is the Id_St used by Actualizar.
	 */
	private String[] DatSitio;
	private JLabel lb_pag;
	private int pag=0, total=0;
    

	/**
	 * Needs a table with at least 16 columns, because DatSitio is indexed up to 15. In edit mode a
	 * row must be selected and none of its cells may be null, since toString is called on each.
	 * Because the dialog is modal, the constructor returns only after the dialog closes.
	 */
	public Sub_Ifz_NESitio(MelviVex IfzSitios, Bases Bases, boolean EditS, JTable TabDatSit) {
		super(Bases.getPlat()) ;
		this.IfzSitios=IfzSitios;
		this.Bases = Bases;
		this.EditS = EditS;

        // Loads one of two property files, depending on isIdm, before any call to etiqueta reads
        // labels from it.
        if( Bases.getIdm().isIdm() )
            Bases.getIdm().getProperties("MelviVexE.properties");
        else
            Bases.getIdm().getProperties("MelviVexI.properties");
        


		DatSitio = new String[TabDatSit.getColumnCount()];
        // In new mode DatSitio stays all nulls, so every field starts empty.
        if( EditS )
		   for(int columna = 0; columna < TabDatSit.getColumnCount(); columna++)
			  DatSitio[columna] = TabDatSit.getValueAt( TabDatSit.getSelectedRow(), columna).toString();

        
		Ventana();
	}
	private void Ventana() {

        setTitle(EditS ? Bases.getIdm().etiqueta("EditSit") : Bases.getIdm().etiqueta("NuevSit"));
		setIconImage(Iconos.Logo.getImage());
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setLayout(null);
		setResizable(false);
		// The absolute sizes used below depend on this fixed 376x610 size: the panels end at y 250
		// and y 545, and the buttons sit at y 550.
		setSize(new Dimension(376, 610));
		setLocationRelativeTo(Bases.getPlat());
		// The dialog is modal, so the setVisible(true) at the end of Ventana blocks until the
		// dialog is disposed. That is why all components are built first.
		setModal(true);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL); 

		// Iniciar must run first because PDatSitio and PUbiGeo lay out the AgrP panels it creates.
		Iniciar();
		PDatSitio();
		PUbiGeo();
		Botones();
		CerrarJDialog.Cerrar(this);

		setVisible(true);
	}
	private void Iniciar() {
		String[] NPanel = { Bases.getIdm().etiqueta("PanDatSit"), Bases.getIdm().etiqueta("PanUbiGeo"), null };

		for (int i = 0; i < NPanel.length; i++) {
			Panel[i] = new AgrP();
			Panel[i].agregar(NPanel[i], Color.BLUE);
		}
	}
	private void PDatSitio() {
		Panel[0].getPanel().setLayout(null);
		Panel[0].getPanel().setBounds(5, 5, 360, 245);

		// Rows step by 30, so the seven fields land at y 30, 60, … 210 inside the 245-high panel.
		int Pos = 0;
		Sub_Ifz_Warning[] AlertEv = new Sub_Ifz_Warning[7];

		String[] CadDSit = { Bases.getIdm().etiqueta("Num"), Bases.getIdm().etiqueta("Nom"), Bases.getIdm().etiqueta("TipoDV"),
				Bases.getIdm().etiqueta("USuelo"), Bases.getIdm().etiqueta("EDTiempo"), Bases.getIdm().etiqueta("HoYFe"),
				Bases.getIdm().etiqueta("Geo") };
		String[] Advert = {Bases.getIdm().etiqueta("Alert1"), Bases.getIdm().etiqueta("Alert2"), Bases.getIdm().etiqueta("Alert3"), 
				Bases.getIdm().etiqueta("Alert4"), Bases.getIdm().etiqueta("Alert5"), Bases.getIdm().etiqueta("Alert6"),
				Bases.getIdm().etiqueta("Alert13")};
		// Maps the seven fields to table columns 1, 2, 3, 4, 5, 9 and 10, skipping columns 6-8,
		// which belong to the location fields.
		String[] DatDSit = { DatSitio[1], DatSitio[2], DatSitio[3], DatSitio[4], DatSitio[5], DatSitio[9], DatSitio[10] };
		
		for (int i = 0; i < CadDSit.length; i++) {
			Pos += 30;
			LabDSit[i] = new JLabel(CadDSit[i]);
			LabDSit[i].setFont(Fuente);
			LabDSit[i].setBounds(20, Pos, 100, 25);
			Panel[0].getPanel().add(LabDSit[i]);

			// Each index then replaces this field with a JTextFieldValidate built on the regex for
			// that kind of content. The row value is put back by the setText below.
			TextDSit[i] = new JTextField(DatDSit[i]);
			if( i == 0 )
				TextDSit[i] = new JTextFieldValidate("[0-9]*");
			
			if( i == 1 )
				TextDSit[i] = new JTextFieldValidate("[a-zA-Z0-9]*");
			
			if( i == 2 )
				TextDSit[i] = new JTextFieldValidate("[a-zA-Z]*");
			
			if( i == 3 )
				TextDSit[i] = new JTextFieldValidate("[a-zA-Z\u00f1\u00d1\u00e1\u00e9\u00ed\u00f3\u00fa\u00c1\u00c9\u00cd\u00d3\u00da\\s]*");
			
			if( i == 4 )
				TextDSit[i] = new JTextFieldValidate("[a-zA-Z]*[/]?[a-zA-Z]*");
			
			// Time then date: up to two digits, an optional colon and two digits, an optional
			// space, then three slash-separated groups of up to 2, 2 and 4 digits.
			if( i == 5 )
				TextDSit[i] = new JTextFieldValidate("[0-9]{0,2}[:]?[0-9]{0,2}[\\s]?[0-9]{0,2}[/]?[0-9]{0,2}[/]?[0-9]{0,4}");
			
			if( i == 6 )
				TextDSit[i] = new JTextFieldValidate("[a-zA-Z]*");
			
			
			// The validating field is built without text, so the value from the row has to be set
			// again here.
			TextDSit[i].setText(DatDSit[i]);
			TextDSit[i].setFont(Fuente);
			TextDSit[i].setBounds(120, Pos, 200, 25);
			// Each field gets its own Sub_Ifz_Warning, registered both as focus listener and as
			// document listener, holding the message for that field.
			AlertEv[i] = new Sub_Ifz_Warning(Panel[0].getPanel(), TextDSit[i], Advert[i]);
			TextDSit[i].addFocusListener(AlertEv[i]);
			TextDSit[i].getDocument().addDocumentListener(AlertEv[i]);
			Panel[0].getPanel().add(TextDSit[i]);
		}

		add(Panel[0].getPanel());
	}
	private void PUbiGeo() {
		Panel[1].getPanel().setLayout(null);
		Panel[1].getPanel().setBounds(5, 260, 360, 285);

		LabRad = new JLabel(Bases.getIdm().etiqueta("Coord"));
		LabRad.setFont(Fuente);
		LabRad.setBounds(20, 25, 100, 25);
		Panel[1].getPanel().add(LabRad);

		// The radio buttons sit at x 134 and x 254 (134 plus the first width of 120).
		int PosX = 134;
		String[] CadRad = { Bases.getIdm().etiqueta("Geogr"), "UTM" };
		int[] Tam = { 120, 70 };
		GrupRad = new ButtonGroup();
		for (int i = 0; i < RadCoor.length; i++) {
			RadCoor[i] = new JRadioButton(CadRad[i]);
			RadCoor[i].setFont(Fuente);
			RadCoor[i].setCursor(Cursores.mano());
			RadCoor[i].setBounds(PosX, 25, Tam[i], 25);
			RadCoor[i].addActionListener(this);
			GrupRad.add(RadCoor[i]);
			Panel[1].getPanel().add(RadCoor[i]);

			PosX += Tam[i];
		}
		
		// Labels go at y 60 through 240. Their text fields and combos restart from PosY 30 so they
		// line up row by row.
		int PosY = 30;
		String[] CadDUbi = { Bases.getIdm().etiqueta("Lat"), Bases.getIdm().etiqueta("Long"),Bases.getIdm().etiqueta("Alt"), Bases.getIdm().etiqueta("Pais"),
				Bases.getIdm().etiqueta("Estado"), Bases.getIdm().etiqueta("Ciudad"), "Delegaci\u00f3n" };
		for (int i = 0; i < CadDUbi.length; i++) {
			PosY += 30;
			LabDUbi[i] = new JLabel(CadDUbi[i]);
			LabDUbi[i].setFont(Fuente);
			LabDUbi[i].setBounds(20, PosY, 100, 25);
			Panel[1].getPanel().add(LabDUbi[i]);
		}
		
		// After the three text fields PosY is 120. The four combos then continue at 150, 180, 210
		// and 240, beside labels 3 to 6.
		PosY = 30;
		Sub_Ifz_Warning[] AlertEvT = new Sub_Ifz_Warning[3];
		String[] AdverText = { Bases.getIdm().etiqueta("Alert7"), Bases.getIdm().etiqueta("Alert8"), Bases.getIdm().etiqueta("Alert9") };
		String[] DatDUbi = {DatSitio[6], DatSitio[7], DatSitio[8]};
		for (int i = 0; i < AdverText.length; i++) {
			PosY += 30;
                             
			TextDUbi[i] = new JTextField(DatDUbi[i]);
			
			// Latitude and longitude accept an optional minus sign and a decimal, such as -99.13.
			// Altitude, in the third branch, takes no sign.
			if( i==0 )
				TextDUbi[i] = new JTextFieldValidate("[-]?[0-9]*[.]?[0-9]*");
			
			if( i==1 )  
				TextDUbi[i] = new JTextFieldValidate("[-]?[0-9]*[.]?[0-9]*");
			
			if( i==2 )  
				TextDUbi[i] = new JTextFieldValidate("[0-9]*[.]?[0-9]*");
	
			TextDUbi[i].setText(DatDUbi[i]);
			TextDUbi[i].setFont(Fuente);
			TextDUbi[i].setBounds(120, PosY, 200, 25);
			AlertEvT[i] = new Sub_Ifz_Warning(Panel[1].getPanel(), TextDUbi[i], AdverText[i]);
			TextDUbi[i].addFocusListener(AlertEvT[i]);
			TextDUbi[i].getDocument().addDocumentListener(AlertEvT[i]);
			Panel[1].getPanel().add(TextDUbi[i]);
		}
				  
    	String cadena=TextDUbi[2].getText(); //Recuperamos la cadena
		// A stored altitude that contains any letter, such as "14 Q", is treated as a UTM zone.
		// The field is rebuilt with the UTM pattern and the labels are renamed, as if the UTM
		// radio button had been chosen.
		if( isLetter( cadena ) ){
			Rectangle r=TextDUbi[2].getBounds(); //Recuperamos los limites de nuestro jtexfield
			Panel[1].getPanel().remove(TextDUbi[2]); //Removemos el componente ya que queremos cambiar los solamente los limites de expresion
			TextDUbi[2]=new JTextFieldValidate("[0-9]*[\\s]?[A-Z]?"); //creamos el JTexfileds con expresion especial para el area
			TextDUbi[2].setText(cadena); //enviamos lo que habia recuperado al nuevo txtfields
			TextDUbi[2].setBounds(r); //Lo colocamos al igual con los limites de su hermano
			Sub_Ifz_Warning evt = new Sub_Ifz_Warning(Panel[1].getPanel(), TextDUbi[2], Bases.getIdm().etiqueta("Alert9"));
			TextDUbi[2].addFocusListener(evt);
			TextDUbi[2].getDocument().addDocumentListener(evt);
			Panel[1].getPanel().add(TextDUbi[2]);
			Panel[1].getPanel().updateUI();
			
			String[] CadDUbi1 = { "Y", "X",Bases.getIdm().etiqueta("Zona")};
			for (int i = 0; i < CadDUbi1.length; i++) {
				LabDUbi[i].setText(CadDUbi1[i]);
			}
		}

		// Messages for the country, state, city and delegation combos, in that order, matching
		// ComboUb indices 0 to 3.
		String AdvertComb[] = { Bases.getIdm().etiqueta("Alert10"), Bases.getIdm().etiqueta("Alert11"),
				Bases.getIdm().etiqueta("Alert12"), "El campo delegaci\u00f3n esta vac\u00edo" };
		Sub_Ifz_Warning[] AlertEvC = new Sub_Ifz_Warning[4];
		for (int i = 0; i < ComboUb.length; i++) {
			PosY += 30;
			ComboUb[i] = new JComboBox<String>();
			ComboUb[i].setFont(Fuente);
			ComboUb[i].setBounds(120, PosY, 200, 25);
			ComboUb[i].setCursor(Cursores.mano());
			AlertEvC[i] = new Sub_Ifz_Warning(Panel[1].getPanel(), ComboUb[i], AdvertComb[i]);
			ComboUb[i].addFocusListener(AlertEvC[i]);
			// These combos report to actionPerformed, so filling or selecting them from code also
			// runs the cascade there.
			ComboUb[i].addActionListener(this);
			Panel[1].getPanel().add(ComboUb[i]);
			
		}

		// This repeats the letter test so the selected radio button matches the pattern the
		// altitude field now has.
		if( isLetter( cadena ) )
			RadCoor[1].setSelected(true);
		else
			RadCoor[0].setSelected(true);
		
		
		add(Panel[1].getPanel());

		/*
		 * Cargar los paises al combo antes de que se pueda ver el JFraem y mas aun si
		 * se es editar
		 */
		LlenPais();

		// Country, state and city are selected in that order, because each setSelectedItem fires
		// actionPerformed. That handler refills the next combo from the database before its own
		// stored value is selected.
		if( EditS ){
			LlenEstado();
			LlenCiudad();
			String[] DatCombUbi = { DatSitio[14], DatSitio[13], DatSitio[12] };
			for (int i = 0; i < DatCombUbi.length; i++)
				ComboUb[i].setSelectedItem(DatCombUbi[i]);
			// The delegation list is filled only after the city is set, since LlenDeleg filters on
			// ComboUb[2]'s selection.
			LlenDeleg();
			ComboUb[3].setSelectedItem( DatSitio[11] );
		}
	}

	/**
	 * Returns true on the first letter found. For example, "2250.5" gives false and "14 Q" gives
	 * true; an empty string gives false.
	 */
	private boolean isLetter(String cadena) {
        for (int i = 0; i < cadena.length(); i++) 
            if (Character.isLetter(cadena.charAt(i))) 
                return true; 
        return false;
    }

	private void Botones() {
		String[] CadBot = { Bases.getIdm().etiqueta("Canc"), Bases.getIdm().etiqueta("Guar"), Bases.getIdm().etiqueta("Nuev") };
		ImageIcon[] IconBot = { Iconos.Cancelar, Iconos.Guardar, Iconos.Nuevo };
		// Buttons are placed at x 10, 130 and 250: each is 115 wide with a 5-pixel gap.
		int Pos = 10;
		for (int i = 0; i < CadBot.length; i++) {
			Boton[i] = new JButton(CadBot[i]);
			Boton[i].setFont(Fuente);
			Boton[i].setCursor(Cursores.mano());
			Boton[i].setIcon(Iconos.redimension(IconBot[i], 20, 20));
			Boton[i].setBounds(Pos, 550, 115, 25);
			Boton[i].addActionListener(this);
			add(Boton[i]);

			Pos += 120;
		}
	}
	private void LlenDeleg(){
		System.out.println("Entre " + ComboUb[2].getSelectedItem());

		ComboUb[3].removeAllItems();
		// Each Llen method produces the same shape: a blank entry at index 0, the query rows, then
		// the "Otro" entry last. Validar treats index 0 as not chosen.
		ComboUb[3].addItem("");
		// Lists only the delegations whose city has the name selected in ComboUb[2]. If no city is
		// selected, the parameter is null.
		ConsSql.Consultar_G_P("SELECT Delegacion.Nombre "
                            + "FROM Delegacion, Ciudad "
                            + "WHERE Delegacion.id_cd=Ciudad.id_cd and Ciudad.Nombre=? "
							, new Object[] { ComboUb[2].getSelectedItem() });
		Object[] Datos = ConsSql.getArray();

		for (Object object : Datos)
			ComboUb[3].addItem(String.valueOf(object));

		ComboUb[3].addItem(Bases.getIdm().etiqueta("Otro"));
	}
	private void LlenCiudad() {
		ComboUb[2].removeAllItems();
		ComboUb[2].addItem("");
		ConsSql.Consultar_G_P(
				"SELECT Ciudad.Nombre FROM Ciudad, Estado WHERE Estado.Id_Edo=Ciudad.Id_Edo AND Estado.Nombre=?",
				new Object[] { ComboUb[1].getSelectedItem() });
		Object[] Datos = ConsSql.getArray();

		for (Object object : Datos)
			ComboUb[2].addItem(String.valueOf(object));

		ComboUb[2].addItem(Bases.getIdm().etiqueta("Otro"));
	}

	private void LlenEstado() {
		ComboUb[1].removeAllItems();
		ComboUb[1].addItem("");
		ConsSql.Consultar_G_P(
				"SELECT Estado.Nombre FROM Estado, Pais WHERE Pais.Id_Pais=Estado.Id_Pais AND Pais.Nombre=?",
				new Object[] { ComboUb[0].getSelectedItem() });
		Object[] Datos = ConsSql.getArray();

		for (Object object : Datos)
			ComboUb[1].addItem(String.valueOf(object));

		ComboUb[1].addItem(Bases.getIdm().etiqueta("Otro"));
	}

	/**
	 * Refills the whole list. Because ComboUb[0] reports to actionPerformed, the blank first entry
	 * also reaches that handler.
	 */
	private void LlenPais() {
		ComboUb[0].removeAllItems();
		ComboUb[0].addItem("");
		ConsSql.Consultar_G_E("SELECT Nombre FROM Pais");
		Object[] Datos = ConsSql.getArray();

		for (Object object : Datos)
			ComboUb[0].addItem(String.valueOf(object));

		ComboUb[0].addItem(Bases.getIdm().etiqueta("Otro"));
	}

	/**
	 * Each Cve method looks up an id by the display name selected in its combo and returns
	 * whatever getValue yields for that query.
	 */
	private String CvePais() {
		ConsSql.Consultar_G_P("SELECT Id_Pais FROM Pais WHERE Nombre=?", new Object[] { ComboUb[0].getSelectedItem() });
		String IdP = ConsSql.getValue();
		return IdP;
	}

	private String CveEdo() {
		ConsSql.Consultar_G_P("SELECT Id_Edo FROM Estado WHERE Nombre=?",
				new Object[] { ComboUb[1].getSelectedItem() });
		String IdEdo = ConsSql.getValue();
		return IdEdo;
	}

	private String CveCd() {
		ConsSql.Consultar_G_P("SELECT Id_Cd FROM Ciudad WHERE Nombre=?",
				new Object[] { ComboUb[2].getSelectedItem() });
		String IdCd = ConsSql.getValue();
		return IdCd;
	}
	/**
	 * When no Delegacion has the chosen name, a row is inserted first in the chosen city. The
	 * lookup is then repeated so the id of that row is returned.
	 */
	private String CveDg() {
		// The getArray check below reads this result before CveCd runs, because CveCd runs its own
		// query on the same ConsSql.
		ConsSql.Consultar_G_P("Select id_d from Delegacion Where Nombre=?", new Object[] { ComboUb[3].getSelectedItem() });

		// Sino existe esa delegacion
		if (ConsSql.getArray().length == 0)
			ConsSql.Insert("Delegacion", new String[] { "Nombre", "id_cd" }, new String[] { ComboUb[3].getSelectedItem().toString(), CveCd() });

		ConsSql.Consultar_G_P("SELECT Id_d FROM Delegacion WHERE Nombre=?",new Object[] { ComboUb[3].getSelectedItem() });

		String IdD = ConsSql.getValue();
		return IdD;
	}
	
	/**
	 * A site counts as a duplicate when both Numero and Nombre match an existing row. Only then is
	 * the insert skipped and the error shown.
	 */
	private void Guardar(){
		if( Validar() ){
			
			ConsSql.Consultar_G_P("SELECT Nombre FROM Sitios WHERE Numero=? AND Nombre=?",
					new Object[] { TextDSit[0].getText(), TextDSit[1].getText() });
			Object[] Datos = ConsSql.getArray();
			if( Datos.length==0 ){
				 
				// The array is evaluated left to right, so CveDg, which may insert a delegation,
				// runs before the other three lookups. All the lookups run before Insertar is
				// called.
				int Insert = OperSql.Insertar("Sitios",
						"Numero, Nombre, TipoDV, UsoDs, EstadoDTiempo, HoraYFecha, Geologia, Latitud, Longitud, Altitud, id_d, Id_Pais, Id_Edo, Id_Cd",
						new Object[] { TextDSit[0].getText(), TextDSit[1].getText(), TextDSit[2].getText(),
								TextDSit[3].getText(), TextDSit[4].getText(), TextDSit[5].getText(),
								TextDSit[6].getText(), TextDUbi[0].getText(), TextDUbi[1].getText(),
								TextDUbi[2].getText(), CveDg(), CvePais(), CveEdo(), CveCd() });
				
				if( Insert > 0 ){
					 JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("Msj1"), Bases.getIdm().etiqueta("MsjInfo"),
							                JOptionPane.INFORMATION_MESSAGE, Iconos.redimension(Iconos.Guardar, 30, 30) );
					 
					// After a successful insert the dialog stays open, so another site can be
					// entered; Actualizar, by contrast, closes it.
					IfzSitios.LlenarTabla();
				}
				else{
					 JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("Msj2"), Bases.getIdm().etiqueta("MsjInfo"),
						                     JOptionPane.INFORMATION_MESSAGE, Iconos.redimension(Iconos.Guardar, 30, 30));
		
				}	
			}
			else
				JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("Msj7") + " "+ TextDSit[1].getText()+" "+Bases.getIdm().etiqueta("Msj8") , Bases.getIdm().etiqueta("MsjErr"),
				                     JOptionPane.ERROR_MESSAGE);
			
			
		}
		else
			JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MsjFaltan"), Bases.getIdm().etiqueta("MsjErr"),
				                              JOptionPane.ERROR_MESSAGE);
		
	}

	private void Actualizar(){
		// The row to update is identified by column 15 of the row that was selected when the
		// dialog opened.
		String CveSit=DatSitio[15];
		
		if( Validar() ){
			int Act = OperSql.Actualizar("Sitios",
                    new String[] { "Numero", "Nombre", "TipoDV", "UsoDs", "EstadoDTiempo", "HoraYFecha", "Geologia",
                    		"Latitud", "Longitud", "Altitud", "id_d", "Id_Pais", "Id_Edo", "Id_Cd" },
                    new Object[] { TextDSit[0].getText(), TextDSit[1].getText(), TextDSit[2].getText(),
                    					  TextDSit[3].getText(), TextDSit[4].getText(), TextDSit[5].getText(),
                    					  TextDSit[6].getText(), TextDUbi[0].getText(), TextDUbi[1].getText(),
                    					  TextDUbi[2].getText(), CveDg(), CvePais(), CveEdo(), CveCd() },
                    "Id_St="+CveSit);
			
			if( Act>0 ){
				JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MsjActS"), Bases.getIdm().etiqueta("MsjInfo"),
		                 JOptionPane.INFORMATION_MESSAGE, Iconos.redimension(Iconos.Guardar, 30, 30) );
				IfzSitios.LlenarTabla();
				// Closing here returns control to the code that built the dialog, since its
				// constructor was blocked on setVisible.
				dispose();
			}
			else
				JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MsjActN"), Bases.getIdm().etiqueta("MsjInfo"),
		                 JOptionPane.INFORMATION_MESSAGE, Iconos.redimension(Iconos.Guardar, 30, 30) );
		}
		else
			JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MsjFaltan"), Bases.getIdm().etiqueta("MsjErr"),
	                              JOptionPane.ERROR_MESSAGE);
		
	}

	private boolean Validar(){
		// Slots 0-1 are set for Numero and Nombre, slots 2-5 for the four combos. A true slot
		// means that entry is missing.
		boolean[] Llenos= new boolean[6];
		
		for(int i=0;i<2;i++)
			Llenos[i] = TextDSit[i].getText().isEmpty();
		
		for(int i=0;i<ComboUb.length;i++)
			Llenos[i+2] = ComboUb[i].getSelectedIndex()>0?false:true;
		boolean TodLlenos=true ;
		
		for(int i=0;i<Llenos.length;i++){
			if( Llenos[i] ){
				TodLlenos=false;
				break;
			}
		}
		
		return TodLlenos;
	}
	@Override
	public void actionPerformed(ActionEvent e) {
		
		// Choosing Geographic rebuilds the altitude field with the plain decimal pattern and
		// restores the Lat, Long and Alt labels, keeping the text already typed.
		if (e.getSource() == RadCoor[0]) {
			Rectangle r = TextDUbi[2].getBounds(); //Recuperamos los limites de nuestro jtexfield
			String cadena = TextDUbi[2].getText(); //Recuperamos la cadena
			Panel[1].getPanel().remove(TextDUbi[2]); //Removemos el componente ya que queremos cambiar los solamente los limites de expresion
			TextDUbi[2] = new JTextFieldValidate("[0-9]*[.]?[0-9]*"); //creamos el JTexfileds con expresion especial para el area
			TextDUbi[2].setText(cadena); //enviamos lo que habia recuperado al nuevo txtfields
			TextDUbi[2].setBounds(r); //Lo colocamos al igual con los limites de su hermano
			Sub_Ifz_Warning evt = new Sub_Ifz_Warning(Panel[1].getPanel(), TextDUbi[2], Bases.getIdm().etiqueta("Alert9"));
			TextDUbi[2].addFocusListener(evt);
			TextDUbi[2].getDocument().addDocumentListener(evt);
			Panel[1].getPanel().add(TextDUbi[2]);
			Panel[1].getPanel().updateUI();
			
			String[] CadDUbi = { Bases.getIdm().etiqueta("Lat"), Bases.getIdm().etiqueta("Long"),Bases.getIdm().etiqueta("Alt") };
			for (int i = 0; i < CadDUbi.length; i++) {
				LabDUbi[i].setText(CadDUbi[i]);
			}
		}
		else if (e.getSource() == RadCoor[1]) {
			Rectangle r = TextDUbi[2].getBounds(); //Recuperamos los limites de nuestro jtexfield
			String cadena = TextDUbi[2].getText(); //Recuperamos la cadena
			Panel[1].getPanel().remove(TextDUbi[2]); //Removemos el componente ya que queremos cambiar los solamente los limites de expresion
			// The UTM pattern accepts digits, an optional space and one capital letter, such as
			// "14 Q".
			TextDUbi[2] = new JTextFieldValidate("[0-9]*[\\s]?[A-Z]?"); //creamos el JTexfileds con expresion especial para el area
			TextDUbi[2].setText(cadena); //enviamos lo que habia recuperado al nuevo txtfields
			TextDUbi[2].setBounds(r); //Lo colocamos al igual con los limites de su hermano
			Sub_Ifz_Warning evt = new Sub_Ifz_Warning(Panel[1].getPanel(), TextDUbi[2], Bases.getIdm().etiqueta("Alert9"));
			TextDUbi[2].addFocusListener(evt);
			TextDUbi[2].getDocument().addDocumentListener(evt);
			Panel[1].getPanel().add(TextDUbi[2]);
			Panel[1].getPanel().updateUI();
			
			String[] CadDUbi =  { "Y", "X",Bases.getIdm().etiqueta("Zona")};
			for (int i = 0; i < CadDUbi.length; i++) {
				LabDUbi[i].setText(CadDUbi[i]);
			}
		}

		if (e.getSource() == Boton[0])
			dispose();

		// The same button inserts or updates, depending on the mode chosen in the constructor.
		if (e.getSource() == Boton[1]) 
			if (EditS)
                Actualizar();
			else
                Guardar();

		// Setting index 0 on each combo selects its blank entry. The cascade below then clears the
		// combo beneath it.
		if (e.getSource() == Boton[2]) {
			for (int i = 0; i < TextDSit.length; i++)
				TextDSit[i].setText(null);
			for (int i = 0; i < TextDUbi.length; i++)
				TextDUbi[i].setText(null);
			for (int i = 0; i < ComboUb.length; i++)
				if (ComboUb[i].getItemCount() > 0)
					ComboUb[i].setSelectedIndex(0);

		}

		// removeAllItems and addItem on these combos can reach this handler while a list is empty.
		// The count check keeps getSelectedItem from being read then.
		if (e.getSource() == ComboUb[0] && ComboUb[0].getItemCount() > 0) {
			// After the Sub_Ifz_Pais_Edo constructor returns, the country list is reloaded and the
			// value from its getSeleccion is selected.
			if (ComboUb[0].getSelectedItem().toString().equals(Bases.getIdm().etiqueta("Otro"))) {
				Sub_Ifz_Pais_Edo subPais = new Sub_Ifz_Pais_Edo( Bases, ComboUb[0], true, "");
				LlenPais();
				ComboUb[0].setSelectedItem(subPais.getSeleccion());
			}
			// A real country refills the states, while the blank entry empties the state combo,
			// which in turn clears the lists further down.
			if (!ComboUb[0].getSelectedItem().toString().equals(""))
                LlenEstado();
			if (ComboUb[0].getSelectedItem().toString().equals(""))
                ComboUb[1].removeAllItems();
		}

		if (e.getSource() == ComboUb[1] && ComboUb[1].getItemCount() > 0) {
			if (ComboUb[1].getSelectedItem().toString().equals(Bases.getIdm().etiqueta("Otro"))) {
				// The new state is tied to the id of the currently selected country.
				Sub_Ifz_Pais_Edo SubEdo = new Sub_Ifz_Pais_Edo( Bases, ComboUb[1], false, CvePais());
				LlenEstado();
				ComboUb[1].setSelectedItem(SubEdo.getSeleccion());
			}
			if (!ComboUb[1].getSelectedItem().toString().equals(""))
                LlenCiudad();
			if (ComboUb[1].getSelectedItem().toString().equals(""))
                ComboUb[2].removeAllItems();
		}

		if (e.getSource() == ComboUb[2] && ComboUb[2].getItemCount() > 0) {
			// A new city cannot be added from here: the selection falls back to blank and a
			// message is shown.
			if (ComboUb[2].getSelectedItem().toString().equals(Bases.getIdm().etiqueta("Otro"))) {
				ComboUb[2].setSelectedIndex(0);
				
				JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MsjNuevCiud"), Bases.getIdm().etiqueta("MsjInfo"),
		                 JOptionPane.INFORMATION_MESSAGE, Iconos.redimension(Iconos.Ciudad, 30, 30) );
			}
			if (!ComboUb[2].getSelectedItem().toString().equals(""))
                LlenDeleg();
			if (ComboUb[2].getSelectedItem().toString().equals(""))
                ComboUb[3].removeAllItems();
		}
		
		if(e.getActionCommand().equals("Atras")){
			JTable tb = IfzSitios.getTabDatSit();
			
			if(pag>0){
				pag--;
				// Copies row pag of the owner's table into the form, using the same column mapping
				// as DatSitio: 1-5, then 9-10, then 6-8, then 14 down to 11 for the combos.
				for(int i=0; i<5; i++){
					TextDSit[i].setText(String.valueOf(tb.getValueAt(pag, i+1)));
			    }
				for(int i=0; i<2; i++){
					TextDSit[i+5].setText(String.valueOf(tb.getValueAt(pag, i+9)));
			    }
				for(int i=0; i<3; i++){
					TextDUbi[i].setText(String.valueOf(tb.getValueAt(pag, i+6)));
			    }	
				ComboUb[0].setSelectedItem(tb.getValueAt(pag, 14));
				ComboUb[1].setSelectedItem(tb.getValueAt(pag, 13));
				ComboUb[2].setSelectedItem(tb.getValueAt(pag, 12));
				ComboUb[3].setSelectedItem(tb.getValueAt(pag, 11));
	
				lb_pag.setText((pag +1)+" de "+total);
			}
		}
		
		if(e.getActionCommand().equals("Siguiente")){
			JTable tb = IfzSitios.getTabDatSit();
			
			if(pag<total-1){
				pag++;
				for(int i=0; i<5; i++){
					TextDSit[i].setText(String.valueOf(tb.getValueAt(pag, i+1)));
			    }
				for(int i=0; i<2; i++){
					TextDSit[i+5].setText(String.valueOf(tb.getValueAt(pag, i+9)));
			    }
				for(int i=0; i<3; i++){
					TextDUbi[i].setText(String.valueOf(tb.getValueAt(pag, i+6)));
			    }	
				ComboUb[0].setSelectedItem(tb.getValueAt(pag, 14));
				ComboUb[1].setSelectedItem(tb.getValueAt(pag, 13));
				ComboUb[2].setSelectedItem(tb.getValueAt(pag, 12));
				ComboUb[3].setSelectedItem(tb.getValueAt(pag, 11));
	
				lb_pag.setText((pag +1)+" de "+total);
			}
		}
	}
}
