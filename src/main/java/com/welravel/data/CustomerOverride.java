package com.welravel.data;

import com.welravel.data.hibernate.BaseData;

/**
 * A price kept for one customer and product, used in place of the product's price on the
 * customer's renewals. DataService reads the table directly as customer_override (price,
 * product_key, customer_key).
 * 
 * @hibernate.class table="CUSTOMER_OVERRIDE"
 */
public class CustomerOverride extends BaseData {
	/**
	 * Every screen that adds an override sets the customer, so this side writes CUSTOMER_KEY and
	 * the customer's overrides list only reads it.
	 */
	private Customer customer=null;
	private Product product=null;
	private String price="";
	/**
	 * Why the price was changed; the price screen requires one for every variance.
	 */
	private String note="";

	public Customer getCustomer() {
		return customer;
	}
	/**
	 * @hibernate.many-to-one
	 * cascade="none"
	 * outer-join="auto"
	 * class="com.welravel.data.Customer"
	 * column="CUSTOMER_KEY"
	 * not-null="false"
	 * 
	 * @param customer
	 */
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
	public Product getProduct() {
		return product;
	}
	/**
	 * @hibernate.many-to-one
	 * cascade="none"
	 * outer-join="auto"
	 * class="com.welravel.data.Product"
	 * column="PRODUCT_KEY"
	 * not-null="false"
	 * 
	 * @param product
	 */
	public void setProduct(Product product) {
		this.product = product;
	}
	public String getPrice() {
		return price;
	}
	/**
	 * @hibernate.property name="price" type="string"
	 * @hibernate.column name="PRICE"
	 */
	public void setPrice(String price) {
		this.price = price;
	}
	public String getNote() {
		return note;
	}
	/**
	 * @hibernate.property name="note" type="string"
	 * @hibernate.column name="NOTE"
	 */
	public void setNote(String note) {
		this.note = note;
	}
}
