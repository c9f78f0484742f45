/*
 * Combo box whose items act as checkboxes: the user toggles items on and off, and the box reports
 * the checked ones instead of a single selection. The inner Model holds the item list, the checked
 * strings in the order they were ticked, and a current item. The Renderer draws each list row as a
 * JCheckBox ticked from the model and shows the closed box as a label of checked items. Space
 * while the popup is open toggles the current item. init toggles it once and makes the popup
 * ignore the next hide request.
 */
package FUNCTIONS;

import java.awt.Component;
import java.awt.ItemSelectable;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.ComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;

public class JComboxWithCheckBox extends JComboBox<Object>{

	private static final long serialVersionUID = -2305544461698063135L;

	/**
	 * While true, the next setPopupVisible call is ignored and the flag is cleared, so only one
	 * close is skipped.
	 */
	private boolean shouldntClose;
	private Model model;
	
	public JComboxWithCheckBox(String ... items) {
		super();
		// FillModel also stores the new model in the field that the other methods read.
		setModel(FillModel(items));
		setRenderer(new Renderer());
	}
	
	public void init() {
		model.check(model.getSelectedItem());
		shouldntClose = true;
	}

	public Model FillModel(String ... items) {
		 Model model = new Model(Stream.of(items).collect(Collectors.toList()));
		this.model = model;
		return model;
	}
	
	@Override
	protected boolean processKeyBinding(KeyStroke ks, KeyEvent e, int condition, boolean pressed) {
		if ((ks.getKeyCode() == KeyEvent.VK_SPACE) && this.isPopupVisible()) {
			// Space is consumed whenever the popup shows, but it toggles only on key release while
			// focused, so one press toggles once.
			if (ks.getKeyCode() == KeyEvent.VK_SPACE && condition == WHEN_FOCUSED && ks.isOnKeyRelease()) {
				model.check(model.getSelectedItem());
			}
			return true;
		}
		return super.processKeyBinding(ks, e, condition, pressed);
	}

	@Override
	public void setPopupVisible(boolean v) {
		if (shouldntClose) {
			shouldntClose = false;
			return;
		}
		super.setPopupVisible(v);
	}

	@Override
	public Object getSelectedItem() {
		// Returns the checked items joined with ", ", e.g. "A, C", or "" when none are checked. It
		// does not return the model's current item.
		return model.getDataStringRepresentation();
	}
	
	public String[] getSelectedItems() {
		return model.getitems();
	}
	
	public Object[] getSelectedIndexs() {
		return model.getSelectedIndexs();
	}
	
	public Model getModelQ() {
		return model;
	}
	
	class Renderer extends JCheckBox implements ListCellRenderer<Object> {

		private static final long serialVersionUID = 6911208447460993024L;

		@Override
		public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
			Model model = (Model) list.getModel();
			if (index != -1) {
				String stringValue = value == null ? "null" : value.toString();
				super.setText(stringValue);
				boolean checked = model.isChecked(stringValue);
				super.setSelected(checked);
				if (isSelected) {
					super.setBackground(list.getSelectionBackground());
					super.setForeground(list.getSelectionForeground());
				} else {
					super.setBackground(list.getBackground());
					super.setForeground(list.getForeground());
				}
				return this;
			} else {//si es el metodo del renderer de la combobox, sin seleccionar
				String stringValue = model.getDataStringRepresentation();
				return new JLabel(stringValue);
			}
		}
	}
	
	public class Model extends DefaultListModel<Object> implements ComboBoxModel<Object>, ItemSelectable {

		private static final long serialVersionUID = -841539392700697811L;
		private List<String> items = new ArrayList<String>();
		/**
		 * Checked strings are kept in the order they were ticked, not in item order.
		 */
		private List<String> checkedItems = new ArrayList<String>();
		private String selectedItem;
		
		public Model(List<String> items) {
			if (!items.isEmpty())
				selectedItem = items.get(0);
			this.items = items;
		}

		/**
		 * Toggles by string value: the first call adds the item, the next removes it. Items with
		 * equal strings share one check state.
		 */
		public void check(Object item) {
			String itemAsString = item.toString();
			if (checkedItems.contains(itemAsString))
				checkedItems.remove(itemAsString);
			else
				checkedItems.add(itemAsString);

			fireContentsChanged(this, this.items.indexOf(item), this.items.indexOf(item));
		}

		public String getDataStringRepresentation() {
			return checkedItems.stream().collect(Collectors.joining(", "));
		}
		
		
		/**
		 * Splits the joined text back apart, so an item that contains ", " becomes two parts. With
		 * nothing checked the result is a single empty string.
		 */
		public String[] getitems() {
			String data = getDataStringRepresentation();
			String[] items = data.split(", ");
			return items;
		}
		
		/**
		 * Gives positions within the checked list, not within the items. For example, with items
		 * A, B, C and B and C checked, it returns [0, 1].
		 */
		private Object[] getSelectedIndexs() {
			String[] datos = getDataStringRepresentation().split(", ");
			ArrayList<Integer> list = new ArrayList<Integer>();
			for (int i=0; i< datos.length; i++) {
				if (isChecked(datos[i])) {
					list.add(i);
				}
			}
			return list.toArray();
		}

		/**
		 * Clears only the item list; the checked items and current item remain.
		 */
		@Override
		public void removeAllElements() {
			items.clear();
		}
		
		@Override
		public void setSelectedItem(Object anItem) {
			selectedItem = anItem.toString();
		}

		@Override
		public Object getSelectedItem() {
			return selectedItem;
		}

		@Override
		public int getSize() {
			return items.size();
		}

		@Override
		public Object getElementAt(int index) {
			return items.get(index);
		}
		
		public boolean isChecked(String stringValue) {
			return checkedItems.contains(stringValue);
		}

		/**
		 * Item listeners are not stored, so no ItemEvents reach them.
		 */
		@Override
		public void addItemListener(ItemListener l) {			
		}

		@Override
		public void removeItemListener(ItemListener l) {			
		}

		@Override
		public Object[] getSelectedObjects() {
			// Returns every item, not only the checked ones.
			return items.toArray();
		}
	}

}
