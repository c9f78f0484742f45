/*
 * Builds a modal Swing form that registers a new soil, dust or plant sample, or edits the row
 * selected in the active sample table, with the kind chosen by the active tab index. The
 * constructor loads the language labels. Ventana sizes and titles the dialog, and Functions builds
 * the matching form. In edit mode that form is prefilled from the selected table row, plus a
 * database lookup of date and photo. Button clicks reach actionPerformed, which clears the form,
 * opens the photo dialog, or runs a Validar method that checks required fields and calls Insert or
 * Update. Each of those first ensures the chosen temporality exists, resolves temporality and site
 * ids, writes the row and refreshes the owner's table through the shared Consultas object.
 */
package PRINEDOR;

import DB.Consultas;

import FUNCTIONS.AgrDialog;
import FUNCTIONS.AgrP;
import FUNCTIONS.CerrarJDialog;
import FUNCTIONS.Cursores;
import FUNCTIONS.Fuentes;
import FUNCTIONS.JTextFieldValidate;
import FUNCTIONS.SelectorFile;
import FUNCTIONS.Sub_ifzP_Copy;

import GUI.Bases;

import ICON.Iconos;

import FENRAREN.Sub_Ifz_Warning;

import com.toedter.calendar.JDateChooser;
import com.toedter.calendar.JTextFieldDateEditor;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;
import javax.swing.border.LineBorder;

/**
 * Dialogo modal para registrar o editar una muestra de suelos, polvos o plantas
 * segun la pestaña activa de la seccion de datos de muestras.
 */
public class Sub_Ifz_Alta extends JDialog implements Suelos,Polvos,Plantas,ActionListener{

    private static final long serialVersionUID = -1653731763653087471L;

    //General
    private Fuentes font = new Fuentes();
    /**
     * Supplies the dialog logo and every button icon; icon.redimension scales each icon placed in
     * this dialog, including photo previews.
     */
    private Iconos icon = new Iconos();
    private Cursores cursor = new Cursores();
    /**
     * One Consultas instance serves every query of the dialog. Results are read back afterwards
     * with getValue, getValues or getArray, so each query must be read before the next one is
     * issued on this object.
     */
    private Consultas cs = new Consultas();
    /**
     * Gives the parent window through getPlat and the language object through getIdm, used for
     * every label, locale and message here.
     */
    private Bases bases;
    /**
     * Active tab index: 0 soil, 1 dust, 2 plants. It picks the table in mtz.getTabDatMue(), the
     * temporality combo read by Temporalidad() and the photo folder used by getImage.
     */
    private int TabActiva;
    /**
     * Owner of the sample tables. Its selected row feeds edit mode, and LlenarTabla is called
     * after each successful insert or update to refresh it.
     */
    private PrineDor mtz;
    /**
     * Only ever tested against null. Any non-null value puts the dialog in edit mode, which
     * prefills from the selected row and makes saving run an update instead of an insert.
     */
    private String edit;

    //Suelos table
    private JTextField[] text_suelos;
    /**
     * Soil widgets; only slots 0 (key) and 6 (photo path) of text_suelos are placed on the panel
     * and read, the other slots just match the label count.
     */
    private JComboBox<String> tipoS;
    private JComboBox<String> TempS;
    private JComboBox<String> stS;
    private JTextArea obsS;
    private JDateChooser dateChooserS;
    /**
     * Values copied from the selected row, filled only in edit mode and shared by the three forms.
     * In new mode they stay null, and each form substitutes an empty string before handing them to
     * the mapping methods.
     */
    private String clave;
    private String ncm;
    private String nc;
    private String fv;
    private String alth;
    private String th;
    private String edp;
    /**
     * Plant sediment period as stored: a number, one space, then a unit word, e.g. 3 meses.
     */
    private String perds;
    private String tmc;
    private String dbq;
    private String tpm;
    private String tpsp;
    private String areadb;
    private String tpdb;
    private String peso;
    private String obs;
    private String temp;
    private String st;
    /**
     * Date text returned by the database lookup in edit mode; it is written straight into the
     * read-only date editor.
     */
    private String fecha;
    /**
     * Path of the image last picked in the photo dialog. It keeps its value after that dialog
     * closes, so a later Save there copies the same file again unless another one is chosen.
     */
    private String ruta;
    /**
     * Stored photo path, set only in edit mode; while it is null the photo dialog opens the file
     * selector at once.
     */
    private String foto;

    //Polvos
    private JTextField[] text_polvos;
    /**
     * Dust widgets; text_polvos slots 0 key, 2 swept area, 4 weight and 9 photo path are used, the
     * rest are never shown.
     */
    private JComboBox<String> superficePv;
    private JComboBox<String> tbPv;
    private JComboBox<String> tempPv;
    private JComboBox<String> stPv;
    private JTextArea obsPv;
    private JDateChooser dateChooserPv;

    //Plantas
    private JTextField[] text_plantas;
    /**
     * Plant widgets; text_plantas slots 0 key, 4 leaf height, 7 period number and 14 photo path
     * are used.
     */
    private JComboBox<String> tempPt;
    private JComboBox<String> ncmPt;
    private JComboBox<String> ncPt;
    private JComboBox<String> fvPt;
    private JComboBox<String> thPt;
    private JComboBox<String> edpPt;
    private JComboBox<String> tmcPt;
    private JComboBox<String> dbqPt;
    private JComboBox<String> stPt;
    private JTextArea obsPt;
    private JDateChooser dateChooserPt;
    /**
     * Unit of the plant period in the active language; its value is appended after the number when
     * periods is saved.
     */
    private JSpinner perd;

    //Agregar_Panel
    private AgrP p;

    // Creacion del JDialog para registrar una nueva muestra
    public Sub_Ifz_Alta(Bases bases, int TabActiva, PrineDor mtz){
        //Constructor
        super(bases.getPlat());
        //Llenar_objetos
        this.bases = bases;
        // New-sample constructor: edit stays null, so every form method skips its prefill block.
        // The dialog is modal and made visible inside Ventana, so this constructor returns only
        // after the dialog has been disposed.
        this.TabActiva=TabActiva;
        this.mtz=mtz;
        // Labels must be loaded before Ventana, because the title, the tab match in Functions and
        // every widget text come from getEtiqueta.
        LoadText("Ifz_Muestras");
        LoadText("Ifz_EPT_Converts");
        //llamar ventana
        Ventana();
    }

    // Creacion del JDialog para editar la muestra seleccionada en la tabla
    public Sub_Ifz_Alta( Bases bases, int TabActiva, PrineDor mtz, String edit){
        //Constructor
        super(bases.getPlat());
        //Llenar_Objetos
        this.bases = bases;
        // Edit constructor: same flow with edit set. A row must be selected in the active table,
        // since every prefill read and the update key use getSelectedRow.
        this.TabActiva=TabActiva;
        this.mtz=mtz;
        this.edit=edit;
        LoadText("Ifz_Muestras");
        LoadText("Ifz_EPT_Converts");
        //Llamar_Ventana
        Ventana();
    }

    /*Interface Window
	 */
    private void Ventana(){
        //Titulo
        String titulo;
        // Title is the Edit or Register label, then the sample label, then the active table label
        // from getTabla() in lower case.
        titulo=edit!=null?getEtiqueta("D.Edit")+" "+getEtiqueta("D.sample")+" "+getTabla().toLowerCase():getEtiqueta("D.Reg")+" "+getEtiqueta("D.sample")+" "+getTabla().toLowerCase();
        setTitle(titulo);
        setIconImage(icon.Logo.getImage());
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Null layout: every component is placed with fixed setBounds values, so the dialog
        // heights chosen in Functions must cover the lowest row of buttons.
        setLayout(null);
        setResizable(false);
        setSize(new Dimension(405, 450));
        setLocationRelativeTo(bases.getPlat());
        // Application modality blocks input to every other window of the application until this
        // dialog closes.
        setModal(true);
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setFont(font.Texto_General());
        // Components must all be added before setVisible, because setVisible(true) on a modal
        // dialog does not return until the dialog is closed.
        Functions();
        CerrarJDialog.Cerrar(this);
        setVisible(true);
    }

    /*Functions User
     */
    private void Functions(){
        // The form is chosen by comparing the translated table name, not TabActiva itself, and any
        // name other than soil or dust gets the plant form. Each dialog is 405 wide and 35 to 40
        // pixels taller than its panel, e.g. 450 against 415 for soil.
        if(getTabla().equals(getEtiqueta("Suelos"))){
            // AgrP wraps a titled panel; the form method that follows draws every widget on that
            // panel with absolute coordinates.
            p = new AgrP();
            p.agregar(getEtiqueta("D.Title"),Color.BLUE,font.Texto_General());
            p.getPanel().setBounds(5,5,390,415);
            p.getPanel().setLayout(null);
            add(p.getPanel());
            Suelos();
        }else if(getTabla().equals(getEtiqueta("Polvos"))){
            // Dust needs ten rows plus a 150 pixel comment area, so the dialog grows to 540 and
            // its panel to 505.
            setSize(new Dimension(405, 540));
            p = new AgrP();
            p.agregar(getEtiqueta("D.Title"),Color.BLUE,font.Texto_General());
            p.getPanel().setBounds(5,5,390,505);
            p.getPanel().setLayout(null);
            add(p.getPanel());
            Polvos();
        }else{
            // Plants have fifteen rows plus the comment area, the tallest form, so the dialog
            // grows to 710 with a 670 pixel panel.
            setSize(new Dimension(405, 710));
            p = new AgrP();
            p.agregar(getEtiqueta("D.Title"),Color.BLUE,font.Texto_General());
            p.getPanel().setBounds(5,5,390,670);
            p.getPanel().setLayout(null);
            add(p.getPanel());
            Plantas();
        }
    }

