/*
 * Runs MainForm's own jobs and several dialogs end to end, as a user would: act queues an action
 * on the event thread without waiting, dialogWith polls open windows for the dialog it raised,
 * answer fills and clicks that dialog, and settle waits until queued event work has run. Calls
 * therefore come in the order act, answer for each dialog the action raises, then settle before
 * checking the database or the screen. Rows are written through the shared
 * HibernatePersistenceService, named with ID so they are easy to find, and deleted in finally;
 * settings such as INTEGRATION and IS_SECURITY_ON are deleted when the test made them.
 */
package com.welravel.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welravel.data.Config;
import com.welravel.data.Customer;
import com.welravel.data.Invoice;
import com.welravel.data.Key;
import com.welravel.data.Note;
import com.welravel.data.Product;
import com.welravel.data.Transaction;
import com.welravel.data.User;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.ConfigHolder;
import com.welravel.util.DateUtil;
import com.welravel.util.SFMSSession;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * The main window's own jobs (print, e-mail, register, integration), the security screen and the
 * logins its users drive. Needs the database, a display (xvfb-run) and the stand-in hosts of
 * scripts/start.sh (mail, CUPS with its PDF printer).
 */
public class MainWindowJobsTest {

	/**
	 * "r6" plus the last five digits of the clock, e.g. 1234567890123 ms gives 90123 and so
	 * "r690123".
	 */
	static final String ID = "r6" + System.currentTimeMillis() % 100000;
	static HibernatePersistenceService hps = HibernatePersistenceService.getInstance();
	@Rule
	public TestRule company = ScreenHelper.keepCompany();

