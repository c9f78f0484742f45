/*
 * File chooser limited to png, jpg and jpeg images. seleccionar shows an open dialog over the
 * given frame and returns {icon, file}. The dialog is switched to English when idm.isIdm() is
 * false.
 */
package FUNCTIONS;

import IDM.Idm_Control;

import java.io.File;
import java.util.Locale;

import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.filechooser.FileNameExtensionFilter;

public class SelectorFile extends JFileChooser{

	private static final long serialVersionUID = 8314143987154823763L;
	private File file = null;
	
	public File getFile() {
		return file;
	}



	public Object[] seleccionar(Idm_Control idm, JFrame v){
		this.setFileFilter(new FileNameExtensionFilter("Imagenes", "png", "jpg", "jpeg"));
		
		if(!idm.isIdm()){
			this.setLocale(Locale.ENGLISH);
			updateUI();
		}
		
		ImageIcon icon = null;

	    int r = this.showOpenDialog(v);
	    if(r == JFileChooser.APPROVE_OPTION){
	    	file = this.getSelectedFile();
	    	icon = new ImageIcon(file.getPath());
	    }

	    // On cancel the icon is null and file keeps the previous approved selection, or null if
	    // there was none.
	    return new Object[]{icon,file};
	}
	
}
