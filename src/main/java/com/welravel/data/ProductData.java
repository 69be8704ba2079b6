/*
 * Wraps a product for display as a fixed-width, upper-cased code followed by its description.
 */
package com.welravel.data;

public class ProductData
{
	Product product =  null;
	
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
		return new StringBuffer(getFormattedString(product.getCode().toUpperCase())).append(" ").append(product.getDescription()).toString(); 
	}
	
	/**
	 * Codes of 20 or more characters are cut to the first 20; shorter ones get spaces appended
	 * until longer than 20, so "ABC" becomes 21 characters.
	 */
	public String getFormattedString(String str)
	{
		StringBuffer formattedStr = new StringBuffer(str.toUpperCase());
		
		if (formattedStr.toString().length()  >= 20)
		{
			return formattedStr.toString().substring(0,20);
		}
		else
		{
			while (formattedStr.toString().length() <= 20)
			{
				formattedStr.append(" ");
			}
			return formattedStr.toString();
		}
	}
}
