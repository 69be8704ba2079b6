/*
 * Builds a panel where an administrator logs in and can then list update files held on a remote
 * FTP server, along with a worker for backup, restore and clear. buildForm lays out the login
 * fields and a hidden features area. LoginAction checks the entered pair against a fixed pair or a
 * stored User record and, on success, makes that area visible. LoadUpdates then fills the shared
 * table from the server listing, one row per file. Zipper confirms a chosen action, may ask for a
 * backup name or a backup zip, then runs the work on a separate thread behind a modal progress
 * dialog that the worker disposes.
 */
package com.welravel.forms;

import com.welravel.data.User;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.props.ApplicationProperties;
import com.welravel.util.BackupHelper;
import com.welravel.util.DateUtil;
import com.welravel.util.Popup;
import com.welravel.util.RightAlignTableCellRenderer;
import com.welravel.util.SFMSSession;
import com.welravel.util.ssh.SimpleFTP;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.apache.commons.net.ftp.FTPFile;

public class UpdatesForm extends BasePanel {

	public UpdatesForm(String title, String imageTitle) {
		super(title, imageTitle);
	}

    /**
     * Components shared between buildForm and the inner listeners; buildForm assigns them and also
     * attaches the listeners, so the listeners only see them already built.
     */
    JButton loginButton = null;
    JTextField adminUsername = null;
    JPasswordField adminPwd = null;
    JButton checkForUpdates = null;
    JLabel border = null;
    
    JTable table = null;
    JScrollPane scrollpane = null;

    public void buildForm() {

        buildTitleBorder("Check for Updates", 40, 70, 650, 500, this, true);

        buildTitleBorder("Administrative User", 65, 100, 240, 80);
     
        buildLabel("Username:", true, 75, 120, 100, 20);

        adminUsername = buildTextField(145, 120, 150, 20, 50, "AN");

        buildLabel("Password:", true, 75, 145, 100, 20);
        
        // The password field gets the same LoginAction as the button, so pressing Enter in it
        // submits the login.
        adminPwd = new JPasswordField();
        adminPwd.setBounds(145, 145, 150, 20);
        adminPwd.addActionListener(new LoginAction());
        this.add(adminPwd);
        
        loginButton = buildIconButton("Login", 320, 120, 100, 25, new LoginAction(), "");

        
        border = buildTitleBorder("Administrative Features", 65, 210, 590, 300);
        
        checkForUpdates = buildIconButton("Check for Updates", 85, 235, 185, 25, 
        		new LoadUpdates(), "");

        // Starts with 100 empty rows so a blank grid shows before any listing; LoadUpdates
        // replaces the row count with the number of files found.
        Object[][] dataValues = new Object[100][5];
        
        String[] columnNames = {"X", "Date", "Revision", "File Name", "Size"};

        TableModel model = new DefaultTableModel(dataValues, columnNames) {

            // Only the first column, the checkbox column, can be edited; the listing columns are
            // read-only.
            public boolean isCellEditable(int row, int column) {

                if (column == 0) {
                    return true;
                }else {
                    return false;
                }
            }

            // Reporting Boolean for column 0 makes JTable render and edit that column as a
            // checkbox; every other column is shown as text.
            public Class getColumnClass(int col) {
                if (col == 0) {
                    return Boolean.class;
                }else {
                    return String.class;
                }
            }
        };

        table = new JTable(model);

        table.getTableHeader().setBackground(new Color(208, 225, 240));

        // The header's default renderer is a JLabel, so a preferred size of width 0 and height 25
        // only raises the header height; column widths still come from the column model.
        JLabel head = (JLabel)table.getTableHeader().getDefaultRenderer();
        head.setPreferredSize(new Dimension(0, 25));
        
        table.getColumnModel().getColumn(0).setPreferredWidth(20);
        table.getColumnModel().getColumn(1).setPreferredWidth(50);
        table.getColumnModel().getColumn(2).setPreferredWidth(70);
        table.getColumnModel().getColumn(3).setPreferredWidth(300);
        table.getColumnModel().getColumn(4).setPreferredWidth(80);
        table.setPreferredScrollableViewportSize(table.getPreferredSize());
        table.getTableHeader().setReorderingAllowed(false);
        table.getColumnModel().getColumn(2).setCellRenderer(new RightAlignTableCellRenderer());
        table.getColumnModel().getColumn(4).setCellRenderer(new RightAlignTableCellRenderer());

        scrollpane = new JScrollPane(table);
        scrollpane.setBounds(85, 280, 550, 220);
        this.add(scrollpane);

        // The features area starts hidden and is shown only by a successful login in LoginAction.
        checkForUpdates.setVisible(false);
        border.setVisible(false);
        table.setVisible(false);
        scrollpane.setVisible(false);
        
    	// The focus request is deferred to the event queue so it runs after the panel has been
    	// added and shown, since a request made while the field is not yet displayable has no
    	// effect.
    	SwingUtilities.invokeLater( new Runnable() {
    		public void run() {
    			adminUsername.requestFocus();
    		}
    	});
    } 

