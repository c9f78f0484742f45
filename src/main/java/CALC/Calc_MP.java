/*
 * Attaches a right-click popup to a data table whose items rewrite the selected rows with results
 * from mp, or export the table. FC and Igeo first open a dialog where a background table
 * (tb_fondo) is filled by copying the table's rows, adding one blank row, or taking each column's
 * first decile. The dialog's Aplicar button then runs the operation stored in oper against the
 * selected background row. PLI and Cdeg need no dialog and write one result per row into column 2
 * or 3. Each calculation runs on a new thread while a progress bar tracks the selected-row index.
 * A column with zero minimum width counts as hidden, 999.99 marks a missing value, and the
 * per-cell formulas read only columns past index 2.
 */
package CALC;

import DB.Consultas;

import EXPORT.RunExport;

import FUNCTIONS.AgrDialog;
import FUNCTIONS.AgrP;
import FUNCTIONS.BarProgr;
import FUNCTIONS.Color_tbs_nulos;
import FUNCTIONS.Cursores;
import FUNCTIONS.Fuentes;
import FUNCTIONS.JTextFieldValidate;

import GUI.Bases;

import ICON.Iconos;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ButtonGroup;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;

import org.apache.commons.math3.stat.descriptive.DescriptiveStatistics;

/**
 * Serves as the table's mouse listener and as the action listener for every menu item, radio
 * button and the Aplicar button, so actionPerformed has to tell events apart by source or by
 * action command.
 */
public class Calc_MP extends MouseAdapter implements ActionListener {

    private JPopupMenu Pmenu;
    /**
     * actionPerformed compares event sources against these fields to pick the operation.
     */
    private JMenuItem FC, PLI, Igeo, Cdeg, export;

    private JTable tb;
    /**
     * Recreated by each calculation; the worker thread disposes its window when it finishes or
     * stops on an alert.
     */
    private BarProgr bp;
    private Iconos icon = new Iconos();
    private Cursores cursor = new Cursores();
    private Consultas cs = new Consultas();

    private MP mp = new MP();
    private Fuentes font = new Fuentes();
    private Redondeo rd = new Redondeo();

    /**
     * Built by Valores_Fondo; FC and Igeo refuse to run until one of these options is selected.
     */
    private JRadioButton[] opc;
    /**
     * One column per visible table column except columns 1 and 2, each headed by the first word of
     * the table's header.
     */
    private DefaultTableModel md_fondo;
    private JTable tb_fondo;

    /**
     * Hidden again once FC or Igeo completes or stops on an empty background value.
     */
    private AgrDialog d;
    /**
     * Set when the FC or Igeo menu item is chosen and read later by the Aplicar handler; any value
     * other than "FC" runs Igeo.
     */
    private String oper = "";
    private Bases bases;

    public Calc_MP(JTable tb, Bases bases) {
        this.tb = tb;
        this.bases = bases;
        // Called before Functions, which reads every menu label and tooltip through etiqueta.
        this.bases.getIdm().LoadText("IMP");
        Functions();
    }

