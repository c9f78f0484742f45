/*
 * Provides a Swing panel for reviewing and editing stored color values per site. Construction
 * builds two side-by-side titled panels: a read-only site table and an editable table of color
 * rows. LLenarTabSit fills the site table from a joined query. Double-clicking a site loads its
 * color rows through LlenarTabpColor and keeps the site key in CveSit, while clicks on color rows
 * record their indices in FilasMod. When the toolbar button fires while the "EdColor" tab is
 * active, Editar writes each recorded row back to pColor and iColor and then reloads that site's
 * rows.
 */
package ZALTAREX;

import DB.Consultas;
import DB.OperacionesSQL;

import FUNCTIONS.AgrP;
import FUNCTIONS.BarProgr;
import FUNCTIONS.JTextFieldValidate;
import FUNCTIONS.LayoutManagerGrindBag;
import FUNCTIONS.Md_NoEdit;

import GUI.Bases;

import ICON.Iconos;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;

import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

public class Ifz_EdPColor extends JPanel implements MouseListener, ActionListener {

    private static final long    serialVersionUID = -548307576548817973L;
    private Bases                Bases;
    /**
     * Holds the two titled containers: index 0 for the site table and index 1 for the color table,
     * in the order of the titles built in Iniciar.
     */
    private AgrP[]               Panel            = new AgrP[2];
    private GridBagConstraints   GridCtrl;
    private LayoutManagerGrindBag LManager;
    private Font                 Fuente           = new Font("Arial",Font.PLAIN,14);
    private Iconos               Iconos           = new Iconos();
    private Consultas            ConsSQL          = new Consultas();
    private OperacionesSQL       InstrSQL         = new OperacionesSQL();
    private Md_NoEdit            ModDatSit;
    private BarProgr             BarraP;
    private JTable               TabSitios, TabEPT;
    private DefaultTableModel    ModDatMet;
    private JButton              BotHerra;
    /**
     * Row indices of the color table, stored as strings, that Editar will write back; duplicates
     * are kept, so a row clicked twice is updated twice.
     */
    private ArrayList<String>    FilasMod         = new ArrayList<>();
    /**
     * Key of the site whose color rows are shown, read from hidden column 14 of the site table and
     * reused by Editar to reload after a successful save.
     */
    private Object               CveSit;

    //Constructor principal de la clase
    public Ifz_EdPColor(Bases Bases)
    {
        this.Bases = Bases;
        // The text sections are loaded before Iniciar so that etiqueta lookups for panel titles
        // and column headers can resolve.
        Bases.getIdm().LoadText("Ifz_Muestras");
        Bases.getIdm().LoadText("MelviVex");
        Bases.getIdm().LoadText("Ifz_Control");
        
        setName("Editar color");
        setLayout(new GridBagLayout());
        Iniciar();
    }

    //Metodo para iniciar componentes
    private void Iniciar() 
    {
        LManager    = new LayoutManagerGrindBag();
        GridCtrl    = new GridBagConstraints();
        LManager.setC(GridCtrl);
        LManager.setCompM(this);
        String[] NPanel = {Bases.getIdm().etiqueta("Titulo"),"Par\u00e1metros de color"};
        for(int i = 0; i < NPanel.length; i++){
            Panel[i] = new AgrP();
            Panel[i].agregar(NPanel[i], Color.BLUE);
        }
        // Only the first toolbar button is used; it is obtained from the shared Bases object, so
        // actionPerformed must filter by active tab.
        BotHerra = Bases.getH().getBotHerr()[0];
        BotHerra.addActionListener(this);

        //Llamado al metodo Paneles
        Paneles();
    }

