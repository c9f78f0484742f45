package JALVONIX;

import java.awt.image.BufferedImage;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Esta clase se encarga de la conexion con las APIS de GOOGLE MAPS, de este enlace se obtiene la imagen
 * del mapa.
 * 
 */

public class Maps {
	
	private BufferedImage image = null;
	private JLabel label = null;
	private boolean idioma;
	
	
	public boolean isIdioma() {
		return idioma;
	}

	public void setIdioma(boolean idioma) {
		this.idioma = idioma;
	}

	// Metodo que genera el mapa con el marcador de la muestra ingresada.
	public void localizar_Mn(String latitud, String longitud, int zoom) {

		// Conexion a api de google maps y obteniedo la imagen del mapa.
		try {
			String mapa = "http://maps.googleapis.com/maps/api/staticmap?center=" + latitud + "," + longitud + "&zoom=" + String.valueOf(zoom)
					+ "&size=1024x600&maptype=satellite&markers=color:blue%7Clabel:S%7C" + latitud + ","
					+ longitud + "&sensor=true";
			URL url = new URL(mapa);
			image = ImageIO.read(url);
			label = new JLabel(new ImageIcon(image));
		} catch (Exception u) {
			// Problemas de conexion a internet
			JOptionPane.showMessageDialog(null,(!isIdioma())?"No tiene acceso a internet " + u:"No access to internet", (!isIdioma())?"Se requiere de acceso a internet":"It requires internet access", JOptionPane.WARNING_MESSAGE);
		}
	}
	
	// Metodo que genera el mapa con los marcadores de varias muestras.
	public void localizar_Mp(String[] numero, String[] latitud, String[] longitud, int zoom, int w, int h) {
		// La propiedad mapas.servidor cambia el servidor de las imagenes (p. ej. un servidor local de prueba)
		String mapa = System.getProperty("mapas.servidor", "http://maps.googleapis.com") + "/maps/api/staticmap?zoom=" + String.valueOf(zoom) + "&size=" + w + "x"
				+ h + "&maptype=satellite&sensor=false";
		for (int i = 0; i < latitud.length; i++) {
			String marcador = "&markers=color:blue%7Clabel:" + numero[i] + "%7C" + latitud[i] + "," + longitud[i];
			mapa += marcador;
		}
		mapa += "&key=YOUR_API_KEY";

		// Conexion a api de google maps y obteniedo la imagen del mapa.
		try {
			URL url = new URL(mapa);
			image = ImageIO.read(url);
			label = new JLabel(new ImageIcon(image));
		} catch (Exception e) {
			// Problemas de conexion a internet
			JOptionPane.showMessageDialog(null,
					(isIdioma()?"No tiene acceso a internet ":"No access to internet ")+""+e,
					(isIdioma()?"Se requiere de acceso a internet":"It requires internet access"),
					JOptionPane.WARNING_MESSAGE);
		}
	}
	
	public ImageIcon getImage(){
		return (image!=null)?new ImageIcon(image):new ImageIcon();
	}

	public JLabel retornar() {
		return label;
	}

}
