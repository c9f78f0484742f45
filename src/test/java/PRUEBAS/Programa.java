package PRUEBAS;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Timeout;

import DB.OperacionesSQL;
import GUI.Bases;
import GUI.Plataforma;
import IDM.Idm_Control;
import jxl.write.Label;
import jxl.write.WritableCell;

/**
 * Base de las pruebas: cada prueba abre la ventana principal (GUI/Plataforma, en español) sobre una
 * base de datos nueva y propia, y la cierra al terminar. Los métodos ayudan a pulsar botones y a
 * contestar los diálogos modales del programa desde el hilo de la prueba.
 */
@Timeout(120)
public abstract class Programa {
	protected Plataforma plat;
	protected Bases bases;

	@BeforeEach
	public void abrir() throws Exception {
		File bd = Files.createTempDirectory("bd").toFile();
		System.setProperty("bd.ruta", new File(bd, "mpd").getAbsolutePath());
		plat = edt(() -> new Plataforma(new Idm_Control(true)));
		bases = (Bases) campo(plat, "Bases");
	}

	@AfterEach
	public void cerrar() throws Exception {
		for (int i = 0; i < 20 && Arrays.stream(Window.getWindows()).anyMatch(w -> w.isShowing() && w instanceof Dialog && ((Dialog) w).isModal()); i++) {
			edt(() -> {
				for (Window w : Window.getWindows()) {
					if (w.isShowing() && w instanceof Dialog && ((Dialog) w).isModal()) w.dispose();
				}
				return null;
			});
		}
		edt(() -> {
			for (Window w : Window.getWindows()) w.dispose();
			return null;
		});
	}

	/** Ejecuta en el hilo de Swing y devuelve el resultado. */
	public static <T> T edt(Callable<T> c) throws Exception {
		if (SwingUtilities.isEventDispatchThread()) return c.call();
		AtomicReference<T> r = new AtomicReference<>();
		AtomicReference<Exception> ex = new AtomicReference<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				r.set(c.call());
			} catch (Exception e) {
				ex.set(e);
			}
		});
		if (ex.get() != null) throw ex.get();
		return r.get();
	}

	/** Pulsa sin esperar: el botón puede abrir un diálogo modal. */
	public static void pulsar(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Ejecuta sin esperar (acciones que abren diálogos modales). */
	public static void luego(Runnable r) {
		SwingUtilities.invokeLater(r);
	}

	/** Botón de cerrar (x) de la pestaña que muestra el panel. */
	public void cerrarPestaña(Component panel) throws Exception {
		edt(() -> {
			int i = bases.getPest().indexOfComponent(panel);
			buscar((Container) bases.getPest().getTabComponentAt(i), JButton.class, x -> true).get(0).doClick();
			return null;
		});
	}

	/** Botón i de la barra de herramientas (GUI/Herramientas). */
	public JButton herramienta(int i) throws Exception {
		return edt(() -> bases.getH().getBotHerr()[i]);
	}

	/** Espera a que se cumpla la condición (se evalúa en el hilo de Swing). */
	public static void esperar(BooleanSupplier c) throws Exception {
		long fin = System.currentTimeMillis() + 30000;
		while (!edt(c::getAsBoolean)) {
			if (System.currentTimeMillis() > fin) throw new AssertionError("la condición no se cumplió a tiempo");
			Thread.sleep(50);
		}
		edt(() -> null);
	}

	/** Espera a que el hilo de Swing y las barras de progreso abiertas terminen. */
	public static void calma() throws Exception {
		Thread.sleep(200);
		esperar(() -> Arrays.stream(Window.getWindows()).noneMatch(w -> w.isShowing() && w instanceof JDialog
				&& !buscar((JDialog) w, javax.swing.JProgressBar.class, x -> true).isEmpty()));
	}

	/** Espera una ventana visible que cumpla la condición. */
	public static Window ventana(Predicate<Window> p) throws Exception {
		AtomicReference<Window> r = new AtomicReference<>();
		esperar(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && p.test(w)) {
					r.set(w);
					return true;
				}
			}
			return false;
		});
		return r.get();
	}

	/** Espera un diálogo con título. */
	public static JDialog dialogo(String titulo) throws Exception {
		return (JDialog) ventana(w -> w instanceof JDialog && titulo.equals(((JDialog) w).getTitle()));
	}

	/**
	 * Espera un JOptionPane, pulsa el botón cuyo texto se da (o, si es null, el primero) y devuelve el
	 * mensaje que mostraba.
	 */
	public static String responder(String boton) throws Exception {
		Window w = ventana(x -> x instanceof JDialog && !buscar((JDialog) x, JOptionPane.class, o -> true).isEmpty());
		return edt(() -> {
			JOptionPane op = buscar((JDialog) w, JOptionPane.class, o -> true).get(0);
			String msj = String.valueOf(op.getMessage());
			List<JButton> bs = buscar(op, JButton.class, b -> boton == null || boton.equals(b.getText()));
			bs.get(0).doClick();
			return msj;
		});
	}

	/** Componentes de un tipo dentro de un contenedor, en orden. */
	public static <T extends Component> List<T> buscar(Container c, Class<T> tipo, Predicate<T> p) {
		List<T> r = new ArrayList<>();
		for (Component x : c.getComponents()) {
			if (tipo.isInstance(x) && p.test(tipo.cast(x))) r.add(tipo.cast(x));
			if (x instanceof Container) r.addAll(buscar((Container) x, tipo, p));
		}
		if (c instanceof JComponent && ((JComponent) c).getComponentPopupMenu() != null) {
			r.addAll(buscar(((JComponent) c).getComponentPopupMenu(), tipo, p));
		}
		return r;
	}

	/** Lee un campo privado de un objeto del programa. */
	public static Object campo(Object o, String nombre) throws Exception {
		for (Class<?> k = o.getClass(); k != null; k = k.getSuperclass()) {
			try {
				Field f = k.getDeclaredField(nombre);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// sigue en la superclase
			}
		}
		throw new NoSuchFieldException(nombre);
	}

	/** Celda de una hoja .xls: numérica si el texto es un número (como al teclearlo en la hoja), de texto si no. */
	public static WritableCell celda(int col, int fila, String v) {
		return v.matches("-?[\\d.]+") ? new jxl.write.Number(col, fila, Double.parseDouble(v)) : new Label(col, fila, v);
	}

	/** Consulta la base de la prueba con la clase del programa. */
	public static Object[][] sql(String tabla, String columnas, String where, int n) {
		return new OperacionesSQL().Consulta(tabla, columnas, where, null, n);
	}
}
