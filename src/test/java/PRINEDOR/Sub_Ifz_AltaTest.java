/*
 * Exercises the sample form Sub_Ifz_Alta for soil, dust and plant samples. Toolbar button 7 opens
 * it blank and button 8 opens it on the selected row, formulario waits for the window, and the
 * form's private fields are filled by reflection inside edt calls. After Guardar is pressed the
 * test answers each dialog with responder, waits with calma, and checks the stored row with sql
 * and the reloaded table with columna. Saving a photo copies it under a Perfiles directory in the
 * working folder, which the after-each hook removes when the test created it.
 */
package PRINEDOR;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.FocusEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.JComboBox;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import org.apache.commons.io.FileUtils;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

import com.toedter.calendar.JDateChooser;

/** Formulario de muestras (PRINEDOR/Sub_Ifz_Alta): registrar, editar y adjuntar la foto. */
public class Sub_Ifz_AltaTest extends BaseMuestras {

	/**
	 * GregorianCalendar months are zero-based, so month argument 1 is the second month, which
	 * appears as 02 in the stored HoraYFecha text.
	 */
	private static final Date FECHA = new GregorianCalendar(2024, 1, 1).getTime();
	/** La foto se copia bajo Perfiles/ en el directorio de trabajo; se borra si la prueba la creó. */
	private final boolean habiaPerfiles = new File("Perfiles").exists();

	@AfterEach
	void borrarPerfiles() throws Exception {
		if (!habiaPerfiles) FileUtils.deleteDirectory(new File("Perfiles"));
	}

	/** Abre el formulario con un botón de la barra (7 nueva, 8 editar). */
	private Sub_Ifz_Alta formulario(int boton) throws Exception {
		// pulsar returns at once because the button opens the form; ventana then polls for up to
		// thirty seconds for a visible Sub_Ifz_Alta.
		pulsar(herramienta(boton));
		return (Sub_Ifz_Alta) ventana(w -> w instanceof Sub_Ifz_Alta);
	}

	/**
	 * Each text_* field is an array of text boxes and i picks one; for example, box 6 of
	 * text_suelos holds the photo path.
	 */
	private static JTextField texto(Sub_Ifz_Alta f, String campo, int i) throws Exception {
		return ((JTextField[]) campo(f, campo))[i];
	}

	private static void elegir(Sub_Ifz_Alta f, String campo, Object valor) throws Exception {
		JComboBox<?> c = (JComboBox<?>) campo(f, campo);
		// An Integer selects by position, anything else by item value; p6 selects index 2 of
		// dbqPt, which is stored as Mínimo.
		if (valor instanceof Integer) c.setSelectedIndex((Integer) valor);
		else c.setSelectedItem(valor);
	}

	/** Llena el formulario de suelos; la clave puede quedar vacía. */
	private void llenarSuelo(Sub_Ifz_Alta f, String cve) throws Exception {
		edt(() -> {
			texto(f, "text_suelos", 0).setText(cve);
			elegir(f, "tipoS", "Superficial");
			((JTextArea) campo(f, "obsS")).setText("borde del parque");
			elegir(f, "TempS", "Mensual");
			elegir(f, "stS", "Parque");
			((JDateChooser) campo(f, "dateChooserS")).setDate(FECHA);
			return null;
		});
	}

	@Test
	void p4_registrarSuelo() throws Exception {
		sitio(1, "Parque");
		PrineDor p = matrices();
		Sub_Ifz_Alta f = formulario(7);
		llenarSuelo(f, "S1");
		foto(f, png());
		boton(f, "Guardar");
		assertEquals("Muestra registrada correctamente.", responder(null));
		calma();
		// Joining Temporalidad on Id_Tmp gives the row the temporality name; n is 6, and each row
		// starts with an extra leading value, which makes seven expected elements.
		Object[][] r = sql("Suelos, Temporalidad", "Cve, TipoM, Comentarios, HoraYFecha, Temporalidad, Id_St", "Suelos.Id_Tmp=Temporalidad.Id_Tmp", 6);
		assertArrayEquals(new Object[] { "1", "S1", "Superficial", "borde del parque", "01/02/2024", "Mensual", idSitio("Parque") }, r[0]);
		assertEquals("S1", columna(tabla(p, 0), "Clave"));
	}

