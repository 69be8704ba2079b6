/*
 * Runs the invoicing screens, mostly opened from the main window's menu, against products,
 * customers, a product group and a reminder that saveData creates once for the class and
 * deleteData removes. Work on Swing components happens inside invokeAndWait blocks, and the
 * results are checked in entities read back through HibernatePersistenceService, in the text of
 * PDFs written to PDF_DIR and in the mail files under run/mail/new. The tests share the static
 * customers, so invoices saved by one test stay visible to the others. Tests that need more data
 * build throwaway customers with renewingCustomer and delete them.
 */
package com.welravel.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.welravel.data.Customer;
import com.welravel.data.CustomerMessage;
import com.welravel.data.CustomerOverride;
import com.welravel.data.Fee;
import com.welravel.data.Invoice;
import com.welravel.data.Payment;
import com.welravel.data.Product;
import com.welravel.data.ProductGroup;
import com.welravel.data.Reminder;
import com.welravel.data.TaxTable;
import com.welravel.data.Terms;
import com.welravel.data.Transaction;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.util.DateUtil;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

import javax.swing.JComboBox;
import javax.swing.JMenuBar;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * The invoicing jobs (Invoice Customers, Renewal Invoicing, Print-Pending Invoices) run from the
 * menu on the test's own customer and products. Needs the database and a display (xvfb-run).
 */
public class InvoicingJobsTest {

	/**
	 * Milliseconds modulo 10^6 in decimal, at most six digits, appended to every code, name and
	 * account number the class creates.
	 */
	static final String ID = String.valueOf(System.currentTimeMillis() % 1000000);
	/**
	 * The folder the screens write their PDFs into and the tests read them from; on a system
	 * without drive letters this is a relative path under a folder named C:.
	 */
	static final File PDF_DIR = new File("C:/Program Files/sfms/html/temp");
	/**
	 * True when no C: entry existed before saveData, in which case deleteData removes the whole
	 * tree; a C: that already existed is left alone.
	 */
	static boolean madeDir;
	static HibernatePersistenceService hps = HibernatePersistenceService.getInstance();
	/**
	 * Saved once in saveData and used by every test; after the screens change them, the tests read
	 * fresh copies by key with hps.read instead of reusing these instances.
	 */
	static Product license, maint;
	static Customer cust, renewing, grouped;
	static ProductGroup group;
	static Reminder reminder;
	@Rule
	public TestRule dialogs = ScreenHelper.ANSWERING;
	@Rule
	public TestRule company = ScreenHelper.keepCompany();

	/**
	 * The code and description carry ID. A recurring product gets a schedule of 365 and any other
	 * gets 0. The method returns what hps.save returns, not p.
	 */
	static Product product(String code, String type, String cost, boolean recurring) throws Exception {
		Product p = new Product();
		p.setCode(code + ID);
		p.setDescription(code + " line " + ID);
		p.setCost(cost);
		p.setProductType(type);
		p.setIsReoccurring(recurring);
		p.setReoccurringSchedule(recurring ? "365" : "0");
		return (Product) hps.save(p);
	}

	@BeforeClass
	public static void saveData() throws Exception {
		madeDir = !new File("C:").exists();
		PDF_DIR.mkdirs();
		license = product("R2LIC-", Product.PRODUCT, "200.00", false);
		maint = product("R2MNT-", "MAINTENANCE", "50.00", true);
		// Each customer already has an invoice, with the terms and message the form's lists offer.
		cust = renewingCustomer("R2 Invoicing ", 1);
		// Tax table 1 supplies the product tax rate behind the first test's 12.50 tax; the
		// customer is saved again to store it.
		cust.setTaxTable((TaxTable) hps.read(TaxTable.class, "1"));
		cust = (Customer) hps.save(cust);
		// grouped is saved without any invoice, which the save-refusal test's count of 0 relies
		// on.
		grouped = (Customer) hps.save(customer("R2 Grouped "));
		group = new ProductGroup();
		group.setName("R2 Group " + ID);
		// The group holds the license and the maintenance product, 200.00 and 50.00, which the
		// group test expects to print as one 250.00 row.
		group.setProducts(new ArrayList(Arrays.asList(new Product[] { license, maint })));
		hps.save(group);
		renewing = renewingCustomer("R2 Renewing ", 1);
		reminder = new Reminder();
		reminder.setReminderName("R2 Reminder " + ID);
		reminder.setBody("R2 renewal body " + ID);
		hps.save(reminder);
	}

