/*
 * Exercises the main window. s1 and s2 launch mainMP_D.main and watch the Ifz_Pre presentation
 * give way to a new Plataforma. s3 and s4 use the window already running in bases and plat: s3
 * checks which toolbar buttons each tab shows and closes a tab, and s4 checks the status bar.
 * nuevas counts the newly launched windows, and visibles lists the visible toolbar buttons, for
 * comparison in the assertions.
 */
package GUI;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.KeyStroke;

import org.junit.jupiter.api.Test;

import DB.OperacionesSQL;
import FENRAREN.Ifz_Cd;
import IFZ.Ifz_Pre;
import PRUEBAS.Programa;

/**
 * Ventana principal: arranque con la presentación, pestañas con su barra de herramientas y barra de
 * estado.
 */
public class PlataformaTest extends Programa {

	private long nuevas() throws Exception {
		// Counts showing Plataforma windows other than plat. The startup tests expect exactly 1,
		// so a second window opened by the launch would be caught.
		return edt(() -> Arrays.stream(Window.getWindows()).filter(w -> w instanceof Plataforma && w != plat && w.isShowing()).count());
	}

	private List<Integer> visibles() throws Exception {
		// Scans indexes 0 to 23, the 24 buttons that s1 expects, and returns the visible ones in
		// ascending order so they compare with List.of.
		return edt(() -> IntStream.range(0, 24).filter(i -> bases.getH().getBotHerr()[i].isVisible()).boxed().collect(Collectors.toList()));
	}

	@Test
	public void s1_inicio() throws Exception {
		luego(() -> mainMP_D.main(new String[0]));
		Ifz_Pre pre = (Ifz_Pre) ventana(w -> w instanceof Ifz_Pre);
		JProgressBar bp = buscar(pre, JProgressBar.class, x -> true).get(0);
		// The presentation's progress bar must move past 0 before the main window is awaited.
		esperar(() -> bp.getValue() > 0);
		Plataforma p = (Plataforma) ventana(w -> w instanceof Plataforma && w != plat);
		edt(() -> {
			assertFalse(pre.isShowing());
			assertEquals("Software metales pesados", p.getTitle());
			assertEquals(List.of("Sitios", "Ciudades", "Matrices", "Bloques", "Gráficas", "Mapa", "Ayuda"),
					Arrays.stream(p.getJMenuBar().getComponents()).map(c -> ((AbstractButton) c).getText().trim()).collect(Collectors.toList()));
			// The new window must build exactly one toolbar with 24 buttons, one tab pane and one
			// status bar.
			assertEquals(24, buscar(p, Herramientas.class, x -> true).get(0).getBotHerr().length);
			assertEquals(1, buscar(p, Pestauf1as.class, x -> true).size());
			assertEquals(1, buscar(p, Estado.class, x -> true).size());
			return null;
		});
		assertEquals(1, nuevas());
	}

