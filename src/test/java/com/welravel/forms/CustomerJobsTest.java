/*
 * Runs the customer jobs end to end: adding, editing, inactivating, notes and reminders, the
 * financial, products and profile tabs, profile printing and searching. Screens are opened from
 * the main form's menus or toolbar, and the ScreenHelper rule answers each dialog from answers
 * queued before the action that raises it and gathers the dialog text the assertions read. Screen
 * work runs on the event thread, and each result is checked by reading the customer back from the
 * database. Each test records the account numbers it creates in made, and after the test those
 * customers are deleted and any frame opened by edit is disposed.
 */
package com.welravel.forms;

import static com.welravel.forms.JoinedScreensTest.click;
import static com.welravel.forms.JoinedScreensTest.item;
import static com.welravel.forms.JoinedScreensTest.mainForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.welravel.data.Customer;
import com.welravel.data.CustomerType;
import com.welravel.data.Key;
import com.welravel.data.Note;
import com.welravel.data.SalesRep;
import com.welravel.data.Transaction;
import com.welravel.data.Fee;
import com.welravel.data.Invoice;
import com.welravel.data.Payment;
import com.welravel.data.Product;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.hibernate.SearchCriteria;
import com.welravel.data.service.DataService;
import com.welravel.util.DateUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * The customer jobs run through their screens as the menus open them, with each dialog answered
 * in turn by ScreenHelper. Needs the database and a display (xvfb-run).
 */
public class CustomerJobsTest {

	/**
	 * The remainder keeps this to at most six digits; it goes into company names, account numbers
	 * and invoice codes.
	 */
	static final String ID = String.valueOf(System.currentTimeMillis() % 1000000);
	static HibernatePersistenceService hps = HibernatePersistenceService.getInstance();

	/**
	 * JUnit applies a rule only when it is a public field.
	 */
	@Rule
	public TestRule dialogs = ScreenHelper.ANSWERING;

	static void onEdt(Runnable r) throws Exception {
		// invokeAndWait blocks until the work finishes, so the next statement sees its effects;
		// anything thrown inside comes back wrapped in an InvocationTargetException.
		SwingUtilities.invokeAndWait(r);
	}

	static Customer stored(String accountNumber) throws Exception {
		SearchCriteria sc = new SearchCriteria(Customer.class);
		sc.addEqualsCriteria("accountNumber", accountNumber);
		// The session is cleared first, so the customer comes back as stored rather than as an
		// object already held from an earlier save or read.
		hps.clearSession();
		List list = hps.find(sc);
		// Null when no customer has the account number; the first match otherwise.
		return list.size() == 0 ? null : (Customer) list.get(0);
	}

	/**
	 * JUnit makes a new instance for each test, so this list only holds that test's accounts.
	 */
	List made = new ArrayList();

	@After
	public void removeCustomers() throws Exception {
		// Each account is looked up again, since a test can fail before its customer was ever
		// saved.
		for (int i = 0; i < made.size(); i++) {
			Customer c = stored((String) made.get(i));
			if (c != null)
				hps.delete(c);
		}
		// Only edit sets window.
		if (window != null)
			window.dispose();
	}

