/*
 * Checks case-insensitive prefix completion in JSearchableTextField, and the match limit, ordering
 * and lookups of TernarySearchTree.
 */
package com.welravel.util.tst;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.welravel.util.JSearchableTextField;

import java.awt.event.KeyEvent;
import java.util.Vector;

import org.junit.Test;

public class TernarySearchTreeTest {

	@Test
	public void textFieldCompletesTypedPrefix() {
		Vector items = new Vector();
		items.add("SECOND");
		items.add("FIRST");
		JSearchableTextField field = new JSearchableTextField(items);
		field.setText("fi");
		// Calls the field's first key listener directly with a key-released event; typing "fi"
		// completes to "FIRST" and selects the untyped suffix "RST".
		field.getKeyListeners()[0].keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, 'i'));
		assertEquals("FIRST", field.getText());
		assertEquals("RST", field.getSelectedText());
		// A name is found whatever the case typed, and shown as it was given.
		items.add("Baker Supply");
		field = new JSearchableTextField(items);
		field.setText("ba");
		field.getKeyListeners()[0].keyReleased(new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, 'a'));
		assertEquals("Baker Supply", field.getText());
	}

	@Test
	public void prefixMatchInAlphabeticalOrder() {
		TernarySearchTree tree = new TernarySearchTree();
		tree.put("ABLE", "1");
		tree.put("Abc", "2");
		tree.put("ABC", "3");
		tree.put("AB", "4");
		// The second argument caps the number of matches, and the matches are joined by single
		// spaces: a cap of 1 gives only "AB".
		assertEquals("AB", tree.matchPrefixString("AB", 1));
		assertEquals("AB ABC ABLE", tree.matchPrefixString("AB", 3));
		// a capital letter sorts before its lowercase form
		assertEquals("AB ABC ABLE Abc", tree.matchPrefixString("A", 6));
		// A prefix with no match gives an empty string, and get on a prefix that is not itself a
		// key gives null.
		assertEquals("", tree.matchPrefixString("B", 1));
		assertEquals("3", tree.get("ABC"));
		assertNull(tree.get("A"));
	}
}
