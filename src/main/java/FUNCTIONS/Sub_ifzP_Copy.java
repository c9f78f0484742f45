/*
 * Copies a file into the destination folder under a numbered name. It creates the folder, counts
 * the files there that equal the destination name once any "(...)" part is removed, and copies to
 * name(count).ext with the source's extension. An existing target is replaced, file attributes are
 * kept, and the resulting path is returned.
 */
package FUNCTIONS;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.CopyOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Optional;

public class Sub_ifzP_Copy {

	public Sub_ifzP_Copy() {
	}
	
	public String Copy(String origen, String destino){

		File orig = new File(origen);
		File dest = new File(destino);
		
		// Creates the destination folder and any missing parents before getCount lists it.
		new File(new File(destino).getPath().replace(new File(destino).getName(), "")).mkdirs();
		String path_destino = new File(dest.getPath().replace(dest.getName(), "")).getPath();
		String path_origen = new File(orig.getPath().replace(orig.getName(), "")).getPath();
		int count = getCount(path_destino, path_origen, dest.getName());
		
		// The destination name must contain a dot, otherwise lastIndexOf gives -1 and substring
		// throws.
		String nombre = File.separator + dest.getName().substring(0, dest.getName().lastIndexOf('.'));
		
		// Example: destination /out/foto.png, with foto.png and foto(1).png already in /out and a
		// source a.jpg, gives count 2 and /out/foto(2).jpg. A source with no extension makes get()
		// throw.
		destino = path_destino + nombre + "("+count+")" + "." + getFileExtension(orig).get();
		
		System.out.println(destino);
		
		Path FROM = Paths.get(origen);
	    Path TO = Paths.get(destino);
	    //sobreescribir el fichero de destino, si existe, y copiar
	    //los atributos, incluyendo los permisos rwx
	    CopyOption [] options = new CopyOption[]{
	      StandardCopyOption.REPLACE_EXISTING,
	      StandardCopyOption.COPY_ATTRIBUTES
	    }; 
	    // When the copy fails the error is rethrown, so no path is returned.
	    try {
			Files.copy(FROM, TO, options);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		
		return destino;
	}
	
	/**
	 * Returns the text after the last dot, for example "gz" for "a.tar.gz". The Optional is empty
	 * when there is no dot or the only dot is first, as in ".cfg". The file must exist as a
	 * regular file.
	 */
	public static Optional<String> getFileExtension(File file) {
        if(file == null) {
            throw new NullPointerException("file argument was null");
        }
        if(!file.isFile()) {
            throw new IllegalArgumentException(
                "getFileExtension(File file) called on File object that wasn't an actual file " +
                        "(perhaps a directory or device?). file had path: " + file.getPath());
        }
        String fileName = file.getName();
        int i = fileName.lastIndexOf('.');

        if(i > 0) {
            return Optional.of(fileName.substring(i+1));
        }else {
            return Optional.empty();
        }
    }

	private int getCount(
			String destino, String origen, String name) {

		File ficheros[] = new File(destino).listFiles();
		int count = 0;
		
		for(int x = 0; x < ficheros.length; x++){
			// For a listed name containing "(", the extension comes from a file with the
			// destination name inside the source folder. That file must exist, or getFileExtension
			// throws.
			String name_file = ficheros[x].getName().contains("(") ? ficheros[x].getName().substring(0, ficheros[x].getName().indexOf('(')) + "." + getFileExtension(new File(origen + File.separator + name)).get() : ficheros[x].getName();
			
			if(name_file.equals(name)){
				count++;
			}
		}
		
		return count;
	}

}
