package com.welravel.data.comparator;

import com.welravel.data.Customer;
import com.welravel.data.Invoice;

import java.util.Comparator;

/**
 * This class handles sorting of invoices by their customer.  It
 * allows sorting by region, company name or account number.
 */
public class InvoiceCustomerComparator implements Comparator
{
    /**
     * These values match CustomerComparator's REGION, NAME and ACCOUNT_NUMBER, so one key works
     * for both classes.
     */
    public static final int REGION 			= 1;
    public static final int NAME 			= 2;
    public static final int ACCOUNT_NUMBER 	= 3;


	private int sortColumn = NAME;


	public InvoiceCustomerComparator(int key)
	{
		sortColumn = key;
	}


	/**
	 * Sorts Invoice objects by the customer of each invoice, using the
	 * selected sort column.  Any unknown column sorts by account number.
	 */
	public int compare(Object o1, Object o2)
	{
		// Every invoice needs a customer, because the order comes only from the customer's fields.
		Customer c1 = ((Invoice) o1).getCustomer();
		Customer c2 = ((Invoice) o2).getCustomer();

		if (sortColumn == NAME)
    	{
	    	return c1.getCompanyName().compareTo(c2.getCompanyName());
	    }
		else if (sortColumn == REGION)
		{
	    	return c1.getCustomerRegion().getText().compareTo(c2.getCustomerRegion().getText());
	    }
    	else
    	{
    		return c1.getAccountNumber().compareTo(c2.getAccountNumber());
    	}
	}
}
