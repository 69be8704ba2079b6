/*
 * Finds every MainForm menu item and tool bar button whose listener opens a screen, clicks each
 * one, and checks that the screen builds, that its title and image resources exist and that
 * nothing logged an error while building it. Errors is hooked to the root logger for the loop and
 * cleared before each click, so each captured event belongs to the button just clicked; failures
 * are collected and reported together at the end. Two smaller tests check the quick setup pages'
 * resources and that SFMSFocusTraversalPolicy skips a disabled field.
 */
package com.welravel.forms;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.welravel.util.SFMSFocusTraversalPolicy;
import com.welravel.util.TitleProperties;

import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionListener;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JTextField;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.Test;

/**
 * Clicks every menu item and tool bar button of MainForm that opens a screen, and checks that each
 * screen builds with its images, title and help found. Needs a display (xvfb-run) and the database.
 */
public class MainFormPanelsTest {

	/** MenuAction and HelpForm log what a screen throws while it is built; this keeps those errors. */
	static class Errors extends AppenderSkeleton {
		/**
		 * Raw list of captured events; the test clears it before each click and reads only the
		 * first entry.
		 */
		List events = new ArrayList();
		protected void append(LoggingEvent e) {
			// Only ERROR and higher count, so warnings logged while a screen builds do not fail
			// it.
			if (e.getLevel().isGreaterOrEqual(Level.ERROR))
				events.add(e);
		}
		public void close() {}
		public boolean requiresLayout() { return false; }
	}

	/**
	 * Looks up "<class name>.title" and "<class name>.image"; a null from TitleProperties marks
	 * the missing resource in the failure message.
	 */
	private static void assertTitled(String name) {
		assertNotNull(name + ".title", TitleProperties.get(name + ".title"));
		assertNotNull(name + ".image", TitleProperties.get(name + ".image"));
	}

	/** The menu items and tool bar buttons that open a screen (not exit, print, web pages or backup). */
	private static void addScreenButtons(List buttons, Component[] items) {
		// A component that is not a button, such as a separator, gives no listeners and is
		// skipped; a button is added once per matching listener, so one with two such listeners is
		// clicked twice.
		for (int i = 0; i < items.length; i++) {
			ActionListener[] listeners = items[i] instanceof AbstractButton
				? ((AbstractButton) items[i]).getActionListeners() : new ActionListener[0];
			for (int l = 0; l < listeners.length; l++)
				if (listeners[l] instanceof MainForm.MenuAction || listeners[l] instanceof MainForm.GLTabAction
					|| listeners[l] instanceof MainForm.HelpTopicsAction)
					buttons.add(items[i]);
		}
	}

	@Test(timeout = 300000)
	public void everyScreenOfTheMenusAndToolBarBuildsWithItsResources() throws Exception {
		MainForm form = JoinedScreensTest.mainForm();
		Field welcome = MainForm.class.getDeclaredField("welcomeForm");
		welcome.setAccessible(true);
		// welcomeForm is a static field of MainForm; it is filled with a freshly built WelcomeForm
		// before any button is clicked.
		welcome.set(null, new WelcomeForm("Welcome", "welcome.jpg"));
		List buttons = new ArrayList();
		JMenuBar bar = (JMenuBar) JoinedScreensTest.call(form, "getJJMenuBar");
		for (int m = 0; m < bar.getMenuCount(); m++)
			addScreenButtons(buttons, bar.getMenu(m).getMenuComponents());
		addScreenButtons(buttons, ((JPanel) JoinedScreensTest.call(form, "getMenuBarScrollPane")).getComponents());

		Errors errors = new Errors();
		// The root logger receives events from every logger, so errors from MenuAction and
		// HelpForm both reach Errors.
		Logger.getRootLogger().addAppender(errors);
		List failures = new ArrayList();
		try {
			for (int i = 0; i < buttons.size(); i++) {
				AbstractButton button = (AbstractButton) buttons.get(i);
				// Cleared per button so each is judged only by what its own click logged.
				errors.events.clear();
				Component panel = JoinedScreensTest.click(button);
				// A logged error wins over the other checks; the message shows the throwable when
				// one was logged, else the text.
				if (!errors.events.isEmpty()) {
					LoggingEvent e = (LoggingEvent) errors.events.get(0);
					// Help Topics is the one action allowed to leave the split pane empty, because
					// it opens its own frame.
					failures.add(button.getActionCommand() + ": " + (e.getThrowableInformation() == null
						? e.getMessage() : e.getThrowableInformation().getThrowable()));
				} else if (panel == null && !button.getActionCommand().equals("Help Topics"))
					failures.add(button.getActionCommand() + ": nothing opened");
				else if (panel != null && (!(panel instanceof TitlelessPanel) || panel instanceof WelcomeForm))
					assertTitled(panel.getClass().getName());
			}
		} finally {
			// Removing the appender keeps later tests' logging from landing in this list, and help
			// frames opened by clicks are disposed.
			Logger.getRootLogger().removeAppender(errors);
			Frame[] frames = Frame.getFrames();
			for (int i = 0; i < frames.length; i++)
				if (frames[i] instanceof HelpForm)
					frames[i].dispose();
		}
		// The message gives how many buttons were clicked and each failure in order.
		assertTrue(buttons.size() + " screens opened, failed: " + failures, failures.isEmpty());
	}

	@Test(timeout = 120000)
	public void theQuickSetupPagesBuildWithTheirTitles() throws Exception {
		// Empty constructor arguments suffice because only the class names are used for the
		// resource lookup.
		SFMSPanel[] pages = { new InitialSetupForm("", ""), new CompanySetupForm("", ""),
			new ProductSetupForm("", ""), new ConfirmSetupForm("", "") };
		for (int i = 0; i < pages.length; i++) {
			assertTitled(pages[i].getClass().getName());
		}
	}

	/** The screens' next-field order passes over a disabled field to the next one that takes focus. */
	@Test(timeout = 120000)
	public void nextFieldSkipsADisabledField() throws Exception {
		JFrame frame = new JFrame();
		JTextField name = new JTextField(), code = new JTextField(), phone = new JTextField();
		// The disabled field sits between name and phone in the flow, so the policy must return
		// phone, not code, after name.
		code.setEnabled(false);
		frame.getContentPane().setLayout(new FlowLayout());
		frame.getContentPane().add(name);
		frame.getContentPane().add(code);
		frame.getContentPane().add(phone);
		frame.setFocusTraversalPolicy(new SFMSFocusTraversalPolicy());
		frame.pack();
		// Packing and showing the frame makes the fields showing and displayable when the policy
		// is asked.
		frame.setVisible(true);
		try {
			assertSame(phone, frame.getFocusTraversalPolicy().getComponentAfter(frame, name));
		} finally {
			frame.dispose();
		}
	}
}
