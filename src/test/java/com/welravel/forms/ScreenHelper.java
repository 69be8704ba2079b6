package com.welravel.forms;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.welravel.data.Company;
import com.welravel.data.Key;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.CompanyHolder;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.rules.ExternalResource;
import org.junit.rules.TestRule;

/**
 * What the screen tests share: the one answerer of the modal dialogs the screens show, and the
 * keeping of the company row. The answerer answers only while a test has switched it on (the rule
 * ANSWERING), so that no class answers another's dialogs, and a dialog only once it has shown
 * for a pass (a shown option pane first resets its value). Option panes: an input takes the
 * next queued answer (null cancels), else its default; a confirm takes the next queued answer (an
 * Integer option or a button's text), else Yes; a message gets OK. Progress panes, without
 * buttons, are left to their workers, or hidden when none runs (a worker may end before its
 * dialog shows). A file chooser picks chosen. Any other dialog takes the next queued answer:
 * "pick:item" picks that combo box entry and presses OK, Yes or its first button; "remove:text"
 * ticks the table rows holding the text and presses Remove Reminder; any other text presses the
 * button of that text.
 */
public class ScreenHelper {

	/** The text of each dialog answered, in order. */
	static final List messages = Collections.synchronizedList(new ArrayList());
	static final List answers = Collections.synchronizedList(new LinkedList());
	/** The file the next file chooser picks. */
	static volatile File chosen;
	static volatile boolean on;
	static final Object NONE = new Object();
	/** Each dialog showing at the last pass: the passes it has shown and what answered it. */
	static Map shown = new HashMap();

