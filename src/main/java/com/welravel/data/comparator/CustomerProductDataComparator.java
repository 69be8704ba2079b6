package com.welravel.data.comparator;

import com.welravel.data.CustomerProductData;

import java.util.Comparator;

/**
 * This class handles sorting of customer product data by name.
 */
public class CustomerProductDataComparator implements Comparator
{
	/**
	 * Orders by getName() only, and both arguments must be CustomerProductData.
	 */
	public int compare(Object o1, Object o2)
	{
		CustomerProductData p1 = (CustomerProductData) o1;
		CustomerProductData p2 = (CustomerProductData) o2;

		return p1.getName().compareTo(p2.getName());
	}
}
