package com.welravel.data;

import com.welravel.data.hibernate.BaseData;
import com.welravel.util.RenewalHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Stores a product object.
 * 
 */
public class Product extends BaseData implements Comparable
{
	/**
	 * PRODUCT indicates a sellable item.
	 */
	public static final String PRODUCT = "PRODUCT";
	/**
	 * MAINTENANCE indicates a maintenance item.
	 */
	public static final String MAINTENANCE = "MAINTENANCE";
	/**
	 * ADMIN indicates an administrative item.
	 */
	public static final String ADMIN = "ADMIN";
	
	private int productKey = 0;
	private String description = "";
	private String version = "";
	private String cost = "";
	private String maintenanceFee = "";
	/**
	 * This flag is written by both setReoccurring and setIsReoccurring, so the two setters are
	 * interchangeable.
	 */
	private boolean isReoccurring = false;
	/**
	 * Stored as a String here, whereas Payment and Transaction keep create dates as Date.
	 */
	private String createDate = "";
	/**
	 * Starts as an empty list so add works on a new product; setNotes replaces the list, and add
	 * then writes into the caller's list. After setNotes(null), add throws.
	 */
	private List notes = new ArrayList();
	private String code = "";
	/**
	 * Day count held as text. isAnnual matches only the exact string "365", and an empty or null
	 * value makes getReoccurringSchedule(Date) return "".
	 */
	private String reoccurringSchedule = "";
	private boolean isMaintenanceRow = false;
	/**
	 * Compared by TaxLine.getTaxRate against PRODUCT, MAINTENANCE and ADMIN; any other value, ""
	 * included, gets an empty tax rate.
	 */
	private String productType = "";
	private String overrideNote = "";
	private String overrideCost = "";
	private String warrantyPeriod = "";
	private String warrantyPeriodType = "";
	private String hasWarranty = "";
	private String recognitionPeriod = "";
	private String recognitionPeriodType = "";
	private String recognitionRule = "";
	private String defaultStatus = "";
	private String recognitionDate = "";

	

	public String getRecognitionDate()
	{
		return recognitionDate;
	}

	public void setRecognitionDate(String recognitionDate)
	{
		this.recognitionDate = recognitionDate;
	}

	public String getWarrantyPeriod()
	{
		return warrantyPeriod;
	}

	public void setWarrantyPeriod(String warrantyPeriod)
	{
		this.warrantyPeriod = warrantyPeriod;
	}

	public String getWarrantyPeriodType()
	{
		return warrantyPeriodType;
	}

	public void setWarrantyPeriodType(String warrantyPeriodType)
	{
		this.warrantyPeriodType = warrantyPeriodType;
	}

	public String getHasWarranty()
	{
		return hasWarranty;
	}

	public void setHasWarranty(String hasWarranty)
	{
		this.hasWarranty = hasWarranty;
	}

	public String getRecognitionPeriod()
	{
		return recognitionPeriod;
	}

	public void setRecognitionPeriod(String recognitionPeriod)
	{
		this.recognitionPeriod = recognitionPeriod;
	}

	public String getRecognitionPeriodType()
	{
		return recognitionPeriodType;
	}

	public void setRecognitionPeriodType(String recognitionPeriodType)
	{
		this.recognitionPeriodType = recognitionPeriodType;
	}

	public String getRecognitionRule()
	{
		return recognitionRule;
	}

	public void setRecognitionRule(String recognitionRule)
	{
		this.recognitionRule = recognitionRule;
	}

	public String getDefaultStatus()
	{
		return defaultStatus;
	}

	public void setDefaultStatus(String defaultStatus)
	{
		this.defaultStatus = defaultStatus;
	}

	/**
	 * Retrieves the overriding cost.
	 * @return overrideCost
	 */
	public String getOverrideCost()
	{
		return overrideCost;
	}

	public void setOverrideCost(String overrideCost)
	{
		this.overrideCost = overrideCost;
	}

	public String getOverrideNote()
	{
		return overrideNote;
	}

	public void setOverrideNote(String overrideNote)
	{
		this.overrideNote = overrideNote;
	}

	public String getProductType()
	{
		return productType;
	}

	public void setProductType(String productType)
	{
		this.productType = productType;
	}

	public String getDescription()
	{
		return this.description;
	}
	public void setDescription(String description)
	{
		this.description = description;
	}
	
	/**
	 * Adds a note to the product
	 * @param note
	 * 			a single note object.
	 */
	public void add(Note note)
	{
		notes.add(note);
	}
	/**
	 * Flag indicating the product is a maintenance only row
	 * @return isMaintenanceRow
	 * 			- true product is only maintenance row
	 * 			- false product is an actual record
	 */
	public boolean isMaintenanceRow()
	{
		return this.isMaintenanceRow;
	}
	/**
	 * set's the flag indicating whether the product is a maintenance row
	 * @param isMaintenanceRow
	 */
	public void setMaintenanceRow(boolean isMaintenanceRow)
	{
		this.isMaintenanceRow = isMaintenanceRow;
	}
	
	public String getReoccurringSchedule()
	{
		return reoccurringSchedule;
	}
	