	static {
		Thread t = new Thread("test dialog answerer") {
			public void run() {
				while (true) {
					try {
						Thread.sleep(100);
						pass();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		t.setDaemon(true);
		t.start();
	}

	/** Switches the answerer on for each test of a class: @Rule public TestRule dialogs = ScreenHelper.ANSWERING; */
	static final TestRule ANSWERING = new ExternalResource() {
		protected void before() {
			messages.clear();
			answers.clear();
			chosen = null;
			on = true;
		}

		protected void after() {
			on = false;
			answers.clear();
		}
	};

	static void answer(Object a) {
		answers.add(a);
	}

	static Object next() {
		synchronized (answers) {
			return answers.isEmpty() ? NONE : answers.remove(0);
		}
	}

	static String last() {
		synchronized (messages) {
			return (String) messages.get(messages.size() - 1);
		}
	}

	static String text() {
		synchronized (messages) {
			return messages.toString();
		}
	}

	/** Waits for a dialog whose text holds the part and returns its text. */
	static String waitFor(String part) throws Exception {
		for (int t = 0; t < 600; t++) {
			synchronized (messages) {
				for (int i = 0; i < messages.size(); i++)
					if (((String) messages.get(i)).indexOf(part) >= 0)
						return (String) messages.remove(i);
			}
			Thread.sleep(100);
		}
		throw new AssertionError("no dialog with " + part + " in " + text());
	}

	static void pass() {
		Window[] w = Window.getWindows();
		Map now = new HashMap();
		for (int i = 0; i < w.length; i++) {
			if (!on || !(w[i] instanceof JDialog) || !w[i].isShowing())
				continue;
			Object[] seen = shown.containsKey(w[i]) ? (Object[]) shown.get(w[i]) : new Object[] { new Integer(0), null };
			int passes = ((Integer) seen[0]).intValue() + 1;
			seen[0] = new Integer(passes);
			now.put(w[i], seen);
			JDialog d = (JDialog) w[i];
			Component c = d.getContentPane().getComponentCount() == 0 ? null : d.getContentPane().getComponent(0);
			if (c instanceof JOptionPane && ((JOptionPane) c).getOptions() != null && ((JOptionPane) c).getOptions().length == 0) {
				if (passes > 1 && !working())
					d.setVisible(false);
			} else if (passes == 2) {
				seen[1] = answer(d, c);
				if (seen[1] != null)
					SwingUtilities.invokeLater((Runnable) seen[1]);
			} else if (passes % 20 == 0 && seen[1] instanceof Runnable && c instanceof JOptionPane) {
				SwingUtilities.invokeLater((Runnable) seen[1]); // its answer came too early
			}
		}
		shown = now;
	}

	/** What answers the dialog, run on the event thread; null leaves it alone. */
	static Runnable answer(final JDialog d, Component c) {
		if (c instanceof JFileChooser) {
			final JFileChooser fc = (JFileChooser) c;
			final File f = chosen;
			return new Runnable() {
				public void run() {
					fc.setSelectedFile(f);
					fc.approveSelection();
				}
			};
		}
		if (c instanceof JOptionPane) {
			final JOptionPane pane = (JOptionPane) c;
			Object m = pane.getMessage();
			messages.add(m instanceof JLabel ? ((JLabel) m).getText() : String.valueOf(m));
			final Object a = pane.getWantsInput() || pane.getOptionType() != JOptionPane.DEFAULT_OPTION ? next() : NONE;
			return new Runnable() {
				public void run() {
					if (pane.getWantsInput())
						pane.setInputValue(a != NONE ? a : pane.getInitialSelectionValue() == null ? "" : pane.getInitialSelectionValue());
					if (a instanceof String && !pane.getWantsInput())
						press(pane, (String) a);
					else
						pane.setValue(a instanceof Integer ? a : new Integer(JOptionPane.YES_OPTION));
				}
			};
		}
		final Object a = next();
		if (a == NONE)
			return null;
		final List parts = collect(d.getContentPane(), new ArrayList());
		StringBuffer text = new StringBuffer(d.getTitle()).append(':');
		for (int i = 0; i < parts.size(); i++)
			if (parts.get(i) instanceof JLabel)
				text.append(' ').append(((JLabel) parts.get(i)).getText());
		messages.add(text.toString());
		final String answer = (String) a;
		return new Runnable() {
			public void run() {
				if (answer.startsWith("remove:")) {
					for (int i = 0; i < parts.size(); i++)
						for (int row = 0; parts.get(i) instanceof JTable && row < ((JTable) parts.get(i)).getRowCount(); row++) {
							JTable t = (JTable) parts.get(i);
							if (t.getValueAt(row, 1) != null && t.getValueAt(row, 1).toString().indexOf(answer.substring(7)) >= 0) {
								messages.add("listed " + t.getValueAt(row, 1));
								t.setValueAt(Boolean.TRUE, row, 0);
							}
						}
					press(d.getContentPane(), "Remove Reminder");
					d.setVisible(false);
					return;
				}
				if (answer.startsWith("pick:"))
					for (int i = 0; i < parts.size(); i++)
						for (int k = 0; parts.get(i) instanceof JComboBox && k < ((JComboBox) parts.get(i)).getItemCount(); k++)
							if (((JComboBox) parts.get(i)).getItemAt(k).toString().equals(answer.substring(5)))
								((JComboBox) parts.get(i)).setSelectedIndex(k);
				press(d.getContentPane(), answer);
			}
		};
	}

	/** Presses the button of the text or, with none, OK, Yes or the first button with a text. */
	static void press(Container c, String text) {
		List parts = collect(c, new ArrayList());
		AbstractButton fallback = null;
		for (int i = 0; i < parts.size(); i++)
			if (parts.get(i) instanceof AbstractButton) {
				AbstractButton b = (AbstractButton) parts.get(i);
				if (b.getText() == null || b.getText().equals(""))
					continue;
				if (b.getText().equals(text)) {
					b.doClick();
					return;
				}
				if (fallback == null || b.getText().equals("OK") || b.getText().equals("Yes"))
					fallback = b;
			}
		if (fallback != null)
			fallback.doClick();
	}

	/** Whether a worker of a screen, an unnamed thread, is running. */
	static boolean working() {
		for (Iterator i = Thread.getAllStackTraces().keySet().iterator(); i.hasNext();) {
			Thread t = (Thread) i.next();
			if (t.getName().startsWith("Thread-") && !t.isDaemon())
				return true;
		}
		return false;
	}

	static List collect(Component c, List into) {
		into.add(c);
		if (c instanceof Container)
			for (int i = 0; i < ((Container) c).getComponentCount(); i++)
				collect(((Container) c).getComponent(i), into);
		return into;
	}

	/** Puts the company row back after each test as it was before, and has the program read it again. */
	static TestRule keepCompany() {
		return new ExternalResource() {
			Company row;

			protected void before() throws Throwable {
				row = (Company) HibernatePersistenceService.getInstance().read(Company.class,
					CompanyHolder.instance().getCompany().getKey().toString());
			}

			protected void after() {
				try {
					HibernatePersistenceService.getInstance().save(row);
				} catch (Exception e) {
					throw new RuntimeException(e);
				}
				CompanyHolder.instance().reset();
			}
		};
	}

	/** The text of the first page of the PDF file, which is then deleted. */
	static String pdfText(String path) throws Exception {
		PdfReader reader = new PdfReader(path);
		String text = new PdfTextExtractor(reader).getTextFromPage(1);
		reader.close();
		new File(path).delete();
		return text;
	}

	static Object field(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * On a new database, the demo key that the main window makes at its first start, made the same
	 * way; returns it, to be deleted afterwards, or null when there was a key already.
	 */
	static Key firstStartKey() throws Exception {
		HibernatePersistenceService hps = HibernatePersistenceService.getInstance();
		if (!hps.findAll("Key", "RPM_LICENSE").isEmpty())
			return null;
		Method demoKey = MainForm.class.getDeclaredMethod("getDemoKey", new Class[0]);
		demoKey.setAccessible(true);
		return (Key) hps.save((Key) demoKey.invoke(null, new Object[0]));
	}
}
