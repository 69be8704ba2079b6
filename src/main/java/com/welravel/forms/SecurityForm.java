/*
 * Builds an admin-only screen for managing login accounts. buildForm lays out a login box plus a
 * hidden user list and action buttons, and LoginAction reveals them only after a user whose role
 * is not BASIC matches the entered credentials. The list is backed by the shared uservector, which
 * is loaded once from persistence and kept sorted; the add and remove actions write to the store
 * first and then update this vector and the JList. SecurityAction flips the IS_SECURITY_ON config
 * between Y and N and swaps which of the two toggle buttons is visible. buildForm must run before
 * any listener fires, since every listener reads the components it creates.
 */
package com.welravel.forms;

import com.welravel.data.Config;
import com.welravel.data.User;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.ConfigHolder;
import com.welravel.util.DateUtil;
import com.welravel.util.Popup;
import com.welravel.util.SFMSSession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 *
 * The following form allows a user to enter an administrative user username and password,
 * then manage all available usernames and password for the tool.
 *
 */
public class SecurityForm extends BasePanel {


  /**
   * Only passes the titles to BasePanel; every widget field stays null until buildForm runs.
   */
  public SecurityForm(String title, String imageTitle) {
		super(title, imageTitle);
	}

  /**
   * Single-selection list over uservector; each per-user action reads its selected value, and the
   * list stays hidden until a login succeeds.
   */
  JList users = null;

  JButton addUser = null;

  JButton removeUser = null;

  JButton editPassword = null;

  JButton userDetails = null;

  /**
   * enableSecurity and disableSecurity are given identical bounds, so the code shows one or the
   * other depending on the stored setting.
   */
  JButton enableSecurity = null;

  JButton disableSecurity = null;


  JLabel border = null;

  /**
   * Raw Vector shared by the JList and the add and remove actions; it holds User objects and is
   * re-sorted after each change, which needs the elements to be mutually Comparable.
   */
  Vector uservector = new Vector();

  JButton loginButton = null;

  JTextField adminUsername = null;

  JScrollPane pane = null;

  JPasswordField adminPwd = null;