	@Test(timeout = 120000)
	public void addCustomerSavesTheAddressProductsAndProfile() throws Exception {
		JMenuBar bar = (JMenuBar) JoinedScreensTest.call(mainForm(), "getJJMenuBar");
		final AddCustomerForm form = (AddCustomerForm) click(item(bar, "Customers", "Add Customer"));
		final String name = "R1 Added " + ID;
		onEdt(new Runnable() {
			public void run() {
				form.customerName.setText(name);
				// Runs the generator that leaving the name field triggers, so the account number
				// read after this block is filled in.
				form.new AccountNumberGenerator().focusLost(null);
				form.customerForm.contact.setText("Pat");
				form.customerForm.billCity.setText("Springfield");
				ProductInfoCustomerForm products = form.productInfoCustomerForm;
				Product p = null;
				// Scans the combo until it reaches MAINT-BASIC, which the database must already
				// hold.
				for (int i = 0; p == null; i++)
					if (products.productComboBox.getItemAt(i) instanceof Product
							&& ((Product) products.productComboBox.getItemAt(i)).getCode().equals("MAINT-BASIC"))
						p = (Product) products.productComboBox.getItemAt(i);
				// With cost 100.00 and 40.00 in column 6, the save is expected to record a 60.00
				// payment and leave 40.00 outstanding.
				products.table.setValueAt(p, 0, 0);
				products.table.setValueAt("03/01/2025", 0, 1);
				products.table.setValueAt("1", 0, 2);
				products.table.setValueAt("100.00", 0, 3);
				products.table.setValueAt("40.00", 0, 6);
				form.profileForm.users.setText("12");
			}
		});
		final String account = form.accountNumber.getText();
		made.add(account);
		onEdt(new Runnable() {
			public void run() {
				for (int i = 0; i < 3; i++)
					form.saveButton.doClick();
			}
		});
		// The check needs "Save Complete" after the start of the gathered dialog text.
		assertTrue(ScreenHelper.text(), ScreenHelper.text().indexOf("Save Complete") > 0);

		Customer c = stored(account);
		assertEquals(name, c.getCompanyName());
		assertEquals("A", c.getStatus());
		assertEquals("Springfield", c.getBillCity());
		assertEquals("12", c.getUsers());
		assertNotNull(c.getCustomerType());
		assertNotNull(c.getSalesRep());
		assertEquals(1, c.getInvoices().size());
		Invoice i = (Invoice) c.getInvoices().get(0);
		assertEquals("Y", i.getIsSetupInvoice());
		assertEquals(1, c.getPayments().size());
		// Parsing compares the amount as a number, not as text.
		assertEquals(60.0, Double.parseDouble(((Payment) c.getPayments().get(0)).getPaymentAmount()), 0.001);
		assertEquals(40.0, c.getOutStandingBalanceInvoices(), 0.001);

		// A profile the database refuses, a label too long for its column, is reported in place
		// of Save Complete, and the form keeps what was entered.
		onEdt(new Runnable() {
			public void run() {
				form.customerName.setText(name + "b");
				form.new AccountNumberGenerator().focusLost(null);
				// %300s left-pads "Custom" with spaces to 300 characters.
				form.profileForm.label1.setText(String.format("%300s", "Custom"));
				form.profileForm.users.setText("9");
				for (int i = 0; i < 3; i++)
					form.saveButton.doClick();
			}
		});
		// Recorded in case the customer was saved after all, so it is still removed.
		made.add(form.accountNumber.getText());
		// The text still holds the first save's "Save Complete", so the failure must come after
		// its last occurrence.
		assertTrue(ScreenHelper.text(), ScreenHelper.text().lastIndexOf("Could not save customer") > ScreenHelper.text().lastIndexOf("Save Complete"));
		assertEquals("9", form.profileForm.users.getText());
	}

	/** A stored customer of the given name, with the first type and sales rep. */
	Customer customer(String name) throws Exception {
		Customer c = new Customer();
		c.setCompanyName(name + " " + ID);
		// The first two letters of the name plus ID, so "Edited" with ID 123456 gives "Ed123456";
		// names sharing their first two letters within one test would clash.
		c.setAccountNumber(name.substring(0, 2) + ID);
		c.setStatus("A");
		c.setContact("Pat");
		c.setOpeningDate(new java.util.Date());
		// Takes the first customer type and sales rep, so the database must hold at least one of
		// each.
		c.setCustomerType((CustomerType) hps.findAll("CustomerType", "CUSTOMER_TYPE").get(0));
		c.setSalesRep((SalesRep) hps.findAll("SalesRep", "SALES_REP").get(0));
		hps.save(c);
		made.add(c.getAccountNumber());
		return c;
	}

	/** A shown window for the edit screen, as the dialogs placed beside its tables need. */
	javax.swing.JFrame window;

	/** The toolbar's Edit Customer, with the customer picked from its list. */
	EditCustomerForm edit(final Customer c) throws Exception {
		// The toolbar's buttons are told apart by action command.
		Component[] tools = ((javax.swing.JPanel) JoinedScreensTest.call(mainForm(), "getMenuBarScrollPane")).getComponents();
		AbstractButton button = null;
		for (int i = 0; i < tools.length; i++)
			if (tools[i] instanceof AbstractButton && "Edit Customer".equals(((AbstractButton) tools[i]).getActionCommand()))
				button = (AbstractButton) tools[i];
		final EditCustomerForm form = (EditCustomerForm) click(button);
		onEdt(new Runnable() {
			public void run() {
				window = new javax.swing.JFrame();
				window.setContentPane(form);
				window.setSize(780, 730);
				window.setVisible(true);
				// Starts at 1, so the first entry is never cast to Customer or compared.
				for (int i = 1; i < form.customers.getItemCount(); i++)
					if (((Customer) form.customers.getItemAt(i)).getAccountNumber().equals(c.getAccountNumber()))
						form.customers.setSelectedIndex(i);
			}
		});
		return form;
	}