    //Metodo para construir paneles
    private void Paneles() 
    {
        // Both panels share row 0 and get equal weights, so the site panel sits in column 0 and
        // the color panel beside it in column 1.
        LManager.setFila(0); LManager.setColumna(0);
        LManager.setTm_Columnas(1); LManager.setTm_Filas(1);
        LManager.setEst_W_C(1); LManager.setEst_H_F(1);
        LManager.setEstComp(1); LManager.setEspaciado_Ext(0, 5, 0, 5);
        LManager.setDir(10);
        LManager.agregar(Panel[0].getPanel());

        LManager.setFila(0); LManager.setColumna(1);
        LManager.setTm_Columnas(1); LManager.setTm_Filas(1);
        LManager.setEst_W_C(1); LManager.setEst_H_F(1);
        LManager.setEstComp(1); LManager.setEspaciado_Ext(0, 5, 0, 5);
        LManager.setDir(10);
        LManager.agregar(Panel[1].getPanel());

        //Llamado a el metodo TablaSitios
        TablaSitios();

        //Llamado a TablaMetales
        TablaMetales();
    }

    //Metodo para construir tabla de sitios
    private void TablaSitios() 
    {
        Panel[0].getPanel().setLayout(new BorderLayout());
        ModDatSit   = new Md_NoEdit();
        TabSitios   = new JTable(ModDatSit);
        String[] Columnas = {"#",Bases.getIdm().etiqueta("Num"),Bases.getIdm().etiqueta("Nom"),
            Bases.getIdm().etiqueta("TipoDV"),Bases.getIdm().etiqueta("USuelo"),Bases.getIdm().etiqueta("EDTiempo"),
            Bases.getIdm().etiqueta("Lat"),Bases.getIdm().etiqueta("Long"),Bases.getIdm().etiqueta("Alt"),
            Bases.getIdm().etiqueta("HoYFe"),Bases.getIdm().etiqueta("Geo"),Bases.getIdm().etiqueta("Ciudad"),
            Bases.getIdm().etiqueta("Estado"),Bases.getIdm().etiqueta("Pais"),"CveSitio"};
        for (int i = 0; i < Columnas.length; i++){ ModDatSit.addColumn(Columnas[i]); }
        TabSitios.setFont(Fuente);
        TabSitios.getTableHeader().setFont(Fuente);
        TabSitios.getTableHeader().setReorderingAllowed(false);
        TabSitios.getTableHeader().setPreferredSize(new Dimension(TabSitios.getTableHeader().getWidth(), 30));
        TabSitios.setRowHeight(25);
        TabSitios.getColumnModel().getColumn(0).setMaxWidth(30);
        TabSitios.getColumnModel().getColumn(4).setMinWidth(100);
        TabSitios.getColumnModel().getColumn(9).setMinWidth(100);
        // Column 14 carries the site key; zero max, min and preferred widths plus no resizing hide
        // it while keeping the value in the model for mouseClicked.
        TabSitios.getColumnModel().getColumn(14).setMaxWidth(0);
        TabSitios.getColumnModel().getColumn(14).setMinWidth(0);
        TabSitios.getColumnModel().getColumn(14).setPreferredWidth(0);
        TabSitios.getColumnModel().getColumn(14).setResizable(false);
        JScrollPane ScrTab = new JScrollPane(TabSitios);
        JPanel PanScrTab = new JPanel();
        PanScrTab.setLayout(new BorderLayout());
        // Fixing the inner panel width at 1000 and wrapping it in a second scroll pane lets the
        // fifteen columns keep usable widths and scroll horizontally.
        PanScrTab.setPreferredSize(new Dimension(1000,0));
        PanScrTab.add(ScrTab,BorderLayout.CENTER);
        JScrollPane ScrPan = new JScrollPane(PanScrTab);
        Panel[0].getPanel().add(ScrPan);
        TabSitios.addMouseListener(this);
    }