	@Test
	public void s2_escSaltaLaPresentacion() throws Exception {
		luego(() -> mainMP_D.main(new String[0]));
		Ifz_Pre pre = (Ifz_Pre) ventana(w -> w instanceof Ifz_Pre);
		edt(() -> {
			// Fires the Escape binding of the presentation's root pane directly with a synthetic
			// ActionEvent.
			pre.getRootPane().getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0)).actionPerformed(new ActionEvent(pre, ActionEvent.ACTION_PERFORMED, null));
			return null;
		});
		ventana(w -> w instanceof Plataforma && w != plat);
		assertFalse(edt(pre::isShowing));
		// Pasada la cuenta de la presentación (8 s) no se abre otra ventana.
		Thread.sleep(9000);
		assertEquals(1, nuevas());
	}

	@Test
	public void s3_pestañas() throws Exception {
		JButton sitios = (JButton) campo(bases.getM(), "BSitios");
		JButton ciudades = (JButton) campo(bases.getM(), "BCiudades");
		pulsar(sitios);
		calma();
		// Sitios shows buttons 3 to 6.
		assertEquals(List.of(3, 4, 5, 6), visibles());
		pulsar(sitios);
		// A second press on Sitios warns instead of adding a tab, so the tab count stays at 1.
		assertEquals("La pestaña sitios ya está abierta.", responder("Aceptar"));
		calma();
		assertEquals(1, (int) edt(() -> bases.getPest().getTabCount()));
		pulsar(ciudades);
		calma();
		// Ciudades shows buttons 10 to 12. Going back to tab 0 must bring back the Sitios buttons,
		// so the toolbar follows the selected tab.
		assertEquals(List.of(10, 11, 12), visibles());
		Component cd = edt(() -> bases.getPest().getSelectedComponent());
		assertTrue(cd instanceof Ifz_Cd);
		edt(() -> { bases.getPest().setSelectedIndex(0); return null; });
		assertEquals(List.of(3, 4, 5, 6), visibles());
		// El botón de cierre de la pestaña Ciudades la quita y suelta su panel de la barra.
		edt(() -> {
			// The close button lives in the tab's own component at index 1.
			buscar((java.awt.Container) bases.getPest().getTabComponentAt(1), JButton.class, x -> true).get(0).doClick();
			return null;
		});
		assertEquals(1, (int) edt(() -> bases.getPest().getTabCount()));
		// No toolbar button may still list the Cities panel among its action listeners.
		assertFalse(edt(() -> Arrays.stream(bases.getH().getBotHerr()).anyMatch(b -> Arrays.asList(b.getActionListeners()).contains(cd))));
	}

	@Test
	public void s4_barraDeEstado() throws Exception {
		OperacionesSQL o = new OperacionesSQL();
		// Location rows go first so the three sites can use id 1 in every location column.
		o.Insertar("Pais", "Nombre", new Object[] {"México"});
		o.Insertar("Estado", "Nombre, Id_Pais", new Object[] {"Jalisco", 1});
		o.Insertar("Ciudad", "Nombre, Id_Edo", new Object[] {"Guadalajara", 1});
		o.Insertar("Delegacion", "Nombre, Id_Cd", new Object[] {"Centro", 1});
		for (int i = 1; i <= 3; i++) {
			o.Insertar("Sitios", "Numero, Nombre, Altitud, Id_D, Id_Pais, Id_Edo, Id_Cd", new Object[] {i, "Sitio " + i, "1500", 1, 1, 1, 1});
		}
		pulsar((JButton) campo(bases.getM(), "BSitios"));
		calma();
		JTable tb = edt(() -> buscar(bases.getPest(), JTable.class, t -> "Sitios".equals(t.getName())).get(0));
		esperar(() -> tb.getRowCount() == 3);
		edt(() -> {
			Rectangle r = tb.getCellRect(1, 2, true);
			// Sends press, release and click to row 1, column 2. Only the press carries the
			// button-1 mask.
			for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED}) {
				tb.dispatchEvent(new MouseEvent(tb, id, System.currentTimeMillis(), id == MouseEvent.MOUSE_PRESSED ? InputEvent.BUTTON1_DOWN_MASK : 0,
						r.x + 5, r.y + 5, 1, false, MouseEvent.BUTTON1));
			}
			assertTrue(bases.getE().getRegistro_Actual().isVisible());
			// Selecting row 1 shows "Registro actual: 2" out of 3, so the counter is 1-based.
			assertEquals("Registro actual: 2", bases.getE().getRegistro_Actual().getText());
			assertEquals("Total de registros: 3", bases.getE().getRegistro_Totales().getText());
			return null;
		});
		// Label 4 of the status bar elements is the clock. Its text must match the date and time
		// pattern, and 1.5 s later it must have changed.
		JLabel reloj = ((JLabel[]) campo(bases.getE(), "Elementos"))[4];
		String antes = edt(reloj::getText);
		assertTrue(antes.matches("Fecha: \\d{2}/\\d{2}/\\d{4} \\d{2}:\\d{2}:\\d{2} .+"), antes);
		Thread.sleep(1500);
		assertNotEquals(antes, edt(reloj::getText));
	}
}
