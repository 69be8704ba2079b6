/*
 * Plain holder of invoice display values, all kept as strings with empty defaults, plus a list of
 * overrides. It has no persistence mapping and does no parsing or calculation. Callers fill it
 * through the setters and read the same values back. Amounts such as cost, qty and taxAmount are
 * therefore only as numeric as the text that was set.
 */
package com.welravel.data;

import java.util.ArrayList;
import java.util.List;

public class InvoiceData {
	
	/**
	 * Every String field starts as "", so getters return non-null until a setter is passed null.
	 */
	private String accountNumber="";
	private String cost="";
	private String companyName="";
	private String productName="";
	private String code="";
	private String qty="";
	private String maintenceDuration="";
	private String contact= "";
	private String altContact = "";
	private String billAddress= "";
	private String shipAddress= "";
	/**
	 * Set as ready-made text. Nothing here ties it to cost or qty, so it is not recomputed when
	 * they change.
	 */
	private String taxAmount= "";
	/**
	 * Raw List with no fixed element type, starting empty rather than null. setOverrides stores
	 * the given reference itself, so later changes to that list show through the getter.
	 */
	private List overrides= new ArrayList();
	
	public List getOverrides() {
    	return overrides;
    }
	public void setOverrides(List overrides) {
    	this.overrides = overrides;
    }
	public String getTaxAmount() {
    	return taxAmount;
    }
	public void setTaxAmount(String taxAmount) {
    	this.taxAmount = taxAmount;
    }
	public String getAltContact() {
    	return altContact;
    }
	public void setAltContact(String altContact) {
    	this.altContact = altContact;
    }
	public String getBillAddress() {
    	return billAddress;
    }
	public void setBillAddress(String billAddress) {
    	this.billAddress = billAddress;
    }
	public String getContact() {
    	return contact;
    }
	public void setContact(String contact) {
    	this.contact = contact;
    }
	public String getShipAddress() {
    	return shipAddress;
    }
	public void setShipAddress(String shipAddress) {
    	this.shipAddress = shipAddress;
    }
	public String getCode() {
    	return code;
    }
	public void setCode(String code) {
    	this.code = code;
    }
	public String getMaintenceDuration() {
    	return maintenceDuration;
    }
	public void setMaintenceDuration(String maintenceDuration) {
    	this.maintenceDuration = maintenceDuration;
    }
	public String getQty() {
    	return qty;
    }
	public void setQty(String qty) {
    	this.qty = qty;
    }
	/**
	 * @return the accountNumber
	 */
	public String getAccountNumber() {
		return accountNumber;
	}
	/**
	 * @param accountNumber the accountNumber to set
	 */
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}
	/**
	 * @return the companyName
	 */
	public String getCompanyName() {
		return companyName;
	}
	/**
	 * @param companyName the companyName to set
	 */
	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}
	/**
	 * @return the cost
	 */
	public String getCost() {
		return cost;
	}
	/**
	 * @param cost the cost to set
	 */
	public void setCost(String cost) {
		this.cost = cost;
	}
	/**
	 * @return the productName
	 */
	public String getProductName() {
		return productName;
	}
	/**
	 * @param productName the productName to set
	 */
	public void setProductName(String productName) {
		this.productName = productName;
	}

}
