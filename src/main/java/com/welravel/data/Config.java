package com.welravel.data;

import com.welravel.data.hibernate.BaseData;

/**
 * One program setting, a value stored under a code (for example the revenue recognition module
 * switch, "Y" or "N"). ConfigHolder reads them all and keys them by code.
 * 
 * @hibernate.class table="CONFIG"
 */
public class Config extends BaseData {
	private String code = "";
	private String value = "";

	public String getCode() {
		return code;
	}
	/**
	 * @hibernate.property name="code" type="string"
	 * @hibernate.column name="CODE" not-null="true"
	 */
	public void setCode(String code) {
		this.code = code;
	}
	public String getValue() {
		return value;
	}
	/**
	 * @hibernate.property name="value" type="string"
	 * @hibernate.column name="CONFIG_VALUE"
	 */
	public void setValue(String value) {
		this.value = value;
	}
}
