/*
 * Saves a JTable to a spreadsheet file picked in a save dialog, then can open that file with the
 * desktop's default application. Run suggests the stored base name plus ".xls". If the chosen file
 * is new, it writes it straight away. If the file exists, it asks whether to rename and writes
 * under the new name. Export_excel does the writing, and its expor result decides whether an error
 * dialog ends the flow. After a successful write, preguntar_abrir asks whether to open the file
 * and abrir_archivo opens it.
 */
package EXPORT;

import java.awt.Desktop;
import java.awt.HeadlessException;
import java.io.File;
import java.io.IOException;

import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.filechooser.FileNameExtensionFilter;

public class RunExport {

	private String nfile;
	private String nhoja;
	private JTable tabla;

	public RunExport(String file, String nhoja, JTable otabla) {
		this.nfile = file;
		this.nhoja = nhoja;
		this.tabla = otabla;
	}

	public void Run() {
		JCheckBox pregunta = new JCheckBox("Si");
		JFileChooser ruta = new JFileChooser();
		// The suggestion is the base name with ".xls" added, e.g. "ventas" becomes "ventas.xls".
		// The user may still type any name.
		File file = new File(nfile + ".xls");
		ruta.setSelectedFile(file);
		String datos = "Hoja de datos ";
		ruta.setFileFilter(
				new FileNameExtensionFilter(datos + "(.xls, .xlsx)", "xls", "xlsx"));
		int r = ruta.showSaveDialog(null);
		if (r == JFileChooser.APPROVE_OPTION) {
			file = ruta.getSelectedFile();
			// Only a new file is written here. An existing file is never overwritten; the user is
			// only offered a rename.
			if (!file.exists()) {
				if (!new Export_excel(tabla, file, nhoja).expor()) {
					JOptionPane.showMessageDialog(null, "No se aguardado los datos", "Error", JOptionPane.ERROR_MESSAGE);
					return;
				}
				// Opening needs both the dialog's OK and the ticked checkbox. Closing the dialog
				// or leaving the box unticked skips opening.
				if (this.preguntar_abrir(pregunta) == JOptionPane.YES_OPTION && pregunta.isSelected()) {
					this.abrir_archivo(file);
				}
			} else {
				String message = "¿Desea modificar el nombre del archivo?";
				Object[] params = { message, new JRadioButton("Si"), new JRadioButton("No") };
				ButtonGroup grupo = new ButtonGroup();
				grupo.add((JRadioButton) params[1]);
				grupo.add((JRadioButton) params[2]);
				// DEFAULT_OPTION shows a single OK button, so YES_OPTION (0) only means OK was
				// pressed. The "Si" radio button carries the real choice.
				int n = JOptionPane.showConfirmDialog(null, params, "El archivo ya existe",
						JOptionPane.DEFAULT_OPTION);
				if (n == JOptionPane.YES_OPTION && ((JRadioButton) params[1]).isSelected()) {
					try {
						// The suggested name drops the text after the last dot and adds "(2)",
						// e.g. "ventas.xls" suggests "ventas(2)".
						Object entrada = JOptionPane.showInputDialog(null, "Ingresa el nuevo nombre", "Nuevo nombre",
								JOptionPane.QUESTION_MESSAGE, null, null,
								file.getName().substring(0, file.getName().lastIndexOf('.')) + "(2)");
						// Cancel returns null, and the method ends without writing anything.
						if (entrada == null) {
							return;
						}
						String nombre = entrada.toString();
						// ".xls" is always added in the same folder, so typing "datos.xls" gives
						// "datos.xls.xls".
						file = new File(file.getParentFile(), nombre + ".xls");
						// A second name clash ends the flow instead of asking again.
						if (file.exists()) {
							JOptionPane.showMessageDialog(null, "El archivo " + file.getName() + " ya existe",
									"Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
						if (!new Export_excel(tabla, file, nhoja).expor()) {
							JOptionPane.showMessageDialog(null, "No se aguardado los datos", "Error", JOptionPane.ERROR_MESSAGE);
							return;
						}
						JOptionPane.showMessageDialog(null, "Archivo " + file.getName() + " guardado con éxito",
								"Proceso terminado", JOptionPane.INFORMATION_MESSAGE);
						if (this.preguntar_abrir(pregunta) == JOptionPane.YES_OPTION && pregunta.isSelected()) {

							this.abrir_archivo(file);
						}
					} catch (HeadlessException e) {
						e.printStackTrace();
						JOptionPane.showMessageDialog(null,
								"No se aguardado los datos",
								"Error",
								JOptionPane.ERROR_MESSAGE);
					}
				}
			}
		}
	}
	/**
	 * The caller reads the checkbox after this returns, so it must pass and then inspect the same
	 * JCheckBox instance.
	 */
	public int preguntar_abrir(JCheckBox pregunta) {
		String message = "¿Desea abrir el archivo?";
		Object[] params = { message, pregunta };
		int n = JOptionPane.showConfirmDialog(null, params, "Archivo guardado con éxito", JOptionPane.DEFAULT_OPTION);
		return n;
	}
	public void abrir_archivo(File archivo) {
		try {
			File path = new File(archivo.getAbsolutePath());
			Desktop.getDesktop().open(path);
		} catch (IOException ex) {
			// A failure to launch the file is only printed. No dialog tells the user.
			ex.printStackTrace();
		}
	}

}
