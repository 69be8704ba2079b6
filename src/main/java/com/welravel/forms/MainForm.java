/*
 * Builds and runs the program's main Swing window. main checks a marker file, shows splash
 * screens, and starts or waits for the database. It then builds the frame through initialize
 * (optional host selection, Hibernate start-up, toolbar panel, menu bar and optional login),
 * checks the stored license key, and ends by showing a demo notice or the reminder dialog. Menus
 * and toolbar buttons share one static split pane: each MenuAction builds a fresh panel from a
 * template instance and puts it in the lower half. Backups, the shutdown wait and the demo data
 * refresh run on worker threads while a modal dialog blocks the event thread until the worker
 * hides it.
 */
package com.welravel.forms;

import com.welravel.data.Company;
import com.welravel.data.Config;
import com.welravel.data.Key;
import com.welravel.data.Note;
import com.welravel.data.User;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.hibernate.LessOrEqualCriteria;
import com.welravel.data.hibernate.SearchCriteria;
import com.welravel.data.props.ApplicationProperties;
import com.welravel.data.service.CompanyHolder;
import com.welravel.data.service.ConfigHolder;
import com.welravel.data.service.ConnectionManager;
import com.welravel.data.service.DataService;
import com.welravel.print.PrintUtil;
import com.welravel.render.SFMSCellRender;
import com.welravel.util.AutoSelectFocusManager;
import com.welravel.util.BackupHelper;
import com.welravel.util.Base64;
import com.welravel.util.DateUtil;
import com.welravel.util.DayCounter;
import com.welravel.util.Popup;
import com.welravel.util.SFMSFocusTraversalPolicy;
import com.welravel.util.SFMSSession;
import com.welravel.util.TitleProperties;
import com.welravel.util.WindowLauncher;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Image;
import java.awt.Insets;
import java.awt.KeyboardFocusManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileWriter;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;
import javax.swing.UIManager;
import javax.swing.plaf.basic.BasicSplitPaneUI;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import org.apache.log4j.Logger;

/**
 * Top-level frame whose menus, toolbar and dialogs all act on the shared splitPane and on the
 * static menu items declared at the end of the class. The static members let main and
 * showDemoWindow reach them from static code.
 */
public class MainForm extends JFrame 
{
	/**
	 * Template for the Dashboard and Main Page actions. main assigns it before initialize builds
	 * those actions, and MenuAction shows a new WelcomeForm on each click rather than this
	 * instance.
	 */
	private static WelcomeForm welcomeForm = null;
	/**
	 * Marker file for a running session. main creates it when it is absent and asks before
	 * starting a second session when it exists; the exit path attempts to delete it in a finally
	 * block.
	 */
	private static final String PID_FILE = 
		"c:/Program Files/sfms/rpmpid";
	protected static Logger log 
		= Logger.getLogger(MainForm.class);
	
	/**
	 * Background shared by the menu bar, every menu and every menu item.
	 */
	private static final Color MENU_COLOR
		= new Color(184,207,233);
	