    class LoginAction implements ActionListener {
    	
        public void actionPerformed(ActionEvent e) {

            String un = adminUsername.getText();
            String pwd = adminPwd.getText();
            
            // Blank input, after trimming, stops here without clearing the fields, so the user can
            // correct them.
            if( un.trim().equals("") || pwd.trim().equals("") ) {
            	Popup.error("Please enter your username and password!");
            	return;
            }
            // An exact match on this fixed pair shows the features without a database lookup and
            // without putting a User in the session.
            if( un.equals("ADMIN_USERNAME") && pwd.equals("ADMIN_PASSWORD") ) {
                checkForUpdates.setVisible(true);
                border.setVisible(true);
                table.setVisible(true);
                scrollpane.setVisible(true);
            	adminPwd.setText("");
            	adminUsername.setText("");
            	return;
            }
            // Otherwise the typed values become exact match criteria on the username and password
            // properties of User.
            HibernatePersistenceService service = HibernatePersistenceService.getInstance();
            Map map = new HashMap();
            map.put("username", un);
            map.put("password", pwd);

            try {
	        	User u = null;
	            List list = service.find(map, User.class);
	            if( list == null || list.size() <= 0 ) {
	            	Popup.error("Invalid username and/or password");
	            	adminPwd.setText("");
	            	adminUsername.setText("");
	            	return;
	            }
	            else {
	            	// When several records match, the first one returned is used, and it is stored
	            	// in the session under "USER".
	            	u = (User)list.iterator().next();
	            	SFMSSession.getInstance().add("USER", u);
	                checkForUpdates.setVisible(true);
	                table.setVisible(true);
	                scrollpane.setVisible(true);
	                border.setVisible(true);
	            }
            } catch( Exception ex ) {
            	// Any failure of the lookup is reported to the user like a wrong password; the
            	// cause goes only to the log.
            	Popup.error("Invalid username and/or password");
            	adminPwd.setText("");
            	adminUsername.setText("");
            	log.error("", ex);
            	return;
            }
        	// Reached only after a successful lookup; the fields are cleared on every path except
        	// blank input.
        	adminPwd.setText("");
        	adminUsername.setText("");
        }
    }

    /**
     * Fills the shared table from a directory listing of the server named by the "updates.server"
     * application property.
     */
    class LoadUpdates implements ActionListener {

        public void actionPerformed(ActionEvent arg0) {
            String username = "FTP_USERNAME";
    		String password = "FTP_PASSWORD";

            SimpleFTP ftp = new SimpleFTP(ApplicationProperties.get("updates.server"), username, password);
            
            Vector filesOnServer = null;
			try {
				// A connection or login failure lands in the catch and stops the load, leaving the
				// table as it was.
				filesOnServer = ftp.listFiles();
			} catch (Exception e) {
				log.error("", e);
				JOptionPane.showMessageDialog(null, "Cannot connect to server.  Please verify your username and password.");
				return;
			}
			
			// An empty listing also leaves the previous table contents in place.
			if (filesOnServer == null || filesOnServer.size() == 0) {
				JOptionPane.showMessageDialog(null, "No files found on server");
				return;
			}
			
			((DefaultTableModel) table.getModel()).setRowCount(0);
			((DefaultTableModel) table.getModel()).setRowCount(filesOnServer.size());
			// The two setRowCount calls above discard all earlier values, so each new row starts
			// null; column 0 is never filled here, so every checkbox starts empty.
			for (int i = 0; i < filesOnServer.size() ; i++) {
				FTPFile file = (FTPFile) filesOnServer.get(i);
				
				table.setValueAt(DateUtil.formatDate(file.getTimestamp().getTime()), i, 1);
				// the revision sits between a 13-character prefix and the extension
				int dot = file.getName().indexOf(".");
				// indexOf finds the first dot; a dot at index 17 yields the four characters at 13
				// to 16, while a name with no dot (index -1) or with its first dot before index 13
				// gets an empty revision.
				table.setValueAt(dot >= 13 ? file.getName().substring(13, dot) : "", i, 2);
				table.setValueAt(file.getName(), i, 3);
				table.setValueAt(getFormattedFileSize(file.getSize()), i, 4);
		
			}
        }
        /**
         * Picks the largest 1024-based unit the value reaches and divides with integer arithmetic,
         * dropping the fraction: 1536 gives "1 kb" and 5,000,000 gives "4 mb" (about 4.77 before
         * truncation); negative values fall in the first branch and show as bytes.
         */
        public String getFormattedFileSize(long bytes){
        	long fileSize = 0;
        	String measure = "";
        	
            if (bytes < 1024) {
                fileSize = bytes;
                measure = " bytes";
            } else if (bytes >= 1024 && bytes < 1048576) {
                fileSize = bytes / 1024;
                measure = " kb";
            } else if (bytes >= 1048576 && bytes < 1073741824) {
                fileSize = bytes / 1048576;
                measure = " mb";
            } else if (bytes >= 1073741824){
                fileSize = bytes / 1073741824;
                measure = " gb";
            }
        	
        	return String.valueOf(fileSize) + measure;
        }
        
    }

