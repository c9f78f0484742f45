/*
 * Saves a JFreeChart as a PNG file picked in a save dialog, and parents every dialog and beep on
 * the component from bases.getPlat(). ruta drives the flow: it picks a target, calls exportar,
 * then reads the guardado flag that exportar leaves behind before offering to open the file with
 * Abrir. An existing target is never overwritten; Modificar and an input dialog can lead to one
 * new name in the same folder instead.
 */
package EXPORT;

import GUI.Bases;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;

public class Export_img {

    private File file;
    private String nfile;
    private Bases bases;
    private boolean guardado;

    public Export_img(String nfile, Bases bases) {
        this.nfile = nfile;
        this.bases = bases;
    }
    
    public void ruta(JFreeChart chart, int width, int height){
        JFileChooser ruta;
        
        File file;
        
        ruta = new JFileChooser();
        
        // The proposal is nfile plus .png; the filter only narrows what the dialog lists, so a
        // name typed without an extension is used as typed.
        file = new File(nfile+".png");
        
        ruta.setSelectedFile(file);
        
        ruta.setFileFilter(new FileNameExtensionFilter("PNG (.png)","png"));
        
        int r = ruta.showSaveDialog(bases.getPlat());
        if(r == JFileChooser.APPROVE_OPTION){
            this.file = ruta.getSelectedFile();
            if(!this.file.exists()){
                exportar(chart, this.file, width, height);
                // This path shows no success message, and only the checkbox decides, however the
                // open prompt is closed.
                if(guardado && Preguntar_Abrir().isSelected()){
                    Abrir(this.file);
                }
            }else{
                Beep();
                // Index 1 is the "Si" button; if the dialog is closed with neither button chosen,
                // isSelected is false and the save is refused as for "No".
                if(((JRadioButton)Modificar()[1]).isSelected()){
                    // The proposal comes from the default name, not the picked one: for nfile
                    // "grafica" it is "grafica(2)"; Cancel returns null and ends with no message.
                    String nombre= (String) JOptionPane.showInputDialog(bases.getPlat(), "Nombre sugerido", "Confirmar", JOptionPane.QUESTION_MESSAGE, null, null, (file.getName().substring(0, file.getName().lastIndexOf('.'))+"("+(2)+")"));
                    if(nombre != null){
                        // The new file goes in the picked file's folder with .png added, so
                        // "grafica(2)" gives grafica(2).png; an existing one is refused rather
                        // than overwritten.
                        File dest = new File(this.file.getParentFile(), nombre+".png");
                        if(dest.exists()){
                            JOptionPane.showMessageDialog(bases.getPlat(), "El archivo "+dest.getName()+" ya existe", "Error", JOptionPane.ERROR_MESSAGE);
                            return;
                        }
                        this.file = dest;
                        
                        exportar(chart, this.file, width, height);
                        if(guardado){
                            JOptionPane.showMessageDialog(bases.getPlat(), "El archivo "+dest.getName()+" "+" se ha guardado con éxito", "Información", JOptionPane.INFORMATION_MESSAGE);
                            if(Preguntar_Abrir().isSelected()){
                                Abrir(dest);
                            }
                        }
                    }
                }else{
                    Beep();
                    JOptionPane.showMessageDialog(bases.getPlat(), "No se ha guardado el archivo", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }
    
    private void exportar(JFreeChart chart, File f, int w, int h){
        // Reset first so that a true left by an earlier export cannot report this one as saved.
        guardado = false;
        try{
            // Errors are reported to the user, and the caller checks guardado before going on.
            ChartUtilities.saveChartAsPNG(f, chart, w, h);
            guardado = true;
        }catch(IOException e){
            e.printStackTrace();
            Beep();
            JOptionPane.showMessageDialog(bases.getPlat(), "No se ha guardado el archivo", "Error", JOptionPane.ERROR_MESSAGE);
        }
    }
    
    private void Beep(){
        bases.getPlat().getToolkit().beep();
    }
    
    private Object[] Modificar(){
        // The ButtonGroup makes the two radio buttons exclusive; the caller reads the returned
        // array after the dialog closes, since the result of showConfirmDialog is ignored.
        Object[]params = {"<html>Ya existe un archivo con el mismo nombre <p>¿Deseas modificar el nombre?</html>",new JRadioButton("Si"), new JRadioButton("No")};
        ButtonGroup grupo = new ButtonGroup();
        grupo.add((JRadioButton) params[1]);
        grupo.add((JRadioButton) params[2]);
        JOptionPane.showConfirmDialog(bases.getPlat(), params, "Confirmar", JOptionPane.DEFAULT_OPTION);
        return params;
    }
    
    private JCheckBox Preguntar_Abrir(){
        JCheckBox pregunta = new JCheckBox("Si");
        String message= "¿Deseas abrir el archivo?";
        Object[] params = {message, pregunta};
        JOptionPane.showConfirmDialog(bases.getPlat(), params, "Confirmar", JOptionPane.DEFAULT_OPTION);
        return pregunta;
    }
    
    private void Abrir(File file){
        try{
            File path = new File(file.getAbsolutePath());
            Desktop.getDesktop().open(path);
        }catch(IOException ex){
            ex.printStackTrace();
        }
    }
}