	@Test
	void campoObligatorioVacioNoGuarda() throws Exception {
		sitio(1, "Parque");
		matrices();
		Sub_Ifz_Alta f = formulario(7);
		llenarSuelo(f, "");
		foto(f, png());
		boton(f, "Guardar");
		assertEquals("Complete los campos obligatorios.", responder(null));
		// The form must stay open and no Suelos row may be written while the key is empty.
		assertTrue(edt(f::isShowing));
		assertEquals(0, sql("Suelos", "Cve", null, 1).length);
	}

	@Test
	void p5_registrarPolvoSinObservaciones() throws Exception {
		sitio(1, "Parque");
		PrineDor p = matrices();
		marcar(p, 0, 1);
		Sub_Ifz_Alta f = formulario(7);
		edt(() -> {
			texto(f, "text_polvos", 0).setText("P1");
			elegir(f, "superficePv", "Cemento");
			texto(f, "text_polvos", 2).setText("12.5");
			elegir(f, "tbPv", "Total");
			texto(f, "text_polvos", 4).setText("3.25");
			elegir(f, "tempPv", "Semanal");
			elegir(f, "stPv", "Parque");
			((JDateChooser) campo(f, "dateChooserPv")).setDate(FECHA);
			return null;
		});
		boton(f, "Guardar");
		// Sin observaciones el programa pide confirmación.
		assertTrue(responder("Sí").startsWith("El campo observaciones está vacío."));
		assertEquals("Muestra registrada correctamente.", responder(null));
		calma();
		Object[][] r = sql("Polvos", "Cve, TipoDS, AreaDB, TipoDB, Peso, Comentarios, Id_Tmp", null, 7);
		// Empty comments are stored as an empty string, and Id_Tmp is compared, as text, with the
		// key that CveTempo returns for Semanal.
		assertArrayEquals(new Object[] { "1", "P1", "Cemento", "12.5", "Total", "3.25", "", String.valueOf(new FUNCTIONS.Ob_Claves().CveTempo("Semanal")) }, r[0]);
		assertEquals("P1", columna(tabla(p, 1), "Clave"));
	}

	@Test
	void p6_registrarPlanta() throws Exception {
		sitio(1, "Parque");
		PrineDor p = matrices();
		marcar(p, 0, 2);
		Sub_Ifz_Alta f = formulario(7);
		edt(() -> {
			texto(f, "text_plantas", 0).setText("H1");
			elegir(f, "ncmPt", "Fresno");
			elegir(f, "ncPt", "Ficus benjamina");
			elegir(f, "fvPt", "Árbol");
			texto(f, "text_plantas", 4).setText("4.5");
			elegir(f, "thPt", "Maduras");
			elegir(f, "edpPt", "Sana");
			texto(f, "text_plantas", 7).setText("3");
			((JSpinner) campo(f, "perd")).setValue("meses");
			elegir(f, "tmcPt", "Mediana");
			elegir(f, "dbqPt", 2);
			((JTextArea) campo(f, "obsPt")).setText("junto a la banqueta");
			elegir(f, "tempPt", "Anual");
			elegir(f, "stPt", "Parque");
			((JDateChooser) campo(f, "dateChooserPt")).setDate(FECHA);
			return null;
		});
		foto(f, png());
		boton(f, "Guardar");
		assertEquals("Muestra registrada correctamente.", responder(null));
		calma();
		Object[][] r = sql("Plantas", "Cve, Nombre, NombreC, FormaDV, AlturaH, PerioDS, DañoB, Comentarios", null, 8);
		assertArrayEquals(new Object[] { "1", "H1", "Fresno", "Ficus benjamina", "Árbol", "4.5", "3 meses", "Mínimo", "junto a la banqueta" }, r[0]);
		assertEquals("H1", columna(tabla(p, 2), "Clave"));
	}

