/*
 * A modal dialog lists every pais row and lets the user add a country or delete one that no estado
 * refers to. It loads its own label file through LoadText before building anything, then builds
 * the panel and a table that fills from the database through cs. After an insert or delete it
 * refreshes this table and alta's country combo through FillPais. A successful insert sets
 * guardado and disposes the dialog; if the dialog is deactivated without a save, alta's country
 * combo is reset to its first entry.
 */
package FENRAREN;

import DB.Consultas;

import FUNCTIONS.AgrP;
import FUNCTIONS.CerrarJDialog;
import FUNCTIONS.Cursores;
import FUNCTIONS.Editor_Eliminar;
import FUNCTIONS.Fuentes;
import FUNCTIONS.Render_Eliminar;

import GUI.Bases;

import ICON.Iconos;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.DefaultTableModel;

public class Sub_Ifz_Insert_Pais extends JDialog implements ActionListener {

	private static final long serialVersionUID = 612818169521131462L;

	/*
	 * Panel
	 */
	private AgrP p;

	/*
	 * Table
	 */
	private DefaultTableModel md;
	private JTable tb;
	private JScrollPane scroll;
	private Object[] data;
	private JTextField nuevo;
	private JButton guardar, eliminar;
	private Editor_Eliminar Editor_Eliminar;

	/*
	 * Text
	 */
	private Fuentes font = new Fuentes();

	/*
	 * GUI
	 */
	private Cursores cursor = new Cursores();

	/*
	 * DB
	 */
	private Consultas cs = new Consultas();

	/*
	 * Icon
	 */
	private Iconos icon = new Iconos();

	/*
	 * Principal
	 */
	private Bases bases;

	/*
	 * Sub Alta
	 */
	private Sub_Ifz_Alta alta;
	/**
	 * Becomes true only after a successful Insert; the deactivation listener reads it.
	 */
	private boolean guardado;