	@Test(timeout = 120000)
	public void editCustomerSavesTheChangesAndInactivatesWithAVoidReason() throws Exception {
		JMenuBar bar = (JMenuBar) JoinedScreensTest.call(mainForm(), "getJJMenuBar");
		// The menu must open the edit form; the form tested below comes from the toolbar.
		assertTrue(click(item(bar, "Customers", "Inquiry / Edit Customer")) instanceof EditCustomerForm);
		Customer c = customer("Edited");
		final EditCustomerForm form = edit(c);
		assertEquals("Pat", form.tab1.contact.getText());
		onEdt(new Runnable() {
			public void run() {
				form.tab1.contact.setText("Lee");
				form.tab5.users.setText("7");
				form.save.doClick();
			}
		});
		Customer stored = stored(c.getAccountNumber());
		assertEquals("Lee", stored.getContact());
		assertEquals("7", stored.getUsers());
		// The save must leave the sales rep and type as they were.
		assertEquals(c.getSalesRep(), stored.getSalesRep());
		assertEquals(c.getCustomerType(), stored.getCustomerType());

		// Queued before the click that raises the dialogs: Yes to the first, then the reason
		// picked from the list.
		ScreenHelper.answer("Yes");
		ScreenHelper.answer("pick:Canceled by customer");
		onEdt(new Runnable() {
			public void run() {
				form.tab1.activeFlag.doClick();
			}
		});
		stored = stored(c.getAccountNumber());
		assertEquals(ScreenHelper.text(), "I", stored.getStatus());
		// Inactivating sets a term date along with status "I" and the reason.
		assertNotNull(stored.getTermDate());
		assertEquals("Canceled by customer", stored.getReasonCode().getReasonText());
		// The contact saved earlier must survive the inactivation.
		assertEquals("Lee", stored.getContact());

		// A profile the database refuses is reported, and the edit stays on the screen.
		onEdt(new Runnable() {
			public void run() {
				form.tab5.users.setText("8");
				form.tab5.label1.setText(String.format("%300s", "Custom"));
				form.save.doClick();
			}
		});
		assertTrue(ScreenHelper.text(), ScreenHelper.text().indexOf("Could not save customer") != -1);
		assertEquals("8", form.tab5.users.getText());
	}

	@Test(timeout = 120000)
	public void aNoteWithAReminderIsListedAtStartUntilRemoved() throws Exception {
		Customer c = customer("Noted");
		final EditCustomerForm form = edit(c);
		ScreenHelper.answer("Yes");
		// One answer for each of the two dialogs adding the note raises, in order.
		ScreenHelper.answer("1");
		onEdt(new Runnable() {
			public void run() {
				// Index 3 is the tab that tab4 fills.
				form.tabs.setSelectedIndex(3);
				form.tab4.newNote.setText("call back " + ID);
				form.tab4.new AddNoteAction().actionPerformed(null);
			}
		});
		Note note = (Note) stored(c.getAccountNumber()).getNotes().get(0);
		// The stored text is prefixed with the company name and the note's date in parentheses.
		assertEquals(c.getCompanyName() + " (" + note.getDate() + ") - call back " + ID, note.getNote());
		assertEquals("Y", note.getRemindMe());

		final MainForm main = mainForm();
		JoinedScreensTest.call(main, "getMenuBarScrollPane");
		// The reminder list must name the note ("listed" in the gathered text), and this answer
		// removes its reminder.
		ScreenHelper.answer("remove:call back " + ID);
		onEdt(new Runnable() {
			public void run() {
				main.loadReminders();
			}
		});
		assertTrue(ScreenHelper.text(), ScreenHelper.text().indexOf("listed " + note.getNote()) >= 0);
		note = (Note) stored(c.getAccountNumber()).getNotes().get(0);
		// The note itself stays; only its reminder flag and date are cleared.
		assertEquals("", note.getRemindMe());
		assertEquals(null, note.getReminderDate());
	}

