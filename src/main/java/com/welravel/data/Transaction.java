package com.welravel.data;

import com.welravel.data.hibernate.BaseData;
import com.welravel.util.DateUtil;

import java.util.Date;

/**
 * Represents a invoice line within the invoice.
 * 
 */
public class Transaction extends BaseData implements Comparable
{
	/**
	 * Must be set, with a customer, whenever customerDisplayToString is true, because the
	 * description then reads the company name through it.
	 */
	private Invoice invoice = null;
	private Product product = null;
	private Fee fee = null;
	private Date nextInvoiceDate = null;
	private Date createDate = null;
	private String rebilled = "";
	private String description = "";
	private VoidReason cancelRenewalReason = null;
	private Date lastLateFeeChargeDate = null;
	private String canceledRenewal = "";
	private String canceledForUpgradedProduct = "";
	/**
	 * Package-private and false by default. When true, getTransactionDescription and toString
	 * prefix the company name in parentheses.
	 */
	boolean customerDisplayToString = false;
	private String reminded = "";
	private Date warrantyEndDate = null;
	private String isWarrantied = "";
	private Date recognitionDate = null;
	private String recognitionRule = "";
	private String status = "";
	private Date activationDate = null;
	
	public Date getWarrantyEndDate()
	{
		return warrantyEndDate;
	}

	public void setWarrantyEndDate(Date warrantyEndDate)
	{
		this.warrantyEndDate = warrantyEndDate;
	}

	public String getIsWarrantied()
	{
		return isWarrantied;
	}

	public void setIsWarrantied(String isWarrantied)
	{
		this.isWarrantied = isWarrantied;
	}

	
	public Date getRecognitionDate()
	{
		return recognitionDate;
	}

	public void setRecognitionDate(Date recognitionDate)
	{
		this.recognitionDate = recognitionDate;
	}

	public String getRecognitionRule()
	{
		return recognitionRule;
	}

	public void setRecognitionRule(String recognitionRule)
	{
		this.recognitionRule = recognitionRule;
	}

	public String getStatus()
	{
		return status;
	}

	public void setStatus(String status)
	{
		this.status = status;
	}

	public Date getActivationDate()
	{
		return activationDate;
	}

	public void setActivationDate(Date activationDate)
	{
		this.activationDate = activationDate;
	}

	public boolean getIsReminded()
	{
		// Only the exact string "Y" counts; null, "", "N" and "y" all read as not reminded.
		if (this.reminded != null &&  this.reminded.equals("Y"))
			return true;
		return false;
	}

	public String getReminded()
	{
		return reminded;
	}

	public void setReminded(String reminded)
	{
		this.reminded = reminded;
	}

	public String getCanceledForUpgradedProduct()
	{
		return this.canceledForUpgradedProduct;
	}
	public void setCanceledForUpgradedProduct(String canceledForUpgradedProduct)
	{
		this.canceledForUpgradedProduct = canceledForUpgradedProduct;
	}

	public String getCanceledRenewal()
	{
		return this.canceledRenewal;
	}
	
	public void setCanceledRenewal(String canceledRenewal)
	{
		this.canceledRenewal = canceledRenewal;
	}
	
	public boolean isRenewalCanceled()
	{
		// A renewal counts as canceled if either flag is exactly "Y".
		if (!"Y".equals(this.canceledRenewal) && !"Y".equals(this.canceledForUpgradedProduct) )
			return false;
		else
			return true;
	}
	
	/**
	 * A null activation date means inactive. Time of day is cleared from both dates, so activation
	 * at any hour on asOfDate counts as active.
	 */
	public boolean isTransactionActive(Date asOfDate)
	{
		if (this.getActivationDate() == null)
			return false;
		
		Date actDate = DateUtil.clearTimePrecision(this.getActivationDate());
		Date compDate = DateUtil.clearTimePrecision(asOfDate);
		
		if (actDate.before(compDate) || actDate.equals(compDate))
		{
			return true;
		}
		else
			return false;
	}
	
	/**
	 * An empty or null description falls back to the product's description. With no product the
	 * raw description is returned, and in company mode a null one appends as "null", for example
	 * "(X) null".
	 */
	public String getTransactionDescription()
	{
		if (!customerDisplayToString)
		{
			if (description == null || description.equals(""))
			{
				if (product != null)
					return product.getDescription();
			}
			return description;
		}
		else
		{
			if (description == null || description.equals(""))
			{
				if (product != null)
					return new StringBuffer("(").append(getInvoice().getCustomer().getCompanyName()).append(") ").append(product.getDescription()).toString();
			}
			return new StringBuffer("(").append(getInvoice().getCustomer().getCompanyName()).append(") ").append(description).toString();
		}
	}
	
	/**
	 * indicates an invoice line item that has been replaced by another transaction - that is, has been rebilled.
	 * @return rebilled 
	 * 			- true - the transaction has been replaced
	 * 			- false - the transaction has not been replaced
	 */
	public boolean getIsRebilled()
	{
		if (this.rebilled != null && this.rebilled.equals("Y"))
			return true;
		return false;
	}

	public String getRebilled()
	{
		return rebilled;
	}

	public void setRebilled(String rebilled)
	{
		this.rebilled = rebilled;
	}
	
