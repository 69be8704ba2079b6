package com.welravel.data;

import com.welravel.data.hibernate.BaseData;

/**
 * A group of customers, whose logo, when set, is printed on their invoices in place of the
 * company's. CUSTOMER.CLIENT_GROUP_KEY refers to it.
 * 
 * @hibernate.class table="CLIENT_GROUP"
 */
public class ClientGroup extends BaseData implements Comparable {
	/**
	 * The defaults screen stores the upper-cased text here, for example "Retail" gives "RETAIL".
	 */
	private String code="";
	private String text="";
	/**
	 * Path of an image file, or "" for none.
	 */
	private String logo="";
	/**
	 * "Y" marks the default entry; anything else reads as not default.
	 */
	private String isDefault="N";

	public String getCode() {
		return code;
	}
	/**
	 * @hibernate.property name="code" type="string"
	 * @hibernate.column name="CODE"
	 */
	public void setCode(String code) {
		this.code = code;
	}
	public String getText() {
		return text;
	}
	/**
	 * @hibernate.property name="text" type="string"
	 * @hibernate.column name="TEXT"
	 */
	public void setText(String text) {
		this.text = text;
	}
	public String getLogo() {
		return logo;
	}
	/**
	 * @hibernate.property name="logo" type="string"
	 * @hibernate.column name="LOGO"
	 */
	public void setLogo(String logo) {
		this.logo = logo;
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

	/**
	 * Combo boxes and the defaults table show the text, and the defaults table saves what it
	 * shows back as text and code.
	 */
	public String toString() {
		return text;
	}

	/**
	 * Orders by text, case-sensitive.
	 */
	public int compareTo(Object o) {
		return text.compareTo(((ClientGroup)o).getText());
	}

	/**
	 * Equal when both hold the same stored key, so a copy loaded in another session selects the
	 * matching combo box entry. An unsaved object equals only itself.
	 */
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (getKey() == null || !(obj instanceof ClientGroup))
			return false;
		return getKey().equals(((ClientGroup)obj).getKey());
	}

	public int hashCode() {
		return getKey() == null ? super.hashCode() : getKey().hashCode();
	}
}
