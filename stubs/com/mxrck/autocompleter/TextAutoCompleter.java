/*
 * Small working replacement of an outside library that no registry serves, written from its
 * caller (FENRAREN/Sub_Ifz_Alta). Only the members it uses are here; the completion itself is
 * left to SwingX autocomplete.
 */
package com.mxrck.autocompleter;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.JTextComponent;

import org.jdesktop.swingx.autocomplete.AutoCompleteDecorator;

/**
 * As the user types, the field is completed with the first added item that starts with the typed
 * text (the rest is left selected). Text matching no item is still accepted.
 */
public class TextAutoCompleter {

	// The decorator reads this list on every keystroke, so items added later are offered too.
	private List<Object> items = new ArrayList<>();

	public TextAutoCompleter(JTextComponent text) {
		AutoCompleteDecorator.decorate(text, items, false);
	}

	public void addItem(Object item) {
		items.add(item);
	}
}
