/*
 * Checks Customer's balance and statement rules, admin fees, printed address and XML export on
 * objects built in memory, with no database. The invoice and payment helpers build one-line
 * invoices and payments, attach them to the customer and return them, so a test can compare the
 * very objects a method hands back.
 */
package com.welravel.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.welravel.exceptions.NothingToPrintException;
import com.welravel.util.DateUtil;
import com.welravel.util.castor.autofy.Customers;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;

public class CustomerTest {

	/**
	 * Quantity is fixed at 1, so an invoice's total is its cost; isVoid is "" for a live invoice
	 * and "Y" for a void one.
	 */
	static Invoice invoice(Customer c, String date, String cost, String isVoid) {
		Fee f = new Fee();
		f.setCost(cost);
		f.setQty("1");
		Transaction t = new Transaction();
		t.setFee(f);
		Invoice i = new Invoice();
		i.setCreateDate(DateUtil.parseDate(date));
		i.setIsVoid(isVoid);
		i.getTransactions().add(t);
		c.getInvoices().add(i);
		return i;
	}

	static Payment payment(Customer c, String date, String amount, String code) {
		Payment p = new Payment();
		p.setCreateDate(DateUtil.parseDate(date));
		p.setPaymentAmount(amount);
		p.setPaymentCode(code);
		c.getPayments().add(p);
		return p;
	}

	/**
	 * 100 paid in full, then 50 of which 20 is paid; a void invoice and a canceled payment count
	 * for nothing, and the statement starts after the account last stood at zero.
	 */
	@Test
	public void balanceAndStatementLeaveOutVoidsAndSettledHistory() throws Exception {
		Customer c = new Customer();
		invoice(c, "01/01/2024", "100.00", "");
		payment(c, "01/10/2024", "100.00", "Check");
		// The January invoice is paid in full just before, so the balance last stood at zero
		// before this invoice and the statement is expected to begin here.
		Invoice open = invoice(c, "02/01/2024", "50.00", "");
		invoice(c, "02/05/2024", "70.00", "Y");
		payment(c, "02/10/2024", "30.00", Payment.CANCELED_PAYMENT);
		Payment part = payment(c, "02/15/2024", "20.00", "Check");

		// 100 - 100 + 50 - 20 = 30; the 70.00 void invoice and the 30.00 canceled payment change
		// nothing.
		assertEquals(30.0, c.getOutStandingBalanceInvoices(), 0);
		assertEquals("02/01/2024", DateUtil.formatDate(c.getOldestOutstandingInvoiceDate()));
		List statement = c.getOutStandingInvoicesForStatement();
		assertEquals(2, statement.size());
		assertSame(open, statement.get(0));
		assertSame(part, statement.get(1));
		// Only two of the three invoices count in January 1 to February 5; with the later start
		// below, only the February 1 invoice is left, so the void February 5 invoice is never
		// counted.
		assertEquals(2, c.getActiveInvoices(DateUtil.parseDate("01/01/2024"), DateUtil.parseDate("02/05/2024")).size());
		assertEquals(1, c.getActiveInvoices(DateUtil.parseDate("01/02/2024"), DateUtil.parseDate("03/01/2024")).size());

		// Cash for the remaining 30.00 settles the account, so the oldest open date becomes null
		// and the statement is empty.
		payment(c, "03/01/2024", "30.00", "Cash");
		assertEquals(0.0, c.getOutStandingBalanceInvoices(), 0);
		assertNull(c.getOldestOutstandingInvoiceDate());
		assertEquals(0, c.getOutStandingInvoicesForStatement().size());
	}

	@Test
	public void statementOfACustomerWithoutActivityHasNothingToPrint() {
		try {
			// A settled customer yields an empty list, but one with no invoices or payments at all
			// must throw NothingToPrintException.
			new Customer().getOutStandingInvoicesForStatement();
			fail();
		} catch (NothingToPrintException e) {
		}
	}

	/** The admin fees of an invoice are the amounts of its ADMIN lines. */
	@Test
	public void adminFeesAddUpTheAdminLines() {
		Invoice i = invoice(new Customer(), "01/08/2024", "150.00", "");
		Product p = new Product();
		// Marking the line's product ADMIN makes its 150.00 x 1 count as an admin fee.
		p.setProductType(Product.ADMIN);
		((Transaction) i.getTransactions().get(0)).setProduct(p);
		assertEquals("150.00", i.getAdminFees());
	}

	/**
	 * The printed address is street, "city, state zip", country; the export's customer element
	 * reads back through the QuickBooks adapter's classes.
	 */
	@Test
	public void addressAsPrintedAndXmlAsExported() throws Exception {
		Customer c = new Customer();
		c.setAccountNumber("1001");
		c.setCompanyName("Smith & Sons");
		c.setStatus("A");
		c.setBillAddress("1 Main St");
		c.setBillCity("Springfield");
		c.setBillState("IL");
		c.setBillZip("62701");
		c.setBillCountry("USA");
		// Only the ship zip is given for shipping, yet it still comes back as the ship address's
		// postal code.
		c.setShipZip("62701");
		assertEquals("1 Main St\nSpringfield, IL 62701\nUSA", c.getFullBillAddress());
		// toXML gives a single customer element, so a Customers root is wrapped around it before
		// unmarshalling.
		Customers read = Customers.unmarshal(new StringReader("<Customers>" + c.toXML() + "</Customers>"));
		com.welravel.util.castor.autofy.Customer back = read.getCustomer(0);
		assertEquals("1001", back.getID());
		// The ampersand must survive escaping on the way out and back.
		assertEquals("Smith & Sons", back.getFullName());
		// Status "A" is exported as IsActive "true".
		assertEquals("true", back.getIsActive());
		assertEquals("Springfield", back.getBillAddress().getCity());
		assertEquals("62701", back.getShipAddress().getPostalCode());
	}
}
