/*
 * Shows a modal dialog for listing and maintaining either countries or the states of one country,
 * chosen by the EsPais flag given to the constructor. The constructor loads the language labels
 * and calls Ventana, which builds the panel, then the table (filled from the database by
 * LlenarTabla), then the controls, and finally shows the dialog. The save and delete buttons go
 * through actionPerformed to Insertar, which rejects a name that already exists, or to Eliminar,
 * which refuses to delete a row that still has states or cities under it. After a successful
 * insert the dialog closes and getSeleccion returns the new name.
 */
package MELVIVEX;

import DB.Consultas;
import DB.OperacionesSQL;

import FUNCTIONS.AgrP;
import FUNCTIONS.CerrarJDialog;
import FUNCTIONS.Cursores;
import FUNCTIONS.Editor_Eliminar;
import FUNCTIONS.Render_Eliminar;

import GUI.Bases;

import ICON.Iconos;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.table.DefaultTableModel;

public class Sub_Ifz_Pais_Edo extends JDialog implements ActionListener{
	private static final long serialVersionUID = 4854025367697340237L;

/**
 * Supplies the parent frame for message boxes, the language labels through getIdm, and the toolkit
 * used for the warning beep.
 */
private Bases Bases;
    
    // Ventana
    private AgrP Panel;
    
    // Tabla
    private Iconos Iconos = new Iconos();
    /**
     * Column 2 editor wrapping BElim; Eliminar asks it through getFila which row's button was
     * pressed.
     */
    private Editor_Eliminar Editor_Eliminar;
    
    // Objetos
    private Cursores Cursores = new Cursores();
    private Consultas ConsSql = new Consultas();
    private OperacionesSQL OperSQL = new OperacionesSQL();
    private Font Fuente = new Font("Arial", Font.PLAIN, 14);
    
    private DefaultTableModel ModTab;
    private JTable Tabla;
    private JScrollPane Scroll;
    /**
     * Row buffer reused for every row; addRow copies its values into the model, so overwriting it
     * on the next pass does not change earlier rows.
     */
    private Object[] Datos;
    
    // Controles
    private JTextField TextNomb;
    private JButton BGuard, BElim;

    // Combo Bases
    private JComboBox<String> ComboNomb;
    
    
    private boolean EsPais;    
    /**
     * CvePais is the country key used to filter and insert states; Seleccion stays empty unless an
     * insert succeeds.
     */
    private String CvePais, Seleccion = "";
    
    
    public Sub_Ifz_Pais_Edo(Bases Bases, JComboBox<String> ComboNomb, boolean EsPais, String CvePais){
        super(Bases.getPlat());
        
        this.Bases = Bases;
        this.EsPais = EsPais;
        this.ComboNomb = ComboNomb;
        this.CvePais = CvePais;
        
        // The label file must be loaded before Ventana, because every title, header and message is
        // read from it.
        if(Bases.getIdm().isIdm()){
            Bases.getIdm().getProperties("MelviVexE.properties");
        }
        else{
            Bases.getIdm().getProperties("MelviVexI.properties");
        }
        
        Ventana();
    }
    
    
    private void Ventana(){
        setTitle(EsPais ? Bases.getIdm().etiqueta("RegPais") : Bases.getIdm().etiqueta("RegEdo"));
        setModal(true);
        setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
        setLayout(null);
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setSize(new Dimension(350, 250));
        setLocationRelativeTo(this);
        
        
        
        // -----------------
        // Panel
        // -----------------
        Panel();
        
        // -----------------
        // Tabla
        // -----------------
        Tabla();
        
        // -----------------
        // Controles
        // -----------------
        Controles();
        
        CerrarJDialog.Cerrar(this);
        
        // Fires whenever the dialog loses focus, including when it is disposed, so the caller's
        // combo box is put back to index 0 each time.
        addWindowListener(new WindowAdapter(){
            @Override
            public void windowDeactivated(WindowEvent e) {
                ComboNomb.setSelectedIndex(0);
            }
        });
        
        // The dialog is application modal, so this call blocks the constructor until dispose runs;
        // a caller can read getSeleccion as soon as construction returns.
        setVisible(true);
    }
    
    private void Panel()
    {
        Panel = new AgrP();
        Panel.agregar("", Color.BLUE);
        Panel.getPanel().setLayout(null);
        Panel.getPanel().setBounds(5, 5, 325, 200);
        add(Panel.getPanel());          
    }
    
