package CALC;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import ZALTAREX.Ifz_Convert_EPT;

/**
 * Índices de contaminación del menú derecho de Conversiones (CALC/Calc_MP): valores de fondo, CF,
 * PLI, Igeo y Cdeg sobre las filas elegidas.
 */
class CalcMPTest extends BloquesPrueba {

	/** Conversiones con una muestra de polvo por fila; cada fila da sus valores de Ag en adelante. */
	private JTable conversiones(double[]... filas) throws Exception {
		for (int i = 0; i < filas.length; i++) {
			String s = sitio(i + 1, "S" + i);
			polvo("P" + i, 50, s);
			ept("P" + i, s, filas[i]);
		}
		bloque(1);
		return (JTable) campo(abrir(21, Ifz_Convert_EPT.class), "TabDatProp");
	}

	/** Abre el diálogo de valores de fondo de la opción dada y elige cómo llenarlo. */
	private JTable fondo(JTable t, String opcion, String origen) throws Exception {
		derecho(t, 0, 3);
		opcion(opcion);
		JDialog d = dialogo("Valores de fondo");
		if (origen != null) pulsar(buscar(d, JRadioButton.class, r -> origen.equals(r.getText())).get(0));
		edt(() -> null);
		return buscar(d, JTable.class, x -> true).get(0);
	}

	private void aplicar() throws Exception {
		pulsar(buscar(dialogo("Valores de fondo"), JButton.class, b -> "Aplicar".equals(b.getText())).get(0));
	}

	/** Escribe el mismo valor de fondo en todas las columnas de la fila tecleada. */
	private static void teclear(JTable f, String v) throws Exception {
		edt(() -> {
			for (int k = 1; k < f.getColumnCount(); k++) f.setValueAt(v, 0, k);
			return null;
		});
	}

	@Test
	void b20_valoresDeFondo() throws Exception {
		JTable t = conversiones(new double[] { 4, 3 }, new double[] { 2, 1.5 });
		filas(t, 0, 1);
		JTable f = fondo(t, "Factor de contaminación (FC)", "Seleccionar");
		assertEquals(2, (int) edt(f::getRowCount));
		assertEquals("Ag", f.getColumnName(1));
		assertEquals("2.0", edt(() -> f.getValueAt(1, 1)));
		pulsar(buscar(dialogo("Valores de fondo"), JRadioButton.class, r -> "Introducir".equals(r.getText())).get(0));
		esperar(() -> f.getRowCount() == 1 && f.getValueAt(0, 1) == null);
		pulsar(buscar(dialogo("Valores de fondo"), JRadioButton.class, r -> "Primer decil".equals(r.getText())).get(0));
		esperar(() -> f.getValueAt(0, 1) != null);
		assertEquals(2.0, num(f, 0, 1));
		assertEquals(1.5, num(f, 0, 2));
		assertEquals(999.99, num(f, 0, 3));
	}

	/** CF = C / fondo, con el fondo de la fila elegida en el diálogo (no la de la tabla). */
	@Test
	void b21_factorDeContaminacion() throws Exception {
		JTable t = conversiones(new double[] { 4, 3 }, new double[] { 2, 1.5 });
		filas(t, 0, 0);
		JTable f = fondo(t, "Factor de contaminación (FC)", "Seleccionar");
		filas(f, 1, 1);
		aplicar();
		calma();
		assertEquals(2.0, num(t, 0, 3));
		assertEquals(2.0, num(t, 0, 4));
		assertEquals(999.99, num(t, 0, 5));
		assertEquals(2.0, num(t, 1, 3));
	}

	/** PLI = raíz n-ésima del producto de los CF válidos; va a la columna 2 (ICC). */
	@Test
	void b22_indiceDeCarga() throws Exception {
		JTable t = conversiones(new double[] { 2, 8 }, new double[] { 3, 3, 3 });
		filas(t, 0, 1);
		derecho(t, 0, 3);
		opcion("Índice de carga contaminante (PLI)");
		calma();
		assertEquals(4.0, num(t, 0, 2));
		assertEquals(3.0, num(t, 1, 2));
		assertEquals("ICC", edt(() -> t.getColumnModel().getColumn(2).getHeaderValue()));
	}