    /**
     * Builds the popup once per instance; mouseReleased only shows it.
     */
    public void Functions() {
        Pmenu = new JPopupMenu();
        Pmenu.setFont(font.Texto_General());

        FC = new JMenuItem(bases.getIdm().etiqueta("FC.a"));
        FC.setToolTipText(bases.getIdm().etiqueta("FC"));
        FC.setName("FC");
        FC.setFont(font.Texto_General());
        FC.addActionListener(this);

        PLI = new JMenuItem(bases.getIdm().etiqueta("PLI.a"));
        PLI.setToolTipText(bases.getIdm().etiqueta("PLI"));
        PLI.setFont(font.Texto_General());
        PLI.addActionListener(this);

        Igeo = new JMenuItem(bases.getIdm().etiqueta("Igeo.a"));
        Igeo.setToolTipText(bases.getIdm().etiqueta("Igeo"));
        Igeo.setFont(font.Texto_General());
        Igeo.setName("Igeo");
        Igeo.addActionListener(this);

        Cdeg = new JMenuItem(bases.getIdm().etiqueta("Cdeg.a"));
        Cdeg.setToolTipText(bases.getIdm().etiqueta("Cdeg"));
        Cdeg.setFont(font.Texto_General());
        Cdeg.addActionListener(this);

        export = new JMenuItem(bases.getIdm().etiqueta("Export"));
        export.setIcon(icon.redimension(icon.excel, 25, 25));
        export.addActionListener(this);

        Pmenu.add(FC);
        Pmenu.add(PLI);
        Pmenu.add(Igeo);
        Pmenu.add(Cdeg);
        Pmenu.addSeparator();
        Pmenu.add(export);
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        // Opens the menu at the pointer on right-button release.
        if (SwingUtilities.isRightMouseButton(e)) {
            Pmenu.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    /**
     * Divides each selected cell by the matching background value through mp.FC, pairing table and
     * background columns by the first word of their headers.
     */
    private void FC() {

        bp = new BarProgr(null);
        // The bar's maximum is the last selected-row index because setValue receives i from 0;
        // with 5 selected rows barra(4) is called and the last update is setValue(4).
        bp.barra(tb.getSelectedRows().length - 1);
        Runnable mi = new Runnable() {
            public void run() {
                boolean validar = false;
                for (int i = 0; i < opc.length; i++) {
                    if (opc[i].isSelected()) {
                        validar = true;
                        break;
                    }
                }

                if (validar) {
                    int rows = tb_fondo.getSelectedRows().length;
                    if (rows > 0) {
                        for (int j = 0; j < tb.getColumnCount(); j++) {
                            int min = tb.getColumnModel().getColumn(j).getMinWidth();
                            // Hidden columns are skipped, and columns 0 to 2 are never rewritten.
                            if (min > 0) {
                                if (j > 2) {

                                    // Matching uses only the text before the first space, so a
                                    // header "X unit" pairs with the background column "X";
                                    // background column 0 is skipped because k starts at 1.
                                    String colo = tb.getColumnName(j).split(" ")[0];
                                    for (int k = 1; k < tb_fondo.getColumnCount(); k++) {
                                        String colf = tb_fondo.getColumnName(k).split(" ")[0];

                                        if (colo.equals(colf)) {
                                            for (int i = 0; i < tb.getSelectedRows().length; i++) {

                                                double V = Double.parseDouble(String.valueOf(tb.getValueAt(tb.getSelectedRows()[i], j)));
                                                // Only the first selected background row supplies
                                                // values, even when several are selected.
                                                String sVF = String.valueOf(tb_fondo.getValueAt(tb_fondo.getSelectedRow(), k));

                                                // A null background cell becomes the text "null"
                                                // through String.valueOf, which is why that string
                                                // is tested; Introducir leaves such cells.
                                                if (sVF == null || sVF.equalsIgnoreCase("null") || sVF.isEmpty()) {
                                                    bp.getPbp().dispose();
                                                    JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("Alerta.msj.1"), bases.getIdm().etiqueta("Alerta"), JOptionPane.INFORMATION_MESSAGE, icon.redimension(icon.Alerta, 30, 30));
                                                    bp.getPbp().dispose();
                                                    // Stops the whole run; cells already rewritten keep
                                                    // their new values.
                                                    d.getDgm().setVisible(false);
                                                    return;
                                                }
                                                double VF = Double.parseDouble(sVF);

                                                // With V = 999.99 and VF nonzero the cell is left
                                                // unchanged; a zero on either side writes 999.99,
                                                // even when V was already 999.99; otherwise mp.FC
                                                // supplies the value.
                                                if (V != 999.99 && V != 0 && VF != 0) {
                                                    tb.setValueAt(mp.FC(V, VF), tb.getSelectedRows()[i], j);
                                                } else if (VF == 0 || V == 0) {
                                                    tb.setValueAt(999.99, tb.getSelectedRows()[i], j);
                                                }
                                                // The bar restarts from 0 for each matched column.
                                                bp.getBp().setValue(i);
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        bp.getPbp().dispose();
                        d.getDgm().setVisible(false);
                    } else {
                        bp.getPbp().dispose();
                        JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("Alerta.msj.2"), bases.getIdm().etiqueta("Alerta"), JOptionPane.INFORMATION_MESSAGE, icon.redimension(icon.Alerta, 30, 30));
                    }
                } else {
                    bp.getPbp().dispose();
                    JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("Alerta.msj.3"), bases.getIdm().etiqueta("Alerta"), JOptionPane.INFORMATION_MESSAGE, icon.redimension(icon.Alerta, 30, 30));
                }

            }
        };
        new Thread(mi).start();
        bp.Show();
    }

    // First decile of the selected rows of a column; 999.99 marks a missing value
    private double Decil_1(int column) {
        // Two passes: the first counts non-missing values so the array can be sized exactly, the
        // second fills it.
        int cont = 0;
        for (int i = 0; i < tb.getSelectedRows().length; i++) {
            double value = Double.parseDouble(String.valueOf(tb.getValueAt(tb.getSelectedRows()[i], column)));
            if (value != 999.99) {
                cont++;
            }
        }
        double[] Cd = new double[cont];
        int ap = 0;
        for (int i = 0; i < tb.getSelectedRows().length; i++) {
            double value = Double.parseDouble(String.valueOf(tb.getValueAt(tb.getSelectedRows()[i], column)));
            if (value != 999.99) {
                Cd[ap] = Double.parseDouble(String.valueOf(tb.getValueAt(tb.getSelectedRows()[i], column)));
                ap++;
            }
        }
        DescriptiveStatistics std = new DescriptiveStatistics(Cd);
        double decil1 = std.getPercentile(10.0);
        // An empty array yields NaN from getPercentile, which becomes 999.99; a column whose
        // selected cells are all 999.99 is therefore reported as missing.
        return Double.isNaN(decil1) ? 999.99 : decil1;
    }

    /**
     * Feeds all visible data columns of each selected row to mp.PLI and stores the result in
     * column 2.
     */
    private void PLI() {

        bp = new BarProgr(null);
        bp.barra(tb.getSelectedRows().length - 1);
        Runnable mi = new Runnable() {
            public void run() {
                // Counts visible columns; the data array below is sized by subtracting columns 0
                // to 2 from this count.
                int tm = 0;
                for (int i = 0; i < tb.getColumnCount(); i++) {
                    int min = tb.getColumnModel().getColumn(i).getMinWidth();
                    if (min > 0) {
                        tm++;
                    }
                }
                int PLI = 0;
                for (int i = 0; i < tb.getColumnCount(); i++) {
                    String col = tb.getColumnName(i);
                    if (col.equals("PLI")) {
                        PLI = i;
                    }
                }

                double[] valores = new double[(tm - 3)];
                System.out.println(valores.length);
                // valores is reused for every row; each row overwrites the same slots in column
                // order, and 999.99 cells are passed through unchanged.
                for (int i = 0; i < tb.getSelectedRows().length; i++) {
                    int ap = 0;
                    for (int j = 0; j < tb.getColumnCount(); j++) {
                        int min = tb.getColumnModel().getColumn(j).getMinWidth();
                        if (min > 0) {
                            if (j > 2) {
                                double value = Double.parseDouble(String.valueOf(tb.getValueAt(tb.getSelectedRows()[i], j)));
                                valores[ap] = value;
                                ap++;
                            }
                        }
                    }
                    tb.setValueAt(mp.PLI(valores), tb.getSelectedRows()[i], 2);
                    bp.getBp().setValue(i);
                }
                // The header change is repainted through updateUI, because setHeaderValue alone
                // does not refresh the header.
                tb.getColumnModel().getColumn(2).setHeaderValue("ICC");
                tb.getTableHeader().updateUI();
                bp.getPbp().dispose();
            }
        };
        new Thread(mi).start();
        bp.Show();
    }

    /**
     * Applies mp.Igeo to columns 3 to 20, pairing them with background columns by position rather
     * than by name.
     */
    private void Igeo() {
        bp = new BarProgr(null);
        bp.barra(tb.getSelectedRows().length - 1);
        Runnable mi = new Runnable() {
            public void run() {
                boolean validar = false;
                for (int i = 0; i < opc.length; i++) {
                    if (opc[i].isSelected()) {
                        validar = true;
                        break;
                    }
                }

                if (validar) {
                    int rows = tb_fondo.getSelectedRows().length;
                    if (rows > 0) {
                        columnas:
                        for (int j = 0; j < tb.getColumnCount(); j++) {
                            for (int i = 0; i < tb.getSelectedRows().length; i++) {
                                // Table column j maps to background column j - 2, so column 3
                                // pairs with background column 1; the j - 2 test keeps the index
                                // inside the background table.
                                if (j > 2 && j <= 20 && j - 2 < tb_fondo.getColumnCount()) {
                                    double V = Double.parseDouble(String.valueOf(tb.getValueAt(tb.getSelectedRows()[i], j)));
                                    String sVF = String.valueOf(tb_fondo.getValueAt(tb_fondo.getSelectedRow(), j - 2));
                                    // The labelled break leaves both loops, after which the
                                    // dispose and dialog-hiding steps below still run; cells
                                    // already rewritten stay changed.
                                    if (sVF == null || sVF.equalsIgnoreCase("null") || sVF.isEmpty()) {
                                        bp.getPbp().dispose();
                                        JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("Alerta.msj.1"), bases.getIdm().etiqueta("Alerta"), JOptionPane.INFORMATION_MESSAGE, icon.redimension(icon.Alerta, 30, 30));
                                        break columnas;
                                    }
                                    double VF = Double.parseDouble(sVF);

                                    // With V = 999.99 and VF nonzero the cell is unchanged; a zero
                                    // on either side writes 0.00, unlike FC, which writes 999.99.
                                    if (V != 999.99 && V != 0 && VF != 0) {
                                        tb.setValueAt(mp.Igeo(V, VF), tb.getSelectedRows()[i], j);
                                    } else if (VF == 0 || V == 0) {
                                        tb.setValueAt(0.00, tb.getSelectedRows()[i], j);
                                    }
                                }
                                // Runs for every column, including non-data ones, so the bar
                                // cycles once per column.
                                bp.getBp().setValue(i);
                            }
                        }
                        bp.getPbp().dispose();
                        d.getDgm().setVisible(false);
                    } else {
                        bp.getPbp().dispose();
                        JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("Alerta.msj.w"), bases.getIdm().etiqueta("Alerta"), JOptionPane.INFORMATION_MESSAGE, icon.redimension(icon.Alerta, 30, 30));
                    }
                } else {
                    bp.getPbp().dispose();
                    JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("Alerta.msj.3"), bases.getIdm().etiqueta("Alerta"), JOptionPane.INFORMATION_MESSAGE, icon.redimension(icon.Alerta, 30, 30));
                }

            }
        };
        new Thread(mi).start();
        bp.Show();
    }

    /**
     * Collapses columns 3 to 20 of each selected row into one mp.Cdeg value in column 3, then
     * hides the remaining columns.
     */
    private void Cdeg() {

        bp = new BarProgr(null);
        bp.barra(tb.getSelectedRows().length - 1);
        Runnable mi = new Runnable() {
            public void run() {
                for (int i = 0; i < tb.getSelectedRows().length; i++) {
                    // 18 slots hold table columns 3 to 20 at index j - 3; a 999.99 cell leaves its
                    // slot at 0.
                    double[] valores = new double[18];
                    for (int j = 0; j < tb.getColumnCount(); j++) {
                        if (j > 2 && j <= 20) {
                            double dato = Double.parseDouble(String.valueOf(tb.getValueAt(tb.getSelectedRows()[i], j)));
                            if (dato != 999.99) {
                                valores[(j - 3)] = dato;
                            }
                        }
                    }
                    // Column 3 is both an input and the target; it is overwritten only after this
                    // row's inputs have been read.
                    tb.setValueAt(mp.Cdeg(valores), tb.getSelectedRows()[i], 3);
                    bp.getBp().setValue(i);
                }
                bp.getPbp().dispose();
                tb.getColumnModel().getColumn(3).setHeaderValue("Cdeg");
                tb.getTableHeader().updateUI();
                // Columns from 4 on get zero width, so later FC, PLI and Seleccionar runs treat
                // them as hidden.
                for (int i = 0; i < tb.getColumnCount(); i++) {
                    if (i > 3) {
                        Ocultar(i);
                    }
                }
            }
        };
        new Thread(mi).start();
        bp.Show();
    }

    /**
     * Exports only when at least one row is selected, passing the table's name, a label and the
     * table itself to RunExport.
     */
    private void Export() {
        if (tb.getSelectedRows().length > 0) {
            RunExport exp = new RunExport(tb.getName(), bases.getIdm().etiqueta("Export.datas"), tb);
            exp.Run();
        } else {
            JOptionPane.showMessageDialog(bases.getPlat(), bases.getIdm().etiqueta("Export.msj.1"),
                    bases.getIdm().etiqueta("Export.alerta"), JOptionPane.PLAIN_MESSAGE, icon.redimension(icon.Alerta, 30, 30));
        }
    }

    /**
     * A zero minimum width is the mark that the other methods test to skip a column.
     */
    private void Ocultar(int column) {
        tb.getColumnModel().getColumn(column).setMaxWidth(0);
        tb.getColumnModel().getColumn(column).setMinWidth(0);
        tb.getColumnModel().getColumn(column).setPreferredWidth(0);
        tb.getColumnModel().getColumn(column).setResizable(false);
    }

    /**
     * Builds and shows the background-values dialog; the operation itself runs only when Aplicar
     * is pressed.
     */
    private void Valores_Fondo() {
        d = new AgrDialog();
        d.Crear(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("VF"), 400, 280);

        AgrP p = new AgrP();
        p.agregar(bases.getIdm().etiqueta("VF.opciones"), Color.BLUE);
        p.getPanel().setLayout(null);
        p.getPanel().setBounds(5, 5, 380, 50);
        d.getDgm().add(p.getPanel());

        String[] lbs = {bases.getIdm().etiqueta("VF.seleccionar"), bases.getIdm().etiqueta("VF.introducir"),
            bases.getIdm().etiqueta("VF.1decil")};
        String[] ttips = {bases.getIdm().etiqueta("VF.msj.1"), bases.getIdm().etiqueta("VF.msj.2"),
            bases.getIdm().etiqueta("VF.msj.3")};
        // The ButtonGroup allows one choice at a time, and each button's action command is its
        // label, which actionPerformed matches.
        opc = new JRadioButton[lbs.length];
        ButtonGroup gp = new ButtonGroup();
        for (int i = 0; i < opc.length; i++) {
            opc[i] = new JRadioButton();
            opc[i].setText(lbs[i]);
            opc[i].setToolTipText(ttips[i]);
            opc[i].setCursor(cursor.mano());
            opc[i].setFont(font.Texto_General());
            opc[i].setActionCommand(lbs[i]);
            opc[i].addActionListener(this);
            gp.add(opc[i]);
        }
        opc[0].setBounds(10, 20, 120, 25);
        p.getPanel().add(opc[0]);
        opc[1].setBounds(150, 20, 120, 25);
        p.getPanel().add(opc[1]);
        opc[2].setBounds(270, 20, 100, 25);
        p.getPanel().add(opc[2]);

        AgrP p1 = new AgrP();
        p1.agregar(bases.getIdm().etiqueta("VF.valores"), Color.BLUE);
        p1.getPanel().setLayout(null);
        p1.getPanel().setBounds(5, 60, 380, 150);
        d.getDgm().add(p1.getPanel());

        JPanel pscroll = new JPanel();
        pscroll.setLayout(null);
        // The 900-pixel panel inside a 370-pixel scroll pane gives the wide background table a
        // horizontal scroll bar.
        pscroll.setPreferredSize(new Dimension(900, 100));

        JScrollPane scrollp = new JScrollPane(pscroll);
        scrollp.setBounds(5, 20, 370, 125);
        p1.getPanel().add(scrollp);

        md_fondo = new DefaultTableModel();
        tb_fondo = new JTable(md_fondo);
        tb_fondo.getTableHeader().setReorderingAllowed(false);
        tb_fondo.getTableHeader().setPreferredSize(new Dimension(tb_fondo.getTableHeader().getWidth(), 30));
        tb_fondo.setRowHeight(25);

        int ap = 0;
        // Columns 1 and 2 and hidden columns are left out, so background column k usually
        // corresponds to table column k + 2, the offset Igeo relies on.
        for (int j = 0; j < tb.getColumnCount(); j++) {
            if (j != 1 && j != 2) {
                int max = tb.getColumnModel().getColumn(j).getMinWidth();
                String col = tb.getColumnName(j).split(" ")[0];
                if (max > 0) {
                    md_fondo.addColumn(col);
                    ap++;
                }
            }
        }

        // Columns from index 1 on accept only digits with at most one decimal point; column 0
        // keeps the default editor.
        for (int i = 1; i < ap; i++) {
            // The pattern accepts input such as "12", "12.5", ".5" or an empty cell.
            tb_fondo.getColumnModel().getColumn(i).setCellEditor(new DefaultCellEditor(new JTextFieldValidate("[0-9]*[.]?[0-9]*")));
        }

        tb_fondo.setDefaultRenderer(Object.class, new Color_tbs_nulos());
        JScrollPane scroll = new JScrollPane(tb_fondo);
        scroll.setBounds(5, 5, 890, 100);
        pscroll.add(scroll);

        scrollp.getHorizontalScrollBar().setMaximum(100);
        scrollp.getHorizontalScrollBar().addAdjustmentListener(new AdjustmentListener() {

            @Override
            public void adjustmentValueChanged(AdjustmentEvent e) {
                Rectangle bounds = scrollp.getViewport().getViewRect();
                // medio is half the scrollable range; with a maximum of 900 and a view width of
                // 370 it is 265, and values from 265 up switch the inner pane to left-to-right.
                int medio = (scrollp.getHorizontalScrollBar().getMaximum() - bounds.width) / 2;
                if (e.getValue() >= medio) {
                    scroll.setComponentOrientation(ComponentOrientation.LEFT_TO_RIGHT);
                    scrollp.updateUI();
                } else {
                    scroll.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
                    scrollp.updateUI();
                }
            }
        });

        JButton aplicar = new JButton();
        aplicar.setText(bases.getIdm().etiqueta("VF.aplicar"));
        aplicar.setCursor(cursor.mano());
        aplicar.setFont(font.Texto_General());
        // actionPerformed dispatches this command to FC or Igeo according to oper.
        aplicar.setActionCommand("Aplicar");
        aplicar.addActionListener(this);
        aplicar.setBounds(150, 220, 80, 25);
        d.getDgm().add(aplicar);
        d.Show();
    }

    /**
     * Copies every table row, not just the selected ones, into the background model, placing each
     * visible cell under the background column with the same first header word.
     */
    private void Seleccionar(DefaultTableModel md) {
        cs.CleanModelo(md);
        Object[] dataf = new Object[tb_fondo.getColumnCount()];
        for (int i = 0; i < tb.getRowCount(); i++) {
            for (int j = 0; j < tb.getColumnCount(); j++) {
                int min = tb.getColumnModel().getColumn(j).getMinWidth();
                if (min > 0) {

                    String colo = tb.getColumnName(j).split(" ")[0];
                    for (int k = 0; k < tb_fondo.getColumnCount(); k++) {
                        String colf = tb_fondo.getColumnName(k).split(" ")[0];

                        if (colo.equals(colf)) {
                            dataf[k] = tb.getValueAt(i, j);
                        }
                    }

                }
            }
            // addRow copies the array into a new row vector, so reusing dataf keeps earlier rows
            // intact.
            md.addRow(dataf);
        }
    }

    /**
     * Leaves a single row with "1" in the first column and empty cells for the user to fill; FC
     * and Igeo stop with an alert on any matched cell left empty.
     */
    private void Introducir(DefaultTableModel md) {
        cs.CleanModelo(md);
        md.addRow(new Object[]{"1"});
    }

    private void Decil_1(DefaultTableModel md) {
        cs.CleanModelo(md);
        // Introducir clears the model again and adds the single row that the setValueAt calls
        // below write into.
        Introducir(md);
        double[] decil = new double[md_fondo.getColumnCount()];
        for (int i = 0; i < decil.length; i++) {
            String colf = tb_fondo.getColumnName(i);
            for (int j = 0; j < tb.getColumnCount(); j++) {
                String colo = tb.getColumnName(j).split(" ")[0];
                // Identifier columns "#", "Clave" and "Peso" are never averaged; an unmatched
                // background column keeps the default 0.
                if (colf.equals(colo) && !colf.equals("#") && !colf.equals("Clave") && !colf.equals("Peso")) {
                    decil[i] = Decil_1(j);
                }
            }
        }
        // Column 0 gets the constant 1 and every other column its first-decile value, or 999.99
        // when no selected value was usable.
        for (int i = 0; i < decil.length; i++) {
            if (i > 0) {
                md.setValueAt(decil[i], 0, i);
            } else {
                md.setValueAt(1, 0, i);
            }
        }
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == FC) {
            oper = "FC";
            Valores_Fondo();
        }
        if (e.getSource() == PLI) {
            PLI();
        }
        if (e.getSource() == Igeo) {
            oper = "Igeo";
            Valores_Fondo();
        }
        if (e.getSource() == Cdeg) {
            Cdeg();
        }
        if (e.getSource() == export) {
            Export();
        }

        // Any oper other than "FC", including the empty initial value, runs Igeo.
        if (e.getActionCommand().equals("Aplicar")) {
            if (oper.equals("FC")) {
                FC();
            } else {
                Igeo();
            }
        }

        // The radio buttons are recognised by their translated labels, which Valores_Fondo set as
        // their action commands.
        if (e.getActionCommand().equals(bases.getIdm().etiqueta("VF.seleccionar"))) {
            Seleccionar(md_fondo);
        } else if (e.getActionCommand().equals(bases.getIdm().etiqueta("VF.introducir"))) {
            Introducir(md_fondo);
        } else if (e.getActionCommand().equals(bases.getIdm().etiqueta("VF.1decil"))) {
            Decil_1(md_fondo);
        }
    }
}
