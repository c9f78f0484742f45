/*
 * Saves a JFreeChart as an SVG file chosen in a save dialog, and parents dialogs and beeps on the
 * component from bases.getPlat(). ruta picks the target and calls exportar; instead of using a
 * flag, exportar signals failure by setting the file field to null, which ruta checks before
 * offering to open the file. An existing target is never overwritten: Modificar and an input
 * dialog can lead to one new name in the same folder.
 */
package EXPORT;

import GUI.Bases;

import java.awt.Desktop;
import java.awt.Rectangle;
import java.io.File;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jfree.chart.JFreeChart;
import org.jfree.graphics2d.svg.SVGGraphics2D;
import org.jfree.graphics2d.svg.SVGUtils;

public class Export_svg {

    private File file;
    private String nfile;
    private Bases bases;

    public Export_svg(String nfile, Bases bases) {
        this.nfile = nfile;
        this.bases = bases;
    }

    public void ruta(JFreeChart chart, int width, int height) {
        JFileChooser ruta;

        File file;

        ruta = new JFileChooser();

        file = new File(nfile + ".svg");

        ruta.setSelectedFile(file);

        ruta.setFileFilter(new FileNameExtensionFilter("SVG (.svg)", "svg"));

        int r = ruta.showSaveDialog(bases.getPlat());
        if (r == JFileChooser.APPROVE_OPTION) {
            this.file = ruta.getSelectedFile();
            if (!this.file.exists()) {
                exportar(chart, width, height, this.file);
                // A null file here means exportar failed and has already shown the error; success
                // shows no message before the open prompt.
                if (this.file != null && Preguntar_Abrir().isSelected()) {
                    Abrir(this.file);
                }
            } else {
                Beep();
                if (((JRadioButton) Modificar()[1]).isSelected()) {
                    // The proposal uses the default name nfile plus .svg, so "grafica" yields
                    // "grafica(2)"; Cancel returns null and nothing more happens.
                    String nombre = (String) JOptionPane.showInputDialog(bases.getPlat(), "Nombre sugerido", "Confirmar", JOptionPane.QUESTION_MESSAGE, null, null, (file.getName().substring(0, file.getName().lastIndexOf('.')) + "(" + (2) + ")"));
                    if (nombre != null) {
                        File dest = new File(this.file.getParentFile(), nombre + ".svg");
                        if (dest.exists()) {
                            JOptionPane.showMessageDialog(bases.getPlat(), "El archivo " + dest.getName() + " ya existe", "Error", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        // The field must hold dest before exportar runs, because a failure nulls
                        // this field and the check below relies on it.
                        this.file = dest;
                        exportar(chart, width, height, this.file);
                        if (this.file == null) {
                            return;
                        }
                        JOptionPane.showMessageDialog(bases.getPlat(), "El archivo " + dest.getName() + " " + " se ha guardado con éxito", "Información", JOptionPane.INFORMATION_MESSAGE);
                        if (Preguntar_Abrir().isSelected()) {
                            Abrir(dest);
                        }
                    }
                } else {
                    Beep();
                    JOptionPane.showMessageDialog(bases.getPlat(), "No se ha guardado el archivo", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    /**
     * Renders in memory first: SVGGraphics2D records the drawing on a w by h canvas, and
     * getSVGElement returns it as SVG text, which writeToSVG writes to the file.
     */
    private void exportar(JFreeChart chart, int w, int h, File f) {
        try {
            SVGGraphics2D g2 = new SVGGraphics2D(w, h);
            Rectangle r = new Rectangle(0, 0, w, h);
            chart.draw(g2, r);
            SVGUtils.writeToSVG(f, g2.getSVGElement());
        } catch (IOException e) {
            e.printStackTrace();
            // Clearing the field is the failure signal for ruta; it stays null until the next ruta
            // call picks a file again.
            this.file = null;
            JOptionPane.showMessageDialog(bases.getPlat(), "No se ha guardado el archivo", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }

    private void Beep() {
        bases.getPlat().getToolkit().beep();
    }

    private Object[] Modificar() {
        // Index 1 is "Si"; with neither button chosen, the caller takes the answer as No and
        // refuses to save.
        Object[] params = {"<html>Ya existe un archivo con el mismo nombre <p>¿Deseas modificar el nombre?</html>", new JRadioButton("Si"), new JRadioButton("No")};
        ButtonGroup grupo = new ButtonGroup();
        grupo.add((JRadioButton) params[1]);
        grupo.add((JRadioButton) params[2]);
        JOptionPane.showConfirmDialog(bases.getPlat(), params, "Confirmar", JOptionPane.DEFAULT_OPTION);
        return params;
    }

    private JCheckBox Preguntar_Abrir() {
        // Only the state of the checkbox counts; how the prompt is closed does not matter.
        JCheckBox pregunta = new JCheckBox("Si");
        String message = "¿Deseas abrir el archivo?";
        Object[] params = {message, pregunta};
        JOptionPane.showConfirmDialog(bases.getPlat(), params, "Confirmar", JOptionPane.DEFAULT_OPTION);
        return pregunta;
    }

    private void Abrir(File file) {
        try {
            File path = new File(file.getAbsolutePath());
            Desktop.getDesktop().open(path);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }
}
