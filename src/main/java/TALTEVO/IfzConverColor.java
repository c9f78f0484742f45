/*
 * Adds a right-click menu to a color table that converts a row's values between RGB, XYZ and CIE
 * Lab columns, or computes three indices from RGB, then writes the results back into the table
 * model and saves the selected rows to the database. mouseReleased stores the clicked table in the
 * shared field tb and picks menu items by the clicked column. actionPerformed sends the chosen
 * command to one of five converters, and each of them ends by calling Save. The columns used are
 * 2-4 for RGB, 5-7 for XYZ, 8-10 for M_M/L_M/S_M, 11-13 for Lab, 14-16 for the indices, and 17 and
 * 18 for the pColor and iColor row ids.
 */
package TALTEVO;

import CALC.COLOR.ConvertColor;
import CALC.Redondeo;

import DB.OperacionesSQL;

import FUNCTIONS.BarProgr;

import GUI.Bases;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Objects;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;

/**
 * One instance both builds the popup and handles its menu actions, so the table captured on the
 * mouse event is the one the chosen action later edits.
 */
public class IfzConverColor extends MouseAdapter implements ActionListener {
    /**
     * Only the index calculation uses this instance; the RGB, XYZ and Lab conversions call static
     * methods on ConvertColor.
     */
    private ConvertColor color = new ConvertColor();
    private OperacionesSQL OperSql = new OperacionesSQL();
    private Redondeo rd = new Redondeo();
    /**
     * Save replaces this on each call, and the worker thread started by that call reads it.
     */
    private BarProgr BarraP;

    /**
     * Stays null until the first mouse release, so every converter and Save depends on
     * mouseReleased having run first.
     */
    private JTable tb;
    private Bases bases;

    public IfzConverColor(Bases bases) {
        this.bases = bases;
        bases.getIdm().LoadTextUI("Color");  //===> Idioma
    }

    public void mouseReleased(MouseEvent e) {
        int column;
        // Any source that is not a JTable is cast to JTableHeader, so a listener on any other
        // component type would throw ClassCastException here.
        if (e.getComponent() instanceof JTable) {
            tb = (JTable) e.getComponent();
            column = tb.columnAtPoint(e.getPoint());
        } else {
            tb = ((JTableHeader) e.getComponent()).getTable();
            column = ((JTableHeader) e.getComponent()).columnAtPoint(e.getPoint());
        }

        JPopupMenu pop = new JPopupMenu();
        JMenuItem RGB = new JMenuItem();
        RGB.setText(bases.getIdm().etiqueta("RGB"));
        RGB.setActionCommand("XYZtoRGB");
        RGB.addActionListener(this);

        JMenuItem XYZ = new JMenuItem();
        XYZ.setText(bases.getIdm().etiqueta("XYZ"));
        XYZ.setActionCommand("RGBtoXYZ");
        XYZ.addActionListener(this);

        // This item has the same XYZ label as the one above but sends LABtoXYZ, so only the
        // clicked column decides which conversion runs.
        JMenuItem XYZ_ = new JMenuItem();
        XYZ_.setText(bases.getIdm().etiqueta("XYZ"));
        XYZ_.setActionCommand("LABtoXYZ");
        XYZ_.addActionListener(this);

        JMenuItem LAB = new JMenuItem();
        LAB.setText(bases.getIdm().etiqueta("LAB"));
        LAB.setActionCommand("XYZtoLAB");
        LAB.addActionListener(this);

        JMenuItem index = new JMenuItem();
        index.setText(bases.getIdm().etiqueta("Calcular"));
        index.setActionCommand("index");
        index.addActionListener(this);

        // The clicked column decides the direction: RGB columns offer XYZ, XYZ columns offer RGB
        // and Lab, Lab columns offer XYZ, and index columns offer Calcular. Any other column adds
        // no items.
        switch (column) {
            case 2, 3, 4 -> pop.add(XYZ);
            case 5, 6, 7 -> {
                pop.add(RGB);
                pop.add(LAB);
            }
            case 11, 12, 13 -> pop.add(XYZ_);
            case 14, 15, 16 -> pop.add(index);

        }


        // The menu is built on every release but shown only on a right-click.
        if (SwingUtilities.isRightMouseButton(e)) {
            pop.show(e.getComponent(), e.getX(), e.getY());
        }

    }

