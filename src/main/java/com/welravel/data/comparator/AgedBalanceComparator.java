package com.welravel.data.comparator;

import com.welravel.data.Customer;

import java.util.Comparator;

/**
 * This class handles sorting for the aged balance report.  It allows sorting by
 * region, client group, account number or company name.
 */
public class AgedBalanceComparator implements Comparator
{
	public static final int WHERE 			= 0;
    public static final int ACCOUNT_NUMBER 	= 1;
	public static final int NAME 			= 2;
    public static final int CLIENT_GROUP 	= 3;


	/**
	 * Always replaced by the constructor's key; no check limits it to the constants above.
	 */
	private int sortColumn = NAME;


	public AgedBalanceComparator(int key)
	{
		sortColumn = key;
	}


	/**
	 * Sorts Customer objects by the selected sort column.  Any unknown
	 * column sorts by company name.  Customers without a client group
	 * sort first when sorting by client group.
	 */
	public int compare(Object o1, Object o2)
	{
		// Both arguments must be Customer objects, otherwise the cast throws ClassCastException.
		Customer c1 = (Customer) o1;
		Customer c2 = (Customer) o2;

		if (sortColumn == WHERE)
    	{
	    	// Region text is compared case-sensitively, so any upper-case letter sorts before any
	    	// lower-case one.
	    	return c1.getCustomerRegion().getText().compareTo(c2.getCustomerRegion().getText());
	    }
		else if (sortColumn == CLIENT_GROUP)
		{
			if (c1.getClientGroup() == null) return c2.getClientGroup() == null ? 0 : -1;
			if (c2.getClientGroup() == null) return 1;
	    	return c1.getClientGroup().getCode().compareTo(c2.getClientGroup().getCode());
		}
		else if (sortColumn == ACCOUNT_NUMBER)
		{
			return c1.getAccountNumber().compareTo(c2.getAccountNumber());
		}
    	else
    	{
    		return c1.getCompanyName().compareTo(c2.getCompanyName());
    	}
	}
}