	/** Runs the action on the event thread without waiting, as a click does; modal dialogs then block it. */
	static void act(final ActionListener action, final String command) {
		// invokeLater returns at once; with invokeAndWait the test thread would wait on a modal
		// dialog that only the test thread could answer. The Runnable itself is used as the event
		// source.
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				action.actionPerformed(new ActionEvent(this, 0, command));
			}
		});
	}

	/** Waits for a shown window with the button and returns its components. */
	static List dialogWith(String button) throws Exception {
		// Up to 300 tries 100 ms apart, about 30 seconds, before failing.
		for (int tries = 0; tries < 300; tries++) {
			Window[] windows = Window.getWindows();
			for (int w = 0; w < windows.length; w++) {
				// Windows that are not showing are searched as an empty Container, so hidden
				// dialogs left from earlier steps cannot match; the first showing window holding a
				// button with exactly that text is returned.
				List parts = ScreenHelper.collect(windows[w].isShowing() ? windows[w] : new Container(), new java.util.ArrayList());
				for (int i = 0; i < parts.size(); i++)
					if (parts.get(i) instanceof AbstractButton && button.equals(((AbstractButton) parts.get(i)).getText()))
						return parts;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with " + button);
	}

	/** Waits for a dialog with the button, types the texts into its fields, clicks it and returns the dialog's text. */
	static String answer(String button, String[] texts) throws Exception {
		List parts = dialogWith(button);
		AbstractButton b = null;
		StringBuffer text = new StringBuffer();
		int field = 0;
		// Text fields get texts in the order collect lists them; fields beyond texts, or all of
		// them when texts is null, keep their text. Label texts are joined with no separator,
		// which callers only search with indexOf.
		for (int i = 0; i < parts.size(); i++) {
			Object p = parts.get(i);
			if (p instanceof AbstractButton && button.equals(((AbstractButton) p).getText()))
				b = (AbstractButton) p;
			if (p instanceof JLabel)
				text.append(((JLabel) p).getText());
			if (p instanceof JTextComponent && texts != null && field < texts.length)
				((JTextComponent) p).setText(texts[field++]);
		}
		final AbstractButton click = b;
		// Clicking inside invokeAndWait works while the dialog is modal because its event loop
		// keeps running queued tasks; once the click closes it, the action that opened the dialog
		// continues on the event thread.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				click.doClick();
			}
		});
		return text.toString();
	}

	/** Lets the event thread finish what the clicks started. */
	static void settle() throws Exception {
		// An empty task queued with invokeAndWait returns only after every event queued before it
		// has run; work those events queue in turn is not awaited, which is why some tests call it
		// twice.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
			}
		});
	}

	static List users(String name) throws Exception {
		Map map = new HashMap();
		map.put("username", name);
		// A map of property name to value is the query; the list is empty when no user has that
		// name.
		return hps.find(map, User.class);
	}

	/**
	 * Selects the matching row in the users list; with no match the selection is left as it was.
	 */
	static void select(SecurityForm form, String name) {
		for (int i = 0; i < form.users.getModel().getSize(); i++)
			if (((User) form.users.getModel().getElementAt(i)).getUsername().equals(name))
				form.users.setSelectedIndex(i);
	}

	@Test(timeout = 120000)
	public void printPageSendsTheShownScreenToThePdfPrinter() throws Exception {
		MainForm form = JoinedScreensTest.mainForm();
		// The content pane and split pane are built and the menu panel put on the left, so the
		// shown window has a full layout around the screen being printed.
		form.setContentPane((Container) JoinedScreensTest.call(form, "getJContentPane"));
		JoinedScreensTest.call(form, "buildSplitPane");
		JSplitPane split = (JSplitPane) form.getContentPane().getComponent(0);
		split.setLeftComponent((Component) JoinedScreensTest.call(form, "getMenuBarScrollPane"));
		JMenuBar bar = (JMenuBar) JoinedScreensTest.call(form, "getJJMenuBar");
		assertTrue(JoinedScreensTest.click(JoinedScreensTest.item(bar, "Help", "About RPM Invoicing Software"))
			instanceof AboutMSBSoftwareForm);
		form.setSize(780, 730);
		form.setVisible(true);
		File pdf = new File(System.getProperty("user.home"), "PDF");
		// Names already in ~/PDF are recorded so only a file the print adds is taken as its
		// output.
		List before = java.util.Arrays.asList(pdf.exists() ? pdf.list() : new String[0]);
		try {
			act(JoinedScreensTest.item(bar, "File", "Print Page").getActionListeners()[0], "");
			answer("Print", null);
			File printed = null;
			// Up to 600 tries 100 ms apart, about 60 seconds; polling goes on while no new file
			// exists or the new one is still empty, since the printed file can appear before its
			// bytes are written.
			for (int i = 0; i < 600 && (printed == null || printed.length() == 0); i++) {
				Thread.sleep(100);
				File[] files = pdf.listFiles();
				for (int f = 0; files != null && f < files.length; f++)
					if (!before.contains(files[f].getName()))
						printed = files[f];
			}
			assertTrue(printed.length() > 0);
		} finally {
			form.dispose();
		}
	}

	/**
	 * Backup zips the database's files into the install folder's backups, and restore unzips them
	 * as they are: they hold a row written just before. The test links the folders that
	 * BackupHelper names (relative to the working folder) to those of run/.
	 */
	@Test(timeout = 120000)
	public void backupSystemZipsTheDatabaseFilesWithTheLatestRows() throws Exception {
		// These are Windows paths; where a backslash is no separator, each is one file name in the
		// working folder, which the test links to the real folders under run/.
		File backups = new File("C:\\Program Files\\sfms\\backups"), database = new File("C:\\Program Files\\sfms\\Database");
		File zip = new File("run/C:/Program Files/sfms/backups/Backup" + ID + ".zip");
		// Links are made only when absent, and linked records that, so finally removes only links
		// this test created.
		boolean linked = !backups.exists();
		if (linked) {
			Files.createSymbolicLink(backups.toPath(), new File("run/C:/Program Files/sfms/backups").getAbsoluteFile().toPath());
			Files.createSymbolicLink(database.toPath(), new File("run/C:/Program Files/sfms/Database").getAbsoluteFile().toPath());
		}
		Customer written = new Customer();
		written.setCompanyName("Backup " + ID);
		// Saved before the backup so the zip must hold this row.
		hps.save(written);
		try {
			MainForm form = JoinedScreensTest.mainForm();
			Component[] tools = ((Container) JoinedScreensTest.call(form, "getMenuBarScrollPane")).getComponents();
			for (int i = 0; i < tools.length; i++)
				if (tools[i] instanceof AbstractButton && "Backup System".equals(((AbstractButton) tools[i]).getActionCommand()))
					act(((AbstractButton) tools[i]).getActionListeners()[0], "Backup System");
			// The first dialog asks for the backup's name and the second reports the outcome.
			answer("OK", new String[] { "Backup" + ID });
			assertTrue(answer("OK", null).indexOf("backed up") != -1);
			settle();
			ZipFile zf = new ZipFile(zip);
			boolean company = false;
			String customers = "";
			for (Enumeration e = zf.entries(); e.hasMoreElements();) {
				ZipEntry entry = (ZipEntry) e.nextElement();
				company |= entry.getName().endsWith("/company.frm");
				if (entry.getName().indexOf("/customer.") != -1)
					customers += new String(zf.getInputStream(entry).readAllBytes(), "ISO-8859-1");
			}
			zf.close();
			assertTrue(company);
			assertTrue(customers.indexOf("Backup " + ID) != -1);

			// A name that the backups folder cannot take is reported as a failed backup.
			for (int i = 0; i < tools.length; i++)
				if (tools[i] instanceof AbstractButton && "Backup System".equals(((AbstractButton) tools[i]).getActionCommand()))
					act(((AbstractButton) tools[i]).getActionListeners()[0], "Backup System");
			// The name carries a folder part that the backups folder does not have.
			answer("OK", new String[] { "none/Backup" + ID });
			assertTrue(answer("OK", null).indexOf("could not be backed up") != -1);
		} finally {
			hps.delete(written);
			zip.delete();
			if (linked) {
				backups.delete();
				database.delete();
			}
		}
	}

	@Test(timeout = 120000)
	public void emailUsSendsTheCommentsThroughTheMailServer() throws Exception {
		ContactUsForm form = new ContactUsForm("Contact Us", "");
		form.buildForm();
		form.name.setText("Tester");
		form.email.setText(ID + "@mail.example");
		form.comments.setText("Question " + ID);
		act(form.new EmailAction(), "");
		assertTrue(answer("OK", null).indexOf("sent") != -1);
		settle();

		boolean received = false;
		// The mail server drops each message as a file in run/mail/new; every file is searched, so
		// older messages there do not matter.
		File[] mail = new File("run/mail/new").listFiles();
		for (int i = 0; i < mail.length; i++)
			received |= new String(Files.readAllBytes(mail[i].toPath())).indexOf("Question " + ID) != -1;
		assertTrue(received);
		// Sending clears the comments box.
		assertEquals("", form.comments.getText());
	}

	/** Without a real key, a key that is not one leaves the licence as it was. */
	@Test(timeout = 60000)
	public void registerSoftwareRefusesAnInvalidKey() throws Exception {
		// Whatever key firstStartKey returns is deleted at the end; nothing is deleted when it
		// returns null.
		Key made = ScreenHelper.firstStartKey();
		List before = hps.findAll("Key", "RPM_LICENSE");
		try {
			RegisterSoftwareForm form = new RegisterSoftwareForm("", "");
			form.buildForm();
			// A plain phrase and an encoded-looking string, so both an unparseable and a parseable
			// value are tried.
			String[] keys = { "not a key!", "bm8gYnJhY2tldA==" };
			for (int i = 0; i < keys.length; i++) {
				form.licenseKey.setText(keys[i]);
				act(form.new RegisterAction(), "");
				assertTrue(keys[i], answer("OK", null).indexOf("Invalid License Key") != -1);
			}
			List after = hps.findAll("Key", "RPM_LICENSE");
			assertEquals(before.size(), after.size());
			// Keys are compared by position, so this relies on findAll listing them in the same
			// order both times; demo mode and end date are joined into one string for a single
			// comparison.
			for (int i = 0; i < after.size(); i++) {
				Key a = (Key) before.get(i), b = (Key) after.get(i);
				assertEquals(a.getDemoMode() + a.getLicenseEndDate(), b.getDemoMode() + b.getLicenseEndDate());
			}
		} finally {
			if (made != null)
				hps.delete(made);
		}
	}

	@Test(timeout = 120000)
	public void integrationRefusesAWrongCodeAndDisablingRemovesTheSetting() throws Exception {
		// The window starts with no integration.
		Config config = ConfigHolder.instance().getConfig("INTEGRATION");
		// Any saved integration is removed first so the menu item starts as Enable Integration.
		if (config != null)
			ConfigHolder.instance().deleteConfig(config);
		MainForm form = JoinedScreensTest.mainForm();
		JoinedScreensTest.call(form, "getMenuBarScrollPane");
		JoinedScreensTest.call(form, "getJJMenuBar");
		// integrationMenu is a static field of MainForm, set up by the two builder calls above.
		JMenuItem item = MainForm.integrationMenu;
		assertEquals("Enable Integration", item.getText());
		act(item.getActionListeners()[0], "");
		answer("OK", new String[] { "WRONG" + ID });
		assertTrue(answer("OK", null).indexOf("does not match") != -1);
		settle();
		assertNull(ConfigHolder.instance().getConfig("INTEGRATION"));

		config = new Config();
		config.setCode("INTEGRATION");
		config.setValue("PEACHTREE");
		ConfigHolder.instance().saveConfig(config);
		try {
			// The menu was built before the setting existed, so its text is set by hand to match
			// the saved integration.
			item.setText("Disable Integration");
			act(item.getActionListeners()[0], "");
			settle();
			settle();
			assertNull(ConfigHolder.instance().getConfig("INTEGRATION"));
			assertEquals("Enable Integration", item.getText());
		} finally {
			// The setting is deleted only if the action left it behind.
			if (ConfigHolder.instance().getConfig("INTEGRATION") != null)
				ConfigHolder.instance().deleteConfig(config);
		}
	}

	/**
	 * An administrative user logs in, adds a user, changes its password and removes it; the users
	 * log in to the main window and to Admin Features.
	 */
	@Test(timeout = 120000)
	public void securityManagesTheUsersThatLogIn() throws Exception {
		User admin = new User();
		admin.setUsername("adm" + ID);
		admin.setPassword("pw" + ID);
		admin.setRole("ADMIN");
		hps.save(admin);
		final SecurityForm form = new SecurityForm("Security", "");
		try {
			form.buildForm();
			form.adminUsername.setText("adm" + ID);
			form.adminPwd.setText("wrong");
			act(form.new LoginAction(), "");
			assertTrue(answer("OK", null).indexOf("Invalid") != -1);
			settle();
			// After a refused login the Add User button stays hidden.
			assertTrue(!form.addUser.isVisible());

			form.adminUsername.setText("adm" + ID);
			form.adminPwd.setText("pw" + ID);
			act(form.new LoginAction(), "");
			settle();
			assertTrue(form.addUser.isVisible());
			// A successful login stores the user in SFMSSession under "USER".
			assertEquals("adm" + ID, ((User) SFMSSession.getInstance().get("USER")).getUsername());

			// Secure access turns on the login that MainForm.checkSecurity asks for at start, and off
			// again (left alone when someone else has set it).
			if (ConfigHolder.instance().getConfig("IS_SECURITY_ON") == null) {
				act(form.enableSecurity.getActionListeners()[0], "ENABLE");
				answer("Yes", null);
				settle();
				assertEquals("Y", ConfigHolder.instance().getConfig("IS_SECURITY_ON").getValue());
				act(form.disableSecurity.getActionListeners()[0], "DISABLE");
				answer("Yes", null);
				settle();
				assertEquals("N", ConfigHolder.instance().getConfig("IS_SECURITY_ON").getValue());
				ConfigHolder.instance().deleteConfig(ConfigHolder.instance().getConfig("IS_SECURITY_ON"));
			}

			act(form.addUser.getActionListeners()[0], "");
			// The Save dialog's two fields take the user name and password; a confirmation with OK
			// follows.
			answer("Save", new String[] { "usr" + ID, "one" });
			answer("OK", null);
			settle();
			User user = (User) users("usr" + ID).get(0);
			assertEquals("one", user.getPassword());
			// Users added here get the BASIC role.
			assertEquals("BASIC", user.getRole());

			select(form, "usr" + ID);
			act(form.editPassword.getActionListeners()[0], "");
			answer("OK", new String[] { "two" });
			answer("OK", null);
			settle();
			assertEquals("two", ((User) users("usr" + ID).get(0)).getPassword());

			// The main window's login takes the user with the new password only.
			MainForm main = JoinedScreensTest.mainForm();
			javax.swing.JDialog dialog = new javax.swing.JDialog();
			javax.swing.JTextField un = new javax.swing.JTextField("usr" + ID);
			javax.swing.JPasswordField pw = new javax.swing.JPasswordField("one");
			// HideAlert is the main window's login listener; its dialog and fields are built here
			// directly rather than shown.
			ActionListener login = main.new HideAlert(dialog, un, pw);
			// Clearing the session user means a refused login leaves null here.
			SFMSSession.getInstance().add("USER", null);
			act(login, "LOGIN");
			// The old password is refused after the change.
			assertTrue(answer("OK", null).indexOf("Invalid") != -1);
			settle();
			assertNull(SFMSSession.getInstance().get("USER"));
			un.setText("usr" + ID);
			pw.setText("two");
			act(login, "LOGIN");
			settle();
			assertEquals("usr" + ID, ((User) SFMSSession.getInstance().get("USER")).getUsername());
			SecureFeaturesForm features = new SecureFeaturesForm("", "");
			features.buildForm();
			features.adminUsername.setText("usr" + ID);
			features.adminPwd.setText("two");
			act(features.new LoginAction(), "");
			settle();
			// Admin Features shows its zip control with standalone selected after the basic user
			// logs in.
			assertTrue(features.zip.isVisible() && features.standalone.isSelected());

			select(form, "usr" + ID);
			act(form.removeUser.getActionListeners()[0], "");
			// Removing asks Yes to confirm, then reports with OK.
			answer("Yes", null);
			answer("OK", null);
			settle();
			assertTrue(users("usr" + ID).isEmpty());
		} finally {
			// Removes any leftover user rows and the admin even when an assertion failed midway.
			List left = users("usr" + ID);
			for (int i = 0; i < left.size(); i++)
				hps.delete((User) left.get(i));
			hps.delete(admin);
		}
	}

	/** A note due for a reminder is listed, and Remove Reminder turns its reminder off. */
	@Test(timeout = 60000)
	public void remindersListDueNotesAndRemoveTheChecked() throws Exception {
		Note note = new Note();
		note.setNote("Call back " + ID);
		note.setRemindMe("Y");
		// Due yesterday: now minus 86,400,000 ms.
		note.setReminderDate(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
		hps.save(note);
		try {
			final MainForm form = JoinedScreensTest.mainForm();
			JoinedScreensTest.call(form, "getMenuBarScrollPane");
			// The label reads like "<html><u>View Reminders (3)</u></html>"; stripping non-digits
			// below turns that into 3.
			String count = form.remindersLabel.getText();
			// loadReminders opens a modal list, so it is queued with act rather than called here.
			act(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					form.loadReminders();
				}
			}, "");
			List parts = dialogWith("Remove Reminder");
			// Column 1 holds the Note and column 0 its check box; only this test's note is
			// checked.
			for (int i = 0; i < form.customersTable.getRowCount(); i++)
				if (form.customersTable.getValueAt(i, 1) instanceof Note
					&& ((Note) form.customersTable.getValueAt(i, 1)).getNote().equals("Call back " + ID))
					form.customersTable.setValueAt(Boolean.TRUE, i, 0);
			answer("Remove Reminder", null);
			// The reminders window is closed by walking up from one of its components.
			SwingUtilities.getWindowAncestor((Component) parts.get(parts.size() - 1)).dispose();
			settle();

			Map map = new HashMap();
			map.put("note", "Call back " + ID);
			note = (Note) hps.find(map, Note.class).get(0);
			// Removing the reminder clears remindMe to an empty string and the reminder date to
			// null.
			assertEquals("", note.getRemindMe());
			assertNull(note.getReminderDate());
			int before = Integer.parseInt(count.replaceAll("\\D", ""));
			// The count in the label drops by exactly one.
			assertEquals("<html><u>View Reminders (" + (before - 1) + ")</u></html>", form.remindersLabel.getText());
		} finally {
			hps.delete(note);
		}
	}

	/** The amount the dashboard shows after the label that starts with the title. */
	static double figure(WelcomeForm form, String title) {
		Component[] c = form.getComponents();
		// A figure is the label right after its title label, so the last component is never taken
		// as a title; "$1,234.50" parses as 1234.5 once "$" and "," are removed.
		for (int i = 0; i < c.length - 1; i++)
			if (c[i] instanceof JLabel && String.valueOf(((JLabel) c[i]).getText()).startsWith(title))
				return Double.parseDouble(((JLabel) c[i + 1]).getText().replaceAll("[$,]", ""));
		throw new AssertionError(title);
	}

	static WelcomeForm dashboard() throws Exception {
		WelcomeForm form = new WelcomeForm("Welcome", "welcome.jpg");
		// Stats are switched on before buildForm so the figures are built, and two settles let
		// queued work finish.
		form.displayStats.setSelected(true);
		form.buildForm();
		settle();
		settle();
		return form;
	}

	/** A maintenance line sold and renewing this month adds to the month's renewals, the year's sales and this month's renewals. */
	@Test(timeout = 120000)
	public void dashboardAddsThisMonthsLines() throws Exception {
		String month = DateUtil.getMonth(new java.util.GregorianCalendar().get(java.util.Calendar.MONTH));
		WelcomeForm before = dashboard();
		Product p = ReportsFormTest.product("DASH-", "40.00");
		String today = DateUtil.formatDate(new Date());
		// 24.68 is twice 12.34 and the month figure's 80.0 is twice 40.00, the two amounts passed
		// above with the quantity 2.
		Customer c = ReportsFormTest.customer("Dash", null, null, p, "12.34", "2", "", today, null, today);
		Transaction t = (Transaction) ((Invoice) c.getInvoices().get(0)).getTransactions().get(0);
		// Activation is set to yesterday, inside the current month unless run on the first day.
		t.setActivationDate(new Date(System.currentTimeMillis() - 24 * 3600 * 1000L));
		hps.save(c);
		try {
			WelcomeForm after = dashboard();
			// Only differences between the dashboard before and after are checked, so rows already
			// in the database do not matter; 0.001 absorbs rounding.
			assertEquals(24.68, figure(after, "Current Month Renewals") - figure(before, "Current Month Renewals"), 0.001);
			assertEquals(24.68, figure(after, "Current Month Totals") - figure(before, "Current Month Totals"), 0.001);
			String year = "Sales 01/01/" + DateUtil.getYear(new Date());
			assertEquals(24.68, figure(after, year) - figure(before, year), 0.001);
			assertEquals(80.0, figure(after, month) - figure(before, month), 0.001);
		} finally {
			hps.delete(c);
			hps.delete(p);
		}
	}

	@Test(timeout = 60000)
	public void helpTopicsShowTheTextOfTheChosenTopic() throws Exception {
		final HelpForm help = new HelpForm();
		try {
			// The list selection changes Swing state, so it is made on the event thread and
			// awaited before reading the labels.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					help.list.setSelectedIndex(0);
				}
			});
			List parts = ScreenHelper.collect(help, new java.util.ArrayList());
			boolean shown = false;
			String topic = ((com.welravel.data.HelpTopic) help.list.getSelectedValue()).getTopic();
			// Passes if any label of the help window contains the chosen topic's text.
			for (int i = 0; i < parts.size(); i++)
				shown |= parts.get(i) instanceof JLabel && String.valueOf(((JLabel) parts.get(i)).getText()).indexOf(topic) != -1;
			assertTrue(shown);
		} finally {
			help.dispose();
		}
	}
}