	/** Una fila sin ningún FC válido (todo 999.99) da PLI 999.99 y no corta el cálculo de las demás. */
	@Test
	void b22_indiceDeCargaFilaSinDatos() throws Exception {
		JTable t = conversiones(new double[] { 2, 8 }, new double[] {});
		filas(t, 0, 1);
		derecho(t, 0, 3);
		opcion("Índice de carga contaminante (PLI)");
		calma();
		assertEquals(4.0, num(t, 0, 2));
		assertEquals(999.99, num(t, 1, 2));
	}

	/** Igeo = log2(C / (1.5 · fondo)), con una fila de fondo tecleada y la segunda fila elegida. */
	@Test
	void b23_indiceDeGeoacumulacion() throws Exception {
		JTable t = conversiones(new double[] { 4 }, new double[] { 12, 3 });
		filas(t, 1, 1);
		JTable f = fondo(t, "Índice de geoacumulación (Igeo)", "Introducir");
		teclear(f, "2");
		filas(f, 0, 0);
		aplicar();
		calma();
		assertEquals(2.0, num(t, 1, 3));
		assertEquals(0.0, num(t, 1, 4));
		assertEquals(4.0, num(t, 0, 3));
	}

	/** Cdeg = suma de los CF de cada fila; las celdas 999.99 no cuentan ni pasan a la fila siguiente. */
	@Test
	void b24_gradoDeContaminacion() throws Exception {
		JTable t = conversiones(new double[] { 3, 1.5, 0.5 }, new double[] { 2 });
		filas(t, 0, 1);
		derecho(t, 0, 3);
		opcion("Grado de contaminación (Cdeg)");
		calma();
		assertEquals(5.0, num(t, 0, 3));
		assertEquals(2.0, num(t, 1, 3));
		assertEquals("Cdeg", edt(() -> t.getColumnModel().getColumn(3).getHeaderValue()));
	}

	/** Igeo tras Cdeg en las mismas filas: solo queda la columna Cdeg y su fondo; las ocultas no se leen. */
	@Test
	void b24_geoacumulacionTrasGrado() throws Exception {
		JTable t = conversiones(new double[] { 4, 8 });
		filas(t, 0, 0);
		derecho(t, 0, 3);
		opcion("Grado de contaminación (Cdeg)");
		calma();
		JTable f = fondo(t, "Índice de geoacumulación (Igeo)", "Introducir");
		assertEquals(2, (int) edt(f::getColumnCount));
		teclear(f, "2");
		filas(f, 0, 0);
		aplicar();
		calma();
		assertEquals(2.0, num(t, 0, 3));
	}

	@Test
	void b21_sinOrigenDeFondoAvisa() throws Exception {
		JTable t = conversiones(new double[] { 4 });
		filas(t, 0, 0);
		fondo(t, "Factor de contaminación (FC)", null);
		aplicar();
		assertEquals("Elija cómo obtener los valores de fondo.", responder(null));
		assertEquals(4.0, num(t, 0, 3));
	}

	@Test
	void b21_sinFilaDeFondoAvisa() throws Exception {
		JTable t = conversiones(new double[] { 4 });
		filas(t, 0, 0);
		fondo(t, "Factor de contaminación (FC)", "Seleccionar");
		aplicar();
		assertEquals("Seleccione al menos una fila.", responder(null));
		assertEquals(4.0, num(t, 0, 3));
	}

	@Test
	void b21_faltaValorDeFondoAvisa() throws Exception {
		JTable t = conversiones(new double[] { 4 });
		filas(t, 0, 0);
		JTable f = fondo(t, "Factor de contaminación (FC)", "Introducir");
		filas(f, 0, 0);
		aplicar();
		assertEquals("Falta el valor de fondo de una columna.", responder(null));
		assertEquals(4.0, num(t, 0, 3));
	}
}
