package com.welravel.data.comparator;

import com.welravel.data.Customer;

import java.util.Comparator;

/**
 * This class handles sorting of customers.  It allows sorting by region,
 * company name, account number or client group.
 */
public class CustomerComparator implements Comparator
{
	/**
	 * Keys start at 1 here, while AgedBalanceComparator uses 0 to 3, so the same int selects
	 * different columns in each class.
	 */
	public static final int REGION 			= 1;
	public static final int NAME 			= 2;
	public static final int ACCOUNT_NUMBER 	= 3;
	public static final int CLIENT_GROUP 	= 4;


	private int sortColumn = NAME;


	public CustomerComparator(int key)
	{
		sortColumn = key;
	}


	/**
	 * Sorts Customer objects by the selected sort column.  Any unknown
	 * column sorts by account number.  Customers without a client group
	 * sort first, and equal to each other, when sorting by client group.
	 */
	public int compare(Object o1, Object o2)
	{
		Customer c1 = (Customer) o1;
		Customer c2 = (Customer) o2;

		if (sortColumn == NAME)
    	{
	    	return c1.getCompanyName().compareTo(c2.getCompanyName());
	    }
		else if (sortColumn == CLIENT_GROUP)
		{
			if (c1.getClientGroup() == null) return (c2.getClientGroup() == null) ? 0 : -1;
			if (c2.getClientGroup() == null) return 1;
	    	return c1.getClientGroup().getCode().compareTo(c2.getClientGroup().getCode());
		}
		// This is a plain if, not else if, but each earlier branch returns, so the chain behaves
		// the same.
		if (sortColumn == REGION)
    	{
	    	return c1.getCustomerRegion().getText().compareTo(c2.getCustomerRegion().getText());
	    }
    	else
    	{
    		return c1.getAccountNumber().compareTo(c2.getAccountNumber());
    	}
	}
}
