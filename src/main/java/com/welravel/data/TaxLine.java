package com.welravel.data;

import com.welravel.data.hibernate.BaseData;

/**
 * Stores a line on a tax table.
 *
 */
public class TaxLine extends BaseData
{
	private String name = "";
	/**
	 * Rate returned by getTaxRate for MAINTENANCE products.
	 */
	private String serviceRate = "";
	private String productRate = "";
	private String adminRate = "";
	
	private TaxTable taxTable = null;
	
	/**
	 * Retrieves the tax table this item belongs to.
	 * @return taxTable
	 * 			the tax table associated with the taxline.
	 * @see TaxTable
	 */
	public TaxTable getTaxTable()
	{
		return taxTable;
	}
	/**
	 * Sets the tax table this object belongs to.
	 * @param taxTable
	 * 			the tax table.
	 * @see TaxTable
	 */
	public void setTaxTable(TaxTable taxTable)
	{
		this.taxTable = taxTable;
	}
	/**
	 * Retrieves the admin code's rate.
	 * @return adminRate
	 * 		  the administrative rate, as associated with the administrative product type code.
	 */
	public String getAdminRate()
	{
		return adminRate;
	}
	/**
	 * Sets the admin rate.
	 * @param adminRate
	 * 			the admin rate.
	 */
	public void setAdminRate(String adminRate)
	{
		this.adminRate = adminRate;
	}
	/**
	 * Retrieves the name of the tax rate.
	 * @return name
	 * 			the name of the tax rate.
	 */
	public String getName()
	{
		return name;
	}
	/**
	 * Sets the name of the tax rate.
	 * @param name
	 * 			the name of the tax rate
	 */
	public void setName(String name)
	{
		this.name = name;
	}
	/**
	 * Retrieves the rate for the product.
	 * @return productRate
	 * 			the rate for the product.
	 */
	public String getProductRate()
	{
		return productRate;
	}
	/**
	 * Sets the rate for the product
	 * @param productRate
	 * 			the rate for the product.
	 */
	public void setProductRate(String productRate)
	{
		this.productRate = productRate;
	}
	/**
	 * The rate associated with maintenance products.
	 * @return
	 * 			the rate associated with maintenance products.
	 */
	public String getServiceRate()
	{
		return serviceRate;
	}
	/**
	 * The rate associated with maintenance products.
	 * @param serviceRate
	 * 			the rate associated with maintenance products.
	 */
	public void setServiceRate(String serviceRate)
	{
		this.serviceRate = serviceRate;
	}
	/**
	 * Retrieves the tax rate appropriate for the product
	 * @param product
	 * 			the product
	 * @return rate
	 * 			the tax rate for the product.
	 */
	public String getTaxRate(Product product)
	{
		// Stays "" when the product type matches none of the three constants.
		String rate = "";
		
		// The product and its type must be non-null, and the match is exact and case-sensitive.
		if (product.getProductType().equals(Product.ADMIN))
			rate = adminRate;
		else if (product.getProductType().equals(Product.MAINTENANCE))
			rate = serviceRate;
		else if (product.getProductType().equals(Product.PRODUCT))
			rate = productRate;
		
		// A null stored rate also comes back as "", so callers always get a non-null string.
		if (rate == null)
			rate = "";
		
		return rate;
	}
	/**
	 * Always empty, whatever the line holds.
	 */
	public String toString()
	{	
		return "";
	}
}
