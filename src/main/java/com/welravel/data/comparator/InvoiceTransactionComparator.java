package com.welravel.data.comparator;

import com.welravel.data.Product;
import com.welravel.data.Transaction;

import java.util.Comparator;

/**
 * This class handles sorting of invoice transactions by product type.
 * Products come first, then maintenance, then all other types.
 */
public class InvoiceTransactionComparator implements Comparator
{
	/**
	 * Sorts the invoice transactions by product type.
	 */
	public int compare(Object o1, Object o2)
	{
		Transaction ts1 = (Transaction) o1;
		Transaction ts2 = (Transaction) o2;
		// Each transaction needs a product with a non-null type.
		String s1 = getComparisonValue(ts1.getProduct());
		String s2 = getComparisonValue(ts2.getProduct());

		return s1.compareTo(s2);
	}


	/**
	 * Returns a string used to compare products.  This assist in
	 * sorting the list.
	 */
	protected String getComparisonValue(Product p)
	{
		String s = "";

		// The type match is exact and case-sensitive, so "product" falls into the last group.
		if (p.getProductType().equals("PRODUCT"))
		{
			// The prefixes fix the group order: after lower-casing, "aaa…" sorts before "bbb…",
			// which sorts before "ccc…" plus any other type.
			s = new StringBuffer("AAA").append(p.getProductType()).toString();
		}
		else if (p.getProductType().equals("MAINTENANCE"))
		{
			s = new StringBuffer("BBB").append(p.getProductType()).toString();
		}
		else
		{
			s = new StringBuffer("CCC").append(p.getProductType()).toString();
		}
		s = s.toLowerCase();
		return s;
	}
}
