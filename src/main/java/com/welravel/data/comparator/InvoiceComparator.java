package com.welravel.data.comparator;

import com.welravel.data.Invoice;

import java.util.Comparator;

/**
 * This class handles sorting of invoices.  It allows
 * sorting by create date in descending order.
 */
public class InvoiceComparator implements Comparator
{
    public static final int DATE_DESC	= 1;


    private int sortColumn = DATE_DESC;


	public InvoiceComparator(int key)
	{
		sortColumn = key;
	}


   	/**
   	 * Sorts Invoice objects by create date, newest first, if the sort
   	 * column is DATE_DESC.  Otherwise all invoices compare as equal.
	 */
	public int compare(Object o1, Object o2)
	{
		Invoice s1 = (Invoice) o1;
		Invoice s2 = (Invoice) o2;

		if (sortColumn == DATE_DESC)
		{
	    	// The arguments are swapped, so a later invoice sorts before an earlier one.
	    	return s2.getCreateDate().compareTo(s1.getCreateDate());
	    }
		else
    	{
    		// Returning 0 for every pair leaves a stable sort's input order unchanged.
    		return 0;
    	}
	}
}