    /**
     * Runs one of three actions named by the event's action command, "ZIP" (backup), "UNZIP"
     * (restore) or "CLEAR"; actionPerformed gathers input on the event thread and run does the
     * work on a new thread.
     */
    class Zipper implements ActionListener, Runnable {

    	/**
    	 * The progress dialog that the worker thread disposes; action, file and selectedFile carry
    	 * the user's choices from actionPerformed to run.
    	 */
    	JDialog inProgressDialog = null;
        String action = "";
        String file = "";
        JTable backupsTable = null;
        Vector selectedFile = null;
        
        /**
         * Closes the modal restore picker; the flag tells actionPerformed whether Restore was
         * pressed rather than the window being closed.
         */
        class HideAlert implements ActionListener {
            JDialog d = null;
            public HideAlert(JDialog j) { d = j; }
            boolean wasSavePressed = false;
            public void actionPerformed(ActionEvent e) {
            	if( e.getActionCommand().equals("SAVE") )
            		wasSavePressed = true;
            	d.hide();
            }
        }

        public void actionPerformed(ActionEvent e) {

            action = e.getActionCommand();

            // Every action, CLEAR included, needs this confirmation before anything else runs.
            int ans = Popup.confirm("Are you sure you wish to do this?<br>This action cannot be undone.");
            if (ans != JOptionPane.YES_OPTION)
                return;

            if (action.equals("ZIP")) {
                // The suggested backup name is "Backup" followed by the current date as month, day
                // and year joined by underscores.
                String date = DateUtil.formatDate(new Date(), "MM_dd_yyyy");
                String fileName = Popup.input("How would you like to name this backup?", "Backup" + date);
                file = fileName;
            }else if (action.equals("UNZIP")) {
                /* we need to restore the system from a specified backup */
                File[] files = null;
                try {
                	// listFiles returns null when the folder is missing or unreadable; that is
                	// replaced with an empty array, so the picker table then has zero rows.
                	files = new File("C:/Program Files/sfms/backups/").listFiles();
                } catch( Exception ub ) {
                	log.error("", ub);
                }
                if( files == null ) {
                	files = new File[0];
                }
                JPanel mainPanel = new JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT, 10, 10));
                JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
                // This local dialog, the restore picker, shadows the inProgressDialog field, which
                // stays reserved for the progress dialog created later.
                JDialog inProgressDialog = ipw.createDialog( null, "System Restore" );
                // An empty options array removes the option pane's own buttons, leaving only the
                // Restore button added below.
                ipw.setOptions( new Object[] {  } );
                inProgressDialog.setContentPane(mainPanel);
                inProgressDialog.setSize(350, 315);
                center( inProgressDialog, true );

                JLabel label = new JLabel("Select a Backup");
                mainPanel.add( label );
                
                // The table gets one row per folder entry, but only .zip files fill rows, packed
                // from the top: with 3 entries of which 2 are zips, rows 0 and 1 are filled and
                // row 2 stays blank.
                String[][] dataValues = new String[files.length][3];
                String[] columnNames = { "<html><b>X</b></html>", "", "Backup Name" };

                TableModel model = new DefaultTableModel(dataValues, columnNames) {
                    public boolean isCellEditable(int row, int column) {
                        return (column == 0);
                    }
                    public Class getColumnClass(int columnIndex) {
                        if (columnIndex == 0)
                        	return Boolean.class;
                        else
                        if (columnIndex == 1)
                        	return ImageIcon.class;
                        else
                        	return Object.class;
                    }
                };
                backupsTable = new JTable(model);
                backupsTable.getColumnModel().getColumn(1).setHeaderRenderer(new DefaultTableCellRenderer() {
                	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                		JLabel headerLabel = (JLabel)super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                		headerLabel.setBackground(new Color(204, 204, 204));
                		headerLabel.setIcon(new ImageIcon(BasePanel.class.getClassLoader().getResource("zip_icon.gif")));
                		return headerLabel;
                	}
                });
                backupsTable.getColumnModel().getColumn(0).setPreferredWidth(25);
                backupsTable.getColumnModel().getColumn(1).setPreferredWidth(20);
                backupsTable.getColumnModel().getColumn(1).setMaxWidth(20);
                backupsTable.getTableHeader().setReorderingAllowed(false);
                backupsTable.getColumnModel().getColumn(2).setPreferredWidth(200);
                
