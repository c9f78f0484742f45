package FUNCTIONS;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Renderer for ComboxWithImages: item v (an Integer) shows images[v] and texts[v]. A null image
 * gives a text-only entry.
 */
public class RendererComboxWithImages extends JLabel implements ListCellRenderer<Object> {

	private static final long serialVersionUID = 1L;
	private ImageIcon[] images;
	private String[] texts;

	public RendererComboxWithImages(ImageIcon[] images, String[] texts) {
		this.images = images;
		this.texts = texts;
		setOpaque(true);
	}

	// Uses the item value, not index: the closed combo paints its selection with index -1.
	@Override
	public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index,
			boolean isSelected, boolean cellHasFocus) {
		int v = (Integer) value;
		if (isSelected) {
			setBackground(list.getSelectionBackground());
			setForeground(list.getSelectionForeground());
		} else {
			setBackground(list.getBackground());
			setForeground(list.getForeground());
		}
		setIcon(images[v]);
		setText(texts[v]);
		setFont(list.getFont());
		return this;
	}
}