	/**
	 * Built on the first call and cached in jJMenuBar; the order of the add calls is the
	 * left-to-right order of the menus.
	 */
	private JMenuBar getJJMenuBar() {
		if (jJMenuBar == null) {
			jJMenuBar = new JMenuBar();
			jJMenuBar.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0,
					  new Color(141,178,227)));
			jJMenuBar.setPreferredSize(new java.awt.Dimension(20,20));
			jJMenuBar.setBackground(MENU_COLOR);
			jJMenuBar.setForeground(Color.WHITE);
			jJMenuBar.add(getFileMenu());
			jJMenuBar.add(getCustomersMenu());
			jJMenuBar.add(getTransactionsMenu());
			jJMenuBar.add(getReportsMenu());
			jJMenuBar.add(getMaintenanceMenu());
			jJMenuBar.add(getHelpMenu());
		}
		return jJMenuBar;
	}
	
	/**
	 * Main Page wraps the static welcomeForm as it is when this menu is first built. initialize
	 * must therefore not run before main has assigned welcomeForm, or the action holds null and
	 * ignores clicks.
	 */
	private JMenu getFileMenu() {
		if (fileMenu == null) {
			fileMenu = new JMenu();
			fileMenu.setBackground(MENU_COLOR);
			fileMenu.setFont(new Font("Tahoma", Font.BOLD, 11));
			fileMenu.setText("File");
			fileMenu.add(buildMenuItem("Print Page", new PrintFormAction(), "printer_small.gif"));
			fileMenu.add(buildMenuItem("Main Page", new MenuAction(welcomeForm), "house.gif"));
			fileMenu.add(buildMenuItem("Exit", new ExitFormAction()));
		}
		return fileMenu;
	}
	private javax.swing.JPanel currentlySelectedPanel = null;
	public void setCurrentJPanel(javax.swing.JPanel p) {
		currentlySelectedPanel = p;
	}
	public JFrame getFrame() {
		return this;
	}

	/**
	 * Uses the one-argument center, which measures MainForm's bounds rather than the help
	 * window's, so the help window's top-left corner lands where a frame-sized window would be
	 * centred.
	 */
	class HelpTopicsAction implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			HelpForm htf = new HelpForm();
			htf.setVisible(true);
			center(htf);
		}
	}
	/**
	 * Prints whatever panel is currently shown in the lower half of the split pane, found by
	 * walking the component tree down from the content pane.
	 */
	class PrintFormAction implements ActionListener{
		public void actionPerformed(ActionEvent event) {
			JPanel panel = null;
			try {
				JFrame f = getFrame();
				// Component 0 of the content pane is expected to be the split pane, and its child
				// at index 2 the lower component. When that component is a scroll pane, its
				// viewport (child 0) holds the panel as its own child 0. Any cast or index failure
				// is logged, and panel stays null for the print call.
				Container c = (Container)f.getContentPane().getComponent(0);
				Container c2 = (Container)c.getComponent(2);
				
				if (c2 instanceof JScrollPane) {
					Container c3 = (Container)c2.getComponent(0);
					panel = (JPanel)c3.getComponent(0);
				} else {
					panel = (JPanel)c2;
				}
				System.out.println("printing Panel: "+panel);
			} catch (Exception e) {
				log.error("", e);
			}
			PrintUtil.printComponent(panel);
		}
	}
	
	/**
	 * Each menu item and toolbar button holds one MenuAction with a template panel. The template
	 * only supplies the class to instantiate, so each click builds a new panel and every visit
	 * starts from a freshly built form instead of reusing earlier state.
	 */
	class MenuAction implements ActionListener {
		private SFMSPanel panel = null;
		public MenuAction(SFMSPanel bp) {
			panel = bp;
		}
		public void actionPerformed(ActionEvent e) {
		
			// A null template means the click is ignored, as happens when welcomeForm was still
			// null when the action was created.
			if (panel == null)
				return;
				
			// WelcomeForm gets a plain new instance with no title band and no layout change. panel
			// is reassigned to that instance, so later clicks still see a WelcomeForm and take
			// this branch again.
			if (panel instanceof WelcomeForm) {
				panel = new WelcomeForm("","");
				panel.buildForm();
				buildSplitPane();
				splitPane.setRightComponent(panel);
			} else {
				try {  
					// a fresh instance of the panel's class is built through its (String, String) constructor
			  		Class cls = Class.forName(panel.getClass().getName() );  
					Class partypes[] = new Class[ 2 ];  
			  		partypes[ 0 ] = String.class;  
			  		partypes[ 1 ] = String.class;  
			  		Constructor ct = cls.getConstructor( partypes );  
			  		Object arglist[] = new Object[ 2 ];  
			  		arglist[ 0 ] = "";  
			  		arglist[ 1 ] = "";  
			  		// The template's own title and image arguments are not carried over. Every new
			  		// panel is built with two empty strings, so its header text comes from
			  		// TitleProperties in buildTitle.
			  		SFMSPanel newPanel = (SFMSPanel)ct.newInstance( arglist );
					
					// The title band is added before buildForm, so its labels get the lowest child
					// indexes. Swing paints lower indexes on top, so the band stays above any form
					// component placed in the same area.
					if (!(newPanel instanceof TitlelessPanel)) {
						buildTitle(newPanel);
					}
					// InvoiceCustomersForm is stacked vertically by BoxLayout. Every other panel
					// uses absolute positioning, which the setBounds calls in buildTitle and
					// buildImageLabel depend on.
					if (newPanel instanceof InvoiceCustomersForm) {
						newPanel.setLayout(new BoxLayout(newPanel, BoxLayout.PAGE_AXIS));   	
					} else {
						newPanel.setLayout(null);
					}
					newPanel.buildForm();
					newPanel.setVisible(true);
					// The owner is the frame itself, set after buildForm and before the panel is
					// attached to the split pane.
					newPanel.setOwner(getFrame());
					// Re-adds the shared split pane to the content pane and resets the divider to
					// 70 pixels, so any divider drag by the user is undone on each navigation.
					buildSplitPane();
					
					if (!(newPanel instanceof TitlelessPanel)) {
						boolean fromWelcome = panel instanceof WelcomeForm;
					}
					
					splitPane.setRightComponent(newPanel);
				} catch( Throwable t) {
					log.error("", t);
				}
			}
			return;
		}
	}
	
	/**
	 * Opens GLForm on one of its tabs: 0 export, 1 customer, 2 payment and 3 product import.
	 */
	class GLTabAction implements ActionListener {
		private int tab = 0;
		public GLTabAction(int tab) {
			this.tab = tab;
		}
		public void actionPerformed(ActionEvent e) {
			// Relies on MenuAction having just placed a new GLForm in the right-hand pane
			// synchronously. setSelectedIndex(tab) is then called on that form's ta.
			new MenuAction(new GLForm("","")).actionPerformed(e);
			((GLForm) splitPane.getRightComponent()).ta.setSelectedIndex(tab);
		}
	}
	
	/**
	 * Static variant used by buildTitle, showDemoWindow and the dialogs. It loads the image
	 * through BasePanel's class loader, adds the label at absolute bounds and returns it. A null
	 * pic gives an empty label that still occupies its bounds.
	 */
	protected static JLabel buildImageLabel(int x, int y, int width, int height, String pic, JPanel panel) {
		JLabel label = new JLabel();
		if (pic != null)
		{
		   	label.setIcon(new ImageIcon(BasePanel.class.getClassLoader().getResource(pic)));
		   	label.setBorder(BorderFactory.createEmptyBorder());
		}
		label.setVisible(true);
		label.setBounds(x, y, width, height);
	
		panel.add(label);
		return label;
	}
	
	/**
	 * Adds a three-part header using TitleProperties keys derived from the panel's class name:
	 * <class>.image for the 48x48 icon, <class>.title for the large text, and the bare class name
	 * for the smaller caption beside it.
	 */
	protected void buildTitle(JPanel panel) {
		buildImageLabel(1,0,48,48,
			TitleProperties.get(panel.getClass().getName()+".image"), 
			panel);
		
		JLabel label1 = new JLabel();
		label1.setFont(new java.awt.Font("Haettenschweiler", java.awt.Font.PLAIN, 5));
		label1.setForeground(Color.WHITE);
		label1.setText(
			"<html><font size='6'>"+TitleProperties.get(panel.getClass().getName()+".title")+
			"</font>&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;&nbsp;"+
			"<font color='white' size='3' face='tahoma'>"+TitleProperties.get(panel.getClass().getName())+
			"</font></html>"
		);
		label1.setBounds(55, 8, 700, 24);
		panel.add(label1);
		
		// The 1600-pixel-wide band image is added last, so it has the highest child index and is
		// painted beneath the icon and the title label.
		buildImageLabel(0,0,1600,36,
			"menuborder.gif", panel);
	}
	
	/**
	 * Handles File > Exit and window closing. After a confirmation it may run a backup, shows a
	 * shutdown notice, removes the marker file and terminates the JVM. The same object is also the
	 * Runnable that performs the backup, sharing inProgressDialog with the event-thread code.
	 */
	class ExitFormAction implements ActionListener, Runnable {
		
		JDialog inProgressDialog = null;
		JDialog inProgressDialog2 = null;
		
		public void actionPerformed(ActionEvent e) {
			int ans = Popup.confirm("Are you sure you wish to exit?");
			// Popup.confirm returns 0 for the affirmative answer; any other value leaves the
			// program running.
			if (ans == 0) {
				
				try {
					HibernatePersistenceService hps = HibernatePersistenceService.getInstance();
					Company c = CompanyHolder.instance().getCompany();
					Calendar backup = new GregorianCalendar();
					// A backup is due when none is recorded or the last one is more than seven
					// days old. For example, if the last backup was eight days ago, its date is
					// before today minus seven and the backup runs.
					backup.add(Calendar.DAY_OF_YEAR, -7);
					
					if (c.getLastBackupDate() == null 
					    || c.getLastBackupDate().before(backup.getTime())) {
					    
						JOptionPane ipw = 
								new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, 
												new ImageIcon(getClass().getClassLoader().getResource("inprogress.gif")));
						inProgressDialog = ipw.createDialog(null, "System Backup");
						ipw.setOptions(new Object[] {}); 
						ipw.setBounds(0,0,450,150);
						
						ipw.setMessage("RPM Invoicing\u2122 is automatically backing up your file(s)...\n"+
							"Please be patient as this may take several seconds.\n\n\n\n\n");
						inProgressDialog.setSize(450,150);
						MainForm.this.center(inProgressDialog, true);
						inProgressDialog.getContentPane().setLayout(null);
						
						// The worker is started before show(). show() on this modal dialog blocks
						// the event thread until run() hides it, so the backup finishes before the
						// code below continues.
						Thread t = new Thread(this);
						t.start();
						MainForm.this.center(inProgressDialog, true);
						inProgressDialog.show();
						
					}
					// The company's backup date is set to now on every confirmed exit that reaches
					// this line, whether or not a backup was due. The seven-day window therefore
					// counts from the most recent exit.
					c.setLastBackupDate(new Date());
					CompanyHolder.instance().saveCompany(c);
				} catch (Throwable e1) {
					log.error("Could not backup database", e1);
				}
					
				try {
					String isClientMode 
						= ApplicationProperties.get("install.type");
					
					// Only a STANDALONE install runs the database stop script; any other
					// install.type value leaves the database running. A missing property throws
					// here and is caught below.
					if (isClientMode.equals("STANDALONE")) {
						Runtime.getRuntime().exec("C:/Program Files/sfms/com/welravel/forms/stopdb.bat");
					}
					JOptionPane ipw = 
						new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, 
											new ImageIcon(getClass().getClassLoader().getResource("inprogress.gif")));
					inProgressDialog2 = ipw.createDialog(null, "System Shutdown");
					ipw.setOptions(new Object[] {}); 
					ipw.setBounds(0,0,450,150);
					
					ipw.setMessage("RPM Invoicing\u2122 is Shutting down...\n"+
						"Please be patient as this may take several seconds.\n\n\n\n\n");
					inProgressDialog2.setSize(450,150);
					MainForm.this.center(inProgressDialog2, true);
					inProgressDialog2.getContentPane().setLayout(null);
					
					// ShutDown keeps this notice up for about five seconds while the stop script
					// runs, then hides it so show() returns.
					Thread t = new Thread(new ShutDown(inProgressDialog2));
					t.start();
					MainForm.this.center(inProgressDialog2, true);
					inProgressDialog2.show();
				}catch( Exception ex) {
					log.error("", ex);
				}finally {
					try {
						File file = new File(PID_FILE);
						file.delete();
					} catch (Exception ex) {
						log.error("", ex);
					}
					System.exit(0);
				}
			}
		}
		
		/**
		 * Worker side of the automatic backup. It names the file SystemBackup followed by the
		 * current month, day and year joined by underscores, and logs any exception. It always
		 * hides the dialog at the end so the waiting event thread resumes.
		 */
		public void run()
		{
			Process process = null;
			try {
				final String date 
					= DateUtil.formatDate(new Date(), "MM_dd_yyyy");
				
				String file = "SystemBackup"+date;
						
				BackupHelper helper = new BackupHelper();
				helper.backupSystem(file);
			}catch( Exception e ) {
				log.error("", e);
			}
			inProgressDialog.hide();
		}
			
	}//end class ExitFormAction...
	
	/**
	 * Hides the given dialog after a five-second sleep; an interrupt only shortens the wait and is
	 * logged.
	 */
	class ShutDown implements Runnable
	{
		JDialog dialog = null;
		public ShutDown( JDialog d) {
			dialog = d;
		}
		
		public void run() {
			try {
				Thread.sleep( 5000);
			} catch( InterruptedException e) {
				log.error("", e);
			}
			dialog.hide();
		}
	
	}
	
	/**
	 * Manual backup from the toolbar. It asks for a file name and runs BackupHelper on a worker
	 * thread behind a modal dialog, then records the backup date only when the worker reports
	 * success.
	 */
	class BackupAction implements ActionListener, Runnable 
	{
		
		JDialog inProgressDialog = null;
		
		String fileName = "";
		
		/**
		 * Written by the worker thread and read by the event thread after the modal dialog closes,
		 * hence volatile.
		 */
		volatile boolean backupFailed = false;
			
		public void actionPerformed(ActionEvent e) { 
		
			try {
			
				final String date = DateUtil.formatDate(new Date(), "MM_dd_yyyy");
				
				fileName = 
						Popup.input("How would you like to name this backup?", 
							"Backup"+date);
				// Null means the prompt was cancelled; an empty name is still passed on to
				// BackupHelper.
				if (fileName == null) {
					return;
				}
					
				Company c = CompanyHolder.instance().getCompany();
				
				JOptionPane ipw = 
						new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, 
											new ImageIcon( getClass().getClassLoader().getResource("inprogress.gif")));
				inProgressDialog = ipw.createDialog(null, "System Backup");
				ipw.setOptions(new Object[] {}); 
				ipw.setBounds(0,0,450,150);
				
				ipw.setMessage("RPM Invoicing\u2122 is backing up your file(s)...\n"+
					"Please be patient as this may take several seconds.\n\n\n\n\n");
				inProgressDialog.setSize(450,150);
				center(inProgressDialog, true);
				inProgressDialog.getContentPane().setLayout(null);
				
				// Reset before each run because one BackupAction instance serves every click of
				// its toolbar button.
				backupFailed = false;
				Thread t = new Thread(this);
				t.start();
				center(inProgressDialog, true);
				// Blocks until run() hides the dialog, so backupFailed holds the worker's final
				// result when it is checked below.
				inProgressDialog.show();
				
				if (backupFailed) {
					return;
				}
				c.setLastBackupDate(new Date());
				CompanyHolder.instance().saveCompany(c);
			} catch (Throwable e1) {
				log.error("Could not backup database", e1);
			}
		}

		public void run()
		{
			Process process = null;
			try {
				BackupHelper helper = new BackupHelper();
				// A false return from backupSystem and a thrown exception are both treated as
				// failure.
				backupFailed = !helper.backupSystem(fileName);
			}catch( Exception e ) {
				log.error("", e);
				backupFailed = true;
			}
			inProgressDialog.hide();
			
			// The result popup is shown from the worker thread, after the dialog has been hidden.
			if (backupFailed) {
				Popup.error("Your database could not be backed up.");
				return;
			}
			Popup.success("You database has been backed up to<br>C:/Program Files/sfms/backups of the host machine");
		}
	}
	
	/**
	 * Each form below is constructed once, when the menu is first built, as a template; MenuAction
	 * builds the copies that are actually shown, without these constructor arguments.
	 */
	private JMenu getCustomersMenu() {
		if (customerMenu == null) {
			customerMenu = new JMenu();
			customerMenu.setFont(new Font("Tahoma", Font.BOLD, 11));
			customerMenu.setBackground(MENU_COLOR);
			customerMenu.setText("Customers");
			customerMenu.add(
				buildMenuItem("Add Customer", new MenuAction(new AddCustomerForm("Add Customer","addCustomerTitle.jpg"))));
			customerMenu.add(
				buildMenuItem("Inquiry / Edit Customer", new MenuAction(new EditCustomerForm("Inquiry / Edit Customer","editViewCustomerTitle.jpg")), "customer.gif"));
		}
		return customerMenu;
	}
	/**
	 * Same template pattern as the Customers menu. Generate Statements and Apply Late Charges pass
	 * an empty image name, and Apply Late Charges an empty title too.
	 */
	private JMenu getTransactionsMenu() {
		if (transactionMenu == null) {
			transactionMenu = new JMenu();
			transactionMenu.setBackground(MENU_COLOR);
			transactionMenu.setFont(new Font("Tahoma", Font.BOLD, 11));
			transactionMenu.setText("Transactions");
			transactionMenu.add(
					buildMenuItem("Invoice Customers", new MenuAction(new InvoiceCustomersForm("Invoice Customers","invoicecustomerstitle.jpg")), "book.gif"));
			transactionMenu.add(
					buildMenuItem("Post Payments", new MenuAction(new PostEditPaymentForm("Post Payments", "postEditPaymentTitle.jpg")), "pay.gif"));
			transactionMenu.add(
				buildMenuItem("Renewal Invoicing", new MenuAction(new RenewalInvoiceForm("Renewal Invoicing","renewalInvoicingTitle.jpg")), "clock.gif"));
			transactionMenu.add(
					buildMenuItem("Generate Statements", new MenuAction(new BatchStatementForm("Generate Statements",""))));
			
			transactionMenu.add(
				buildMenuItem("Print-Pending Invoices", 
					new MenuAction(new PrintPendingInvoiceForm("Print Pending Invoices","printsPendingTitle.jpg"))));
			transactionMenu.add(
					buildMenuItem("Apply Late Charges", new MenuAction(new LatePaymentsForm("", ""))));
		}
		return transactionMenu;
	}
	private JMenu getReportsMenu() {
		if (reportsMenu == null) {
			reportsMenu = new JMenu();
			reportsMenu.setBackground(MENU_COLOR);
			reportsMenu.setFont(new Font("Tahoma", Font.BOLD, 11));
			reportsMenu.setText("Reports");
			reportsMenu.add(
					buildMenuItem("View Reports", new MenuAction(new ReportsForm("Reports Form","somePage.jpg")), "reports3.gif"));
			reportsMenu.add(
					buildMenuItem("Income Forecast", new MenuAction(new IncomeForecastForm("Income Forecast", "incomeForecastTitle.jpg")), "bulb.gif"));
		}
		return reportsMenu;
	}
	/**
	 * Its contents depend on configuration read once, when the menu is first built. Later changes
	 * to INTEGRATION only alter the text of integrationMenu, not which items exist.
	 */
	private JMenu getMaintenanceMenu() {
		if (maintenanceMenu == null) {
			maintenanceMenu = new JMenu();
			maintenanceMenu.setBackground(MENU_COLOR);
			maintenanceMenu.setFont(new Font("Tahoma", Font.BOLD, 11));
			maintenanceMenu.setText("Maintenance");
			maintenanceMenu.add(
				buildMenuItem("Company Setup", new MenuAction(new CompanyForm("Company Setup","companySetupTitle.jpg"))));
			
			maintenanceMenu.add(
				buildMenuItem("Product Setup", new MenuAction(new CreateProductForm("Add / Edit Products", "feeSetupTitle.jpg")),
							  "productstitleicon.gif"));
			
			// Revenue Recognition appears only when ConfigHolder reports hasRR().
			if (ConfigHolder.instance().hasRR()) {
				maintenanceMenu.add(
					 buildMenuItem("Revenue Recognition", new MenuAction(new RevenueRecognitionForm("Revenue Recognition", "dollar.jpg"))));
			}
			
			// With an integration configured, four extra items open GLForm on tabs 0 to 3 through
			// GLTabAction. Without one, only the enable item is added.
			if (hasIntegration()) {
				integrationMenu = buildMenuItem("Disable Integration", new IntegrationAction("DISABLE"));
				maintenanceMenu.add(integrationMenu);
				maintenanceMenu.add(exportDataMenu = buildMenuItem("Export Data", new GLTabAction(0)));
				maintenanceMenu.add(importDataMenu = buildMenuItem("Import Customer Data", new GLTabAction(1)));
				maintenanceMenu.add(importPaymentDataMenu = buildMenuItem("Import Payment Data", new GLTabAction(2)));
				maintenanceMenu.add(importProductDataMenu = buildMenuItem("Import Product Data", new GLTabAction(3)));
			} else {
				integrationMenu = buildMenuItem("Enable Integration", new IntegrationAction("ENABLE"));
				maintenanceMenu.add(integrationMenu);
			}
			// Kept in a static field so main and showDemoWindow can disable it in demo mode.
			adminMenu = buildMenuItem("Admin Features", new MenuAction(new SecureFeaturesForm("","")));
			maintenanceMenu.add(adminMenu);
			
			maintenanceMenu.add(
				buildMenuItem("Security", new MenuAction(new SecurityForm("Security","securityTitle.jpg"))));
		}
		return maintenanceMenu;
	}
	

	
	/**
	 * Toggles the INTEGRATION config row, choosing its branch by the current text of
	 * integrationMenu. The toolbar widgets intmenu, intimg and integrationTitle are shown or
	 * hidden to match.
	 */
	class IntegrationAction implements ActionListener {
		String command = "";
		public IntegrationAction(String s) {
			this.command = s;
		}
		public void actionPerformed(ActionEvent e) {
			// Read before either branch; null when no integration row exists.
			Config config = ConfigHolder.instance().getConfig("INTEGRATION");
			try {
				// Disabling needs both the Disable text and an existing row. With the text but no
				// row, nothing is deleted and the menu text stays unchanged.
				if (integrationMenu.getText().equals("Disable Integration")
				    && config != null)
				{
					ConfigHolder.instance().deleteConfig(config);
					// The label and toolbar updates are queued with invokeLater. This handler
					// already runs on the event thread, so the queued text change happens only
					// after it returns. The Enable check below therefore still sees the old text,
					// and one click never disables and then re-enables.
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							integrationMenu.setText("Enable Integration");
								integrationTitle.setVisible(false);
								intmenu.setVisible(false);
								intimg.setVisible(false);
								intmenu.setEnabled(false);
						}
					});
				}	
				if (integrationMenu.getText().equals("Enable Integration")) {
						// A cancelled prompt returns null, which makes code.equals throw. The
						// catch below logs it and nothing is saved.
						String code = Popup.input("Enter activation code for your GL program.<br>This should have been provided to you by<br>Acme Support with your registration key.");
						
						Config c = new Config();
						
						// Each accepted activation code maps to one INTEGRATION value; any other
						// input shows an error and saves nothing.
						if (code.equals("QBxyz01")) {
							c.setCode("INTEGRATION");
							c.setValue("QUICKBOOKS");
						} else if (code.equals("AMxyz01")) {
							c.setCode("INTEGRATION");
							c.setValue("ACCOUNTMATE");
						} else if (code.equals("PTxyz01")) {
							c.setCode("INTEGRATION");
							c.setValue("PEACHTREE");
						} else if (code.equals("MDxyz01")) {
							c.setCode("INTEGRATION");
							c.setValue("GREATPLAINS");
						} else if (code.equals("TVxyz01")) {
							c.setCode("INTEGRATION");
							c.setValue("TRAVERSE");
						} else {
							Popup.error("That code does not match any GL any our database.<br>Please contact Acme Support to obtain the correct key.");
							return;
						}
						// Saved before the toolbar update is queued, so hasIntegration, which
						// reads the config on every call, sees the new value when the runnable
						// runs.
						ConfigHolder.instance().saveConfig(c);
						SwingUtilities.invokeLater(new Runnable() {
							public void run() {
								integrationMenu.setText("Disable Integration");
									// The logo icon and size are swapped on the existing intimg
									// label, whose position stays where getMenuBarScrollPane
									// placed it.
									if (hasIntegration("QUICKBOOKS")) {
										intimg.setIcon(new ImageIcon(MainForm.class.getClassLoader().getResource("quickbooks.gif")));
										intimg.setSize(110,26);
									} else if (hasIntegration("PEACHTREE")) {
										intimg.setIcon(new ImageIcon(MainForm.class.getClassLoader().getResource("peachtree.gif")));
										intimg.setSize(93,33);
									} else if (hasIntegration("ACCOUNTMATE")) {
										intimg.setIcon(new ImageIcon(MainForm.class.getClassLoader().getResource("accountmate.gif")));
										intimg.setSize(132,33);
									} else if (hasIntegration("GREATPLAINS")) {
										intimg.setIcon(new ImageIcon(MainForm.class.getClassLoader().getResource("msdynamics.gif")));
										intimg.setSize(88,33);
									} else if (hasIntegration("TRAVERSE")) {
										intimg.setIcon(new ImageIcon(MainForm.class.getClassLoader().getResource("travserse.gif")));
										intimg.setSize(117,33);
									}
									integrationTitle.setVisible(true);
									intmenu.setVisible(true);
									intimg.setVisible(true);
									intmenu.setEnabled(true);
							}
						});
				}
			} catch (Exception e1) {
				log.error("", e1);
			}
			
		}
	}

	/**
	 * Two entries open pages on the product web site through OpenPageAction, one opens the help
	 * window, and the rest open forms through MenuAction templates.
	 */
	private JMenu getHelpMenu() {
		if (helpMenu == null) {
			helpMenu = new JMenu();
			helpMenu.setText("Help");
			helpMenu.setBackground(MENU_COLOR);
			helpMenu.setFont(new Font("Tahoma", Font.BOLD, 11));
			helpMenu.add(buildMenuItem("Help Topics", new HelpTopicsAction(), "question.gif"));
			helpMenu.add(
				buildMenuItem("Email Us", new MenuAction(new ContactUsForm("Contact Us","emailUsTitle.jpg")), "email.gif"));
			helpMenu.add(
				buildMenuItem("Register Software", new MenuAction(new RegisterSoftwareForm("Register Software","registerSoftwareTitle.jpg"))));
			helpMenu.add(
				buildMenuItem("Quick Manual", new OpenPageAction("/AcmeCorp_WEB/guide/RPM_HTML_MANUAL.html"),"pdf.gif"));
			helpMenu.add(
					buildMenuItem("Download RemoteUs", new OpenPageAction("/AcmeCorp_WEB/downloads/remoteus/remoteus2005.exe")));
			helpMenu.add(
				buildMenuItem("Check for Updates", new MenuAction(new UpdatesForm("Software Updates","addproducticon.gif"))));
			helpMenu.add(
				buildMenuItem("About RPM Invoicing Software", new MenuAction(new AboutMSBSoftwareForm("About RPM Invoicing", "aboutRPMTitle.jpg"))));
		}
		return helpMenu;
	}
	
	/**
	 * Opens the given path, appended to a fixed site base, in a browser through WindowLauncher.
	 */
	class OpenPageAction implements ActionListener {
		
		String url = "";
		public OpenPageAction( String s) {
			url = s;
		}
		
		public void actionPerformed(ActionEvent e) {
			WindowLauncher.openURL("http://www.acme.example"+url);
		}
	}
		
	/**
	 * Menu item without an icon.
	 */
	private JMenuItem buildMenuItem(String title, 
									ActionListener listener) {
		
		return buildMenuItem(title, listener, null);
	}
	
	/**
	 * Creates a menu item with the shared font and background and registers the listener. When pic
	 * is given, the resource image is scaled to 20x20 pixels, so icons of any source size line up.
	 */
	private JMenuItem buildMenuItem(String title, 
									ActionListener listener,
									String pic) {
										
		JMenuItem item = null;
		
		if (pic != null) {
		    ImageIcon i 
		    	= new ImageIcon(MainForm.class.getClassLoader().getResource(pic));
		    Image j = i.getImage();
		    Image k = j.getScaledInstance(20, 20, Image.SCALE_SMOOTH);
		    
			item = new JMenuItem(new ImageIcon(k));
			} else {
				item = new JMenuItem();
		}
		item.setText(title);
		item.setHorizontalTextPosition(SwingConstants.RIGHT);
		item.setBackground(MENU_COLOR);
		item.setFont(new Font("Tahoma", Font.BOLD, 11));
		item.addActionListener(listener);
		return item;
	}
	
	/**
	 * Created lazily by getJContentPane and installed by initialize. buildSplitPane adds to it
	 * directly, so getJContentPane must have run before the first buildSplitPane call.
	 */
	private javax.swing.JPanel jContentPane = null;
	private JPanel getJContentPane() {
		if (jContentPane == null) {
			jContentPane = new JPanel();
			jContentPane.setLayout(new BorderLayout());
		}
		return jContentPane;
	}
	/**
	 * One split pane shared by every action. Its top holds the toolbar panel and its bottom the
	 * current form, which MenuAction replaces through setRightComponent. It is static, so it
	 * exists from class loading.
	 */
	private static JSplitPane splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT);
	/**
	 * Can be called repeatedly. Each call puts the divider 70 pixels from the top and makes it a
	 * 1-pixel white line with no border. It then adds the split pane to the centre of the content
	 * pane; adding it again leaves a single copy, since a component has only one parent.
	 */
	private void buildSplitPane()
	{	
		splitPane.setDividerLocation(70);
		
		BasicSplitPaneUI ui = (BasicSplitPaneUI)splitPane.getUI();
		ui.getDivider().setDividerSize(1);
		ui.getDivider().setBackground(Color.WHITE);
		ui.getDivider().setForeground(Color.WHITE);
		ui.getDivider().setBorder(BorderFactory.createEmptyBorder());
		
		jContentPane.add(splitPane);
	}
	
	/**
	 * Instance variant with the panel before the image name. It loads through MainForm's class
	 * loader and gives images a white line border, unlike the static version.
	 */
	private JLabel buildImageLabel(int x, int y, int width, int height, JComponent panel, String pic) {
		JLabel label = new JLabel();
		if (pic != null) {
		   	label.setIcon(new ImageIcon(MainForm.class.getClassLoader().getResource(pic)));
		   	label.setBorder(BorderFactory.createLineBorder(Color.white));
		}
		label.setVisible(true);
		label.setBounds(x, y, width, height);
	
		panel.add(label);
		return label;
	}
	/**
	 * "Integrated with:" caption above the logo, visible only while an integration is configured.
	 */
	private JLabel integrationTitle = null;
	
	/**
	 * Builds the toolbar shown in the top of the split pane: icon buttons for common forms, the
	 * integration caption, logo and button, utility buttons and the reminders link. Everything
	 * uses absolute bounds.
	 */
	private JPanel getMenuBarScrollPane() {
				
		JPanel panel = new JPanel();
		panel.setLayout(null);
		panel.setBackground(Color.WHITE);
		
		// Each button gets its own template instance, separate from the ones in the menus.
		buildMenuButton(5, 62, 54, 52,"Renewal Invoicing", new MenuAction(new RenewalInvoiceForm("Renewal Invoicing","")),
						panel,  "clock.gif","Renewal<br>Invoicing"
						);
						
		buildMenuButton(55, 62, 54, 52, "Edit Customer", new MenuAction(new EditCustomerForm("Edit Customers","editViewCustomerTitle.jpg")),
						panel,  "customer.gif", "Customer<br>Inquiry"
						);
						
		buildMenuButton(105, 62, 54, 52, "Invoice Customer", new MenuAction(new InvoiceCustomersForm("Invoice Customers","somepage.jpg")),
						panel,  "invoice.gif","Invoice<br>Customer"
						);

		buildMenuButton(165, 62, 54, 52, "Post / Edit Payment", new MenuAction(new PostEditPaymentForm("Post / Edit Payments","dollarbig.gif")),
						panel,  "dollarbig.gif","Post<br>Payment"
						);
						
		buildMenuButton(230, 62, 54, 52, "View Reports", new MenuAction(new ReportsForm("Reports","somepage.jpg")),
						panel,  "reporting.gif","Run<br>Reports"
						);
		
		buildMenuButton(290, 62, 54, 52, "Income Forecast", new MenuAction(new IncomeForecastForm("Income Forecast","incomeForecastTitle.jpg")),
						panel,  "bulb.gif","Income<br>Forecast"
						);
						
		buildMenuButton(340, 62, 54, 52, "Add/Edit Products", new MenuAction(new CreateProductForm("Add/Edit Products", "")),
						panel,  "productstitleicon.gif","Add/Edit<br>Products"
						);
						
		// Transparent button placed over the integration logo. A click opens QBOnlineGLForm or
		// GLForm, depending on the configured value.
		intmenu = buildClearButton( 410, 25, 130, 33, "Integration Options", 
					  new ActionListener() {
						  public void actionPerformed(ActionEvent e) {
							  // QuickBooks has its own screens; the other accounting systems use GLForm.
							  new MenuAction(hasIntegration("QUICKBOOKS") ? (SFMSPanel) new QBOnlineGLForm("","") : new GLForm("","")).actionPerformed(e);
						  }
					  },
						panel,  "null","");
		integrationTitle = 
			buildLabel("Integrated with:",410, 5, 150, 20, panel);
		if (hasIntegration()) {
			integrationTitle.setVisible(true);
		} else {
			integrationTitle.setVisible(false);
		}
		
		
		// Chooses the logo for the configured value. The else branch covers both the QUICKBOOKS
		// value and no integration at all, so intimg is always assigned. Without an integration it
		// is hidden just below, and IntegrationAction later swaps its icon when integration is
		// enabled.
		if (!hasIntegration("QUICKBOOKS") && hasIntegration()) {
			if (hasIntegration("PEACHTREE")) {
				intimg = 
						buildImageLabel( 410, 25, 93, 33, panel, "peachtree.gif");	
			} else if (hasIntegration("ACCOUNTMATE")) {
				intimg = 
						buildImageLabel( 410, 25, 132, 33, panel, "accountmate.gif");	
			} else if (hasIntegration("GREATPLAINS")) {
				intimg = 
						buildImageLabel( 410, 25, 88, 33, panel, "msdynamics.gif");	
			} else if (hasIntegration("TRAVERSE")) {
				intimg = 
						buildImageLabel( 410, 25, 117, 33, panel, "travserse.gif");	
			}
		} else { 
			intimg = 
				buildImageLabel( 410, 25, 110, 26, panel, "quickbooks.gif");
		}
		
		intimg.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		if (hasIntegration()) {
			intmenu.setVisible(true);
			intmenu.setEnabled(true);
			intimg.setVisible(true);
		} else {
			intmenu.setVisible(false);
			intmenu.setEnabled(false);
			intimg.setVisible(false);
		}
			
		//MENU BUTTONS
		buildClearButton( 560, 0, 40, 52, "Backup System",
							 new BackupAction(), panel,  "null","");
							 
		// These utility buttons are invisible hotspots with tooltips over areas of the background
		// image; buildClearButton draws no icon, so the pic argument has no effect.
		buildClearButton( 605, 0, 35, 52, "User Manual", 
							 new OpenPageAction("/AcmeCorp_WEB/guide/RPM_HTML_MANUAL.html"), 
							 panel, "null","");
							 
		buildClearButton( 640, 0, 35, 52, "Dashboard", 
								 new MenuAction(welcomeForm),panel,"null","");
								 
		buildClearButton( 675, 0, 36, 52, "Acme MediaWiki", 
								 new OpenPageAction("/AcmeCorp_WEB/mediawiki"),
								  panel,"null","");
								  
		buildClearButton( 710, 0, 40, 52, "E-Invoicing", 
					new OpenPageAction("/EInvoice"),
					panel,"null","");
		
		// The count in the link is taken once here and refreshed only by HideNotesAlert after
		// reminders are removed.
		List reminders = getReminderList();
		BasePanel.buildImageLabel(620, 51, 20, 20, "clipboard.gif", panel);
		String count = "<html><u>View Reminders ("+reminders.size()+")</u></html>";
		remindersLabel = buildLabel(count, 643, 53, 150, 15, panel);
		remindersLabel.setFont(new Font("tahoma", Font.PLAIN, 10));
		// A click re-queries reminders and opens the dialog only when any are due.
		remindersLabel.addMouseListener(new MouseListener(){
			public void mouseClicked(MouseEvent e) {
				List reminders = getReminderList();
				if (reminders != null && reminders.size() > 0) {		
					loadReminders();
				} else {
					Popup.error("There are no reminders at this time!");
				}
			}
			public void mouseEntered(MouseEvent e) {
			}
			public void mouseExited(MouseEvent e) {
			}
			public void mousePressed(MouseEvent e) {
			}

			public void mouseReleased(MouseEvent e) {
			}
		});
		// Added last, so it has the highest index and is painted behind every button and label;
		// the panel itself is then made non-opaque.
		buildImageLabel(0, 0, 1600, 94, panel,"menubackground.gif"); 
		panel.setOpaque(false);
		return panel;
	}
	/**
	 * Reminder link, whose count HideNotesAlert rewrites after removals.
	 */
	JLabel remindersLabel = null;
	/**
	 * Integration Options button; its visibility and enabled state follow the INTEGRATION config.
	 */
	JButton intmenu = null;
	/**
	 * Logo for the configured integration value; IntegrationAction changes its icon and size in
	 * place.
	 */
	JLabel intimg = null;
	
	/**
	 * Reads the INTEGRATION config on every call, so results follow saveConfig and deleteConfig
	 * immediately. It is true only for an exact, case-sensitive match of the stored value.
	 */
	private boolean hasIntegration(String gl) {
		boolean flag = false;
		Config c = ConfigHolder.instance().getConfig("INTEGRATION");
		if (c != null && c.getValue().equals(gl))
			flag = true;
			
		return flag;
	}
	/**
	 * True when the INTEGRATION value is one of the five names the toolbar and IntegrationAction
	 * handle; any other stored value counts as no integration. Each call may read the config up to
	 * five times.
	 */
	private boolean hasIntegration() {
		if (!hasIntegration("ACCOUNTMATE")
		    && !hasIntegration("PEACHTREE")
		    && !hasIntegration("TRAVERSE")
		    && !hasIntegration("GREATPLAINS")
		    && !hasIntegration("QUICKBOOKS"))
		    return false;
		    
		return true;
	}
	
	/**
	 * Icon button for the toolbar. Its bounds come from x alone: each button is 60x60 at y=2,
	 * whatever size arguments are passed. action serves as both command and tooltip, and the
	 * border and content area are removed so only the icon shows.
	 */
	private JButton buildMenuButton(int x, int y, int width, int height, String action, ActionListener listener,
	 								JPanel panel,  String pic, String title) {
        JButton button = null;
        ImageIcon icon = null;
        if (pic != null) {
		    icon =  new ImageIcon(MainForm.class.getClassLoader().getResource(pic));
		    button = new JButton(icon);
		} else {
			button = new JButton();
		}
		button.setFont(new Font("Tahoma", Font.PLAIN, 10));
		button.setBounds(x, 2, 60, 60);
		button.setActionCommand(action);
		button.addActionListener(listener);
		button.setMargin(new Insets(2,2,2,2));
		button.addMouseMotionListener(new CursorListener(button));
		button.setToolTipText(action);
		button.setBorder(BorderFactory.createEmptyBorder());
		button.setContentAreaFilled(false);
		
		panel.add(button);
		return button;
	}
	
	/**
	 * Borderless, unfilled button used as a clickable area over the toolbar background, placed at
	 * exactly the given bounds. action becomes both the command and the tooltip.
	 */
	private JButton buildClearButton(int x, int y, int width, int height, String action, ActionListener listener,
	 								JPanel panel,  String pic, String title) {
        JButton button = null;
        button = new JButton();
		button.setBounds(x, y, width, height);
		button.setActionCommand(action);
		button.addActionListener(listener);
		button.setVisible(true);
		button.setContentAreaFilled(false);
		button.addMouseMotionListener(new CursorListener(button));
		button.setBorder(BorderFactory.createEmptyBorder());
		button.setToolTipText(action);
		
		panel.add(button);
		return button;
	}
	
	/**
	 * Sets the hand cursor whenever the mouse moves over the button; Swing shows a component's
	 * cursor only while the pointer is over that component.
	 */
	class CursorListener implements MouseMotionListener  {
		
		JButton button = null;
		
		public void mouseDragged(java.awt.event.MouseEvent e) {
		}
		public void mouseMoved(java.awt.event.MouseEvent e) {
			button.setCursor( new Cursor(Cursor.HAND_CURSOR));
		}
		public CursorListener( JButton but) {
			button = but;
		}
	}
	/**
	 * Wraps a new CustomerForm, preferred size 300x600, in a scroll pane.
	 */
	private JScrollPane getMainBarScrollPane() {
		JScrollPane pane = new JScrollPane();
		pane.setViewportView(getMSBCustomerForm());
		return pane;
	}
	private Component getMSBCustomerForm() {
		CustomerForm form = 
			new CustomerForm("Customer Information", "addCustomerTitle.jpg");
		form.setPreferredSize(new Dimension(300,600));
		form.setVisible(true);
		return form;
	}
	/**
	 * Routes window closing through ExitFormAction with a null event. Because main sets
	 * DO_NOTHING_ON_CLOSE, declining the confirmation keeps the window open.
	 */
	class FrameExitListener implements WindowListener {
		public void windowOpened(WindowEvent e) { 
		}
		public void windowClosing(WindowEvent e) { 
			ExitFormAction action = new ExitFormAction();
			action.actionPerformed(null);
		}
		public void windowClosed(WindowEvent e) { 
		}
		public void windowIconified(WindowEvent e) { 
		}
		public void windowDeiconified(WindowEvent e) {
		}
		public void windowActivated(WindowEvent e) {
		}
		public void windowDeactivated(WindowEvent e) {	
		}
	}
	
	/**
	 * Status line handed to the first splash screen; log(String) and setStatus change its text
	 * during start-up.
	 */
	private static JLabel startingStatus = new JLabel("Initialize RPM Invoicing");
	/**
	 * Shares the name log with the logger field. Calls with a String argument resolve to this
	 * method and only change the splash status text.
	 */
	private static void log(String s) {
		startingStatus.setText(s);
	}
	
	/**
	 * Start-up sequence, in a fixed order. The marker check and splash come first, and startDB
	 * must succeed before anything queries the database. welcomeForm must exist before initialize
	 * builds the menus and toolbar, and the license check runs only after the frame is visible.
	 */
	public static void main(String[] args)  throws Exception {
		
		System.out.println("Starting form");
		UIManager.put("OptionPane.background", Color.WHITE);
		UIManager.put("OptionPane.foreground", Color.WHITE);
		UIManager.put("Panel.background", Color.WHITE);
		
		UIManager.put("Button.background", Color.WHITE);
		
		File file = new File(PID_FILE);
		
		// An existing marker means another session is running or the last one did not reach the
		// exit path. Only a confirmed answer continues, and the marker is left in place.
		if (file.exists()) {
			int ans = Popup.confirm("A active RPM Invoicing session already exists.<br>Are you sure you wish to start<br>a new session?");
			if (ans !=0) {
				System.exit(0);
			}
		} else {
			// Creates the marker as an empty file; ExitFormAction deletes it.
			FileWriter fw = new FileWriter(file);
			fw.write("");
			fw.close();
		}
		
		showSplashScreen();
		MainForm form = new MainForm();
		
		log("Starting Database");
		startDB();
		log("Database Started");
		
		welcomeForm = new WelcomeForm("Welcome", "welcome.jpg");
		
		log("Setting up Java Defaults");
		setupJavaDefaults(form);
		log("Done setting up Java Defaults");
			
		form.setSize(780,730);
		java.awt.Image w = new ImageIcon(form.getClass().getClassLoader().getResource("sfmsicon.gif")).getImage();
		form.setIconImage(w); 
		
		// Closing the window does nothing by itself; FrameExitListener sends it to the exit
		// confirmation.
		form.setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);

		form.addWindowListener(form.new FrameExitListener());
		
		log("Initializing Form");
		form.initialize();
		log("Initializing Form");
			 
		form.setVisible(true);
		
		// Builds the welcome form's contents after the frame is visible and before the splash
		// screens are removed.
		welcomeForm.buildForm();
		killSplash();
						
		boolean hasCompanyInfo = true;
		// When no company can be loaded, a generic title is used instead.
		try {
			Company company = CompanyHolder.instance().getCompany();
			form.setTitle(company.getCompanyName()+" - RPM Invoicing - Renewal Program Management by Acme Corp");
		} catch (Exception e) {
			form.setTitle("RPM Invoicing - Renewal Program Management Software");	
			hasCompanyInfo = false;
		}
		
		HibernatePersistenceService service 
			= HibernatePersistenceService.getInstance();
		
		Key license = null;
		boolean isKeyNew = false;
		String demoMode = "";
		
		// license check: repeats until a valid key is present or the program exits
		while (true) {			
			try {
			
				String key = "";
				// Exactly one SFMS_LICENSE key record is expected. None or several are treated as
				// no license, and a new one-month demo key is saved.
				List list = service.findAll("Key", "SFMS_LICENSE");
				if (list == null || list.size() != 1) {
					
					license = getDemoKey(); 
					service.save(license);
					demoMode = "Y";
					isKeyNew = true;
					break;
				}
					
				license = (Key)list.iterator().next();
				Date termDate = license.getLicenseEndDate();
				license.getMaxUsers();
				demoMode = license.getDemoMode();
				int daysUntilTerm = DayCounter.daysUntil(new Date(), termDate);
				// A demo key skips the expiry check here; its end date is not examined on this
				// path.
				if (demoMode.equals("Y")) {
					demoMode = "Y";
					isKeyNew = false;
					break;
				}
				// The key is expired when its end date is not after now. The user must enter a new
				// key, and a blank or cancelled entry exits the program.
				if (!termDate.after(new Date())) {
				
					key = Popup.input("Your license has expired.  Please re-enter your license key");
					if (key == null || key.trim().equals("")) {
						Popup.error("RPM Invoicing will be shut down!");
						System.exit(0);
					}
					String decodedKey = "";
					// The decoded key has the form <date>[<users>]. The text before the first '['
					// is the end date or DEMO, and the text between '[' and ']' is the maximum
					// user count, e.g. <date>[25] gives 25 users. Input that is not Base64 or has
					// no '[' throws and is caught below.
					decodedKey = new String(Base64.decode(key));
				
					final String termDateString 
						= decodedKey.substring(0, decodedKey.indexOf("["));
					 
					final Date newTermDate 
						= DateUtil.parseDate(termDateString);
						
					// A DEMO key replaces the license with a new demo key, disables Admin Features
					// and returns from main. The demo notice and reminder steps below then do not
					// run on this start.
					if (termDateString.equals("DEMO")) {
						license = getDemoKey(); 
						service.save(license);
						
						adminMenu.setEnabled(false);
						return;
					}
					
					// A future end date updates the existing key record and returns from main. A
					// date that is not in the future leaves the loop to prompt again.
					if (new Date().before(newTermDate)) {
						if (license == null) {
							license = new Key();
						}
						license.setLicenseEndDate(newTermDate);
						license.setMaxUsers(
							decodedKey.substring(
								decodedKey.indexOf("[")+1, 
								decodedKey.indexOf("]")
							)
						);
						license.setDemoMode("N");
						service.save(license);
						Popup.success("You license key has been updated!");
						return;
					}
				} else {
					// For a valid key, a warning appears when 45 or fewer days remain: 30 days
					// left shows it, 46 does not.
					if (daysUntilTerm <= 45)
						Popup.error("Your license key will expire in "+daysUntilTerm+" days.<br>Please contact Acme Support to<br>obtain a new license.");
					break;
				}
			} catch (Exception e1) {
				log.error("", e1);
				Popup.error("Invalid License Key.  Please re-enter your license key");
			}
		}
		
		// A demo key created on this start refreshes the demo data on a worker thread behind a
		// modal dialog. An existing demo key shows the demo notice instead, and a full license
		// opens the reminder dialog when reminders are due.
		if (demoMode.equals("Y") && isKeyNew) {
			JOptionPane ipw = 
				new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION, 
									new ImageIcon(form.getClass().getClassLoader().getResource("inprogress.gif")));
			final JDialog inProgressDialog 
				= ipw.createDialog(null, "Updating Data");
			ipw.setOptions(new Object[] {}); 
			ipw.setBounds(0,0,550,150);
				
			ipw.setMessage("RPM Invoicing\u2122 is automatically updating your demonstration data...\n"+
								"Please be patient as this may take several seconds.\n\n\n\n\n");
			inProgressDialog.setSize(550,150);
			form.center(inProgressDialog, true);
			inProgressDialog.getContentPane().setLayout(null);
			// The worker hides the dialog when updateTestData returns, which lets show() below
			// return.
			Thread t = new Thread(new Runnable() 
				{
					public void run() {
						DataService dataService = new DataService();
						dataService.updateTestData();
						
						inProgressDialog.hide();
					}
				}
			);	
			t.start();
			inProgressDialog.show();
			adminMenu.setEnabled(false);
		} else if (demoMode.equals("Y")) {
			showDemoWindow(form);
			adminMenu.setEnabled(false);
		} else {
			form.loadReminders();
		}
	}

	/**
	 * Centred label in plain 12-point Tahoma at absolute bounds.
	 */
	protected static JLabel buildLabel(String text, boolean bold, int x, int y, int width, int height, JPanel panel) {
		JLabel label = new JLabel(text,null, JLabel.CENTER);
		label.setFont(new Font("Tahoma", Font.PLAIN, 12));
		label.setVisible(true);
		label.setBounds(x, y, width, height);
	
		panel.add(label);
		return label;
	}
	
	/**
	 * Left-aligned label in italic 14-point Tahoma at absolute bounds.
	 */
	protected static JLabel buildLabel(String text, int x, int y, int width, int height, JPanel panel) {
		
		JLabel label = new JLabel(text);
		label.setFont(new Font("Tahoma", Font.ITALIC, 14));
		label.setVisible(true);
		label.setBounds(x, y, width, height);
		
	
		panel.add(label);
		return label;
	}
	/**
	 * Undecorated window owned by the frame that describes the demo; it stays open until Start
	 * Demo disposes it.
	 */
	private static void showDemoWindow(MainForm form) {
		adminMenu.setEnabled(false);
		
		JWindow window = new JWindow(form);
		JPanel p = new JPanel();
		p.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		p.setLayout(null);
		window.getContentPane().add(p);
		
		buildLabel(
			"<html>You are previewing RPM Invoicing - Renewal Program Management Software</html>", 
			true, 0, 50, 600, 25, p);
		
		buildLabel("<html><p>This preview is an active program and has preloaded company information. "+
						"You can add customers, products, do invoicing and renewals. All functions "+
						"are active for you to get the feel of using your own RPM Invoicing - "+
						"Renewal Program Management Software.</p></html>",
			true, 20,75,600,45,p);
		
		buildLabel("<html><b>What to do next?</b></html>", true, 0, 130, 600, 25, p);
		buildLabel("<html><p>1.If you wish to purchase RPM Invoicing go to "+
						 "<font color='blue'><u>www.acme.example</u></font></p></html>", true, 0, 145,600,25,p);
		buildLabel("<html><p>2. If you have purchased RPM Invoicing go to HELP to "+
						 "register your software.</p></html>", true, 0, 160,600,25,p);
		// An invisible button over the web-site text of the purchase line acts as a link through
		// LaunchWebsiteAction.
		JButton button = new JButton();
		button.setContentAreaFilled(false);
		button.setBorder(BorderFactory.createEmptyBorder());
		button.setBounds(385, 140, 200, 25);
		ActionListener launch = form.new LaunchWebsiteAction();
		button.addActionListener(launch);
		p.add(button);
		
		JButton button2 = new JButton("Start Demo");
		button2.setBounds(260,195,100,25);
		button2.addActionListener(form.new CloseWindowAction(window));
		p.add(button2);
		
		p.setBackground(Color.WHITE);
		
		// Banner added last, so it is painted beneath the labels and buttons.
		buildImageLabel(1, 1, 626, 124, "demo.gif", p);
		 
		window.setSize(630,260);
		
		form.center(window, true);
		window.setVisible(true);
	}
	
	/**
	 * Refreshes the demo data, hides the given dialog, then opens the demo notice for the stored
	 * form.
	 */
	class UpdateDemoData implements Runnable {
		JDialog dialog = null;
		MainForm form = null;
		Date termDate = null;
		public UpdateDemoData(JDialog dialog, MainForm form, Date t) {
			this.dialog = dialog;
			this.form = form;
			this.termDate = t;
		}
		public void run(){
			DataService dataService = new DataService();
			dataService.updateTestData();
			
			dialog.hide();
			showDemoWindow(form);
		}
	}
	
	/**
	 * Hides and disposes the demo window when Start Demo is pressed.
	 */
	class CloseWindowAction implements ActionListener{
		JWindow window = null;
		public CloseWindowAction(JWindow window) {
			this.window = window;
		}
		public void actionPerformed(ActionEvent e) {
			window.setVisible(false);
			window.dispose();
		}
	}
	
	class LaunchWebsiteAction implements ActionListener{
		public void actionPerformed(ActionEvent e) {
			WindowLauncher.openURL("http://www.acme.example");
		}
	}
	/**
	 * Demo key: demo mode Y, 300 users, ending one calendar month from now. Adding MONTH is not a
	 * fixed 30 days; when the next month is shorter, GregorianCalendar clamps the day to that
	 * month's last day.
	 */
	private static Key getDemoKey() {
		Key k = new Key();
		k.setDemoMode("Y");
		k.setMaxUsers("300");
		
		Calendar thirtyDaysFromNow = new GregorianCalendar();
		thirtyDaysFromNow.setTime(new Date());
		thirtyDaysFromNow.add(GregorianCalendar.MONTH, 1);
		
		Date newTermDate = thirtyDaysFromNow.getTime();
		
		k.setLicenseEndDate( 
				newTermDate);
		return k;
	}
	
	/**
	 * Disposes both splash screens. showSplashScreen must have run first, since both fields are
	 * dereferenced.
	 */
	private static void killSplash() {
		fSplashScreen.dispose();
		fSplashScreen = null;
		fSplashScreen2.dispose();
		fSplashScreen2 = null;
	}
	
	
	/**
	 * Applies look-and-feel colours, installs the focus policy and a global
	 * AutoSelectFocusManager, and redefines the frame's forward focus keys.
	 */
	private static void setupJavaDefaults(MainForm form) {
		
			UIManager.put("OptionPane.background", Color.WHITE);
			UIManager.put("OptionPane.foreground", Color.WHITE);
			UIManager.put("Panel.background", Color.WHITE);
			
			UIManager.put("ToolTip.foreground", Color.BLACK);
			UIManager.put("ToolTip.background", new Color(242,243,130));
			UIManager.put("ToolTip.border", 
						  BorderFactory.createLineBorder(Color.BLACK, 1));
			UIManager.put("TabbedPane.selected", new Color(241,240,237));
			
			form.setFocusTraversalPolicy(new SFMSFocusTraversalPolicy());
			
			KeyboardFocusManager kfm = new AutoSelectFocusManager();
			KeyboardFocusManager.setCurrentKeyboardFocusManager(kfm);			
			
			// This set replaces the frame's forward traversal keys, so at frame level Tab, Enter
			// and Down arrow move focus forward and no other key does.
			Set forwardKeys 
				= new HashSet();
			forwardKeys.add(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0));
			forwardKeys.add(
				KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			forwardKeys.add(
				KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
			form.setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,forwardKeys);
			
			
			ToolTipManager ttm = ToolTipManager.sharedInstance();
			// Tooltips appear without delay across the application.
			ttm.setInitialDelay(0);
	}
	
	/**
	 * Shows a popup menu at the mouse position. Both press and release are checked because
	 * platforms differ in which of them reports isPopupTrigger.
	 */
	static class PopupListener extends MouseAdapter 
	{
		JPopupMenu popup = null;
		final MainForm mainForm;
		public PopupListener(MainForm form, JPopupMenu p) 
		{
			super();
			mainForm = form;
			this.popup = p;
		}
		
		public void mousePressed(MouseEvent e) {
			maybeShowPopup(e);
		}

		public void mouseReleased(MouseEvent e) {
			maybeShowPopup(e);
		}

		private void maybeShowPopup(MouseEvent e) {
			if (e.isPopupTrigger()) {
				popup.show(e.getComponent(),
						   e.getX(), e.getY());
			}
		}
	}
			
	/**
	 * Two splash windows, one with the image and status label and one with an animated progress
	 * image; killSplash disposes both.
	 */
	private static SplashScreen fSplashScreen = null;
	private static SplashScreen fSplashScreen2 = null;
	/**
	 * Start-up status hook that writes to the debug log and updates the splash status label.
	 */
	public static void setStatus(String s)
	{
		log.debug(s);
		log(s);
	}
				
	private static void showSplashScreen(){
		
			fSplashScreen = new SplashScreen("/splash2.gif",
												startingStatus);
			fSplashScreen.setTitle("fSplashScreen");
			fSplashScreen.splash();
			fSplashScreen2 = new SplashScreen("/dots2.gif", null);
			fSplashScreen2.setTitle("fSplashScreen2");
			fSplashScreen2.progress();
			
	}
	
	public void center(Component c) {
		center(c, false);
	}
	
	/**
	 * Places c at the centre of the screen, sized by its own bounds or, when centerFromComponent
	 * is false, by the frame's bounds. For example, a 450x150 dialog on a 1280x1024 screen goes to
	 * (415, 437).
	 */
	public void center(Component c, boolean centerFromComponent)
	{
		Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
		 Rectangle frame = null;
		 
		 if (centerFromComponent)
		 	frame = c.getBounds();
		 else	
		 	frame = this.getBounds();
		 	
		 c.setLocation((screen.width-frame.width)/2, (screen.height-frame.height)/2 );
	}
	
	/**
	 * Completes the frame. In client mode without a stored host it first asks for the database
	 * host. It then starts Hibernate, installs the content pane, split pane, toolbar and menu bar,
	 * centres the frame and finally runs the login check.
	 */
	private void initialize() {
		log("Verifing Installation Type");
		String isClientMode 
			= ApplicationProperties.get("install.type");
		
		// Host selection runs only when install.type is CLIENT and db.host.name is empty. A
		// selected host is saved as db.host.name before HibernatePersistenceService is first
		// obtained below.
		if (isClientMode.equals("CLIENT")) {
			log("Initializing client mode");
		
			String host = ApplicationProperties.get("db.host.name");
			if (host == null || host.trim().equals("")) {
				JPanel mainPanel = new JPanel();
				mainPanel.setLayout(null);
				JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
				JDialog inProgressDialog = ipw.createDialog(null, "Select RPM Invoicing Host Computer");
				ipw.setOptions(new Object[] {}); 
				inProgressDialog.setContentPane(mainPanel);
				inProgressDialog.setSize(330,390);
				center(inProgressDialog, true);
				
				buildImageLabel(2, 2, 48, 48, "flashlight.gif", mainPanel);
				JLabel label1 = new JLabel();
				label1.setFont(new java.awt.Font("Haettenschweiler", java.awt.Font.PLAIN, 24));
				label1.setForeground(new java.awt.Color(23, 99, 153));
				label1.setText("Select a Computer");
				label1.setBounds(59, 5, 300, 35);
				mainPanel.add(label1);
				
				JLabel label2 = new JLabel();
				label2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12));
				label2.setForeground(new java.awt.Color(1, 63, 108));
				label2.setText("<html><p>Please select the computer on your network that hosts the RPM Invoicing database.</p></html>");
				label2.setBounds(42, 30, 300, 50);
				mainPanel.add(label2);
				
				Vector items = new Vector();
				items.add("localhost");
				try {
					Process p = Runtime.getRuntime().exec("C:\\Program Files\\sfms\\listnetwork.bat");
					InputStreamReader isr = new InputStreamReader(p.getInputStream());
					BufferedReader br = new BufferedReader(isr);
					String line = null;
					while( (line = br.readLine()) != null ) {
						// Each listing line that starts with two backslashes contributes the text
						// from index 2 up to the first space; for example, a line \\PC1 Office
						// gives PC1.
						if (line.startsWith("\\\\")) {
							items.add(line.substring(2,line.indexOf(' ')));
						}
					}
					isr.close();
					p.destroy();
				} catch (java.io.IOException e) {
					items = new Vector();
					items.add("localhost");
				}
				JList list 
					= new JList(items);
				list.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
				
				JScrollPane sp = new JScrollPane(list);
				sp.setBounds( 5,80,300,200);
				mainPanel.add(sp);
				
				JButton button 
					= new JButton("Connect");
				button.setBounds( 10, 290, 130, 35);
				button.setActionCommand("SAVE");
				HideNetworkWindow hide = new HideNetworkWindow(inProgressDialog);
				button.addActionListener(hide);
				button.setHorizontalAlignment(javax.swing.SwingConstants.LEADING); 
				button.setMargin(new java.awt.Insets(2, 2, 2, 2));
				button.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
				button.setForeground(java.awt.Color.BLACK);
				button.setIcon(new ImageIcon(BasePanel.class.getClassLoader().getResource("buttonicon.gif")));
				mainPanel.add(button);
						
				JButton button2 
					= new JButton("Cancel");
				button2.setActionCommand("CLOSE");
				button2.addActionListener(hide);
				button2.setBounds( 160, 290, 120, 35);
				button2.setHorizontalAlignment(javax.swing.SwingConstants.LEADING); 
				button2.setMargin(new java.awt.Insets(2, 2, 2, 2));
				button2.setFont(new java.awt.Font("Tahoma", java.awt.Font.BOLD, 12));
				button2.setForeground(java.awt.Color.BLACK);
				button2.setIcon(new ImageIcon(BasePanel.class.getClassLoader().getResource("xbuttonicon.gif")));
				mainPanel.add(button2);
				
				mainPanel.setBackground(Color.WHITE);
				
				inProgressDialog.show();
				// Connect with no selection reports an error and runs initialize again from the
				// start. The outer call then returns at once, so the rest of the set-up runs once,
				// in the inner call. Cancel leaves the host unset and continues.
				if (hide.wasSavePressed) {
					if (list.getSelectedValues().length == 0) {
						Popup.error("You must select a value from the list!");
						initialize();
						return;
					}
					host = (String)list.getSelectedValue();
					ApplicationProperties.set("db.host.name", host);
				}
			} 
		}
		
		log("Initializing Hibernate");
		HibernatePersistenceService.getInstance();
		log("Done Initializing Hibernate");
		
		// Must come before buildSplitPane, which adds to jContentPane.
		setContentPane(getJContentPane());
		
		log("Building Welcome Form");
		// The top of the vertical split gets the toolbar and the bottom gets the welcome form.
		buildSplitPane();
		splitPane.setLeftComponent(getMenuBarScrollPane());
		splitPane.setRightComponent(welcomeForm);
		this.setJMenuBar(getJJMenuBar());
		center(this);
		log("Done Building Welcome Form");
		// Login happens after the frame is built and centred but before main makes it visible.
		checkSecurity();
	}
	/**
	 * When IS_SECURITY_ON is Y, shows a modal login dialog and shows it again until a user is
	 * stored in the session, so closing it without logging in just brings it back. Any other
	 * value, or no config row, skips login.
	 */
	private void checkSecurity() {
		Config c = ConfigHolder.instance().getConfig("IS_SECURITY_ON");
		log("Checking Security Settings");
		if (c != null
			 && c.getValue().equals("Y")) {
		
			JPanel mainPanel = new JPanel();
			mainPanel.setLayout(null);
			JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
			JDialog inProgressDialog = ipw.createDialog(null, "Login");
			ipw.setOptions(new Object[] {}); 
			inProgressDialog.setContentPane(mainPanel);
			inProgressDialog.setSize(350, 325);
			center(inProgressDialog, true);
			
			buildImageLabel(2, 2, 48, 48, "login.gif", mainPanel);
			JLabel label1 = new JLabel();
			label1.setFont(new java.awt.Font("Haettenschweiler", java.awt.Font.PLAIN, 24));
			label1.setForeground(new java.awt.Color(23, 99, 153));
			label1.setText("Enter Username and Password");
			label1.setBounds(54, 5, 300, 35);
			mainPanel.add(label1);

			JLabel label2 = new JLabel();
			label2.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12));
			label2.setForeground(new java.awt.Color(1, 63, 108));
			label2.setText("<html><p>Enter the username and password provided to you by your administer.</p></html>");
			label2.setBounds(47, 26, 240, 75);
			mainPanel.add(label2);
			

			
			buildLabel("Username:", false, 10, 95, 100, 20, mainPanel);
			JTextField username = new JTextField();
			username.setBounds( 105, 95, 150, 20);
			username.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12));
			mainPanel.add(username);
						
			buildLabel("Password:", false, 10, 120, 100, 20, mainPanel);
			JPasswordField password = new JPasswordField();
			password.setBounds( 105, 120, 150, 20);
			password.setFont(new java.awt.Font("Tahoma", java.awt.Font.PLAIN, 12));
			mainPanel.add(password);
			
			mainPanel.setBackground(Color.WHITE);
			
			JButton save 
				= new JButton("Login");
			// Login and Exit each get a HideAlert; the handler tells them apart by action command.
			save.addActionListener(new HideAlert(inProgressDialog, username, password));
			save.setActionCommand("LOGIN");
			save.setBounds( 60, 150, 100, 25);
		
			mainPanel.add(save);
			
			JButton exit 
				= new JButton("Exit");
			exit.addActionListener(new HideAlert(inProgressDialog, username, password));
			exit.setActionCommand("EXIT");
			exit.setBounds( 175, 150, 100, 25);
		
			mainPanel.add(exit);
			
		
			
			inProgressDialog.setSize(320,220);
			
			
			User u = null;
			// Each show() blocks until HideAlert hides the dialog after a successful login, or
			// until the user closes it.
			do {
				inProgressDialog.show();
				u = (User)SFMSSession.getInstance().get("USER");
			} while( u == null );
		}
		log("Security Verified");
	}
	/**
	 * Records whether Connect (SAVE) or Cancel closed the host dialog; initialize reads
	 * wasSavePressed after show() returns.
	 */
	class HideNetworkWindow implements ActionListener{
		JDialog d = null;
		boolean wasSavePressed = false;
		public HideNetworkWindow(JDialog j) {
			d = j;
		}
		public void actionPerformed(ActionEvent e) {
			wasSavePressed = "SAVE".equals(e.getActionCommand());
			d.hide();
		}
	}
	
	
	/**
	 * Starts the local database unless install.type is CLIENT, then polls for a JDBC connection.
	 * Any exception other than SQLException, such as a missing install.type, is logged and
	 * start-up continues.
	 */
	private static void startDB() {
		
		try {
			System.out.println("\n\n\n\n\nStarting database");
			String isClientMode 
				= ApplicationProperties.get("install.type");
					
			if (!isClientMode.equals("CLIENT")) 
				Runtime.getRuntime().exec("C:/Program Files/sfms/startdb.bat");
			
			int count = 0;
			while (true) {
				try {
					Class.forName("com.mysql.jdbc.Driver");
					ConnectionManager.instance().getConnection();
					break;
				} catch (SQLException e) {
					// For the first 100 failures it waits one second each, about 100 seconds of
					// polling in all. After that each failure re-runs the start script with no
					// wait. Once the count passes 1000, an error is shown and the program exits
					// with status 1.
					if (count < 100) {
						count++;
						Thread.sleep(1000);
						continue;
					} else {
						count++;
						Runtime.getRuntime().exec("C:/Program Files/sfms/startdb.bat");
						if (count > 100*10) {
							Popup.error("Could not start Database");
							System.exit(1);
						}
					}
				}
			}
			System.out.println("Database Started");
		} catch (Exception e) {
			log.error("", e);
		}
	}
	
	/**
	 * Table in the dialog most recently opened by loadReminders; loadTable, clearTable and
	 * HideNotesAlert work on it.
	 */
	JTable customersTable = null;
	/**
	 * Opens a modal dialog that lists due reminders with a checkbox per row. Remove Reminder
	 * clears the checked ones and refreshes the table in place. Returns at once when no reminders
	 * are due or the query failed.
	 */
	public void loadReminders()
	{
		List list = getReminderList();
	
		if (list == null || list.size() == 0)
			return;
			
		JPanel mainPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 10));
		JOptionPane ipw = new JOptionPane(null, JOptionPane.INFORMATION_MESSAGE, JOptionPane.YES_NO_CANCEL_OPTION);
		JDialog inProgressDialog = ipw.createDialog(null, "Customer Note Reminder");
		ipw.setOptions(new Object[] {}); 
		inProgressDialog.setContentPane(mainPanel);
		inProgressDialog.setSize(550,350);
		center(inProgressDialog, true);
	
		
		JLabel pic = new JLabel();
		pic.setIcon(new ImageIcon(BasePanel.class.getClassLoader().getResource("customer.gif")));
		pic.setBorder(BorderFactory.createEmptyBorder());
		pic.setVisible(true);
		mainPanel.add(pic);
		
		JLabel label = new JLabel("Remind Me - Customer Notes");
		label.setFont(new java.awt.Font("Haettenschweiler", java.awt.Font.PLAIN, 24));
		label.setForeground(new java.awt.Color(23, 99, 153));
		mainPanel.add(label);
		
		// The table has at least 100 rows, and more when there are more notes: 3 notes give 100
		// rows with rows 3 to 99 empty, and 150 notes give 150 rows.
		String[][] dataValues2 
				= new String[Math.max(100, list.size())][2];
		String[] columnNames2 = {
			"<html><b>X</b></html>",
			"Note" };
			
			TableModel model = 
				new DefaultTableModel(dataValues2, columnNames2) 
					{ 
						// Column 0 reports Boolean, so JTable draws and edits it as a checkbox;
						// column 1 holds Note objects drawn by SFMSCellRender.
						public Class getColumnClass(int columnIndex) { 
						
							Class c;
							if (columnIndex == 0)
								c = Boolean.class;
							else
								c = Note.class;
							return c; 
							} 
							// Only the checkbox column is editable.
							public boolean isCellEditable(int row, int column) { 
								if (column == 0) 
									return true; 
								else 
									return false; 
							} 
					};
				customersTable 
					= new JTable(model);
				customersTable.getColumnModel().getColumn(0).setPreferredWidth(35);
				customersTable.getTableHeader().setReorderingAllowed(false);
				customersTable.getColumnModel().getColumn(1).setPreferredWidth(400);
				customersTable.getColumnModel().getColumn(1).setCellRenderer(new SFMSCellRender());
				
				loadTable(list);
				
				JScrollPane scrollpane2 
					= new javax.swing.JScrollPane(customersTable);
				scrollpane2.setPreferredSize(new java.awt.Dimension(525,200));
				mainPanel.add(scrollpane2);
				
				JButton button 
					= new JButton("Remove Reminder");
				button.setActionCommand("SAVE");
				// The handler saves and reloads without hiding the dialog; the user closes it with
				// the window control.
				HideNotesAlert hide = new HideNotesAlert(inProgressDialog);
				button.addActionListener(hide);
				mainPanel.add(button);
				
				mainPanel.setBackground(Color.WHITE);

		inProgressDialog.show();
		
	}
	/**
	 * Returns notes whose reminderDate is on or before now and whose remindMe is Y, or null when
	 * the query throws.
	 */
	private List getReminderList() {
	
		List list = null;
		try {	
			
			SearchCriteria sc = new SearchCriteria(Note.class);
			sc.add(new LessOrEqualCriteria("reminderDate", new Date()));
			sc.addEqualsCriteria("remindMe", "Y");
			list = HibernatePersistenceService.getInstance().find(sc);
			
		}catch (Exception e1) {
			log.error("", e1);
		}
		return list;
	}

	/**
	 * Writes the notes into column 1 from row 0 down. It neither clears other rows nor adds rows,
	 * so the table must already have at least list.size() rows.
	 */
	private void loadTable(List list) {
	
		int rowCounter = 0;
		Iterator iter2 = list.iterator();
		while( iter2.hasNext() ) {

			Note note = (Note)iter2.next();
			customersTable.setValueAt(note, rowCounter, 1);
			++rowCounter;
		}
	}
	/**
	 * Unchecks every row and removes every note, ready for loadTable.
	 */
	private void clearTable() {
		for( int i = 0; i < customersTable.getRowCount(); ++i) {
			customersTable.setValueAt(new Boolean(false), i, 0);
			customersTable.setValueAt(null, i,1);
		}
	}
	/**
	 * Remove Reminder handler. Each checked note is saved with remindMe cleared and reminderDate
	 * set to null, then the due list is reloaded into the same table and the toolbar count
	 * updated.
	 */
	class HideNotesAlert implements ActionListener{
		JDialog d = null;
		boolean wasSavePressed = false;
		public HideNotesAlert(JDialog j) {
			d = j;
		}
		public void actionPerformed(ActionEvent e) {
			Vector customersModified = new Vector();
			// A row counts only when its checkbox cell holds Boolean true; cells never touched
			// hold null.
			for( int i = 0; i < customersTable.getRowCount(); ++i) {
				if (customersTable.getValueAt(i, 0) != null
					&& ((Boolean)customersTable.getValueAt(i, 0)).booleanValue() ) {	
					Note note = (Note)customersTable.getValueAt(i, 1);
					note.setRemindMe("");
					note.setReminderDate(null);
					try {
						HibernatePersistenceService.getInstance().save(note);
					} catch (Exception ex) {
						log.error("", ex);
					}
				}
			}
			// Clearing before reloading keeps rows of removed notes from showing stale values.
			clearTable();
			List reminders = getReminderList();
			loadTable(reminders);
			remindersLabel.setText("<html><u>View Reminders ("+reminders.size()+")</u></html>");
		}
	}
	
	/**
	 * Login dialog handler. EXIT asks for confirmation and ends the program; LOGIN checks the
	 * fields and looks up a User with a matching username and password.
	 */
	class HideAlert implements ActionListener{
		JDialog d = null;
		JTextField un = null;
		JPasswordField pwd = null;
		public HideAlert(JDialog j, JTextField username, JPasswordField password) {
			d = j;
			un = username;
			pwd = password;
		}
		public void actionPerformed(ActionEvent e) {
			if (e.getActionCommand().equals("EXIT")) {
				int input = Popup.confirm("Are you sure you wish to exit?");
				if (input == 0)
					System.exit(0);
				return;
			}
			// Trimmed fields must be non-empty and at most 20 characters; otherwise both fields
			// are cleared.
			if (un.getText().trim().equals("")
				|| pwd.getText().trim().equals("")
				|| un.getText().trim().length() > 20
				|| pwd.getText().trim().length() > 20) {
				Popup.error("You must enter a valid username and password!");
				un.setText("");
				pwd.setText("");
			} else {
				HibernatePersistenceService service 
					= HibernatePersistenceService.getInstance();
				Map criteria = new HashMap();
				criteria.put("username", un.getText());
				criteria.put("password", pwd.getText());
				try {
					List userList 
						= service.find(criteria, User.class);
						
					if (userList != null && userList.size() > 0) {
						User u = (User)userList.iterator().next();
						// Storing the user under USER is what ends checkSecurity's loop once the
						// dialog hides.
						SFMSSession.getInstance().add("USER", u);
						d.hide();
					} else {
						JOptionPane.showMessageDialog(d, "Invalid username and/or password!");
						un.setText("");
						pwd.setText("");
					}
				} catch( Exception e1) {
					Popup.error("Could not login user due to "+e1.getMessage());
					log.error("", e1);
				}
			}
		}
	}
	/**
	 * Menu components, each created once by its getter.
	 */
	private JMenuBar jJMenuBar = null; 
	private JMenu fileMenu = null; 
	private JMenuItem jMenuItem = null; 
	private JMenu customerMenu = null; 
	private JMenu transactionMenu = null; 
	private JMenu reportsMenu = null; 
	private JMenu maintenanceMenu = null; 
	/**
	 * Static, so main, showDemoWindow and IntegrationAction can reach these items.
	 * getMaintenanceMenu assigns them, and the import and export items stay null when no
	 * integration was configured at that time.
	 */
	protected static JMenuItem integrationMenu = null;
	protected static JMenuItem importDataMenu = null;
	protected static JMenuItem importPaymentDataMenu = null;
	protected static JMenuItem importProductDataMenu = null;
	protected static JMenuItem exportDataMenu = null;
	protected static JMenuItem adminMenu = null;
	private JMenu helpMenu = null; 
}
