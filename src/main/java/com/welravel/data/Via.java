package com.welravel.data;

import com.welravel.data.hibernate.BaseData;

/**
 * A way of shipping, picked on an invoice and printed in its via box.
 * 
 * @hibernate.class table="VIA"
 */
public class Via extends BaseData implements Comparable {
	private String name="";
	/**
	 * "Y" marks the default entry; anything else reads as not default.
	 */
	private String isDefault="N";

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

	/**
	 * The name, as the combo boxes, the defaults table and the printed invoice show it.
	 */
	public String toString() {
		return name;
	}

	/**
	 * Orders by name, case-sensitive.
	 */
	public int compareTo(Object o) {
		return name.compareTo(((Via)o).getName());
	}

	/**
	 * Equal when both hold the same stored key, so the via of an invoice loaded in another
	 * session selects the matching combo box entry. An unsaved object equals only itself.
	 */
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (getKey() == null || !(obj instanceof Via))
			return false;
		return getKey().equals(((Via)obj).getKey());
	}

	public int hashCode() {
		return getKey() == null ? super.hashCode() : getKey().hashCode();
	}
}