    private void Tabla(){
        // ----------------
        // Tabla
        // ----------------
        Tabla = new JTable();
        Tabla.setFont(Fuente);
        Tabla.getTableHeader().setFont(Fuente);
        Tabla.getTableHeader().setReorderingAllowed(false);
        // Only the header height changes to 30; the width is taken from the header's current
        // width.
        Tabla.getTableHeader().setPreferredSize(new Dimension(Tabla.getTableHeader().getWidth(), 30));
        Tabla.setRowHeight(25);

        LlenarTabla();        
    }    
    
    
    private void Controles(){
        BElim = new JButton();
        BElim.addActionListener(this);
        Editor_Eliminar = new Editor_Eliminar(BElim);
        // Set here because Controles runs after Tabla, when column 2 already exists and BElim has
        // been created.
        Tabla.getColumnModel().getColumn(2).setCellEditor(Editor_Eliminar);
        
        Scroll = new JScrollPane(Tabla);
        Scroll.setBounds(5, 5, 315, 150);
        Panel.getPanel().add(Scroll);
        
        JLabel LabNuPais = new JLabel();
        LabNuPais.setText(EsPais ? Bases.getIdm().etiqueta("NuevPa") : Bases.getIdm().etiqueta("NuevEdo"));
        LabNuPais.setFont(Fuente);
        LabNuPais.setBounds(5, 170, 100, 25);
        Panel.getPanel().add(LabNuPais);
    
        TextNomb = new JTextField();
        TextNomb.setBounds(100, 170, 120, 25);
        TextNomb.setFont(Fuente);
        Panel.getPanel().add(TextNomb);
        
        BGuard = new JButton();
        BGuard.setText(Bases.getIdm().etiqueta("Guar"));
        BGuard.setCursor(Cursores.mano());
        BGuard.setBounds(210, 170, 110, 25);
        BGuard.setIcon(Iconos.redimension(Iconos.Guardar, 20, 20));
        BGuard.addActionListener(this);
        Panel.getPanel().add(BGuard);
        
    }
    
    private void LlenarTabla(){
        // A fresh model is built on every call, which replaces the old rows and columns instead of
        // clearing them.
        ModTab = new DefaultTableModel(){
            private static final long serialVersionUID = -4960132337811659617L;

            @Override
            public boolean isCellEditable(int row, int column){
                // Only the delete column accepts edits, so a click there reaches the editor and
                // its button while names stay read-only.
                if(column == 2){
                    return true;
                }
                return false;
            }
        };
        
        Tabla.setModel(ModTab);
        
        String[] Columnas = {"#", EsPais ? Bases.getIdm().etiqueta("Pais") : Bases.getIdm().etiqueta("Estado"), Bases.getIdm().etiqueta("Elim")};
        
        for(String NCol : Columnas){
            ModTab.addColumn(NCol);
        }
        
        Datos = new Object[Columnas.length];
        
        if(EsPais){
            ConsSql.Consultar_G_E("SELECT Nombre FROM Pais");
        }
        else{
            ConsSql.Consultar_G_P("SELECT Nombre FROM Estado WHERE Id_Pais=?", new Object[]{CvePais});
        }
        // Each name becomes one row numbered from 1; three names give rows 1, 2 and 3, with column
        // 2 left null for the renderer to draw.
        Object[] Paises = ConsSql.getArray();
        
        for(int i = 0; i < Paises.length; i++){
            Datos[0] = (i + 1);
            Datos[1] = Paises[i];
            ModTab.addRow(Datos);        
        }
        
        // setModel recreated the columns, so widths, renderer and editor must be applied again
        // after each refill.
        Tabla.getColumnModel().getColumn(0).setMaxWidth(45);
        Tabla.getColumnModel().getColumn(2).setMaxWidth(60);
        
        Tabla.getColumnModel().getColumn(2).setCellRenderer(new Render_Eliminar(Bases.getIdm().etiqueta("Eliminara"), Iconos.redimension(Iconos.Cancelar, 20, 20)));
        Tabla.getColumnModel().getColumn(2).setCellEditor(Editor_Eliminar);
    }
    