	/**
	 * Returns the void reason for a transaction that has been replaced by another transaction.
	 * @return cancelRenewalReason
	 * 				- null - the transaction has not been replaced.
	 * 				- non null - the transaction has been replaced, the reason value indicates the reason it has been voided.
	 */
	public VoidReason getCancelRenewalReason()
	{
		return cancelRenewalReason;
	}
	/**
	 * Sets the cancel renewal reason.  Anything but null indicates the transaction has been replaced for the reason supplied.
	 * @param voidReason
	 */
	public void setCancelRenewalReason(VoidReason voidReason)
	{
		this.cancelRenewalReason = voidReason;
	}
	
	/**
	 * Sets the rebilled status.
	 * 
	 * @param isRebilled
	 *            - true - transaction has been replaced by another transaction
	 *            - false - transaction has not been replaced
	 */
	public void setRebilled(boolean isRebilled)
	{
		// Writes the "Y"/"N" form that getIsRebilled reads.
		this.rebilled = isRebilled ? "Y" : "N";
	}

	public Transaction()
	{
		super();
	}

	/**
	 * Retrieves the create date for the transaction record.
	 * 
	 * @return createDate
	 */
	public Date getCreateDate()
	{
		return createDate;
	}

	/**
	 * Sets the create date.
	 * 
	 * @param createDate
	 *            - the create date of this transaction.
	 */
	public void setCreateDate(Date createDate)
	{
		this.createDate = createDate;
	}

	/**
	 * Retrieves the next invoice date for the maintenance line item.
	 * 
	 * @return nextInvoiceDate
	 */
	public Date getNextInvoiceDate()
	{
		return nextInvoiceDate;
	}

	/**
	 * Sets the next invoice date for the product.
	 * 
	 * @param nextInvoiceDate
	 *            - the date the maintenance is next invoiced
	 */
	public void setNextInvoiceDate(Date nextInvoiceDate)
	{
		this.nextInvoiceDate = nextInvoiceDate;
	}

	/**
	 * Provides a short description.
	 */
	public String getDescription()
	{
		return description;
	}
	/**
	 * Sets the description
	 * @param description
	 * 			the description
	 */
	public void setDescription(String description)
	{
		this.description = description;
	}
	/**
	 * The fee data associated with the invoice line item
	 * @return
	 * 			the fee for the invoice line item.
	 */
	public Fee getFee()
	{
		return fee;
	}
	/**
	 * Sets the fee for the invoice line item
	 * @param fee
	 */
	public void setFee(Fee fee)
	{
		this.fee = fee;
	}
	/**
	 * Retrieves the invoice 
	 * @return invoice
	 * 			the invoice associated with the transaction.
	 */
	public Invoice getInvoice()
	{
		return invoice;
	}
	/**
	 * sets the invoice.
	 * this property is a reference to the invoice
	 * @param invoice
	 */
	public void setInvoice(Invoice invoice)
	{
		this.invoice = invoice;
	}
	/**
	 * Retrieves the product
	 * @return product
	 * 			the product associated with the transaction.
	 */
	public Product getProduct()
	{
		return product;
	}

	public void setProduct(Product product)
	{
		this.product = product;
	}

	public String toString()
	{
		return getTransactionDescription();
	}
	
	/**
	 * Sets the last date a late fee charge was created for this transaction
	 * @param date
	 */
	public void setLastLateFeeChargeDate(Date date)
	{
		this.lastLateFeeChargeDate = date;
	}
	/**
	 * Returns the date a late fee has been charged against this invoice line item.
	 * null is returned if no late fee has been charged against the invoice.
	 * @return
	 */
	public Date getLastLateFeeChargeDate()
	{
		return lastLateFeeChargeDate;
	}
	

	/**
	 * Orders by create date; a null date on either side throws NullPointerException.
	 */
	public int compareTo(Object compareObj)
	{
		Transaction compare = (Transaction)compareObj;
		return this.getCreateDate().compareTo(compare.getCreateDate());
	}

	/**
	 * Returns the product's BaseData key, not Product.productKey. Throws ClassCastException if
	 * that key is not a Long, and NullPointerException with no product.
	 */
	public Long getProductKey()
	{
		return (Long)product.getKey();
	}
	
	public String getProductCode()
	{
		return product.getCode();
	}
	
	public String getProductDescription()
	{
		return product.getDescription();
	}
	
	public String getProductCost()
	{
		return product.getCost();
	}
	
	/**
	 * The fee-backed getters require a fee, and the product-backed ones above require a product.
	 */
	public String getProductQty()
	{
		return fee.getQty();
	}
	
	public String getProductFee()
	{
		return fee.getCost();
	}
	
	public String getTaxable()
	{
		return fee.getTaxable();
	}
	
	/**
	 * Unlike isTransactionActive, this compares full timestamps. A recognition date of 15:00
	 * against an asOfDate of 09:00 the same day is not recognized.
	 */
	public boolean isRecognized(Date asOfDate)
	{
		Date date = this.getRecognitionDate();
		if (date == null)
			return false;
				
		if (date.before(asOfDate) || date.equals(asOfDate))
			return true;
		else
			return false;
	}
	
	public boolean isCustomerDisplayToString()
	{
		return customerDisplayToString;
	}

	public void setCustomerDisplayToString(boolean customerDisplayToString)
	{
		this.customerDisplayToString = customerDisplayToString;
	}

}
