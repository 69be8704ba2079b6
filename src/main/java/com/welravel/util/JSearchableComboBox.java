package com.welravel.util;

import com.welravel.util.tst.TernarySearchTree;

import java.awt.Color;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.plaf.basic.BasicComboBoxEditor;

/**
 * Editable combo box that completes the typed text to the first item starting with it, as
 * JSearchableTextField does. Enter then selects that item.
 */
public class JSearchableComboBox extends JComboBox {

	TernarySearchTree _data = new TernarySearchTree();

	public JSearchableComboBox(Vector items) {
		super(items);
		setEditable(true);
		// An editor of its own, which a look-and-feel update keeps, so the completion below stays.
		setEditor(new BasicComboBoxEditor());
		for (int i = 0; i < items.size(); i++) {
			Object data = items.get(i);
			// Keys are uppercased like the typed text, so matching ignores case.
			_data.put(data.toString().toUpperCase(), data);
		}

		final JTextField editor = (JTextField) getEditor().getEditorComponent();
		editor.addKeyListener(new KeyAdapter() {

			public void keyReleased(KeyEvent ev) {
				char c = ev.getKeyChar();
				if ((c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') || (c >= 'A' && c <= 'Z') || c == ' ') {
					String startText = editor.getText();
					String match = _data.matchPrefixString(startText.toUpperCase(), 1);
					if (!match.equals("")) {
						// The editor keeps the item itself, so Enter selects the item and not
						// its text.
						getEditor().setItem(_data.get(match));
						editor.setSelectionStart(startText.length());
						editor.setSelectionEnd(editor.getText().length());
					}
				}
			}
		});
	}

	public JSearchableComboBox(Vector items, Color color) {
		this(items);
		getEditor().getEditorComponent().setBackground(color);
	}
}