	@Test(timeout = 120000)
	public void aNoteAddedAfterASaveKeepsTheEditsAndRemoveNoteDropsIt() throws Exception {
		Customer c = customer("Renoted");
		final EditCustomerForm form = edit(c);
		// The single dialog raised while saving and adding the note is answered No.
		ScreenHelper.answer("No");
		onEdt(new Runnable() {
			public void run() {
				form.tab1.contact.setText("Lee");
				// The note is added straight after a save, which must not undo the edited contact.
				form.save.doClick();
				form.tab4.newNote.setText("called " + ID);
				form.tab4.new AddNoteAction().actionPerformed(null);
			}
		});
		Customer stored = stored(c.getAccountNumber());
		assertEquals("Lee", stored.getContact());
		assertEquals(1, stored.getNotes().size());

		// Confirms the removal.
		ScreenHelper.answer("Yes");
		onEdt(new Runnable() {
			public void run() {
				form.tab4.table.setRowSelectionInterval(0, 0);
				form.tab4.removeButton.doClick();
			}
		});
		// The emptied table shows nothing in row 0's second column.
		assertEquals("", form.tab4.table.getValueAt(0, 1));
		assertEquals(0, stored(c.getAccountNumber()).getNotes().size());
		// The note's row goes too, so its reminder no longer comes up.
		assertEquals(null, hps.read(Note.class, ((Note) stored.getNotes().get(0)).getKey().toString()));
	}

	@Test(timeout = 120000)
	public void printProfileWritesTheCustomerProfilePdf() throws Exception {
		Customer c = customer("Profiled");
		final EditCustomerForm form = edit(c);
		onEdt(new Runnable() {
			public void run() {
				form.tab1.contact.setText("Jane Doe");
				form.save.doClick();
			}
		});
		// The profile PDF goes to this fixed path; where no C: drive exists, mkdirs makes a
		// relative directory named "C:", which madeDir marks for removal afterwards.
		File dir = new File("C:/Program Files/sfms/html/temp");
		boolean madeDir = !new File("C:").exists();
		dir.mkdirs();
		File pdf = new File(dir, "Profile" + c.getAccountNumber() + ".pdf");
		try {
			onEdt(new Runnable() {
				public void run() {
					form.tab5.new PrintProfileAction().actionPerformed(null);
				}
			});
			// Reads the written PDF's text so its contents can be searched.
			String text = ScreenHelper.pdfText(pdf.getPath());
			assertTrue(text, text.indexOf(c.getCompanyName()) >= 0);
			assertTrue(text, text.indexOf(c.getSalesRep().getName()) >= 0);
			assertTrue(text, text.indexOf("Jane Doe") >= 0);
		} finally {
			pdf.delete();
			if (madeDir)
				ReportsFormTest.deleteTree(new File("C:"));
		}
	}

	@Test(timeout = 120000)
	public void addCustomerRefusesABadFormADuplicateAndACustomerOverTheLicence() throws Exception {
		final Customer existing = customer("Twin");
		// Built straight from the constructor, without the menus.
		final AddCustomerForm form = new AddCustomerForm("", "");
		onEdt(new Runnable() {
			public void run() {
				form.buildForm();
				// An empty form must be refused with the company name message and the first tab
				// selected.
				form.saveButton.doClick();
			}
		});
		assertTrue(ScreenHelper.text(), ScreenHelper.text().indexOf("You must enter a valid Company name") >= 0);
		assertEquals(0, form.tabs.getSelectedIndex());

		onEdt(new Runnable() {
			public void run() {
				form.customerName.setText(existing.getCompanyName());
				// The name and account number of a stored customer, which the save must refuse as
				// taken.
				form.accountNumber.setText(existing.getAccountNumber());
				for (int i = 0; i < 3; i++)
					form.saveButton.doClick();
			}
		});
		assertTrue(ScreenHelper.text(), ScreenHelper.text().indexOf("This customer, and account number has been taken") >= 0);

		// On the event thread, whose session the form reads the licence through.
		final String account = "Ov" + ID;
		made.add(account);
		// A non-null Key returned here is deleted once the licence check is done.
		Key firstStart = ScreenHelper.firstStartKey();
		try {
			onEdt(new Runnable() {
				public void run() {
					try {
						Key license = (Key) hps.findAll("Key", "SFMS_LICENSE").get(0);
						String max = license.getMaxUsers();
						// The limit is set to the current count of active customers, so one more
						// goes over it; the finally restores it even if the save throws.
						license.setMaxUsers(String.valueOf(new DataService().getNumberOfActiveCustomers()));
						hps.save(license);
						try {
							form.accountNumber.setText(account);
							form.saveButton.doClick();
						} finally {
							license.setMaxUsers(max);
							hps.save(license);
						}
					} catch (Exception e) {
						// Runnable.run cannot throw checked exceptions, so they are wrapped, and
						// invokeAndWait passes them on to the test.
						throw new RuntimeException(e);
					}
				}
			});
		} finally {
			if (firstStart != null)
				hps.delete(firstStart);
		}
		assertTrue(ScreenHelper.text(), ScreenHelper.text().indexOf("You have exceeded your customer count") >= 0);
		// Nothing must be stored under the refused account.
		assertEquals(null, stored(account));
	}

