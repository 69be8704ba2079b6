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
	 * comparison result is zero and only one object is a Payment,
	 * the payment is sorted after the other object.  When asc is set,
	 * the date comparison is reversed.
	 */
	public int compare(Object o1, Object o2)
	{
		PaymentInvoice pi1 = (PaymentInvoice) o1;
		PaymentInvoice pi2 = (PaymentInvoice) o2;
		int result = 0;

		if (asc)
		{
			result = pi2.getCreateDate().compareTo(pi1.getCreateDate());
			if (result == 0)
			{
				// Both arguments' types are checked, so two Payments with equal dates
				// return 0.
				if (pi1 instanceof Payment && !(pi2 instanceof Payment))
				{
					result = 1;
				}
				else
				{
					result = (pi2 instanceof Payment && !(pi1 instanceof Payment)) ? -1 : 0;
				}
			}
		}
		else
		{
			result = pi1.getCreateDate().compareTo(pi2.getCreateDate());
			if (result == 0)
			{
				if (pi1 instanceof Payment && !(pi2 instanceof Payment))
				{
					result = 1;
				}
				else
				{
					result = (pi2 instanceof Payment && !(pi1 instanceof Payment)) ? -1 : 0;
				}
			}
		}
		return result;
	}
}
