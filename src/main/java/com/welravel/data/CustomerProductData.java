package com.welravel.data;

/**
 * A customer and a product sold to it, for the product sold reports and their comparators.
 */
public class CustomerProductData
{
	/**
	 * The customer's name.
	 */
	private String name = "";
	private String productName = "";
	private String clientGroup = "";

	public String getName()
	{
		return name;
	}
	public void setName(String name)
	{
		this.name = name;
	}
	public String getProductName()
	{
		return productName;
	}
	public void setProductName(String productName)
	{
		this.productName = productName;
	}
	public String getClientGroup()
	{
		return clientGroup;
	}
	public void setClientGroup(String clientGroup)
	{
		this.clientGroup = clientGroup;
	}
}
