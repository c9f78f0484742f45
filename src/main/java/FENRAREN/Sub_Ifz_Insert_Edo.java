/*
 * A modal dialog lists the estado rows that belong to the country selected in alta's country
 * combo, and lets the user add a new estado or delete one that no ciudad row refers to. The
 * constructor builds the panel, then the table, which fills itself from the database through the
 * shared Consultas object cs, and then shows the dialog. Insert and Delete each run several
 * queries on cs in a row, and each result read through getValue or getArray belongs to the query
 * just before it. After a change, both refresh this table and alta's estado combo through FillEdo.
 */
package FENRAREN;

import DB.Consultas;

import FUNCTIONS.AgrP;
import FUNCTIONS.CerrarJDialog;
import FUNCTIONS.Cursores;
import FUNCTIONS.Editor_Eliminar;
import FUNCTIONS.Render_Eliminar;

import GUI.Bases;

import ICON.Iconos;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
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

public class Sub_Ifz_Insert_Edo extends JDialog implements ActionListener {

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
	/**
	 * One reusable row buffer: DefaultTableModel.addRow copies its values into a new row vector,
	 * so Fill can overwrite this array for every row.
	 */
	private Object[] data;
	private JTextField nuevo;
	private JButton guardar, eliminar;
	private Editor_Eliminar Editor_Eliminar;