    //Metodo para construir tabla de parametros de color
    private void TablaMetales() 
    {
        Panel[1].getPanel().setLayout(new BorderLayout());
        // An anonymous model replaces Md_NoEdit here because this table must allow editing in most
        // columns.
        ModDatMet   = new DefaultTableModel() 
        {
            private static final long serialVersionUID = 2851917030605660222L;
            @Override
            public boolean isCellEditable(int row, int column) 
            {
                // The Clave column and the hidden id columns are locked. Every other column
                // reports itself as editable.
                if (column == 1 || column >= 17){ return false; }
                else{ return true; }
            }
        };
        TabEPT   = new JTable(ModDatMet);
        String[] Columnas = {"#","Clave","R","G","B","X","Y","Z","M","L","S","CIE_L","CIE_A","CIE_B","IH","IR","IS"
                ,"id_pc","id_ic"};
        for (int i = 0; i < Columnas.length; i++){ ModDatMet.addColumn(Columnas[i]); }
        TabEPT.setFont(Fuente);
        TabEPT.getTableHeader().setFont(Fuente);
        TabEPT.getTableHeader().setReorderingAllowed(false);
        TabEPT.getTableHeader().setPreferredSize(new Dimension(TabEPT.getTableHeader().getWidth(), 30));
        TabEPT.setRowHeight(25);
        TabEPT.getColumnModel().getColumn(0).setMaxWidth(30);
        // Columns 17 and 18 hold id_pc and id_ic, the keys Editar uses in its update conditions,
        // so they are hidden the same way as the site key.
        int[] IndColCve = {17,18};
        for (int i = 0; i < IndColCve.length; i++) 
        {
            TabEPT.getColumnModel().getColumn(IndColCve[i]).setMaxWidth(0);
            TabEPT.getColumnModel().getColumn(IndColCve[i]).setMinWidth(0);
            TabEPT.getColumnModel().getColumn(IndColCve[i]).setPreferredWidth(0);
            TabEPT.getColumnModel().getColumn(IndColCve[i]).setResizable(false);
        }
        int columns = TabEPT.getColumnCount();
        // Every column from 2 onward gets an editor built with a pattern of digits and at most one
        // dot, for example "12.5" or ".5"; columns 17 and 18 are locked by isCellEditable, so the
        // editor only matters for 2 through 16.
        for (int i = 2; i < columns; i++) 
        {
            TabEPT.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(new JTextFieldValidate("[0-9]*[.]?[0-9]*")));
        }
        JScrollPane ScrTab = new JScrollPane(TabEPT);
        JPanel PanScrTab = new JPanel();
        PanScrTab.setLayout(new BorderLayout());
        // The color table has nineteen columns, so its inner panel is given twice the width of the
        // site panel.
        PanScrTab.setPreferredSize(new Dimension(2000,0));
        PanScrTab.add(ScrTab,BorderLayout.CENTER);
        JScrollPane ScrPan = new JScrollPane(PanScrTab);
        Panel[1].getPanel().add(ScrPan,BorderLayout.CENTER);
        TabEPT.addMouseListener(this);
    }

    //Metodo para llenar TabSitios
    public void LLenarTabSit()
    {
        // The model is emptied first so repeated calls replace rows instead of appending to them.
        ConsSQL.CleanModelo(ModDatSit);
        // The condition joins each site to country, state, city and to EPT rows that have both a
        // pColor and an iColor record, so only sites with such rows appear.
        Object[][] Datos = InstrSQL.Consulta("Sitios, Pais, Estado, Ciudad, EPT, pColor, iColor", 
                "Sitios.Numero, Sitios.Nombre, Sitios.TipoDV, Sitios.UsoDS, Sitios.EstadoDTiempo, Sitios.Latitud, Sitios.Longitud, Sitios.Altitud, Sitios.HoraYFecha,"
                + "Sitios.Geologia, Ciudad.Nombre, Estado.Nombre, Pais.Nombre, Sitios.Id_St", "Sitios.ID_Pais = Pais.ID_Pais AND Sitios.ID_Edo = Estado.ID_Edo"
                        + " AND Sitios.ID_Cd = Ciudad.ID_Cd AND EPT.Id_St = Sitios.Id_St AND pColor.id_ept=EPT.id_ept AND iColor.id_ept=EPT.id_ept ", "Sitios.Id_St", 14);
        {
            // The progress dialog is sized to the row count, and a background thread adds one row
            // at a time, advancing the bar and pausing 5 ms per row.
            BarraP = new BarProgr(Bases.getPlat());
            BarraP.barra(Datos.length);
            Runnable Run = new Runnable() 
            {
                @Override
                public void run() 
                {
                    try 
                    {
                        for(int i=0;i<Datos.length;i++) 
                        {
                            ModDatSit.addRow(new Object[]{Datos[i][0],Datos[i][1],Datos[i][2],Datos[i][3],Datos[i][4],Datos[i][5],
                                Datos[i][6],Datos[i][7],Datos[i][8],Datos[i][9],Datos[i][10],Datos[i][11],Datos[i][12],Datos[i][13],Datos[i][14]});
                            BarraP.getBp().setValue(i);
                            Thread.sleep(5);
                        }
                        // The dialog is closed after the last row; an exception inside the loop,
                        // including an interrupted sleep, is printed and skips the dispose.
                        BarraP.getPbp().dispose();
                    } 
                    catch (Exception e) { e.printStackTrace(); }
                }
            };
            new Thread(Run).start();
            BarraP.Show();
        }
    }

    //Metodo para llenar TabEPT con color
    private void LlenarTabpColor(Object CveSit)
    {
        ConsSQL.CleanModelo(ModDatMet);
        // The site key is appended directly into the condition text, limiting the color rows to
        // that site.
        Object[][] Datos = InstrSQL.Consulta("EPT, pColor, iColor, Temporalidad", "EPT.cve, pColor.R, pColor.G, pColor.B, X, Y, Z, M_M, L_M, S_M, CIE_L, CIE_A, CIE_B, IH, IR, I_S, id_pc, id_ic",
                "EPT.Id_Tmp = Temporalidad.Id_Tmp and EPT.id_ept=pColor.id_ept and EPT.id_ept=iColor.id_ept AND EPT.Id_St = "+CveSit, "EPT.Id_ept", 18);
        {
            BarraP = new BarProgr(Bases.getPlat());
            BarraP.barra(Datos.length);
            Runnable Run = new Runnable() 
            {
                @Override
                public void run() 
                {
                    try 
                    {
                        // One array is refilled for each row; DefaultTableModel.addRow converts it
                        // into a new Vector, so earlier rows are not overwritten.
                        Object[] Reg = new Object[19];
                        for (int fila = 0; fila < Datos.length; fila++) 
                        {
                            // Columns 0 to 18 of each result row map in order onto the nineteen
                            // model columns, ending with id_pc and id_ic.
                            for (int columna = 0; columna < Reg.length; columna++){Reg[columna] = Datos[fila][columna];}
                            ModDatMet.addRow(Reg);
                            BarraP.getBp().setValue(fila);
                            Thread.sleep(10);
                        }
                        BarraP.getPbp().dispose();
                    } 
                    catch (Exception e) { e.printStackTrace(); }
                }
            };
            new Thread(Run).start();
            BarraP.Show();
        }
    }

    //Metodo para realizar la edicion a la database
    private void Editar()
    {
        // Stopping an open editor commits the value typed in the active cell to the model;
        // otherwise the last edit would not be read below.
        if(TabEPT.isEditing()){TabEPT.getCellEditor().stopCellEditing();}
        if(FilasMod.size()>0)
        {
            int EditpColor = 0;
            for(int i=0; i<FilasMod.size(); i++)
            {
                // Each recorded index points to the current color table; mouseClicked clears the
                // list when a new site is loaded so stale indices from another site are not used.
                int fila = Integer.parseInt(FilasMod.get(i));
                // Columns 2 to 13 map in order to the twelve pColor fields, R through CIE_B, and
                // the row is chosen by the hidden id_pc in column 17. Each value passes through
                // Validar first.
                EditpColor += InstrSQL.Actualizar("pColor", new String[]{"R","G","B","X","Y","Z","M_M","L_M","S_M","CIE_L","CIE_A","CIE_B"}, 
                                new Object[]{Validar(TabEPT.getValueAt(fila, 2).toString()),Validar(TabEPT.getValueAt(fila, 3).toString()),
                                    Validar(TabEPT.getValueAt(fila, 4).toString()),Validar(TabEPT.getValueAt(fila, 5).toString()),
                                    Validar(TabEPT.getValueAt(fila, 6).toString()),Validar(TabEPT.getValueAt(fila, 7).toString()),
                                    Validar(TabEPT.getValueAt(fila, 8).toString()),Validar(TabEPT.getValueAt(fila, 9).toString()),
                                    Validar(TabEPT.getValueAt(fila, 10).toString()),Validar(TabEPT.getValueAt(fila, 11).toString()),
                                    Validar(TabEPT.getValueAt(fila, 12).toString()),Validar(TabEPT.getValueAt(fila, 13).toString())},
                        "id_pc="+TabEPT.getValueAt(fila, 17));
                // Columns 14 to 16 map to IH, IR and I_S of iColor, keyed by id_ic in column 18;
                // the result of this update is not added to EditpColor.
                InstrSQL.Actualizar("iColor", new String[]{"IH","IR","I_S"}, new Object[]{Validar(TabEPT.getValueAt(fila, 14).toString())
                    ,Validar(TabEPT.getValueAt(fila, 15).toString()),Validar(TabEPT.getValueAt(fila, 16).toString())}
                        ,"id_ic="+TabEPT.getValueAt(fila, 18));
            }
            // Success is judged only on the summed pColor update results: for example, a single
            // Actualizar call returning 12 reloads the table and shows the saved message, while
            // any total below 12 shows the error message.
            if(EditpColor >= 12)
            {
                LlenarTabpColor(CveSit);
                JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MsjActS"), Bases.getIdm().etiqueta("MsjInfo"), JOptionPane.INFORMATION_MESSAGE,
                        Iconos.redimension(Iconos.Guardar, 30, 30));
            }
            else
            {
                JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MsjActN"), Bases.getIdm().etiqueta("MsjErr"), JOptionPane.ERROR_MESSAGE);
            }
        }
        else
        {
            // Reached when no color row was clicked since the last site was loaded.
            JOptionPane.showMessageDialog(Bases.getPlat(), Bases.getIdm().etiqueta("MsjNoSEd"), Bases.getIdm().etiqueta("MsjErr"), JOptionPane.ERROR_MESSAGE);
        }
    }

    //Metodo para validar: un valor vacio se guarda como 999.99
    private String Validar(String Valor)
    {
        if(Valor.equals("")){Valor="999.99";}
        return Valor;
    }

    @Override
    public void actionPerformed(ActionEvent evt) 
    {
        // The button event is handled only when the active tab is named "EdColor", so presses made
        // while another tab is showing do not trigger a save here.
        if(evt.getSource() == BotHerra && Bases.getPest().getActiva().equals("EdColor")){Editar();}
    }

    @Override
    public void mouseClicked(MouseEvent e) 
    {
        //sitios
        if(e.getSource() == TabSitios)
        {
            if(e.getClickCount() == 2)
            {
                // A double click takes the selected row, clears FilasMod because it refers to the
                // previous site's rows, loads that site's color rows and keeps its key for later
                // reloads.
                int Fila = TabSitios.getSelectedRow();
                FilasMod.clear();
                LlenarTabpColor(TabSitios.getValueAt(Fila, 14));
                CveSit = TabSitios.getValueAt(Fila, 14);
            }
        }
        //TabEPT
        if(e.getSource() == TabEPT)
        {
            // rowAtPoint returns -1 for a click below the last row, so only clicks on a real row
            // are recorded; a row edited without being clicked is not saved by Editar.
            int fila = TabEPT.rowAtPoint(e.getPoint());
            if(fila > -1){FilasMod.add(String.valueOf(fila));}
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {}
    @Override
    public void mouseReleased(MouseEvent e) {}
    @Override
    public void mouseEntered(MouseEvent e) {}
    @Override
    public void mouseExited(MouseEvent e) {}
}