	static Customer customer(String name) {
		Customer c = new Customer();
		c.setCompanyName(name + ID);
		// Characters 3 to 5 of the name followed by ID: R2 Renewing gives Ren then ID. Names
		// therefore need at least six characters.
		c.setAccountNumber(name.substring(3, 6) + ID);
		c.setStatus("A");
		c.setEmail("r2@example.com");
		return c;
	}

	/**
	 * A customer whose unpaid, print-pending invoice, sold 03/15/2092, holds the given number of
	 * 2 x maintenance lines that renew on 03/15/2093.
	 */
	static Customer renewingCustomer(String name, int lines) throws Exception {
		Customer c = customer(name);
		Invoice i = new Invoice();
		// Each line bills 2 x 50.00 of maintenance, so an invoice with n lines totals n x 100.00:
		// 100.00 for the renewing customer and 200.00 for the twin.
		for (int n = 1; n <= lines; n++) {
			Fee f = new Fee();
			f.setCost("50.00");
			f.setQty("2");
			f.setFeeTypeCode("MT");
			Transaction t = new Transaction();
			t.setFee(f);
			t.setProduct(maint);
			t.setDescription("line " + n);
			t.setCreateDate(DateUtil.parseDate("03/15/2092"));
			t.setActivationDate(DateUtil.parseDate("03/15/2092"));
			t.setNextInvoiceDate(DateUtil.parseDate("03/15/2093"));
			t.setRebilled("N");
			t.setInvoice(i);
			i.getTransactions().add(t);
		}
		// The invoice code equals the account number, which lets the renewal test tell the
		// original invoice from the renewal and lets the print test find it by code.
		i.setCode(c.getAccountNumber());
		i.setIsPaid("N");
		i.setPrintPending("Y");
		i.setCreateDate(DateUtil.parseDate("03/15/2092"));
		i.setTerm((Terms) hps.read(Terms.class, "1"));
		i.setCustomerMessage((CustomerMessage) hps.read(CustomerMessage.class, "1"));
		i.setCustomer(c);
		// The invoice is linked on both sides, in the customer's list and through its customer,
		// before the single save of the customer.
		c.setInvoices(new ArrayList(Arrays.asList(new Invoice[] { i })));
		return (Customer) hps.save(c);
	}

	@AfterClass
	public static void deleteData() throws Exception {
		// Each entity is read again by key before it is deleted, because the tests have since
		// added invoices, overrides and payments. Customers go first, and the products last, since
		// the group and the transactions refer to them.
		hps.delete(hps.read(Customer.class, cust.getKey().toString()));
		hps.delete(hps.read(Customer.class, renewing.getKey().toString()));
		hps.delete(hps.read(Customer.class, grouped.getKey().toString()));
		hps.delete(reminder);
		hps.delete(group);
		hps.delete(license);
		hps.delete(maint);
		if (madeDir)
			ReportsFormTest.deleteTree(new File("C:"));
	}

	/**
	 * Matches on String.valueOf of each item, so toString must give the exact text. When nothing
	 * matches it throws an AssertionError naming the text instead of keeping the old selection.
	 */
	static void select(JComboBox box, String text) {
		for (int i = 0; i < box.getItemCount(); i++)
			if (String.valueOf(box.getItemAt(i)).equals(text)) {
				box.setSelectedIndex(i);
				return;
			}
		throw new AssertionError(text + " not in the list");
	}

	static boolean mailed(String text) throws Exception {
		// listFiles returns null when the folder is missing, which counts as no mail; each file is
		// searched as one string for the text.
		File[] mail = new File("run/mail/new").listFiles();
		for (int i = 0; mail != null && i < mail.length; i++)
			if (new String(Files.readAllBytes(mail[i].toPath())).indexOf(text) >= 0)
				return true;
		return false;
	}

