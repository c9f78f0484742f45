/*
 * Opens the About dialog from index 0 of the Opc_Ayuda item array and checks, through edt, that it
 * is modal and shows the bold program title and an editor pane whose two links are handled by a
 * single hyperlink listener.
 */
package IFZ;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;

import PRUEBAS.Programa;

/**
 * Ayuda → Acerca de.
 */
public class AcercadTest extends Programa {

	@Test
	public void s5_acercaDe() throws Exception {
		// Index 0 of the Opc_Ayuda array is the entry whose click brings up the dialog titled
		// "Acerca de".
		pulsar(((JMenuItem[]) campo(bases.getM(), "Opc_Ayuda"))[0]);
		JDialog d = dialogo("Acerca de");
		edt(() -> {
			assertTrue(d.isModal());
			assertEquals("<html><b>Software metales pesados</b></html>", buscar(d, JLabel.class, x -> true).get(0).getText());
			JEditorPane ep = buscar(d, JEditorPane.class, x -> true).get(0);
			assertTrue(ep.getText().contains("href=\"http://www.northwind.example/\""), ep.getText());
			assertTrue(ep.getText().contains("href=\"https://www.facebook.com/northwindlab/\""));
			// Los enlaces se abren con el HyperlinkListener del panel (no se siguen aquí).
			assertEquals(1, ep.getHyperlinkListeners().length);
			return null;
		});
	}
}
