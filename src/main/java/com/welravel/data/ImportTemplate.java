package com.welravel.data;

import com.welravel.data.hibernate.BaseData;

/**
 * A saved column mapping for the customer import.
 * 
 * @hibernate.class table="IMPORT_TEMPLATE"
 */
public class ImportTemplate extends BaseData {
	private String name="";
	/**
	 * The file column for each import field, in field order and comma-joined, for example
	 * "0,2,999999"; 999999 marks a field with no column.
	 */
	private String pattern="";
	/**
	 * How many lines at the top of the file are headers.
	 */
	private int headerRows=0;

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
	public String getPattern() {
		return pattern;
	}
	/**
	 * @hibernate.property name="pattern" type="string"
	 * @hibernate.column name="PATTERN" length="500"
	 */
	public void setPattern(String pattern) {
		this.pattern = pattern;
	}
	public int getHeaderRows() {
		return headerRows;
	}
	/**
	 * @hibernate.property name="headerRows" type="int"
	 * @hibernate.column name="HEADER_ROWS" not-null="true"
	 */
	public void setHeaderRows(int headerRows) {
		this.headerRows = headerRows;
	}

	/**
	 * The name, as the template combo box shows it.
	 */
	public String toString() {
		return name;
	}
}
