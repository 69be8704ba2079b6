package com.welravel.data;

import com.welravel.data.hibernate.BaseData;

import java.util.Date;

/**
 * @hibernate.class
 *
 */
public class Key extends BaseData{
	/**
	 * maxUsers, licenseEndDate and demoMode together form the unique key key_uk, and each column
	 * is not-null.
	 */
	private String maxUsers="";
	/**
	 * Starts as null even though the column is not-null, so it must be set before saving.
	 */
	private Date licenseEndDate=null;
	private String demoMode = "";
	
	
	
	/**
	 * @return Returns the demoMode.
	 */
	public String getDemoMode() {
		return demoMode;
	}
	/**
	 * @param demoMode The demoMode to set.
	 * 
	 * @hibernate.property name="demoMode" type="string"
	 * @hibernate.column name="DEMO_MODE" not-null="true" unique-key="key_uk"  index="key_dm_i" 
	 */
	public void setDemoMode(String demoMode) {
		this.demoMode = demoMode;
	}
	/**
	 * @return Returns the licenseEndDate.
	 */
	public Date getLicenseEndDate() {
		return licenseEndDate;
	}
	/**
	 * @param licenseEndDate The licenseEndDate to set.
	 * 
	 * @hibernate.property name="licenseEndDate" type="date"
	 * @hibernate.column name="LICENSE_END_DATE" not-null="true" unique-key="key_uk"  index="key_led_i" 
	 */
	public void setLicenseEndDate(Date licenseEndDate) {
		this.licenseEndDate = licenseEndDate;
	}
	/**
	 * @return Returns the maxUsers.
	 */
	public String getMaxUsers() {
		return maxUsers;
	}
	/**
	 * @param maxUsers The maxUsers to set.
	 * 
	 * @hibernate.property name="maxUsers" type="string"
	 * @hibernate.column name="MAX_USERS" not-null="true" unique-key="key_uk"  index="key_mu_i" 
	 */
	public void setMaxUsers(String maxUsers) {
		this.maxUsers = maxUsers;
	}
}
