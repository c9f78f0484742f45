/*
 * Shows an alert icon with a tooltip next to a form component while that component has no value,
 * and removes the icon once it has one. The check runs when focus is lost and on every document
 * change, for whatever the instance is registered on. Each instance owns one alert label, which it
 * adds to or removes from panel p. The icon is placed beside comp itself, or beside base when base
 * is given.
 */
package FENRAREN;

import FUNCTIONS.JTextFieldValidate;

import ICON.Iconos;

import com.toedter.calendar.JTextFieldDateEditor;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class Sub_Ifz_Warning extends FocusAdapter implements DocumentListener {

	/*
	 * Icon
	 */
	private Iconos icon = new Iconos();
	/**
	 * Only one label per instance, so adding it again while it is already shown re-adds the same
	 * component and never stacks a second icon.
	 */
	private JLabel alerta = new JLabel(icon.redimension(icon.Alerta, 20, 20));

	/*
	 * Panel
	 */
	private JPanel p;

	/*
	 * Components
	 */
	private JComponent comp, base;

	/*
	 * Tooltips
	 */
	private String tooltips;

	/*
	 * Constructor
	 */
	public Sub_Ifz_Warning(JPanel p, JComponent comp, String tooltips) {
		this.p = p;
		this.comp = comp;
		this.tooltips = tooltips;
	}

	public Sub_Ifz_Warning(JPanel p, JComponent comp, JComponent base, String tooltips) {
		this.p = p;
		this.comp = comp;
		this.base = base;
		this.tooltips = tooltips;
	}

	/*
	 * Validar
	 */
	private void Validar() {
		alerta.setToolTipText(tooltips);

		// The test compares exact classes, so only plain JTextField and JTextFieldValidate match,
		// and other subclasses are skipped. The icon goes 5px to the right of the field and 5px
		// above it: a field at x=90 with width 120 puts it at x=215.
		if (comp.getClass() == JTextField.class || comp.getClass() == JTextFieldValidate.class) {
			JTextField campo = (JTextField) comp;
			if (campo.getText().isEmpty()) {
				alerta.setBounds(comp.getX() + comp.getWidth() + 5, comp.getY() - 5, 30, 30);
				p.add(alerta);
				p.updateUI();
			} else {
				p.remove(alerta);
				p.updateUI();
			}
		}

		if (comp.getClass() == JTextField.class || comp.getClass() == JTextFieldValidate.class) {
			JTextField campo = (JTextField) comp;
			// For text fields with a base, this block runs after the first one, and its setBounds
			// wins, so the icon ends up beside base: a base at x=100 with width 150 gives x=255.
			if (base != null) {
				if (campo.getText().isEmpty()) {
					alerta.setBounds(base.getX() + base.getWidth() + 5, base.getY() - 5, 30, 30);
					p.add(alerta);
					p.updateUI();
				} else {
					p.remove(alerta);
					p.updateUI();
				}
			}
		}

		if (comp.getClass() == JTextArea.class) {
			JTextArea campo = (JTextArea) comp;
			// Text areas and date editors are checked only when base is set; without one they
			// never show the icon.
			if (base != null) {
				if (campo.getText().isEmpty()) {
					// The icon sits 50px below base's top edge, where the other components use 5px
					// or 3px above it.
					alerta.setBounds(base.getX() + base.getWidth() + 5, base.getY() + 50, 30, 30);
					p.add(alerta);
					p.updateUI();
				} else {
					p.remove(alerta);
					p.updateUI();
				}
			}
		}

		if (comp.getClass() == JTextFieldDateEditor.class) {
			JTextFieldDateEditor campo = (JTextFieldDateEditor) comp;
			if (base != null) {
				if (campo.getText().isEmpty()) {
					alerta.setBounds(base.getX() + base.getWidth() + 5, base.getY() - 3, 30, 30);
					p.add(alerta);
					p.updateUI();
				} else {
					p.remove(alerta);
					p.updateUI();
				}
			}
		}

		if (comp.getClass() == JComboBox.class) {
			@SuppressWarnings("unchecked")
			JComboBox<String> campo = (JComboBox<String>) comp;
			// Index 0 counts as no choice made, so the icon stays until another entry is picked.
			if (campo.getSelectedIndex() == 0 || campo.getSelectedIndex() == campo.getItemCount()) {
				alerta.setBounds(comp.getX() + comp.getWidth() + 5, comp.getY() - 5, 30, 30);
				p.add(alerta);
				p.updateUI();
			} else {
				p.remove(alerta);
				p.updateUI();
			}
		}
	}

	/*
	 * Override
	 */
	@Override
	public void focusLost(FocusEvent e) {
		Validar();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		Validar();
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		Validar();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		Validar();
	}

}