	@Test
	void p7_adjuntarFoto() throws Exception {
		sitio(1, "Parque");
		matrices();
		Sub_Ifz_Alta f = formulario(7);
		llenarSuelo(f, "S1");
		File png = png();
		foto(f, png);
		// The path is read after the photo is attached and before saving, so it is the path the
		// form will store.
		String ruta = edt(() -> texto(f, "text_suelos", 6).getText());
		boton(f, "Guardar");
		responder(null);
		calma();
		assertEquals(ruta, sql("Suelos", "Foto", null, 1)[0][1]);
		assertTrue(ruta.contains("Perfiles") && ruta.endsWith(".png"));
		// Identical bytes at that path show the photo itself was copied under Perfiles.
		assertArrayEquals(Files.readAllBytes(png.toPath()), Files.readAllBytes(new File(ruta).toPath()));
	}

	@Test
	void p8_editarMuestra() throws Exception {
		sitio(1, "Parque");
		suelo("S1", "Superficial", "a", "Mensual", "Parque");
		suelo("S2", "Control", "b", "Anual", "Parque");
		PrineDor p = matrices();
		// "Tipo de muestra" quitada y vuelta a poner (al final) y un clic en la tabla antes de editar.
		marcar(p, 1, 1);
		// Toggling item 1 twice removes Tipo de muestra and re-adds it at the end, so column order
		// no longer matches property order; the edit must still load the right values.
		marcar(p, 1, 1);
		edt(() -> {
			tabla(p, 0).dispatchEvent(new FocusEvent(tabla(p, 0), FocusEvent.FOCUS_GAINED));
			tabla(p, 0).setRowSelectionInterval(1, 1);
			return null;
		});
		Sub_Ifz_Alta f = formulario(8);
		assertEquals("S2", edt(() -> texto(f, "text_suelos", 0).getText()));
		edt(() -> {
			texto(f, "text_suelos", 0).setText("S2b");
			((JTextArea) campo(f, "obsS")).setText("revisada");
			return null;
		});
		boton(f, "Guardar");
		assertEquals("Muestra actualizada correctamente.", responder(null));
		calma();
		Object[][] r = sql("Suelos", "Cve, Comentarios, TipoM", null, 3);
		assertArrayEquals(new Object[] { "1", "S1", "a", "Superficial" }, r[0]);
		// Only row 2 changes: its key and comments are updated while TipoM keeps Control, and row
		// 1 is untouched.
		assertArrayEquals(new Object[] { "2", "S2b", "revisada", "Control" }, r[1]);
		assertEquals("S1,S2b", columna(tabla(p, 0), "Clave"));
		assertEquals("Superficial,Control", columna(tabla(p, 0), "Tipo de muestra"));
		assertEquals("a,revisada", columna(tabla(p, 0), "Comentarios"));
		// La fila recargada se vuelve a editar.
		edt(() -> {
			tabla(p, 0).setRowSelectionInterval(1, 1);
			return null;
		});
		Sub_Ifz_Alta g = formulario(8);
		// Reopening the edit form on the reloaded row must show the new key and the unchanged
		// type, so the refreshed table still maps each value to its column.
		assertEquals("S2b,Control", edt(() -> texto(g, "text_suelos", 0).getText() + "," + ((JComboBox<?>) campo(g, "tipoS")).getSelectedItem()));
	}

	@Test
	void editarPolvoTocaSuPropiaFila() throws Exception {
		sitio(1, "Parque");
		sitio(2, "Escuela");
		polvo("P1", "12.5", "3.2", "Escuela");
		polvo("P2", "8.0", "1.5", "Escuela");
		PrineDor p = matrices();
		marcar(p, 0, 1);
		edt(() -> {
			tabla(p, 1).setRowSelectionInterval(0, 0);
			return null;
		});
		Sub_Ifz_Alta f = formulario(8);
		edt(() -> {
			// Text box 4 of the dust form is the weight, as in p5, where 3.25 ends up in Peso.
			texto(f, "text_polvos", 4).setText("9.9");
			return null;
		});
		boton(f, "Guardar");
		responder(null);
		calma();
		Object[][] r = sql("Polvos", "Cve, Peso", null, 2);
		// Only P1, the selected row, gets the new weight; P2 keeps 1.5.
		assertEquals("P1 9.9 P2 1.5", r[0][1] + " " + r[0][2] + " " + r[1][1] + " " + r[1][2]);
	}
}
