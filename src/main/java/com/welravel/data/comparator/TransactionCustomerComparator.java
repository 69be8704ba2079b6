package com.welravel.data.comparator;

import com.welravel.data.Invoice;
import com.welravel.data.Transaction;

import java.util.Comparator;

/**
 * This class handles sorting of transactions.  It allows sorting by
 * customer, product, region, dates, cancel reason or product type.
 */
public class TransactionCustomerComparator implements Comparator
{
    public static final int REGION 			= 1;
    public static final int NAME 			= 2;
    public static final int ACCOUNT_NUMBER 	= 3;
    public static final int MONTH 			= 4;
    public static final int REASON 			= 5;
    public static final int PRODUCT_NAME 	= 6;
    public static final int MONTH_DESC 		= 7;
    public static final int PRODUCT_TYPE 	= 8;


	private int sortColumn = NAME;

	public TransactionCustomerComparator(int key)
	{
		sortColumn = key;
	}


	/**
	 * Compares two transactions so that they can be sorted.
	 * If the sort column is REGION, the transactions are sorted
	 * by region.  If the sort column is REASON, the transactions
	 * are sorted by reason, with missing reasons sorted last.
	 * If the sort column is MONTH, the transactions are sorted by
	 * next invoice date, with transactions that have no date
	 * sorted last.
	 * Any unknown column sorts by account number.
	 */
	public int compare(Object o1, Object o2)
	{
		Transaction ts1 = (Transaction) o1;
		Transaction ts2 = (Transaction) o2;
		// The invoices are read for every key but only used by NAME, REGION and the account-number
		// fallback.
		Invoice c1 = ts1.getInvoice();
		Invoice c2 = ts2.getInvoice();
		// Holds the product-type result so that a tie can fall through to the product code.
		int i = 0;

		if (sortColumn == NAME)
    	{
	    	return c1.getCustomer().getCompanyName().compareTo(c2.getCustomer().getCompanyName());
	    }
		else if (sortColumn == PRODUCT_NAME)
    	{
	    	return ts1.getProduct().getCode().compareTo(ts2.getProduct().getCode());
	    }
		else if (sortColumn == REGION)
    	{
	    	return c1.getCustomer().getCustomerRegion().getText().compareTo(c2.getCustomer().getCustomerRegion().getText());
	    }
		else if (sortColumn == MONTH)
		{
			if (ts1.getNextInvoiceDate() == null)
			{
				return (ts2.getNextInvoiceDate() == null) ? 0 : 1;
			}
			if (ts2.getNextInvoiceDate() == null)
			{
				return -1;
			}
			return ts1.getNextInvoiceDate().compareTo(ts2.getNextInvoiceDate());
		}
		else if (sortColumn == MONTH_DESC)
		{
			// Newest first, using the create date rather than the next invoice date that MONTH
			// uses.
			return ts2.getCreateDate().compareTo(ts1.getCreateDate());
		}
		else if (sortColumn == REASON)
		{
			try
			{
				String r1 = (ts1.getCancelRenewalReason() == null) ? null : ts1.getCancelRenewalReason().getReasonText();
				String r2 = (ts2.getCancelRenewalReason() == null) ? null : ts2.getCancelRenewalReason().getReasonText();
				if (r1 == null)
				{
					return (r2 == null) ? 0 : 1;
				}
				if (r2 == null)
				{
					return -1;
				}
				return r1.compareTo(r2);
			}
			catch (Exception e)
			{
				// Any other exception makes the first transaction sort
				// before the second.
				return -1;
			}
		}
		else if (sortColumn == PRODUCT_TYPE)
		{
			try
			{
				if (!hasProductType(ts1))
				{
					return hasProductType(ts2) ? 1 : 0;
				}
				if (!hasProductType(ts2))
				{
					return -1;
				}
				i = ts1.getProduct().getProductType().compareTo(ts2.getProduct().getProductType());
				if (i == 0)
				{
					// When the types are equal, products are ordered by code ascending.
					return ts1.getProduct().getCode().compareTo(ts2.getProduct().getCode());
				}
				// Otherwise the product types sort in reverse: PRODUCT, MAINTENANCE, then ADMIN.
				return -i;
			}
			catch (Exception e)
			{
				return -1;
			}
		}
    	else
    	{
    		return c1.getCustomer().getAccountNumber().compareTo(c2.getCustomer().getAccountNumber());
    	}
	}

	private static boolean hasProductType(Transaction ts)
	{
		return (ts.getProduct() != null) && (ts.getProduct().getProductType() != null);
	}
}
