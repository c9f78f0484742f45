package JALVONIX;

import EXPORT.RunExport;

import java.awt.Desktop;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds a KML 2.2 document with one Placemark per site, saves it to a .kml file the user picks
 * and offers to open it with the desktop's default application (Google Earth when installed).
 */
public class Generate_KML {

	private Document doc;
	private Element documento;

	// Crea el documento KML vacio
	public void init(){
		try{
			doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element kml = doc.createElement("kml");
			kml.setAttribute("xmlns", "http://www.opengis.net/kml/2.2");
			doc.appendChild(kml);
			documento = doc.createElement("Document");
			kml.appendChild(documento);
		}catch(ParserConfigurationException e){
			e.printStackTrace();
		}
	}

	// Agrega un Placemark por sitio, campo[campo][fila]: id, nombre, direccion, latitud, longitud, tipo
	public void Load(String[][] campo){
		for(int i=0;i<campo[0].length;i++){
			KML sitio = new KML();
			sitio.id = Integer.parseInt(campo[0][i]);
			sitio.name = campo[1][i];
			sitio.address = campo[2][i];
			sitio.lat = Float.parseFloat(campo[3][i]);
			sitio.lng = Float.parseFloat(campo[4][i]);
			sitio.type = campo[5][i];
			Element placemark = doc.createElement("Placemark");
			Element nombre = doc.createElement("name");
			nombre.setTextContent(sitio.name);
			placemark.appendChild(nombre);
			Element descripcion = doc.createElement("description");
			descripcion.setTextContent(sitio.address);
			placemark.appendChild(descripcion);
			Element punto = doc.createElement("Point");
			Element coordenadas = doc.createElement("coordinates");
			// KML escribe longitud antes que latitud
			coordenadas.setTextContent(sitio.lng + "," + sitio.lat);
			punto.appendChild(coordenadas);
			placemark.appendChild(punto);
			documento.appendChild(placemark);
		}
	}

	// Guarda el documento en un archivo .kml y ofrece abrirlo
	public void Brower(){
		JFileChooser ruta = new JFileChooser();
		ruta.setSelectedFile(new File("Sitios.kml"));
		ruta.setFileFilter(new FileNameExtensionFilter("KML (.kml)", "kml"));
		if(ruta.showSaveDialog(null) == JFileChooser.APPROVE_OPTION){
			File file = ruta.getSelectedFile();
			// Un archivo existente no se sobrescribe
			if(file.exists()){
				JOptionPane.showMessageDialog(null, "El archivo ya existe, no se ha guardado", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			try{
				Transformer tr = TransformerFactory.newInstance().newTransformer();
				tr.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
				tr.setOutputProperty(OutputKeys.INDENT, "yes");
				tr.transform(new DOMSource(doc), new StreamResult(file));
			}catch(TransformerException e){
				e.printStackTrace();
				JOptionPane.showMessageDialog(null, "No se ha guardado el archivo", "Error", JOptionPane.ERROR_MESSAGE);
				return;
			}
			RunExport export = new RunExport(null, null, null);
			JCheckBox pregunta = new JCheckBox("Si");
			if(export.preguntar_abrir(pregunta) == JOptionPane.YES_OPTION && pregunta.isSelected()
					&& Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)){
				export.abrir_archivo(file);
			}
		}
	}

}
