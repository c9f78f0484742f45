package FUNCTIONS;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Toolkit;
import java.awt.datatransfer.StringSelection;

import javax.swing.JTable;

import org.junit.jupiter.api.Test;

import PRUEBAS.Programa;

/**
 * Pegado en la captura de EPT: lo que no es número pasa a 999.99, salvo la clave y las columnas de
 * fecha, temporalidad, número y nombre del sitio.
 */
public class PortapapelesTest extends Programa {

	@Test
	public void pegadoEPTLimpiaNoNumeros() throws Exception {
		// Como Bloques (botón 7 con el bloque EPT activo).
		edt(() -> { bases.getM().getIfzCtrl().PestCapEPT(); return null; });
		StringBuilder fila = new StringBuilder("M-1\tn.d.\t2.5");
		for (int i = 3; i <= 18; i++) fila.append("\t1");
		fila.append("\t2024-03-15\tMensual\t7\tParque");
		edt(() -> {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(fila.toString()), null);
			return null;
		});
		pulsar(herramienta(2));
		calma();
		JTable tb = edt(() -> buscar(bases.getPest(), JTable.class, t -> t.getColumnCount() == 24).get(0));
		esperar(() -> tb.getRowCount() == 1);
		edt(() -> {
			assertEquals("M-1", tb.getValueAt(0, 1));
			assertEquals("999.99", tb.getValueAt(0, 2));
			assertEquals("2.5", tb.getValueAt(0, 3));
			assertEquals("2024-03-15", tb.getValueAt(0, 20));
			assertEquals("Mensual", tb.getValueAt(0, 21));
			assertEquals("7", tb.getValueAt(0, 22));
			assertEquals("Parque", tb.getValueAt(0, 23));
			return null;
		});
	}
}
