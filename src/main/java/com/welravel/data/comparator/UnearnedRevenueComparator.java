package com.welravel.data.comparator;

import com.welravel.data.Customer;

import java.util.Comparator;

/**
 * This class handles sorting for the unearned revenue report.  It allows sorting by
 * company name, region or client group.
 */
public class UnearnedRevenueComparator implements Comparator
{
    /**
     * CLIENT_GROUP reaches the client-group branch only because it is neither NAME nor REGION.
     */
    public static final int REGION 			= 1;
	public static final int NAME 			= 2;
    public static final int CLIENT_GROUP 	= 3;


	private int sortColumn = NAME;


	public UnearnedRevenueComparator(int key)
	{
		sortColumn = key;
	}


	/**
	 * Sorts Customer objects by the selected sort column.  Any other
	 * column sorts by client group, with customers lacking a client
	 * group placed first.
	 */
	public int compare(Object o1, Object o2)
	{
		Customer c1 = (Customer) o1;
		Customer c2 = (Customer) o2;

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
    		// This is checked before c2, so when both client groups are missing the result is
    		// 0.
    		if (c1.getClientGroup() == null)
    		{
    			return (c2.getClientGroup() == null) ? 0 : -1;
    		}
    		if (c2.getClientGroup() == null)
    		{
    			return 1;
    		}
    		return c1.getClientGroup().getCode().compareTo(c2.getClientGroup().getCode());
    	}
	}
}
