/*
 * Builds a Swing panel holding a bordered, scrollable table with 19 columns, which is filled by
 * drag-and-drop and clipboard paste and then saved row by row into the "PropiedadesM" database
 * table. The constructor loads texts, then Iniciar builds the layout, then Panel creates the table
 * and model and wires the toolbar buttons. ModDat is the single model that the drop handler,
 * clipboard reader, save and delete all share. The three toolbar buttons come from Bases and are
 * shared, so each action also checks that "CapPropMag" is the active tab, and removeActionListener
 * detaches this panel from them.
 */
package ZALTAREX;

import DB.Consultas;
import DB.OperacionesSQL;

import FUNCTIONS.AgrP;
import FUNCTIONS.Arrastre_Datos;
import FUNCTIONS.BarProgr;
import FUNCTIONS.LayoutManagerGrindBag;
import FUNCTIONS.Md_NoEdit;
import FUNCTIONS.Ob_Claves;
import FUNCTIONS.Portapapeles;

import GUI.Bases;

import ICON.Iconos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public class Ifz_CapPropMag extends JPanel implements ActionListener {

    private static final long serialVersionUID = 1993883548207129336L;
    private Bases Bases;
    private Font Fuente = new Font("Arial", Font.PLAIN, 14);
    private Iconos Iconos = new Iconos();
    private Consultas ConsSql = new Consultas();
    private OperacionesSQL OperSql = new OperacionesSQL();
    private GridBagConstraints GridCtrl;
    private LayoutManagerGrindBag LManager;
    private AgrP Panel;
    private JTable TabPropMag;
    private Md_NoEdit ModDat;
    /**
     * Filled from Bases.getH().getBotHerr() indexes 0 to 2, which actionPerformed maps to save,
     * delete and paste.
     */
    private JButton[] BotHerra = new JButton[3];
    private BarProgr BarraP;

    public Ifz_CapPropMag(Bases Bases) {
        this.Bases = Bases;
        // Both text sets are loaded before setName and the column headers look up labels through
        // getIdm().
        this.Bases.getIdm().LoadText("Ifz_Muestras");
        this.Bases.getIdm().LoadText("Ifz_Control");
        setName(getEtiqueta("CapPMag"));
        setLayout(new GridBagLayout());
        Iniciar();
    }

    /**
     * Inicializar objetos y añadir a LayoutManager
     */
    private void Iniciar() {
        LManager = new LayoutManagerGrindBag();
        GridCtrl = new GridBagConstraints();
        // LManager gets the shared constraints and this panel as its container, so each agregar
        // call places a component on this panel.
        LManager.setC(GridCtrl);
        LManager.setCompM(this);
        Panel();
    }

    /**
     * Agregar tabla con scroll a panel con bordes
     */
    private void Panel() {
        Panel = new AgrP();
        Panel.agregar(Bases.getIdm().etiqueta("PropMag"), Color.BLUE);
        // Placed at row 1, column 0, spanning 7 columns, with weights of 1 and BOTH fill so it
        // grows with the panel, and 10 px side insets.
        LManager.setFila(1);
        LManager.setColumna(0);
        LManager.setTm_Columnas(7);
        LManager.setTm_Filas(1);
        LManager.setEst_W_C(1);
        LManager.setEst_H_F(1);
        LManager.setEstComp(GridBagConstraints.BOTH);
        LManager.setEspaciado_Ext(0, 10, 0, 10);
        LManager.setDir(10);
        LManager.agregar(Panel.getPanel());
        Tabla();
        // Listeners are attached only after the table and ModDat exist, so a button press cannot
        // reach a null model.
        EvBHerra();
    }

    /**
     * Crear tabla con sus características base
     */
    private void Tabla() {
        Panel.getPanel().setLayout(new BorderLayout());
        TabPropMag = new JTable();
        JScrollPane Scroll = new JScrollPane(TabPropMag);
        Panel.getPanel().add(Scroll);
        ColsTabla();
        TabPropMag.setFont(Fuente);
        TabPropMag.getTableHeader().setFont(Fuente);
        TabPropMag.getTableHeader().setReorderingAllowed(false);
        // Only the header height is set here, to a fixed 30 px.
        TabPropMag.getTableHeader().setPreferredSize(new Dimension((TabPropMag.getTableHeader().getWidth()), 30));
        TabPropMag.setRowHeight(25);
    }

    /**
     * Crear columnas de la tabla
     */
    private void ColsTabla() {
        ModDat = new Md_NoEdit();
        TabPropMag.setModel(ModDat);
        // Guardar reads cells by index: 1 is the key, 2 to 14 are the measurements, 15 is the date
        // and time, 16 is the time label, and 17 and 18 are the site number and name. Reordering
        // this array breaks the insert mapping.
        String[] Columnas = {"#", Bases.getIdm().etiqueta("ClavePM"), "Peso_01", "Peso_02", "Kf1", "Kf2", "Kf3", "Kfl", "Kfh", "MRA", "MRN",
            "MRI1000", "MRI-100", "MRI-200", "MRI-300", Bases.getIdm().etiqueta("HorFech"), Bases.getIdm().etiqueta("TmpPM"), Bases.getIdm().etiqueta("SitioNum"), Bases.getIdm().etiqueta("SitioNom")};
        for (int i = 0; i < Columnas.length; i++) {
            ModDat.addColumn(Columnas[i]);
        }
        Panel.getPanel().setDropTarget(new DropTarget(TabPropMag, new Arrastre_Datos(Bases, ModDat, 18)));
    }

    /**
     * Asignar botones a eventos
     */
    private void EvBHerra() {
        for (int i = 0; i < BotHerra.length; i++) {
            // Only a listener is added. The buttons themselves stay owned by Bases.
            BotHerra[i] = Bases.getH().getBotHerr()[i];
            BotHerra[i].addActionListener(this);
        }
    }

    /**
     * Remover eventos a botones de herramientas
     */
    public void removeActionListener() {
        for (int i = 0; i < BotHerra.length; i++) {
            // Must be called when this panel is discarded. Otherwise the shared buttons keep
            // calling into it.
            BotHerra[i] = Bases.getH().getBotHerr()[i];
            BotHerra[i].removeActionListener(this);
        }
    }

    /**
     * Guardar registros de la tabla en la base de datos
     */
    private void Guardar() {
        // An empty table returns at once, with no dialog.
        if (TabPropMag.getRowCount() > 0) {
            BarraP = new BarProgr(Bases.getPlat());
            // The bar's maximum is the row count. setValue gets the 0-based row, so with 5 rows
            // the bar ends at 4.
            BarraP.barra(TabPropMag.getRowCount());
            Ob_Claves Claves = new Ob_Claves();
            Runnable Run = new Runnable() {
                public void run() {
                    try {
                        int Insertar = 0;
                        for (int fila = 0; fila < TabPropMag.getRowCount(); fila++) {
                            // Insertar adds up the return of each row's insert. The values follow
                            // the order of the column list. Cells 2 to 14 pass through Validar, so
                            // a blank Peso_01 is saved as "999.99". The site key is built from
                            // cells 17 and 18 plus three empty strings, and the time key from cell
                            // 16.
                            Insertar += OperSql.Insertar("PropiedadesM", "Cve, Peso_01, Peso_02, Kf1, Kf2, Kf3, Klf, Khf, ARM, MRN, IRM1000, IRM_100, IRM_200, IRM_300, HorayFecha, Id_St, Id_Tmp", new Object[]{TabPropMag.getValueAt(fila, 1), Validar(TabPropMag.getValueAt(fila, 2).toString()), Validar(TabPropMag.getValueAt(fila, 3).toString()),
                                Validar(TabPropMag.getValueAt(fila, 4).toString()), Validar(TabPropMag.getValueAt(fila, 5).toString()), Validar(TabPropMag.getValueAt(fila, 6).toString()), Validar(TabPropMag.getValueAt(fila, 7).toString()), Validar(TabPropMag.getValueAt(fila, 8).toString()), Validar(TabPropMag.getValueAt(fila, 9).toString()), Validar(TabPropMag.getValueAt(fila, 10).toString()), Validar(TabPropMag.getValueAt(fila, 11).toString()),
                                Validar(TabPropMag.getValueAt(fila, 12).toString()), Validar(TabPropMag.getValueAt(fila, 13).toString()), Validar(TabPropMag.getValueAt(fila, 14).toString()), TabPropMag.getValueAt(fila, 15), Claves.CveSitio(TabPropMag.getValueAt(fila, 17).toString(), TabPropMag.getValueAt(fila, 18).toString(), "", "", ""), Claves.CveTempo(TabPropMag.getValueAt(fila, 16).toString())});
                            BarraP.getBp().setValue(fila);
                            // Adds 10 ms per row, so 200 rows take at least 2 seconds.
                            Thread.sleep(10);
                        }
                        BarraP.getPbp().dispose();
                        // Success requires the sum to reach the row count. With 5 rows where one
                        // insert returns 0, the sum is 4, so Msj2 is shown and the rows are kept.
                        if (Insertar >= TabPropMag.getRowCount()) {
                            JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("Msj1"), Bases.getIdm().etiqueta("MsjInfo"), JOptionPane.INFORMATION_MESSAGE, Iconos.redimension(Iconos.Guardar, 30, 30));
                            // The table is cleared only on success, so a failed save can be
                            // retried with the same data.
                            ConsSql.CleanModelo(ModDat);
                            // Switches to the "Bloques" tab and refreshes it only when that tab is
                            // open.
                            if (Bases.getPest().validar("Bloques")) {
                                Bases.getPest().setSelectedIndex(Bases.getPest().getIndex("Bloques"));
                                Bases.getM().getIfzCtrl().getIfzBloques().LlenarTabla(3);
                            }
                        } else {
                            JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("Msj2"), Bases.getIdm().etiqueta("MsjInfo"), JOptionPane.INFORMATION_MESSAGE, Iconos.redimension(Iconos.Guardar, 30, 30));
                        }
                    } catch (Exception e) {
                        // Any exception, such as a null cell reaching toString, closes the bar and
                        // shows Msj2 without clearing the rows. Earlier rows in the loop may
                        // already have been inserted.
                        e.printStackTrace();
                        BarraP.getPbp().dispose();
                        JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("Msj2"), Bases.getIdm().etiqueta("MsjInfo"), JOptionPane.INFORMATION_MESSAGE, Iconos.redimension(Iconos.Guardar, 30, 30));
                    }
                }
            };
            // The worker thread starts before the bar is shown, so the inserts run while the
            // progress window is visible.
            new Thread(Run).start();
            BarraP.Show();
        }
    }

    /**
     * Sustituir un valor vacío por 999.99
     *
     * @param valor valor de la celda
     * @return valor original o 999.99 si estaba vacío
     */
    private String Validar(String valor) {
        // Only an exactly empty string is replaced. A blank space passes through unchanged.
        if (valor.equals(""))valor = "999.99";
        return valor;
    }

    /**
     * Eliminar filas seleccionadas de la tabla
     */
    private void Eliminar() {
        // If no row is selected, an error dialog is shown instead.
        if (TabPropMag.getSelectedRow() > -1) {
            int Respuesta = JOptionPane.showConfirmDialog(Bases.getPlat(), Bases.getIdm().etiqueta("PregElim"), Bases.getIdm().etiqueta("Confirm"), JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, Iconos.redimension(Iconos.Pregunta, 30, 30));
            // JOptionPane.OK_OPTION and YES_OPTION share the value 0, so pressing OK passes this
            // check.
            if (Respuesta == JOptionPane.YES_OPTION) {
                int[] filas = TabPropMag.getSelectedRows();
                // getSelectedRows is ascending, and each removal shifts later rows up by one. For
                // a selection of 2, 5 and 7, rows 2, 4 and 5 are removed in turn.
                for (int i = 0; i < filas.length; i++)ModDat.removeRow(filas[i] - i);
            }
        } else JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MjsSelect2"), Bases.getIdm().etiqueta("MsjErr"), JOptionPane.ERROR_MESSAGE);
    }

    /**
     * Obtener etiqueta indicada en los componentes del programa.
     *
     * @param etiqueta Etiqueta a traducir.
     * @return devolver traducción.
     */
    private String getEtiqueta(String etiqueta) {
        return Bases.getIdm().etiqueta(etiqueta);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The tab check keeps this panel from acting on presses meant for another panel that
        // shares the same buttons.
        if (e.getSource() == BotHerra[0] && Bases.getPest().getActiva().equals("CapPropMag"))Guardar();
        if (e.getSource() == BotHerra[1] && Bases.getPest().getActiva().equals("CapPropMag"))Eliminar();
        if (e.getSource() == BotHerra[2] && Bases.getPest().getActiva().equals("CapPropMag")) {
            // The pasted rows go into the same ModDat that Guardar later saves.
            Portapapeles PortPap = new Portapapeles(Bases, ModDat);
            PortPap.Leer();
        }
    }

}
