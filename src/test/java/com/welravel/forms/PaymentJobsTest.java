/*
 * Exercises the payment, statement, late-charge, forecast and revenue-recognition screens against
 * customers that each test saves itself, checking table cells, generated PDF text, mail files and
 * re-read database rows. The class setup saves one yearly maintenance product and fetches the main
 * form's menu bar, which the tests use to open their screens. The customer helper builds and saves
 * each test's customer and records it so the class teardown can delete it. Actions run through
 * onEventThread, which waits for any worker threads they start before the test reads results.
 */
package com.welravel.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.welravel.data.Company;
import com.welravel.data.Customer;
import com.welravel.data.Fee;
import com.welravel.data.Invoice;
import com.welravel.data.Payment;
import com.welravel.data.Product;
import com.welravel.data.Transaction;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.CompanyHolder;
import com.welravel.util.DateUtil;

import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JMenuBar;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * Payments, statements, late charges, the income forecast and revenue recognition, run from their
 * screens on the test's own customers. Needs the database, the mail stand-in and a display
 * (xvfb-run).
 */
public class PaymentJobsTest {

	/**
	 * The value is the current millisecond count modulo 1000000, so it lies in 0..999999. It
	 * suffixes every code and name so this run's rows are unlikely to clash with rows already
	 * stored.
	 */
	static final String ID = String.valueOf(System.currentTimeMillis() % 1000000);
	static final File PDF_DIR = new File("C:/Program Files/sfms/html/temp");
	static boolean madeDir;
	static HibernatePersistenceService hps = HibernatePersistenceService.getInstance();
	static Product maint;
	/**
	 * This holds every customer saved by the customer helper, for deletion after all tests.
	 */
	static List customers = new ArrayList();
	static JMenuBar bar;

	@BeforeClass
	public static void start() throws Exception {
		// This is true only when nothing named C: exists before the run; mkdirs then creates the
		// whole folder chain, and deleteData removes it again.
		madeDir = !new File("C:").exists();
		PDF_DIR.mkdirs();
		maint = new Product();
		maint.setCode("R3MNT-" + ID);
		maint.setCost("50.00");
		maint.setProductType("MAINTENANCE");
		maint.setIsReoccurring(true);
		// A 365-day schedule gives the single billing cycle the forecast test expects within its
		// year.
		maint.setReoccurringSchedule("365");
		// The instance returned by save replaces the local one; the test transactions reference it
		// and deleteData deletes it.
		maint = (Product) hps.save(maint);
		bar = (JMenuBar) JoinedScreensTest.call(JoinedScreensTest.mainForm(), "getJJMenuBar");
	}

	@Rule
	public TestRule dialogs = ScreenHelper.ANSWERING;
	@Rule
	public TestRule company = ScreenHelper.keepCompany();

	@AfterClass
	public static void deleteData() throws Exception {
		// Each customer is read back by key before deletion, so the stored state is removed rather
		// than the copy a test changed, such as the inactive one.
		for (Iterator i = customers.iterator(); i.hasNext();)
			hps.delete(hps.read(Customer.class, ((Customer) i.next()).getKey().toString()));
		hps.delete(maint);
		if (madeDir)
			ReportsFormTest.deleteTree(new File("C:"));
	}