	/** A stored customer with one invoice of 100.00 for MAINT-BASIC and a payment of 40.00 on it. */
	Customer invoiced(String name) throws Exception {
		Customer c = customer(name);
		SearchCriteria sc = new SearchCriteria(Product.class);
		sc.addEqualsCriteria("code", "MAINT-BASIC");
		Fee f = new Fee();
		f.setCost("100.00");
		f.setQty("1");
		f.setTaxRate("");
		f.setFeeTypeCode("MT");
		f.setTransactionTypeCode("I");
		Transaction t = new Transaction();
		t.setFee(f);
		t.setProduct((Product) hps.find(sc).get(0));
		t.setCreateDate(DateUtil.parseDate("01/10/2025"));
		t.setNextInvoiceDate(DateUtil.parseDate("01/10/2026"));
		t.setRebilled("N");
		Invoice i = new Invoice();
		i.setCode("R1" + ID);
		i.setCreateDate(DateUtil.parseDate("01/10/2025"));
		i.setIsVoid("N");
		i.setIsSetupInvoice("N");
		i.setCustomer(c);
		// A mutable list, and the invoice is set on the transaction as well, so both sides of the
		// link are saved.
		i.setTransactions(new ArrayList(Arrays.asList(new Transaction[] { t })));
		t.setInvoice(i);
		c.getInvoices().add(i);
		Payment pay = new Payment();
		pay.setPaymentCode("CHECK");
		pay.setPaymentAmount("40.00");
		pay.setCreateDate(DateUtil.parseDate("02/10/2025"));
		pay.setInvoiceCode(i.getCode());
		pay.setCustomer(c);
		c.getPayments().add(pay);
		// Saving the customer also stores its invoice, transaction and payment, and the returned
		// customer is the one used from then on.
		return (Customer) hps.save(c);
	}

	static String lastNote(Customer c) {
		// Notes are taken in list order, so the last is the newest one added.
		return ((Note) c.getNotes().get(c.getNotes().size() - 1)).getNote();
	}

	@Test(timeout = 120000)
	public void financialTabShowsTheBalanceAndVoidsAnInvoiceWithAReason() throws Exception {
		Customer c = invoiced("Financed");
		final EditCustomerForm form = edit(c);
		JTable table = form.tab2.table;
		// Row 0 is the 100.00 invoice; row 1 holds the payment and a 60.00 balance, 100.00 less
		// the 40.00 paid.
		assertEquals("100.00", table.getValueAt(0, 3));
		assertTrue(table.getValueAt(1, 5) instanceof Payment);
		assertEquals("60.00", table.getValueAt(1, 4));

		ScreenHelper.answer("Yes");
		ScreenHelper.answer("pick:Entered in error");
		onEdt(new Runnable() {
			public void run() {
				form.tab2.table.setRowSelectionInterval(0, 0);
				form.tab2.new VoidInvoices().actionPerformed(null);
			}
		});
		Customer stored = stored(c.getAccountNumber());
		Invoice i = (Invoice) stored.getInvoices().get(0);
		assertEquals(ScreenHelper.text(), "Y", i.getIsVoid());
		assertEquals("Entered in error", i.getVoidReason().getReasonText());
		// Voiding the invoice also removes its payment and writes a note.
		assertEquals(0, stored.getPayments().size());
		assertTrue(lastNote(stored), lastNote(stored).endsWith("Removed Invoice due to: Entered in error"));
	}

