package com.welravel.util;

import java.awt.Component;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/*******************************************************************************
 *  Class to create each type of JOptionPane to force program flow to take
 *  place only when the user responds to the question.
 */
public class Popup
{
  /**
   * Set on first use by any of the popup methods and reused afterwards; only its class loader is
   * needed, to find the icon images.
   */
  static Class popupClass;

  /*****************************************************************************
   *  create a popup asking user to confirm something.
   */
  public static int confirm(String message)
    {
      JLabel myLabel = new JLabel();
      // The html prefix makes the label render markup, so a message can contain tags such as <br>
      // to break lines. The message text is inserted as it is.
      myLabel.setText("<html>" + message + "<html>");
      ImageIcon spot;
      if (popupClass == null) {
          try {
              popupClass = Class.forName("com.welravel.util.Popup");
           }
          catch ( ClassNotFoundException  e )  {
                                        // Rethrown as an unchecked error so that callers need not
                                        // handle a checked exception.
                                        throw new NoClassDefFoundError(e.getMessage());
                                      }
        }
      // The name has no leading path, so the class loader looks for warning.gif at the root of the
      // class path, not beside this class in com/welravel/util. The other icons are found the same way.
      spot = new ImageIcon(popupClass.getClassLoader()
                           .getResource("warning.gif"));
      // Blocks until the user answers. Returns YES_OPTION, NO_OPTION or CANCEL_OPTION, or
      // CLOSED_OPTION if the window is closed without choosing.
      return JOptionPane.showConfirmDialog( null, myLabel, "RPM - Confirming",
                                    JOptionPane.YES_NO_CANCEL_OPTION,
                                    JOptionPane.INFORMATION_MESSAGE,
                                    spot);
    }
  /*****************************************************************************
   *  create a popup telling the user that something succeeded.
   */
  public static void success(String message)
    {
      JLabel myLabel = new JLabel();
      myLabel.setText("<html>" + message + "<html>");
      ImageIcon spot;
      if (popupClass == null) {
          try {
              popupClass = Class.forName("com.welravel.util.Popup");
           }
          catch ( ClassNotFoundException  e )  {
                                        throw new NoClassDefFoundError(e.getMessage());
                                      }
        }
      spot = new ImageIcon(popupClass.getClassLoader()
                           .getResource("success.gif"));
      JOptionPane.showMessageDialog(null, myLabel, "RPM - Success",
                                    JOptionPane.INFORMATION_MESSAGE, spot);
    }
  /*****************************************************************************
   *  Create a popup requesting some information from the user.
   */
  public static String input(String message)
    {
      String response = null;
      JLabel myLabel = new JLabel();
      myLabel.setText("<html>" + message + "<html>");
      ImageIcon spot;
      if (popupClass == null) {
          try {
              popupClass = Class.forName("com.welravel.util.Popup");
           }
          catch ( ClassNotFoundException  e )  {
                                        throw new NoClassDefFoundError(e.getMessage());
                                      }
        }
      spot = new ImageIcon(popupClass.getClassLoader()
                           .getResource("question.gif"));
      // With no selection values the dialog shows a text field, so the result is the typed text,
      // or null if the user cancels or closes the dialog.
      response = (String)JOptionPane
                 .showInputDialog( null, myLabel, "RPM - Requesting Information",
                                   JOptionPane.INFORMATION_MESSAGE, spot, null, null );
      return  response;
    }
  /*****************************************************************************
   *  Create a popup requesting some information from the user.
   */
  public static String input(String message, String defaultString)
    {
      String response = null;
      JLabel myLabel = new JLabel();
      myLabel.setText("<html>" + message + "<html>");
      ImageIcon spot;
      if (popupClass == null) {
          try {
              popupClass = Class.forName("com.welravel.util.Popup");
           }
          catch ( ClassNotFoundException  e )  {
                                        throw new NoClassDefFoundError(e.getMessage());
                                      }
        }
      spot = new ImageIcon(popupClass.getClassLoader()
                           .getResource("question.gif"));
      // The text field starts out holding defaultString.
      response = (String)JOptionPane
                 .showInputDialog( null, myLabel, "RPM - Requesting Information",
                                   JOptionPane.INFORMATION_MESSAGE, spot, null, defaultString );
      return  response;
    }
  /*****************************************************************************
   *  Create a popup displaying an error message to the user.
   */
  public static void error(String message)
    {
      JLabel myLabel = new JLabel();
      myLabel.setText("<html>" + message + "<html>");
      ImageIcon spot;
      if (popupClass == null) {
          try {
              popupClass = Class.forName("com.welravel.util.Popup");
           }
          catch ( ClassNotFoundException  e )  {
                                        throw new NoClassDefFoundError(e.getMessage());
                                      }
        }
      spot = new ImageIcon(popupClass.getClassLoader()
                           .getResource("error.gif"));
      JOptionPane.showMessageDialog(null, myLabel, "RPM - Error",
                                    JOptionPane.INFORMATION_MESSAGE, spot);
    }
  /*****************************************************************************
   *  Create a popup displaying a hint to the user.
   */
  public static void hint(String message)
    { hint( message, null ); }
  /*****************************************************************************
   *  Create a popup displaying a hint to the user.
   */
  public static void hint(String message, Component parent )
    {
      JLabel myLabel = new JLabel();
      // Puts a bold "Hint:" heading on its own line above the message.
      myLabel.setText("<html><b>Hint:</b><br>" + message + "<html>");
      ImageIcon spot;
      if (popupClass == null) {
          try {
              popupClass = Class.forName("com.welravel.util.Popup");
           }
          catch ( ClassNotFoundException  e )  {
                                        throw new NoClassDefFoundError(e.getMessage());
                                      }
        }
      spot = new ImageIcon(popupClass.getClassLoader()
                           .getResource("bulb.gif"));
      // A null parent centres the dialog on the screen; otherwise it is placed relative to that
      // component.
      JOptionPane.showMessageDialog(parent, myLabel, "RPM - Helpful Hint",
                                    JOptionPane.INFORMATION_MESSAGE, spot);
    }
  /*****************************************************************************
   *  Show each type of popup in turn.
   */
  public static void main(String[] args)
    {
      // Each call blocks until its dialog is dismissed, so the popups appear one after another.
      confirm("Confirm<br>next line");
      success("Success<br>next line");
      error("Error<br>next line");
      hint("Hint<br>next line");
      input("Enter a value<br>next line");
      // Ends the program explicitly, because the Swing event thread can keep it running after the
      // last dialog closes.
      System.exit(0);
    }
}
