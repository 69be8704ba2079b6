package com.welravel.forms;

import static org.junit.Assert.assertTrue;

import com.welravel.data.ClientGroup;
import com.welravel.data.Company;
import com.welravel.data.Customer;
import com.welravel.data.CustomerOverride;
import com.welravel.data.CustomerRegion;
import com.welravel.data.Fee;
import com.welravel.data.Invoice;
import com.welravel.data.Payment;
import com.welravel.data.Product;
import com.welravel.data.Transaction;
import com.welravel.data.hibernate.HibernatePersistenceService;
import com.welravel.data.service.CompanyHolder;
import com.welravel.util.DateUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Writes each report from saved data and reads the PDF back. The data lies in 2091, so the
 * date-bound queries see only it; the customer and product choices keep the rest out. Needs the
 * database and a display (xvfb-run).
 */
public class ReportsFormTest {

	static final String ID = String.valueOf(System.currentTimeMillis() % 1000000);
	static final File PDF_DIR = new File("C:/Program Files/sfms/html/temp");
	/** True when the test makes the folder, and so removes it again. */
	static boolean madeDir;
	static HibernatePersistenceService hps = HibernatePersistenceService.getInstance();
	static CustomerRegion north, south;
	static ClientGroup gold;
	static Product p1, p2;
	static Customer alpha, beta;
	/** Saved only when the database has no company yet, the reports naming it in their heading. */
	static Company company;

	static Product product(String code, String cost) throws Exception {
		Product p = new Product();
		p.setCode(code + ID);
		p.setCost(cost);
		p.setProductType(Product.PRODUCT);
		return (Product) hps.save(p);
	}

	/** A customer with one invoice of one line, created on the given day of 2091. */
	static Customer customer(String name, CustomerRegion region, ClientGroup group, Product p, String cost,
			String qty, String taxRate, String created, String recognized, String renews) throws Exception {
		Customer c = new Customer();
		c.setCompanyName(name + ID);
		c.setAccountNumber(name.substring(0, 1) + ID);
		c.setStatus("A");
		c.setCustomerRegion(region);
		c.setClientGroup(group);
		Fee f = new Fee();
		f.setCost(cost);
		f.setQty(qty);
		f.setTaxRate(taxRate);
		f.setFeeTypeCode("MT");
		f.setTransactionTypeCode("I");
		Transaction t = new Transaction();
		t.setFee(f);
		t.setProduct(p);
		t.setCreateDate(DateUtil.parseDate(created));
		t.setActivationDate(DateUtil.parseDate("01/15/2091"));
		t.setRecognitionDate(recognized == null ? null : DateUtil.parseDate(recognized));
		t.setNextInvoiceDate(DateUtil.parseDate(renews));
		t.setRebilled("N");
		Invoice i = new Invoice();
		i.setCode("H5" + name.substring(0, 1) + ID);
		i.setCreateDate(DateUtil.parseDate(created));
		i.setIsVoid("N");
		i.setIsSetupInvoice("N");
		i.setCustomer(c);
		i.setTransactions(new ArrayList(Arrays.asList(new Transaction[] { t })));
		t.setInvoice(i);
		c.setInvoices(new ArrayList(Arrays.asList(new Invoice[] { i })));
		return (Customer) hps.save(c);
	}

	@BeforeClass
	public static void saveData() throws Exception {
		if (CompanyHolder.instance().getCompany() == null) {
			company = new Company();
			company.setCompanyName("Reports Test Co");
			CompanyHolder.instance().saveCompany(company);
		}
		madeDir = !new File("C:").exists();
		PDF_DIR.mkdirs();
		north = new CustomerRegion();
		north.setCode("N" + ID);
		north.setText("North" + ID);
		south = new CustomerRegion();
		south.setCode("S" + ID);
		south.setText("South" + ID);
		gold = new ClientGroup();
		gold.setCode("GOLD" + ID);
		gold.setText("Gold");
		p1 = product("H5P1-", "100.00");
		p2 = product("H5P2-", "50.00");
		// Alpha: 2 x 100 at 10% tax = 220, paid 150, renews at its override price of 80.
		alpha = customer("Alpha", north, gold, p1, "100.00", "2", "10", "02/01/2091", "03/01/2091", "06/01/2091");
		Payment pay = new Payment();
		pay.setCustomer(alpha);
		pay.setPaymentAmount("150.00");
		pay.setPaymentCode("CHECK");
		pay.setCreateDate(DateUtil.parseDate("04/01/2091"));
		CustomerOverride o = new CustomerOverride();
		o.setCustomer(alpha);
		o.setProduct(p1);
		o.setPrice("80.00");
		alpha.setPayments(new ArrayList(Arrays.asList(new Payment[] { pay })));
		alpha.setOverrides(new ArrayList(Arrays.asList(new CustomerOverride[] { o })));
		hps.save(alpha);
		// Beta: 1 x 50 without tax, not yet recognized.
		beta = customer("Beta", south, null, p2, "50.00", "1", "", "03/01/2091", null, "07/01/2091");
	}

