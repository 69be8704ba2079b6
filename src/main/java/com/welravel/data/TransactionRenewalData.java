/*
 * Groups the transactions being renewed with the customer and the invoice they came from.
 */
package com.welravel.data;

import java.util.ArrayList;
import java.util.List;

public class TransactionRenewalData
{
	/**
	 * Starts as an empty list, not null; the getter returns this same list, so callers can add to
	 * it directly.
	 */
	private List transactions = new ArrayList();
	private Invoice previousInvoice = null;
	private Customer customer = null;

	public Customer getCustomer()
	{
		return customer;
	}
	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}
	public Invoice getPreviousInvoice()
	{
		return previousInvoice;
	}
	public void setPreviousInvoice(Invoice previousInvoice)
	{
		this.previousInvoice = previousInvoice;
	}
	public List getTransactions()
	{
		return transactions;
	}
	public void setTransactions(List transactions)
	{
		this.transactions = transactions;
	}
}
