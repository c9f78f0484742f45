package CALC;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JMenuItem;
import javax.swing.JTable;
import javax.swing.MenuSelectionManager;

import DB.Consultas;
import DB.OperacionesSQL;
import FUNCTIONS.Ob_Claves;
import PRUEBAS.Programa;
import ZALTAREX.ZaltaRex;

/**
 * Base de las pruebas de bloques de análisis (color, conversiones, índices y propiedades
 * magnéticas): crea sitios y muestras con los ayudantes del programa, abre la pestaña Bloques desde
 * la barra de menús y elige un bloque en su lista de muestras, como lo hace el usuario.
 */
public abstract class BloquesPrueba extends Programa {

	/** Sitio con país, estado y ciudad; devuelve su id. */
	public static String sitio(int numero, String nombre) {
		return new Ob_Claves().CveSitio(String.valueOf(numero), nombre, "México", "CDMX", "Coyoacán");
	}

	/** Muestra de polvo con su peso en gramos. */
	public static void polvo(String cve, double peso, String sitio) {
		new OperacionesSQL().Insertar("Polvos", "Cve, Peso, Id_Tmp, Id_St", new Object[] { cve, peso, new Ob_Claves().CveTempo("Mensual"), sitio });
	}

	/** Fila de EPT: los valores dados van de Ag en adelante y los demás quedan en 999.99. Devuelve id_ept. */
	public static String ept(String cve, String sitio, double... v) {
		Object[] f = new Object[21];
		f[0] = cve;
		for (int i = 0; i < 18; i++) f[i + 1] = i < v.length ? v[i] : 999.99;
		f[19] = new Ob_Claves().CveTempo("Mensual");
		f[20] = sitio;
		new OperacionesSQL().Insertar("EPT", "Cve, Ag, A_s, Ba, Be, Cd, Co, Cr, Cu, Mo, Ni, Pb, Se, Tl, V, Zn, Li, B, Hg, Id_Tmp, Id_St", f);
		return String.valueOf(new Consultas().getID("id_ept", "EPT", "Cve", cve));
	}

	/** Abre Bloques con su botón de la barra de menús (queda activo el bloque 0, elementos mayores). */
	public ZaltaRex bloques() throws Exception {
		pulsar((AbstractButton) campo(bases.getM(), "BBloques"));
		calma();
		return edt(() -> bases.getM().getIfzCtrl().getIfzBloques());
	}

	/** Abre Bloques, marca el bloque i (1 a 4) en la lista de muestras y devuelve su tabla llena. */
	public JTable bloque(int i) throws Exception {
		bloques();
		return marcar(i);
	}

	/** Vuelve a la pestaña Bloques ya abierta y marca el bloque i. */
	public JTable marcar(int i) throws Exception {
		ZaltaRex z = edt(() -> bases.getM().getIfzCtrl().getIfzBloques());
		mostrar(z);
		JComboBox<?> muestras = ((JComboBox<?>[]) campo(z, "CombVista"))[0];
		luego(() -> muestras.setSelectedIndex(i));
		calma();
		return ((JTable[]) campo(z, "TabDatMue"))[i];
	}

	/** Vuelve a una pestaña abierta. */
	public void mostrar(Component c) throws Exception {
		edt(() -> {
			bases.getPest().setSelectedComponent(c);
			return null;
		});
	}

	/** Pulsa el botón i de la barra y espera la pestaña que abre. */
	public Component abrir(int i, Class<?> tipo) throws Exception {
		pulsar(herramienta(i));
		esperar(() -> tipo.isInstance(bases.getPest().getSelectedComponent()));
		return edt(() -> bases.getPest().getSelectedComponent());
	}

	/** Selecciona filas de una tabla. */
	public static void filas(JTable t, int desde, int hasta) throws Exception {
		edt(() -> {
			t.setRowSelectionInterval(desde, hasta);
			return null;
		});
	}

	/** Clic derecho del usuario sobre una celda: suelta el botón derecho ahí. */
	public static void derecho(JTable t, int fila, int col) throws Exception {
		edt(() -> {
			Rectangle r = t.getCellRect(fila, col, true);
			t.dispatchEvent(new MouseEvent(t, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), InputEvent.BUTTON3_DOWN_MASK,
					r.x + r.width / 2, r.y + r.height / 2, 1, true, MouseEvent.BUTTON3));
			return null;
		});
	}

	/** Elige la opción del menú emergente visible: el menú se cierra y la opción se ejecuta. */
	public static void opcion(String texto) throws Exception {
		AtomicReference<JMenuItem> m = new AtomicReference<>();
		esperar(() -> {
			for (Window w : Window.getWindows()) {
				List<JMenuItem> l = buscar(w, JMenuItem.class, x -> x.isShowing() && texto.equals(x.getText()));
				if (w.isShowing() && !l.isEmpty()) m.set(l.get(0));
			}
			return m.get() != null;
		});
		luego(() -> {
			MenuSelectionManager.defaultManager().clearSelectedPath();
			m.get().doClick();
		});
	}

	/** Número de una celda de la tabla. */
	public static double num(JTable t, int fila, int col) throws Exception {
		return edt(() -> Double.parseDouble(String.valueOf(t.getValueAt(fila, col))));
	}

	/** Número guardado en la base. */
	public static double num(String tabla, String columna, String where) {
		return Double.parseDouble(String.valueOf(sql(tabla, columna, where, 1)[0][1]));
	}
}
