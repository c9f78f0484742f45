package ZALTAREX;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

import CALC.BloquesPrueba;
import DB.OperacionesSQL;
import FUNCTIONS.Ob_Claves;

/**
 * Parámetros magnéticos (Bloques → propiedades magnéticas → botón 23 → Ifz_CPropMag, con CALC/PM):
 * se calculan con el botón 21 y se guardan con el 0.
 */
class PropMagCalcTest extends BloquesPrueba {

	/**
	 * Muestra M1: peso_01 15.73 g y peso_02 13.73 g dan, quitando 5.73 g de portamuestras y con 8 cm³,
	 * densidades 1250 y 1000.
	 */
	private JTable propiedades() throws Exception {
		new OperacionesSQL().Insertar("PropiedadesM", "Cve, Peso_01, Peso_02, Kf1, Kf2, Kf3, Klf, Khf, ARM, MRN, IRM1000, IRM_100, IRM_200, IRM_300, Id_St, Id_Tmp",
				new Object[] { "M1", 15.73, 13.73, 0.0125, 0.012, 0.01, 0.02, 0.018, 7.958, 2, 50, -40, -45, -48, sitio(1, "Uno"), new Ob_Claves().CveTempo("Mensual") });
		bloque(3);
		return (JTable) campo(abrir(23, Ifz_CPropMag.class), "TabDatProp");
	}

	private static double pm(String columna) {
		return num("PropiedadesM", columna, "Cve='M1'");
	}

	@Test
	void b25_calcularYGuardarParametrosMagneticos() throws Exception {
		JTable t = propiedades();
		assertEquals("M1", edt(() -> t.getValueAt(0, 1)));
		marcar(1);
		abrir(21, Ifz_Convert_EPT.class);
		mostrar(SwingUtilities.getAncestorOfClass(Ifz_CPropMag.class, t));
		pulsar(herramienta(21));
		assertEquals("Calculos realizados con éxito", responder(null));
		assertEquals(10.0, num(t, 0, 4));
		pulsar(herramienta(0));
		assertEquals("Datos actualizados correctamente.", responder(null));
		assertEquals(10.0, pm("Xf1"));
		assertEquals(9.6, pm("Xf2"));
		assertEquals(8.0, pm("Xf3"));
		assertEquals(20.0, pm("Xlf"));
		assertEquals(18.0, pm("Xhf"));
		assertEquals(4.0, pm("Xdf12"));
		assertEquals(16.67, pm("Xdf23"));
		assertEquals(10.0, pm("Xdflfhf"));
		assertEquals(0.1, pm("K_arm"));
		assertEquals(100.0, pm("X_arm"));
		assertEquals(2.0, pm("MRN"));
		assertEquals(50.0, pm("IRM1000"));
		assertEquals(-40.0, pm("IRM_100"));
		assertEquals(-0.8, pm("S_100"));
		assertEquals(-0.96, pm("S_300"));
	}

	/**
	 * Lo guardado se vuelve a abrir con su id_pm: una celda corregida se guarda en su registro, una
	 * que no es número se avisa, y Eliminar borra el registro de la fila elegida.
	 */
	@Test
	void b25_corregirYEliminarLoGuardado() throws Exception {
		JTable t = propiedades();
		pulsar(herramienta(21));
		responder(null);
		pulsar(herramienta(0));
		responder(null);
		cerrarPestaña(SwingUtilities.getAncestorOfClass(Ifz_CPropMag.class, t));
		mostrar(edt(() -> bases.getM().getIfzCtrl().getIfzBloques()));
		JTable g = (JTable) campo(abrir(23, Ifz_CPropMag.class), "TabDatProp");
		assertEquals(10.0, num(g, 0, 4));
		edt(() -> {
			g.setValueAt("12.5", 0, 4);
			return null;
		});
		pulsar(herramienta(0));
		assertEquals("Datos actualizados correctamente.", responder(null));
		assertEquals(12.5, pm("Xf1"));
		edt(() -> {
			g.setValueAt(".", 0, 5);
			return null;
		});
		pulsar(herramienta(0));
		assertEquals("No se pudieron guardar todos los datos.", responder(null));
		filas(g, 0, 0);
		pulsar(herramienta(1));
		assertEquals("Datos eliminados correctamente.", responder(null));
		assertEquals(0, sql("PropiedadesM", "Id_Pm", null, 1).length);
	}

	/** Una lectura vacía detiene el cálculo y no se anuncia como hecho. */
	@Test
	void b25_lecturaVaciaNoSeCalcula() throws Exception {
		new OperacionesSQL().Insertar("PropiedadesM", "Cve, Peso_01, Peso_02, Id_St, Id_Tmp", new Object[] { "M0", 15.73, 13.73, sitio(2, "Dos"), new Ob_Claves().CveTempo("Mensual") });
		bloque(3);
		abrir(23, Ifz_CPropMag.class);
		pulsar(herramienta(21));
		assertEquals("No hay datos para calcular.", responder(null));
	}

	/** Lo ya calculado y guardado no se vuelve a calcular. */
	@Test
	void b25_noRecalculaLoGuardado() throws Exception {
		new OperacionesSQL().Insertar("PropiedadesM", "Cve, Xf1, Id_St, Id_Tmp", new Object[] { "M0", 12, sitio(2, "Dos"), new Ob_Claves().CveTempo("Mensual") });
		propiedades();
		pulsar(herramienta(21));
		assertEquals("Ya se han calculado los parámetros magnéticos", responder(null));
	}

	@Test
	void b25_soloDesdeLaTablaDePropiedades() throws Exception {
		bloques();
		pulsar(herramienta(23));
		assertEquals("Selecciona la tabla propiedades magnéticas", responder(null));
	}
}