	/**
	 * Retrieves the days until the product's reoccurring schedule number of days relative to the baseDate.
	 * @param baseDate
	 * 				the base date to calculate the date from
	 * @return
	 * 				the reoccurring schedule date for the product relative to the base date.
	 */
	public String getReoccurringSchedule(Date baseDate)
	{
		// Null or empty schedules return "" without calling RenewalHelper.
		if (getReoccurringSchedule() == null || getReoccurringSchedule().equals(""))
			return "";
		
		return RenewalHelper.getDaysUntilNextInvoiceDate(baseDate, getReoccurringSchedule());
	}
	
	public void setReoccurringSchedule(String reoccurringSchedule)
	{
		this.reoccurringSchedule = reoccurringSchedule;
	}

	/**
	 * Retrieves the product code
	 * @return
	 * 			the product code
	 */
	public String getCode()
	{
		return code;
	}
	/**
	 * Sets the product code
	 * @param code
	 * 			the product code
	 */
	public void setCode(String code)
	{
		this.code = code;
	}
	/**
	 * Sets the reoccurring status, which determines if maintenance for the product is a reoccurring fee.
	 * @param isReoccurring
	 */
	public void setReoccurring(boolean isReoccurring)
	{
		this.isReoccurring = isReoccurring;
	}
	/**
	 * Retrieves the cost to purchase the product.
	 * @return
	 * 			the cost of the product
	 */
	public String getCost()
	{
		return cost;
	}
	/**
	 * Sets the cost of the product.
	 * @param cost
	 * 			the cost
	 */
	public void setCost(String cost)
	{
		this.cost = cost;
	}
	/**
	 * Retrieves the create date for the product.
	 * @return createDate
	 * 			the create date for the product
	 */
	public String getCreateDate()
	{
		return createDate;
	}
	/**
	 * Sets the create date for the product.
	 * @param createDate
	 * 			the date the product was created
	 */
	public void setCreateDate(String createDate)
	{
		this.createDate = createDate;
	}
	/**
	 * Flag indicating the product has maintenance, and is reoccurring
	 * @return
	 * 		if product is reoccurring
	 */
	public boolean getIsReoccurring()
	{
		return isReoccurring;
	}
	/**
	 * Sets the reoccurring status
	 * @param isReoccurring
	 */
	public void setIsReoccurring(boolean isReoccurring)
	{
		this.isReoccurring = isReoccurring;
	}
	/**
	 * Retrieves the maintenance fee for the product.
	 * @return maintenanceFee
	 * 			the maintenance fee for the product.
	 */
	public String getMaintenanceFee()
	{
		return maintenanceFee;
	}
	/**
	 * Sets the maintenance fee for the product
	 * @param maintenanceFee
	 * 			the maintenance fee for the product.
	 */
	public void setMaintenanceFee(String maintenanceFee)
	{
		this.maintenanceFee = maintenanceFee;
	}
	/**
	 * Returns the notes for the product.
	 * @return notes
	 * 			the notes for the product
	 * @see Note
	 */
	public List getNotes()
	{
		return notes;
	}
	/**
	 * sets the notes for the product
	 * @param notes
	 * 			the collection of notes for the product.
	 * @see Note
	 */
	public void setNotes(List notes)
	{
		this.notes = notes;
	}
	/**
	 * Retrieves the key associated with this product.
	 * @return productKey
	 * 			the product key.
	 */
	public int getProductKey()
	{
		return productKey;
	}
	/**
	 * Sets the product key for this product.
	 * @param productKey
	 */
	public void setProductKey(int productKey)
	{
		this.productKey = productKey;
	}
	/**
	 * Retrieves the version of the product.
	 * @return version
	 * 			the version number of the product.
	 */
	public String getVersion()
	{
		return version;
	}
	/**
	 * Sets the version number of the product.
	 * @param version
	 * 			the version of the product.
	 */
	public void setVersion(String version)
	{
		this.version = version;
	}
	/**
	 * Indicates the product either renews on an annual schedule, or otherwise.
	 * @return
	 * 			- true schedule is annual
	 * 			- false schedule is any other value except 365
	 */
	public boolean isAnnual()
	{
		// Exact, case-sensitive text match, so "365 " or "0365" is not annual.
		if (this.getReoccurringSchedule() != null && this.getReoccurringSchedule().equals("365"))
			return true;
		return false;
	}
	public String toString()
	{
		// Requires a non-null code.
		return this.code.toUpperCase();
	}

	/**
	 * Equality uses only the code and is case-sensitive, even though toString upper-cases it. A
	 * product with a null code is never equal to anything, not even itself.
	 */
	public boolean equals(Object obj)
	{
		if (code == null || obj == null || !(obj instanceof Product))
			return false;
		return this.getCode().equals(((Product)obj).getCode());
	}
	/**
	 * Orders by description rather than code, so two products with different codes but the same
	 * description compare as 0. Throws ClassCastException for a non-Product and
	 * NullPointerException for a null description.
	 */
	public int compareTo(Object compareObj)
	{
		Product comparingProduct = (Product)(compareObj);
		return this.getDescription().compareTo(comparingProduct.getDescription());	
	}
}
