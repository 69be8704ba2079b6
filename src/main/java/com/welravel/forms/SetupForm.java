/*
 * Opens the quick-setup window: a fixed-size JFrame that installs the application's focus
 * handling, hosts a single InitialSetupForm panel and exits the process when closed.
 */
package com.welravel.forms;

import com.welravel.util.AutoSelectFocusManager;
import com.welravel.util.SFMSFocusTraversalPolicy;

import java.awt.KeyboardFocusManager;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

public class SetupForm extends JFrame {

  public JFrame getFrame() {
    return this;
  }

  InitialSetupForm form1 = new InitialSetupForm("", "");

  public SetupForm() {
    setSize(584, 730);
    setDefaultCloseOperation(EXIT_ON_CLOSE);


    setFocusTraversalPolicy(new SFMSFocusTraversalPolicy());
    // This replaces the keyboard focus manager for the whole application, not only for this frame.
    KeyboardFocusManager.setCurrentKeyboardFocusManager(new AutoSelectFocusManager());
    Set forwardKeys = new HashSet();
    forwardKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
    // Only plain Tab moves focus forward here, because this set replaces the default forward keys.
    setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS, forwardKeys);


    setVisible(true);
    setTitle("RPM Invoicing - Support Fee Management Software - Quick Setup");
    initialize();
  }

  public static void main(String[] args) throws Exception {
    System.out.println("Starting form");
    new SetupForm();
  }

  private void initialize() {
    // setOwner runs before the panel is attached; updateComponentTreeUI then refreshes the frame,
    // which is already visible.
    form1.setOwner(this);
    this.getContentPane().add(form1);
    SwingUtilities.updateComponentTreeUI(this);
  }

  private JPanel jContentPane = null;

 }
