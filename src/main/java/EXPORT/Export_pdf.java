/*
 * Writes a JFreeChart to a single-page PDF chosen in a save dialog, all from within the
 * constructor, so creating the object runs the whole interactive flow. The constructor picks a
 * target, calls exportar, then reads the exportado flag it sets to choose between an error message
 * and an offer to open the file. An existing target is never overwritten: Modificar and an input
 * dialog can lead to one new name in the same folder. Dialogs and beeps are parented on the
 * component from bases.getPlat().
 */
package EXPORT;

import GUI.Bases;

import com.lowagie.text.Document;
import com.lowagie.text.Rectangle;
import com.lowagie.text.pdf.DefaultFontMapper;
import com.lowagie.text.pdf.PdfContentByte;
import com.lowagie.text.pdf.PdfTemplate;
import com.lowagie.text.pdf.PdfWriter;

import java.awt.Desktop;
import java.awt.Graphics2D;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jfree.chart.JFreeChart;

public class Export_pdf {

    private File file;
    private String nfile;
    private Bases bases;
    private boolean exportado;

    public Export_pdf(JFreeChart chart, String nfile, int width, int height, Bases bases) {
        this.nfile = nfile;
        this.bases = bases;
        JFileChooser ruta;

        File file;

        ruta = new JFileChooser();

        file = new File(this.nfile + ".pdf");

        ruta.setSelectedFile(file);

        ruta.setFileFilter(new FileNameExtensionFilter("PDF (.pdf)", "pdf"));

        int r = ruta.showSaveDialog(bases.getPlat());
        if (r == JFileChooser.APPROVE_OPTION) {
            this.file = ruta.getSelectedFile();
            if (!this.file.exists()) {
                exportar(chart, width, height, this.file.getPath());
                // Failure shows an error here; success shows no message and goes straight to the
                // open prompt.
                if (!exportado) {
                    JOptionPane.showMessageDialog(bases.getPlat(), "No se ha guardado el archivo", "Error", JOptionPane.ERROR_MESSAGE);
                } else if (Preguntar_Abrir().isSelected()) {
                    Abrir(this.file);
                }
            } else {
                Beep();
                if (((JRadioButton) Modificar()[1]).isSelected()) {
                    // The proposal is built from the default name nfile plus .pdf, so "reporte"
                    // gives "reporte(2)"; Cancel yields null and ends silently.
                    String nombre = (String) JOptionPane.showInputDialog(bases.getPlat(), "Nombre sugerido", "Confirmar", JOptionPane.QUESTION_MESSAGE, null, null, (file.getName().substring(0, file.getName().lastIndexOf('.')) + "(" + (2) + ")"));
                    if (nombre != null) {
                        // Same folder as the picked file, with .pdf appended: entering
                        // "reporte(2)" writes reporte(2).pdf; an existing name is refused.
                        File dest = new File(this.file.getParentFile(), nombre + ".pdf");
                        if (dest.exists()) {
                            JOptionPane.showMessageDialog(bases.getPlat(), "El archivo " + dest.getName() + " ya existe", "Error", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        this.file = dest;

                        exportar(chart, width, height, this.file.getPath());
                        if (!exportado) {
                            JOptionPane.showMessageDialog(bases.getPlat(), "No se ha guardado el archivo", "Error", JOptionPane.ERROR_MESSAGE);
                        } else {
                            JOptionPane.showMessageDialog(bases.getPlat(), "El archivo " + dest.getName() + " " + " se ha guardado con éxito", "Información", JOptionPane.INFORMATION_MESSAGE);
                            if (Preguntar_Abrir().isSelected()) {
                                Abrir(dest);
                            }
                        }
                    }
                } else {
                    Beep();
                    JOptionPane.showMessageDialog(bases.getPlat(), "No se ha guardado el archivo", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }

    private void exportar(JFreeChart chart, int width, int height, String fileName) {
        PdfWriter writer = null;
        FileOutputStream out = null;
        // Cleared before any step, so only a run that reaches addTemplate counts as saved.
        exportado = false;
        // The page is exactly width by height in PDF units, so the chart fills it with no margins.
        Document document = new Document(new Rectangle(width, height));
        try {
            out = new FileOutputStream(fileName);
            // getInstance ties the document to the output stream, and the document must be opened
            // before content is added to it.
            writer = PdfWriter.getInstance(document, out);
            document.open();
            PdfContentByte contentByte = writer.getDirectContent();
            PdfTemplate template = contentByte.createTemplate(width, height);
            // The chart is drawn through a Graphics2D into a template the size of the page;
            // DefaultFontMapper maps AWT fonts to PDF fonts.
            Graphics2D graphics2d = template.createGraphics(width, height, new DefaultFontMapper());
            Rectangle2D rectangle2d = new Rectangle2D.Double(0, 0, width, height);

            chart.draw(graphics2d, rectangle2d);

            // dispose flushes the drawing into the template, which is then placed at the page
            // origin (bottom-left in PDF) and so covers the whole page.
            graphics2d.dispose();
            contentByte.addTemplate(template, 0, 0);
            exportado = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // close runs after both success and failure: in iText it finishes the file and closes the
        // stream it was given. If close itself throws, the export is marked as failed and the
        // stream is closed here instead.
        try {
            document.close();
        } catch (RuntimeException e) {
            e.printStackTrace();
            exportado = false;
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private void Beep() {
        bases.getPlat().getToolkit().beep();
    }

    private Object[] Modificar() {
        // Index 1 is "Si"; closing the dialog with no choice leaves both buttons unselected, which
        // the constructor treats as No.
        Object[] params = {"<html>Ya existe un archivo con el mismo nombre <p>¿Deseas modificar el nombre?</html>", new JRadioButton("Si"), new JRadioButton("No")};
        ButtonGroup grupo = new ButtonGroup();
        grupo.add((JRadioButton) params[1]);
        grupo.add((JRadioButton) params[2]);
        JOptionPane.showConfirmDialog(bases.getPlat(), params, "Confirmar", JOptionPane.DEFAULT_OPTION);
        return params;
    }

    private JCheckBox Preguntar_Abrir() {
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
