/*
 * Drives the map tab (Jalvonix) against sites inserted straight into the database. It checks that
 * the site table filters by the city and year combos, that drawing the selected sites puts a
 * 500×470 image from a map server on a free local port into the map label, and that exporting
 * writes a KML file with both sites. abrirMapa opens the tab and stores it in mapa, which
 * sitiosListados and the later field reads use, so it must run before them.
 */
package JALVONIX;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;

import DB.OperacionesSQL;
import FUNCTIONS.Ob_Claves;
import PRUEBAS.Programa;
import mapas.ServidorMapas;

/**
 * Pestaña Mapa (botón Mapa de la barra de menú): sitios de una ciudad y un año, su imagen en el
 * servidor de mapas de prueba (stubs/mapas) y el archivo KML.
 */
public class MapaTest extends Programa {

	/**
	 * Tab under test, set only by abrirMapa; null until it runs.
	 */
	private Jalvonix mapa;

	/** Sitio en México / CDMX / ciudad; y, x y alt van a Latitud, Longitud y Altitud (o Y, X y zona UTM). */
	private static void sitio(int num, String ciudad, String anio, String y, String x, String alt) {
		// The four Ob_Claves results fill Id_D, Id_Pais, Id_Edo and Id_Cd; anio ends HoraYFecha,
		// e.g. "10:30 15/03/2019", which is the only date the year combo can filter on.
		Ob_Claves c = new Ob_Claves();
		new OperacionesSQL().Insertar("Sitios", "Numero, Nombre, UsoDs, TipoDV, Latitud, Longitud, Altitud, HoraYFecha, Id_D, Id_Pais, Id_Edo, Id_Cd",
				new Object[] { num, "Sitio" + num, "Urbano", "Avenida", y, x, alt, "10:30 15/03/" + anio, c.CveDg("Centro " + ciudad, "México", ciudad, "CDMX"),
						c.CvePais("México"), c.CveEdo("México", "CDMX"), c.CveCd("México", "CDMX", ciudad) });
	}

	/** Un sitio geográfico y uno UTM (zona 14 N) en el mismo punto del Zócalo, en 2019. */
	private static void zocalo() {
		sitio(1, "Ciudad de México", "2019", "19.4326", "-99.1332", "2240");
		// The UTM site keeps Y, X and the zone "14 N" in the Latitud, Longitud and Altitud
		// columns; the KML test expects it at the same longitude and latitude as site 1.
		sitio(2, "Ciudad de México", "2019", "2148700.2", "486017.3", "14 N");
	}

	private JTable abrirMapa() throws Exception {
		pulsar((JButton) campo(bases.getM(), "BMapa"));
		// The wait keeps the cast from running before the Jalvonix tab has become the selected
		// component.
		esperar(() -> bases.getPest().getSelectedComponent() instanceof Jalvonix);
		mapa = edt(() -> (Jalvonix) bases.getPest().getSelectedComponent());
		return (JTable) campo(mapa, "tb");
	}

	/**
	 * Sets both combos and joins column 1 of every row with spaces, so sites 1 and 3 give "1 3";
	 * the test relies on the table being refilled by the combo changes before the loop reads it.
	 */
	private String sitiosListados(JTable t, String ciudad, String anio) throws Exception {
		return edt(() -> {
			((JComboBox<?>) campo(mapa, "ccd")).setSelectedItem(ciudad);
			((JComboBox<?>) campo(mapa, "caño")).setSelectedItem(anio);
			String r = "";
			for (int i = 0; i < t.getRowCount(); i++) r += t.getValueAt(i, 1) + " ";
			return r.trim();
		});
	}

	@Test
	public void j1_sitiosDeCiudadYAnio() throws Exception {
		sitio(1, "Puebla", "2019", "19.04", "-98.20", "2135");
		sitio(2, "Puebla", "2020", "19.05", "-98.21", "2135");
		sitio(3, "Puebla", "2019", "19.06", "-98.22", "2135");
		sitio(4, "Oaxaca", "2019", "17.06", "-96.72", "1555");
		JTable t = abrirMapa();
		// Site 2 is left out of Puebla 2019 by its year and site 4 by its city.
		assertEquals("1 3", sitiosListados(t, "Puebla", "2019"));
		assertEquals("2", sitiosListados(t, "Puebla", "2020"));
		assertEquals("4", sitiosListados(t, "Oaxaca", "2019"));
	}

	@Test
	public void j2_mostrarSitiosEnLaImagen() throws Exception {
		int puerto;
		// Port 0 lets the system pick a free port; the socket is closed before ServidorMapas is
		// started on it.
		try (ServerSocket s = new ServerSocket(0)) {
			puerto = s.getLocalPort();
		}
		ServidorMapas.main(new String[] { "" + puerto });
		// Sets mapas.servidor to the local server's address before the tab is opened.
		System.setProperty("mapas.servidor", "http://localhost:" + puerto);
		zocalo();
		JTable t = abrirMapa();
		edt(() -> {
			// Selects rows 0 and 1 so both sites are drawn.
			t.setRowSelectionInterval(0, 1);
			return null;
		});
		pulsar(herramienta(13));
		ImageIcon icono = edt(() -> (ImageIcon) ((JLabel) campo(mapa, "map")).getIcon());
		BufferedImage img = (BufferedImage) icono.getImage();
		// Half of 500 is 250 and half of 470 is 235, the pixel checked next.
		assertEquals("500x470", img.getWidth() + "x" + img.getHeight());
		// los dos marcadores caen en el mismo punto, en el centro de la imagen
		assertEquals(Color.BLUE.getRGB(), img.getRGB(250, 235));
	}

	@Test
	public void j3_exportarKML() throws Exception {
		zocalo();
		abrirMapa();
		pulsar(herramienta(14));
		// The save dialog is found as the first JDialog that contains a JFileChooser.
		JDialog d = (JDialog) ventana(w -> w instanceof JDialog && !buscar((JDialog) w, JFileChooser.class, f -> true).isEmpty());
		File kml = new File(Files.createTempDirectory("kml").toFile(), "sitios.kml");
		edt(() -> {
			JFileChooser f = buscar(d, JFileChooser.class, x -> true).get(0);
			f.setSelectedFile(kml);
			f.approveSelection();
			return null;
		});
		// Clears the message that follows the export without checking its text, before the file is
		// parsed.
		responder(null);
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(kml);
		assertEquals(2, doc.getElementsByTagName("Placemark").getLength());
		for (int i = 0; i < 2; i++) {
			assertEquals("" + (i + 1), doc.getElementsByTagName("name").item(i).getTextContent());
			// KML coordinates are longitude first, so index 0 is compared with -99.1332 and index
			// 1 with 19.4326, for the UTM site as well.
			String[] lonLat = doc.getElementsByTagName("coordinates").item(i).getTextContent().split(",");
			assertEquals(-99.1332, Double.parseDouble(lonLat[0]), 1e-4);
			assertEquals(19.4326, Double.parseDouble(lonLat[1]), 1e-4);
		}
	}
}
