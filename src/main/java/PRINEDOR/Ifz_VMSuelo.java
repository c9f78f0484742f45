/*
 * Shows one soil sample: read-only site and sample details above a table of the sample's soil
 * horizons, with dialogs to add, edit and delete horizons. Iniciar builds three titled panels and
 * fills the sample panel, whose query yields both the site key passed to PSitio and the soil key
 * IndMtra; it then builds the table and loads it from Horizontes for IndMtra. Three toolbar
 * buttons taken from Bases route into actionPerformed, which opens the horizon dialog or deletes a
 * row. The dialog's save button routes back through Validar to Insert_H or Update_H, and each
 * write finds the soil row again from the four sample fields before reloading the table.
 */
package PRINEDOR;

import DB.Consultas;
import DB.OperacionesSQL;

import FUNCTIONS.AgrDialog;
import FUNCTIONS.AgrP;
import FUNCTIONS.BarProgr;
import FUNCTIONS.Cursores;
import FUNCTIONS.Fuentes;
import FUNCTIONS.JTextFieldValidate;
import FUNCTIONS.LayoutManagerGrindBag;
import FUNCTIONS.Md_NoEdit;

import GUI.Bases;

import ICON.Iconos;

import FENRAREN.Sub_Ifz_Warning;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.HeadlessException;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;

/**
 * Builds its whole UI in the constructor and reacts to action commands coming from both the
 * toolbar buttons and the save button of its own dialog.
 */
