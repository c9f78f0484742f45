/*
 * Loads every image the interface uses into public ImageIcon fields when an instance is
 * constructed. Logos are read from a Logos folder and icons from an Iconos folder, both under the
 * process's working directory. Each instance reads all the files again, and callers such as the
 * main window read the fields directly. redimension returns scaled copies of these icons.
 */
package ICON;

import java.awt.Image;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.ImageIcon;

public class Iconos {

	/**
	 * IconHerra, the array field in this list, is filled with 24 icons, the same number of slots
	 * as the toolbar visibility masks built by the tab pane.
	 */
	public ImageIcon Logo, skiu, ciga, luga, geofisica, unam, secretaria,
			banner, IconHerra[],Ciudad, Sitio, Matriz, Bloque,
			Graph, Earth, Ayuda, Acerca,
			Actualizacion, BusqSitio, BusqMuestra, Cerrar, Buscar, Guardar,
			Cancelar, Nuevo, Alerta, Pregunta, Informacion, Eliminar, MSuelos, MetPes, PropMag, ElemMay,
			bien, excel,pdf,svg,jpg,xls, txt, edit_graph,derivada,quimica,next, back;

	public Iconos() {
		// An empty path made absolute gives the working directory, so the files are found only
		// when the program starts from the folder that holds Logos and Iconos. A missing file
		// yields an icon with no image rather than an exception.
		Path currentRelativePath = Paths.get("");
		String s = currentRelativePath.toAbsolutePath().toString()
				+ File.separator;
		// Forward slashes are appended after File.separator; Java file paths accept them on
		// Windows as well.
		String RutaL = s + "Logos/";
		String RutaI = s + "Iconos/";
		Logo = new ImageIcon(RutaL + "Logo.png");
		skiu = new ImageIcon(RutaL + "Skiu.png");
		ciga = new ImageIcon(RutaL + "CIGA.png");
		geofisica = new ImageIcon(RutaL + "GEOFISICA.png");
		luga = new ImageIcon(RutaL + "LUGA.jpg");
		unam = new ImageIcon(RutaL + "UNAM.png");
		secretaria = new ImageIcon(RutaL + "Secretaria.png");
		banner = new ImageIcon(RutaL + "Banner.png");
		// Slots 0 to 23 are filled in order. These icons are addressed by position, so reordering
		// the files shifts every slot.
		IconHerra = new ImageIcon[24];
		IconHerra[0] = new ImageIcon(RutaI + "guardar.png");
		IconHerra[1] = new ImageIcon(RutaI + "eliminar.png");
		IconHerra[2] = new ImageIcon(RutaI + "pegar.png");
		IconHerra[3] = new ImageIcon(RutaI + "nusitio.png");
		IconHerra[4] = new ImageIcon(RutaI + "nusitios.png");
		IconHerra[5] = new ImageIcon(RutaI + "edsitio.png");
		IconHerra[6] = new ImageIcon(RutaI + "elsitio.png");
		IconHerra[7] = new ImageIcon(RutaI + "nmuestra.png");
		IconHerra[8] = new ImageIcon(RutaI + "edmuestra.png");
		IconHerra[9] = new ImageIcon(RutaI + "elmuestra.png");
		IconHerra[10] = new ImageIcon(RutaI + "nciudad.png");
		IconHerra[11] = new ImageIcon(RutaI + "eciudad.png");
		IconHerra[12] = new ImageIcon(RutaI + "dciudad.png");
		IconHerra[13] = new ImageIcon(RutaI + "mostrar_earth.png");
		IconHerra[14] = new ImageIcon(RutaI + "abrir_earth.png");
		IconHerra[15] = new ImageIcon(RutaI + "msuelos.png");
		IconHerra[16] = new ImageIcon(RutaI + "msuelos_agregar.png");
		IconHerra[17] = new ImageIcon(RutaI + "msuelos_editar.png");
		IconHerra[18] = new ImageIcon(RutaI + "msuelos_eliminar.png");
		IconHerra[19] = new ImageIcon(RutaI + "color.png");
		IconHerra[20] = new ImageIcon(RutaI + "muestras.png");
		IconHerra[21] = new ImageIcon(RutaI + "calcular.png");
		IconHerra[22] = new ImageIcon(RutaI + "index.png");
		IconHerra[23] = new ImageIcon(RutaI + "cpropmag.png");
		Ciudad = new ImageIcon(RutaI + "ciudad.png");
		Sitio = new ImageIcon(RutaI + "sitio.png");
		Matriz = new ImageIcon(RutaI + "matriz.png");
		Bloque = new ImageIcon(RutaI + "bloque.png");
		Graph = new ImageIcon(RutaI + "graph.png");
		Earth = new ImageIcon(RutaI + "google_earth.png");
		// Some files are loaded under more than one field, such as eliminar.png in IconHerra[1]
		// and Eliminar, and msuelos.png in IconHerra[15] and MSuelos; each field holds its own
		// ImageIcon.
		Guardar = new ImageIcon(RutaI + "Guardar.png");
		Cancelar = new ImageIcon(RutaI + "Cancelar.png");
		Nuevo = new ImageIcon(RutaI + "Nuevo.png");
		Alerta = new ImageIcon(RutaI + "Alerta.png");
		Pregunta = new ImageIcon(RutaI + "pregunta.png");
		Informacion = new ImageIcon(RutaI + "informacion.png");
		Ayuda = new ImageIcon(RutaI + "ayuda.png");
		Acerca = new ImageIcon(RutaI + "acerca.png");
		Actualizacion = new ImageIcon(RutaI + "actualizacion.png");
		Eliminar = new ImageIcon(RutaI + "eliminar.png");
		Buscar = new ImageIcon(RutaI + "buscar.png");
		Cerrar = new ImageIcon(RutaI + "cerrar.png");
		BusqSitio = new ImageIcon(RutaI + "busitio.png");
		BusqMuestra = new ImageIcon(RutaI + "bumuestra.png");
		MSuelos = new ImageIcon(RutaI + "msuelos.png");
		MetPes = new ImageIcon(RutaI + "metpes.png");
		PropMag = new ImageIcon(RutaI + "propmag.png");
		ElemMay = new ImageIcon(RutaI + "elemmay.png");
		bien = new ImageIcon(RutaI + "bien.png");
		excel = new ImageIcon(RutaI + "excel.png");
		pdf = new ImageIcon(RutaI + "pdf.png");
		svg = new ImageIcon(RutaI + "svg.png");
		jpg = new ImageIcon(RutaI + "jpg.png");
		xls = new ImageIcon(RutaI + "xls.png");
		txt = new ImageIcon(RutaI + "txt.png");
		edit_graph = new ImageIcon(RutaI + "edit_graph.png");
		derivada = new ImageIcon(RutaI + "line-graphic.png");
		quimica = new ImageIcon(RutaI + "chemistry.png");
		next = new ImageIcon(RutaI + "next.png");
		back = new ImageIcon(RutaI + "back.png");
	}

	
	/**
	 * Permite obtener un icono con las medidas deseadas.
	 */
	public ImageIcon redimension(ImageIcon I, int X, int H){
		return (new ImageIcon(I.getImage().getScaledInstance(X, H, Image.SCALE_AREA_AVERAGING)));
	}
	
}
