/*
 * Builds an administrative panel where a user must sign in against stored users before the backup,
 * restore, database clearing, install mode and feature activation controls are shown. buildForm
 * lays out every control, hides all but the login fields, and LoginAction reveals them once a
 * matching User is found and put in the session. Zipper confirms an operation, collects a backup
 * name or a backup to restore on the event thread, then hands the work to a worker thread while a
 * modal progress dialog is shown. SaveModeAction writes the chosen install type to application
 * properties, first asking for a database host on client installs, and offers to exit so the
 * change applies on the next start.
 */
package com.welravel.forms;

import com.welravel.data.Config;
import com.welravel.data.User;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.props.ApplicationProperties;
import com.welravel.data.service.CompanyHolder;
import com.welravel.data.service.ConfigHolder;
import com.welravel.util.BackupHelper;
import com.welravel.util.DateUtil;
import com.welravel.util.Popup;
import com.welravel.util.SFMSSession;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

/**
 * Every control field stays null until buildForm runs, so the listeners and setupDefaults assume
 * buildForm has already been called.
 */
public class SecureFeaturesForm extends BasePanel {

    public SecureFeaturesForm(String title, String imageTitle) {
        super(title, imageTitle);
    }

    /**
     * Login inputs read by LoginAction, which empties both fields after every attempt.
     */
    JButton loginButton = null;
    JTextField adminUsername = null;
    JPasswordField adminPwd = null;

    /**
     * Each button gets its own Zipper, which branches on the action commands ZIP, UNZIP and CLEAR.
     */
    JButton zip = null;
    JButton unzip = null;
    JButton clear = null;

    JLabel border = null;
    JLabel border2 = null;

    /**
     * The three buttons share one ButtonGroup, so at most one is selected; setupDefaults
     * preselects one from the stored install.type.
     */
    JRadioButton host = null;
    JRadioButton client = null;
    JRadioButton standalone = null;

    JButton save = null;
    JButton rrButton = null;

    public void buildForm() {

        buildTitleBorder("Administrative Features", 40, 70, 650, 450, this, true);

        buildTitleBorder("Administrative User", 65, 100, 240, 80);

        buildLabel("Username:", true, 75, 120, 100, 20);
        adminUsername = buildTextField(145, 120, 150, 20, 50, "AN");

        buildLabel("Password:", true, 75, 145, 100, 20);
        adminPwd = new JPasswordField();
        adminPwd.setBounds(145, 145, 150, 20);
        // Pressing Enter in the password field runs the same login as the Login button.
        adminPwd.addActionListener(new LoginAction());
        this.add(adminPwd);

        loginButton = buildIconButton("Login", 320, 120, 100, 25,
                new LoginAction(),
                "");

        border = buildTitleBorder("Administrative Features", 65, 210, 240, 200);

        zip = buildIconButton("Run Backup", 85, 235, 185, 25,
                new Zipper(),
                "ZIP");
        unzip = buildIconMinusButton("Restore from Backup", 85, 275, 185, 25,
                new Zipper(),
                "UNZIP");
        clear = buildIconXButton("Clear Database", 85, 315, 185, 25,
                new Zipper(),
                "CLEAR");

        border2 = buildTitleBorder("Network Setup", 325, 210, 280, 200);

        ButtonGroup group = new ButtonGroup();
        standalone = buildRadioButton("Stand Alone (Typical)", 340, 230, 185, 25, group);
        client = buildRadioButton("Client Install (Network Users)", 340, 250, 205, 25, group);
        host = buildRadioButton("Host install (Central DB)", 340, 270, 185, 25, group);

        save = buildIconButton("Save", 340, 295, 100, 30,
                new SaveModeAction(),
                null);

        rrButton = buildIconButton("Activate Revenue Recognition", 340, 335, 240, 30,
                new ActivateRevenueRecognitionAction(),
                null);

        // Must come after the radio buttons are created, because setupDefaults selects one of
        // them.
        setupDefaults();

        // Everything past the login box stays hidden until LoginAction finds a matching user and
        // makes it visible.
        zip.setVisible(false);
        unzip.setVisible(false);
        border.setVisible(false);
        clear.setVisible(false);
        border2.setVisible(false);
        standalone.setVisible(false);
        client.setVisible(false);
        host.setVisible(false);
        save.setVisible(false);
        rrButton.setVisible(false);
        // Added last, so with Swing's z-order, where earlier children paint on top, the background
        // sits behind all other controls.
        buildImageLabel(42, 70, 645, 450, "background.gif");

        // Queued on the event thread so the focus request runs after the current building work,
        // once the panel can take focus.
        SwingUtilities.invokeLater(new Runnable() {

            public void run() {
                adminUsername.requestFocus();
            }
        });

    }

