package com.welravel.data;

import java.util.Date;

/**
 * A base interface for payments and invoices.
 */
public interface PaymentInvoice
{	
	/**
	 * Returns the creation date for the payment / invoice.
	 * @return createDate
	 * 			the create date of this instance.
	 */
	public Date getCreateDate();
	
	/**
	 * Sets the created date.
	 * @param createDate
	 * 			the created date.
	 */
	public void setCreateDate(Date createDate);
}
