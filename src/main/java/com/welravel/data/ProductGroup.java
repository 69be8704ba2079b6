package com.welravel.data;

import com.welravel.data.hibernate.BaseData;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A named group of products that an invoice can take as one item; its name appears on the
 * invoice.
 * 
 * @hibernate.class table="PRODUCT_GROUP"
 */
public class ProductGroup extends BaseData implements Comparable {
	private String name="";
	/**
	 * "Y" shows the products' descriptions only; anything else reads as not set. The group
	 * screen sets at most one of displayDetail and displayDetailCost to "Y".
	 */
	private String displayDetail="";
	/**
	 * "Y" shows the products' descriptions with their prices.
	 */
	private String displayDetailCost="";
	private Date createDate=null;
	/**
	 * Product objects. A product may belong to several groups, so they are linked through
	 * PRODUCT_GROUP_PRODUCT, and saving a group never saves its products.
	 */
	private List products=new ArrayList();

	public String getName() {
		return name;
	}
	/**
	 * @hibernate.property name="name" type="string"
	 * @hibernate.column name="NAME"
	 */
	public void setName(String name) {
		this.name = name;
	}
	public String getDisplayDetail() {
		return displayDetail;
	}
	/**
	 * @hibernate.property name="displayDetail" type="string"
	 * @hibernate.column name="DISPLAY_DETAIL"
	 */
	public void setDisplayDetail(String displayDetail) {
		this.displayDetail = displayDetail;
	}
	public String getDisplayDetailCost() {
		return displayDetailCost;
	}
	/**
	 * @hibernate.property name="displayDetailCost" type="string"
	 * @hibernate.column name="DISPLAY_DETAIL_COST"
	 */
	public void setDisplayDetailCost(String displayDetailCost) {
		this.displayDetailCost = displayDetailCost;
	}
	public Date getCreateDate() {
		return createDate;
	}
	/**
	 * @hibernate.property name="createDate" type="date"
	 * @hibernate.column name="CREATE_DATE"
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public List getProducts() {
		return products;
	}
	/**
	 * @hibernate.bag table="PRODUCT_GROUP_PRODUCT" cascade="none"
	 * @hibernate.collection-key column="PRODUCT_GROUP_KEY"
	 * @hibernate.collection-many-to-many class="com.welravel.data.Product" column="PRODUCT_KEY"
	 * 
	 * @param products
	 */
	public void setProducts(List products) {
		this.products = products;
	}

	/**
	 * The name, as the group combo box and the invoice's item list show it.
	 */
	public String toString() {
		return name;
	}

	/**
	 * Orders by name, case-sensitive.
	 */
	public int compareTo(Object o) {
		return name.compareTo(((ProductGroup)o).getName());
	}
}
