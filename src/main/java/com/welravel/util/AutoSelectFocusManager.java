package com.welravel.util;

import java.awt.Component;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Window;

import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

/**
 * A class that allows text in the JTextFields
 * to automatically highlight on focus
 *
 */
public class AutoSelectFocusManager extends DefaultKeyboardFocusManager {

        /**
         * Shift focus to the next component.
         *
         * 1. First the method gets called if the user presses
         * the tab key, and the focus owner of the component's window is looked up.
         * 2. The window is checked with isAncestorOf(new JOptionPane()); the result is not used.
         * 3. Finally we perform a select all on the newComp if it is a JTextField
         */
        public void focusNextComponent(Component originalComp) {
            super.focusNextComponent(originalComp);

            Window window = SwingUtilities.windowForComponent(originalComp);
            boolean isAncestor = window.isAncestorOf(new JOptionPane());
            Component newComp = window.getFocusOwner();

            if (newComp != null && newComp instanceof javax.swing.JTextField) {
              ((javax.swing.JTextField) newComp).selectAll();
            }

        }

        public void focusPreviousComponent(Component originalComp) {
            super.focusPreviousComponent(originalComp);

            Component newComp = SwingUtilities.windowForComponent(originalComp).getFocusOwner();

            if (newComp != null && newComp instanceof javax.swing.JTextField) {
              ((javax.swing.JTextField) newComp).selectAll();
            }

        }
      }
