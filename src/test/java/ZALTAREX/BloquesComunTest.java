package ZALTAREX;

import java.awt.Point;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;

import DB.OperacionesSQL;
import FUNCTIONS.JComboxWithCheckBox;
import FUNCTIONS.Ob_Claves;
import PRUEBAS.Programa;
import jxl.Workbook;
import jxl.write.Label;
import jxl.write.WritableSheet;
import jxl.write.WritableWorkbook;

/**
 * Pasos comunes de las pruebas de Bloques (abstracta: JUnit no la ejecuta sola): abrir Bloques desde
 * el menú, elegir un bloque, pegar o soltar filas en la rejilla de captura, guardar y elegir sitio y
 * fila en las pestañas de edición.
 */
abstract class BloquesComunTest extends Programa {

	protected ZaltaRex bloques;

	/** Botón Bloques de la barra de menús; espera a que la tabla del bloque 0 se llene. */
	protected void abrirBloques() throws Exception {
		pulsar((JButton) campo(bases.getM(), "BBloques"));
		esperar(() -> bases.getM().getIfzCtrl().getIfzBloques() != null && "Bloques".equals(bases.getPest().getActiva()));
		calma();
		bloques = bases.getM().getIfzCtrl().getIfzBloques();
	}

	/** Marca el bloque b en la lista de muestras, como el clic del usuario en el desplegable. */
	protected void elegir(int b) throws Exception {
		JComboxWithCheckBox combo = ((JComboxWithCheckBox[]) campo(bloques, "CombVista"))[0];
		luego(() -> combo.setSelectedIndex(b));
		esperar(() -> Integer.valueOf(b).equals(campoSinError(bloques, "TabActiva")));
		calma();
	}

