package com.welravel.data;

import com.welravel.data.hibernate.BaseData;

/**
 * A message printed on an invoice under the line items; with none, the invoice says "Thank you
 * for your business!".
 * 
 * @hibernate.class table="CUSTOMER_MESSAGE"
 */
public class CustomerMessage extends BaseData implements Comparable {
	/**
	 * The screens store the upper-cased description here, for example "See you soon" gives
	 * "SEE YOU SOON".
	 */
	private String code="";
	private String description="";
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
	public String getDescription() {
		return description;
	}
	/**
	 * @hibernate.property name="description" type="string"
	 * @hibernate.column name="DESCRIPTION"
	 */
	public void setDescription(String description) {
		this.description = description;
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
	 * The description, as the combo boxes and the defaults table show it.
	 */
	public String toString() {
		return description;
	}

	/**
	 * Orders by description, case-sensitive.
	 */
	public int compareTo(Object o) {
		return description.compareTo(((CustomerMessage)o).getDescription());
	}

	/**
	 * Equal when both hold the same stored key, so the message of an invoice loaded in another
	 * session selects the matching combo box entry. An unsaved object equals only itself.
	 */
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (getKey() == null || !(obj instanceof CustomerMessage))
			return false;
		return getKey().equals(((CustomerMessage)obj).getKey());
	}

	public int hashCode() {
		return getKey() == null ? super.hashCode() : getKey().hashCode();
	}
}