	/*
	 * Constructor
	 */
	public Sub_Ifz_Insert_Pais(Bases bases, Sub_Ifz_Alta alta) {
		super(bases.getPlat());
		this.bases = bases;
		this.alta = alta;
		// This has to run first, since every getEtiqueta call in the constructor and in Tb reads
		// from the file it loads.
		LoadText("Sub_Ifz_Insert_Pais");
		setTitle(getEtiqueta("Title"));
		setModal(true);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setSize(new Dimension(350, 250));
		setLocationRelativeTo(this);
		// pPaises creates the panel that Tb fills, so it has to run first.
		pPaises();
		Tb();
		CerrarJDialog.Cerrar(this);
		// Whenever this dialog stops being the active window without a saved country, alta's
		// country combo goes back to its first entry.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowDeactivated(WindowEvent e) {
				if (!guardado) {
					alta.getPais().setSelectedIndex(0);
				}
			}
		});
		// Because the dialog is modal, the constructor does not return until the dialog has been
		// disposed.
		setVisible(true);
	}

	private void pPaises() {
		p = new AgrP();
		p.agregar("", Color.BLUE);
		p.getPanel().setLayout(null);
		p.getPanel().setBounds(5, 5, 325, 200);
		add(p.getPanel());
	}

	private void Tb() {
		md = new DefaultTableModel() {
			private static final long serialVersionUID = -4960132337811659617L;

			@Override
			public boolean isCellEditable(int row, int column) {
				// Only column 2 can be edited, so only the delete column passes clicks to
				// Editor_Eliminar.
				if (column == 2) {
					return true;
				} else {
					return false;
				}
			}

		};
		tb = new JTable(md);
		tb.setFont(font.Texto_General());
		tb.getTableHeader().setFont(font.Texto_General());
		tb.getTableHeader().setReorderingAllowed(false);
		tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(), 30));
		tb.setRowHeight(25);
		String[] cols = new String[] { getEtiqueta("Tb.N"), getEtiqueta("Tb.Ps"), getEtiqueta("Tb.E") };
		for (String string : cols) {
			md.addColumn(string);
		}
		// One buffer of three slots, reused for every row, because addRow copies the values; the
		// delete slot stays null.
		data = new Object[cols.length];
		Fill();
		tb.getColumnModel().getColumn(0).setMaxWidth(45);
		tb.getColumnModel().getColumn(2).setMaxWidth(60);
		// The delete tooltip label comes from bases.getIdm() under the key Eliminara, the same key
		// the estado dialog uses.
		tb.getColumnModel().getColumn(2).setCellRenderer(new Render_Eliminar(bases.getIdm().etiqueta("Eliminara"),
				icon.redimension(icon.Eliminar, 20, 20)));

		// The button is used only by Editor_Eliminar; its clicks reach actionPerformed, which
		// calls Delete.
		eliminar = new JButton();
		eliminar.addActionListener(this);
		Editor_Eliminar = new Editor_Eliminar(eliminar);
		tb.getColumnModel().getColumn(2).setCellEditor(Editor_Eliminar);

		scroll = new JScrollPane(tb);
		scroll.setBounds(5, 5, 315, 150);
		p.getPanel().add(scroll);

		JLabel lb = new JLabel();
		lb.setText(getEtiqueta("Text.Nuevo"));
		lb.setFont(font.Texto_General());
		lb.setBounds(5, 170, 80, 25);
		p.getPanel().add(lb);

		nuevo = new JTextField();
		nuevo.setBounds(90, 170, 120, 25);
		nuevo.setFont(font.Texto_General());
		p.getPanel().add(nuevo);

		guardar = new JButton();
		guardar.setText(getEtiqueta("Text.Guardar"));
		guardar.setCursor(cursor.mano());
		guardar.setFont(font.Texto_General());
		guardar.setBounds(210, 170, 110, 25);
		guardar.setIcon(icon.redimension(icon.Guardar, 20, 20));
		guardar.addActionListener(this);
		p.getPanel().add(guardar);
	}

	/**
	 * Reloads every country with no filter and numbers the rows 1, 2, 3 and so on in the order the
	 * query returns them.
	 */
	private void Fill() {
		cs.CleanModelo(md);
		cs.Consultar_G_E("Select nombre from pais");
		Object[] paises = cs.getArray();
		for (int i = 0; i < paises.length; i++) {
			data[0] = i + 1;
			data[1] = paises[i];
			md.addRow(data);
		}
	}

	private void Insert() {
		if (!nuevo.getText().isEmpty()) {
			// A name that exactly matches a stored country is refused with Insert.error, and an
			// empty field is refused with Insert.validar.
			cs.Consultar_G_P("Select nombre from pais where nombre=?", new Object[] { nuevo.getText() });
			if (cs.getArray().length <= 0) {
				cs.Consultar_G_P_Update("Insert into pais(nombre) values(?)", new Object[] { nuevo.getText() });
				JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Insert.ok"),
						getEtiqueta("Insert.type.information"), JOptionPane.INFORMATION_MESSAGE);
				Fill();
				// alta's list is reloaded before the new name is selected in it, and guardado is
				// set before dispose() so the listener keeps that selection.
				alta.FillPais();
				alta.getPais().setSelectedItem(nuevo.getText());
				nuevo.setText("");
				guardado = true;
				dispose();
			} else {
				JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Insert.error"),
						getEtiqueta("Insert.type.error"), JOptionPane.ERROR_MESSAGE);
			}
		} else {
			JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Insert.validar"),
					getEtiqueta("Insert.type.error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * The row's name is turned into its id_pais, and the estados with that id are counted; a
	 * country is deleted by name only when the count is 0.
	 */
	private void Delete() {
		String nombre = String.valueOf(tb.getModel().getValueAt(Editor_Eliminar.getFila(), 1));
		cs.Consultar_G_P("Select id_pais from pais where nombre=?", new Object[] { nombre });
		String id = cs.getValue();
		cs.Consultar_G_P("Select nombre from estado where id_pais=?", new Object[] { id });
		int estados = cs.getArray().length;
		if (estados == 0) {
			cs.Delete("pais", "nombre", nombre);
			Fill();
			alta.FillPais();
			JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Update.ok"),
					getEtiqueta("Update.type.information"), JOptionPane.INFORMATION_MESSAGE);
		} else if (estados >= -1) {
			bases.getPest().getToolkit().beep();
			JOptionPane.showMessageDialog(bases.getPlat(), getEtiqueta("Update.error1") + estados + getEtiqueta("Update.error2"),
					getEtiqueta("Update.type.error"), JOptionPane.INFORMATION_MESSAGE,
					icon.redimension(icon.Alerta, 30, 30));
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		if (e.getSource() == guardar) {
			Insert();
		} else if (e.getSource() == eliminar) {
			Delete();
		}
	}

	/*
	 * Load properties
	 */
	private void LoadText(String Ifz) {
		if (bases.getIdm().isIdm()) {
			bases.getIdm().getProperties(Ifz + "E.properties");
		} else {
			bases.getIdm().getProperties(Ifz + "I.properties");
		}
	}

	/*
	 * Bring Etiquetas
	 */
	private String getEtiqueta(String etiqueta) {
		return bases.getIdm().etiqueta(etiqueta);
	}

}
