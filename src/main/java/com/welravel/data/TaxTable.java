package com.welravel.data;

import com.welravel.data.hibernate.BaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * A named set of tax lines, picked for a customer.
 * 
 * @hibernate.class table="TAX_TABLE"
 */
public class TaxTable extends BaseData implements Comparable {
	private String name="";
	/**
	 * TaxLine objects. The tax table screen replaces the list on each save, and the list writes
	 * TAX_LINE.TAX_TABLE_KEY, so a line left out of it is detached from the table; TaxLine's own
	 * taxTable side only reads that column.
	 */
	private List taxLines=new ArrayList();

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
	public List getTaxLines() {
		return taxLines;
	}
	/**
	 * @hibernate.bag cascade="all"
	 * @hibernate.collection-key column="TAX_TABLE_KEY"
	 * @hibernate.collection-one-to-many class="com.welravel.data.TaxLine"
	 * 
	 * @param taxLines
	 */
	public void setTaxLines(List taxLines) {
		this.taxLines = taxLines;
	}

	/**
	 * The name, as the tax table combo boxes show it.
	 */
	public String toString() {
		return name;
	}

	/**
	 * Orders by name, case-sensitive.
	 */
	public int compareTo(Object o) {
		return name.compareTo(((TaxTable)o).getName());
	}

	/**
	 * Equal when both hold the same stored key, so the tax table of a customer loaded in another
	 * session selects the matching combo box entry. An unsaved object equals only itself.
	 */
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (getKey() == null || !(obj instanceof TaxTable))
			return false;
		return getKey().equals(((TaxTable)obj).getKey());
	}

	public int hashCode() {
		return getKey() == null ? super.hashCode() : getKey().hashCode();
	}
}