public class Ifz_VMSuelo  extends JPanel implements ActionListener,Horizontes{
	private static final long serialVersionUID = -1040176424140771166L;
	/**
	 * Supplies labels through getIdm, the parent window for dialogs and the progress bar through
	 * getPlat, and the toolbar buttons through getH.
	 */
	private Bases Bases;
    //--------------------- CARACTERISTICAS DE LAYOUT -------------------------
    private GridBagConstraints[] GridCtrl = new GridBagConstraints[3];
    private LayoutManagerGrindBag[] LManager = new LayoutManagerGrindBag[3];
    //--------------------------- INFORMACION DEL SITIO -----------------------
    private JLabel[] LabSit = new JLabel[12];
    private JTextField[] TextSit = new JTextField[12];
    //------------------------ INFORMACION DE LA MUESTRA ----------------------
    private JLabel[] LabMtra = new JLabel[4];
    private JTextField[] TextMtra = new JTextField[4];
    //----------------------- INFORMACION DE LA PROPIEDAD ---------------------
    private JTable TabDatProp;
    private Md_NoEdit ModDat;
    //--------------------- CONTROL ------------------------
    private String CveMtra,IndMtra;
    /**
     * Titled panels: 0 holds the site, 1 the sample and 2 the horizon table.
     */
    private AgrP[] Panel = new AgrP[3];
    private Font Fuente = new Font("Arial",Font.PLAIN,14);
    private OperacionesSQL InstrSQL = new OperacionesSQL();
    private Consultas ConsSQL = new Consultas();
    private Iconos icon = new Iconos();
    private Fuentes font = new Fuentes();
    private Cursores cursor = new Cursores();
    /**
     * Inputs of the open horizon dialog, recreated by every call to Nuevo. The indexes follow the
     * eight horizon columns, with the combo boxes used in place of positions 3 to 5.
     */
    private JTextField[] text_h;
    /**
     * Aggregate type, size and grade. Item 0 is a blank entry, and item k stands for code k-1 of
     * the matching getItem_ array.
     */
    private JComboBox<String> cta,ctma,cga;
    private Consultas cs = new Consultas();
    private AgrDialog dlg;
    /**
     * Snapshot of the selected row's eight values, taken when the edit dialog opens. Update_H uses
     * them to find the row's id_h, so they must be the values as they were before the user's
     * changes.
     */
    private String sh,sp,smo,sta,stma,sga,sda,sc;
    /**
     * CveMtra is the sample key PMuestra uses to find the soil row. The UI is fully built and the
     * table loaded before the constructor returns.
     */
    public Ifz_VMSuelo(Bases Bases,String CveMtra) {
        this.Bases = Bases;
        this.CveMtra= CveMtra;
        if(Bases.getIdm().isIdm()){
            Bases.getIdm().getProperties("Ifz_MuestrasE.properties");
            Bases.getIdm().getProperties("MelviVexE.properties");
        }else{
            Bases.getIdm().getProperties("Ifz_MuestrasI.properties");  
            Bases.getIdm().getProperties("MelviVexI.properties");  
        }
        setName(Bases.getIdm().etiqueta("TitPestVMS"));
        setLayout(new GridBagLayout());
        Iniciar();
    }
    /**
     * The order of calls matters. PMuestra sets IndMtra, which LLenarTabla parses, and TabProp
     * creates ModDat, which LLenarTabla clears and fills. Calling LLenarTabla earlier would hit a
     * null.
     */
    private void Iniciar(){
        for(int i=0;i<GridCtrl.length;i++){
            GridCtrl[i] = new GridBagConstraints();
            LManager[i] = new LayoutManagerGrindBag();
        }
        String[] NPanel = {Bases.getIdm().etiqueta("PanelVMS1"),Bases.getIdm().etiqueta("PanelVMS2"),Bases.getIdm().etiqueta("PanelVMS3"),};
        for(int i=0;i<NPanel.length;i++){
            Panel[i] = new AgrP();
            Panel[i].agregar(NPanel[i],Color.BLUE);
        }
        Paneles();
        PMuestra();
        TabProp();
        LLenarTabla();
        addActionListener();
    }
    /**
     * Stacks the three panels down column 0 of this panel, each spanning 8 columns: site at row 0,
     * sample at row 3 and table at row 6. Only the table panel gets 1 for setEst_H_F; the other
     * two get 0.
     */
    private void Paneles(){
        LManager[0].setC(GridCtrl[0]);
        LManager[0].setCompM(this);
        LManager[0].setFila(0);
        LManager[0].setColumna(0);
        LManager[0].setTm_Columnas(8);
        LManager[0].setTm_Filas(2);
        LManager[0].setEst_W_C(1);
        LManager[0].setEst_H_F(0);
        LManager[0].setEstComp(1);
        LManager[0].setEspaciado_Ext(0,10,0,10);
        LManager[0].setDir(10);
        LManager[0].agregar(Panel[0].getPanel());
        
        LManager[0].setFila(3);
        LManager[0].setColumna(0);
        LManager[0].setTm_Columnas(8);
        LManager[0].setTm_Filas(2);
        LManager[0].setEst_W_C(1);
        LManager[0].setEst_H_F(0);
        LManager[0].setEstComp(1);
        LManager[0].setEspaciado_Ext(0,10,10,10);
        LManager[0].setDir(10);
        LManager[0].agregar(Panel[1].getPanel()); 
        
        LManager[0].setFila(6);
        LManager[0].setColumna(0);
        LManager[0].setTm_Columnas(8);
        LManager[0].setTm_Filas(1);
        LManager[0].setEst_W_C(1);
        LManager[0].setEst_H_F(1);
        LManager[0].setEstComp(1);
        LManager[0].setEspaciado_Ext(0,10,10,10);
        LManager[0].setDir(10);
        LManager[0].agregar(Panel[2].getPanel());        
    }
    /**
     * Builds the sample row and, along the way, calls PSitio and sets IndMtra. When one Cve has
     * several soil rows, only the one with the smallest Id_Sue is shown.
     */
    private void PMuestra(){
        Panel[1].getPanel().setLayout(new GridBagLayout());
        Panel[1].getPanel().setPreferredSize(new Dimension(10,100));
        LManager[2].setC(GridCtrl[2]);
        LManager[2].setCompM(Panel[1].getPanel());
        int IndCtrl=0;  
        // The Cve is bound as a parameter. The joins with Sitios and Temporalidad limit the
        // minimum to soil rows that have both a site and a temporality.
        cs.Consultar_G_P("select min(Suelos.Id_Sue) from Suelos, Sitios, Temporalidad where Suelos.Id_St = Sitios.Id_St AND Suelos.Id_Tmp = Temporalidad.Id_Tmp AND Cve=?",
                         new Object[]{CveMtra});
        // The text from cs.getValue must parse as a long once trimmed. Otherwise parseLong throws
        // NumberFormatException and the panel is not built.
        long IdSue = Long.parseLong(String.valueOf(cs.getValue()).trim());
        // Six columns are selected, but the code reads each one index higher: Id_Sue at 1, Cve to
        // Temporalidad at 2 to 5, and Suelos.Id_St at 6. Only row 0 is used.
        Object DatMtra[][] = InstrSQL.Consulta("Suelos, Sitios, Temporalidad","Id_Sue, Cve, TipoM, Comentarios, Temporalidad, Suelos.Id_St",
                                                "Suelos.Id_St = Sitios.Id_St AND Suelos.Id_Tmp = Temporalidad.Id_Tmp AND Suelos.Id_Sue="+IdSue,
                                                "Id_Sue",6);
        String[] ElMtra = {Bases.getIdm().etiqueta("ClaveS"),Bases.getIdm().etiqueta("TipoM"),Bases.getIdm().etiqueta("ComentS"),Bases.getIdm().etiqueta("TmpS")};
        // i advances by two per pass, once in the header and once at the end of the body, so the
        // loop runs four times with i = 0, 2, 4 and 6. Each label goes in column i and its field
        // in column i+1, which gives four pairs across one row of eight cells, while IndCtrl
        // counts the pairs 0 to 3.
        for(int i=0;i<8;i++){
            LabMtra[IndCtrl] = new JLabel(ElMtra[IndCtrl]);
            LabMtra[IndCtrl].setFont(Fuente);

            LManager[2].setFila(0);
            LManager[2].setColumna(i);
            LManager[2].setTm_Columnas(1);
            LManager[2].setTm_Filas(1);
            LManager[2].setEst_W_C(0);
            LManager[2].setEst_H_F(0);
            LManager[2].setEstComp(1);
            LManager[2].setEspaciado_Ext(10,10,10,10);
            LManager[2].setDir(10);
            LManager[2].agregar(LabMtra[IndCtrl]); 
            
            // IndCtrl+2 maps pairs 0 to 3 onto Cve, TipoM, Comentarios and Temporalidad. A null
            // cell here would throw on toString.
            TextMtra[IndCtrl] = new JTextField(DatMtra[0][IndCtrl+2].toString());
            TextMtra[IndCtrl].setEditable(false);
            TextMtra[IndCtrl].setFont(Fuente);

            LManager[2].setFila(0);
            LManager[2].setColumna(i+1);
            LManager[2].setTm_Columnas(1);
            LManager[2].setTm_Filas(1);
            LManager[2].setEst_W_C(1);
            LManager[2].setEst_H_F(0);
            LManager[2].setEstComp(1);
            LManager[2].setEspaciado_Ext(10,10,10,10);
            LManager[2].setDir(10);
            LManager[2].agregar(TextMtra[IndCtrl]);
            i++;
            IndCtrl++;
        }
        // Suelos.Id_St, read at index 6, is passed as text to become the site key.
        PSitio(DatMtra[0][6].toString());
        // Id_Sue kept as text for LLenarTabla, which trims and parses it again.
        IndMtra = DatMtra[0][1].toString();
    }
    /**
     * Fills the site panel with twelve read-only pairs taken from the single site row whose Id_St
     * equals the trimmed and parsed CveSitio.
     */
    private void PSitio(String CveSitio){
        Panel[0].getPanel().setLayout(new GridBagLayout());
        Panel[0].getPanel().setPreferredSize(new Dimension(10,100));
        LManager[1].setC(GridCtrl[1]);
        LManager[1].setCompM(Panel[0].getPanel());
        int IndCtrl=0;
        // Joins the site with its country, state and city names. The twelve selected columns are
        // read at indexes 1 to 12, so Numero is at 1 and Pais.Nombre is at 12.
        Object DatSitio[][] = InstrSQL.Consulta("Sitios, Pais, Estado, Ciudad","Numero, Sitios.Nombre, TipoDV, UsoDS, EstadoDTiempo, Sitios.Latitud,"
                                                +" Sitios.Longitud, HoraYFecha, Geologia, Ciudad.Nombre, Estado.Nombre, Pais.Nombre",
                                                "Sitios.ID_Pais = Pais.ID_Pais AND Sitios.ID_Edo = Estado.ID_Edo AND Sitios.ID_Cd = Ciudad.ID_Cd AND Id_St="+Long.parseLong(CveSitio.trim()),
                                                "Sitios.Id_St",12);
        String[] ElSit = {Bases.getIdm().etiqueta("Num"),Bases.getIdm().etiqueta("Nom"),Bases.getIdm().etiqueta("TipoDV"),Bases.getIdm().etiqueta("USuelo"),
                          Bases.getIdm().etiqueta("EDTiempo"),Bases.getIdm().etiqueta("Lat"),Bases.getIdm().etiqueta("Long"),Bases.getIdm().etiqueta("HoYFe"),
                          Bases.getIdm().etiqueta("Geo"),Bases.getIdm().etiqueta("Ciudad"),Bases.getIdm().etiqueta("Estado"),Bases.getIdm().etiqueta("Pais")};
        // Two rows of six pairs. i takes 0, 2, ..., 10, with each label in column i and its field
        // in column i+1. IndCtrl keeps counting from 0 to 11 across both rows, so row 0 shows the
        // first six values and row 1 the last six.
        for(int j=0;j<2;j++){
            for(int i=0;i<12;i++){
                LabSit[IndCtrl] = new JLabel(ElSit[IndCtrl]);
                LabSit[IndCtrl].setFont(Fuente);

                LManager[1].setFila(j);
                LManager[1].setColumna(i);
                LManager[1].setTm_Columnas(1);
                LManager[1].setTm_Filas(1);
                LManager[1].setEst_W_C(0);
                LManager[1].setEst_H_F(0);
                LManager[1].setEstComp(1);
                LManager[1].setEspaciado_Ext(10,10,10,10);
                LManager[1].setDir(17);
                LManager[1].agregar(LabSit[IndCtrl]); 
                // IndCtrl+1 skips index 0 of the result row; for example, pair 5 reads index 6,
                // which is Sitios.Latitud, under the Lat label.
                TextSit[IndCtrl] = new JTextField(DatSitio[0][IndCtrl+1].toString());

                TextSit[IndCtrl].setFont(Fuente);
                TextSit[IndCtrl].setEditable(false);

                LManager[1].setFila(j);
                LManager[1].setColumna(i+1);
                LManager[1].setTm_Columnas(1);
                LManager[1].setTm_Filas(1);
                LManager[1].setEst_W_C(1);
                LManager[1].setEst_H_F(0);
                LManager[1].setEstComp(1);
                LManager[1].setEspaciado_Ext(10,10,10,10);
                LManager[1].setDir(17);
                LManager[1].agregar(TextSit[IndCtrl]);
                i++;
                IndCtrl++;
            }
        }
    }
    /**
     * Creates the empty table in a scroll pane inside the third panel and adds its nine columns.
     * It must run before LLenarTabla, which fills ModDat.
     */
    private void TabProp(){
        Panel[2].getPanel().setLayout(new BorderLayout());
        TabDatProp = new JTable();
        JScrollPane Scroll = new JScrollPane(TabDatProp);
        Panel[2].getPanel().add(Scroll);
        ModDat = new Md_NoEdit();
        TabDatProp.setModel(ModDat);
        // # comes first, then the eight horizon attributes in the same order as the Horizontes
        // query in LLenarTabla and the column lists of the insert and update statements.
        String[] Columnas = {"#",Bases.getIdm().etiqueta("Hor"),Bases.getIdm().etiqueta("Prof"),Bases.getIdm().etiqueta("MO"),
                             Bases.getIdm().etiqueta("TipAgr"),Bases.getIdm().etiqueta("TamAgr"),Bases.getIdm().etiqueta("GradAgr"),
                             Bases.getIdm().etiqueta("DA"),Bases.getIdm().etiqueta("ColS")};
        for(int i=0;i<Columnas.length;i++){
            ModDat.addColumn(Columnas[i]);
        }
        TabDatProp.setFont(Fuente);
        TabDatProp.getTableHeader().setFont(Fuente);
        TabDatProp.getTableHeader().setReorderingAllowed(false);
        TabDatProp.getTableHeader().setPreferredSize(new Dimension(TabDatProp.getTableHeader().getWidth(),30));
        TabDatProp.setRowHeight(25);
        // These width limits refer to column positions, so they depend on the order of Columnas: 0
        // is #, and 3 to 7 run from MO through DA.
        TabDatProp.getColumnModel().getColumn(0).setMaxWidth(40);
        TabDatProp.getColumnModel().getColumn(3).setMinWidth(110);
        TabDatProp.getColumnModel().getColumn(4).setMinWidth(110);
        TabDatProp.getColumnModel().getColumn(5).setMinWidth(135);
        TabDatProp.getColumnModel().getColumn(6).setMinWidth(120);
        TabDatProp.getColumnModel().getColumn(7).setMinWidth(110);
    }
    /**
     * Reloads the horizon table for IndMtra; it is called at start-up and after every insert,
     * update and delete. Rows are added by a worker thread while a progress bar sized by the row
     * count is shown.
     */
    public void LLenarTabla(){
        // Empties the model first, so repeated reloads do not append duplicate rows.
        ConsSQL.CleanModelo(ModDat);
        // Eight columns are selected, but each result row is read at indexes 0 to 8, with index 0
        // going into the # column.
        final Object Datos[][] = InstrSQL.Consulta("Horizontes","NombreH, Prof, Mo, Ag_Tp, Ag_Tm, Ag_Gd, Da, Color","Id_Sue="+Long.parseLong(IndMtra.trim()),"Id_H",8);
        // Sized by the row count. With zero rows the loop body never runs and the worker goes
        // straight to disposing the bar.
        final BarProgr BarraP = new BarProgr(Bases.getPlat());
        BarraP.barra(Datos.length);
        Runnable Run = new Runnable(){
            @Override
            public void run(){
                try{
                    for(int X=0; X<Datos.length; X++){
                        // Copies the nine values straight across, so the table's column order must
                        // match the query's.
                        ModDat.addRow(new Object[]{Datos[X][0],Datos[X][1],Datos[X][2],Datos[X][3],
                                                   Datos[X][4],Datos[X][5],Datos[X][6],Datos[X][7],Datos[X][8]});
                        BarraP.getBp().setValue(X);
                        // Adds about 5 ms per row; for example, 200 rows take roughly one second
                        // to load.
                        Thread.sleep(5);
                    }
                    // The worker closes the bar once all rows are in. An exception in the loop is
                    // only printed, and in that case this dispose is skipped.
                    BarraP.getPbp().dispose();
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        };
        // The worker starts before Show is called, so rows may already be arriving when the bar
        // appears.
        new Thread(Run).start();
        BarraP.Show();
    }
    /**
     * Buttons 16, 17 and 18 of the Bases toolbar get this panel as a listener and the commands
     * Nuevo, Editar and Eliminar, which actionPerformed dispatches on.
     */
    private void addActionListener(){
        JButton[] botones = Bases.getH().getBotHerr();
        botones[16].addActionListener(this);
        botones[16].setActionCommand("Nuevo");
        botones[17].addActionListener(this);
        botones[17].setActionCommand("Editar");
        botones[18].addActionListener(this);
        botones[18].setActionCommand("Eliminar");
    }
    /**
     * Undoes the three registrations; until it is called, this panel keeps receiving clicks on
     * those buttons. The action commands are left in place.
     */
    public void removeActionListener(){
        JButton[] botones = Bases.getH().getBotHerr();
        botones[16].removeActionListener(this);
        botones[17].removeActionListener(this);
        botones[18].removeActionListener(this);
    }
    /**
     * Builds and shows the horizon dialog. edit is the D.Nuevo or D.Edit label and chooses both
     * the prefill and the save command. Every call replaces dlg, text_h and the three combo boxes,
     * which Validar, Insert_H and Update_H read afterwards.
     */
    private void Nuevo(String edit){
        dlg = new AgrDialog();
        // The title is the mode label plus the lower-cased horizon label; the dialog is 410 by 340
        // with absolute positioning of its contents.
        dlg.Crear(Bases.getPlat(),edit+" "+getEtiqueta("Hor").toLowerCase(),410,340);
        dlg.getDgm().setIconImage( icon.Logo.getImage()); 
        dlg.getDgm().setLayout(null); 
        AgrP p = new AgrP();
        p.agregar(getEtiqueta("D.Title"),Color.BLUE,font.Texto_General());
        p.getPanel().setBounds(5,5,390,300);
        p.getPanel().setLayout(null); 
        dlg.getDgm().add(p.getPanel());
        String[] lbs = {getEtiqueta("Hor"),getEtiqueta("Prof"),getEtiqueta("MO"),getEtiqueta("TipAgr"),
                        getEtiqueta("TamAgr"),getEtiqueta("GradAgr"),getEtiqueta("DA"),getEtiqueta("ColS")};
        JLabel lb[]   = new JLabel[8];   text_h = new JTextField[8];
        for(int i=0;i<lb.length;i++){
            lb[i] = new JLabel(); lb[i].setText(lbs[i]+": "); lb[i].setFont(font.Texto_General());
            text_h[i] = new JTextField(); text_h[i].setFont(font.Texto_General());
            if(i==0){ text_h[i] = new JTextFieldValidate("^[A-Z]{1,}[a-z]{0,}[0-9]{0,}");}//Solo, cadenas que inicien con una mayúscula seguida de minúsculas y/o numeros
            // The class [a|-] admits a, | and -, so 0 a 15 fits as well as 0-15, and with the
            // optional spaces 0 - 15 fits too.
            if(i==1){ text_h[i] = new JTextFieldValidate("^[0-9]+[\\s]?[a|-]?[\\s]?[0-9]*");}//numeros intercalados con un espacio o guion, terminar en números
            if(i==2){ text_h[i] = new JTextFieldValidate("^[0-9]+[\\s]?[a|-]?[\\s]?[0-9]*");}
            if(i==6){ text_h[i] = new JTextFieldValidate("[0-9]+[.]?[0-9]*");}//Numeros y un posible punto
            // Here too | sits inside the classes, so it is accepted as a separator alongside comma
            // and space; 10,4,3 and 10 4 3 both fit.
            if(i==7){ text_h[i] = new JTextFieldValidate("^[0-9]{0,3}[,|\\s]?[0-9]{0,3}[,|\\s]?[0-9]{0,3}");}//hasta tres grupos de hasta tres numeros separados por una coma o espacio
        }
        // In edit mode the selected row's eight values (columns 1 to 8) are saved into sh to sc
        // before any input is filled. actionPerformed opens this mode only when a row is selected.
        if(edit.equals(getEtiqueta("D.Edit"))){
            int row = TabDatProp.getSelectedRow(); 
            sh = String.valueOf(TabDatProp.getValueAt(row, 1)); sp = String.valueOf(TabDatProp.getValueAt(row, 2));
            smo = String.valueOf(TabDatProp.getValueAt(row, 3)); sta = String.valueOf(TabDatProp.getValueAt(row, 4));
            stma = String.valueOf(TabDatProp.getValueAt(row, 5)); sga = String.valueOf(TabDatProp.getValueAt(row, 6));
            sda = String.valueOf(TabDatProp.getValueAt(row, 7)); sc = String.valueOf(TabDatProp.getValueAt(row, 8));
        }
        lb[0].setBounds(10,20,70,25); p.getPanel().add(lb[0]);
        // In new mode each input starts empty; in edit mode it shows the saved value.
        text_h[0].setBounds(80,20,260,25); text_h[0].setText(edit.equals(getEtiqueta("D.Edit"))?sh:""); p.getPanel().add(text_h[0]);
        // Each Sub_Ifz_Warning is tied to one input and one message label. It listens to focus
        // changes, and to document changes for text fields.
        Sub_Ifz_Warning evt = new Sub_Ifz_Warning(p.getPanel(),text_h[0],getEtiqueta("A.H"));
        text_h[0].addFocusListener(evt); text_h[0].getDocument().addDocumentListener(evt);
        
        lb[1].setBounds(10,50,100,25); p.getPanel().add(lb[1]);
        text_h[1].setBounds(100,50,240,25); text_h[1].setText(edit.equals(getEtiqueta("D.Edit"))?sp:""); p.getPanel().add(text_h[1]);
        Sub_Ifz_Warning evt1 = new Sub_Ifz_Warning(p.getPanel(),text_h[1],getEtiqueta("A.P")); text_h[1].addFocusListener(evt1);text_h[1].getDocument().addDocumentListener(evt1);
        
        lb[2].setBounds(10,80,120,25); p.getPanel().add(lb[2]);
        text_h[2].setBounds(130,80,210,25); text_h[2].setText(edit.equals(getEtiqueta("D.Edit"))?smo:"");p.getPanel().add(text_h[2]);
        Sub_Ifz_Warning evt2 = new Sub_Ifz_Warning(p.getPanel(),text_h[2],getEtiqueta("A.MO"));text_h[2].addFocusListener(evt2);text_h[2].getDocument().addDocumentListener(evt2);
        
        lb[3].setBounds(10,110,130,25); p.getPanel().add(lb[3]);
        // Items follow the code order of getIndex_TA and getItem_TA after a blank item 0. Adding,
        // removing or reordering an item here needs the same change in those arrays.
        cta = new JComboBox<>(); cta.addItem(""); cta.addItem(getEtiqueta("TA.Granular")); cta.addItem(getEtiqueta("TA.Laminar")); cta.addItem(getEtiqueta("TA.Bloques_sub")); cta.addItem(getEtiqueta("TA.Bloques_ang")); cta.addItem(getEtiqueta("TA.Grano"));
        cta.addItem(getEtiqueta("TA.Masiva")); cta.addItem(getEtiqueta("TA.Estructura_roc")); cta.addItem(getEtiqueta("TA.Masiva_porosa")); cta.addItem(getEtiqueta("TA.Forma"));
        cta.addItem(getEtiqueta("TA.Columnar")); cta.addItem(getEtiqueta("TA.Prismatica")); cta.addItem(getEtiqueta("TA.Prismatica_sub")); cta.addItem(getEtiqueta("TA.Estructura_est"));
        cta.addItem(getEtiqueta("TA.Moldes")); cta.addItem(getEtiqueta("TA.Aterronado")); cta.addItem(getEtiqueta("TA.Desmenuzable"));cta.addItem(getEtiqueta("TA.Grumoso"));
        cta.setBounds(140,110,200,25); cta.setFont(font.Texto_General());cta.setCursor(cursor.mano()); p.getPanel().add(cta);
        // Maps the stored code back to its item. For example, SB is code 2 of the list, so it
        // selects item 3; an unknown code gives 0, the blank item.
        if(edit.equals(getEtiqueta("D.Edit"))){ cta.setSelectedIndex(getIndex_TA(sta));}
        Sub_Ifz_Warning evt3 = new Sub_Ifz_Warning(p.getPanel(),cta,getEtiqueta("A.TA"));cta.addFocusListener(evt3); 
        
        lb[4].setBounds(10,140,160,25); p.getPanel().add(lb[4]);
        ctma = new JComboBox<>(); ctma.addItem(""); ctma.addItem(getEtiqueta("TMA.Muy_Fino")); ctma.addItem(getEtiqueta("TMA.Fino")); ctma.addItem(getEtiqueta("TMA.Medio")); 
        ctma.addItem(getEtiqueta("TMA.Grueso")); ctma.addItem(getEtiqueta("TMA.Muy_grueso"));ctma.addItem(getEtiqueta("TMA.Extremadamente")); ctma.setCursor(cursor.mano());
        ctma.setFont(font.Texto_General()); ctma.setBounds(170,140,170,25); p.getPanel().add(ctma);
        // Same scheme for size: CO is code 3, so it selects item 4.
        if(edit.equals(getEtiqueta("D.Edit"))){ ctma.setSelectedIndex(getIndex_TMA(stma));}
        Sub_Ifz_Warning evt4 = new Sub_Ifz_Warning(p.getPanel(),ctma,getEtiqueta("A.TMA"));ctma.addFocusListener(evt4); 
        
        lb[5].setBounds(10,170,140,25); p.getPanel().add(lb[5]);
        cga = new JComboBox<>(); cga.addItem(""); cga.addItem(getEtiqueta("GA.Debil")); cga.addItem(getEtiqueta("GA.Debil_moderado")); cga.addItem(getEtiqueta("GA.Moderado")); 
        cga.addItem(getEtiqueta("GA.Moderado_fuerte")); cga.addItem(getEtiqueta("GA.Fuerte")); cga.setCursor(cursor.mano());
        cga.setFont(font.Texto_General()); cga.setBounds(150,170,190,25); p.getPanel().add(cga);
        // Same scheme for grade: MO is code 2, so it selects item 3.
        if(edit.equals(getEtiqueta("D.Edit"))){ cga.setSelectedIndex(getIndex_GA(sga));}
        Sub_Ifz_Warning evt5 = new Sub_Ifz_Warning(p.getPanel(),cga,getEtiqueta("A.GA"));cga.addFocusListener(evt5); 
        
        lb[6].setBounds(10,200,130,25); p.getPanel().add(lb[6]);
        text_h[6].setBounds(140,200,200,25); text_h[6].setText(edit.equals(getEtiqueta("D.Edit"))?sda:"");p.getPanel().add(text_h[6]);
        Sub_Ifz_Warning evt6 = new Sub_Ifz_Warning(p.getPanel(),text_h[6],getEtiqueta("A.DA"));text_h[6].addFocusListener(evt6);text_h[6].getDocument().addDocumentListener(evt6);
        
        lb[7].setBounds(10,230,50,25); p.getPanel().add(lb[7]);
        text_h[7].setBounds(60,230,280,25); text_h[7].setText(edit.equals(getEtiqueta("D.Edit"))?sc:""); p.getPanel().add(text_h[7]);
        Sub_Ifz_Warning evt7 = new Sub_Ifz_Warning(p.getPanel(),text_h[7],getEtiqueta("A.C"));text_h[7].addFocusListener(evt7);text_h[7].getDocument().addDocumentListener(evt7);
        
        JButton cancelar = new JButton(); cancelar.setText(getEtiqueta("D.Cancelar")); cancelar.setFont(font.Texto_General()); cancelar.setBounds(10, 265, 120, 25);
        cancelar.setCursor(cursor.mano()); cancelar.setIcon(icon.redimension(icon.Cancelar, 20, 20)); p.getPanel().add(cancelar);
        
        // A dialog opened with the D.Nuevo label saves with the command Guardar, and any other
        // dialog saves with Update. Both reach actionPerformed because this panel is the listener.
        JButton guardar = new JButton(); guardar.setText(getEtiqueta("D.Guardar")); guardar.setActionCommand(edit.equals(getEtiqueta("D.Nuevo"))?"Guardar":"Update"); 
        guardar.addActionListener(this);
        guardar.setFont(font.Texto_General()); guardar.setBounds(135, 265, 120, 25);
        guardar.setCursor(cursor.mano()); guardar.setIcon(icon.redimension(icon.Guardar, 20, 20));
        p.getPanel().add(guardar);
        
        JButton nuevo = new JButton(); nuevo.setText(getEtiqueta("D.Nuevo")); nuevo.setFont(font.Texto_General()); nuevo.setBounds(260, 265, 120, 25);
        nuevo.setCursor(cursor.mano()); nuevo.setIcon(icon.redimension(icon.Nuevo, 20, 20)); p.getPanel().add(nuevo);
        cancelar.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                dlg.getDgm().dispose();
            }
        });
        // Resets every input to empty or to the blank item. The save command is not changed, so in
        // edit mode saving still updates the row that was selected when the dialog opened.
        nuevo.addActionListener(new ActionListener(){
            @Override
            public void actionPerformed(ActionEvent e) {
                text_h[0].setText(""); text_h[1].setText(""); text_h[2].setText(""); cta.setSelectedIndex(0); ctma.setSelectedIndex(0);
                cga.setSelectedIndex(0); text_h[6].setText(""); text_h[7].setText(""); 
            }
        });
        dlg.Show(); 
    }
    /**
     * Refuses to write unless all five text inputs are non-empty and every combo box is past its
     * blank item. This also keeps the getItem_ methods from ever being called with index 0. Any
     * oper other than Guardar is treated as an update.
     */
    private void Validar(String oper){
        boolean h = text_h[0].getText().isEmpty(); boolean p = text_h[1].getText().isEmpty(); boolean mo = text_h[2].getText().isEmpty(); 
        boolean ta = cta.getSelectedIndex()!=0; boolean tma = ctma.getSelectedIndex()!=0; 
        boolean ga = cga.getSelectedIndex()!=0; boolean da = text_h[6].getText().isEmpty(); boolean c = text_h[7].getText().isEmpty();
        if(h||p||mo||!ta||!tma||!ga||da||c){JOptionPane.showMessageDialog(Bases.getPlat(),getEtiqueta("A.C.V"),
                                     getEtiqueta("A.A"),JOptionPane.PLAIN_MESSAGE,icon.redimension(icon.Alerta,30,30));
        }else{
            if(oper.equals("Guardar")){Insert_H();
            }else{Update_H();}
        }
    }
    /**
     * Adds a horizon to the soil row found from the four sample fields, turning combo positions
     * into their codes, then reloads the table and closes the dialog.
     */
    private void Insert_H(){
        try {
            String clave = TextMtra[0].getText(); String tm = TextMtra[1].getText(); 
            String obs = TextMtra[2].getText(); String temp = TextMtra[3].getText();  
            // cs.getID turns the temporality text into its id_tmp, so Cve, TipoM, Comentarios and
            // that id together pick the soil row.
            cs.Consultar_G_P("select id_sue from suelos where cve=? and tipom=? and comentarios=? and id_tmp=?", 
            new Object[]{clave, tm, obs, cs.getID("id_tmp","temporalidad","temporalidad",temp)});
            String id_sue=cs.getValue();
            // Values go in the listed column order. The three aggregate columns store codes such
            // as GR, VF or WE, not the displayed item text.
            cs.Insert("horizontes", new String[]{"nombreh","prof","mo","ag_tp","ag_tm","ag_gd","da","Color","id_sue"},
                      new String[]{text_h[0].getText(),text_h[1].getText(),text_h[2].getText(),
                      getItem_TA(cta.getSelectedIndex()), getItem_TMA(ctma.getSelectedIndex()),
                      getItem_GA(cga.getSelectedIndex()),text_h[6].getText(),text_h[7].getText(),id_sue});
            JOptionPane.showMessageDialog(Bases.getPlat(),getEtiqueta("A.Insert"),
                                     getEtiqueta("A.I"),JOptionPane.PLAIN_MESSAGE,icon.redimension(icon.bien,30,30));
            // Reloads before disposing, so the new row is in the table when the dialog closes.
            LLenarTabla(); dlg.getDgm().dispose();
        }catch(HeadlessException e){
            JOptionPane.showMessageDialog(Bases.getPlat(),getEtiqueta("A.D.E"),
                                     getEtiqueta("A.E"),JOptionPane.PLAIN_MESSAGE,icon.redimension(icon.Alerta,30,30));
            e.printStackTrace();
        }
    }
    /**
     * Finds the edited row by matching all eight snapshot values sh to sc within the soil row,
     * then rewrites its eight columns. Two horizons of one soil row with identical values in all
     * eight columns cannot be told apart by this search.
     */
    private void Update_H(){
        try {
            String clave = TextMtra[0].getText(); String tm = TextMtra[1].getText(); 
            String obs = TextMtra[2].getText(); String temp = TextMtra[3].getText();  
            cs.Consultar_G_P("select id_sue from suelos where cve=? and tipom=? and comentarios=? and id_tmp=?", 
            new Object[]{clave, tm, obs, cs.getID("id_tmp","temporalidad","temporalidad",temp)});
            String id_sue=cs.getValue();
            cs.Consultar_G_P("Select id_h from horizontes where nombreh=? and prof=? and mo=? and ag_tp=? and ag_tm=? and ag_gd=? and da=? and color=? and id_sue=?",
            new Object[]{sh,sp,smo,sta,stma,sga,sda,sc,id_sue}); String id_h=cs.getValue();
            // Both id_sue and id_h are in the where clause, so the update is limited to the
            // horizon found above.
            cs.Consultar_G_P_Update("update horizontes set nombreh=?, prof=?, mo=?, ag_tp=?, ag_tm=?, ag_gd=?, da=?, color=? where id_sue=? and id_h=?",
                    new Object[]{text_h[0].getText(),text_h[1].getText(),text_h[2].getText(),
                    getItem_TA(cta.getSelectedIndex()), getItem_TMA(ctma.getSelectedIndex()),getItem_GA(cga.getSelectedIndex()),text_h[6].getText(),text_h[7].getText(),id_sue,id_h});
            JOptionPane.showMessageDialog(Bases.getPlat(),getEtiqueta("A.Update"),
                                     getEtiqueta("A.I"),JOptionPane.PLAIN_MESSAGE,icon.redimension(icon.bien,30,30));
            LLenarTabla(); dlg.getDgm().dispose();
        }catch(HeadlessException e){
            JOptionPane.showMessageDialog(Bases.getPlat(),getEtiqueta("A.D.E"),
                                     getEtiqueta("A.E"),JOptionPane.PLAIN_MESSAGE,icon.redimension(icon.Alerta,30,30));
            e.printStackTrace();
        }
    }
    /**
     * Deletes the selected horizon once actionPerformed has the user's confirmation. Unlike
     * Update_H, it matches the row's current table values rather than the sh to sc snapshot, and
     * it has no dialog to close.
     */
    private void Delete_H(){
        try {
            String clave = TextMtra[0].getText(); String tm = TextMtra[1].getText(); 
            String obs = TextMtra[2].getText(); String temp = TextMtra[3].getText();  
            cs.Consultar_G_P("select id_sue from suelos where cve=? and tipom=? and comentarios=? and id_tmp=?", 
            new Object[]{clave, tm, obs, cs.getID("id_tmp","temporalidad","temporalidad",temp)});
            String id_sue=cs.getValue(); int row = TabDatProp.getSelectedRow();
            cs.Consultar_G_P("Select id_h from horizontes where nombreh=? and prof=? and mo=? and ag_tp=? and ag_tm=? and ag_gd=? and da=? and color=? and id_sue=?",
            new Object[]{TabDatProp.getValueAt(row, 1),TabDatProp.getValueAt(row, 2),TabDatProp.getValueAt(row, 3),TabDatProp.getValueAt(row, 4),
                         TabDatProp.getValueAt(row, 5),TabDatProp.getValueAt(row, 6),TabDatProp.getValueAt(row, 7),TabDatProp.getValueAt(row, 8),id_sue});String id_h=cs.getValue();
            // The delete is keyed by id_h alone.
            cs.Delete("horizontes", "id_h", id_h);
            JOptionPane.showMessageDialog(Bases.getPlat(),getEtiqueta("A.Delete"),
                                     getEtiqueta("A.I"),JOptionPane.PLAIN_MESSAGE,icon.redimension(icon.bien,30,30));
            LLenarTabla();
        }catch(HeadlessException e){
            JOptionPane.showMessageDialog(Bases.getPlat(),getEtiqueta("A.D.E"),
                                     getEtiqueta("A.E"),JOptionPane.PLAIN_MESSAGE,icon.redimension(icon.Alerta,30,30));
            e.printStackTrace();
        }
    }
    /**
     * Turns a code into a combo position: code i gives position i+1, and a code not in the list
     * gives 0, which selects the blank item.
     */
    private int getIndex_TA(String tipo){
        String Tipo[] = {"GR","PL","SB","AB","SG","MA","RS","PM","WE","CO","PR","PS","SS","WC","CL","CR","LU"};
        for(int i=0;i<Tipo.length;i++){if(Tipo[i].equals(tipo)){return i+1;}}
        return 0;
    }
    /**
     * Inverse of getIndex_TA for positions 1 to 17. Position 0 would index -1 and throw
     * ArrayIndexOutOfBoundsException, which Validar prevents.
     */
    private String getItem_TA(int index){
        String Tipo[] = {"GR","PL","SB","AB","SG","MA","RS","PM","WE","CO","PR","PS","SS","WC","CL","CR","LU"}; return Tipo[(index-1)];
    }
    /**
     * Six size codes in the same scheme: VF is position 1 and EC is position 6.
     */
    private int getIndex_TMA(String tamaño){
        String Tamaño[] = {"VF","FI","ME","CO","VC","EC"};
        for(int i=0;i<Tamaño.length;i++){if(Tamaño[i].equals(tamaño)){return i+1;}}
        return 0;
    }
    /**
     * Valid for positions 1 to 6 only.
     */
    private String getItem_TMA(int index){
        String[] Tamaño = {"VF","FI","ME","CO","VC","EC"}; return Tamaño[(index-1)];
    }
    /**
     * Five grade codes: WE is position 1 and ST is position 5.
     */
    private int getIndex_GA(String grado){
        String[] Grado = {"WE","WM","MO","MS","ST"};
        for(int i=0;i<Grado.length;i++){if(Grado[i].equals(grado)){return i+1;}}
        return 0;
    }
    /**
     * Valid for positions 1 to 5 only.
     */
    private String getItem_GA(int index){
        String[] Grado = {"WE","WM","MO","MS","ST"};return Grado[(index-1)];
    }
    /**
     * Looks the key up in the property files loaded by the constructor.
     */
    private String getEtiqueta(String etiqueta){
        return Bases.getIdm().etiqueta(etiqueta);
    }
    @Override
    public void actionPerformed(ActionEvent e) {
        // Toolbar commands are handled first; a new-horizon dialog needs no selection.
        if(e.getActionCommand().equals("Nuevo")){
            Nuevo(getEtiqueta("D.Nuevo"));
        }else if(e.getActionCommand().equals("Editar")){
            // getSelectedRow returns -1 when nothing is selected, so editing requires a selected
            // row before the dialog reads one.
            int row = TabDatProp.getSelectedRow();
            if(row >-1){
                Nuevo(getEtiqueta("D.Edit"));
            }else{
                JOptionPane.showMessageDialog(Bases.getPlat(),getEtiqueta("A.S.H"),
                                         getEtiqueta("A.E"),JOptionPane.PLAIN_MESSAGE,icon.redimension(icon.Alerta,30,30));
            }
        }else if(e.getActionCommand().equals("Eliminar")){
            int row = TabDatProp.getSelectedRow();
            if(row >-1){
                // Only YES deletes; NO or closing the confirmation leaves the row in place.
                int r = JOptionPane.showConfirmDialog(Bases.getPlat(),getEtiqueta("A.C.H"),
                                        getEtiqueta("A.Conf"),JOptionPane.YES_NO_OPTION,JOptionPane.QUESTION_MESSAGE,icon.redimension(icon.Ayuda,30,30));
                if(r==JOptionPane.YES_OPTION)
                {Delete_H();}
            }else{
                JOptionPane.showMessageDialog(Bases.getPlat(),getEtiqueta("A.S.H"),
                                         getEtiqueta("A.E"),JOptionPane.PLAIN_MESSAGE,icon.redimension(icon.Alerta,30,30));
            }
        }
        // The dialog's save commands are checked separately from the toolbar commands. Update is
        // passed on as Editar, which Validar treats as an update.
        if(e.getActionCommand().equals("Guardar")){ Validar("Guardar"); 
        }else if(e.getActionCommand().equals("Update")){ Validar("Editar"); }
    }
}
