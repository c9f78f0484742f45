package IFZ;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.awt.Component;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

import DB.OperacionesSQL;
import MELVIVEX.MelviVex;
import PRUEBAS.Programa;

/**
 * Pestañas rechazadas y cerradas: sólo el panel que muestra una pestaña abierta atiende la barra de
 * herramientas.
 */
public class Ifz_ControlTest extends Programa {

	/** Veces que el objeto está enganchado a los botones de la barra. */
	private long enganchado(Object panel) throws Exception {
		return edt(() -> Arrays.stream(bases.getH().getBotHerr()).flatMap(b -> Arrays.stream(b.getActionListeners())).filter(l -> l == panel).count());
	}

	private long sitiosEnganchados() throws Exception {
		return edt(() -> Arrays.stream(bases.getH().getBotHerr()).flatMap(b -> Arrays.stream(b.getActionListeners())).filter(l -> l instanceof MelviVex).count());
	}

	private Component abrir(JButton b) throws Exception {
		pulsar(b);
		calma();
		return edt(() -> bases.getPest().getSelectedComponent());
	}

	@Test
	public void pestañaRechazadaNoCambiaNada() throws Exception {
		JButton sitios = (JButton) campo(bases.getM(), "BSitios");
		Component abierta = abrir(sitios);
		pulsar(sitios);
		assertEquals("La pestaña sitios ya está abierta.", responder("Aceptar"));
		calma();
		assertEquals(1, (int) edt(() -> bases.getPest().getTabCount()));
		assertSame(abierta, bases.getM().getIfzCtrl().getIfzSitios());
		// Los botones 3 a 6 los atiende sólo el panel de la pestaña.
		assertEquals(4, enganchado(abierta));
		assertEquals(4, sitiosEnganchados());
	}

	@Test
	public void pestañaCerradaSeDesengancha() throws Exception {
		// Las gráficas H vs MRI listan los lugares que tienen sitios.
		OperacionesSQL o = new OperacionesSQL();
		o.Insertar("Pais", "Nombre", new Object[] {"México"});
		o.Insertar("Estado", "Nombre, Id_Pais", new Object[] {"Jalisco", 1});
		o.Insertar("Ciudad", "Nombre, Id_Edo", new Object[] {"Guadalajara", 1});
		o.Insertar("Delegacion", "Nombre, Id_Cd", new Object[] {"Centro", 1});
		o.Insertar("Sitios", "Numero, Nombre, Altitud, Id_D, Id_Pais, Id_Edo, Id_Cd", new Object[] {1, "Parque", "1500", 1, 1, 1, 1});
		JMenuItem hmri = (JMenuItem) campo(bases.getM(), "CurvasH_MRI");
		pulsar(hmri);
		calma();
		Component primera = edt(() -> bases.getPest().getSelectedComponent());
		assertEquals(3, enganchado(primera));
		cerrarPestaña(primera);
		assertEquals(0, enganchado(primera));
		pulsar(hmri);
		calma();
		Component segunda = edt(() -> bases.getPest().getSelectedComponent());
		assertEquals(3, enganchado(segunda));

		// Sitios pulsado dos veces: al cerrar su pestaña se suelta el panel que mostraba.
		JButton sitios = (JButton) campo(bases.getM(), "BSitios");
		Component abierta = abrir(sitios);
		pulsar(sitios);
		responder("Aceptar");
		calma();
		cerrarPestaña(abierta);
		assertEquals(0, sitiosEnganchados());
	}

	@Test
	public void pestañaDeEdiciónCerradaSeDesengancha() throws Exception {
		// Cada pestaña de edición viene de su propio Ifz_Control, como la abre ZaltaRex.
		edt(() -> {
			new Ifz_Control(bases).PestEdElemMay();
			return null;
		});
		calma();
		Component primera = edt(() -> bases.getPest().getSelectedComponent());
		assertEquals(1, enganchado(primera));
		cerrarPestaña(primera);
		assertEquals(0, enganchado(primera));
	}
}
