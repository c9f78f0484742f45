/*
 * Writes the contents of a JTable to a tab-separated text file chosen in a save dialog. Run drives
 * the flow: it picks the target, calls exporta, reads the exito flag that exporta sets, and then
 * offers to open the file. An existing target is never overwritten; the user may enter one new
 * name in the same folder instead. All dialogs use a null parent.
 */
package EXPORT;

import java.awt.Desktop;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;

public class Export_txt {
    private String nfile;
    private JTable tabla;
    private boolean exito;
    public Export_txt(String file, JTable otabla) {
        this.nfile = file;
        this.tabla = otabla;
    }
    public void Run(){
        // One checkbox is shared by both open prompts; it is created fresh on each Run, so it
        // starts unchecked.
        JCheckBox pregunta = new JCheckBox("Si");
        JFileChooser ruta = new JFileChooser();
        
        File file;
        
        file = new File(nfile+".txt");
        
        ruta.setSelectedFile(file);
        
        String datos = "TXT";
        
        ruta.setFileFilter(new FileNameExtensionFilter(datos+"(.txt)","txt"));
        
        int r = ruta.showSaveDialog(null);
        
        if(r == JFileChooser.APPROVE_OPTION){
            file = ruta.getSelectedFile();
            if(!file.exists()){
                exporta(tabla, file);
                if(!exito){
                    JOptionPane.showMessageDialog(null, "No se aguardado los datos", "Error", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                // With DEFAULT_OPTION the dialog has only OK, whose code equals YES_OPTION, so
                // this means OK was pressed rather than the window closed, and the checkbox then
                // decides.
                if(preguntar_abrir(pregunta)==JOptionPane.YES_OPTION)
                    if(pregunta.isSelected())
                        abrir_archivo(file);
            }else{
                Object [] params = {"¿Deseas modificar el nombre del archivo?",new JRadioButton("Si"), new JRadioButton("No")};
                ButtonGroup grupo = new ButtonGroup();
                grupo.add((JRadioButton) params[1]);
                grupo.add((JRadioButton) params[2]);
                // n is YES_OPTION only when OK is pressed; closing the window, or choosing No or
                // nothing, ends with the not-saved message.
                int n = JOptionPane.showConfirmDialog(null, params, "El archivo ya existe", JOptionPane.DEFAULT_OPTION);
                if(n==JOptionPane.YES_OPTION && ((JRadioButton) params[1]).isSelected()){
                    // Here the proposal uses the chosen file's name, so an existing datos.txt
                    // yields "datos(2)"; the new file goes in the same folder with .txt added.
                    Object entrada = JOptionPane.showInputDialog(null, "Ingresa el nuevo nombre", "Nuevo nombre", JOptionPane.QUESTION_MESSAGE, null, null, file.getName().substring(0, file.getName().lastIndexOf('.'))+"(2)");
                    if(entrada == null){
                        JOptionPane.showMessageDialog(null, "No se aguardado los datos", "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    String nombre = entrada.toString();
                    File dest = new File(file.getParentFile(),nombre+".txt");
                    if(dest.exists()){
                        JOptionPane.showMessageDialog(null, "El archivo "+dest.getName()+" ya existe", "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    exporta(tabla, dest);
                    if(!exito){
                        JOptionPane.showMessageDialog(null, "No se aguardado los datos", "Error", JOptionPane.ERROR_MESSAGE);
                        return;
                    }
                    JOptionPane.showMessageDialog(null, "Archivo "+ dest.getName() +" guardado con éxito", "Proceso terminado", JOptionPane.INFORMATION_MESSAGE);
                    // Both the dialog result and the checkbox are checked.
                    if(preguntar_abrir(pregunta)==JOptionPane.YES_OPTION && pregunta.isSelected())
                        abrir_archivo(dest);
                }else{
                    JOptionPane.showMessageDialog(null, "No se aguardado los datos", "Error", JOptionPane.ERROR_MESSAGE);
                }
            }
        }
    }
    
    private void exporta(JTable tb,File nombre){
        try{
            BufferedWriter bfw = new BufferedWriter(new FileWriter(nombre));
            for(int i=0; i<tb.getColumnCount(); i++){
                // The header row uses the column names with every HTML tag removed by the lazy
                // pattern, so "<html><b>Edad</b></html>" is written as "Edad".
                bfw.write(tb.getColumnName(i).replaceAll("\\<.*?>",""));
                bfw.write("\t");
            }
            // Each row starts with a line break and every cell is followed by a tab, so lines end
            // in a tab and the file has no final newline; columns A and B with one row {1, null}
            // give "A\tB\t" then "1\t\t", with null written as empty.
            for(int i=0; i<tb.getRowCount(); i++){
                bfw.newLine();
                for(int j=0; j<tb.getColumnCount(); j++){
                    bfw.write(tb.getValueAt(i, j)!=null?tb.getValueAt(i, j).toString():"");
                    bfw.write("\t");
                }
            }
            bfw.close();
            // exito is set on each call, and is true only once the writer has closed without
            // error.
            exito = true;
        }catch(IOException e){
            exito = false;
            e.printStackTrace();
        }
    }
    
    private int preguntar_abrir(JCheckBox pregunta){
        String message= "¿Desea abrir el archivo?";
        Object[] params = {message, pregunta};
        int n = JOptionPane.showConfirmDialog(null, params, "Archivo guardado con éxito", JOptionPane.DEFAULT_OPTION);
        
        return n;
    }
    
    private void abrir_archivo(File archivo){
        try{
            File path = new File (archivo.getAbsolutePath());
            Desktop.getDesktop().open(path);
        }catch(IOException ex){
            ex.printStackTrace();
        }
    }
}
