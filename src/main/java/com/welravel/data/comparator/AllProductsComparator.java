package com.welravel.data.comparator;

import com.welravel.data.Product;

import java.util.Comparator;

/**
 * This class handles sorting of products.  It allows sorting by
 * code, description, product type or cost.
 */
public class AllProductsComparator implements Comparator
{
	public static final int COST 	= 0;
	public static final int DESC 	= 1;
	public static final int NAME 	= 2;
    public static final int TYPE 	= 3;


	private int sortColumn = NAME;


	public AllProductsComparator(int key)
	{
		sortColumn = key;
	}


	/**
	 * Sorts Product objects by the selected sort column.  Text columns are
	 * compared ignoring case; any unknown column sorts by cost.
	 */
	public int compare(Object o1, Object o2)
	{
		// Both arguments must be Product objects, otherwise the cast throws ClassCastException.
		Product p1 = (Product) o1;
		Product p2 = (Product) o2;

		if (sortColumn == NAME)
    	{
	    	// Upper-casing makes "abc" and "ABC" compare equal, so a stable sort keeps their input
	    	// order.
	    	return p1.getCode().toUpperCase().compareTo(p2.getCode().toUpperCase());
	    }
		else if (sortColumn == DESC)
    	{
	    	return p1.getDescription().toUpperCase().compareTo(p2.getDescription().toUpperCase());
	    }
		else if (sortColumn == TYPE)
    	{
	    	return p1.getProductType().toUpperCase().compareTo(p2.getProductType().toUpperCase());
	    }
    	else
    	{
    		return p1.getCost().compareTo(p2.getCost());
    	}
	}
}
