/*
 * Holds the interface texts for one language as key/value pairs and switches the JVM, file-chooser
 * and option-pane default locales to match. The constructor fixes the language flag. Callers then
 * load one or more properties files from the Languages folder under the working directory and read
 * labels by key through etiqueta.
 */
package IDM;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Properties;

public class Idm_Control  extends Properties{
	private static final long serialVersionUID = 152215561482582132L;
	private boolean idm;
	/**
	 * @param idioma TRUE: Español , FALSE: Inglés
	 */
	public Idm_Control( boolean idioma ){	
		// The flag decides the file suffix in LoadText and LoadTextUI. The locale calls below
		// change defaults for the whole JVM, not just this object.
		this.idm = idioma;
		if(idioma){
			javax.swing.JFileChooser.setDefaultLocale(new java.util.Locale("es", "ES"));
			javax.swing.JOptionPane.setDefaultLocale(new Locale("es", "ES"));
			java.util.Locale.setDefault(new java.util.Locale("es", "ES"));		
		}else{		
			javax.swing.JFileChooser.setDefaultLocale(java.util.Locale.ENGLISH);
			javax.swing.JOptionPane.setDefaultLocale(java.util.Locale.ENGLISH);
			java.util.Locale.setDefault(java.util.Locale.ENGLISH);		
		}
	}
	public void getProperties(String archivo){
		try {
			Path currentRelativePath = Paths.get("");
			String s = currentRelativePath.toAbsolutePath().toString()+File.separator;
			// The file is read as ISO-8859-1, and each load adds its keys to those already held,
			// so a repeated key takes the newer value. A missing file ends in the printed stack
			// trace and leaves the table as it was.
			try (InputStreamReader lector = new InputStreamReader(new FileInputStream(s+"Languages/"+archivo),"ISO-8859-1")) {
				this.load(lector);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}
	/**
	 * Example: LoadText("Acercad") reads Languages/AcercadE.properties in Spanish and
	 * AcercadI.properties in English.
	 */
	public void LoadText( String Ifz ) {
		if (this.isIdm()) {
			getProperties( Ifz +"E.properties" );
		} else {
			getProperties( Ifz +"I.properties" );
		}
	}
	public void LoadTextUI( String Ifz ) {
		if (this.isIdm()) {
			getProperties( Ifz +"_es_MX.properties" );
		} else {
			getProperties( Ifz +"_en_US.properties" );
		}
	}
	public boolean isIdm(){
		return this.idm;
	}
	/**
	 * Returns null for a key that no loaded file defines.
	 */
	public String etiqueta(String etiqueta){
		return this.getProperty(etiqueta);
	}
	
}
