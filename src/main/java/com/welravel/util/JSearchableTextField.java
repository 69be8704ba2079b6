/*
 * A yellow text field that completes typed text in place from a fixed list of items. The
 * constructor stores the list and init loads each item into a search tree keyed by its uppercased
 * text. After each letter, digit or space key, init's listener looks up the uppercased field text
 * and writes back the stored item's own text. The part the user did not type is left selected.
 */
package com.welravel.util;

import com.welravel.util.tst.TernarySearchTree;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.JTextField;

public class JSearchableTextField extends JTextField {

  private List items = null;

  public JSearchableTextField(Vector elements) {
    items = elements;
    init();
  }
  /**
   * This initializer runs before the constructor body, so the tree exists when init fills it.
   */
  TernarySearchTree _data = new TernarySearchTree();

  public String getItem() {
    return super.getText();
  }

  public JTextField getEditor() {
    return this;
  }

  private void init() {
    super.setBackground(Color.YELLOW);
    for (int i = 0; i < items.size(); i++) {
      Object data = items.get(i);
      // Elements are keyed by their uppercased toString value.
      _data.put(data.toString().toUpperCase(), data);
    }

    getEditor().addKeyListener(new KeyAdapter() {

      public void keyReleased(KeyEvent ev) {
        // Other keys, such as backspace, are ignored, so deleting characters does not bring the
        // completion straight back.
        if ((ev.getKeyChar() >= 'a' && ev.getKeyChar() <= 'z') || (ev.getKeyChar() >= '0' && ev.getKeyChar() <= '9') || (ev.getKeyChar() >= 'A' && ev.getKeyChar() <= 'Z') || (ev.getKeyChar() == ' ')) {
          String startText = getItem().toUpperCase();

          String finalText = _data.matchPrefixString(startText, 1);
          // An empty result counts as no match and leaves the typed text unchanged.
          if (finalText.equals("")) {
            finalText = startText;
          }
          if (!finalText.equals(startText)) {
            // The item is shown as it was given, not uppercased.
            finalText = _data.get(finalText).toString();
            getEditor().setText(finalText);
            // If typing "fi" yields the key "FIRST", the field shows FIRST and characters 2 to 5
            // ("RST") stay selected, so the next keystroke replaces them.
            getEditor().setSelectionStart(startText.length());
            getEditor().setSelectionEnd(finalText.length());
          } else {
            Object s = _data.get(finalText);
          }
        }
      }
    });
    // created but never registered on the editor
    FocusAdapter f = new FocusAdapter() {

      public void focusGained(FocusEvent e) {
        if (getEditor().getText() != null) {
          getEditor().setText("");
        }
      }
    };
  }

  /**
   * Demo entry point: shows the field in a frame with three items, and closing the window exits
   * the JVM.
   */
  public static void main(String[] args) {
    Frame f = new Frame();
    f.addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent ev) {
        System.exit(0);
      }
    });
    Vector stuff = new Vector();
    stuff.add("FIRST");
    stuff.add("SECOND");
    stuff.add("Third");
    JSearchableTextField cb = new JSearchableTextField(stuff);
    f.add(cb);
    f.pack();
    f.show();
  }
}