    /**
     * Reads R, G and B from columns 2-4 of each selected row and writes XYZ, rounded to two
     * decimals, into columns 5-7.
     */
    private void RGBtoXYZ() {
        if (tb.getRowCount() > 0) {
            if (tb.getSelectedRows().length > 0) {
                for (int i = 0; i < tb.getSelectedRows().length; i++) {
                    int row = tb.getSelectedRows()[i];

                    // Objects::toString turns an empty (null) cell into the text "null", which is
                    // what the check below tests for.
                    String[] data = Arrays.stream(((DefaultTableModel) tb.getModel()).getDataVector().elementAt(row).toArray()).map(Objects::toString).toArray(String[]::new);
                    // A row is skipped and left unchanged when any of its three inputs is missing.
                    // For example, R=255, G=null, B=10 leaves that row's XYZ as it was.
                    if (!data[2].equals("null") && !data[3].equals("null") && !data[4].equals("null")) {
                        // A non-numeric cell makes parseDouble throw NumberFormatException, which
                        // is not caught here, so neither Save nor the message below runs.
                        double R = Double.parseDouble(data[2]);
                        double G = Double.parseDouble(data[3]);
                        double B = Double.parseDouble(data[4]);
                        double[] XYZ = ConvertColor.RGBtoXYZ(R, G, B);
                        // Redondear(value, 2) keeps two decimals, so the values saved later match
                        // what the table shows.
                        tb.getModel().setValueAt(rd.Redondear(XYZ[0], 2), row, 5);
                        tb.getModel().setValueAt(rd.Redondear(XYZ[1], 2), row, 6);
                        tb.getModel().setValueAt(rd.Redondear(XYZ[2], 2), row, 7);
                    }

                }
                // Save runs once, after every selected row is converted, and returns at once
                // because the writes happen on a separate thread. The success dialog can therefore
                // appear before saving finishes.
                Save();
                JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("Convert.RGBtoXYZ"), "SMCMPCDMX", JOptionPane.PLAIN_MESSAGE);
            } else {
                // The table has rows but none is selected.
                JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("Convert.Error"), "SMCMPCDMX", JOptionPane.WARNING_MESSAGE);
            }
        } else {
            // The table is empty, so there is nothing to convert.
            JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("Convert.Error2"), "SMCMPCDMX", JOptionPane.ERROR_MESSAGE);
        }


    }

    /**
     * Reads XYZ from columns 5-7 and writes the integer RGB result into columns 2-4, so no
     * rounding is needed.
     */
    private void XYZtoRGB() {
        if (tb.getRowCount() > 0) {
            if (tb.getSelectedRows().length > 0) {
                for (int i = 0; i < tb.getSelectedRows().length; i++) {
                    int row = tb.getSelectedRows()[i];

                    String[] data = Arrays.stream(((DefaultTableModel) tb.getModel()).getDataVector().elementAt(row).toArray()).map(Objects::toString).toArray(String[]::new);
                    if (!data[5].equals("null") && !data[6].equals("null") && !data[7].equals("null")) {
                        double X = Double.parseDouble(data[5]);
                        double Y = Double.parseDouble(data[6]);
                        double Z = Double.parseDouble(data[7]);
                        int[] RGB = ConvertColor.XYZtoRGB(X, Y, Z);
                        tb.getModel().setValueAt(RGB[0], row, 2);
                        tb.getModel().setValueAt(RGB[1], row, 3);
                        tb.getModel().setValueAt(RGB[2], row, 4);
                    }
                }
                Save();
                JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("Convert.XYZtoRGB"), "SMCMPCDMX", JOptionPane.PLAIN_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("Convert.Error"), "SMCMPCDMX", JOptionPane.WARNING_MESSAGE);

            }
        } else {
            JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("Convert.Error2"), "SMCMPCDMX", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Reads XYZ from columns 5-7 and writes Lab, rounded to two decimals, into columns 11-13.
     */
    private void XYZtoLAB() {
        if (tb.getRowCount() > 0) {
            if (tb.getSelectedRows().length > 0) {
                for (int i = 0; i < tb.getSelectedRows().length; i++) {
                    int row = tb.getSelectedRows()[i];
                    String[] data = Arrays.stream(((DefaultTableModel) tb.getModel()).getDataVector().elementAt(row).toArray()).map(Objects::toString).toArray(String[]::new);
                    if (!data[5].equals("null") && !data[6].equals("null") && !data[7].equals("null")) {
                        double X = Double.parseDouble(data[5]);
                        double Y = Double.parseDouble(data[6]);
                        double Z = Double.parseDouble(data[7]);
                        double[] LAB = ConvertColor.XYZtoCIE_LAB(X, Y, Z);
                        tb.getModel().setValueAt(rd.Redondear(LAB[0], 2), row, 11);
                        tb.getModel().setValueAt(rd.Redondear(LAB[1], 2), row, 12);
                        tb.getModel().setValueAt(rd.Redondear(LAB[2], 2), row, 13);
                    }
                }
                Save();
                JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("Convert.XYZtoLAB"), "SMCMPCDMX", JOptionPane.PLAIN_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("Convert.Error"), "SMCMPCDMX", JOptionPane.WARNING_MESSAGE);

            }
        } else {
            JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("Convert.Error2"), "SMCMPCDMX", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Reads Lab from columns 11-13 and writes XYZ into columns 5-7 without rounding, unlike
     * RGBtoXYZ.
     */
    private void LABtoXYZ() {
        if (tb.getRowCount() > 0) {
            if (tb.getSelectedRows().length > 0) {
                for (int i = 0; i < tb.getSelectedRows().length; i++) {
                    int row = tb.getSelectedRows()[i];
                    String[] data = Arrays.stream(((DefaultTableModel) tb.getModel()).getDataVector().elementAt(row).toArray()).map(Objects::toString).toArray(String[]::new);
                    if (!data[11].equals("null") && !data[12].equals("null") && !data[13].equals("null")) {
                        double L = Double.parseDouble(data[11]);
                        double A = Double.parseDouble(data[12]);
                        double B = Double.parseDouble(data[13]);
                        double[] XYZ = ConvertColor.CIE_LABtoXYZ(L, A, B);
                        tb.getModel().setValueAt(XYZ[0], row, 5);
                        tb.getModel().setValueAt(XYZ[1], row, 6);
                        tb.getModel().setValueAt(XYZ[2], row, 7);
                    }
                }
                Save();
                JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("Convert.LABtoXYZ"), "SMCMPCDMX", JOptionPane.PLAIN_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("Convert.Error"), "SMCMPCDMX", JOptionPane.WARNING_MESSAGE);

            }
        } else {
            JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("Convert.Error2"), "SMCMPCDMX", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Computes IH, IR and IS from the RGB columns with the instance methods of color and stores
     * them unrounded in columns 14-16.
     */
    private void Index() {
        if (tb.getRowCount() > 0) {
            if (tb.getSelectedRows().length > 0) {
                for (int i = 0; i < tb.getSelectedRows().length; i++) {
                    int row = tb.getSelectedRows()[i];
                    String[] data = Arrays.stream(((DefaultTableModel) tb.getModel()).getDataVector().elementAt(row).toArray()).map(Objects::toString).toArray(String[]::new);
                    if (!data[2].equals("null") && !data[3].equals("null") && !data[4].equals("null")) {
                        double R = Double.parseDouble(data[2]);
                        double G = Double.parseDouble(data[3]);
                        double B = Double.parseDouble(data[4]);
                        double IH = color.getIH(R, G, B);
                        double IR = color.getIR(R, G, B);
                        double IS = color.getIS(R, G, B);
                        tb.getModel().setValueAt(IH, row, 14);
                        tb.getModel().setValueAt(IR, row, 15);
                        tb.getModel().setValueAt(IS, row, 16);
                    }

                }
                Save();
                JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("Calcular.MsgBox"), "SMCMPCDMX", JOptionPane.PLAIN_MESSAGE);
            } else {
                JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("Convert.Error"), "SMCMPCDMX", JOptionPane.WARNING_MESSAGE);

            }
        } else {
            JOptionPane.showMessageDialog(SwingUtilities.windowForComponent(tb), bases.getIdm().etiqueta("Convert.Error2"), "SMCMPCDMX", JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Copies columns 2-18 of each selected row into vals on the calling thread, then hands that
     * copy to a worker thread. The worker therefore never reads the JTable, and later edits do not
     * change what gets saved.
     */
    private void Save() {
        BarraP = new BarProgr();
        // The progress bar's range is the number of selected rows.
        BarraP.barra(tb.getSelectedRows().length);
        final int[] rows = tb.getSelectedRows();
        final Object[][] vals = new Object[rows.length][19];
        for (int k = 0; k < rows.length; k++) {
            // Columns 0 and 1 are not copied and stay null in vals, because no update below uses
            // them.
            for (int c = 2; c < 19; c++) {
                vals[k][c] = tb.getValueAt(rows[k], c);
            }
        }
        new Thread(() -> {
            for (int i = 0; i < rows.length; i++) {
                try {
                    Object[] v = vals[i];

                    // Column 17 holds the pColor key and column 18 the iColor key; each is added
                    // as text to its own WHERE condition.
                    String id = String.valueOf(v[17]);
                    String id_ = String.valueOf(v[18]);

                    // The twelve pColor fields match table columns 2-13 in order, and each value
                    // first goes through Validar.
                    OperSql.Actualizar("pColor", new String[]{"R", "G", "B", "X", "Y", "Z", "M_M", "L_M", "S_M", "CIE_L", "CIE_A", "CIE_B"}, new Object[]{Validar(String.valueOf(v[2])), Validar(String.valueOf(v[3])), Validar(String.valueOf(v[4])), Validar(String.valueOf(v[5])), Validar(String.valueOf(v[6])), Validar(String.valueOf(v[7])), Validar(String.valueOf(v[8])), Validar(String.valueOf(v[9])), Validar(String.valueOf(v[10])), Validar(String.valueOf(v[11])), Validar(String.valueOf(v[12])), Validar(String.valueOf(v[13]))}, "id_pc=" + id);
                    OperSql.Actualizar("iColor", new String[]{"IH", "IR", "I_S"}, new Object[]{Validar(String.valueOf(v[14])), Validar(String.valueOf(v[15])), Validar(String.valueOf(v[16]))}, "id_ic=" + id_);
                    // Progress is set to the index just finished, so the last value set is
                    // rows.length - 1.
                    BarraP.getBp().setValue(i);

                } catch (Exception e) {
                    BarraP.getPbp().dispose();
                    e.printStackTrace();
                }
            }
            // Closes the progress window once the loop ends, including when an earlier failure has
            // already closed it.
            BarraP.getPbp().dispose();
        }).start();

    }

    /**
     * Replaces null, an empty string or the text "null" with "999.99" so the column is never left
     * empty. For example, Validar("") gives "999.99" and Validar("12.5") gives "12.5".
     */
    private String Validar(String valor) {
        if (valor != null) {
            if (valor.equals("") || valor.equals("null")) {
                valor = "999.99";
            }
        } else {
            valor = "999.99";
        }
        return valor;
    }

    /**
     * Each action command set in mouseReleased maps to one converter; any other command does
     * nothing.
     */
    public void actionPerformed(ActionEvent e) {
        switch (e.getActionCommand()) {
            case "RGBtoXYZ" -> RGBtoXYZ();
            case "XYZtoRGB" -> XYZtoRGB();
            case "XYZtoLAB" -> XYZtoLAB();
            case "LABtoXYZ" -> LABtoXYZ();
            case "index" -> Index();

        }
    }
}
