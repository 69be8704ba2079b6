/*
 * Runs DataService queries over a customer saved with HibernatePersistenceServiceTest's helper,
 * using the next invoice number as the invoice code, and deletes that customer in finally whatever
 * the assertions do.
 */
package com.welravel.data.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.welravel.data.Customer;
import com.welravel.data.Invoice;
import com.welravel.data.InvoiceData;
import com.welravel.data.hibernate.HibernatePersistenceServiceTest;
import com.welravel.util.DateUtil;

import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * The queries the jobs rest on, over a customer saved through the persistence service. Needs the
 * database.
 */
public class DataServiceTest {

	DataService ds = new DataService();

	@Test
	public void queriesReturnWhatWasSaved() throws Exception {
		// The time stamp keeps the account number unique from run to run.
		String acct = "D" + System.currentTimeMillis();
		int next = ds.getNextInvoiceNumber();
		Invoice saved = HibernatePersistenceServiceTest.saveCustomerWithInvoice(acct, String.valueOf(next));
		try {
			// Saving an invoice coded with that number must move the next number on by one.
			assertEquals(next + 1, ds.getNextInvoiceNumber());
			// The lowercase form is still found, so the account check ignores case.
			assertTrue(ds.doesCustomerExistByAcctNum(acct.toLowerCase()));
			assertFalse(ds.doesCustomerExistByAcctNum(acct + "X"));

			Customer listed = null;
			for (Iterator iter = ds.getCustomersList(true).iterator(); iter.hasNext();) {
				Customer c = (Customer) iter.next();
				if (acct.equals(c.getAccountNumber()))
					listed = c;
			}
			// The list's customers print as the company name in upper case and are lite copies of
			// the saved customer.
			assertEquals(("Test Co " + acct).toUpperCase(), listed.toString());
			assertTrue(listed.isLite());
			assertEquals(saved.getCustomer().getKey().toString(), listed.getKey().toString());

			// Only the maintenance line renews in the range.
			List forecast = ds.getForecastReport(DateUtil.parseDate("02/01/2092"),
					DateUtil.parseDate("03/31/2092"), "c.company_name", null);
			// Other customers may also renew in the range, so only this account's rows are counted
			// and checked.
			int found = 0;
			for (Iterator iter = forecast.iterator(); iter.hasNext();) {
				InvoiceData d = (InvoiceData) iter.next();
				if (acct.equals(d.getAccountNumber())) {
					found++;
					assertEquals("50.00", d.getCost());
					assertEquals("P" + acct, d.getProductName());
				}
			}
			// The product line has no next invoice date, so only the maintenance line due
			// 03/01/2092 appears.
			assertEquals(1, found);
		} finally {
			HibernatePersistenceServiceTest.delete(saved.getCustomer());
		}
	}
}
