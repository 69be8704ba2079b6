/*
 * Plain holder for one line of the sales tax report: it stores the three tax rates as text and the
 * sales and tax totals as doubles, each starting at zero. Every value is stored exactly as given,
 * and no method derives one from another.
 */
package com.welravel.data;

/**
 * Taxes are applied for different product types.  As the sales tax report breaks down taxable amounts by product types, the totals for each product type are stored in this object,
 * a single line of a sales tax table.
 *
 */
public class TaxProductData
{
	/**
	 * The three rates match the admin, service and product rates a TaxLine picks from by product
	 * type.
	 */
	private String adminRate = "";
	private String serviceRate = "";
	private String productRate = "";
	
	/**
	 * Taxable, non-taxable and total sales are set separately; nothing here keeps salesTotal equal
	 * to the other two, so callers must keep them consistent.
	 */
	private double taxableSales = 0;
	/**
	 * Names the tax line these totals belong to.
	 */
	private String line = "";
	private double nonTaxableSales = 0;
	private double salesTotal = 0;
	/**
	 * Tax charged is tracked per product type, in the same split as the three rates above.
	 */
	private double adminTaxCharged = 0;
	private double serviceTaxCharged = 0;
	private double productTaxCharged = 0;
	
	public String getAdminRate()
	{
		return adminRate;
	}
	public void setAdminRate(String adminRate)
	{
		this.adminRate = adminRate;
	}
	public double getAdminTaxCharged()
	{
		return adminTaxCharged;
	}
	public void setAdminTaxCharged(double adminTaxCharged)
	{
		this.adminTaxCharged = adminTaxCharged;
	}
	public String getLine()
	{
		return line;
	}
	public void setLine(String line)
	{
		this.line = line;
	}
	public double getNonTaxableSales()
	{
		return nonTaxableSales;
	}
	public void setNonTaxableSales(double nonTaxableSales)
	{
		this.nonTaxableSales = nonTaxableSales;
	}
	public String getProductRate()
	{
		return productRate;
	}
	public void setProductRate(String productRate)
	{
		this.productRate = productRate;
	}
	public double getProductTaxCharged()
	{
		return productTaxCharged;
	}
	public void setProductTaxCharged(double productTaxCharged)
	{
		this.productTaxCharged = productTaxCharged;
	}
	public double getSalesTotal()
	{
		return salesTotal;
	}
	public void setSalesTotal(double salesTotal)
	{
		this.salesTotal = salesTotal;
	}
	public String getServiceRate()
	{
		return serviceRate;
	}
	public void setServiceRate(String serviceRate)
	{
		this.serviceRate = serviceRate;
	}
	public double getServiceTaxCharged()
	{
		return serviceTaxCharged;
	}
	public void setServiceTaxCharged(double serviceTaxCharged)
	{
		this.serviceTaxCharged = serviceTaxCharged;
	}
	public double getTaxableSales()
	{
		return taxableSales;
	}
	public void setTaxableSales(double taxableSales)
	{
		this.taxableSales = taxableSales;
	}	
}