	/**
	 * An active customer with one invoice, made days ago, of a line of 2 x each cost, renewing in
	 * 30 days; paid, when not null, is a check posted now.
	 */
	static Customer customer(String name, int daysAgo, String[] costs, String paid) throws Exception {
		// The calendar starts at now and moves back daysAgo days; it dates the invoice and every
		// line, which sets the age the statement and late-charge filters see.
		Calendar cal = new GregorianCalendar();
		cal.add(Calendar.DATE, -daysAgo);
		Customer c = new Customer();
		c.setCompanyName("R3 " + name + " " + ID);
		c.setAccountNumber("R3" + name + ID);
		c.setStatus("A");
		c.setEmail("r3@example.com");
		Invoice inv = new Invoice();
		inv.setCode("R3" + name + ID);
		inv.setCreateDate(cal.getTime());
		inv.setCustomer(c);
		// Each cost becomes one line of quantity 2, so the costs {"50.00"} give an invoice of
		// 100.00.
		for (int i = 0; i < costs.length; i++) {
			Fee f = new Fee();
			f.setCost(costs[i]);
			f.setQty("2");
			f.setTaxRate("");
			f.setFeeTypeCode("MT");
			f.setTransactionTypeCode("I");
			Transaction t = new Transaction();
			t.setFee(f);
			t.setProduct(maint);
			t.setCreateDate(cal.getTime());
			t.setActivationDate(cal.getTime());
			// The long literal keeps 30 days in milliseconds, 2592000000, from overflowing int,
			// whose maximum is 2147483647.
			t.setNextInvoiceDate(new Date(System.currentTimeMillis() + 30L * 24 * 60 * 60 * 1000));
			t.setRebilled("N");
			t.setInvoice(inv);
			inv.getTransactions().add(t);
		}
		// With no costs, no invoice is attached, so the customer holds only its payment and stands
		// in credit.
		if (costs.length > 0)
			c.getInvoices().add(inv);
		if (paid != null) {
			Payment p = new Payment();
			p.setCustomer(c);
			p.setPaymentAmount(paid);
			p.setPaymentCode("Check");
			p.setCreateDate(new Date());
			c.getPayments().add(p);
		}
		c = (Customer) hps.save(c);
		customers.add(c);
		return c;
	}

	/**
	 * Runs the code on the event thread, as a click does, then waits for the workers it started:
	 * they share the service's one transaction, so the test must not use it before they end.
	 */
	static void onEventThread(Runnable code) throws Exception {
		// New threads are found by comparing against this snapshot; only threads started after it
		// and carrying the default "Thread-" name prefix are joined.
		Set before = new HashSet(Thread.getAllStackTraces().keySet());
		SwingUtilities.invokeAndWait(code);
		for (Iterator i = Thread.getAllStackTraces().keySet().iterator(); i.hasNext();) {
			Thread t = (Thread) i.next();
			if (!before.contains(t) && t.getName().startsWith("Thread-"))
				t.join();
		}
	}

