package OBTETRO;

import java.awt.Color;
import java.awt.Component;
import java.awt.Window;
import java.io.File;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JColorChooser;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;

import org.jfree.data.xy.XYSeries;

import DB.OperacionesSQL;
import FUNCTIONS.Ob_Claves;
import PRUEBAS.Programa;

/**
 * Base de las pruebas de las gráficas: datos de dos países con sus sitios y propiedades magnéticas,
 * y ayudas para abrir la pestaña, elegir en las listas y contestar los diálogos de color y de
 * exportación.
 */
public abstract class Graficas extends Programa {

	/**
	 * México / CDMX / Ciudad de México con Coyoacán (M01-M03) y Tlalpan (M04); Perú / Lima /
	 * Lima Metropolitana con Miraflores (M05, M06).
	 */
	protected void datos() {
		String[][] st = { { "1", "S1", "Urbano", "Aluvial", "Coyoacán" }, { "2", "S2", "Urbano", "Basalto", "Coyoacán" },
				{ "3", "S3", "Parque", "Aluvial", "Coyoacán" }, { "4", "S4", "Parque", "Basalto", "Tlalpan" },
				{ "5", "P1", "Urbano", "Aluvial", "Miraflores" }, { "6", "P2", "Urbano", "Aluvial", "Miraflores" } };
		double[][] pm = { { 2, -1, 0.01, 10, 0.8 }, { 4, 3, 0.02, 20, 1.5 }, { 9, 13, 0.05, 30, 0.5 }, { 5, 2, 0.03, 40, 0.9 },
				{ 20, 4, 0.04, 50, 0.6 }, { 40, 6, 0.06, 60, 0.7 } };
		for (int i = 0; i < st.length; i++) {
			String id = sitio(st[i][0], st[i][1], st[i][2], st[i][3], st[i][4]);
			new OperacionesSQL().Insertar("PropiedadesM", "Cve, Xf1, Xdf12, Kf1, IRM1000, S_100, Id_St",
					new Object[] { "M0" + (i + 1), pm[i][0], pm[i][1], pm[i][2], pm[i][3], pm[i][4], id });
		}
	}

	/** Inserta un sitio en la delegación dada (de México salvo Miraflores) y devuelve su Id_St. */
	protected String sitio(String num, String nombre, String uso, String geologia, String deleg) {
		boolean peru = deleg.equals("Miraflores");
		String[] lugar = peru ? new String[] { "Perú", "Lima", "Lima Metropolitana" } : new String[] { "México", "CDMX", "Ciudad de México" };
		Ob_Claves cv = new Ob_Claves();
		new OperacionesSQL().Insertar("Sitios", "Numero, Nombre, UsoDs, Geologia, Id_D, Id_Pais, Id_Edo, Id_Cd",
				new Object[] { num, nombre, uso, geologia, cv.CveDg(deleg, lugar[0], lugar[2], lugar[1]), cv.CvePais(lugar[0]),
						cv.CveEdo(lugar[0], lugar[1]), cv.CveCd(lugar[0], lugar[1], lugar[2]) });
		return cv.CveSitio(num, nombre, lugar[0], lugar[1], lugar[2]);
	}

	/** Pulsa el elemento del menú Gráficas y espera su pestaña. */
	protected <T extends Component> T abrir(String elemento, Class<T> tipo) throws Exception {
		pulsar((JMenuItem) campo(bases.getM(), elemento));
		esperar(() -> tipo.isInstance(bases.getPest().getSelectedComponent()));
		return edt(() -> tipo.cast(bases.getPest().getSelectedComponent()));
	}

	/** Elige un elemento de una lista de la pestaña (sin diálogo). */
	protected static void elegir(Object panel, String lista, int i, Object elemento) throws Exception {
		edt(() -> {
			Object c = campo(panel, lista);
			JComboBox<?> cb = (JComboBox<?>) (c instanceof JComboBox[] ? ((JComboBox<?>[]) c)[i] : c);
			cb.setSelectedItem(elemento);
			return null;
		});
	}

	/** Puntos (x, y) de una serie. */
	protected static double[][] puntos(XYSeries s) {
		double[][] r = new double[s.getItemCount()][];
		for (int i = 0; i < r.length; i++) r[i] = new double[] { s.getX(i).doubleValue(), s.getY(i).doubleValue() };
		return r;
	}

	/** Pulsa el botón de color y elige el color en el JColorChooser. */
	protected static void color(JButton b, Color c) throws Exception {
		pulsar(b);
		JDialog d = dialogo("Color");
		edt(() -> {
			buscar(d, JColorChooser.class, x -> true).get(0).setColor(c);
			buscar(d, JButton.class, x -> "Aceptar".equals(x.getText())).get(0).doClick();
			return null;
		});
	}

	/**
	 * Elige el formato i (1 PDF, 2 SVG, 3 imagen) en la lista Exportar del panel, acepta la
	 * resolución propuesta, guarda en f y contesta la pregunta de abrir sin abrirlo.
	 */
	protected static void exportar(Object panel, int i, File f) throws Exception {
		JComboBox<?> export = (JComboBox<?>) campo(panel, "export");
		luego(() -> export.setSelectedIndex(i));
		responder("Aceptar");
		guardar(f);
		responder("Aceptar");
		esperar(() -> export.getSelectedIndex() == 0);
	}

	/** Contesta el JFileChooser de guardar con el archivo f. */
	protected static void guardar(File f) throws Exception {
		Window w = ventana(x -> x instanceof JDialog && !buscar((JDialog) x, JFileChooser.class, c -> true).isEmpty());
		edt(() -> {
			List<JFileChooser> fc = buscar((JDialog) w, JFileChooser.class, c -> true);
			fc.get(0).setSelectedFile(f);
			fc.get(0).approveSelection();
			return null;
		});
	}
}