	@Test(timeout = 120000)
	public void invoiceCustomersSavesTheLinesPrintsAndReloadsThem() throws Exception {
		// Opened from the menu so the form is built the way the main window builds it; code is the
		// invoice number the screen offers before saving.
		JMenuBar bar = (JMenuBar) JoinedScreensTest.call(JoinedScreensTest.mainForm(), "getJJMenuBar");
		final InvoiceCustomersForm form = (InvoiceCustomersForm) JoinedScreensTest.click(
			JoinedScreensTest.item(bar, "Transactions", "Invoice Customers"));
		final String code = ((JTextArea) ScreenHelper.field(form, "invoiceCode")).getText();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// The customer list shows company names upper-cased.
				select(InvoiceCustomersForm.customers, cust.getCompanyName().toUpperCase());
				// Each product pick fills the selected row: row 0 gets the license, then row 1
				// gets maintenance. Column 2 is the quantity and column 3 the price.
				select(form.productsList, license.toString());
				form.table.setRowSelectionInterval(1, 1);
				select(form.productsList, maint.toString());
				form.table.setValueAt("2", 1, 2);
				// A new price for the renewing line is kept for this customer's later renewals.
				form.table.setValueAt("40.00", 1, 3);
				// A key other than Delete, such as Enter after typing in the Item cell, keeps the line.
				form.new RemoveItemAction().keyReleased(new KeyEvent(form.table, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_ENTER, '\n'));
			}
		});
		// Row 1 still holds maint after the Enter key release.
		assertEquals(maint, form.table.getValueAt(1, 0));
		// 200 + 2 x 40, the license taxed at the customer's 6.25% product rate.
		assertEquals("280.00", form.total.getText());
		// 6.25% of 200.00 is 12.50, and 280.00 + 12.50 gives 292.50; the 80.00 maintenance line
		// adds no tax.
		assertEquals("12.50", form.taxTotal.getText());
		assertEquals("292.50", form.grandTotal.getText());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Print writes Invoice plus the code as a PDF in PDF_DIR; its text must include
				// the license line and the grand total.
				form.print.doClick();
			}
		});
		String text = ScreenHelper.pdfText(PDF_DIR + "/Invoice" + code + ".pdf");
		assertTrue(text, text.indexOf("R2LIC- line " + ID) >= 0 && text.indexOf("292.50") >= 0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Email is ticked before Save & Print, so the save also mails the invoice.
				form.emailInvoice.setSelected(true);
				form.savePrint.doClick();
			}
		});
		// Read through the customer, as another user's invoice may have taken the code shown.
		Customer c = (Customer) hps.read(Customer.class, cust.getKey().toString());
		// Two invoices: the one saveData made and, at index 1, the one just saved.
		assertEquals(2, c.getInvoices().size());
		Invoice saved = (Invoice) c.getInvoices().get(1);
		assertEquals("292.50", saved.getGrandTotal());
		// The 40.00 typed over the price became the customer's first override.
		assertEquals("40.00", ((CustomerOverride) c.getOverrides().get(0)).getPrice());
		assertEquals(2, saved.getTransactions().size());
		// Emailed, with the invoice file attached, to the customer's address the prompt offers.
		assertTrue(ScreenHelper.text(), ScreenHelper.text().indexOf("saved and sent to r2@example.com") >= 0);
		assertTrue(mailed("Invoice" + saved.getCode() + ".pdf"));
		// The PDF is named by the saved code, so it is deleted here by that name.
		new File(PDF_DIR, "Invoice" + saved.getCode() + ".pdf").delete();

		// On the cleared screen, a code typed into the Item cell is completed and Enter fills the line.
		final String typed = maint.getCode().toLowerCase().substring(0, maint.getCode().length() - 1);
		// The typed text is the maintenance code lower-cased and without its last character, so
		// completion must work on a prefix regardless of case. The key release of the last typed
		// character starts the completion, and postActionEvent then fires the field's action, as
		// Enter does.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				select(InvoiceCustomersForm.customers, cust.getCompanyName().toUpperCase());
				form.table.editCellAt(0, 0);
				JTextField item = (JTextField) form.productsList.getEditor().getEditorComponent();
				item.setText(typed);
				KeyListener[] keys = item.getKeyListeners();
				for (int i = 0; i < keys.length; i++)
					keys[i].keyReleased(new KeyEvent(item, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_UNDEFINED, typed.charAt(typed.length() - 1)));
				item.postActionEvent();
			}
		});
		assertEquals(maint, form.table.getValueAt(0, 0));

		// The arrow back from the next number shows the saved invoice again.
		final String next = String.valueOf(Integer.parseInt(saved.getCode()) + 1);
		// PREV from the saved code + 1 loads the invoice just before it, the one saved above.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				((JTextArea) ScreenHelper.field(form, "invoiceCode")).setText(next);
				form.new LoadInvoiceAction().actionPerformed(new ActionEvent(form, 0, "PREV"));
			}
		});
		assertEquals(license, form.table.getValueAt(0, 0));
		// The overridden 40.00 price comes back with the line.
		assertEquals("40.00", form.table.getValueAt(1, 3));
		assertEquals("292.50", form.grandTotal.getText());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				form.table.setRowSelectionInterval(1, 1);
				// The Delete release removes the selected row 1, leaving its item cell empty.
				form.new RemoveItemAction().keyReleased(new KeyEvent(form.table, KeyEvent.KEY_RELEASED, 0, 0, KeyEvent.VK_DELETE, KeyEvent.CHAR_UNDEFINED));
			}
		});
		assertEquals(null, form.table.getValueAt(1, 0));
	}

	@Test(timeout = 120000)
	public void aGroupPrintsAsOneRowAndACreditIsSavedAsAPaymentThatLowersThePrintedTotal() throws Exception {
		// Built directly instead of from the menu; buildForm runs inside invokeAndWait together
		// with the rest of the setup.
		final InvoiceCustomersForm form = new InvoiceCustomersForm("", "");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				form.buildForm();
				select(InvoiceCustomersForm.customers, grouped.getCompanyName().toUpperCase());
				select(form.productsList, group.getName());
				// The credit goes on row 3, with its reason in column 1 and its amount in column
				// 3.
				form.table.setRowSelectionInterval(3, 3);
				select(form.productsList, "Misc Credit");
				form.table.setValueAt("goodwill", 3, 1);
				form.table.setValueAt("25.00", 3, 3);
			}
		});
		// The group's 200 + 50 less the 25 credit.
		assertEquals("225.00", form.grandTotal.getText());
		final String code = ((JTextArea) ScreenHelper.field(form, "invoiceCode")).getText();
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				form.print.doClick();
			}
		});
		String text = ScreenHelper.pdfText(PDF_DIR + "/Invoice" + code + ".pdf");
		// The PDF shows the group's 250.00 and the 225.00 total but not the license code, so the
		// group's products print as one row.
		assertTrue(text, text.indexOf(group.getName()) >= 0 && text.indexOf("250.00") >= 0 && text.indexOf("225.00") >= 0);
		assertTrue(text, text.indexOf("goodwill") >= 0 && text.indexOf(license.getCode()) < 0);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				form.savePrint.doClick();
			}
		});
		Customer c = (Customer) hps.read(Customer.class, grouped.getKey().toString());
		// grouped had no invoice, so index 0 is the one just saved.
		Invoice saved = (Invoice) c.getInvoices().get(0);
		assertEquals(group.getName(), saved.getGroupDesc());
		assertEquals(2, saved.getTransactions().size());
		Payment credit = (Payment) saved.getCredits().get(0);
		assertEquals("CREDT", credit.getPaymentCode());
		// The credit amount is stored as 25.0, not 25.00.
		assertEquals("25.0", credit.getPaymentAmount());
		assertEquals(saved.getCode(), credit.getInvoiceCode());
		// The credit is also the customer's first payment, the same row by key.
		assertEquals(credit.getKey(), ((Payment) c.getPayments().get(0)).getKey());
	}

	@Test(timeout = 120000)
	public void saveRefusesAnInvoiceWithoutACustomerOrLinesAndACreditWithoutAReason() throws Exception {
		final InvoiceCustomersForm form = new InvoiceCustomersForm("", "");
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				form.buildForm();
				// Three saves in one block, each missing the next required piece: first a
				// customer, then any lines, then a reason for the credit. ScreenHelper.messages
				// must hold exactly the three refusals, in that order.
				form.savePrint.doClick();
				select(InvoiceCustomersForm.customers, grouped.getCompanyName().toUpperCase());
				form.savePrint.doClick();
				form.table.setRowSelectionInterval(0, 0);
				select(form.productsList, "Misc Credit");
				form.table.setValueAt("25.00", 0, 3);
				form.savePrint.doClick();
			}
		});
		assertEquals(Arrays.asList(new String[] { "<html>You must select a customer<html>",
			"<html>No Products have been selected for this invoice<html>",
			"<html>You must enter a description as to why you are applying a credit<html>" }), ScreenHelper.messages);
		// Nothing was saved for grouped.
		assertEquals(0, ((Customer) hps.read(Customer.class, grouped.getKey().toString())).getInvoices().size());
	}

	@Test(timeout = 120000)
	public void renewalInvoicingListsRemindsAndPostsTheRenewal() throws Exception {
		JMenuBar bar = (JMenuBar) JoinedScreensTest.call(JoinedScreensTest.mainForm(), "getJJMenuBar");
		// First the product's price for this customer is set to 40.00 on the Variance tab.
		final ProductPricePanel variance = ((CreateProductForm) JoinedScreensTest.click(
			JoinedScreensTest.item(bar, "Maintenance", "Product Setup"))).tab3;
		// On the variance tab, column 4 is this customer's price and column 5 the reason;
		// SaveAction stores both for the renewing customer.
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				select(variance.customers, renewing.getCompanyName().toUpperCase());
				variance.populateTable();
				variance.table.setValueAt("40.00", 0, 4);
				variance.table.setValueAt("loyal customer", 0, 5);
				variance.new SaveAction().actionPerformed(null);
			}
		});
		final RenewalInvoiceForm form = (RenewalInvoiceForm) JoinedScreensTest.click(
			JoinedScreensTest.item(bar, "Transactions", "Renewal Invoicing"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				select(form.customers, renewing.getCompanyName().toUpperCase());
				// The range brackets the lines' next invoice date, so the renewing customer's
				// single line is row 0.
				form.startDate.setText("03/01/2093");
				form.endDate.setText("03/31/2093");
				form.populateTable();
				form.table.setValueAt(Boolean.TRUE, 0, 0);
				select(form.reminders, reminder.getReminderName());
				// The reminder is generated for the ticked row and the list report printed, both
				// as PDFs named with today's date.
				form.new GenerateReminders().actionPerformed(new ActionEvent(form, 0, ""));
				form.new RenewalListReportAction().actionPerformed(null);
			}
		});
		String report = ScreenHelper.pdfText(PDF_DIR + "/RenewalListReport" + DateUtil.formatDate(new Date(), "MM-dd-yyyy") + ".pdf");
		assertTrue(report, report.indexOf(renewing.getCompanyName()) >= 0 && report.indexOf("$80.00") >= 0);
		// 80.00 is 2 x the 40.00 customer price instead of 2 x 50.00; row 1's column 6 is empty
		// because only one line is due.
		assertEquals("80.00", form.table.getValueAt(0, 7));
		assertEquals(null, form.table.getValueAt(1, 6));
		String text = ScreenHelper.pdfText(PDF_DIR + "/BatchReminder" + DateUtil.formatDate(new Date(), "MM-dd-yyyy") + ".pdf");
		assertTrue(text, text.indexOf("R2 renewal body " + ID) >= 0);

		// Posted by email with another customer's renewal: the old lines are marked rebilled and a
		// new invoice, one a customer, renews a year on.
		final Customer second = renewingCustomer("R2 Second ", 1);
		try {
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					select(form.customers, "All Customers");
					form.populateTable();
					// Rows are scanned until column 3, the company name, is empty; the lines of
					// both customers are ticked and posted together by email.
					for (int i = 0; form.table.getValueAt(i, 3) != null; i++)
						if (form.table.getValueAt(i, 3).toString().equals(renewing.getCompanyName())
							|| form.table.getValueAt(i, 3).toString().equals(second.getCompanyName()))
							form.table.setValueAt(Boolean.TRUE, i, 0);
					form.emailButton.setSelected(true);
					form.actionButton.doClick();
				}
			});
			// second's renewal is read at index 1, after its own setup invoice, and must carry a
			// next invoice date.
			Invoice other = (Invoice) ((Customer) hps.read(Customer.class, second.getKey().toString())).getInvoices().get(1);
			assertTrue(((Transaction) other.getTransactions().get(0)).getNextInvoiceDate() != null);
		} finally {
			// second is removed even when the checks fail.
			hps.delete(hps.read(Customer.class, second.getKey().toString()));
		}
		Customer c = (Customer) hps.read(Customer.class, renewing.getKey().toString());
		assertEquals(2, c.getInvoices().size());
		Invoice old = (Invoice) c.getInvoices().get(0), renewal = (Invoice) c.getInvoices().get(1);
		// The order of the two invoices is not relied on: the one whose code equals the account
		// number is the original, and the pair is swapped when needed.
		if (renewal.getCode().equals(renewing.getAccountNumber())) {
			renewal = old;
			old = (Invoice) c.getInvoices().get(1);
		}
		Transaction before = (Transaction) old.getTransactions().get(0), after = (Transaction) renewal.getTransactions().get(0);
		// The original line is both rebilled and reminded; the reminder comes from
		// GenerateReminders earlier in this test.
		assertTrue(before.getIsRebilled() && before.getIsReminded());
		assertEquals("03/15/2094", DateUtil.formatDate(after.getNextInvoiceDate()));
		assertEquals("80.00", renewal.getGrandTotal());
		// The emailed renewal has its PDF attached, found by file name in the mail folder.
		assertTrue(mailed("Invoice" + renewal.getCode() + ".pdf"));
		new File(PDF_DIR, "Invoice" + renewal.getCode() + ".pdf").delete();
	}

	@Test(timeout = 120000)
	public void aPreviewPutsOneCustomersRenewalsOfOneDateOnOneInvoiceAndSavesNothing() throws Exception {
		// Two lines with the same date for one customer.
		Customer twin = renewingCustomer("R2 Twin ", 2);
		try {
			final RenewalInvoiceForm form = new RenewalInvoiceForm("", "");
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					form.buildForm();
					select(form.customers, "R2 TWIN " + ID);
					form.startDate.setText("03/01/2093");
					form.endDate.setText("03/31/2093");
					form.populateTable();
					// Both lines are ticked; PREVIEW only prints.
					form.table.setValueAt(Boolean.TRUE, 0, 0);
					form.table.setValueAt(Boolean.TRUE, 1, 0);
					form.new GenerateInvoices().actionPerformed(new ActionEvent(form, 0, "PREVIEW"));
				}
			});
			PdfReader reader = new PdfReader(PDF_DIR + "/BatchInvoice" + DateUtil.formatDate(new Date(), "MM-dd-yyyy") + ".pdf");
			String text = new PdfTextExtractor(reader).getTextFromPage(1);
			// A single page holding both lines and 200.00 (2 lines x 2 x 50.00) shows that they
			// share one invoice.
			assertEquals(1, reader.getNumberOfPages());
			reader.close();
			assertTrue(text, text.indexOf("line 1") >= 0 && text.indexOf("line 2") >= 0 && text.indexOf("200.00") >= 0);
			Customer c = (Customer) hps.read(Customer.class, twin.getKey().toString());
			// The preview saved nothing: there is still only the setup invoice, and its line is
			// not rebilled.
			assertEquals(1, c.getInvoices().size());
			assertTrue(!((Transaction) ((Invoice) c.getInvoices().get(0)).getTransactions().get(0)).getIsRebilled());
		} finally {
			hps.delete(hps.read(Customer.class, twin.getKey().toString()));
		}
	}

	@Test(timeout = 120000)
	public void printPendingInvoicesPrintsTheTickedInvoiceAndClearsItsFlag() throws Exception {
		JMenuBar bar = (JMenuBar) JoinedScreensTest.call(JoinedScreensTest.mainForm(), "getJJMenuBar");
		final PrintPendingInvoiceForm form = (PrintPendingInvoiceForm) JoinedScreensTest.click(
			JoinedScreensTest.item(bar, "Transactions", "Print-Pending Invoices"));
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				// Rows are scanned until column 1, the invoice code, is empty; only the renewing
				// customer's original invoice, coded with its account number, is ticked.
				for (int i = 0; form.table.getValueAt(i, 1) != null; i++)
					if (form.table.getValueAt(i, 1).equals(renewing.getAccountNumber()))
						form.table.setValueAt(Boolean.TRUE, i, 0);
				form.new PrintPreviewAction().actionPerformed(null);
			}
		});
		String text = ScreenHelper.pdfText(PDF_DIR + "/BatchInvoice" + DateUtil.formatDate(new Date(), "MM-dd-yyyy") + ".pdf");
		// 100.00 is the one line of 2 x 50.00.
		assertTrue(text, text.indexOf(renewing.getAccountNumber()) >= 0 && text.indexOf("100.00") >= 0);
		HashMap byCode = new HashMap();
		byCode.put("code", renewing.getAccountNumber());
		// After printing, the flag reads as an empty string.
		assertEquals("", ((Invoice) hps.find(byCode, Invoice.class).get(0)).getPrintPending());
	}
}