  public void buildForm() {

    buildTitleBorder("Administrative Access Settings", 40, 70, 650, 450, this, true);

    buildLabel("The following section should be used ONLY if you wish to lock access to this tool.  In order ", false, 65, 95, 600, 20);

    buildLabel("to create any users a administrative user must first be created.  This user will be ", false, 65, 110, 500, 20);
    
    buildLabel("responsibile for managing all other users.", false, 65, 125, 500, 20);

    buildTitleBorder("Administrative User", 65, 150, 240, 80);

    buildLabel("Username:", true, 75, 170, 100, 20);

    adminUsername = buildTextField(145, 170, 150, 20, 50, "AN");


    buildLabel("Password:", true, 75, 195, 100, 20);
    adminPwd = new JPasswordField();
    adminPwd.setBounds(145, 195, 150, 20);
    this.add(adminPwd);


    loginButton = buildIconButton("Login", 320, 170, 100, 25, new LoginAction(), "");


    border = buildTitleBorder("User List", 65, 250, 240, 240);


    // If loading fails, the error is shown and logged and the list simply starts empty, so the
    // rest of the form is still built.
    HibernatePersistenceService service = HibernatePersistenceService.getInstance();
    List list = new ArrayList();
    try {
      list = service.findAll("User", "RPM_USER");
    } catch (Exception e) {
      Popup.error("Could not load users due to " + e.getMessage());
      log.error("", e);
    }

    uservector.addAll(list);
    // Collections.sort uses natural ordering and throws ClassCastException unless User instances
    // can be compared to each other.
    Collections.sort(uservector);
    users = new JList(uservector);
    users.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    users.setBounds(75, 275, 215, 205);
    // Bounds are set on both the list and its scroll pane, but only the pane is added to the
    // panel.
    pane = new JScrollPane(this.users);
    pane.setBounds(75, 275, 215, 205);
    this.add(pane);


    addUser = buildIconButton("Add User", 320, 275, 150, 25, new AddUserAction(), "");
    removeUser = buildIconXButton("Remove User", 320, 315, 150, 25, new RemoveUserAction(), "");
    editPassword = buildIconXButton("Edit Password", 320, 355, 150, 25, new ChangePasswordAction(), "");
    userDetails = buildIconButton("User Details", 320, 395, 150, 25, new ShowUserAction(), "");

    // Both toggle buttons use a separate SecurityAction instance, and that action tells them apart
    // only by the event's action command.
    enableSecurity = buildIconButton("Enable Secure Access", 320, 455, 200, 25, new SecurityAction(), "ENABLE");
    disableSecurity = buildIconButton("Disable Secure Access", 320, 455, 200, 25, new SecurityAction(), "DISABLE");

    // Everything below the login box starts hidden; only a successful LoginAction turns the list
    // and user buttons on.
    border.setVisible(false);
    users.setVisible(false);
    pane.setVisible(false);
    removeUser.setVisible(false);
    editPassword.setVisible(false);
    userDetails.setVisible(false);
    addUser.setVisible(false);
    enableSecurity.setVisible(false);
    disableSecurity.setVisible(false);

    // Added after the other components, so it sits beneath them in Swing's z-order.
    buildImageLabel(42, 70, 645, 450, "background.gif");

    // The focus request is queued on the event thread so it runs once the panel is displayable;
    // requestFocus on a component that is not yet shown does nothing.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        adminUsername.requestFocus();
      }
    });
  }

  class LoginAction implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      String un = adminUsername.getText();
      String pwd = adminPwd.getText();
      // Whitespace-only input counts as empty, but the untrimmed values are the ones placed in the
      // query.
      if (un.trim().equals("") || pwd.trim().equals("")) {
        Popup.error("Please enter your username and password!");
        return;
      }

      HibernatePersistenceService service = HibernatePersistenceService.getInstance();
      // The keys name User properties that service.find matches against the entered values.
      Map map = new HashMap();
      map.put("username", un);
      map.put("password", pwd);


      try {
    	// Resolves the User class once and caches it in the static userClass field; a missing
    	// class becomes NoClassDefFoundError, an Error that escapes the catch (Exception) below.
    	Class userClass = SecurityForm.userClass;
        if (userClass == null) {
   			try {
   			   userClass = Class.forName("com.welravel.data.User");
   			} catch (ClassNotFoundException ex) {
   			   throw new NoClassDefFoundError(ex.getMessage());
   			}
    		SecurityForm.userClass = userClass;
        }
        List list = service.find(map, userClass);

        if (list == null || list.size() <= 0) {
          Popup.error("Invalid username and/or password");
          adminPwd.setText("");
          adminUsername.setText("");
          return;
        }


        // When several records match, only the first one returned is used.
        User u = (User) list.iterator().next();

        // Only the role BASIC is refused; any other role, including a null one, is granted access.
        if ("BASIC".equals(u.getRole())) {
          Popup.error("You do not have administrative access");
          adminPwd.setText("");
          adminUsername.setText("");
          return;
        }

        // IF WE'RE ALL GOOD, LET'S ADD TO THE SESSION
        SFMSSession.getInstance().add("USER", u);


        // SHOW THE ENABLE OR DISABLE SECURE ACCESS BUTTON BASED ON THE CURRENT SETTING
        Config securityConfig = ConfigHolder.instance().getConfig("IS_SECURITY_ON");
        // A missing IS_SECURITY_ON row is treated like N. For example a value of N shows Enable,
        // while Y or any other non-null value shows Disable.
        if (securityConfig != null) {
          if (securityConfig.getValue().equals("N"))
            enableSecurity.setVisible(true);
          else
            disableSecurity.setVisible(true);
        } else {
          disableSecurity.setVisible(false);
          enableSecurity.setVisible(true);
        }


      // WE'RE GOOD, LET'S DISPLAY

      border.setVisible(true);
      // These reveal steps sit inside the try, so an exception anywhere above leaves the controls
      // hidden.
      pane.setVisible(true);
      users.setVisible(true);
      removeUser.setVisible(true);
      editPassword.setVisible(true);
      userDetails.setVisible(true);
      addUser.setVisible(true);

      } catch (Exception ex) {
        // Any exception, including a persistence failure, is reported to the user as bad
        // credentials; the real cause only reaches the log.
        Popup.error("Invalid username and/or password");
        adminPwd.setText("");
        adminUsername.setText("");
        log.error("", ex);
        return;
      }

      // Reached only on success; both fields are cleared here as well, so the credentials do not
      // remain on screen.
      adminPwd.setText("");
      adminUsername.setText("");
    }
  }


  /**
   * Any action command other than ENABLE takes the disable branch.
   */
  class SecurityAction implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      if (e.getActionCommand().equals("ENABLE")) {
        int input = Popup.confirm("Are you sure you wish to enable security for this tool?<br><br>Enabling security means that you must enter a<br> valid username, and password to access this tool.");
        // Any answer other than YES leaves the stored setting and the buttons unchanged.
        if (input == JOptionPane.YES_OPTION) {
          Config c = ConfigHolder.instance().getConfig("IS_SECURITY_ON");
          try {
            if (c != null) {
              c.setValue("Y");
              ConfigHolder.instance().saveConfig(c);
            } else {
              // Enabling is the only path that creates the IS_SECURITY_ON row, setting both its
              // code and its value.
              c = new Config();
              c.setValue("Y");
              c.setCode("IS_SECURITY_ON");
              ConfigHolder.instance().saveConfig(c);
            }
          } catch (Exception ex) {
            Popup.error("Could not turn on security due to " + ex.getMessage());
            log.error("", ex);
            return;
          }
          // The buttons swap only after the save succeeds; on failure the early return leaves them
          // as they were.
          enableSecurity.setVisible(false);
          disableSecurity.setVisible(true);
       }
      }else {
       int input = Popup.confirm("Are you sure you wish to disable security for this tool?<br><br>Disabling security means that you can access this tool<br>without username, or password.");
        if (input == JOptionPane.YES_OPTION) {
          // If no row exists, nothing is saved, yet the buttons still swap, which matches
          // LoginAction treating a missing row as off.
          Config c = ConfigHolder.instance().getConfig("IS_SECURITY_ON");
          try {
            if (c != null) {
              c.setValue("N");
              ConfigHolder.instance().saveConfig(c);
            }
          } catch (Exception ex) {
            Popup.error("Could not turn off security due to " + ex.getMessage());
            log.error("", ex);
            return;
          }
          enableSecurity.setVisible(true);
          disableSecurity.setVisible(false);
       }
      }
    }
  }



  /**
   * A single instance serves the form, so its username and password fields and its saved flag are
   * reused by every Add User dialog; the fields are cleared only on cancel.
   */
  class AddUserAction implements ActionListener {


    /**
     * Validates input while the modal dialog is still open, so bad entries keep it on screen; on
     * success it sets saved and hides the dialog, which releases the blocked show call in
     * actionPerformed.
     */
    class HideAlert implements ActionListener {
      JDialog d = null;

      public HideAlert(JDialog j) {
        d = j;
      }

      public void actionPerformed(ActionEvent e) {

        String un = username.getText();
        String pwd = password.getText();

        if (un.trim().equals("") || pwd.trim().equals("")) {
          Popup.error("You must enter both a username, and password!");
          return;
        }


       // Limits apply to trimmed length. For example "alice" followed by 16 spaces is 21 raw
       // characters but 5 after trimming, so it is accepted.
       if (un.trim().length() > 20 || pwd.trim().length() > 20) {
          Popup.error("Username and password length cannot exceed 20 characters");
          return;
        } else {
          saved = true;
          d.hide();
        }

      }
    }

    /**
     * Set only by HideAlert and reset before each dialog opens, so closing the window without
     * pressing Save reads as a cancel.
     */
    boolean saved = false;

    JTextField username = new JTextField();


    JPasswordField password = new JPasswordField();


    public void actionPerformed(ActionEvent e) {
      JPanel mainPanel = new JPanel();
      mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
      mainPanel.setBackground(Color.WHITE);
      // The JOptionPane only supplies a modal dialog positioned relative to loginButton; its
      // options are emptied and its content is replaced by mainPanel below.
      JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
      JDialog dialog = ipw.createDialog(loginButton, "Add User");
      ipw.setOptions(new Object[]{

          });
      JLabel label = new JLabel("Enter Username and Password");
      mainPanel.add(label);
      JLabel unl = new JLabel("Username:");
      mainPanel.add(unl);
      username.setPreferredSize(new Dimension(200, 20));
      username.setSize(100, 100);
      username.setFont(new Font("Tahoma", Font.PLAIN, 36));
      mainPanel.add(username);

      JLabel pwl = new JLabel("Password:");
      mainPanel.add(pwl);
      password.setFont(new Font("Tahoma", Font.PLAIN, 36));
      password.setPreferredSize(new Dimension(200, 20));
      mainPanel.add(password);

      JButton save = new JButton("Save");
      save.addActionListener(new HideAlert(dialog));
      mainPanel.add(save);
      dialog.setContentPane(mainPanel);
      dialog.setSize(320, 200);
      // The flag is reset before show because show blocks until the modal dialog is hidden.
      saved = false;
      dialog.show();

      if (!saved) {
        username.setText("");
        password.setText("");
        return;
      }

      String un = username.getText();
      String pwd = password.getText();

      // Repeats HideAlert's checks on the values read after the dialog has closed.
      if (un.trim().equals("") || pwd.trim().equals("")) {
        return;
      }

       if (un.trim().length() > 20 || pwd.trim().length() > 20) {
        return;
      }

      HibernatePersistenceService service = HibernatePersistenceService.getInstance();
      // New accounts get the current date and the role BASIC, so they cannot log into this form.
      // Their username and password are stored untrimmed.
      User user = new User();
      user.setCreateDate(new Date());

      user.setUsername(un);
      user.setPassword(pwd);
      user.setRole("BASIC");


      try {
        service.save(user);
      } catch (Exception ex) {
        Popup.error("Could not save user due to " + ex.getMessage());
        log.error("", ex);
        return;
      }
      Popup.success("User has been added!");

      // The vector changes only after a successful save; it is then re-sorted and pushed back into
      // the JList, which updateComponentTreeUI refreshes.
      uservector.add(user);
      Collections.sort(uservector);
      users.setListData(uservector);
      SwingUtilities.updateComponentTreeUI(users);
    }

  }



  class RemoveUserAction implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      if (!users.isSelectionEmpty()) {
        int response = Popup.confirm("Are you sure you wish to remove this user");
        if (response == JOptionPane.YES_OPTION) {
          // The object deleted is the list's own instance, so the remove call below finds it in
          // the vector by equals.
          User user = (User) users.getSelectedValue();
          HibernatePersistenceService service = HibernatePersistenceService.getInstance();
          try {
            service.delete(user);
          } catch (Exception ex) {
            Popup.error("Could not remove user due to " + ex.getMessage());
            log.error("", ex);
            return;
          }
          Popup.success("User has been removed!");
          uservector.remove(user);
          Collections.sort(uservector);
          users.setListData(uservector);
          SwingUtilities.updateComponentTreeUI(users);
        }
      } else {
        Popup.error("You must first select a user!");
      }
    }
  }



  class ShowUserAction implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      // This view is read-only; the password is always shown as fixed asterisks and never as its
      // actual value.
      if (!users.isSelectionEmpty()) {
        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(new BoxLayout(mainPanel, BoxLayout.PAGE_AXIS));
        mainPanel.setBackground(Color.WHITE);
        JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
        JDialog dialog = ipw.createDialog(loginButton, "Show User Details");
        ipw.setOptions(new Object[]{

            });
        User user = (User) users.getSelectedValue();
        JLabel label = new JLabel("Details for user");
        mainPanel.add(label);

        JLabel unl = new JLabel("Username: " + user.getUsername());
        mainPanel.add(unl);
        unl.setFont(new Font("Tahoma", Font.PLAIN, 16));

        JLabel pwl = new JLabel("Password: ********");
        pwl.setFont(new Font("Tahoma", Font.PLAIN, 16));
        mainPanel.add(pwl);

        JLabel date = new JLabel("Create Date: " + DateUtil.formatDate(user.getCreateDate()));
        date.setFont(new Font("Tahoma", Font.PLAIN, 16));
        mainPanel.add(date);


        dialog.setContentPane(mainPanel);
        dialog.setSize(320, 200);
        dialog.show();
      } else {
        Popup.error("You must first select a user!");
      }
    }
  }




  class ChangePasswordAction implements ActionListener {

    public void actionPerformed(ActionEvent e) {
      if (!users.isSelectionEmpty()) {

        String input = Popup.input("Enter a new password for this user");

        // Validation runs on the raw input and trimming happens only when the value is stored, so
        // an input of up to 20 characters passes and is then trimmed.
        if (input.equals("") || input.length() > 20) {
          Popup.error("Users password must contain a value, and be less then 20 characters");
          return;
        }

        // The selected User is changed in place, so the listed object holds the new password even
        // if the save below fails.
        User user = (User) users.getSelectedValue();

        // SET THE NEW PASSWORD
        user.setPassword(input.trim());

        HibernatePersistenceService service = HibernatePersistenceService.getInstance();
        try {
          service.save(user);
        } catch (Exception ex) {
          Popup.error("Users password could not be change due to" + ex.getMessage());
          log.error("", ex);
          return;
        }

        Popup.success("Users password has been changed!");


      } else {
        Popup.error("You must first select a user");
      }
    }
  }


  /**
   * Class cache shared by all LoginAction runs; it stays null until the first login attempt.
   */
  static Class userClass;


}
