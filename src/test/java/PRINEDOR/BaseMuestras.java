package PRINEDOR;

import java.awt.Window;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;

import javax.imageio.ImageIO;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JTable;

import DB.Consultas;
import DB.OperacionesSQL;
import FUNCTIONS.JComboxWithCheckBox;
import FUNCTIONS.Ob_Claves;
import PRUEBAS.Programa;

/**
 * Base de las pruebas de muestras: crea sitios y muestras con los ayudantes del programa y abre la
 * pestaña Matrices desde la barra de menús.
 */
abstract class BaseMuestras extends Programa {

	/** Sitio completo (con país, estado y ciudad), como lo deja la pantalla de Sitios. */
	static void sitio(int numero, String nombre) {
		Ob_Claves c = new Ob_Claves();
		new OperacionesSQL().Insertar("Sitios", "Numero, Nombre, TipoDV, UsoDs, EstadoDTiempo, Latitud, Longitud, Altitud, HoraYFecha, Geologia, Id_Pais, Id_Edo, Id_Cd",
				new Object[] { numero, nombre, "Urbano", "Parque", "Seco", "19.33", "-99.18", "2240", "10:00 01/02/2024", "Volcanica",
						c.CvePais("México"), c.CveEdo("México", "CDMX"), c.CveCd("México", "CDMX", "Coyoacán") });
	}

	static String idSitio(String nombre) {
		return String.valueOf(new Consultas().getID("id_st", "sitios", "nombre", nombre));
	}

	/** Muestra de suelo ya guardada (Cve, TipoM, Comentarios, Temporalidad, sitio). */
	static void suelo(String cve, String tipo, String obs, String temp, String sitio) {
		new OperacionesSQL().Insertar("Suelos", "Cve, TipoM, Comentarios, HoraYFecha, Foto, Id_Tmp, Id_St",
				new Object[] { cve, tipo, obs, "01/02/2024", "Perfiles/Suelos/foto(0).png", new Ob_Claves().CveTempo(temp), idSitio(sitio) });
	}

	/** Muestra de polvo ya guardada. */
	static void polvo(String cve, String area, String peso, String sitio) {
		new OperacionesSQL().Insertar("Polvos", "Cve, TipoDS, AreaDB, TipoDB, Peso, Comentarios, HoraYFecha, Id_Tmp, Id_St",
				new Object[] { cve, "Cemento", area, "Total", peso, "acera", "01/02/2024", new Ob_Claves().CveTempo("Mensual"), idSitio(sitio) });
	}

	/** Muestra de planta ya guardada. */
	static void planta(String cve, String nombre, String sitio) {
		new OperacionesSQL().Insertar("Plantas", "Cve, Nombre, NombreC, FormaDV, AlturaH, TiposH, EstadoP, PerioDS, TamañoC, DañoB, Comentarios, HoraYFecha, Id_Tmp, Id_St",
				new Object[] { cve, nombre, "Ficus benjamina", "Árbol", "4.5", "Maduras", "Sana", "3 meses", "Mediana", "Mínimo", "banqueta", "01/02/2024",
						new Ob_Claves().CveTempo("Anual"), idSitio(sitio) });
	}

	/** Abre la pestaña Matrices con su botón de la barra de menús y espera a que cargue. */
	PrineDor matrices() throws Exception {
		pulsar((AbstractButton) campo(bases.getM(), "BMatrices"));
		calma();
		return edt(() -> bases.getM().getIfzCtrl().getIfzMuestras());
	}

	/** Marca o desmarca un elemento de una lista de la vista (0 matrices, 1 propiedades), como el clic del usuario. */
	static void marcar(PrineDor p, int lista, int elemento) throws Exception {
		JComboxWithCheckBox c = ((JComboxWithCheckBox[]) campo(p, "CombVista"))[lista];
		luego(() -> c.setSelectedIndex(elemento));
		calma();
	}

	static JTable tabla(PrineDor p, int i) throws Exception {
		return edt(() -> p.getTabDatMue()[i]);
	}

	/** Valores de una columna (por su encabezado) en el orden en que la tabla los muestra. */
	static String columna(JTable t, String encabezado) throws Exception {
		return edt(() -> {
			StringBuilder s = new StringBuilder();
			int c = t.getColumnModel().getColumnIndex(encabezado);
			for (int f = 0; f < t.getRowCount(); f++) s.append(f > 0 ? "," : "").append(t.getValueAt(f, c));
			return s.toString();
		});
	}

	/** Un PNG pequeño en una carpeta temporal. */
	static File png() throws Exception {
		File f = new File(Files.createTempDirectory("foto").toFile(), "foto.png");
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** Elige la foto con el botón "..." del formulario y la guarda con el diálogo de la foto. */
	static void foto(Window form, File png) throws Exception {
		pulsar(edt(() -> buscar(form, JButton.class, b -> "...".equals(b.getText())).get(0)));
		Window w = ventana(x -> x instanceof JDialog && !buscar((JDialog) x, JFileChooser.class, c -> true).isEmpty());
		edt(() -> {
			JFileChooser fc = buscar(w, JFileChooser.class, c -> true).get(0);
			fc.setSelectedFile(png);
			fc.approveSelection();
			return null;
		});
		JDialog d = dialogo("Foto de la muestra");
		edt(() -> {
			buscar(d, JButton.class, b -> "Guardar".equals(b.getText())).get(0).doClick();
			return null;
		});
	}

	/** Pulsa un botón de un diálogo por su texto, sin esperar. */
	static void boton(Window w, String texto) throws Exception {
		pulsar(edt(() -> buscar(w, JButton.class, b -> texto.equals(b.getText())).get(0)));
	}
}
