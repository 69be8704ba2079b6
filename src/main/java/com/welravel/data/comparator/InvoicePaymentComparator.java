package com.welravel.data.comparator;

import com.welravel.data.Payment;
import com.welravel.data.PaymentInvoice;

import java.util.Comparator;

/**
 * Orders PaymentInvoice objects by create date, and the no-argument constructor leaves asc false,
 * which gives plain oldest-first date order.
 */
public class InvoicePaymentComparator implements Comparator
{
	boolean asc = false;
	
	public InvoicePaymentComparator()
	{
	}
	
	public InvoicePaymentComparator(boolean ascending)
	{
		asc = ascending;
	}


	/**
	 * Compares two PaymentInvoice objects by create date.  If the
	 * comparison result is zero and the first object is a Payment,
	 * the payment is sorted after the other object.  When asc is set,
	 * the date comparison is subtracted from one.
	 */
	public int compare(Object o1, Object o2)
	{
		PaymentInvoice pi1 = (PaymentInvoice) o1;
		PaymentInvoice pi2 = (PaymentInvoice) o2;
		int result = 0;

		if (asc)
		{
			result = 1 - pi1.getCreateDate().compareTo(pi2.getCreateDate());
			if (result == 0)
			{
				// Only the first argument's type is checked, so two Payments with equal dates
				// still return 1.
				if (pi1 instanceof Payment)
				{
					result = 1;
				}
				else
				{
					result = 0;
				}
			}
		}
		else
		{
			result = pi1.getCreateDate().compareTo(pi2.getCreateDate());
			if (result == 0)
			{
				if (pi1 instanceof Payment)
				{
					result = 1;
				}
				else
				{
					result = 0;
				}
			}
		}
		return result;
	}
}