	/**
	 * Selects the last combo item whose text matches the company name, ignoring case. If nothing
	 * matches, the selection is left unchanged.
	 */
	static void select(final JComboBox box, final Customer c) throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				for (int i = 0; i < box.getItemCount(); i++)
					if (String.valueOf(box.getItemAt(i)).equalsIgnoreCase(c.getCompanyName()))
						box.setSelectedIndex(i);
			}
		});
	}

	/**
	 * Fires the listener on the event thread with the given command, which some actions use to
	 * choose between printing and emailing.
	 */
	static void perform(final java.awt.event.ActionListener action, final String command) throws Exception {
		onEventThread(new Runnable() {
			public void run() {
				action.actionPerformed(new ActionEvent(PaymentJobsTest.class, 0, command));
			}
		});
	}

	/** The first page of today's report of that name, which is then deleted. */
	static String pdfText(String name) throws Exception {
		// The file name is the report name followed by today's date in MM-dd-yyyy form, so only a
		// report written today is found.
		return ScreenHelper.pdfText(new File(PDF_DIR, name + DateUtil.formatDate(new Date(), "MM-dd-yyyy") + ".pdf").getPath());
	}

	/**
	 * Returns the first row whose cell in that column equals the company name exactly. Otherwise
	 * it throws an AssertionError, which fails the test with the name in its message.
	 */
	static int row(JTable table, int column, Customer c) {
		for (int r = 0; r < table.getRowCount(); r++)
			if (String.valueOf(table.getValueAt(r, column)).equals(c.getCompanyName()))
				return r;
		throw new AssertionError(c.getCompanyName() + " not in the table");
	}

	@Test(timeout = 120000)
	public void aPostedPaymentLowersTheBalanceUntilItIsVoided() throws Exception {
		// One line of 2 x 50.00 leaves a balance of 100.00, with no payment yet.
		final Customer c = customer("Pay", 10, new String[] { "50.00" }, null);
		final PostEditPaymentForm f = (PostEditPaymentForm) JoinedScreensTest.click(JoinedScreensTest.item(bar, "Transactions", "Post Payments"));
		select(f.customers, c);
		assertEquals("100.00", f.table.getValueAt(0, 4));
		assertEquals("100.00", f.paymentAmount.getText());
		onEventThread(new Runnable() {
			public void run() {
				f.paymentAmount.setText("40.00");
				f.b1.doClick();
			}
		});
		// Selecting the customer again reloads the table; the payment row then shows 100.00 -
		// 40.00 = 60.00.
		select(f.customers, c);
		assertEquals("60.00", f.table.getValueAt(1, 4));
		assertEquals("60.00", f.paymentAmount.getText());

		// Both answers are queued before the click, in the order the void asks for them: the
		// confirmation first, then the note stored on the payment.
		ScreenHelper.answer("Yes");
		ScreenHelper.answer("R3 void " + ID);
		onEventThread(new Runnable() {
			public void run() {
				f.table.setRowSelectionInterval(1, 1);
				f.b2.doClick();
			}
		});
		assertEquals("", f.table.getValueAt(1, 2));
		assertEquals("100.00", f.paymentAmount.getText());
		// This customer has only the payment posted above, so the first payment is the voided one.
		Payment voided = (Payment) ((Customer) hps.read(Customer.class, c.getKey().toString())).getPayments().get(0);
		assertEquals(Payment.CANCELED_PAYMENT, voided.getPaymentCode());
		assertEquals("R3 void " + ID, voided.getPaymentNote());
	}

	@Test(timeout = 120000)
	public void statementsOfTheLateCustomersArePrintedAndEmailed() throws Exception {
		// The invoice is 45 days old and totals 2 x 50.00 = 100.00; after the 30.00 check, 70.00
		// is owed, which the 30-day filter admits.
		Customer c = customer("Stmt", 45, new String[] { "50.00" }, "30.00");
		BatchStatementForm f = (BatchStatementForm) JoinedScreensTest.click(JoinedScreensTest.item(bar, "Transactions", "Generate Statements"));
		select(BatchStatementForm.customers, c);
		f.radio30.setSelected(true);
		perform(f.new CustomerSelectionAction(), "");
		assertEquals(c.getCompanyName(), String.valueOf(f.table.getValueAt(0, 2)));
		assertEquals("70.00", f.table.getValueAt(0, 3));
		f.table.setValueAt(Boolean.TRUE, 0, 0);

		perform(f.new GenerateStatements(), "PRINT");
		ReportsFormTest.assertInOrder(pdfText("BatchStatement"), new String[] { "Invoice #R3Stmt" + ID, "100.00", "100.00",
			"Payment: Check", "-30.00", "70.00", "Balance", "$70.00" });

		// Mail files are counted before and after the email run. The test passes only if the count
		// grows and some file names the statement attachment.
		File[] before = new File("run/mail/new").listFiles();
		perform(f.new GenerateStatements(), "EMAIL");
		File[] mail = new File("run/mail/new").listFiles();
		boolean attached = false;
		for (int i = 0; i < mail.length; i++)
			attached |= new String(Files.readAllBytes(mail[i].toPath())).indexOf("StatementR3Stmt" + ID + ".pdf") != -1;
		assertTrue(mail.length > before.length && attached);
	}

	/** A customer in credit has no unpaid invoice; its row loads with an age of no days. */
	@Test(timeout = 120000)
	public void aCreditBalanceLoadsAmongTheStatements() throws Exception {
		// There are no costs, so no invoice exists; the lone 25.00 payment gives a balance of
		// -25.00.
		Customer c = customer("Credit", 0, new String[0], "25.00");
		BatchStatementForm f = (BatchStatementForm) JoinedScreensTest.click(JoinedScreensTest.item(bar, "Transactions", "Generate Statements"));
		select(BatchStatementForm.customers, c);
		perform(f.new CustomerSelectionAction(), "");
		assertEquals("-25.00", f.table.getValueAt(0, 3));
	}

	@Test(timeout = 120000)
	public void aLateChargeIsAppliedToTheCheckedCustomerOnly() throws Exception {
		Customer c = customer("Late", 45, new String[] { "50.00" }, "30.00");
		// This second customer is made inactive and saved again; neither the table nor the report
		// may list it.
		Customer gone = customer("Gone", 45, new String[] { "50.00" }, null);
		gone.setStatus("I");
		hps.save(gone);
		Company company = CompanyHolder.instance().getCompany();
		final LatePaymentsForm f = (LatePaymentsForm) JoinedScreensTest.click(JoinedScreensTest.item(bar, "Transactions", "Apply Late Charges"));
		// A fixed charge is taken as stated; otherwise it is a percentage of the 70.00 balance, so
		// a late charge of 1.5 gives 1.5 x 0.01 x 70 = 1.05.
		String charge = f.fmt.format(company.getIsFixedLate().equals("Y") ? Double.parseDouble(company.getLateCharge())
			: Double.parseDouble(company.getLateCharge()) * 0.01 * 70);
		perform(f.new LoadTableAction(), "");
		int r = row(f.table, 1, c);
		assertEquals("70.00", f.table.getValueAt(r, 2));
		assertEquals(charge, f.table.getValueAt(r, 3));
		// The report shows the table's figures, and leaves out the inactive customer as the table does.
		perform(f.new LateChargeReportAction(), "");
		String report = pdfText("LateChargeReport");
		ReportsFormTest.assertInOrder(report, new String[] { c.getCompanyName(), "70.00", charge });
		assertTrue(report.indexOf(gone.getCompanyName()) < 0);

		// Untick every row, then tick this customer's by clicking it.
		f.selectAllorNone.setSelected(true);
		// Setting the box ticked first makes this click always untick it, clearing every row.
		f.selectAllorNone.doClick();
		f.table.setRowSelectionInterval(r, r);
		MouseListener[] listeners = f.table.getMouseListeners();
		for (int i = 0; i < listeners.length; i++)
			listeners[i].mouseReleased(new MouseEvent(f.table, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
		// The loop stops at the first row with no name, so empty rows past the data are not
		// checked.
		for (int i = 0; f.table.getValueAt(i, 1) != null; i++)
			assertEquals(Boolean.valueOf(i == r), f.table.getValueAt(i, 0));

		perform(f.new ApplyLateFeesAction(), "");
		Customer back = (Customer) hps.read(Customer.class, c.getKey().toString());
		Payment late = null;
		for (Iterator i = back.getPayments().iterator(); i.hasNext();) {
			Payment p = (Payment) i.next();
			if (p.isLateCharge())
				late = p;
		}
		// The late charge is stored as a payment with a negative amount, which raises the balance
		// to 70 plus the charge.
		assertEquals("-" + charge, late.getPaymentAmount());
		assertEquals(70 + Double.parseDouble(charge), back.getOutStandingBalanceInvoices(), 0.001);

		// Loaded again for 60 days or more, the table no longer holds this 45-day-late customer.
		f.radio60.setSelected(true);
		perform(f.new LoadTableAction(), "");
		for (int i = 0; i < f.table.getRowCount(); i++)
			assertTrue(!String.valueOf(f.table.getValueAt(i, 1)).equals(c.getCompanyName()));
	}

	@Test(timeout = 120000)
	public void theForecastSortedByRegionListsTheRenewalsOfTheChosenProduct() throws Exception {
		Customer c = customer("Fcst", 20, new String[] { "50.00" }, null);
		IncomeForecastForm f = (IncomeForecastForm) JoinedScreensTest.click(JoinedScreensTest.item(bar, "Reports", "Income Forecast"));
		f.sortByWhere.setSelected(true);
		f.productTypeSelected.setSelected(true);
		// The chosen products are replaced with only the maintenance product, so other stored
		// products stay out of the report.
		f.selectedProducts = new Vector();
		f.selectedProducts.add(maint);
		f.offsetFixed.setSelected(true);
		f.fixed.setText("10");
		perform(f.new ForecastReportAction(), "");
		// One yearly cycle in the default year: 2 x 50, and 2 x (50 + 10) with the offset.
		ReportsFormTest.assertInOrder(pdfText("IncomeForcaseReport"), new String[] { c.getCompanyName(), c.getAccountNumber(),
			"R3MNT-" + ID + "(1 Billing Cycles)", "$100.00", "$120.00" });
	}

	@Test(timeout = 120000)
	public void recognitionRulesAreSavedAndTheTableSortsByItsHeader() throws Exception {
		// Two lines of 2 x 40.00 and 2 x 30.00 give amounts of 80.00 and 60.00.
		Customer c = customer("Rev", 5, new String[] { "40.00", "30.00" }, null);
		// The form is built directly rather than through the menu.
		final RevenueRecognitionForm f = new RevenueRecognitionForm("", "");
		f.buildForm();
		select(f.customers, c);
		f.populateTable();

		// A click on the Amount header sorts ascending, a second descending; empty rows stay last.
		final JTable t = f.table;
		// The click lands 5 pixels inside the header of column 7, the Amount column.
		MouseEvent click = new MouseEvent(t.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0,
			t.getTableHeader().getHeaderRect(7).x + 5, 5, 1, false);
		t.getTableHeader().dispatchEvent(click);
		assertEquals("60.00", t.getValueAt(0, 7));
		assertEquals("80.00", t.getValueAt(1, 7));
		t.getTableHeader().dispatchEvent(click);
		assertEquals("80.00", t.getValueAt(0, 7));
		assertEquals("60.00", t.getValueAt(1, 7));
		// Rows past the data stay empty, and the sort keeps them after the filled ones.
		assertNull(t.getValueAt(2, 7));

		// The first row takes the On Invoice rule; the second keeps no rule or date.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				t.setRowSelectionInterval(0, 0);
				t.editCellAt(0, 2);
				// Choosing the rule ends the edit, as in the program.
				((JComboBox) t.getEditorComponent()).setSelectedItem("On Invoice");
				f.new SaveAction().actionPerformed(null);
			}
		});
		Invoice inv = (Invoice) ((Customer) hps.read(Customer.class, c.getKey().toString())).getInvoices().get(0);
		for (Iterator i = inv.getTransactions().iterator(); i.hasNext();) {
			Transaction tr = (Transaction) i.next();
			// The 40.00 line, shown as 80.00, is the row that took the rule, since the descending
			// sort put it first.
			boolean first = tr.getFee().getCost().equals("40.00");
			assertEquals(first ? "On Invoice" : "", tr.getRecognitionRule());
			assertEquals(first ? DateUtil.formatDate(inv.getCreateDate()) : "", DateUtil.formatDate(tr.getRecognitionDate()));
		}

		// With more transactions than the table's 1000 rows, the table grows to show them all.
		List trans = inv.getTransactions();
		// Adding the same transaction 1000 times gives 1002 lines, more than the table's starting
		// rows.
		for (int i = 0; i < 1000; i++)
			trans.add(trans.get(0));
		Customer many = inv.getCustomer();
		// The customer is added to the combo so it can be selected, and populateTable then reads
		// the enlarged list.
		f.customers.addItem(many);
		f.customers.setSelectedItem(many);
		f.populateTable();
		assertEquals(1002, t.getRowCount());
		// The last row, index 1001, holds the repeated transaction object in column 1.
		assertEquals(trans.get(0), t.getValueAt(1001, 1));
	}
}