	/*
	 * Text
	 */
	private Font Fuente = new Font("Arial", Font.PLAIN, 14);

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
	public Sub_Ifz_Insert_Edo(Bases bases, Sub_Ifz_Alta alta) {
		super(bases.getPlat());
		this.bases = bases;
		this.alta = alta;
		// The text set has to be loaded before the first etiqueta call, since the title and every
		// table and button label below are read from it.
		this.bases.getIdm().LoadText("Sub_Ifz_Alta");
		setTitle(this.bases.getIdm().etiqueta("Alta.Title.Estado"));
		setModal(true);
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setLayout(null);
		setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
		setSize(new Dimension(350, 250));
		setLocationRelativeTo(this);
		// pPaises has to run before Tb, because Tb adds the scroll pane, label, field and button
		// to the panel that pPaises creates.
		pPaises();
		Tb();
		CerrarJDialog.Cerrar(this);
		// Whenever this dialog stops being the active window, unless a new estado was saved,
		// alta's estado combo goes back to its first entry.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowDeactivated(WindowEvent e) {
				if (!guardado) {
					alta.getEdo().setSelectedIndex(0);
				}
			}
		});
		// Because the dialog is modal, setVisible(true) blocks until the dialog is disposed, so
		// the constructor returns only after the user closes it.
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
				// Only the delete column can be edited, so a click there reaches Editor_Eliminar,
				// and clicks on the number or name do not.
				if (column == 2) {
					return true;
				} else
					return false;
			}

		};
		tb = new JTable(md);
		tb.setFont(Fuente);
		tb.getTableHeader().setFont(Fuente);
		tb.getTableHeader().setReorderingAllowed(false);
		tb.getTableHeader().setPreferredSize(new Dimension(tb.getTableHeader().getWidth(), 30));
		tb.setRowHeight(25);
		String[] cols = new String[] { "#", bases.getIdm().etiqueta("Estado"), bases.getIdm().etiqueta("Eliminar") };
		for (String string : cols) {
			md.addColumn(string);
		}
		// Three slots, one per column; slot 2 stays null because the delete column shows only what
		// Render_Eliminar draws.
		data = new Object[cols.length];
		Fill();
		tb.getColumnModel().getColumn(0).setMaxWidth(45);
		tb.getColumnModel().getColumn(2).setMaxWidth(60);
		tb.getColumnModel().getColumn(2).setCellRenderer(new Render_Eliminar(bases.getIdm().etiqueta("Eliminara"),
				icon.redimension(icon.Eliminar, 20, 20)));

		// This button goes to Editor_Eliminar and is never added to the panel; its clicks come
		// back through actionPerformed, and Delete then reads the row from
		// Editor_Eliminar.getFila().
		eliminar = new JButton();
		eliminar.addActionListener(this);
		Editor_Eliminar = new Editor_Eliminar(eliminar);
		tb.getColumnModel().getColumn(2).setCellEditor(Editor_Eliminar);

		scroll = new JScrollPane(tb);
		scroll.setBounds(5, 5, 315, 150);
		p.getPanel().add(scroll);

		JLabel lb = new JLabel();
		lb.setText(bases.getIdm().etiqueta("Button.Nuevo"));
		lb.setFont(Fuente);
		lb.setBounds(5, 170, 100, 25);
		p.getPanel().add(lb);

		nuevo = new JTextField();
		nuevo.setBounds(95, 170, 115, 25);
		nuevo.setFont(Fuente);
		p.getPanel().add(nuevo);

		guardar = new JButton();
		guardar.setText(bases.getIdm().etiqueta("Button.Guardar"));
		guardar.setCursor(cursor.mano());
		guardar.setBounds(210, 170, 110, 25);
		guardar.setIcon(icon.redimension(icon.Guardar, 20, 20));
		guardar.addActionListener(this);
		p.getPanel().add(guardar);
	}

	/**
	 * Two chained lookups: first the id_pais of the selected country name, then the names of
	 * estados with that id. cs.getValue() has to be read before the second query replaces the
	 * result. The numbering restarts at 1 on every fill: three estados give rows 1, 2 and 3.
	 */
	private void Fill() {
		cs.CleanModelo(md);
		cs.Consultar_G_P("Select id_pais from pais where nombre=?", new Object[] { alta.getPais().getSelectedItem() });
		cs.Consultar_G_P("Select nombre from estado where id_pais=?", new Object[] { cs.getValue() });
		Object[] paises = cs.getArray();
		for (int i = 0; i < paises.length; i++) {
			data[0] = i + 1;
			data[1] = paises[i];
			md.addRow(data);
		}
	}

	private void Insert() {
		// An empty field only shows the Alerta.vacio error.
		if (!nuevo.getText().isEmpty()) {
			// The name is checked against every estado in every country, so a name that is already
			// stored anywhere is rejected with Alerta.msj.
			cs.Consultar_G_P("Select nombre from estado where nombre=?", new Object[] { nuevo.getText() });
			if (cs.getArray().length <= 0) {
				// This lookup has to come right before the insert, because the id_pais passed to
				// it is read from cs.getValue() as the argument is built.
				cs.Consultar_G_P("Select id_pais from pais where nombre=?",
						new Object[] { alta.getPais().getSelectedItem() });
				cs.Consultar_G_P_Update("Insert into estado(nombre,id_pais) values(?,?)",
						new Object[] { nuevo.getText(), cs.getValue() });
				JOptionPane.showMessageDialog(bases.getPlat(), bases.getIdm().etiqueta("Alerta.done"),
						bases.getIdm().etiqueta("Alerta.info"), JOptionPane.INFORMATION_MESSAGE);
				Fill();
				// alta's combo is reloaded before the new name is selected; selecting a name the
				// combo does not yet hold would not show it.
				alta.FillEdo();
				alta.getEdo().setSelectedItem(nuevo.getText());
				nuevo.setText("");
				// guardado is set before dispose(), so the deactivation listener does not reset
				// the selection that was just made.
				guardado = true;
				dispose();
			} else {
				JOptionPane.showMessageDialog(bases.getPlat(), bases.getIdm().etiqueta("Alerta.msj"),
						bases.getIdm().etiqueta("Alerta.error"), JOptionPane.ERROR_MESSAGE);
			}
		} else {
			JOptionPane.showMessageDialog(bases.getPlat(), bases.getIdm().etiqueta("Alerta.vacio"),
					bases.getIdm().etiqueta("Alerta.error"), JOptionPane.ERROR_MESSAGE);
		}
	}

	private void Delete() {
		// The estado id is looked up by the name in column 1 of the row the editor reports, and
		// its ciudad rows are then counted.
		int id = cs.getID("id_edo", "estado", "nombre", String.valueOf(tb.getValueAt(Editor_Eliminar.getFila(), 1)));
		cs.Consultar_G_P(
				"Select count(ciudad.nombre) from ciudad,estado where ciudad.id_edo=estado.id_edo and ciudad.id_edo=?",
				new Object[] { id });
		int count = Integer.parseInt(cs.getValue());
		// An estado is deleted only when no ciudad refers to it, and the deletion matches by name.
		if (count <= 0) {
			String nombre = String.valueOf(tb.getModel().getValueAt(Editor_Eliminar.getFila(), 1));
			cs.Delete("estado", "nombre", nombre);
			Fill();
			alta.FillEdo();
			JOptionPane.showMessageDialog(bases.getPlat(), bases.getIdm().etiqueta("Alerta.delete"),
					bases.getIdm().etiqueta("Alerta.info"), JOptionPane.INFORMATION_MESSAGE);
		} else {
			// The message is built around the count. For example, 3 gives Alerta.msj.1 + " (3) " +
			// Alerta.msj.2 + " " + Alerta.msj.4, while 1 uses Alerta.msj.3 in place of
			// Alerta.msj.2.
			JOptionPane.showMessageDialog(bases.getPlat(), (bases.getIdm().etiqueta("Alerta.msj.1"))
					+ " (" + count + ") " + (count > 1 ? bases.getIdm().etiqueta("Alerta.msj.2") : bases.getIdm().etiqueta("Alerta.msj.3")) + " "
					+ (bases.getIdm().etiqueta("Alerta.msj.4")), bases.getIdm().etiqueta("Alerta.error"),
					JOptionPane.ERROR_MESSAGE, icon.redimension(icon.Alerta, 30, 30));
		}
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Both buttons share this listener, and the event source chooses the action.
		if (e.getSource() == guardar) {
			Insert();
		} else if (e.getSource() == eliminar) {
			Delete();
		}
	}

}