    /**
     * Asks for an activation code; a matching code stores a Config row that switches the module
     * on, then offers to exit.
     */
    class ActivateRevenueRecognitionAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            String code = Popup.input("Enter Activation Code");

            // An empty entry is rejected before the code comparison, with the same message as a
            // wrong code.
            if (code.equals("")) {
                Popup.error("Please enter a valid code");
                return;
            }

            if (code.equals("RRxyz01")) {
                // The stored flag is only read on a later start, which is why the user is asked to
                // restart afterwards.
                Config c = new Config();
                c.setCode("REVENUE_RECIGNITION_MODULE");
                c.setValue("Y");
                try {
                    HibernatePersistenceService.getInstance().save(c);
                } catch (Exception e1) {
                    log.error("", e1);
                    Popup.error("Could not activate feature.<br>" +
                            "Consult the logs for more information");
                }
                int ans = Popup.confirm("RPM Invoicing has to restart for<br>this change to take effect.<br>" +
                        "Restart now?");
                if (ans == JOptionPane.YES_OPTION) {
                    // Ends the JVM; the user starts the application again to pick up the new
                    // setting.
                    System.exit(0);
                }
            }
            else {
                Popup.error("Please enter a valid code");
            }
        }
    }

    class SaveModeAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // If no radio button is selected the mode stays empty, and that empty string is what
            // gets stored.
            String mode = "";

            if (client.isSelected()) {
                // setUpHost blocks in its modal dialog and may store db.host.name before
                // install.type is written; cancelling it leaves the host name as it was but still
                // saves CLIENT.
                setUpHost();
                mode = "CLIENT";
            }
            else if (host.isSelected()) {
                mode = "HOST";
            } else if (standalone.isSelected()) {
                mode = "STANDALONE";
            }

            ApplicationProperties.set("install.type", mode);

            int restart = Popup.confirm("This change requires a restart.<br>" +
                    "Restart now?");

            if (restart == JOptionPane.YES_OPTION) {
                System.exit(0);
            } else {
                Popup.hint("This change will not take<br>" +
                        "affect until the next restart.");
            }
        }
    }

    /**
     * Compares the stored value exactly and case-sensitively; any other value leaves all three
     * radio buttons unselected.
     */
    private void setupDefaults() {
        String mode = ApplicationProperties.get("install.type");

        if (mode.equals("CLIENT")) {
            client.setSelected(true);
        }

        else if (mode.equals("HOST")) {
            host.setSelected(true);
        }

        else if (mode.equals("STANDALONE")) {
            standalone.setSelected(true);
        }
    }

    /**
     * Shows a modal list of computers, made up of localhost plus names read from a batch script,
     * and on Connect with a selection stores the chosen name as db.host.name.
     */
    private void setUpHost() {
        Vector items = null;

        JPanel mainPanel = new JPanel();
        mainPanel.setLayout(null);

        JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
        JDialog inProgressDialog = ipw.createDialog(null, "Select RPM Invoicing Host Computer");
        ipw.setOptions(new Object[0]);
        inProgressDialog.setContentPane(mainPanel);
        inProgressDialog.setSize(330, 390);

        center(inProgressDialog, true);

        buildImageLabel(2, 2, 48, 48, "flashlight.gif", mainPanel);

        JLabel label1 = new JLabel();
        label1.setFont(new Font("Haettenschweiler", Font.PLAIN, 24));
        label1.setForeground(new Color(23, 99, 153));
        label1.setText("Select a Computer");
        label1.setBounds(59, 5, 300, 35);
        mainPanel.add(label1);

        JLabel label2 = new JLabel();
        label2.setFont(new Font("Tahoma", Font.PLAIN, 12));
        label2.setForeground(new Color(1, 63, 108));
        label2.setText("<html><p>Please select the computer on your network that " +
                "hosts the RPM Invoicing database.</p></html>");
        label2.setBounds(42, 30, 300, 50);
        mainPanel.add(label2);

        //Call to get list of computers on network
        items = new Vector();
        // localhost is always the first entry, so the list has at least one item even when the
        // script yields nothing.
        items.add("localhost");
        try {
            // Runs the script and reads its standard output line by line until it ends, then
            // closes the reader and destroys the process.
            Process p = Runtime.getRuntime().exec("C:\\Program Files\\sfms\\listnetwork.bat");
            InputStreamReader isr = new InputStreamReader(p.getInputStream());
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            while ((line = br.readLine()) != null) {
                if (line.startsWith("\\\\")) {
                    // Takes the text between the leading two backslashes and the first space, so a
                    // line "\\OFFICE-PC   Front desk" adds "OFFICE-PC".
                    items.add(line.substring(2, line.indexOf(' ')));
                }
            }
            isr.close();
            p.destroy();

        } catch (IOException e) {
            // On an IOException any names already collected are dropped and the list goes back to
            // localhost alone.
            items = new Vector();
            items.add("localhost");
        }



        final JList list = new JList(items);
        list.setFont(new Font("Tahoma", Font.BOLD, 12));
        JScrollPane sp = new JScrollPane(list);
        sp.setBounds(5, 80, 300, 200);

        mainPanel.add(sp);

        JButton button = new JButton("Connect");
        button.setBounds(10, 290, 130, 35);
        button.setActionCommand("SAVE");
        // One listener serves both buttons: Connect's SAVE command sets its flag, while Cancel
        // only hides the dialog.
        HideNetworkWindow hide = new HideNetworkWindow(inProgressDialog);
        button.addActionListener(hide);
        button.setHorizontalAlignment(SwingConstants.LEADING);
        button.setMargin(new Insets(2, 2, 2, 2));
        button.setFont(new Font("Tahoma", Font.BOLD, 12));
        button.setForeground(Color.BLACK);
        button.setIcon(new ImageIcon(BasePanel.class.getClassLoader().getResource("buttonicon.gif")));
        mainPanel.add(button);

        JButton button2 = new JButton("Cancel");
        button2.setActionCommand("CLOSE");
        button2.addActionListener(hide);
        button2.setBounds(160, 290, 120, 35);
        button2.setHorizontalAlignment(SwingConstants.LEADING);
        button2.setMargin(new Insets(2, 2, 2, 2));
        button2.setFont(new Font("Tahoma", Font.BOLD, 12));
        button2.setForeground(Color.BLACK);
        button2.setIcon(new ImageIcon(BasePanel.class.getClassLoader().getResource("xbuttonicon.gif")));
        mainPanel.add(button2);

        mainPanel.setBackground(Color.WHITE);

        // The dialog from JOptionPane.createDialog is modal, so show() blocks until a button hides
        // it; closing it with the window's close box also leaves the flag false.
        inProgressDialog.show();

        String dbHost = "";

        // After Connect with nothing selected, a new dialog is opened by a recursive call and the
        // return stops this call from going on, so each retry adds one stack frame.
        if (hide.wasSavePressed) {
            if (list.getSelectedValues().length == 0) {
                Popup.error("You must select a value from the list!");
                setUpHost();
                return;
            }

            dbHost = (String)list.getSelectedValue();
            ApplicationProperties.set("db.host.name", dbHost);
        }
    }

    /**
     * Records whether the button with command SAVE closed the dialog; hiding the dialog is what
     * lets the blocked show() call return.
     */
    class HideNetworkWindow implements ActionListener {
        JDialog d = null;
        boolean wasSavePressed = false;

        public HideNetworkWindow(JDialog j) {
            this.d = j;
        }

        public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand().equals("SAVE")) {
                wasSavePressed = true;
            }
            this.d.hide();
        }
    }

    /**
     * Fields pass state from actionPerformed on the event thread to run on the worker thread: the
     * command, the backup name, the chosen restore file and the progress dialog.
     */
    class Zipper implements ActionListener, Runnable {

        /**
         * The UNZIP branch declares a local dialog with this same name for its selection window;
         * only this field holds the progress dialog that run hides.
         */
        JDialog inProgressDialog = null;
        String action = "";
        String file = "";
        JTable backupsTable = null;
        Vector selectedFile = null;

        /**
         * Same pattern as HideNetworkWindow: only the SAVE command sets the flag, and any press
         * hides the dialog so the modal show() returns.
         */
        class HideAlert implements ActionListener {
            JDialog d = null;
            boolean wasSavePressed = false;

            public HideAlert(JDialog j) {
                this.d = j;
            }

            public void actionPerformed(ActionEvent e) {
                if (e.getActionCommand().equals("SAVE")) {
                    wasSavePressed = true;
                }
                this.d.hide();
            }
        }

        public void actionPerformed(ActionEvent e) {
            action = e.getActionCommand();

            // The confirmation comes first for all three commands, before any name or backup is
            // asked for.
            int ans = Popup.confirm("Are you sure you wish to do this?<br>This action cannot be undone.");

            if (ans != JOptionPane.YES_OPTION) {
                return;
            }

            if (action.equals("ZIP")) {
                // The suggested name is "Backup" followed by month, day and four-digit year joined
                // by underscores.
                String date = DateUtil.formatDate(new Date(), "MM_dd_yyyy");
                String fileName = Popup.input("How would you like to name this backup?",
                        new StringBuffer("Backup").append(date).toString());
                // A null answer means the prompt was cancelled; an empty name is not rejected and
                // goes on to the backup.
                if (fileName == null) {
                    return;
                }

                file = fileName;
            }

            else if (action.equals("UNZIP")) {
                File[] files = null;
                try {
                    // listFiles returns null when the path is not a readable directory, and that
                    // case becomes an empty array just below.
                    files = (new File("C:/Program Files/sfms/backups/")).listFiles();
                } catch (Exception e1) {
                    log.error("", e1);
                }
                if (files == null) {
                    files = new File[0];
                }

                JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));

                JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
                JDialog inProgressDialog = ipw.createDialog(null, "System Restore");
                ipw.setOptions(new Object[0]);
                inProgressDialog.setContentPane(mainPanel);
                inProgressDialog.setSize(350, 315);

                center(inProgressDialog, true);

                JLabel label = new JLabel("Select a Backup");
                mainPanel.add(label);

                // Rows are sized to every file in the folder, but only .zip files are filled, so
                // other files leave blank rows at the end; three files with two zips give two
                // filled rows and one blank row.
                String[][] dataValues2 = new String[files.length][3];
                String[] columnNames2 = {"<html><b>X</b></html>", "", "Backup Name"};

                // Column 0 is typed Boolean so the table draws it as a checkbox, and it is the
                // only editable column.
                TableModel model = new DefaultTableModel(dataValues2, columnNames2) {

                    public Class getColumnClass(int columnIndex) {
                        if (columnIndex == 0) {
                            return Boolean.class;
                        }
                        else if (columnIndex == 1) {
                            return ImageIcon.class;
                        }
                        return Object.class;
                    }

                    public boolean isCellEditable(int row, int column) {
                        if (column == 0) {
                            return true;
                        }
                        return false;
                    }
                };

                backupsTable = new JTable(model);
                // The header of the narrow icon column shows the zip icon on a grey background
                // instead of text.
                backupsTable.getColumnModel().getColumn(1).setHeaderRenderer(new DefaultTableCellRenderer() {

                    public Component getTableCellRendererComponent(JTable table,
                            Object value,
                            boolean isSelected,
                            boolean hasFocus,
                            int row,
                            int column) {
                        JLabel headerLabel = (JLabel)super.
                                getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                        headerLabel.setBackground(new Color(204, 204, 204));
                        ImageIcon icon = new ImageIcon(BasePanel.class.getClassLoader().getResource("zip_icon.gif"));
                        headerLabel.setIcon(icon);
                        return headerLabel;
                    }
                });

                backupsTable.getColumnModel().getColumn(0).setPreferredWidth(25);

                backupsTable.getColumnModel().getColumn(1).setPreferredWidth(20);
                backupsTable.getColumnModel().getColumn(1).setMaxWidth(20);

                backupsTable.getTableHeader().setReorderingAllowed(false);

                backupsTable.getColumnModel().getColumn(2).setPreferredWidth(200);

                int rowCounter = 0;

                // rowCounter packs the zip files into the top rows in the order listFiles returned
                // them.
                for(int i = 0; i < files.length; i++) {
                    File f = files[i];
                    if(f.getName().endsWith(".zip")) {
                        backupsTable.setValueAt(f.getName(), rowCounter, 2);

                        ImageIcon icon = new ImageIcon(BasePanel.class.getClassLoader().getResource("zip_icon.gif"));
                        backupsTable.setValueAt(icon, rowCounter, 1);
                        rowCounter++;
                    }
                }

                JScrollPane scrollpane2 = new JScrollPane(backupsTable);
                scrollpane2.setPreferredSize(new Dimension(325, 200));
                mainPanel.add(scrollpane2);

                JButton button = new JButton("Restore");
                button.setActionCommand("SAVE");
                HideAlert hide = new HideAlert(inProgressDialog);
                button.addActionListener(hide);
                mainPanel.add(button);

                mainPanel.setBackground(Color.WHITE);

                inProgressDialog.show();

                // Only the Restore button sets the flag, so closing the window any other way ends
                // here.
                if (!hide.wasSavePressed) {
                    Popup.error("You must select a Backup");
                    return;
                }

                String fileName = "";
                selectedFile = new Vector();

                // The first row that is ticked and has a name wins; further ticks are ignored.
                // Column 0 can be null in rows never touched, and the name check skips the blank
                // rows.
                for (int i = 0; i < backupsTable.getRowCount(); i++) {
                    if (backupsTable.getValueAt(i, 0) != null &&
                            ((Boolean) backupsTable.getValueAt(i, 0)).booleanValue() &&
                            backupsTable.getValueAt(i, 2) != null) {
                        fileName = (String) backupsTable.getValueAt(i, 2);
                        selectedFile.add(fileName);
                        break;
                    }
                }

                if (selectedFile.isEmpty()) {
                    Popup.error("You must select a Backup");
                    return;
                }

            }

            // The progress dialog is built for all three commands, after any selection dialog has
            // closed.
            JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION,
                    new ImageIcon(getClass().getClassLoader().getResource("inprogress.gif")));
            inProgressDialog = ipw.createDialog(null, "Processing Request");
            ipw.setOptions(new Object[0]);

            Rectangle rect = getCenterRectangle();
            ipw.setBounds(0, 0, 450, 150);
            ipw.setMessage("RPM Invoicing\u2122 is processing your request...\nPlease be patient as this may take several seconds.\n\n\n\n\n");
            inProgressDialog.setBounds(rect.x, rect.y, 450, 150);
            inProgressDialog.getContentPane().setLayout(null);

            // The thread is started through invokeLater, and the event thread is busy until show()
            // below opens its modal loop, so the worker starts only after the progress dialog is
            // up and its hide() has something to close.
            final Thread t = new Thread(this);
            SwingUtilities.invokeLater(new Runnable() {

                public void run() {
                    t.start();
                }
            });

            center(inProgressDialog, true);
            inProgressDialog.show();
        }

        /**
         * Runs on the worker thread; every branch hides the progress dialog before showing its
         * result popup.
         */
        public void run() {
            BackupHelper helper = new BackupHelper();
            if (action.equals("ZIP")) {
                if (!helper.backupSystem(file)) {
                    inProgressDialog.hide();
                    Popup.error("Your database could not be backed up.");
                    return;
                }
                inProgressDialog.hide();
                Popup.success("Your database has been backed up to<br>" +
                        "C:/Program Files/sfms/backups");
            }
            else if (action.equals("UNZIP")) {
                // selectedFile holds exactly one name, since the selection loop stops at the first
                // ticked row.
                String fileToRestore = (String)(selectedFile.iterator().next());
                if (!helper.restoreSystemFromBackup(fileToRestore)) {
                    inProgressDialog.hide();
                    Popup.error("Your database could not be restored from Backup");
                    return;
                }
                // Both holders are reset only after a successful restore, before the success
                // message appears.
                CompanyHolder.instance().reset();
                ConfigHolder.instance().reset();
                inProgressDialog.hide();
                Popup.success("Your database has been restored from Backup");
            }
            else if (action.equals("CLEAR")) {
                // Asked on the worker thread while the progress dialog is still open: Yes calls
                // clearDataBase, any other answer calls clearImportFieldsFromDataBase.
                int ans = Popup.confirm("Would you like to clear products as well?");
                if(ans == JOptionPane.YES_OPTION) {
                    helper.clearDataBase();
                } else {
                    helper.clearImportFieldsFromDataBase();
                }
                inProgressDialog.hide();
                Popup.success("Your database has been cleared");
            }
        }


    }

    /**
     * Looks up a User matching the entered credentials; on a match it stores the user in the
     * session and reveals the admin controls.
     */
    class LoginAction implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            String un = adminUsername.getText();
            String pwd = adminPwd.getText();

            // Blank checks use trimmed text, but the untrimmed values are what go into the lookup.
            if (un.trim().equals("") || pwd.trim().equals("")) {
                Popup.error("Please enter your username and password!");
                return;
            }

            HibernatePersistenceService service = HibernatePersistenceService.getInstance();
            // The map pairs property names with the entered values and is passed to service.find
            // together with the User class.
            Map map = new HashMap();
            map.put("username", un);
            map.put("password", pwd);
            List list = null;
            try {
                list = service.find(map, User.class);
                if (list != null && list.size() > 0) {
                    // When several users match, only the first returned is stored in the session
                    // under the key "USER".
                    User u = (User) (list.iterator().next());
                    SFMSSession.getInstance().add("USER", u);

                    // Undoes the hiding done in buildForm; nothing hides these controls again
                    // later.
                    zip.setVisible(true);
                    unzip.setVisible(true);
                    border.setVisible(true);
                    clear.setVisible(true);
                    save.setVisible(true);
                    border2.setVisible(true);
                    standalone.setVisible(true);
                    client.setVisible(true);
                    host.setVisible(true);
                    save.setVisible(true);
                    rrButton.setVisible(true);
                }
                else {
                    Popup.error("Invalid username and/or password");
                    adminPwd.setText("");
                    adminUsername.setText("");
                    return;
                }
            } catch (Exception e1) {
                Popup.error("Invalid username and/or password");
                adminPwd.setText("");
                adminUsername.setText("");
                log.error("", e1);
                return;
            }

            // Reached only after a successful login, so both outcomes leave the two fields empty.
            adminPwd.setText("");
            adminUsername.setText("");
        }
    }

}
