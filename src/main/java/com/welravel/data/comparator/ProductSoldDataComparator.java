package com.welravel.data.comparator;

import com.welravel.data.CustomerProductData;

import java.util.Comparator;

/**
 * This class handles sorting of customer product data.
 * It allows sorting by product name, customer name or client group.
 */
public class ProductSoldDataComparator implements Comparator
{
	public static final int ALL		 	= 0;
	public static final int PRODUCT_NAME = 1;
	public static final int CUSTOMER_NAME 	= 2;
	public static final int CLIENT_GROUP 	= 3;


	private int sortColumn = CUSTOMER_NAME;


	public ProductSoldDataComparator(int key)
	{
		sortColumn = key;
	}


	/**
	 * Sorts product storage data.
	 */
	public int compare(Object o1, Object o2)
	{
		// Both arguments must be CustomerProductData objects.
		CustomerProductData p1 = (CustomerProductData) o1;
		CustomerProductData p2 = (CustomerProductData) o2;

		if (sortColumn == PRODUCT_NAME)
		{
			return p1.getProductName().compareTo(p2.getProductName());
		}
		else if (sortColumn == CUSTOMER_NAME)
		{
			return p1.getName().compareTo(p2.getName());
		}
		else
		{
			// Every key other than PRODUCT_NAME and CUSTOMER_NAME lands here, including ALL.
			return p1.getClientGroup().compareTo(p2.getClientGroup());
		}
	}
}