	@AfterClass
	public static void deleteData() throws Exception {
		hps.delete(alpha);
		hps.delete(beta);
		hps.delete(p1);
		hps.delete(p2);
		hps.delete(north);
		hps.delete(south);
		hps.delete(gold);
		if (company != null) {
			hps.delete(company);
			CompanyHolder.instance().reset();
		}
		if (madeDir)
			deleteTree(new File("C:"));
	}

	static void deleteTree(File f) {
		File[] children = f.listFiles();
		for (int i = 0; children != null && i < children.length; i++)
			deleteTree(children[i]);
		f.delete();
	}

	/** The form over 2091, covering Alpha and Beta and products P1 and P2. */
	static ReportsForm form(String report) {
		ReportsForm f = new ReportsForm("", "");
		f.buildForm();
		f.report.setSelectedItem(report);
		f.startDate.setText("01/01/2091");
		f.endDate.setText("12/31/2091");
		f.customersSelected.setSelected(true);
		f.selectedCustomers = new HashSet(Arrays.asList(new Object[] { alpha.getKey(), beta.getKey() }));
		f.productsSelected.setSelected(true);
		f.selectedProducts = new HashSet(Arrays.asList(new Object[] { p1.getKey(), p2.getKey() }));
		return f;
	}

	static String text(ReportsForm f) throws Exception {
		return ScreenHelper.pdfText(f.createReport());
	}

	/** The amount that follows the label, up to the end of its line. */
	static double amount(String text, String label) {
		int at = text.indexOf(label) + label.length();
		return Double.parseDouble(text.substring(at, text.indexOf("\n", at)).trim());
	}

	static void assertInOrder(String text, String[] parts) {
		int at = -1;
		for (int i = 0; i < parts.length; i++) {
			int next = text.indexOf(parts[i], at + 1);
			assertTrue(parts[i] + " after index " + at + " in:\n" + text, next > at);
			at = next;
		}
	}

	@Test(timeout = 120000)
	public void eachReportHoldsTheRowsAndTotalsOfTheSavedData() throws Exception {
		String aged = text(form("Aged Balance"));
		assertTrue(aged, aged.indexOf("Aged Balance Report") >= 0);
		assertInOrder(aged, new String[] { "Alpha" + ID, "02/01/2091", "$70.00",
			"Beta" + ID, "03/01/2091", "$50.00", "Totals", "$120.00" });
		String unearned = text(form("Unearned Revenue"));
		assertInOrder(unearned, new String[] { "Beta" + ID, "$50.00", "Totals", "$50.00" });
		assertTrue(unearned, unearned.indexOf("Alpha" + ID) < 0);
		assertInOrder(text(form("Invoices")), new String[] { "03/01/2091", "H5B" + ID, "$50.00", "02/01/2091", "H5A" + ID,
			"$220.00", "2 Invoices", "$270.00" });
		assertInOrder(text(form("Customer Products")), new String[] { "Alpha" + ID, "H5P1-" + ID, "GOLD" + ID,
			"Beta" + ID, "H5P2-" + ID, "2 Products" });
		// Product Sales lists the products in no set order; each line holds its own product's sales and tax.
		String sales = text(form("Product Sales"));
		assertTrue(sales, sales.indexOf("H5P1-" + ID + " $200.00 $20.00\n") >= 0 && sales.indexOf("H5P2-" + ID + " $50.00 $0.00\n") >= 0);
		assertTrue(sales, sales.indexOf("Totals $250.00 $20.00") >= 0);
		ReportsForm renewals = form("Renewals Due");
		renewals.startDate.setText("05/01/2091");
		renewals.endDate.setText("07/31/2091");
		assertInOrder(text(renewals), new String[] { "$160.00", "$50.00", "Totals", "$210.00" });
		assertInOrder(text(form("Price Variance")), new String[] { "Alpha" + ID, "H5P1-" + ID, "$100.00", "$80.00",
			"$-20.00", "Totals", "$-20.00" });

		// What is owed grows over 2091 by the 270 invoiced less the 150 paid.
		String balance = text(form("Balance Forward"));
		double before = amount(balance, "01/01/2091 $");
		double after = amount(balance, "12/31/2091 $");
		assertTrue(balance, Math.abs(after - before - 120) < 0.005);
	}

	@Test(timeout = 120000)
	public void theSortTheAllRangeAndTheTickedRegionsDecideTheRows() throws Exception {
		ReportsForm byGroup = form("Customer Products");
		byGroup.sortByClientGroup.setSelected(true);
		assertInOrder(text(byGroup), new String[] { "Beta" + ID, "Alpha" + ID });

		// All starts at the first record, which here has no customer opening date.
		ReportsForm all = form("Invoices");
		all.dateRangeAll.setSelected(true);
		assertInOrder(text(all), new String[] { "H5B" + ID, "H5A" + ID, "2 Invoices", "$270.00" });

		ReportsForm north = form("Aged Balance");
		north.regionsSelected.setSelected(true);
		north.selectedRegions = new HashSet(Arrays.asList(new Object[] { alpha.getCustomerRegion().getKey() }));
		String text = text(north);
		assertInOrder(text, new String[] { "Alpha" + ID, "Totals", "$70.00" });
		assertTrue(text, text.indexOf("Beta" + ID) < 0);
	}
}