	protected JTable tabla(int b) {
		try {
			return ((JTable[]) campo(bloques, "TabDatMue"))[b];
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Botón de la barra (7 captura, 8 edición) y espera la pestaña cuya clave activa se da. */
	protected JComponent abrir(int boton, String activa) throws Exception {
		pulsar(herramienta(boton));
		esperar(() -> activa.equals(bases.getPest().getActiva()));
		calma();
		return edt(() -> (JComponent) bases.getPest().getSelectedComponent());
	}

	/** Copia las filas al portapapeles separadas por tabuladores y pulsa Pegar (2). */
	protected void pegar(String[]... filas) throws Exception {
		String texto = Arrays.stream(filas).map(f -> String.join("\t", f)).collect(Collectors.joining("\n"));
		edt(() -> {
			Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new StringSelection(texto), null);
			return null;
		});
		pulsar(herramienta(2));
		calma();
	}

	/** Escribe un .xls (fila 0 encabezado) y lo suelta sobre la rejilla de la pestaña de captura. */
	protected void soltar(JComponent pestaña, String[]... filas) throws Exception {
		File xls = Files.createTempFile("captura", ".xls").toFile();
		WritableWorkbook libro = Workbook.createWorkbook(xls);
		WritableSheet hoja = libro.createSheet("Hoja", 0);
		for (int c = 0; c < filas[0].length; c++) hoja.addCell(new Label(c, 0, "C" + c));
		for (int r = 0; r < filas.length; r++)
			for (int c = 0; c < filas[r].length; c++) hoja.addCell(celda(c, r + 1, filas[r][c]));
		libro.write();
		libro.close();
		DropTarget dt = buscar(pestaña, JComponent.class, c -> c.getDropTarget() != null && c.getDropTarget().getClass() == DropTarget.class)
				.get(0).getDropTarget();
		Transferable t = new Transferable() {
			public DataFlavor[] getTransferDataFlavors() { return new DataFlavor[] {DataFlavor.javaFileListFlavor}; }
			public boolean isDataFlavorSupported(DataFlavor f) { return DataFlavor.javaFileListFlavor.equals(f); }
			public Object getTransferData(DataFlavor f) { return List.of(xls); }
		};
		DropTargetDropEvent ev = new DropTargetDropEvent(dt.getDropTargetContext(), new Point(5, 5), DnDConstants.ACTION_COPY, DnDConstants.ACTION_COPY) {
			private static final long serialVersionUID = 1L;
			public Transferable getTransferable() { return t; }
			public void acceptDrop(int a) {}
			public void dropComplete(boolean b) {}
		};
		luego(() -> dt.drop(ev));
		edt(() -> null);
	}

	/** Guardar (0) y devuelve el mensaje que muestra; espera a que Bloques se rellene. */
	protected String guardar() throws Exception {
		pulsar(herramienta(0));
		String msj = responder(null);
		calma();
		return msj;
	}

	/** Clave, n valores (base, base+1, ...) y las columnas finales dadas. */
	protected static String[] fila(String cve, int n, int base, String... cola) {
		String[] f = new String[1 + n + cola.length];
		f[0] = cve;
		for (int i = 0; i < n; i++) f[1 + i] = String.valueOf(base + i);
		System.arraycopy(cola, 0, f, 1 + n, cola.length);
		return f;
	}

	/** Id del sitio (número, nombre), creado con su país, estado y ciudad si falta. */
	protected static String sitio(String num, String nombre) {
		return new Ob_Claves().CveSitio(num, nombre, "México", "CDMX", "Coyoacán");
	}

	protected static String tmp(String temporalidad) {
		return new Ob_Claves().CveTempo(temporalidad);
	}

	protected static void insertar(String tabla, String columnas, Object... valores) {
		new OperacionesSQL().Insertar(tabla, columnas, valores);
	}

	/** Registro EPT de la clave con Ag..Hg = base, base+1, ... en el sitio 1. */
	protected static void ept(String cve, int base) {
		ept(cve, base, sitio("1", "Sitio A"));
	}

	protected static void ept(String cve, int base, String sitio) {
		Object[] v = new Object[22];
		v[0] = cve;
		for (int i = 0; i < 18; i++) v[1 + i] = base + i;
		v[19] = "01/02/2024";
		v[20] = tmp("Diario");
		v[21] = sitio;
		insertar("EPT", "Cve, Ag, A_s, Ba, Be, Cd, Co, Cr, Cu, Mo, Ni, Pb, Se, Tl, V, Zn, Li, B, Hg, HoraYFecha, Id_Tmp, Id_st", v);
	}

	/** Doble clic en la fila de sitio de la pestaña de edición (-1: la última); espera sus registros. */
	protected void elegirSitio(JComponent ed, JTable datos, int fila) throws Exception {
		JTable sitios = (JTable) campo(ed, "TabSitios");
		esperar(() -> sitios.getRowCount() > 0);
		luego(() -> {
			int f = fila < 0 ? sitios.getRowCount() - 1 : fila;
			sitios.setRowSelectionInterval(f, f);
			sitios.dispatchEvent(new MouseEvent(sitios, MouseEvent.MOUSE_CLICKED, 0, 0, 5, 5, 2, false));
		});
		calma();
		esperar(() -> datos.getRowCount() > 0);
	}

	/** Clic en la fila y cambio de la celda, como al editarla; luego Guardar (0). */
	protected String cambiar(JTable datos, int fila, int col, Object valor) throws Exception {
		edt(() -> {
			java.awt.Rectangle r = datos.getCellRect(fila, 1, false);
			datos.dispatchEvent(new MouseEvent(datos, MouseEvent.MOUSE_CLICKED, 0, 0, r.x + 1, r.y + 1, 1, false));
			datos.setValueAt(valor, fila, col);
			return null;
		});
		pulsar(herramienta(0));
		return responder(null);
	}

	private static Object campoSinError(Object o, String n) {
		try {
			return campo(o, n);
		} catch (Exception e) {
			return null;
		}
	}
}