    /*Window System Controll
     * &
     * Campos esperados
     * &
     * Comprobacion
	 */
    private void Suelos(){
        // This local p hides the AgrP field of the same name; this.p reaches the wrapper.
        JPanel p = this.p.getPanel();
        String[] lbs= {getEtiqueta("Suelo.clave"),getEtiqueta("Suelo.Tipo"),getEtiqueta("Suelo.Obs"),getEtiqueta("Suelo.Temp"),getEtiqueta("Suelo.Sitio"),getEtiqueta("Suelo.Fech"),getEtiqueta("Suelo.Foto")};
        JLabel[] lb=new JLabel[lbs.length];
        text_suelos=new JTextField[lbs.length];

        for(int i=0;i<lb.length;i++){
            lb[i]=new JLabel();
            lb[i].setText(lbs[i]+": ");
            text_suelos[i]=new JTextField();
            // The key slot is rebuilt as a JTextFieldValidate with the letters-and-digits pattern
            // [A-Za-z0-9]*; every other slot remains a plain JTextField.
            if(i==0)
                text_suelos[i]=new JTextFieldValidate("[A-Za-z0-9]*");
        }
        // Edit mode copies the visible values of the selected row, each located by its translated
        // header through getColumn. It then reads date and photo from the suelos table rather than
        // from the grid.
        if(edit!=null){
            JTable tb=mtz.getTabDatMue()[TabActiva];
            clave=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("ClaveS"))));
            tpm=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("TipoM"))));
            obs=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("ComentS"))));
            temp=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("TmpS"))));
            st=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("Sitio"))));
            // The row is matched on all five copied values, with temporality and site names turned
            // into ids by cs.getID. The first row of getValues(2) supplies date and photo, so
            // equal duplicates all resolve to the first.
            cs.Consultar_G_P("select horayfecha,foto from suelos where cve=? and tipom=? and comentarios=? and id_tmp=? and id_st=?",
                    new Object[]{clave,tpm,obs,cs.getID("id_tmp","temporalidad","temporalidad",temp),cs.getID("id_st","sitios","nombre",st)});
            Object[][] data=cs.getValues(2);
            fecha=String.valueOf(data[0][0]);
            foto=String.valueOf(data[0][1]);
        }
        lb[0].setBounds(10, 20, 40, 25);
        p.add(lb[0]);
        text_suelos[0].setBounds(50, 20, 300, 25);
        text_suelos[0].setText(clave);
        p.add(text_suelos[0]);
        // The same Sub_Ifz_Warning instance is registered as focus listener and document listener,
        // so it is notified when the key field loses focus and on every edit of its text.
        Sub_Ifz_Warning evt=new Sub_Ifz_Warning(p,text_suelos[0],getEtiqueta("Suelo.A.Clave"));
        text_suelos[0].addFocusListener(evt);
        text_suelos[0].getDocument().addDocumentListener(evt);

        lb[1].setBounds(10, 50, 100, 25);
        p.add(lb[1]);
        tipoS=new JComboBox<String>();
        tipoS.setCursor(cursor.mano());
        tipoS.setBounds(110, 50, 240, 25);
        // The blank first item stands for nothing chosen; Validar_Suelos refuses index 0.
        tipoS.addItem("");
        tipoS.addItem(getEtiqueta("Suelo.superficial"));
        tipoS.addItem(getEtiqueta("Suelo.control"));
        // Tipo_muestra picks the index from the stored text; in new mode tpm is null and the empty
        // string selects the blank item.
        Tipo_muestra(tpm!=null?tpm:"");
        p.add(tipoS);
        Sub_Ifz_Warning evt1=new Sub_Ifz_Warning(p,tipoS,getEtiqueta("Suelo.A.Tipo"));
        tipoS.addFocusListener(evt1);

        lb[2].setBounds(10, 80, 100, 25);
        p.add(lb[2]);
        obsS=new JTextArea();
        obsS.setFont(font.Texto_General());
        obsS.setBorder(new LineBorder(Color.BLACK));
        // The comment area is shown through its scroll pane, which alone gets bounds and is added
        // to the panel.
        JScrollPane scroll=new JScrollPane(obsS);
        scroll.setBounds(20, 105, 330, 150);
        obsS.setText(obs);
        p.add(scroll);
        Sub_Ifz_Warning evt2=new Sub_Ifz_Warning(p,obsS,scroll,getEtiqueta("Suelo.A.Obs"));
        obsS.addFocusListener(evt2);

        lb[3].setBounds(10, 260, 100, 25);
        p.add(lb[3]);
        TempS=new JComboBox<String>();
        TempS.setCursor(cursor.mano());
        // Five temporality choices follow a blank item. Temporalidad(String, combo) maps stored
        // text in either language onto these indices, so their order must stay diario, semanal,
        // quincenal, mensual, anual.
        TempS.addItem("");
        TempS.addItem(getEtiqueta("Temp.diario"));
        TempS.addItem(getEtiqueta("Temp.semanal"));
        TempS.addItem(getEtiqueta("Temp.quincenal"));
        TempS.addItem(getEtiqueta("Temp.mensual"));
        TempS.addItem(getEtiqueta("Temp.anual"));
        TempS.setBounds(95, 260, 255, 25);
        Temporalidad(temp!=null?temp:"",TempS);
        p.add(TempS);
        Sub_Ifz_Warning evt3=new Sub_Ifz_Warning(p,TempS,getEtiqueta("Suelo.A.Temp"));
        TempS.addFocusListener(evt3);

        lb[4].setBounds(10, 290, 100, 25);
        p.add(lb[4]);
        stS=new JComboBox<String>();
        stS.setCursor(cursor.mano());
        stS.addItem("");
        stS.setBounds(50, 290, 300, 25);
        p.add(stS);
        Sub_Ifz_Warning evt4=new Sub_Ifz_Warning(p,stS,getEtiqueta("Suelo.A.Sit"));
        stS.addFocusListener(evt4);
        // Sites are appended after the blank item and only then is the stored name selected. This
        // order matters, because on a non-editable combo setSelectedItem with a name not yet in
        // the list leaves the selection unchanged.
        Fill_Sitios(stS);
        stS.setSelectedItem(st!=null?st:"");

        lb[5].setBounds(10, 320, 40, 25);
        p.add(lb[5]);
        dateChooserS=new JDateChooser();
        // Spanish locale when getIDM() is true, English otherwise. The pattern dd/MM/yyyy fixes
        // the editor text that is validated and stored as horayfecha.
        dateChooserS.setLocale(getIDM()?new Locale("es", "ES"):Locale.ENGLISH);
        dateChooserS.setDateFormatString("dd/MM/yyyy");
        dateChooserS.setBounds(50, 320, 300, 25);
        dateChooserS.setFont(font.Texto_General());
        // The cast relies on child 1 of JDateChooser being its text editor. It is made read-only
        // so a date comes only from the calendar popup, and this editor's text is what validation
        // and saving read.
        JTextFieldDateEditor ed=(JTextFieldDateEditor)dateChooserS.getComponent(1);
        ed.setEditable(false);
        ed.setText(fecha);
        Sub_Ifz_Warning evt5=new Sub_Ifz_Warning(p,ed,dateChooserS,getEtiqueta("Suelo.A.Fech"));
        ed.addFocusListener(evt5);
        p.add(dateChooserS);

        lb[6].setBounds(10, 350, 80, 25);
        p.add(lb[6]);
        // Photo path is read-only here; it changes only through the button beside it and the Save
        // action of the photo dialog.
        text_suelos[6].setEditable(false);
        text_suelos[6].setText(foto);
        text_suelos[6].setBounds(95, 350, 230, 25);
        p.add(text_suelos[6]);
        JButton browrsS=new JButton();
        browrsS.setText("...");
        browrsS.setFont(font.Texto_General());
        browrsS.setCursor(cursor.mano());
        // All three forms share the action command Foto, and getImage chooses the field to update
        // from TabActiva.
        browrsS.setActionCommand("Foto");
        browrsS.addActionListener(this);
        browrsS.setBounds(325, 350, 25, 25);
        p.add(browrsS);

        JButton cancelar=new JButton();
        cancelar.setText(getEtiqueta("Suelo.button.cancel"));
        cancelar.setActionCommand("Cancelar");
        cancelar.addActionListener(this);
        cancelar.setFont(font.Texto_General());
        cancelar.setBounds(10, 380, 120, 25);
        cancelar.setCursor(cursor.mano());
        cancelar.setIcon(icon.redimension(icon.Cancelar, 20, 20));
        p.add(cancelar);

        JButton guardar=new JButton();
        guardar.setText(getEtiqueta("Suelo.button.save"));
        // Commands are dispatched by exact string in actionPerformed, so each command here must
        // match a branch there.
        guardar.setActionCommand("Guardar_Suelos");
        guardar.addActionListener(this);
        guardar.setFont(font.Texto_General());
        guardar.setBounds(135, 380, 120, 25);
        guardar.setCursor(cursor.mano());
        guardar.setIcon(icon.redimension(icon.Guardar, 20, 20));
        p.add(guardar);

        JButton nuevo=new JButton();
        nuevo.setText(getEtiqueta("Suelo.button.nuevo"));
        nuevo.setActionCommand("Nuevo_Suelos");
        nuevo.addActionListener(this);
        nuevo.setFont(font.Texto_General());
        nuevo.setBounds(260, 380, 120, 25);
        nuevo.setCursor(cursor.mano());
        nuevo.setIcon(icon.redimension(icon.Nuevo, 20, 20));
        p.add(nuevo);

    }

    /**
     * Builds the dust form with the same pattern as Suelos, prefilled from the selected row in
     * edit mode, with ten labelled rows and the same three action buttons.
     */
    private void Polvos(){
        JPanel p=this.p.getPanel();
        // Ten labels. Tabla.Peso is also the key of the weight column header read in edit mode.
        String[] lbs= {getEtiqueta("Polvo.clave"),getEtiqueta("Polvo.sup"),getEtiqueta("Polvo.ab"),getEtiqueta("Polvo.tb"),getEtiqueta("Tabla.Peso"),getEtiqueta("Polvo.obs"),getEtiqueta("Polvo.temp"),getEtiqueta("Polvo.sit"),getEtiqueta("Polvo.fech"),getEtiqueta("Polvo.foto")};
        JLabel[] lb=new JLabel[lbs.length];
        text_polvos=new JTextField[lbs.length];
        for(int i=0;i<lb.length;i++){
            lb[i]=new JLabel();
            lb[i].setText(lbs[i]+": ");
            text_polvos[i]=new JTextField();
            if(i==0)
                text_polvos[i]=new JTextFieldValidate("[a-zA-Z0-9]*");
            // Swept area uses the pattern [0-9]*[.]?[0-9]*: digits with at most one dot, e.g.
            // 12.5, .5 or 12. Weight in slot 4 stays a plain text field.
            if(i==2)
                text_polvos[i]=new JTextFieldValidate("[0-9]*[.]?[0-9]*");
        }
        if(edit!=null){
            JTable tb=mtz.getTabDatMue()[TabActiva];
            clave=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("ClaveP"))));
            tpsp=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("TipoDS"))));
            areadb=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("AreaDB"))));
            tpdb=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("TipoDB"))));
            peso=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("Tabla.Peso"))));
            obs=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("ComentP"))));
            temp=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("TmpP"))));
            st=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("Sitio"))));
            // This lookup filters on key, surface, area, sweep type, comment, temporality id and
            // site id; the weight is not part of the match.
            cs.Consultar_G_P("select horayfecha,foto from polvos where cve=? and tipods=? and areadb=? and tipodb=? and comentarios=? and id_tmp=? and id_st=?",
                    new Object[]{clave,tpsp,areadb,tpdb,obs,cs.getID("id_tmp","temporalidad","temporalidad",temp),cs.getID("id_st","sitios","nombre",st)});
            Object[][] data=cs.getValues(2);
            fecha=String.valueOf(data[0][0]);
            foto=String.valueOf(data[0][1]);
        }
        lb[0].setBounds(10, 20, 40, 25);
        p.add(lb[0]);
        text_polvos[0].setBounds(50, 20, 300, 25);
        text_polvos[0].setText(clave);
        p.add(text_polvos[0]);
        Sub_Ifz_Warning evt=new Sub_Ifz_Warning(p,text_polvos[0],getEtiqueta("Polvo.A.Clave"));
        text_polvos[0].addFocusListener(evt);
        text_polvos[0].getDocument().addDocumentListener(evt);

        lb[1].setBounds(10, 50, 80, 25);
        p.add(lb[1]);
        superficePv=new JComboBox<String>();
        superficePv.addItem("");
        superficePv.addItem(getEtiqueta("Polvo.adoquin"));
        superficePv.addItem(getEtiqueta("Polvo.cemento"));
        superficePv.addItem(getEtiqueta("Polvo.empedrado"));
        superficePv.addItem(getEtiqueta("Polvo.pavimento"));
        superficePv.addItem(getEtiqueta("Polvo.suelo"));
        superficePv.addItem(getEtiqueta("Polvo.terraceria"));
        superficePv.setFont(font.Texto_General());
        superficePv.setCursor(cursor.mano());
        superficePv.setBounds(95, 50, 255, 25);
        // Tipo_Superficie accepts the stored surface in either language, e.g. Cement or Cemento
        // selects index 2.
        Tipo_Superficie(tpsp!=null?tpsp:"");
        p.add(superficePv);
        Sub_Ifz_Warning evt1=new Sub_Ifz_Warning(p,superficePv,getEtiqueta("Polvo.A.Sup"));
        superficePv.addFocusListener(evt1);

        lb[2].setBounds(10, 80, 120, 25);
        p.add(lb[2]);
        text_polvos[2].setBounds(110, 80, 240, 25);
        text_polvos[2].setText(areadb);
        p.add(text_polvos[2]);
        Sub_Ifz_Warning evt2=new Sub_Ifz_Warning(p,text_polvos[2],getEtiqueta("Polvo.A.Ab"));
        text_polvos[2].addFocusListener(evt2);
        text_polvos[2].getDocument().addDocumentListener(evt2);

        lb[3].setBounds(10, 110, 120, 25);
        p.add(lb[3]);
        tbPv=new JComboBox<String>();
        tbPv.addItem("");
        tbPv.addItem(getEtiqueta("Polvo.superf"));
        tbPv.addItem(getEtiqueta("Polvo.total"));
        tbPv.setFont(font.Texto_General());
        tbPv.setCursor(cursor.mano());
        tbPv.setBounds(110, 110, 240, 25);
        // Tipo_Barrido changes the combo passed to it, here tbPv.
        Tipo_Barrido(tpdb!=null?tpdb:"",tbPv);
        p.add(tbPv);
        Sub_Ifz_Warning evt3=new Sub_Ifz_Warning(p,tbPv,getEtiqueta("Polvo.A.Tb"));
        tbPv.addFocusListener(evt3);

        lb[4].setBounds(10, 140, 60, 25);
        p.add(lb[4]);
        text_polvos[4].setBounds(50, 140, 300, 25);
        text_polvos[4].setText(peso);
        p.add(text_polvos[4]);
        // This warning text is a fixed Spanish string rather than a label key, so it does not
        // change with the language setting.
        Sub_Ifz_Warning evt_=new Sub_Ifz_Warning(p,text_polvos[4],"El campo peso está vacío");
        text_polvos[4].addFocusListener(evt_);
        text_polvos[4].getDocument().addDocumentListener(evt_);

        lb[5].setBounds(10, 165, 120, 25);
        p.add(lb[5]);
        obsPv=new JTextArea();
        obsPv.setBorder(new LineBorder(Color.BLACK));
        obsPv.setFont(font.Texto_General());
        obsPv.setText(obs);
        JScrollPane scroll=new JScrollPane(obsPv);
        scroll.setBounds(20, 190, 330, 150);
        p.add(scroll);
        Sub_Ifz_Warning evt4=new Sub_Ifz_Warning(p,obsPv,scroll,getEtiqueta("Polvo.A.Obs"));
        obsPv.addFocusListener(evt4);

        lb[6].setBounds(10, 350, 120, 25);
        p.add(lb[6]);
        tempPv=new JComboBox<String>();
        tempPv.setCursor(cursor.mano());
        tempPv.addItem("");
        tempPv.addItem(getEtiqueta("Temp.diario"));
        tempPv.addItem(getEtiqueta("Temp.semanal"));
        tempPv.addItem(getEtiqueta("Temp.quincenal"));
        tempPv.addItem(getEtiqueta("Temp.mensual"));
        tempPv.addItem(getEtiqueta("Temp.anual"));
        tempPv.setBounds(95, 350, 255, 25);
        // The shared temporality mapper fills the dust combo; index 0 when nothing is stored.
        Temporalidad(temp!=null?temp:"",tempPv);
        p.add(tempPv);
        Sub_Ifz_Warning evt5=new Sub_Ifz_Warning(p,tempPv,getEtiqueta("Polvo.A.Temp"));
        tempPv.addFocusListener(evt5);

        lb[7].setBounds(10, 380, 120, 25);
        p.add(lb[7]);
        stPv=new JComboBox<String>();
        stPv.setCursor(cursor.mano());
        stPv.addItem("");
        stPv.setBounds(50, 380, 300, 25);
        p.add(stPv);
        Sub_Ifz_Warning evt6=new Sub_Ifz_Warning(p,stPv,getEtiqueta("Polvo.A.Sit"));
        stPv.addFocusListener(evt6);
        // Filled before selection for the same reason as in the soil form.
        Fill_Sitios(stPv);
        stPv.setSelectedItem(st!=null?st:"");

        lb[8].setBounds(10, 410, 120, 25);
        p.add(lb[8]);
        dateChooserPv=new JDateChooser();
        dateChooserPv.setLocale(getIDM()?new Locale("es", "ES"):Locale.ENGLISH);
        dateChooserPv.setDateFormatString("dd/MM/yyyy");
        dateChooserPv.setBounds(50, 410, 300, 25);
        dateChooserPv.setFont(font.Texto_General());
        JTextFieldDateEditor ed=(JTextFieldDateEditor)dateChooserPv.getComponent(1);
        ed.setEditable(false);
        ed.setText(fecha);
        Sub_Ifz_Warning evt7=new Sub_Ifz_Warning(p,ed,dateChooserPv,getEtiqueta("Polvo.A.Fech"));
        ed.addFocusListener(evt7);
        p.add(dateChooserPv);

        lb[9].setBounds(10, 440, 80, 25);
        p.add(lb[9]);
        text_polvos[9].setEditable(false);
        text_polvos[9].setText(foto);
        text_polvos[9].setBounds(95, 440, 230, 25);
        p.add(text_polvos[9]);
        JButton browrsS=new JButton();
        browrsS.setText("...");
        browrsS.setFont(font.Texto_General());
        browrsS.setCursor(cursor.mano());
        browrsS.setActionCommand("Foto");
        browrsS.addActionListener(this);
        browrsS.setBounds(325, 440, 25, 25);
        p.add(browrsS);
        JButton cancelar=new JButton();
        cancelar.setText(getEtiqueta("Suelo.button.cancel"));
        cancelar.setActionCommand("Cancelar");
        cancelar.addActionListener(this);
        cancelar.setFont(font.Texto_General());
        cancelar.setBounds(10, 470, 120, 25);
        cancelar.setCursor(cursor.mano());
        cancelar.setIcon(icon.redimension(icon.Cancelar, 20, 20));
        p.add(cancelar);

        JButton guardar=new JButton();
        guardar.setText(getEtiqueta("Suelo.button.save"));
        guardar.setActionCommand("Guardar_Polvos");
        guardar.addActionListener(this);
        guardar.setFont(font.Texto_General());
        guardar.setBounds(135, 470, 120, 25);
        guardar.setCursor(cursor.mano());
        guardar.setIcon(icon.redimension(icon.Guardar, 20, 20));
        p.add(guardar);

        JButton nuevo=new JButton();
        nuevo.setText(getEtiqueta("Suelo.button.nuevo"));
        nuevo.setActionCommand("Nuevo_Polvos");
        nuevo.addActionListener(this);
        nuevo.setFont(font.Texto_General());
        nuevo.setBounds(260, 470, 120, 25);
        nuevo.setCursor(cursor.mano());
        nuevo.setIcon(icon.redimension(icon.Nuevo, 20, 20));
        p.add(nuevo);

    }

    /**
     * Builds the plant form: fifteen rows, nine combos, the period number plus unit spinner, the
     * comment area, site, date and photo, prefilled from the selected row in edit mode.
     */
    private void Plantas(){
        JPanel p=this.p.getPanel();
        // Fifteen labels whose indices line up with text_plantas, though only slots 0, 4, 7 and 14
        // end up on the panel.
        String[] lbs= {getEtiqueta("Plantas.clave"),getEtiqueta("Plantas.ncm"),getEtiqueta("Plantas.nc"),getEtiqueta("Plantas.fv"),getEtiqueta("Plantas.alth"),
                getEtiqueta("Plantas.tph"),getEtiqueta("Plantas.edp"),getEtiqueta("Plantas.perids"),getEtiqueta("Plantas.tmc"),getEtiqueta("Plantas.dbq"),
                getEtiqueta("Plantas.obs"),getEtiqueta("Plantas.tmp"),getEtiqueta("Plantas.st"),getEtiqueta("Plantas.fecha"),getEtiqueta("Plantas.foto")};
        JLabel[] lb=new JLabel[lbs.length];
        text_plantas=new JTextField[lbs.length];
        for(int i=0;i<lb.length;i++){
            lb[i]=new JLabel();
            lb[i].setText(lbs[i]+": ");
            text_plantas[i]=new JTextField();
            if(i==0)
                text_plantas[i]=new JTextFieldValidate("[a-zA-Z0-9]*");
            // Leaf height takes digits with at most one dot, e.g. 1.75; the period number in slot
            // 7 takes digits only, e.g. 3.
            if(i==4)
                text_plantas[i]=new JTextFieldValidate("[0-9]*[.]?[0-9]*");
            if(i==7)
                text_plantas[i]=new JTextFieldValidate("[0-9]*");
        }
        if(edit!=null){
            JTable tb=mtz.getTabDatMue()[TabActiva];
            clave=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("ClaveH"))));
            ncm=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("NomCo"))));
            nc=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("NomCi"))));
            fv=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("FormDVid"))));
            alth=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("AltHojas"))));
            th=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("TipHojas"))));
            edp=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("EstPlant"))));
            perds=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("PerDSedi"))));
            tmc=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("TamCepa"))));
            dbq=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("DañoBanq"))));
            obs=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("ComentH"))));
            temp=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("TmpH"))));
            st=String.valueOf(tb.getValueAt(tb.getSelectedRow(), getColumn(getEtiqueta("Sitio"))));
            // Date and photo are looked up by matching all eleven copied plant values plus the
            // temporality and site ids against the plantas table.
            cs.Consultar_G_P("select horayfecha,foto from plantas where cve=? and nombre=? and nombrec=? and formadv=? and alturah=? and tiposh=? and estadop=? and periods=? and tamañoc=? and dañob=? and comentarios=? and id_tmp=? and id_st=?",
                    new Object[]{clave,ncm,nc,fv,alth,th,edp,perds,tmc,dbq,obs,cs.getID("id_tmp","temporalidad","temporalidad",temp),cs.getID("id_st","sitios","nombre",st)});
            Object[][] data=cs.getValues(2);
            fecha=String.valueOf(data[0][0]);
            foto=String.valueOf(data[0][1]);
        }
        lb[0].setBounds(10, 20, 40, 25);
        p.add(lb[0]);
        text_plantas[0].setBounds(50, 20, 300, 25);
        text_plantas[0].setText(clave);
        p.add(text_plantas[0]);
        Sub_Ifz_Warning evt=new Sub_Ifz_Warning(p,text_plantas[0],getEtiqueta("Plantas.A.Clave"));
        text_plantas[0].addFocusListener(evt);
        text_plantas[0].getDocument().addDocumentListener(evt);

        lb[1].setBounds(10, 50, 110, 25);
        p.add(lb[1]);
        ncmPt=new JComboBox<String>();
        ncmPt.addItem("");
        ncmPt.addItem(getEtiqueta("Plantas.cedro"));
        ncmPt.addItem(getEtiqueta("Plantas.laurel"));
        ncmPt.addItem(getEtiqueta("Plantas.fresno"));
        ncmPt.addItem(getEtiqueta("Plantas.sauco"));
        ncmPt.addItem(getEtiqueta("Plantas.prosa"));
        ncmPt.addItem(getEtiqueta("Plantas.ficus"));
        ncmPt.setFont(font.Texto_General());
        ncmPt.setCursor(cursor.mano());
        ncmPt.setBounds(110, 50, 240, 25);
        // Nombre_Comun maps the stored common name in either language to its index.
        Nombre_Comun(ncm!=null?ncm:"");
        p.add(ncmPt);
        Sub_Ifz_Warning evt1=new Sub_Ifz_Warning(p,ncmPt,getEtiqueta("Plantas.A.Ncm"));
        ncmPt.addFocusListener(evt1);

        lb[2].setBounds(10, 80, 110, 25);
        p.add(lb[2]);
        ncPt=new JComboBox<String>();
        ncPt.addItem("");
        ncPt.addItem(getEtiqueta("Plantas.cupresuss"));
        ncPt.addItem(getEtiqueta("Plantas.cupresuss_spp"));
        ncPt.addItem(getEtiqueta("Plantas.ficus"));
        ncPt.addItem(getEtiqueta("Plantas.ficus_ben"));
        ncPt.addItem(getEtiqueta("Plantas.fraxinus"));
        ncPt.addItem(getEtiqueta("Plantas.sambucus"));
        ncPt.addItem(getEtiqueta("Plantas.tebebuia"));
        ncPt.addItem(getEtiqueta("Plantas.nerium"));
        ncPt.setFont(font.Texto_General());
        ncPt.setCursor(cursor.mano());
        ncPt.setBounds(120, 80, 230, 25);
        // The scientific name is selected by its exact item text with no mapping method. A value
        // that equals no current label leaves the blank first item selected.
        ncPt.setSelectedItem(nc!=null?nc:"");
        p.add(ncPt);
        Sub_Ifz_Warning evt2=new Sub_Ifz_Warning(p,ncPt,getEtiqueta("Plantas.A.Nc"));
        ncPt.addFocusListener(evt2);

        lb[3].setBounds(10, 110, 110, 25);
        p.add(lb[3]);
        fvPt=new JComboBox<String>();
        fvPt.addItem("");
        fvPt.addItem(getEtiqueta("Plantas.arbol"));
        fvPt.addItem(getEtiqueta("Plantas.arbusto"));
        fvPt.addItem(getEtiqueta("Plantas.hierba"));
        fvPt.addItem(getEtiqueta("Plantas.palma"));
        fvPt.setFont(font.Texto_General());
        fvPt.setCursor(cursor.mano());
        fvPt.setBounds(100, 110, 250, 25);
        Forma_Vida(fv!=null?fv:"");
        p.add(fvPt);
        Sub_Ifz_Warning evt3=new Sub_Ifz_Warning(p,fvPt,getEtiqueta("Plantas.A.Fv"));
        fvPt.addFocusListener(evt3);

        lb[4].setBounds(10, 140, 120, 25);
        p.add(lb[4]);
        text_plantas[4].setBounds(120, 140, 230, 25);
        text_plantas[4].setText(alth);
        p.add(text_plantas[4]);
        Sub_Ifz_Warning evt4=new Sub_Ifz_Warning(p,text_plantas[4],getEtiqueta("Plantas.A.Alt"));
        text_plantas[4].addFocusListener(evt4);
        text_plantas[4].getDocument().addDocumentListener(evt4);

        lb[5].setBounds(10, 170, 120, 25);
        p.add(lb[5]);
        thPt=new JComboBox<String>();
        thPt.addItem("");
        thPt.addItem(getEtiqueta("Plantas.jovenes"));
        thPt.addItem(getEtiqueta("Plantas.maduras"));
        thPt.addItem(getEtiqueta("Plantas.viejas"));
        thPt.setFont(font.Texto_General());
        thPt.setCursor(cursor.mano());
        thPt.setBounds(100, 170, 250, 25);
        Tipo_Hojas(th!=null?th:"");
        p.add(thPt);
        Sub_Ifz_Warning evt5=new Sub_Ifz_Warning(p,thPt,getEtiqueta("Plantas.A.Th"));
        thPt.addFocusListener(evt5);

        lb[6].setBounds(10, 200, 120, 25);
        p.add(lb[6]);
        edpPt=new JComboBox<String>();
        edpPt.addItem("");
        edpPt.addItem(getEtiqueta("Plantas.sana"));
        edpPt.addItem(getEtiqueta("Plantas.podada"));
        edpPt.addItem(getEtiqueta("Plantas.dañada"));
        edpPt.addItem(getEtiqueta("Plantas.enferma"));
        edpPt.setFont(font.Texto_General());
        edpPt.setCursor(cursor.mano());
        edpPt.setBounds(130, 200, 220, 25);
        Estado_Planta(edp!=null?edp:"");
        p.add(edpPt);
        Sub_Ifz_Warning evt6=new Sub_Ifz_Warning(p,edpPt,getEtiqueta("Plantas.A.Ep"));
        edpPt.addFocusListener(evt6);

        lb[7].setBounds(10, 230, 160, 25);
        p.add(lb[7]);
        text_plantas[7].setBounds(180, 230, 105, 25);
        // The stored period is split at spaces: 3 meses gives 3 here and meses for the spinner. In
        // new mode the number stays empty.
        text_plantas[7].setText(edit!=null?perds.split(" ")[0]:"");
        p.add(text_plantas[7]);
        // A SpinnerListModel starts on its first element, the days label, until Periodo changes
        // it. Its text field is made read-only so only the arrows change it.
        perd=new JSpinner(new SpinnerListModel(new String[] {getEtiqueta("Plantas.dias"),getEtiqueta("Plantas.meses"),getEtiqueta("Plantas.años")}));
        ((JSpinner.DefaultEditor)perd.getEditor()).getTextField().setEditable(false);
        perd.setFont(font.Texto_General());
        Periodo(edit!=null?perds.split(" ")[1]:"");
        perd.setBounds(290, 230, 60, 25);
        perd.setCursor(cursor.mano());
        p.add(perd);
        // This warning is given both the period field and the spinner.
        Sub_Ifz_Warning evt7=new Sub_Ifz_Warning(p,text_plantas[7],perd,getEtiqueta("Plantas.A.Psd"));
        text_plantas[7].addFocusListener(evt7);
        text_plantas[7].getDocument().addDocumentListener(evt7);

        lb[8].setBounds(10, 260, 90, 25);
        p.add(lb[8]);
        tmcPt=new JComboBox<String>();
        tmcPt.addItem("");
        tmcPt.addItem(getEtiqueta("Plantas.pequeña"));
        tmcPt.addItem(getEtiqueta("Plantas.mediana"));
        tmcPt.addItem(getEtiqueta("Plantas.grande"));
        tmcPt.setFont(font.Texto_General());
        tmcPt.setCursor(cursor.mano());
        tmcPt.setBounds(100, 260, 250, 25);
        Tamaño_Cepa(tmc!=null?tmc:"");
        p.add(tmcPt);
        Sub_Ifz_Warning evt8=new Sub_Ifz_Warning(p,tmcPt,getEtiqueta("Plantas.A.Tmc"));
        tmcPt.addFocusListener(evt8);

        lb[9].setBounds(10, 290, 140, 25);
        p.add(lb[9]);
        dbqPt=new JComboBox<String>();
        dbqPt.addItem("");
        dbqPt.addItem(getEtiqueta("Plantas.item1"));
        dbqPt.addItem(getEtiqueta("Plantas.item2"));
        dbqPt.addItem(getEtiqueta("Plantas.item3"));
        dbqPt.addItem(getEtiqueta("Plantas.item4"));
        dbqPt.addItem(getEtiqueta("Plantas.item5"));
        dbqPt.setFont(font.Texto_General());
        dbqPt.setCursor(cursor.mano());
        dbqPt.setBounds(145, 290, 205, 25);
        // Only edit mode calls Daño; a new sample keeps the blank first item.
        if(edit!=null) Daño(dbq);
        p.add(dbqPt);
        Sub_Ifz_Warning evt9=new Sub_Ifz_Warning(p,dbqPt,getEtiqueta("Plantas.A.Dn"));
        dbqPt.addFocusListener(evt9);

        lb[10].setBounds(10, 320, 110, 25);
        p.add(lb[10]);
        obsPt=new JTextArea();
        obsPt.setFont(font.Texto_General());
        obsPt.setBorder(new LineBorder(Color.BLACK));
        obsPt.setText(obs);
        JScrollPane scroll=new JScrollPane(obsPt);
        scroll.setBounds(20, 350, 330, 150);
        p.add(scroll);
        // The comment warning receives the scroll pane as well as the text area.
        Sub_Ifz_Warning evt10=new Sub_Ifz_Warning(p,obsPt,scroll,getEtiqueta("Plantas.A.Obs"));
        obsPt.addFocusListener(evt10);

        lb[11].setBounds(10, 510, 90, 25);
        p.add(lb[11]);
        tempPt=new JComboBox<String>();
        tempPt.setCursor(cursor.mano());
        tempPt.addItem("");
        tempPt.addItem(getEtiqueta("Temp.diario"));
        tempPt.addItem(getEtiqueta("Temp.semanal"));
        tempPt.addItem(getEtiqueta("Temp.quincenal"));
        tempPt.addItem(getEtiqueta("Temp.mensual"));
        tempPt.addItem(getEtiqueta("Temp.anual"));
        tempPt.setBounds(100, 510, 250, 25);
        Temporalidad(temp!=null?temp:"",tempPt);
        p.add(tempPt);
        Sub_Ifz_Warning evt11=new Sub_Ifz_Warning(p,tempPt,getEtiqueta("Plantas.A.Temp"));
        tempPt.addFocusListener(evt11);

        lb[12].setBounds(10, 540, 60, 25);
        p.add(lb[12]);
        stPt=new JComboBox<String>();
        stPt.setCursor(cursor.mano());
        stPt.addItem("");
        stPt.setBounds(50, 540, 300, 25);
        p.add(stPt);
        // The plant site combo is filled and preselected like the others, but no warning listener
        // is attached to it.
        Fill_Sitios(stPt);
        stPt.setSelectedItem(st!=null?st:"");

        lb[13].setBounds(10, 570, 120, 25);
        p.add(lb[13]);
        dateChooserPt=new JDateChooser();
        dateChooserPt.setLocale(getIDM()?new Locale("es", "ES"):Locale.ENGLISH);
        dateChooserPt.setDateFormatString("dd/MM/yyyy");
        dateChooserPt.setBounds(50, 570, 300, 25);
        dateChooserPt.setFont(font.Texto_General());
        JTextFieldDateEditor ed=(JTextFieldDateEditor)dateChooserPt.getComponent(1);
        ed.setEditable(false);
        ed.setText(fecha);
        Sub_Ifz_Warning evt12=new Sub_Ifz_Warning(p,ed,dateChooserPt,getEtiqueta("Plantas.A.Fech"));
        ed.addFocusListener(evt12);
        p.add(dateChooserPt);

        lb[14].setBounds(10, 600, 80, 25);
        p.add(lb[14]);
        text_plantas[14].setEditable(false);
        text_plantas[14].setText(foto);
        text_plantas[14].setBounds(95, 600, 230, 25);
        p.add(text_plantas[14]);
        JButton browrsS=new JButton();
        browrsS.setText("...");
        browrsS.setFont(font.Texto_General());
        browrsS.setCursor(cursor.mano());
        browrsS.setActionCommand("Foto");
        browrsS.addActionListener(this);
        // Same photo button command as the other forms.
        browrsS.setBounds(325, 600, 25, 25);
        p.add(browrsS);
        JButton cancelar=new JButton();
        cancelar.setText(getEtiqueta("Suelo.button.cancel"));
        cancelar.setActionCommand("Cancelar");
        cancelar.addActionListener(this);
        cancelar.setFont(font.Texto_General());
        cancelar.setBounds(10, 635, 120, 25);
        cancelar.setCursor(cursor.mano());
        cancelar.setIcon(icon.redimension(icon.Cancelar, 20, 20));
        p.add(cancelar);

        JButton guardar=new JButton();
        guardar.setText(getEtiqueta("Suelo.button.save"));
        guardar.setActionCommand("Guardar_Plantas");
        guardar.addActionListener(this);
        guardar.setFont(font.Texto_General());
        guardar.setBounds(135, 635, 120, 25);
        guardar.setCursor(cursor.mano());
        guardar.setIcon(icon.redimension(icon.Guardar, 20, 20));
        p.add(guardar);

        JButton nuevo=new JButton();
        nuevo.setText(getEtiqueta("Suelo.button.nuevo"));
        nuevo.setActionCommand("Nuevo_Plantas");
        nuevo.addActionListener(this);
        nuevo.setFont(font.Texto_General());
        nuevo.setBounds(260, 635, 120, 25);
        nuevo.setCursor(cursor.mano());
        nuevo.setIcon(icon.redimension(icon.Nuevo, 20, 20));
        p.add(nuevo);

    }

    /*SQL Sentences
	*/
    private void Fill_Sitios(JComboBox<String> combo){
        // Appends every site name from the query after whatever the combo already holds. Each
        // caller adds the blank item first, so index 0 stays the empty choice.
        cs.Consultar_G_E("Select nombre from sitios");
        Object[] data=cs.getArray();
        for(Object object:data){
            combo.addItem(object.toString());
        }
    }

    /*Suelos
	*/
    // Valida los campos obligatorios; si el comentario esta vacio pide confirmacion antes de guardar
    private void Validar_Suelos(){
        /*Recibir datos del control del formulario
         */
        boolean clave=text_suelos[0].getText().isEmpty();
        // Text checks are true when a field is empty, and combo checks are true when a real item
        // above index 0 is chosen. The save condition below therefore requires key, type, date,
        // temporality, site and photo, while the comment only triggers a confirmation.
        boolean tm=tipoS.getSelectedIndex()!=0;
        boolean obs=obsS.getText().isEmpty();
        boolean fecha=((JTextFieldDateEditor)dateChooserS.getComponent(1)).getText().isEmpty();
        boolean tmp=TempS.getSelectedIndex()!=0;
        boolean st=stS.getSelectedIndex()!=0;
        boolean foto=text_suelos[6].getText().isEmpty();

        /*Validar el formulario
         */
        if(!clave&&tm&&!fecha&&tmp&&st&&!foto){
            //Comentario
            if(obs){
                // A No answer returns without saving and leaves the dialog open for editing.
                int r=JOptionPane.showConfirmDialog(bases.getPlat(), getEtiqueta("Suelos.V.Q"), getEtiqueta("Suelos.V.Q.Title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if(r==JOptionPane.YES_OPTION){
                    if(edit!=null) Update_Suelos();
                    else Insert_Suelos();
                    // dispose runs once Insert or Update returns, whether the save succeeded or
                    // showed its own error message, since both catch every exception themselves.
                    dispose();
                }
            }else{
                if(edit!=null) Update_Suelos();
                else Insert_Suelos();
                dispose();
            }
        }else{
            JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Suelos.V.E"), getEtiqueta("Suelos.V.E.Title"), JOptionPane.PLAIN_MESSAGE, icon.redimension(icon.Alerta, 30, 30));
        }
    }

    /**
     * Saves a new soil row from the current form values, then reports and refreshes the owner's
     * table; any failure is shown as an error message and printed.
     */
    private void Insert_Suelos(){
        // The Temporalidad() call must come first: it adds the chosen temporality to the
        // temporalidad table when missing, so the getID lookup that follows can find an id.
        try{
            //Temporalidad
            Temporalidad();
            String id_tmp=String.valueOf(cs.getID("id_tmp","temporalidad","temporalidad",TempS.getSelectedItem().toString()));
            //Sitios
            String id_st=String.valueOf(cs.getID("id_st","sitios","nombre",stS.getSelectedItem().toString()));
            String fecha=((JTextFieldDateEditor)dateChooserS.getComponent(1)).getText();
            // Column names and values are paired by position, seven each. Every value goes as a
            // string, including the ids converted with String.valueOf.
            cs.Insert("suelos", new String[]{"cve","tipom","comentarios","horayfecha","foto","id_tmp","id_st"},
                    new String[]{text_suelos[0].getText(),tipoS.getSelectedItem().toString(),obsS.getText(),fecha,text_suelos[6].getText(),id_tmp,id_st});
            JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Suelos.Insert"), getEtiqueta("Suelos.Insert.Title"), JOptionPane.PLAIN_MESSAGE, icon.redimension(icon.bien, 30, 30));
            // Refreshes the owner's tables so the new row shows.
            mtz.LlenarTabla();
        }catch(Exception e){
            JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Suelos.Error"), getEtiqueta("Suelos.V.E.Title"), JOptionPane.PLAIN_MESSAGE, icon.redimension(icon.Alerta, 30, 30));
            e.printStackTrace();
        }
    }

    /**
     * Rewrites every soil column of the selected row with the current form values, keyed by the
     * row id read from the grid.
     */
    private void Update_Suelos(){
        try{
            //Temporlidad
            Temporalidad();
            JTable tb=mtz.getTabDatMue()[TabActiva];
            //Busca el id correspondiente a la coluna
            int id=0;
            // Finds the column whose header is exactly id; the last match wins, and with no such
            // column index 0 is used.
            for(int i=0;i<tb.getColumnCount();i++)
                if(tb.getColumnName(i).equals("id"))
                    id=i;
            // The update is keyed by this id from the grid, not by the sample key, so the key
            // itself may be changed by the edit.
            String id_sue=String.valueOf(tb.getValueAt(tb.getSelectedRow(), id));
            //Temporalidad
            String id_tmp1=String.valueOf(cs.getID("id_tmp","temporalidad","temporalidad",TempS.getSelectedItem().toString()));
            //Sitios
            String id_st1=String.valueOf(cs.getID("id_st","sitios","nombre",stS.getSelectedItem().toString()));
            String fecha=((JTextFieldDateEditor)dateChooserS.getComponent(1)).getText();
            //Actualizar Datos
            cs.Consultar_G_P_Update("update suelos set cve=?, tipom=?, comentarios=?, horayfecha=?, foto=?, id_tmp=?, id_st=? where id_sue"
                    + "=?",new Object[]{text_suelos[0].getText(),tipoS.getSelectedItem().toString(),obsS.getText(),fecha,text_suelos[6].getText(),id_tmp1,id_st1,id_sue});
            JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Suelos.Update"), getEtiqueta("Suelos.Insert.Title"), JOptionPane.PLAIN_MESSAGE, icon.redimension(icon.bien, 30, 30));
            mtz.LlenarTabla();
        }catch(Exception e){
            JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Suelos.Update.E"), getEtiqueta("Suelos.V.E.Title"), JOptionPane.PLAIN_MESSAGE, icon.redimension(icon.Alerta, 30, 30));
            e.printStackTrace();
        }
    }

    /*Polvos
	*/
    private void Validar_Polvos(){
        /*Recibir datos del control del formulario
         */
        boolean clave=text_polvos[0].getText().isEmpty();
        // Dust save requires key, surface, swept area, sweep type, temporality, site, date and
        // weight. Unlike soil and plants the photo path is not checked, so it may be empty.
        boolean sup=superficePv.getSelectedIndex()!=0;
        boolean areab=text_polvos[2].getText().isEmpty();
        boolean tpb=tbPv.getSelectedIndex()!=0;
        boolean peso=text_polvos[4].getText().isEmpty();
        boolean obs=obsPv.getText().isEmpty();
        boolean temp=tempPv.getSelectedIndex()!=0;
        boolean st=stPv.getSelectedIndex()!=0;
        boolean fecha=((JTextFieldDateEditor)dateChooserPv.getComponent(1)).getText().isEmpty();

        /*Validar el formulario
         */
        if(!clave&&sup&&!areab&&tpb&&temp&&st&&!fecha&&!peso){
            //Comentario
            if(obs){
                int r=JOptionPane.showConfirmDialog(bases.getPlat(), getEtiqueta("Suelos.V.Q"), getEtiqueta("Suelos.V.Q.Title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if(r==JOptionPane.YES_OPTION){
                    if(edit!=null) Update_Polvos();
                    else Insert_Polvos();
                    dispose();
                }
            }else{
                if(edit!=null) Update_Polvos();
                else Insert_Polvos();
                dispose();
            }
        }else{
            JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Suelos.V.E"), getEtiqueta("Suelos.V.E.Title"), JOptionPane.PLAIN_MESSAGE, icon.redimension(icon.Alerta, 30, 30));
        }
    }

    /**
     * Inserts a dust row the same way as Insert_Suelos, ensuring the temporality exists before
     * resolving its id.
     */
    private void Insert_Polvos(){
        try{
            //Temporalidad
            Temporalidad();
            String id_tmp=String.valueOf(cs.getID("id_tmp","temporalidad","temporalidad",tempPv.getSelectedItem().toString()));
            //Sitios
            String id_st=String.valueOf(cs.getID("id_st","sitios","nombre",stPv.getSelectedItem().toString()));
            String fecha=((JTextFieldDateEditor)dateChooserPv.getComponent(1)).getText();
            // Ten columns paired by position with ten values; horayfecha is last in both lists.
            cs.Insert("polvos", new String[]{"cve","tipods","areadb","tipodb","peso","comentarios","foto","id_tmp","id_st","horayfecha"},
                    new String[]{text_polvos[0].getText(),superficePv.getSelectedItem().toString(),text_polvos[2].getText(),tbPv.getSelectedItem().toString(),
                            text_polvos[4].getText(),obsPv.getText(),text_polvos[9].getText(),id_tmp,id_st,fecha});
            JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Suelos.Insert"), getEtiqueta("Suelos.Insert.Title"), JOptionPane.PLAIN_MESSAGE, icon.redimension(icon.bien, 30, 30));
            mtz.LlenarTabla();
        }catch(Exception e){
            JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Suelos.Error"), getEtiqueta("Suelos.V.E.Title"), JOptionPane.PLAIN_MESSAGE, icon.redimension(icon.Alerta, 30, 30));
            e.printStackTrace();
        }
    }

    /**
     * Updates the selected dust row by its id column, following the soil update.
     */
    private void Update_Polvos(){
        try{
            //Temporalidad
            Temporalidad();
            JTable tb=mtz.getTabDatMue()[TabActiva];
            //Id
            int id=0;
            for(int i=0;i<tb.getColumnCount();i++)
                if(tb.getColumnName(i).equals("id"))
                    id=i;
            String id_polv=String.valueOf(tb.getValueAt(tb.getSelectedRow(), id));
            //Temporalidad
            String id_tmp1=String.valueOf(cs.getID("id_tmp","temporalidad","temporalidad",tempPv.getSelectedItem().toString()));
            //Sitios
            String id_st1=String.valueOf(cs.getID("id_st","sitios","nombre",stPv.getSelectedItem().toString()));
            String fecha=((JTextFieldDateEditor)dateChooserPv.getComponent(1)).getText();
            // The split literal still reads id_tmp once the two parts are joined.
            cs.Consultar_G_P_Update("update polvos set cve=?, tipods=?, areadb=?, tipodb=?, peso=?, comentarios=?, foto=?, horayfecha=?, id_t"
                    + "mp=?, id_st=? where id_polv=?",new Object[]{text_polvos[0].getText(),superficePv.getSelectedItem().toString(),text_polvos[2].getText(),
                    tbPv.getSelectedItem().toString(),text_polvos[4].getText(),obsPv.getText(),text_polvos[9].getText(),fecha,id_tmp1,id_st1,id_polv});
            JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Suelos.Update"), getEtiqueta("Suelos.Insert.Title"), JOptionPane.PLAIN_MESSAGE, icon.redimension(icon.bien, 30, 30));
            mtz.LlenarTabla();
        }catch(Exception e){
            JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Suelos.Error"), getEtiqueta("Suelos.V.E.Title"), JOptionPane.PLAIN_MESSAGE, icon.redimension(icon.Alerta, 30, 30));
            e.printStackTrace();
        }
    }

    /*Plantas
	*/
    private void Validar_Plantas(){
        /*Recibir datos del control del formulario
         */
        boolean clave=text_plantas[0].getText().isEmpty();
        // Every plant field is required except the comment, fourteen checks in all, photo
        // included.
        boolean ncm=ncmPt.getSelectedIndex()!=0;
        boolean nc=ncPt.getSelectedIndex()!=0;
        boolean fv=fvPt.getSelectedIndex()!=0;
        boolean ah=text_plantas[4].getText().isEmpty();
        boolean tph=thPt.getSelectedIndex()!=0;
        boolean edp=edpPt.getSelectedIndex()!=0;
        boolean prds=text_plantas[7].getText().isEmpty();
        boolean tmc=tmcPt.getSelectedIndex()!=0;
        boolean dbq=dbqPt.getSelectedIndex()!=0;
        boolean obs=obsPt.getText().isEmpty();
        boolean temp=tempPt.getSelectedIndex()!=0;
        boolean st=stPt.getSelectedIndex()!=0;
        boolean fecha=((JTextFieldDateEditor)dateChooserPt.getComponent(1)).getText().isEmpty();
        boolean foto=text_plantas[14].getText().isEmpty();

        /*Validar el formulario
         */
        if(!clave&&ncm&&nc&&fv&&!ah&&tph&&edp&&!prds&&tmc&&dbq&&temp&&st&&!fecha&&!foto){
            //Comentario
            if(obs){
                int r=JOptionPane.showConfirmDialog(bases.getPlat(), getEtiqueta("Suelos.V.Q"), getEtiqueta("Suelos.V.Q.Title"), JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
                if(r==JOptionPane.YES_OPTION){
                    if(edit!=null) Update_Plantas();
                    else Insert_Plantas();
                    dispose();
                }
            }else{
                if(edit!=null) Update_Plantas();
                else Insert_Plantas();
                dispose();
            }
        }else{
            JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Suelos.V.E"), getEtiqueta("Suelos.V.E.Title"), JOptionPane.PLAIN_MESSAGE, icon.redimension(icon.Alerta, 30, 30));
        }
    }

    /**
     * Inserts a plant row. Period and damage are stored in transformed form, not as the raw widget
     * text.
     */
    private void Insert_Plantas(){
        try{
            //Temporalidad
            Temporalidad();
            String id_tmp=String.valueOf(cs.getID("id_tmp","temporalidad","temporalidad",tempPt.getSelectedItem().toString()));
            //Sitios
            String id_st=String.valueOf(cs.getID("id_st","sitios","nombre",stPt.getSelectedItem().toString()));
            String fecha=((JTextFieldDateEditor)dateChooserPt.getComponent(1)).getText();
            // Damage is stored from this separate label list, not from the combo text. Index minus
            // one maps combo items 1 to 5 onto positions 0 to 4, e.g. item 3 stores the
            // Plantas.regular label. Validation guarantees an index of at least 1.
            String[] daños= {getEtiqueta("Plantas.ninguno"),getEtiqueta("Plantas.minimo"),getEtiqueta("Plantas.regular"),getEtiqueta("Plantas.severo"),getEtiqueta("Plantas.muy_severo")};
            // periods is saved as number, space, spinner value, e.g. 3 and meses give 3 meses, the
            // format that the edit form splits again.
            cs.Insert("plantas",new String[]{"cve","nombre","nombrec","formadv","alturah","tiposh","estadop","periods","tamañoc","dañob","comentarios","foto","horayfecha","id_tmp","id_st"},
                    new String[]{text_plantas[0].getText(),ncmPt.getSelectedItem().toString(),ncPt.getSelectedItem().toString(),fvPt.getSelectedItem().toString(),
                            text_plantas[4].getText(),thPt.getSelectedItem().toString(),edpPt.getSelectedItem().toString(),text_plantas[7].getText()+" "+perd.getValue(),tmcPt.getSelectedItem().toString(),daños[dbqPt.getSelectedIndex()-1],
                            obsPt.getText(),text_plantas[14].getText(),fecha,id_tmp,id_st});
            JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Suelos.Insert"), getEtiqueta("Suelos.Insert.Title"), JOptionPane.PLAIN_MESSAGE, icon.redimension(icon.bien, 30, 30));
            mtz.LlenarTabla();
        }catch(Exception e){
            JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Suelos.Error"), getEtiqueta("Suelos.V.E.Title"), JOptionPane.PLAIN_MESSAGE, icon.redimension(icon.Alerta, 30, 30));
            e.printStackTrace();
        }
    }

    /**
     * Updates the selected plant row by its id column with the same period and damage encoding as
     * Insert_Plantas.
     */
    private void Update_Plantas(){
        try{
            //Temporalidad
            Temporalidad();
            // Must stay in the same order as the damage combo items for the index shift to hold.
            String [] daños= {getEtiqueta("Plantas.ninguno"),getEtiqueta("Plantas.minimo"),getEtiqueta("Plantas.regular"),getEtiqueta("Plantas.severo"),getEtiqueta("Plantas.muy_severo")};
            JTable tb=mtz.getTabDatMue()[TabActiva];
            //Id
            int id=0;
            for(int i=0;i<tb.getColumnCount();i++)
                if(tb.getColumnName(i).equals("id"))
                    id=i;
            String id_plant=String.valueOf(tb.getValueAt(tb.getSelectedRow(), id));
            //Temporalidad
            String id_tmp1=String.valueOf(cs.getID("id_tmp","temporalidad","temporalidad",tempPt.getSelectedItem().toString()));
            //Sitios
            String id_st1=String.valueOf(cs.getID("id_st","sitios","nombre",stPt.getSelectedItem().toString()));
            String fecha=((JTextFieldDateEditor)dateChooserPt.getComponent(1)).getText();
            cs.Consultar_G_P_Update("update plantas set cve=?, nombre=?, nombrec=?, formadv=?, alturah=?, tiposh=?, estadop=?, periods=?,"
                    + " tamañoc=?, dañob=?, comentarios=?, foto=?, horayfecha=?, id_tmp=?, id_st=? where id_plant=?",new Object[]{text_plantas[0].getText(),
                     ncmPt.getSelectedItem().toString(),ncPt.getSelectedItem().toString(),fvPt.getSelectedItem().toString(),text_plantas[4].getText(),thPt.getSelectedItem().toString(),edpPt.getSelectedItem().toString(),
                             text_plantas[7].getText()+" "+perd.getValue(),tmcPt.getSelectedItem().toString(),daños[dbqPt.getSelectedIndex()-1],obsPt.getText(),text_plantas[14].getText(),fecha,id_tmp1,id_st1,id_plant});
            JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Suelos.Update"), getEtiqueta("Suelos.Insert.Title"), JOptionPane.PLAIN_MESSAGE, icon.redimension(icon.bien, 30, 30));
            mtz.LlenarTabla();
        }catch(Exception e){
            JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Suelos.Error"), getEtiqueta("Suelos.V.E.Title"), JOptionPane.PLAIN_MESSAGE, icon.redimension(icon.Alerta, 30, 30));
            e.printStackTrace();
        }
    }

    /*Methods
	*/
    // Registra la temporalidad seleccionada si aun no existe en la base de datos
    private void Temporalidad(){
        // Only the combo of the active form is built, so the choice follows TabActiva: TempS for
        // 0, tempPv for 1, tempPt otherwise. String.valueOf turns a null selection into text
        // instead of throwing.
        String tmp=TabActiva==0?String.valueOf(TempS.getSelectedItem()):TabActiva==1?String.valueOf(tempPv.getSelectedItem()):String.valueOf(tempPt.getSelectedItem());
        // Counts rows already holding that text; getValue returns the count as text, parsed here,
        // and only a zero leads to the insert, so each temporality text is added once.
        cs.Consultar_G_P("select count(id_tmp) from temporalidad where temporalidad=?",new Object[]{tmp});
        if(Integer.parseInt(cs.getValue())==0)
            cs.Insert("temporalidad", new String[]{"temporalidad"},new String[]{tmp});
    }

    /**
     * Translated table name for the active tab. Any index outside 0 to 2 leaves it empty.
     */
    private String getTabla(){
        String tabla="";
        switch(TabActiva){
            case 0:tabla=getEtiqueta("Suelos");break;
            case 1:tabla=getEtiqueta("Polvos");break;
            case 2:tabla=getEtiqueta("Plantas");
        }
        return tabla;
    }

    // Muestra la foto de la muestra y permite elegir otra y copiarla a la carpeta de perfiles
    private void getImage(){
        // Builds a 400 by 300 child dialog with a bordered preview label and Cancel, Change and
        // Save buttons. A picked file is only copied when Save is pressed.
        AgrDialog dlg=new AgrDialog();
        dlg.Crear(bases.getPlat(), getEtiqueta("Foto.title"), 400, 300);
        dlg.getDgm().setIconImage(icon.Logo.getImage());
        dlg.getDgm().setLayout(null);
        JLabel perfil=new JLabel();
        perfil.setBorder(new LineBorder(Color.BLACK));
        perfil.setHorizontalAlignment(JLabel.CENTER);
        perfil.setVerticalAlignment(JLabel.CENTER);
        perfil.setBounds(5, 10, 385, 230);
        dlg.getDgm().add(perfil);

        if(foto==null){
            //Seleccionar imagen
            Object[] data=new SelectorFile().seleccionar(bases.getIdm(), bases.getPlat());
            // seleccionar returns the image at position 0 and its File at position 1. A null image
            // means nothing usable was chosen, and the alert text is shown instead. foto stays
            // null in new mode even after a photo is chosen, since only the text field is updated,
            // so each opening in new mode starts with the selector.
            ImageIcon icon=(ImageIcon) data[0];
            if(icon!=null){
                perfil.setText("");
                // this.icon is needed because the local ImageIcon named icon hides the Iconos
                // field. The preview is scaled to the label minus 10 pixels, 375 by 220.
                perfil.setIcon(this.icon.redimension(icon, perfil.getWidth()-10, perfil.getHeight()-10));
                ruta=((File)data[1]).getPath();
            }else perfil.setText(getEtiqueta("Foto.alert"));
        }else{
            //consultar imagen
            ImageIcon imagen=icon.redimension(new ImageIcon(foto), perfil.getWidth()-10, perfil.getHeight()-10);
            // In edit mode the stored path is loaded as it is; a width of -1 is treated as a
            // failed load and the error label is shown instead.
            if(imagen.getIconWidth()>-1){
                perfil.setIcon(imagen);
            }else perfil.setText(getEtiqueta("Foto.Error"));
        }


        String[] texts= {getEtiqueta("Foto.Cancel"),getEtiqueta("Foto.Change"),getEtiqueta("Foto.Save")};
        ImageIcon[] icons= {icon.redimension(icon.Cancelar, 20, 20),icon.redimension(icon.Buscar, 20, 20),icon.redimension(icon.Guardar, 20, 20)};
        JButton[] botones=new JButton[3];
        for(int i=0;i<botones.length;i++){
            botones[i]=new JButton();
            botones[i].setText(texts[i]);
            botones[i].setCursor(cursor.mano());
            botones[i].setFont(font.Texto_General());
            botones[i].setIcon(icons[i]);
        }
        botones[0].addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e){
                // Cancel closes only the photo dialog; the photo field is untouched.
                dlg.getDgm().dispose();
            }
        });
        botones[1].addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e){
                //Seleccionar imagen
                Object[] data=new SelectorFile().seleccionar(bases.getIdm(), bases.getPlat());
                // Inside this listener the local icons hides the button icon array, while icon
                // still names the Iconos field.
                ImageIcon icons=(ImageIcon) data[0];
                if(icons!=null){
                    perfil.setText("");
                    perfil.setIcon(icon.redimension(icons, perfil.getWidth()-10, perfil.getHeight()-10));
                    ruta=((File)data[1]).getPath();
                }else perfil.setText(getEtiqueta("Foto.alert"));
            }
        });
        botones[2].addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e){
                // With no picked file nothing is copied and the photo field keeps its value.
                if(ruta==null){dlg.getDgm().dispose();return;}
                // The file is copied into Perfiles/Suelos, Perfiles/Polvos or Perfiles/Plantas by
                // tab, keeping its name, e.g. a.jpg becomes Perfiles/Suelos/a.jpg. The string
                // returned by Copy becomes the photo path that the form saves.
                if(TabActiva==0) text_suelos[6].setText(new Sub_ifzP_Copy().Copy(ruta, "Perfiles/Suelos/"+new File(ruta).getName()));
                if(TabActiva==1) text_polvos[9].setText(new Sub_ifzP_Copy().Copy(ruta, "Perfiles/Polvos/"+new File(ruta).getName()));
                if(TabActiva==2) text_plantas[14].setText(new Sub_ifzP_Copy().Copy(ruta, "Perfiles/Plantas/"+new File(ruta).getName()));
                dlg.getDgm().dispose();
            }
        });

        botones[0].setBounds(5,245,120,25);dlg.getDgm().add(botones[0]);
        botones[1].setBounds(140,245,120,25);dlg.getDgm().add(botones[1]);
        botones[2].setBounds(270,245,120,25);dlg.getDgm().add(botones[2]);

        // Shows the photo dialog after all three buttons are in place.
        dlg.Show();
    }

    // Selecciona el tipo de muestra segun el texto guardado
    private void Tipo_muestra(String muestra){
        // Sufarce or Superficial selects index 1 and Control index 2. Anything else, including the
        // empty text of new mode, selects the blank item.
        if(muestra.equals("Sufarce")||muestra.equals("Superficial")){
            tipoS.setSelectedIndex(1);
        }else if(muestra.equals("Control")){
            tipoS.setSelectedIndex(2);
        }else tipoS.setSelectedIndex(0);
    }

    // Selecciona el tipo de barrido segun el texto guardado
    private void Tipo_Barrido(String tipo, JComboBox<String> tipoS){
        // Works on the combo passed in, whose parameter name hides the soil field tipoS. Surface
        // or Superficial gives 1, Total gives 2, anything else 0.
        if(tipo.equals("Surface")||tipo.equals("Superficial")){
            tipoS.setSelectedIndex(1);
        }else if(tipo.equals("Total")){
            tipoS.setSelectedIndex(2);
        }else tipoS.setSelectedIndex(0);
    }

    // Selecciona el tipo de superficie segun el texto guardado en cualquiera de los dos idiomas
    private void Tipo_Superficie(String tipo){
        // Each pair of cases holds the English and Spanish text of one item, so a record saved
        // under either language reopens with its choice. The indices follow the order in which
        // Polvos adds the items.
        switch(tipo){
            case"Cobble":
            case"Adoquín":
                superficePv.setSelectedIndex(1); break;
            case"Cement":
            case"Cemento":
                superficePv.setSelectedIndex(2); break;
            case"Paved":
            case"Empedrado": 
                superficePv.setSelectedIndex(3); break;
            case"Road surface":
            case"Pavimento":
                superficePv.setSelectedIndex(4); break;
            case"Soil":
            case"Suelo":
                superficePv.setSelectedIndex(5); break;
            case"Dirt":
            case"Terracería":
                superficePv.setSelectedIndex(6); break;    
            default: 
                superficePv.setSelectedIndex(0);
        }
    }

    /**
     * Maps the stored common name in either language to its combo index, e.g. Saúco or Elder
     * selects index 4. Laurel and Ficus have a single case each; anything else selects the blank.
     */
    private void Nombre_Comun(String nombre){
        switch(nombre){
            case "Cedar":
            case"Cedro":
                ncmPt.setSelectedIndex(1); break;
            case"Laurel":
                ncmPt.setSelectedIndex(2); break;
            case"Ash":
            case"Fresno":
                ncmPt.setSelectedIndex(3); break;
            case"Elder":
            case"Saúco":
                ncmPt.setSelectedIndex(4); break;
            case"Palo rosa":
            case"Rosewood":
                ncmPt.setSelectedIndex(5); break;
            case"Ficus":
                ncmPt.setSelectedIndex(6); break;
            default: ncmPt.setSelectedIndex(0);
        }
    }

    /**
     * Maps the life form in either language, e.g. Herb or Hierba to 3; anything else to 0.
     */
    private void Forma_Vida(String forma){
        switch(forma){
            case"Tree":
            case"Árbol":
                fvPt.setSelectedIndex(1); break;
            case"Bush":
            case "Arbusto":
                fvPt.setSelectedIndex(2); break;
            case"Herb":
            case"Hierba":
                fvPt.setSelectedIndex(3);break;
            case"Palma":
            case"Palm":
                fvPt.setSelectedIndex(4);break;
            default:fvPt.setSelectedIndex(0);
        }
    }

    /**
     * Leaf type: Young or Jóvenes 1, Mature or Maduras 2, Old or Viejas 3, otherwise blank.
     */
    private void Tipo_Hojas(String tipo){
        switch(tipo){
            case"Young":
            case"Jóvenes": 
                thPt.setSelectedIndex(1); break;
            case"Mature":
            case"Maduras": 
                thPt.setSelectedIndex(2); break;
            case"Old":
            case"Viejas": 
                thPt.setSelectedIndex(3); break;
            default: thPt.setSelectedIndex(0);
        }
    }

    /**
     * Plant state in either language, e.g. Pruned or Podada selects 2; unknown text selects the
     * blank.
     */
    private void Estado_Planta(String estado){
        switch(estado){
            case"Healthy":
            case"Sana": 
                edpPt.setSelectedIndex(1);break;
            case"Podada":
            case"Pruned":
                edpPt.setSelectedIndex(2);break;
            case"Damaged":
            case"Dañada": 
                edpPt.setSelectedIndex(3);break;
            case"Enferma":
            case"Sick": 
                edpPt.setSelectedIndex(4);break;
            default: edpPt.setSelectedIndex(0);
        }
    }

    // Ajusta la unidad del periodo al idioma activo
    private void Periodo(String periodo){
        // Sets the spinner to the unit word of the active language, whatever language the stored
        // word is in, e.g. months read with Spanish active becomes meses. SpinnerListModel rejects
        // values missing from its list, so these words must equal the spinner labels. An unknown
        // unit, such as the empty text of new mode, changes nothing.
        switch(periodo){
            case"days":
            case"días": 
                if(getIDM()) perd.setValue("días");
                else perd.setValue("days");
                break;
            case"months":
            case"meses": 
                if(getIDM()) perd.setValue("meses");
                else perd.setValue("months");
                break;
            case"años":
            case"years":
                if(getIDM()) perd.setValue("años");
                else perd.setValue("years");
                break;
        }
    }

    /**
     * Stump size in either language, e.g. Median or Mediana selects 2.
     */
    private void Tamaño_Cepa(String tamaño){
        switch(tamaño){
            case"Small":
            case"Pequeña": 
                tmcPt.setSelectedIndex(1);break;
            case"Median":
            case"Mediana": 
                tmcPt.setSelectedIndex(2);break;
            case"Big":
            case "Grande": 
                tmcPt.setSelectedIndex(3);break;
            default:tmcPt.setSelectedIndex(0);
        }
    }

    /**
     * Matches the texts written from the daños list in the plant insert and update, e.g. Severo or
     * Severe selects index 4; Any is the English pair of Ninguno.
     */
    private void Daño(String daño){
        switch(daño){
            case"Ninguno":
            case"Any": 
                dbqPt.setSelectedIndex(1);break;
            case"Minimum":
            case"Mínimo": 
                dbqPt.setSelectedIndex(2);break;
            case"Regular":
            case"Regulate": 
                dbqPt.setSelectedIndex(3);break;
            case"Severe":
            case"Severo": 
                dbqPt.setSelectedIndex(4);break;
            case"Muy severo":
            case"Very severe":
                dbqPt.setSelectedIndex(5);break;
            default: dbqPt.setSelectedIndex(0);
        }
    }

    // Selecciona la temporalidad en el combo segun el texto guardado
    private void Temporalidad(String tmp, JComboBox<String> TempS){
        // The combo is passed in so the soil, dust and plant forms share this mapping; e.g.
        // Biweekly or Quincenal selects 3, unknown or empty text selects 0.
        switch(tmp){
            case"Daily":
            case"Diario": 
                TempS.setSelectedIndex(1);break;
            case"Weekly":
            case"Semanal": 
                TempS.setSelectedIndex(2);break;
            case"Biweekly":
            case"Quincenal": 
                TempS.setSelectedIndex(3);break;
            case"Monthly":
            case"Mensual": 
                TempS.setSelectedIndex(4);break;
            case"Anual":
            case"Annual":
                TempS.setSelectedIndex(5);break;
            default:TempS.setSelectedIndex(0);
        }
    }

    private void LoadText(String Ifz){
        if(bases.getIdm().isIdm())
            bases.getIdm().getProperties(Ifz+"E.properties");
        else
            bases.getIdm().getProperties(Ifz+"I.properties");
    }

    /**
     * Every visible text goes through this lookup, and so do the tab match in Functions and the
     * header names used by getColumn in edit mode.
     */
    private String getEtiqueta(String etiqueta){
        return bases.getIdm().etiqueta(etiqueta);
    }

    /**
     * True selects the Spanish locale for the date choosers and the Spanish words in Periodo.
     */
    private boolean getIDM(){
        return bases.getIdm().isIdm();
    }

    // Devuelve el indice de la columna con ese nombre, o 0 si no existe
    private int getColumn(String column){
        // Headers are compared exactly with translated labels, so a header in the other language
        // falls back to column 0 and its value is read instead.
        JTable tb=mtz.getTabDatMue()[TabActiva];
        for(int i=0;i<tb.getColumnCount();i++)
            if(tb.getColumnName(i).equals(column))
                return i;
        return 0;
    }

    /**
     * Single listener for every button of the active form; each branch compares the command by
     * exact string.
     */
    @Override
    public void actionPerformed(ActionEvent e){
        if(e.getActionCommand().equals("Cancelar")){
            // Cancel closes the dialog without saving.
            dispose();
        }else if(e.getActionCommand().equals("Nuevo_Suelos")){
            // New clears key, type, comment, temporality, site and date but leaves the photo path.
            // edit stays set, so a later save still updates the selected row.
            text_suelos[0].setText("");
            tipoS.setSelectedIndex(0);
            obsS.setText("");
            TempS.setSelectedIndex(0);
            stS.setSelectedIndex(0);
            ((JTextFieldDateEditor)dateChooserS.getComponent(1)).setText("");
        }else if(e.getActionCommand().equals("Guardar_Suelos")){
            Validar_Suelos();
        }else if(e.getActionCommand().equals("Nuevo_Polvos")){
            // Weight and photo path are not cleared by New.
            text_polvos[0].setText("");
            superficePv.setSelectedIndex(0);
            text_polvos[2].setText("");
            tbPv.setSelectedIndex(0);
            obsPv.setText("");
            tempPv.setSelectedIndex(0);
            stPv.setSelectedIndex(0);
            ((JTextFieldDateEditor)dateChooserPv.getComponent(1)).setText("");
        }else if(e.getActionCommand().equals("Guardar_Polvos")){
            Validar_Polvos();
        }else if(e.getActionCommand().equals("Nuevo_Plantas")){
            // The period unit spinner and the photo path keep their values.
            text_plantas[0].setText("");
            ncmPt.setSelectedIndex(0);
            ncPt.setSelectedIndex(0);
            fvPt.setSelectedIndex(0);
            text_plantas[4].setText("");
            thPt.setSelectedIndex(0);
            edpPt.setSelectedIndex(0);
            text_plantas[7].setText("");
            tmcPt.setSelectedIndex(0);
            dbqPt.setSelectedIndex(0);
            obsPt.setText("");
            tempPt.setSelectedIndex(0);
            stPt.setSelectedIndex(0);
            ((JTextFieldDateEditor)dateChooserPt.getComponent(1)).setText("");
        }else if(e.getActionCommand().equals("Guardar_Plantas")){
            Validar_Plantas();
        }else if(e.getActionCommand().equals("Foto")){
            // Opens the photo dialog, which updates the photo field of whichever form TabActiva
            // names.
            getImage();
        }
    }

}
