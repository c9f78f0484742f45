package TALTEVO;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import CALC.BloquesPrueba;
import DB.Consultas;

/**
 * Menú derecho de la tabla Color de Bloques (TALTEVO/IfzConverColor): conversiones RGB ↔ XYZ ↔ CIE
 * L*a*b* e índices IH, IR, IS, guardados en pColor e iColor.
 */
class ConverColorTest extends BloquesPrueba {

	private String id;

	/** Una muestra EPT con color RGB 200,100,50 y lo demás sin valor (999.99). */
	private JTable color() throws Exception {
		id = ept("P1", sitio(1, "Uno"), 3);
		Consultas c = new Consultas();
		c.Insert("pColor", new String[] { "R", "G", "B", "X", "Y", "Z", "M_M", "L_M", "S_M", "CIE_L", "CIE_A", "CIE_B", "id_ept" },
				new String[] { "200", "100", "50", "999.99", "999.99", "999.99", "999.99", "999.99", "999.99", "999.99", "999.99", "999.99", id });
		c.Insert("iColor", new String[] { "IH", "IR", "I_S", "id_ept" }, new String[] { "999.99", "999.99", "999.99", id });
		JTable t = bloque(2);
		esperar(() -> t.getRowCount() == 1);
		filas(t, 0, 0);
		return t;
	}

	/**
	 * Clic derecho en la columna, elige la opción, contesta su mensaje y espera lo guardado: la
	 * columna dada es la última que cambia, porque se guarda en hilo aparte columna por columna.
	 */
	private void convertir(JTable t, int col, String opcion, String mensaje, String tabla, String columna, double valor) throws Exception {
		derecho(t, 0, col);
		opcion(opcion);
		assertEquals(mensaje, responder(null));
		esperar(() -> Math.abs(num(tabla, columna, "id_ept=" + id) - valor) < 0.001);
	}

	private double pColor(String columna) {
		return num("pColor", columna, "id_ept=" + id);
	}

	@Test
	void b15_conversionesDeColor() throws Exception {
		JTable t = color();
		convertir(t, 2, "Convertir a XYZ", "Conversión de RGB a XYZ terminada.", "pColor", "Z", 5.67);
		assertEquals(28.95, pColor("X"));
		assertEquals(21.62, pColor("Y"));
		convertir(t, 6, "Convertir XYZ a L*a*b*", "Conversión de XYZ a L*a*b* terminada.", "pColor", "CIE_B", 45.35);
		assertEquals(53.62, pColor("CIE_L"));
		assertEquals(36.32, pColor("CIE_A"));
		convertir(t, 12, "Convertir a XYZ", "Conversión de L*a*b* a XYZ terminada.", "pColor", "Y", 21.619);
		assertEquals(28.948, pColor("X"), 0.001);
		convertir(t, 7, "Convertir XYZ a RGB", "Conversión de XYZ a RGB terminada.", "pColor", "G", 99);
		assertEquals(199.0, pColor("R"));
		assertEquals(50.0, pColor("B"));
	}

	/** IH = (2R-G-B)/(G-B), IR = R²/(B·G³), IS = (R-B)/(R+B), cada uno en su columna. */
	@Test
	void b16_indicesDeColor() throws Exception {
		JTable t = color();
		convertir(t, 14, "Calcular", "Índices de color calculados.", "iColor", "I_S", 0.6);
		assertEquals(5.0, num("iColor", "IH", "id_ept=" + id));
		assertEquals(0.0008, num("iColor", "IR", "id_ept=" + id), 1e-9);
		assertEquals(0.6, num(t, 0, 16), 1e-9);
	}

	@Test
	void b15_sinFilaElegidaAvisa() throws Exception {
		JTable t = color();
		edt(() -> {
			t.clearSelection();
			return null;
		});
		derecho(t, 0, 2);
		opcion("Convertir a XYZ");
		assertEquals("Seleccione al menos una fila.", responder(null));
		assertEquals(999.99, pColor("X"));
	}

	@Test
	void b15_tablaVaciaAvisa() throws Exception {
		JTable t = bloque(2);
		derecho(t, -1, 14);
		opcion("Calcular");
		assertEquals("La tabla no tiene datos.", responder(null));
	}
}