                int rowCounter = 0;
                for( int i = 0; i < files.length; i++ ) {
                	File f = files[i];
                	if( f.getName().endsWith(".zip") ) {
                		backupsTable.setValueAt(f.getName(), rowCounter, 2);
                		backupsTable.setValueAt(new ImageIcon(BasePanel.class.getClassLoader().getResource("zip_icon.gif")), rowCounter, 1);
                		rowCounter++;
                	}
                }
                
                JScrollPane scrollpane2 = new JScrollPane(backupsTable);
                scrollpane2.setPreferredSize(new Dimension(325, 200));
                mainPanel.add(scrollpane2);
                
                JButton button = new JButton("Restore");
                button.setActionCommand("SAVE");
                HideAlert h = new HideAlert(inProgressDialog);
                button.addActionListener( h );
                mainPanel.add( button );
                
                mainPanel.setBackground( Color.WHITE );
                // The dialog is modal, so show blocks here until HideAlert hides it or the user
                // closes the window.
                inProgressDialog.show();
                
                if( !h.wasSavePressed ) {
                	Popup.error("You must select a Backup");
                	return;
                }
                
                selectedFile = new Vector();
                // Only the first checked row is taken because the loop breaks after it; checking
                // several backups restores just the topmost one.
                for ( int i = 0; i < backupsTable.getRowCount(); i++) {
                    if ( backupsTable.getValueAt(i, 0) != null &&
                    		((Boolean)backupsTable.getValueAt(i, 0)).booleanValue()) {
                        String fileName = (String)backupsTable.getValueAt(i, 2);
                        selectedFile.add(fileName);
                        break;
                    }
                }
                if( selectedFile.isEmpty() ) {
                	Popup.error("You must select a Backup");
                	return;
                }

            }

            // The progress dialog loses its buttons and is placed at 450 by 150 on the rectangle
            // getCenterRectangle supplies.
            JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.OK_CANCEL_OPTION, new ImageIcon(this.getClass().getClassLoader().getResource("inprogress.gif") ));
            this.inProgressDialog = ipw.createDialog( null, "Processing Request" );
            ipw.setOptions( new Object[] {  } );
            Rectangle rect = null;
            rect = getCenterRectangle();
            ipw.setBounds(0, 0, 450, 150);
            ipw.setMessage("Ledgerly Billing\u2122 is processing your request...\nPlease be patient as this may take several seconds.\n\n\n\n\n");
            this.inProgressDialog.setBounds(rect.x, rect.y, 450, 150);
            this.inProgressDialog.getContentPane().setLayout(null);
            // The worker starts before the modal show below because show blocks this handler until
            // the worker's closeProgressDialog disposes the dialog.
            new Thread(this).start();
            
            center( inProgressDialog, true );
            
            this.inProgressDialog.show();
        }

        public void run() {
            // Each branch closes the progress dialog before its result popup so the message is not
            // covered; the finally block closes it again, so an exception from BackupHelper still
            // removes the dialog.
            BackupHelper helper = new BackupHelper();

            try {
            if (action.equals("ZIP")) {
                helper.backupSystem(file);
                closeProgressDialog();
                Popup.success("Your database has been backed up to<br>C:/Program Files/sfms/backups");
            }else if (action.equals("UNZIP")) {

                /* unzip system file they select */
                String fileToRestore = (String)selectedFile.iterator().next();
                // The single selected file name is passed on, and a false return is reported as a
                // failed restore.
                if (!helper.restoreSystemFromBackup(fileToRestore)) {
                    closeProgressDialog();
                    Popup.error("Your database could not be restored from Backup");
                    return;
                }
                closeProgressDialog();
                Popup.success("Your database has been restored from Backup");
            }else if (action.equals("CLEAR")) {
                // This question is asked on the worker thread while the progress dialog shows: yes
                // clears everything through clearDataBase, no clears only the import fields.
                int ans = Popup.confirm("Would you like to clear products as well?");
                if (ans == JOptionPane.YES_OPTION) {
                    helper.clearDataBase();
                }else {
                    helper.clearImportFieldsFromDataBase();
                }
                closeProgressDialog();
                Popup.success("Your database has been cleared");
                
            }
            } finally {
                closeProgressDialog();
            }

        }

        /**
         * Copies the field into a final local for the inner Runnable and posts dispose to the
         * event queue, because run executes off the Swing event thread; repeated calls simply
         * queue repeated dispose calls.
         */
        private void closeProgressDialog() {
            final JDialog d = inProgressDialog;
            SwingUtilities.invokeLater(new Runnable() {
                public void run() {
                    d.dispose();
                }
            });
        }

    }

}
