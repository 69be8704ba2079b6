/*
 * Drives MainForm's menus, tool bar and the setup wizard through reflection and Swing clicks, and
 * checks which screen class each action shows. mainForm builds a window's content pane, item finds
 * a menu entry by its visible texts, and click clears the right side of the shared split pane
 * before clicking on the event thread, so what it returns is what that click put there. The
 * integration test saves an INTEGRATION setting before building the window and deletes it in
 * finally, so the menus built afterwards list that system's screens.
 */
package com.welravel.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welravel.data.Config;
import com.welravel.data.service.ConfigHolder;

import java.awt.Component;
import java.awt.Frame;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

import org.junit.Test;

/**
 * Each screen that nothing opened opens from the menu, button or wizard page that now leads to
 * it. Needs the database and a display (xvfb-run).
 */
public class JoinedScreensTest {

	/** A main window with its content pane, which MenuAction puts the panels in. */
	static MainForm mainForm() throws Exception {
		MainForm form = new MainForm();
		// getJContentPane is private, so it is reached by reflection; its returned pane is dropped
		// and only what the call sets up on the form matters.
		call(form, "getJContentPane");
		return form;
	}

	/**
	 * Always looks the method up on MainForm.class, so target must be a MainForm or invoke throws
	 * IllegalArgumentException; any access level works because of setAccessible.
	 */
	static Object call(Object target, String name) throws Exception {
		Method m = MainForm.class.getDeclaredMethod(name, new Class[0]);
		m.setAccessible(true);
		return m.invoke(target, new Object[0]);
	}

	/** Clicks the button on the event thread and returns what MainForm then shows. */
	static Component click(final AbstractButton button) throws Exception {
		Field f = MainForm.class.getDeclaredField("splitPane");
		f.setAccessible(true);
		// get(null) only works on a static field, so every MainForm and every test shares this one
		// split pane.
		final JSplitPane split = (JSplitPane) f.get(null);
		// invokeAndWait returns only after doClick has run the button's listeners on the event
		// thread, so a screen they set synchronously is already in place when the right component
		// is read.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Without clearing, a click that shows nothing would return the previous test's
				// screen instead of null.
				split.setRightComponent(null);
				button.doClick();
			}
		});
		return split.getRightComponent();
	}

	/**
	 * Returns the first item with that text in any menu titled menu; getItem gives null for
	 * separators, hence the null check. The AssertionError on a miss is also what the first test
	 * catches to prove an item is absent.
	 */
	static AbstractButton item(JMenuBar bar, String menu, String text) {
		for (int m = 0; m < bar.getMenuCount(); m++) {
			JMenu jm = bar.getMenu(m);
			// The menu-title test sits in the loop condition, so menus with another title run no
			// iterations.
			for (int i = 0; jm.getText().equals(menu) && i < jm.getItemCount(); i++)
				if (jm.getItem(i) != null && jm.getItem(i).getText().equals(text))
					return jm.getItem(i);
		}
		throw new AssertionError(menu + " > " + text + " not found");
	}

	/**
	 * Compares count and exact classes by position, so a subclass in a tab or tabs in another
	 * order fail.
	 */
	static void assertTabs(JTabbedPane tabs, Class[] classes) {
		assertEquals(classes.length, tabs.getTabCount());
		for (int i = 0; i < classes.length; i++)
			assertEquals(classes[i], tabs.getComponentAt(i).getClass());
	}

	@Test(timeout = 120000)
	public void theMenusOpenTheReportsCompanyAccountingAndHelpScreens() throws Exception {
		JMenuBar bar = (JMenuBar) call(mainForm(), "getJJMenuBar");
		assertTrue(click(item(bar, "Reports", "View Reports")) instanceof ReportsForm);
		// The cast throws ClassCastException if Company Setup shows another screen.
		CompanyForm company = (CompanyForm) click(item(bar, "Maintenance", "Company Setup"));
		assertTabs(company.ta, new Class[] { CompanyInfoPanel.class, DataDefaultsPanel.class, TaxTablePanel.class,
			LateFeePanel.class, ReminderFormPanel.class });
		// The accounting system's screens wait for its activation.
		boolean listed = true;
		// item throws AssertionError when the entry is missing; catching it turns absence into the
		// listed flag.
		try {
			item(bar, "Maintenance", "Export Data");
		} catch (AssertionError e) {
			listed = false;
		}
		assertTrue("Export Data without an integration", !listed);

		// Help Topics opens its own frame rather than filling the split pane, so the click's
		// result is ignored and the open frames are searched instead.
		click(item(bar, "Help", "Help Topics"));
		Frame[] frames = Frame.getFrames();
		boolean shown = false;
		for (int i = 0; i < frames.length; i++)
			if (frames[i] instanceof HelpForm && frames[i].isShowing()) {
				shown = true;
				// Disposing the help frame keeps it from lingering into later tests.
				frames[i].dispose();
			}
		assertTrue("HelpForm shown", shown);
	}

	@Test(timeout = 120000)
	public void theMaintenanceItemsAndIntegrationOptionsOpenTheScreensOfTheEnabledAccountingSystem() throws Exception {
		Config config = new Config();
		config.setCode("INTEGRATION");
		config.setValue("PEACHTREE");
		// Saved before mainForm so the menu bar built next already carries the integration's data
		// items.
		ConfigHolder.instance().saveConfig(config);
		try {
			MainForm main = mainForm();
			JMenuBar bar = (JMenuBar) call(main, "getJJMenuBar");
			String[] data = { "Export Data", "Import Customer Data", "Import Payment Data", "Import Product Data" };
			for (int i = 0; i < data.length; i++)
				assertEquals(data[i], i, ((GLForm) click(item(bar, "Maintenance", data[i]))).ta.getSelectedIndex());
			Component[] tools = ((JPanel) call(main, "getMenuBarScrollPane")).getComponents();
			AbstractButton options = null;
			// The tool bar button is found by action command; if none matches, options stays null
			// and click fails on doClick.
			for (int i = 0; i < tools.length; i++)
				if (tools[i] instanceof AbstractButton && "Integration Options".equals(((AbstractButton) tools[i]).getActionCommand()))
					options = (AbstractButton) tools[i];
			assertTrue(click(options) instanceof GLForm);

			// Enabling another system later changes what the same button opens.
			config.setValue("QUICKBOOKS");
			ConfigHolder.instance().saveConfig(config);
			QBOnlineGLForm qb = (QBOnlineGLForm) click(options);
			assertTabs(qb.ta, new Class[] { QBOLoginForm.class, QBOImportFromGLForm.class, ProductImportFromGLForm.class,
				QBOExportToGLForm.class, QBOPaymentImportFromGLForm.class });
		} finally {
			// Runs even on failure so later tests start with no integration saved.
			ConfigHolder.instance().deleteConfig(config);
		}
	}

	@Test(timeout = 120000)
	public void quickStartLeadsToTheCompanySetupPage() throws Exception {
		final SetupForm setup = new SetupForm();
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					// Selecting Quick Start and running the wizard's next step both touch Swing
					// state, so they run on the event thread.
					setup.form1.quickStart.setSelected(true);
					setup.form1.new NextAction().actionPerformed(null);
				}
			});
			// The page the wizard moved to is the first component of the setup window's content
			// pane.
			assertEquals(CompanySetupForm.class, setup.getContentPane().getComponent(0).getClass());
		} finally {
			setup.dispose();
		}
	}
}
