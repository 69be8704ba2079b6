package com.welravel.data.hibernate;

import static org.junit.Assert.assertEquals;

import com.welravel.data.Customer;
import com.welravel.data.Fee;
import com.welravel.data.Invoice;
import com.welravel.data.Payment;
import com.welravel.data.Product;
import com.welravel.data.Transaction;
import com.welravel.util.DateUtil;

import java.util.Iterator;

import org.junit.Test;

/**
 * Saves through the service as the invoice screens do (the invoice, reaching its new customer,
 * transactions and the customer's payments) and reads the customer back. Needs the database.
 */
public class HibernatePersistenceServiceTest {

	static HibernatePersistenceService service = HibernatePersistenceService.getInstance();

	/**
	 * A new customer whose account number is acct, with invoice code on 03/01/2091: 2 x 100.00 of
	 * a product and 1 x 50.00 of maintenance renewing on 03/01/2092, and a 120.00 payment.
	 */
	public static Invoice saveCustomerWithInvoice(String acct, String code) throws Exception {
		Product p = new Product();
		p.setCode("P" + acct);
		p.setCost("100.00");
		p.setProductType(Product.PRODUCT);
		service.save(p);

		Customer c = new Customer();
		c.setAccountNumber(acct);
		c.setCompanyName("Test Co " + acct);
		c.setStatus("A");
		Invoice i = new Invoice();
		i.setCode(code);
		i.setCreateDate(DateUtil.parseDate("03/01/2091"));
		i.setCustomer(c);
		i.getTransactions().add(transaction(p, "100.00", "2", "", null));
		i.getTransactions().add(transaction(p, "50.00", "1", "MT", "03/01/2092"));

		Payment pay = new Payment();
		pay.setPaymentAmount("120.00");
		pay.setPaymentCode("Check");
		pay.setInvoiceCode(code);
		pay.setCreateDate(DateUtil.parseDate("03/15/2091"));
		pay.setCustomer(c);
		c.getPayments().add(pay);
		return (Invoice) service.save(i);
	}

	static Transaction transaction(Product p, String cost, String qty, String feeType, String renews) {
		Fee f = new Fee();
		f.setCost(cost);
		f.setQty(qty);
		f.setFeeTypeCode(feeType);
		Transaction t = new Transaction();
		t.setProduct(p);
		t.setFee(f);
		t.setRebilled(false);
		t.setCreateDate(DateUtil.parseDate("03/01/2091"));
		t.setActivationDate(DateUtil.parseDate("03/01/2091"));
		t.setNextInvoiceDate(renews == null ? null : DateUtil.parseDate(renews));
		return t;
	}

	/** Deletes the customer with everything it holds, then the products of its transactions. */
	public static void delete(Customer saved) throws Exception {
		Customer c = (Customer) service.read(Customer.class, saved.getKey().toString());
		service.delete(c);
		for (Iterator iter = c.getInvoices().iterator(); iter.hasNext();) {
			Invoice i = (Invoice) iter.next();
			service.delete(((Transaction) i.getTransactions().get(0)).getProduct());
		}
	}

	@Test
	public void customerReadsBackWithInvoiceTransactionsAndPayment() throws Exception {
		String acct = "T" + System.currentTimeMillis();
		Invoice saved = saveCustomerWithInvoice(acct, acct);
		try {
			Customer c = (Customer) service.read(Customer.class, saved.getCustomer().getKey().toString());
			assertEquals(acct, c.getAccountNumber());
			assertEquals(1, c.getInvoices().size());
			Invoice i = (Invoice) c.getInvoices().get(0);
			assertEquals(2, i.getTransactions().size());
			assertEquals("250.00", i.getGrandTotal());
			assertEquals(c.getKey(), ((Transaction) i.getTransactions().get(0)).getInvoice().getCustomer().getKey());
			assertEquals(1, c.getPayments().size());
			assertEquals(130.0, c.getOutStandingBalanceInvoices(), 0);
			assertEquals("03/01/2091", DateUtil.formatDate(c.getOldestOutstandingInvoiceDate()));
		} finally {
			delete(saved.getCustomer());
		}
	}
}
