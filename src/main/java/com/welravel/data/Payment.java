/*
 * Holds one payment applied against an invoice, keyed to it by invoiceCode, and renders it two
 * ways: toString gives a red HTML label for display and toXML gives a Payment element that nests
 * the customer's own XML. A payment counts as canceled when its code is CANCL or any void reason
 * is set, and getFilteredPaymentAmount negates the amount in the void case. The public
 * displayToString flag lets callers suppress the label. Amounts are kept as text and are parsed
 * only when a negated value is needed.
 */
package com.welravel.data;

import com.welravel.data.hibernate.BaseData;
import com.welravel.util.DateUtil;

import java.util.Date;

/**
 * Stores the incoming payments that are applied against invoices.
 * 
 */
public class Payment extends BaseData implements PaymentInvoice
{

	/**
	 * Compared against the constants below; empty by default, and isCanceled and isLateCharge also
	 * accept null here.
	 */
	private String paymentCode = "";
	private String paymentId = "";
	/**
	 * Kept as text; getFilteredPaymentAmount parses it as a double, so it must hold a number once
	 * a void reason is set.
	 */
	private String paymentAmount = "";
	private Date createDate = null;
	private String paymentNote = "";
	private Customer customer = null;
	
	/**
	 * Any non-null void reason marks the payment as canceled and makes getFilteredPaymentAmount
	 * negate the amount, whatever the payment code is.
	 */
	private VoidReason voidReason = null; 

	/**
	 * Invoice this payment applies to; toXML writes it into TxnNumber, TxnAppObjID and TxnID.
	 */
	private String invoiceCode = "";
	
	/**
	 * Indicates a canceled payment
	 */
	public static final String CANCELED_PAYMENT = "CANCL";
	/**
	 * Indicates a late charge payment
	 */
	public static final String LATE_CHARGE = "LATE";
	/**
	 * Indicates a credit payment.
	 */
	public static final String CREDIT_PAYMENT = "CREDT";
	/**
	 * Indicates a prorated credit.
	 */
	public static final String CREDIT_PRORATE = "PRORATE";

	public Payment()
	{
	}
		
	/**
	 * Indicates whether this payment is canceled
	 * @return 
	 * 			true - this payment is canceled
	 *			false - this payment is not canceled
	 */
	public boolean isCanceled()
	{
		// Either signal counts on its own: a CANCL code, or a void reason alongside any code.
		if ((this.paymentCode != null && this.paymentCode.equals(CANCELED_PAYMENT))  || this.voidReason != null)
			return true;
		return false;
	}
	
	/**
	 * Public and also exposed through accessors; it defaults to true, so toString renders unless a
	 * caller turns it off.
	 */
	public boolean displayToString = true;
	/**
	 * Indicates whether the toString representation is displayed, or not displayed.
	 * @return displayToString
	 * 			- if false, empty strings are returned in the payment toString() method.
	 */
	public boolean isDisplayToString()
	{
		return this.displayToString;
	}
	/**
	 * Retrieves the payment ID
	 * @return paymentID
	 */
	public String getPaymentId()
	{
		return paymentId;
	}

	/**
	 * Sets the payment ID
	 * @param paymentiD
	 */
	public void setPaymentId(String paymentiD)
	{
		paymentId = paymentiD;
	}

	/**
	 * Sets the displayToString property.
	 * If false, then calls to the toString method will return an empty string.
	 * @param displayToString
	 */
	public void setDisplayToString(boolean displayToString)
	{
		this.displayToString = displayToString;
	}

	public String getInvoiceCode()
	{
		return invoiceCode;
	}

	public void setInvoiceCode(String invoiceCode)
	{
		this.invoiceCode = invoiceCode;
	}
	
	public boolean isLateCharge()
	{
		if (this.paymentCode != null && this.paymentCode.equals(LATE_CHARGE))
			return true;
		return false;
	}

	public VoidReason getVoidReason()
	{
		return voidReason;
	}

	public void setVoidReason(VoidReason voidReason)
	{
		this.voidReason = voidReason;
	}

	public Customer getCustomer()
	{
		return customer;
	}

	public void setCustomer(Customer customer)
	{
		this.customer = customer;
	}

	public String getPaymentAmount()
	{
		return paymentAmount;
	}
	