	@Test(timeout = 120000)
	public void productsTabCancelsARenewalWithAReason() throws Exception {
		Customer c = invoiced("Renewed");
		final EditCustomerForm form = edit(c);
		// Column 3 shows the renewal's next invoice date.
		assertEquals("01/10/2026", form.tab3.table.getValueAt(0, 3));

		// Three answers in the order the cancel action asks, the last picking the reason.
		ScreenHelper.answer("No");
		ScreenHelper.answer("Yes");
		ScreenHelper.answer("pick:Canceled by customer");
		onEdt(new Runnable() {
			public void run() {
				form.tab3.table.setRowSelectionInterval(0, 0);
				form.tab3.new CancelRenewalAction().actionPerformed(null);
			}
		});
		Customer stored = stored(c.getAccountNumber());
		Transaction t = (Transaction) ((Invoice) stored.getInvoices().get(0)).getTransactions().get(0);
		assertEquals(ScreenHelper.text(), "Y", t.getCanceledRenewal());
		assertEquals("Canceled by customer", t.getCancelRenewalReason().getReasonText());
		assertTrue(lastNote(stored), lastNote(stored).endsWith("Canceled Renewal due to: Canceled by customer"));
	}

	@Test(timeout = 120000)
	public void theProfileTabShowsEachCustomersOwnRenewalCycle() throws Exception {
		Customer quarterly = customer("Quarterly");
		quarterly.setRenewalCycle("Q");
		hps.save(quarterly);
		final Customer none = customer("Uncycled");
		final EditCustomerForm form = edit(quarterly);
		// "Q" shows at index 2; the second customer has no cycle and must show index 0, so the tab
		// does not keep the previous customer's cycle.
		assertEquals(2, form.tab5.renewalCycle.getSelectedIndex());
		onEdt(new Runnable() {
			public void run() {
				form.customers.setSelectedItem(none);
			}
		});
		assertEquals(none.getAccountNumber(), form.accountNumber.getText());
		assertEquals(0, form.tab5.renewalCycle.getSelectedIndex());
	}

	/** Types the text into the field as keys would, the last key released. */
	static void type(JTextField field, String text) {
		field.setText(text);
		// The listeners are called directly with a release of the last character, the one event a
		// search field reacting to typing needs.
		KeyEvent key = new KeyEvent(field, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, text.charAt(text.length() - 1));
		for (int i = 0; i < field.getKeyListeners().length; i++)
			field.getKeyListeners()[i].keyReleased(key);
	}

	@Test(timeout = 120000)
	public void theCustomerSearchFieldsFindTheCustomer() throws Exception {
		final Customer c = customer("Searched");
		final Customer other = customer("Other");
		final EditCustomerForm form = edit(other);
		final AddCustomerForm add = new AddCustomerForm("", "");
		onEdt(new Runnable() {
			public void run() {
				JTextField editor = (JTextField) form.customers.getEditor().getEditorComponent();
				// Lower case and only part of the ID, so the match must ignore case and allow a
				// prefix.
				type(editor, "searched " + ID.substring(0, 3));
				// Acts as pressing Enter in the combo's editor.
				editor.postActionEvent();
				add.buildForm();
				type(add.customerName, "searched " + ID.substring(0, 3));
			}
		});
		assertEquals(c.getAccountNumber(), form.accountNumber.getText());
		assertEquals("Pat", form.tab1.contact.getText());
		// The add form's name field is filled with the matched company name in upper case.
		assertEquals(c.getCompanyName().toUpperCase(), add.customerName.getText());

		// The account number search button.
		onEdt(new Runnable() {
			public void run() {
				form.accountNumber.setText(other.getAccountNumber());
				// The ACCOUNT_NUMBER command searches by the account number field rather than by
				// name.
				form.new FindCustomerAction().actionPerformed(new ActionEvent(form, 0, "ACCOUNT_NUMBER"));
			}
		});
		assertEquals(other.getCompanyName(), form.customers.getSelectedItem().toString());
		assertEquals(other.getKey(), form.tab1.getCustomer().getKey());
	}
}
