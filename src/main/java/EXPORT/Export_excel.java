package EXPORT;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JTable;

import jxl.Workbook;
import jxl.format.Colour;
import jxl.write.Label;
import jxl.write.WritableCell;
import jxl.write.WritableCellFormat;
import jxl.write.WritableFont;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;
import jxl.write.WriteException;

/**
 * Writes only the selected rows of a JTable to an Excel sheet named ntabla, with one header row.
 */
public class Export_excel {

    private File file;
    private JTable tabla;
    private String ntabla;//Nombre de la tabla que se puede modificar

    public Export_excel(JTable tabla, File file, String ntabla) {
        this.file = file;
        this.tabla = tabla;
        this.ntabla = ntabla;
    }

    public boolean expor() {
        try {
            DataOutputStream salida = new DataOutputStream(new FileOutputStream(file));
            WritableWorkbook excel = Workbook.createWorkbook(salida);

            WritableSheet hojas = excel.createSheet(ntabla, 0);
            int ap = 0;
            for (int i = 0; i < tabla.getColumnCount(); i++) {
                int min = tabla.getColumnModel().getColumn(i).getMinWidth();
                String name = tabla.getColumnName(i);
                System.out.println(min + " " + name);
                // Columns with a minimum width of 0 are treated as hidden and skipped. ap and apc
                // keep the written columns contiguous.
                if (min > 0) {
                    // Strips HTML tags from the header, so "<html><b>Total</b></html>" becomes
                    // "Total".
                    hojas.addCell(new Label(ap, 0, tabla.getColumnName(i).replaceAll("\\<.*?>", "")));
                    ap++;
                }
            }

            int apc = 0;
            for (int i = 0; i < tabla.getColumnCount(); i++) {
                int min = tabla.getColumnModel().getColumn(i).getMinWidth();
                if (min > 0) {
                    for (int j = 0; j < tabla.getSelectedRows().length; j++) {
                        String objecto = String.valueOf(tabla.getValueAt(tabla.getSelectedRows()[j], i));
                        // Uses row j + 1 because row 0 is the header. String.valueOf turns a null
                        // cell into "null", which is written as an empty label.
                        hojas.addCell(isNumeric(objecto) ? new jxl.write.Number(apc, j + 1, Double.parseDouble(objecto)) : new Label(apc, j + 1, objecto.equals("null")?"":objecto));
                        // Cells equal to 999.99 are shown in yellow on red.
                        if(isNumeric(objecto) && Double.parseDouble(objecto)==999.99){
                            WritableCell cell = hojas.getWritableCell(apc, j + 1);
                            WritableCellFormat newFormat = new WritableCellFormat();
                            WritableFont font = new WritableFont(WritableFont.ARIAL, 10, WritableFont.NO_BOLD);
                            
                            font.setColour(Colour.YELLOW);
                            newFormat.setFont(font);
                            newFormat.setBackground(Colour.RED);
                            
                            cell.setCellFormat(newFormat);
                        }
                    }
                    apc++;
                }
            }
            excel.write();
            excel.close();
            salida.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (WriteException e) {
            e.printStackTrace();
        }
        // A false return means one of the exceptions above was printed.
        return false;
    }
    
    /**
     * Accepts whatever Double.parseDouble accepts, including " 5 ", "1e3" and "NaN", so such text
     * becomes a number cell.
     */
    private static boolean isNumeric(String cadena) {
        try {
            Double.parseDouble(cadena);
            return true;
        } catch (NumberFormatException nfe) {
            return false;
        }
    }
}