	public String getFilteredPaymentAmount()
	{
		if (this.getVoidReason() == null)
		{
			return paymentAmount;
		}
		else
		{
			// Voided payments report the amount negated through a double, so "25.00" becomes
			// "-25.0" in Double's string form rather than the stored format.
			return new StringBuffer(String.valueOf(Double.parseDouble(this.paymentAmount) * -1)).toString();	
		}
	}

	public void setPaymentAmount(String paymentAmount)
	{
		this.paymentAmount = paymentAmount;
	}

	public String getPaymentCode()
	{
		return paymentCode;
	}

	public void setPaymentCode(String paymentCode)
	{
		this.paymentCode = paymentCode;
	}

	public Date getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(Date paymentDate)
	{
		this.createDate = paymentDate;
	}
	
	public String getPaymentNote()
	{
		return paymentNote;
	}

	public void setPaymentNote(String paymentNote)
	{
		this.paymentNote = paymentNote;
	}
	
	public String toString()
	{
		if (displayToString)
		{
			StringBuffer paymentStr = new StringBuffer();

			// Same cancel test as isCanceled; a voided late charge and a voided payment get
			// different labels, and both show the stored amount, not the negated one.
			if (this.getPaymentCode().equals(Payment.CANCELED_PAYMENT) || this.getVoidReason() != null)
			{
				if (this.getPaymentCode().equals(LATE_CHARGE))
					paymentStr.append("<html><font color='red'>-<b>Void Late Charge:</b> $").append(this.getPaymentAmount()).append("</font></html>");				
				else
					paymentStr.append("<html><font color='red'>-<b>Void Payment:</b> $").append(this.getPaymentAmount()).append("</font></html>");
			}
			else
			{
				// Active late charges show only the note, while other payments show the code
				// followed by the note.
				if (this.getPaymentCode().equals(LATE_CHARGE))
				{
					paymentStr.append("<html><font color='red'>-").append(this.getPaymentNote()).append("</font></html>");
				}
				else
				{
					paymentStr.append("<html><font color='red'>-Payment: ").append(this.getPaymentCode()).append(" ").append(this.getPaymentNote()).append("</font></html>");
				}
			}
			return paymentStr.toString();
		}
		return "";
	}

	public String toXML()
	{
		StringBuffer paymentXML = new StringBuffer();
		
		paymentXML.append("<Payment>");
			paymentXML.append("<ID></ID> ");
			// AppObjID and TotalAmount are written directly, while the code, note and invoice code
			// go through parseXML.
			paymentXML.append(new StringBuffer("<AppObjID>").append(this.getPaymentId()).append("</AppObjID>").toString());
			paymentXML.append("<PaymentMethodRef>");			
				// The payment code fills both the ID and the FullName of the method reference.
				paymentXML.append(new StringBuffer("<ID>").append(parseXML(this.getPaymentCode())).append("</ID>").toString());
				paymentXML.append(new StringBuffer("<FullName>").append(parseXML(this.getPaymentCode())).append("</FullName>").toString());
			paymentXML.append("</PaymentMethodRef>");
			paymentXML.append(new StringBuffer("<Memo>").append(parseXML(this.getPaymentNote())).append("</Memo> ").toString());
			paymentXML.append(new StringBuffer("<TotalAmount>").append(this.getPaymentAmount()).append("</TotalAmount>").toString());
			paymentXML.append(new StringBuffer("<TxnNumber>").append(parseXML(this.getInvoiceCode())).append("</TxnNumber> ").toString());
			paymentXML.append(new StringBuffer("<TxnAppObjID>").append(parseXML(this.getInvoiceCode())).append("</TxnAppObjID>").toString());
			paymentXML.append(new StringBuffer("<TxnID>").append(parseXML(this.getInvoiceCode())).append("</TxnID> ").toString());
			paymentXML.append(new StringBuffer("<TxnDate>").append(DateUtil.formatDate(this.getCreateDate())).append("</TxnDate>").toString());
			// The customer's XML is nested last inside Payment, so a customer must be set before
			// this is called.
			paymentXML.append(this.getCustomer().toXML());
		paymentXML.append("</Payment>");
		return paymentXML.toString();
		
	}
}
