package com.welravel.data;

import com.welravel.data.hibernate.BaseData;

import java.util.Date;

/**
 * A sales representative. CUSTOMER.SALES_REP_KEY refers to it, and an invoice keeps the rep's
 * name as its soldBy text.
 * 
 * @hibernate.class table="SALES_REP"
 */
public class SalesRep extends BaseData implements Comparable {
	private String name="";
	/**
	 * "Y" marks the default entry; anything else reads as not default.
	 */
	private String isDefault="N";
	private Date createDate=null;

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
	public String getIsDefault() {
		return isDefault;
	}
	/**
	 * @hibernate.property name="isDefault" type="string"
	 * @hibernate.column name="IS_DEFAULT"
	 */
	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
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

	/**
	 * The name, as the combo boxes and the defaults table show it.
	 */
	public String toString() {
		return name;
	}

	/**
	 * Orders by name, case-sensitive.
	 */
	public int compareTo(Object o) {
		return name.compareTo(((SalesRep)o).getName());
	}

	/**
	 * Equal when both hold the same stored key, so the rep of a customer loaded in another
	 * session selects the matching combo box entry. An unsaved object equals only itself.
	 */
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (getKey() == null || !(obj instanceof SalesRep))
			return false;
		return getKey().equals(((SalesRep)obj).getKey());
	}

	public int hashCode() {
		return getKey() == null ? super.hashCode() : getKey().hashCode();
	}
}
