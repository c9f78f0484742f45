package FUNCTIONS;

import java.awt.Component;
import java.util.ArrayList;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Combo renderer that gives item i the tooltip tooltips.get(i): the item under the mouse in the
 * open popup is the selected one, and its tooltip is set on the popup list.
 */
public class ToolTips_JCombox extends DefaultListCellRenderer {

	private static final long serialVersionUID = 1L;
	private ArrayList<String> tooltips;

	public ToolTips_JCombox(ArrayList<String> tooltips) {
		this.tooltips = tooltips;
	}

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected,
			boolean cellHasFocus) {
		Component comp = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		if (isSelected && index >= 0 && index < tooltips.size()) {
			list.setToolTipText(tooltips.get(index));
		}
		return comp;
	}
}
