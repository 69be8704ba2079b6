/*
 * Drives the import, export and integration screens the way a user would, clicking their buttons
 * on the Swing event thread, and then checks what they wrote with JDBC queries against the same
 * database. The helpers chain together: csv builds an input file from the first line of a template
 * under install/, mapped loads that file and maps each template column to itself, and convert then
 * starts the conversion and answers No to the save-template prompt. Every row a test creates
 * carries ID in its account number, code or name, so the finally blocks can delete exactly those
 * rows. Tests that move LAST_EXPORT_DATE or create folders put them back.
 */
package com.welravel.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welravel.data.Config;
import com.welravel.data.User;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.ConfigHolder;
import com.welravel.data.service.ConnectionManager;
import com.welravel.util.DateUtil;
import com.welravel.util.castor.autofy.Customers;
import com.welravel.util.castor.autofy.Invoices;
import com.welravel.util.castor.autofy.Payments;

import java.awt.Component;
import java.awt.Container;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;

/**
 * The jobs of the accounting screens: export, the CSV imports with their batch loads, and the
 * QuickBooks adapter screens. Needs the database and a display (xvfb-run). Each test makes its
 * own rows, named with R5 and a stamp, and deletes them.
 */
public class GLJobsTest {

	/**
	 * Milliseconds modulo 10^9, written in base 36 and upper-cased; 36^6 exceeds 10^9, so the tag
	 * is at most six letters and digits. It is fixed when the class loads, so every test of a run
	 * shares it.
	 */
	static final String ID = Long.toString(System.currentTimeMillis() % 1000000000L, 36).toUpperCase();

	@Rule
	public TestRule dialogs = ScreenHelper.ANSWERING;
	@Rule
	public TestRule company = ScreenHelper.keepCompany();

	/**
	 * Depth-first search of the component tree in child order, returning the first AbstractButton
	 * whose text equals the given text exactly, or null when none does. Every Swing component is a
	 * Container, so the recursion reaches buttons nested in panels and tabs, and hidden or
	 * disabled buttons are found too.
	 */
	static AbstractButton button(Container c, String text) {
		Component[] cs = c.getComponents();
		for (int i = 0; i < cs.length; i++) {
			if (cs[i] instanceof AbstractButton && text.equals(((AbstractButton) cs[i]).getText()))
				return (AbstractButton) cs[i];
			if (cs[i] instanceof Container) {
				AbstractButton b = button((Container) cs[i], text);
				if (b != null)
					return b;
			}
		}
		return null;
	}

