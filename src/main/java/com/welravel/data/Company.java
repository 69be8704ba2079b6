package com.welravel.data;

import com.welravel.data.hibernate.BaseData;

import java.util.Date;

/**
 * The user's own company: the name, addresses and logo printed on invoices and statements, and
 * the late charge settings. The program keeps one row, which CompanyHolder caches.
 * 
 * @hibernate.class table="COMPANY"
 */
public class Company extends BaseData {
	/**
	 * Every string starts empty, because the screens and the invoice printing compare and append
	 * them without null checks. lateCharge is parsed as a number by the late payments screen, and
	 * isFixedLate "Y" makes it a flat amount rather than a percentage.
	 */
	private String companyName = "";
	private String contact = "";
	private String altContact = "";
	private String billAddress = "";
	private String shipAddress = "";
	private String phone1 = "";
	private String altPhone1 = "";
	private String fax = "";
	private String altFax = "";
	private String email = "";
	private String altEmail = "";
	private String website = "";
	private String logo = "";
	private String lateCharge = "";
	private String isFixedLate = "";
	private String reminderMessage = "";
	/**
	 * The setup day, as formatted text.
	 */
	private String openingDate = "";
	private Date lastBackupDate = null;
	private Date lastLateChargeRun = null;

	public String getCompanyName() {
		return companyName;
	}
	/**
	 * @hibernate.property name="companyName" type="string"
	 * @hibernate.column name="COMPANY_NAME"
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	public String getContact() {
		return contact;
	}
	/**
	 * @hibernate.property name="contact" type="string"
	 * @hibernate.column name="CONTACT"
	 */
	public void setContact(String contact) {
		this.contact = contact;
	}
	public String getAltContact() {
		return altContact;
	}
	/**
	 * @hibernate.property name="altContact" type="string"
	 * @hibernate.column name="ALT_CONTACT"
	 */
	public void setAltContact(String altContact) {
		this.altContact = altContact;
	}
	public String getBillAddress() {
		return billAddress;
	}
	/**
	 * @hibernate.property name="billAddress" type="string"
	 * @hibernate.column name="BILL_ADDRESS"
	 */
	public void setBillAddress(String billAddress) {
		this.billAddress = billAddress;
	}
	public String getShipAddress() {
		return shipAddress;
	}
	/**
	 * @hibernate.property name="shipAddress" type="string"
	 * @hibernate.column name="SHIP_ADDRESS"
	 */
	public void setShipAddress(String shipAddress) {
		this.shipAddress = shipAddress;
	}
	public String getPhone1() {
		return phone1;
	}
	/**
	 * @hibernate.property name="phone1" type="string"
	 * @hibernate.column name="PHONE1"
	 */
	public void setPhone1(String phone1) {
		this.phone1 = phone1;
	}
	public String getAltPhone1() {
		return altPhone1;
	}
	/**
	 * @hibernate.property name="altPhone1" type="string"
	 * @hibernate.column name="ALT_PHONE1"
	 */
	public void setAltPhone1(String altPhone1) {
		this.altPhone1 = altPhone1;
	}
	public String getFax() {
		return fax;
	}
	/**
	 * @hibernate.property name="fax" type="string"
	 * @hibernate.column name="FAX"
	 */
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getAltFax() {
		return altFax;
	}
	/**
	 * @hibernate.property name="altFax" type="string"
	 * @hibernate.column name="ALT_FAX"
	 */
	public void setAltFax(String altFax) {
		this.altFax = altFax;
	}
	public String getEmail() {
		return email;
	}
	/**
	 * @hibernate.property name="email" type="string"
	 * @hibernate.column name="EMAIL"
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	public String getAltEmail() {
		return altEmail;
	}
	/**
	 * @hibernate.property name="altEmail" type="string"
	 * @hibernate.column name="ALT_EMAIL"
	 */
	public void setAltEmail(String altEmail) {
		this.altEmail = altEmail;
	}
	public String getWebsite() {
		return website;
	}
	/**
	 * @hibernate.property name="website" type="string"
	 * @hibernate.column name="WEBSITE"
	 */
	public void setWebsite(String website) {
		this.website = website;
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
	public String getLateCharge() {
		return lateCharge;
	}
	/**
	 * @hibernate.property name="lateCharge" type="string"
	 * @hibernate.column name="LATE_CHARGE"
	 */
	public void setLateCharge(String lateCharge) {
		this.lateCharge = lateCharge;
	}
	public String getIsFixedLate() {
		return isFixedLate;
	}
	/**
	 * @hibernate.property name="isFixedLate" type="string"
	 * @hibernate.column name="IS_FIXED_LATE"
	 */
	public void setIsFixedLate(String isFixedLate) {
		this.isFixedLate = isFixedLate;
	}
	public String getReminderMessage() {
		return reminderMessage;
	}
	/**
	 * The renewal screen puts the chosen reminder's body here, up to 750 characters as a
	 * Reminder's body.
	 * 
	 * @hibernate.property name="reminderMessage" type="string"
	 * @hibernate.column name="REMINDER_MESSAGE" length="750"
	 */
	public void setReminderMessage(String reminderMessage) {
		this.reminderMessage = reminderMessage;
	}
	public String getOpeningDate() {
		return openingDate;
	}
	/**
	 * @hibernate.property name="openingDate" type="string"
	 * @hibernate.column name="OPENING_DATE"
	 */
	public void setOpeningDate(String openingDate) {
		this.openingDate = openingDate;
	}
	public Date getLastBackupDate() {
		return lastBackupDate;
	}
	/**
	 * @hibernate.property name="lastBackupDate" type="date"
	 * @hibernate.column name="LAST_BACKUP_DATE"
	 */
	public void setLastBackupDate(Date lastBackupDate) {
		this.lastBackupDate = lastBackupDate;
	}
	public Date getLastLateChargeRun() {
		return lastLateChargeRun;
	}
	/**
	 * @hibernate.property name="lastLateChargeRun" type="date"
	 * @hibernate.column name="LAST_LATE_CHARGE_RUN"
	 */
	public void setLastLateChargeRun(Date lastLateChargeRun) {
		this.lastLateChargeRun = lastLateChargeRun;
	}
}