    private void Insertar(){
        // Only an empty field is rejected; text made of spaces passes this check.
        if(!TextNomb.getText().isEmpty()){
            // The state query does not filter by Id_Pais, so a state name stored under any country
            // counts as already taken.
            String Instruccion = EsPais ? "SELECT Nombre FROM Pais WHERE Nombre=?" : "SELECT Nombre FROM Estado WHERE Nombre=?";
            ConsSql.Consultar_G_P(Instruccion, new Object[]{TextNomb.getText()});

            if(ConsSql.getArray().length <= 0){
                int Insert = EsPais ? OperSQL.Insertar("Pais", "Nombre", new Object[]{TextNomb.getText()}) : OperSQL.Insertar("Estado", "Nombre, Id_Pais",new Object[]{TextNomb.getText(), CvePais});

                // A positive count means the row was stored; the name is kept for getSeleccion,
                // the table is refilled and the dialog closes.
                if(Insert > 0){
                    JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("Msj1"), Bases.getIdm().etiqueta("MsjInfo"), JOptionPane.INFORMATION_MESSAGE);
                    Seleccion = TextNomb.getText();
                    TextNomb.setText("");
                    LlenarTabla();
                    dispose();    
                }
                else{
                    JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("Msj2"), Bases.getIdm().etiqueta("MsjErr"), JOptionPane.ERROR_MESSAGE);
                }            
            }
            else{
                JOptionPane.showMessageDialog(Bases.getPlat(), EsPais ? Bases.getIdm().etiqueta("MsjExP") : Bases.getIdm().etiqueta("MsjExE"), Bases.getIdm().etiqueta("MsjErr"), JOptionPane.ERROR_MESSAGE);
            }
        }
        else{
            JOptionPane.showMessageDialog(Bases.getPlat(), EsPais ? Bases.getIdm().etiqueta("MsjNP") : Bases.getIdm().etiqueta("MsjNE"), Bases.getIdm().etiqueta("MsjErr"), JOptionPane.ERROR_MESSAGE);
        }    
    }
    
    private void Eliminar(){
        // Reads the name in column 1 of the row whose delete button was pressed; the delete itself
        // is done by name.
        String NombReg = String.valueOf(Tabla.getModel().getValueAt(Editor_Eliminar.getFila(), 1));
        String Instruccion = EsPais ? "SELECT Id_Pais FROM Pais WHERE Nombre=?" : "SELECT Id_Edo FROM Estado WHERE Nombre=?";
        ConsSql.Consultar_G_P(Instruccion, new Object[]{NombReg});

        // Only delete the record when no dependent rows (states or cities) exist
        String id = ConsSql.getValue();
        Instruccion = EsPais ? "SELECT Nombre FROM Estado WHERE Id_Pais=?" : "SELECT Nombre FROM Ciudad WHERE Id_Edo=?";
        ConsSql.Consultar_G_P(Instruccion, new Object[]{id});
        // Counts the countries' states or the states' cities; for example, a country with 2 states
        // gives 2 and blocks the delete.
        int ContEstados = ConsSql.getArray().length;

        if(ContEstados == 0){
            ConsSql.Delete(EsPais ? "Pais" : "Estado", "Nombre", NombReg);

            LlenarTabla();
            JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MsjElim"), Bases.getIdm().etiqueta("MsjInfo"), JOptionPane.INFORMATION_MESSAGE);
        }
        else if(ContEstados >= 1){
            Bases.getPest().getToolkit().beep();
            // The plural message, with the count, is used only when the count is not 1 and isIdm
            // is true; in every other case the singular label is shown.
            JOptionPane.showMessageDialog(Bases.getPlat(), (ContEstados != 1 && Bases.getIdm().isIdm()) ? Bases.getIdm().etiqueta("Existen") + " " + ContEstados + " " + Bases.getIdm().etiqueta(EsPais ? "ExRegPE" : "ExRegPC") : (EsPais ? Bases.getIdm().etiqueta("ExRegSE") : Bases.getIdm().etiqueta("ExRegSC")), Bases.getIdm().etiqueta("MsjErr"), JOptionPane.INFORMATION_MESSAGE, 
                    Iconos.redimension(Iconos.Alerta, 30, 30));
        }
    }
    

    @Override
    public void actionPerformed(ActionEvent e){
        // Both buttons share this listener, so the event source decides between saving and
        // deleting.
        if(e.getSource() == BGuard){
            Insertar();
        }
        else if(e.getSource() == BElim){
            Eliminar();
        }
    }
    
    /**
     * Returns the last inserted name, or an empty string if the dialog closed without a successful
     * insert.
     */
    public String getSeleccion(){
        return Seleccion;
    }
}