	/**
	 * Runs doClick on the event dispatch thread and blocks until the listeners return, so work
	 * done inside the listeners is finished when click returns. A null button makes invokeAndWait
	 * throw, which is how an unknown button text shows up.
	 */
	static void click(final AbstractButton b) throws Exception {
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				b.doClick();
			}
		});
	}

	/**
	 * Writes the header, a newline, the row text and a final newline to a temp file that is
	 * removed when the JVM exits; a row string with embedded newlines yields several data lines.
	 */
	static File csv(String header, String row) throws Exception {
		File f = File.createTempFile("r5-import", ".csv");
		f.deleteOnExit();
		FileWriter w = new FileWriter(f);
		w.write(header + "\n" + row + "\n");
		w.close();
		return f;
	}

	/** The header line of a shipped template in install/. */
	static String header(String name) throws Exception {
		// Only the first line is read, and the path is relative to the working directory, so
		// install/ must sit there. An empty template gives null, which csv would write as the text
		// null.
		BufferedReader r = new BufferedReader(new FileReader(new File("install", name)));
		String line = r.readLine();
		r.close();
		return line;
	}

	/**
	 * Binds the single ? to value and returns the first column of the first row, or null when
	 * there are no rows. The type is whatever the driver maps the column to, which is why counts
	 * are compared with Long values and prices with strings. The connection is closed in finally
	 * even when the query throws.
	 */
	static Object query(String sql, String value) throws Exception {
		Connection con = ConnectionManager.instance().getConnection();
		try {
			PreparedStatement st = con.prepareStatement(sql);
			st.setString(1, value);
			ResultSet rs = st.executeQuery();
			return rs.next() ? rs.getObject(1) : null;
		} finally {
			con.close();
		}
	}

	/**
	 * Binds the single ? and runs the statement on its own connection; the explicit commit when
	 * auto-commit is off makes the change visible to the connections the screens and later queries
	 * use.
	 */
	static void update(String sql, String value) throws Exception {
		Connection con = ConnectionManager.instance().getConnection();
		try {
			PreparedStatement st = con.prepareStatement(sql);
			st.setString(1, value);
			st.executeUpdate();
			if (!con.getAutoCommit())
				con.commit();
		} finally {
			con.close();
		}
	}

	/** Deletes customers whose account number starts with the prefix, with all they own. */
	static void deleteCustomers(String prefix) throws Exception {
		// in selects the prefix's customers and inv selects their invoices. Both nest the same
		// single LIKE parameter, so each statement built from them still has exactly one ?.
		String in = " IN (SELECT CUSTOMER_KEY FROM CUSTOMER WHERE ACCOUNT_NUMBER LIKE ?)";
		String inv = " IN (SELECT INVOICE_KEY FROM INVOICE WHERE CUSTOMER_KEY" + in + ")";
		Connection con = ConnectionManager.instance().getConnection();
		try {
			// Fee keys are read before the transactions are deleted, because the transaction rows
			// are what link each fee to these customers; once those rows are gone, the fees can
			// only be found through the saved keys.
			PreparedStatement st = con.prepareStatement("SELECT FEE_KEY FROM TRANSACTION WHERE INVOICE_KEY" + inv);
			st.setString(1, prefix + "%");
			ResultSet rs = st.executeQuery();
			List fees = new ArrayList();
			while (rs.next())
				fees.add(rs.getString(1));
			// update opens a connection of its own, so this runs while con is still open.
			// Transactions go first, then their fees, then payments, invoices, overrides and
			// notes, and last the customers they point to.
			update("DELETE FROM TRANSACTION WHERE INVOICE_KEY" + inv, prefix + "%");
			for (int i = 0; i < fees.size(); i++)
				update("DELETE FROM FEE WHERE FEE_KEY = ?", (String) fees.get(i));
		} finally {
			con.close();
		}
		update("DELETE FROM PAYMENT WHERE CUSTOMER_KEY" + in, prefix + "%");
		update("DELETE FROM INVOICE WHERE CUSTOMER_KEY" + in, prefix + "%");
		update("DELETE FROM CUSTOMER_OVERRIDE WHERE CUSTOMER_KEY" + in, prefix + "%");
		update("DELETE FROM NOTE WHERE CUSTOMER_KEY" + in, prefix + "%");
		update("DELETE FROM CUSTOMER WHERE ACCOUNT_NUMBER LIKE ?", prefix + "%");
	}

	/** Each export records its end date as LAST_EXPORT_DATE; restoreLastExport puts back what was there. */
	static String lastExport() {
		Config last = ConfigHolder.instance().getConfig("LAST_EXPORT_DATE");
		return last == null ? null : last.getValue();
	}


	/**
	 * With no earlier value, the entry the exports created is deleted; otherwise the earlier value
	 * is written back onto the existing entry and saved.
	 */
	static void restoreLastExport(String before) {
		Config last = ConfigHolder.instance().getConfig("LAST_EXPORT_DATE");
		if (before == null) {
			ConfigHolder.instance().deleteConfig(last);
		} else {
			last.setValue(before);
			ConfigHolder.instance().saveConfig(last);
		}
	}

	/** A customer row of the template's 48 columns. */
	static String customerRow(String acct, String products) {
		// The first column is the account number and the last is the product list. Entries take
		// the form CODE(quantity)[date][price], as the first test's checks of QTY 2 and price
		// 450.00 show, and an empty list gives a customer without products.
		return acct + ",A,R5 Import " + ID + ",Ann Reed,,,1 Main St,Leeds,WY,LS1,,,,,,,,,,,,1,555-0100,,,,ann@example.com,,"
				+ "01/15/2025,Pat Jones,RETAIL,WEST,SMALL,,,,,,,STANDARD,first|second,,,0,WY,,100," + products;
	}

	/** Loads the file in the template's layout and maps each item to its own column. */
	static ImportFromGLForm mapped(File f) throws Exception {
		// Template index 1 with one header line makes Load take the column names from the file's
		// first line; the loop below fails if that template's 48 table rows do not line up with
		// them.
		ImportFromGLForm form = new ImportFromGLForm("", "");
		form.buildForm();
		form.importFile.setText(f.getPath());
		form.template.setSelectedIndex(1);
		form.numberOfHeaderLines.setText("1");
		click(form.loadButton);
		// Item 0 is --DEFAULT--; the template's columns follow in the table's order.
		assertEquals(49, form.dataBox.getItemCount());
		// For each of the 48 rows, column 0 must equal data item i + 1, and writing that item into
		// column 1 maps the column to itself, so the conversion reads every field from the place
		// the template puts it.
		for (int i = 0; i < 48; i++) {
			assertEquals(form.table.getValueAt(i, 0), form.dataBox.getItemAt(i + 1).toString());
			form.table.setValueAt(form.dataBox.getItemAt(i + 1), i, 1);
		}
		return form;
	}

	/** Maps the file as mapped does and converts it, without saving the template. */
	static ImportFromGLForm convert(File f) throws Exception {
		// The No answer is queued before the click because the conversion asks whether to save the
		// template. waitFor blocks until that prompt has appeared, so the form is returned only
		// after the prompt.
		ImportFromGLForm form = mapped(f);
		ScreenHelper.answer(new Integer(JOptionPane.NO_OPTION));
		click(form.startConversionButton);
		ScreenHelper.waitFor("save this template");
		return form;
	}

	/** The number of distinct invoice codes of the customers whose account number starts with the prefix. */
	static Object invoiceCodes(String prefix) throws Exception {
		return query("SELECT COUNT(DISTINCT I.CODE) FROM INVOICE I, CUSTOMER C WHERE I.CUSTOMER_KEY = C.CUSTOMER_KEY"
				+ " AND C.ACCOUNT_NUMBER LIKE ?", prefix + "%");
	}

	@Test(timeout = 120000)
	public void customerImportMapsTheTemplateColumnsAndConfirmSavesCustomerInvoiceAndPayment() throws Exception {
		// The letters after R5 keep the tests' rows apart. acct, and acct followed by B through E,
		// make five accounts that all start with acct, so one prefix query or delete covers all of
		// them.
		String acct = "R5C" + ID;
		// Three customers with products, then two with an empty product list.
		File f = csv(header("RPMImportTemplate.csv"), customerRow(acct, "\"SW-BASIC(2)[01/15/2025][450.00]\"") + "\n"
				+ customerRow(acct + "B", "\"SW-PRO(1)[01/15/2025][1200.00]\"") + "\n"
				+ customerRow(acct + "C", "\"MAINT-BASIC(1)[01/15/2025][100.00]\"") + "\n" + customerRow(acct + "D", "") + "\n"
				+ customerRow(acct + "E", ""));
		try {
			ImportFromGLForm form = convert(f);
			assertTrue(form.tabs.isVisible());
			// convert leaves the batch tab with one row per data line, five here.
			assertEquals(5, form.batch.table.getRowCount());
			// The review tab beside it shows the first converted customer, with its type.
			assertEquals(form.review, form.tabs.getComponentAt(1));
			assertEquals("R5 Import " + ID, form.review.companyName.getText());
			// The review tab's converted customers are read by name through ScreenHelper.field;
			// the type combo must show the type of the first one.
			Object type = ((com.welravel.data.Customer) ((List) ScreenHelper.field(form.review, "customers")).get(0)).getCustomerType();
			assertEquals(String.valueOf(type), String.valueOf(form.review.customerType.getSelectedItem()));

			// Confirm Import is found by its text inside the batch panel. The success message
			// confirms that the save has finished before the rows are queried.
			click(button(form.batch, "Confirm Import"));
			ScreenHelper.waitFor("Your data has been imported");
			assertEquals("R5 Import " + ID, query("SELECT COMPANY_NAME FROM CUSTOMER WHERE ACCOUNT_NUMBER = ?", acct));
			// Quantity 2 comes from SW-BASIC(2). At the 450.00 price this gives a 900.00 invoice,
			// which less the 100 balance leaves the 800.00 payment checked below.
			assertEquals("2", query("SELECT F.QTY FROM FEE F, TRANSACTION T, INVOICE I, CUSTOMER C WHERE F.FEE_KEY = T.FEE_KEY"
					+ " AND T.INVOICE_KEY = I.INVOICE_KEY AND I.CUSTOMER_KEY = C.CUSTOMER_KEY AND C.ACCOUNT_NUMBER = ?", acct));
			// The imported price differs from the product's 500.00, so it becomes an override.
			assertEquals("450.00", query("SELECT O.PRICE FROM CUSTOMER_OVERRIDE O, CUSTOMER C WHERE O.CUSTOMER_KEY = C.CUSTOMER_KEY"
					+ " AND C.ACCOUNT_NUMBER = ?", acct));
			// Paid: the invoice total less the outstanding balance of 100.
			assertEquals("800.00", query("SELECT P.PAYMENT_AMOUNT FROM PAYMENT P, CUSTOMER C WHERE P.CUSTOMER_KEY = C.CUSTOMER_KEY"
					+ " AND C.ACCOUNT_NUMBER = ?", acct));
			// Each setup invoice, also those of the two without products, has its own number and
			// its customer.
			assertEquals(new Long(5), invoiceCodes(acct));
		} finally {
			// Runs even when an assertion fails, removing all five customers together with their
			// invoices, payments, fees, overrides and notes.
			deleteCustomers(acct);
		}
	}

	/** A failed import rolls back and closes its connection: none the pool handed out is left in a transaction. */
	@Test(timeout = 120000)
	public void aFailedImportLeavesNoConnectionInItsTransaction() throws Exception {
		String acct = "R5F" + ID;
		// Without its price the entry's fee has no cost, which Hibernate refuses after saving the invoice.
		ImportFromGLForm form = convert(csv(header("RPMImportTemplate.csv"), customerRow(acct, "\"SW-BASIC(1)[01/15/2025]\"")));
		// Ten connections are taken fresh and handed straight back, so they sit in the pool the
		// import draws from. Afterwards each one must be either closed or back in auto-commit,
		// which a connection left mid-transaction would not be.
		List pooled = new ArrayList();
		for (int i = 0; i < 10; i++) {
			pooled.add(ConnectionManager.instance().getNewConnection());
			ConnectionManager.instance().freeConnection((Connection) pooled.get(i));
		}
		try {
			click(button(form.batch, "Confirm Import"));
			// The failure dialog must appear before the pool is checked, so the import's error
			// handling has finished by then.
			ScreenHelper.waitFor("Could not import Data");
			for (int i = 0; i < pooled.size(); i++)
				assertTrue(((Connection) pooled.get(i)).isClosed() || ((Connection) pooled.get(i)).getAutoCommit());
		} finally {
			// Removes whatever rows under acct survive the failed import.
			deleteCustomers(acct);
		}
	}

	@Test(timeout = 120000)
	public void customersSavedFromTheReviewTabEachGetASetupInvoice() throws Exception {
		String acct = "R5R" + ID;
		String products = "\"SW-BASIC(1)[01/15/2025][500.00]\"";
		// Both rows use the same entry: one product at 500.00.
		ImportFromGLForm form = convert(csv(header("RPMImportTemplate.csv"), customerRow(acct + "A", products) + "\n"
				+ customerRow(acct + "B", products)));
		try {
			// The two saves produce invoices for two customers, so each Save leaves the tab on the
			// next converted customer.
			for (int i = 0; i < 2; i++) {
				// Indices 0 and 1 pick the two products that become the two invoice lines counted
				// at the end.
				form.review.products.setSelectedIndices(new int[] { 0, 1 });
				// The first customer's bill-to address is edited, then copied to the ship-to.
				if (i == 0) {
					form.review.billAddress.setText("9 Elm Rd\nYork, NY 10001\nUSA");
					click(button(form.review, ">>"));
				}
				click(button(form.review, "Save"));
				ScreenHelper.waitFor("Save Complete");
			}
			// The edited bill-to text is split into street, city, state, zip and country fields,
			// and >> copied its street and zip into the ship-to fields; one concatenated column
			// checks all of them.
			assertEquals("York NY USA 9 Elm Rd 10001", query("SELECT CONCAT_WS(' ', BILL_CITY, BILL_STATE, BILL_COUNTRY, SHIP_ADDRESS, SHIP_ZIP)"
					+ " FROM CUSTOMER WHERE ACCOUNT_NUMBER = ?", acct + "A"));
			// The A and B customers each got their own setup invoice code.
			assertEquals(new Long(2), invoiceCodes(acct));
			// Each invoice holds a line for each of the two chosen products.
			assertEquals(new Long(2), query("SELECT COUNT(*) FROM TRANSACTION T, INVOICE I, CUSTOMER C WHERE T.INVOICE_KEY = I.INVOICE_KEY"
					+ " AND I.CUSTOMER_KEY = C.CUSTOMER_KEY AND C.ACCOUNT_NUMBER = ?", acct + "A"));
		} finally {
			deleteCustomers(acct);
		}
	}

	@Test(timeout = 120000)
	public void aSavedTemplateBringsBackItsColumnsAndHeaderLines() throws Exception {
		// The template name doubles as the account tag; the customer row is needed only so that
		// Load has a file to read.
		String name = "R5T" + ID;
		File f = csv(header("RPMImportTemplate.csv"), customerRow("R5T" + ID, "\"SW-BASIC(1)[01/15/2025][500.00]\""));
		try {
			ImportFromGLForm form = mapped(f);
			// Yes to saving the template, then its name, queued in the order the two prompts
			// appear.
			ScreenHelper.answer(new Integer(JOptionPane.YES_OPTION));
			ScreenHelper.answer(name);
			click(form.startConversionButton);
			ScreenHelper.waitFor("Enter the name for your new Template");

			// A fresh form reads the template list again, so the saved name has to come back from
			// the database.
			ImportFromGLForm again = new ImportFromGLForm("", "");
			again.buildForm();
			again.importFile.setText(f.getPath());
			for (int i = 0; i < again.template.getItemCount(); i++)
				if (name.equals(again.template.getItemAt(i).toString()))
					again.template.setSelectedIndex(i);
			assertEquals(name, again.template.getSelectedItem().toString());
			// The header line count is restored as soon as the template is selected, before Load.
			assertEquals("1", again.numberOfHeaderLines.getText());
			click(again.loadButton);
			// Column 1 comes back holding the same column names that mapped stored, so its string
			// form equals column 0 on every row.
			for (int i = 0; i < 48; i++)
				assertEquals(again.table.getValueAt(i, 0), String.valueOf(again.table.getValueAt(i, 1)));
		} finally {
			update("DELETE FROM IMPORT_TEMPLATE WHERE NAME = ?", name);
		}
	}

	@Test(timeout = 120000)
	public void productImportSkipsTheTemplateHeaderAndConfirmSavesTheProducts() throws Exception {
		// The product file is handed to ScreenHelper.chosen before Find is clicked, and the
		// one-row batch below is built from it.
		String code = "R5P" + ID;
		ScreenHelper.chosen = csv(header("ProductImportTemplate.csv"), code + ",R5 product,1.0,PRODUCT,25.00,N,0");
		try {
			ProductImportFromGLForm form = new ProductImportFromGLForm("", "");
			form.buildForm();
			click(form.findButton);
			// The CODE check together with the single batch row shows that the header line was
			// read as column names and not imported as a product.
			assertEquals("CODE", String.valueOf(form.table.getValueAt(0, 1)));
			click(form.startConversionButton);
			assertTrue(form.tabs.isVisible());
			assertEquals(1, form.batch.table.getRowCount());
			click(button(form.batch, "Confirm Import"));
			ScreenHelper.waitFor("Your data has been imported");
			// The 25.00 in the cost column lands in DEFAULT_COST, where it is compared as text.
			assertEquals("25.00", query("SELECT DEFAULT_COST FROM PRODUCT WHERE CODE = ?", code));
		} finally {
			update("DELETE FROM PRODUCT WHERE CODE = ?", code);
		}
	}

	@Test(timeout = 120000)
	public void bothPaymentImportsSaveTheTemplateRowsAndStopAtAnUnknownAccount() throws Exception {
		// Saved directly through Hibernate, so the known payment file has an account to attach its
		// payment to.
		String acct = "R5Y" + ID;
		com.welravel.data.Customer c = new com.welravel.data.Customer();
		c.setAccountNumber(acct);
		c.setCompanyName("R5 Payer " + ID);
		HibernatePersistenceService.getInstance().save(c);
		String header = header("PaymentImportTemplate.csv");
		// The two files differ in the fourth field, the account, and the known one also names an
		// invoice code in its last field.
		File unknown = csv(header, "Check,42.50,R5 payment,R5NONE" + ID + ",,02/01/2025,");
		File known = csv(header, "Check,42.50,R5 payment," + acct + ",,02/01/2025,R5INV");
		try {
			PaymentImportFromGLForm gl = new PaymentImportFromGLForm("", "");
			gl.buildForm();
			QBOPaymentImportFromGLForm qb = new QBOPaymentImportFromGLForm("", "");
			qb.buildForm();
			BasePanel[] forms = { gl, qb };
			// The screens are typed only as BasePanel, so their buttons and fields are reached by
			// name through ScreenHelper.field.
			for (int i = 0; i < forms.length; i++) {
				ScreenHelper.chosen = unknown;
				click((AbstractButton) ScreenHelper.field(forms[i], "findButton"));
				click((AbstractButton) ScreenHelper.field(forms[i], "startConversionButton"));
				// The error message must contain the unknown account somewhere after its start,
				// and the tabs must stay hidden, so nothing was converted.
				assertTrue(ScreenHelper.waitFor("does not exist").indexOf("R5NONE" + ID) > 0);
				assertFalse(((Component) ScreenHelper.field(forms[i], "tabs")).isVisible());
				((JTextField) ScreenHelper.field(forms[i], "importFile")).setText(known.getPath());
				// The retry on the same form, with the known file typed straight into importFile,
				// must go through.
				click((AbstractButton) ScreenHelper.field(forms[i], "startConversionButton"));
				click(button(forms[i], "Confirm Import"));
				ScreenHelper.waitFor("Your data has been imported");
			}
			// One payment per screen: both rows must read 42.50, Check and R5INV, and no third row
			// may exist.
			Connection con = ConnectionManager.instance().getConnection();
			PreparedStatement st = con.prepareStatement("SELECT P.PAYMENT_AMOUNT, P.PAYMENT_CODE, P.INVOICE_CODE FROM PAYMENT P,"
					+ " CUSTOMER C WHERE P.CUSTOMER_KEY = C.CUSTOMER_KEY AND C.ACCOUNT_NUMBER = ?");
			st.setString(1, acct);
			ResultSet rs = st.executeQuery();
			for (int i = 0; i < 2; i++) {
				assertTrue(rs.next());
				assertEquals("42.50 Check R5INV", rs.getString(1) + " " + rs.getString(2) + " " + rs.getString(3));
			}
			assertFalse(rs.next());
			con.close();
		} finally {
			deleteCustomers(acct);
		}
	}

	@Test(timeout = 120000)
	public void bothExportScreensWriteTheQuickBooksFilesTheAdapterClassesRead() throws Exception {
		// The value held before the test is restored in finally, because every export below moves
		// LAST_EXPORT_DATE.
		String before = lastExport();
		ExportToGLForm gl = new ExportToGLForm("", "");
		gl.buildForm();
		QBOExportToGLForm qb = new QBOExportToGLForm("", "");
		qb.buildForm();
		// The QuickBooks formats: customers, invoices and payments.
		Object[][] runs = { { gl, gl.format, gl.endDate, new Integer(1) }, { qb, qb.format, qb.endDate, new Integer(0) } };
		// Each run lists the form, its format box, its end date field and the index of its first
		// format. k = 0, 1 and 2 then select customers, invoices and payments, so the first screen
		// uses indices 1 to 3 and the second uses 0 to 2.
		try {
			for (int r = 0; r < runs.length; r++)
				for (int k = 0; k < 3; k++) {
					// A fresh target file for each export, handed to ScreenHelper.chosen before
					// Export Data is clicked.
					ScreenHelper.chosen = File.createTempFile("r5-export", ".xml");
					ScreenHelper.chosen.deleteOnExit();
					// The end day is 3r + k + 1, so the six exports end on days 1 to 6 of the
					// month, each later than the one before; for r = 1 and k = 2 it is day 6.
					String end = "01/0" + (3 * r + k + 1) + "/2025";
					((JComboBox) runs[r][1]).setSelectedIndex(((Integer) runs[r][3]).intValue() + k);
					((JTextField) runs[r][2]).setText(end);
					click(button((Container) runs[r][0], "Export Data"));
					ScreenHelper.waitFor("You export is complete");
					// The stored end date may lag behind the completion message, so this polls up
					// to 50 times at 100 ms, about 5 seconds, until LAST_EXPORT_DATE equals this
					// end. The loop does not fail on timeout; the later start-date check would.
					for (int t = 0; t < 50 && !end.equals(lastExport()); t++)
						Thread.sleep(100);
					// Each file is parsed back with the adapter's customer, invoice or payment
					// classes. The counts are lower bounds because the shared database holds other
					// rows.
					if (k == 0)
						assertEquals("1001", Customers.unmarshal(new FileReader(ScreenHelper.chosen)).getCustomer(0).getID());
					else if (k == 1)
						assertTrue(Invoices.unmarshal(new FileReader(ScreenHelper.chosen)).getInvoice().length >= 4);
					else
						assertTrue(Payments.unmarshal(new FileReader(ScreenHelper.chosen)).getPayment().length >= 3);
				}
			// The next export starts the day after the last one.
			ExportToGLForm next = new ExportToGLForm("", "");
			// The new form reads the last stored end, day 6, and offers day 7 as its start.
			next.buildForm();
			assertEquals("01/07/2025", next.startDate.getText());
		} finally {
			// Runs even after a failure, so later runs see the export date they had before this
			// test.
			restoreLastExport(before);
		}
	}

	@Test(timeout = 120000)
	public void exportScreenWritesTheReportPdfAndTheAccountMateLines() throws Exception {
		String before = lastExport();
		// The report PDF goes to this fixed folder. made records each missing folder from temp up
		// to the first existing ancestor, deepest first, so finally deletes only folders this test
		// created, each one before its parent.
		File temp = new File("C:/Program Files/sfms/html/temp");
		List made = new ArrayList();
		for (File d = temp; d != null && !d.exists(); d = d.getParentFile())
			made.add(d);
		temp.mkdirs();
		// Named with today's date formatted MM-dd-yyyy.
		File pdf = new File(temp, "ExportReport" + DateUtil.formatDate(new Date(), "MM-dd-yyyy") + ".pdf");
		try {
			ExportToGLForm form = new ExportToGLForm("", "");
			form.buildForm();
			// A range wide enough to include the database's invoices.
			form.startDate.setText("01/01/2024");
			form.endDate.setText("12/31/2026");
			// With the format left at its default, Export Data writes the report PDF; only the
			// %PDF signature on its first line is checked.
			click(button(form, "Export Data"));
			BufferedReader r = new BufferedReader(new FileReader(pdf));
			assertTrue(r.readLine().startsWith("%PDF"));
			r.close();

			ScreenHelper.chosen = File.createTempFile("r5-export", ".csv");
			ScreenHelper.chosen.deleteOnExit();
			// Format index 4 writes the CSV lines to ScreenHelper.chosen.
			form.format.setSelectedIndex(4);
			click(button(form, "Export Data"));
			ScreenHelper.waitFor("You export is complete");
			r = new BufferedReader(new FileReader(ScreenHelper.chosen));
			StringBuffer lines = new StringBuffer();
			for (String line = r.readLine(); line != null; line = r.readLine())
				lines.append(line).append("\n");
			r.close();
			// Each invoice of the range: a * header line, then a line per product sold.
			assertTrue(lines.toString(), java.util.regex.Pattern.compile("\\*,1001,1001,\\d\\d/\\d\\d/\\d\\d,").matcher(lines).find());
			// Searching with a leading newline and requiring indexOf > 0 means the product line
			// must follow another line and cannot open the file.
			assertTrue(lines.toString(), lines.indexOf("\n1001,1001,SW-BASIC,1,500.00\n") > 0);
		} finally {
			// Deletes in made's order, deepest folder first; File.delete leaves a folder that is
			// not empty in place.
			pdf.delete();
			for (int i = 0; i < made.size(); i++)
				((File) made.get(i)).delete();
			restoreLastExport(before);
		}
	}

	@Test(timeout = 120000)
	public void integrationLoginOpensTheQuickBooksTabsOnlyForAKnownUser() throws Exception {
		// The user row exists only for this test and is removed by username in finally.
		User u = new User();
		u.setUsername("r5" + ID);
		u.setPassword("pw" + ID);
		HibernatePersistenceService.getInstance().save(u);
		try {
			QBOnlineGLForm qb = new QBOnlineGLForm("", "");
			qb.buildForm();
			// The check on ta repeats after each login: disabled after the wrong password, then
			// enabled with index 1 selected after the right one.
			assertFalse(qb.ta.isEnabled());
			// The password is masked as it is typed.
			assertTrue(qb.tab1.password instanceof JPasswordField && ((JPasswordField) qb.tab1.password).echoCharIsSet());
			qb.tab1.loginId.setText("r5" + ID);
			qb.tab1.password.setText("wrong");
			// The wrong password comes first; the message, the emptied login id and a
			// still-disabled ta all show the refusal.
			click(button(qb.tab1, "Login"));
			ScreenHelper.waitFor("Invalid username and/or password");
			assertFalse(qb.ta.isEnabled());
			assertEquals("", qb.tab1.loginId.getText());

			qb.tab1.loginId.setText("r5" + ID);
			qb.tab1.password.setText("pw" + ID);
			click(button(qb.tab1, "Login"));
			assertTrue(qb.ta.isEnabled());
			assertEquals(1, qb.ta.getSelectedIndex());
		} finally {
			// Removes the user by name through SQL.
			update("DELETE FROM RPM_USER WHERE USERNAME = ?", "r5" + ID);
		}
	}

	/** Writes the stand-in QuickBooks files to the adapter's folder with this run's ids, after the given replacements. */
	static void adapterFiles(File in, String[] names, String[] replace) throws Exception {
		// Each pair in replace is a regex and its replacement, applied in order before every QB
		// becomes R5 plus ID, so the patterns still match the stub text. For example, QB(50|P90)1
		// → QB$13 turns QB501 into QB503 and QBP901 into QBP903, which then become R5 ID 503 and
		// R5 ID P903.
		for (int i = 0; i < names.length; i++) {
			BufferedReader r = new BufferedReader(new FileReader(new File("stubs/quickbooks", names[i])));
			FileWriter w = new FileWriter(new File(in, names[i]));
			for (String line = r.readLine(); line != null; line = r.readLine()) {
				for (int k = 0; k < replace.length; k += 2)
					line = line.replaceAll(replace[k], replace[k + 1]);
				w.write(line.replaceAll("QB", "R5" + ID) + "\n");
			}
			w.close();
			r.close();
		}
	}

	@Test(timeout = 120000)
	public void synchDataConvertsTheAdapterFilesAndConfirmSavesThem() throws Exception {
		// in holds the files the conversion reads, and out the files Update writes. made lists out
		// if it is missing and then every missing folder from in upward, so finally removes only
		// folders this test created, each before its parent.
		File in = new File("C:/Program Files/SFMS/integration/in"), out = new File(in.getParentFile(), "out");
		List made = new ArrayList();
		if (!out.exists())
			made.add(out);
		for (File d = in; d != null && !d.exists(); d = d.getParentFile())
			made.add(d);
		in.mkdirs();
		String[] names = { "customer.xml", "invoice.xml", "payment.xml" };
		// No replacements in the first round: the stub ids only get the R5 plus ID prefix.
		adapterFiles(in, names, new String[0]);
		try {
			QBOnlineGLForm qb = new QBOnlineGLForm("", "");
			qb.buildForm();
			QBOImportFromGLForm form = qb.tab2;
			// Start reads the three files from in and fills the customer, transaction and payment
			// grids.
			click(form.startConversionButton);
			assertEquals("R5" + ID + "1001", form.customerInfoTable.getValueAt(0, 0));
			assertEquals("R5" + ID + "1002", form.customerInfoTable.getValueAt(1, 0));
			// The first invoice's two lines, the second's line, then unused rows.
			assertEquals("R5" + ID + "501 MAINT-PRO R5" + ID + "502 MAINT-BASIC null", form.transactionInfoTable.getValueAt(0, 0) + " "
					+ form.transactionInfoTable.getValueAt(1, 3) + " " + form.transactionInfoTable.getValueAt(2, 0) + " "
					+ form.transactionInfoTable.getValueAt(2, 3) + " " + form.transactionInfoTable.getValueAt(3, 3));
			// Column 5 of the payment grid holds the 1440.00 amount from the payment file.
			assertEquals("1440.00", form.paymentInfoTable.getValueAt(0, 5));

			click(button(form, "Confirm Import"));
			ScreenHelper.waitFor("Your data has been imported");
			assertEquals("Harbor Dental Group", query("SELECT COMPANY_NAME FROM CUSTOMER WHERE ACCOUNT_NUMBER = ?", "R5" + ID + "1001"));
			assertEquals(new Long(2), query("SELECT COUNT(*) FROM TRANSACTION T, INVOICE I WHERE T.INVOICE_KEY = I.INVOICE_KEY AND I.CODE = ?",
					"R5" + ID + "501"));
			assertEquals("1440.00", query("SELECT PAYMENT_AMOUNT FROM PAYMENT WHERE PAYMENT_ID = ?", "R5" + ID + "P901"));

			// Update QuickBooks writes the export files for the adapter, with the customer imported without AltPhone.
			out.mkdirs();
			// Update writes into out, which the mkdirs above creates; settle is awaited before the
			// written files are read.
			click(button(form, "Update QuickBooks"));
			MainWindowJobsTest.settle();
			String customers = new String(java.nio.file.Files.readAllBytes(new File(out, "customer.xml").toPath()));
			assertTrue(customers.indexOf("<ID>R5" + ID + "1002</ID>") > 0);
			assertTrue(new File(out, "invoice.xml").length() > 0 && new File(out, "payment.xml").length() > 0);

			// New invoices and a payment of the customers now stored, the second invoice naming its
			// customer by the external ID, the key; the grids of the first conversion are gone.
			Object key = query("SELECT CUSTOMER_KEY FROM CUSTOMER WHERE ACCOUNT_NUMBER = ?", "R5" + ID + "1002");
			// Second round: invoices 501 and 502 become 503 and 504, and payment P901 becomes
			// P903. Customer 1002 loses its ID and gets its stored CUSTOMER_KEY as ExternalID
			// instead, so the import has to find it by key.
			adapterFiles(in, names, new String[] { "QB(50|P90)1", "QB$13", "QB502", "QB504",
					"<ID>QB1002</ID>(<FullName>[^<]*</FullName></Customer>)", "<ID></ID><ExternalID>" + key + "</ExternalID>$1" });
			click(form.startConversionButton);
			// Row 0 of the customer grid is empty after the second conversion.
			assertEquals(null, form.customerInfoTable.getValueAt(0, 0));
			click(button(form, "Confirm Import"));
			ScreenHelper.waitFor("Your data has been imported");
			// Still two customers under the prefix: importing 1001 again and matching 1002 by key
			// created no new ones.
			assertEquals(new Long(2), query("SELECT COUNT(*) FROM CUSTOMER WHERE ACCOUNT_NUMBER LIKE ?", "R5" + ID + "10%"));
			// Invoice 503 went to customer 1001 through its ID, and 504 went to the customer found
			// through the key.
			assertEquals(query("SELECT CUSTOMER_KEY FROM CUSTOMER WHERE ACCOUNT_NUMBER = ?", "R5" + ID + "1001"),
					query("SELECT CUSTOMER_KEY FROM INVOICE WHERE CODE = ?", "R5" + ID + "503"));
			assertEquals(key, query("SELECT CUSTOMER_KEY FROM INVOICE WHERE CODE = ?", "R5" + ID + "504"));
			assertEquals("1440.00", query("SELECT PAYMENT_AMOUNT FROM PAYMENT WHERE PAYMENT_ID = ?", "R5" + ID + "P903"));
		} finally {
			// The prefix R5 ID 10 covers both imported accounts, 1001 and 1002.
			deleteCustomers("R5" + ID + "10");
			for (int i = 0; i < names.length; i++) {
				new File(in, names[i]).delete();
				new File(out, names[i]).delete();
			}
			for (int i = 0; i < made.size(); i++)
				((File) made.get(i)).delete();
		}
	}
}
