/*
 * Holds one priced charge line as text fields, with notes and an override flag, and computes its
 * amounts on demand. On every total call, cost and qty are parsed and multiplied. The tax rate is
 * read as a percentage, and a null or empty rate means untaxed. Invoice sums these values across
 * its transactions and writes getTaxable into its XML export.
 */
package com.welravel.data;

import com.welravel.data.hibernate.BaseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * @hibernate.class table="Fee"
 * 
 */

public class Fee extends BaseData {
	private String feeTypeCode="";
	private String qty="";
	/**
	 * Cost, qty and taxRate hold numbers as strings. The empty defaults must be replaced with
	 * parseable text before any total is asked for, because Double.parseDouble and
	 * Float.parseFloat throw NumberFormatException on an empty string.
	 */
	private String cost="";
	private String transactionTypeCode="";
	/**
	 * Mapped as a one-to-many bag of customer notes keyed by FEE_KEY. It starts as an empty list
	 * rather than null.
	 */
	private List notes=new ArrayList();
	private String taxRate="";
	private String taxTableInfo = "";
	private boolean overridePrice = false;

	public boolean isOverridePrice() {
	    return overridePrice;
    }

	public void setOverridePrice(boolean overridePrice) {
	    this.overridePrice = overridePrice;
    }
	
    public String getTaxTableInfo() {
    	return taxTableInfo;
    }

	public void setTaxTableInfo(String taxTableInfo) {
    	this.taxTableInfo = taxTableInfo;
    }

	/**
	 * Adds the rate's percent of the line amount to that amount, with no rounding. Example: cost
	 * "10", qty "2", rate "5" gives 20 plus 1.0, so 21.0.
	 */
	public double getTotalWithTax(){
    	double total=0;
    	double cost = Double.parseDouble(this.cost)*Float.parseFloat(qty);
    	if(taxRate!=null && !taxRate.equals("")){
    		double tax = Double.parseDouble(this.taxRate);
    		total = (tax*0.01*cost) + cost;
    	}else{
    		total = cost;
    	}
    	
    	return total;
    }

	/**
	 * Returns 0 when the rate is null or empty, without parsing cost or qty. An untaxed line
	 * therefore yields 0 here even if its amounts are not numeric.
	 */
	public double getTaxTotal(){
    	double total=0;    	
    	if(taxRate!=null && !taxRate.equals("")){
    		double tax = Double.parseDouble(this.taxRate);
    		double cost = Double.parseDouble(this.cost)*Float.parseFloat(qty);
    		total = (tax*0.01*cost);
    	}
    	return total;
    }

	public double getTotalWithoutTax(){
    	double total=0;
    	double cost = Double.parseDouble(this.cost)*Float.parseFloat(qty);
    	total = cost;
    	return total;
    }

	public String getTaxRate() {
    	return taxRate;
    }
/**
	 * @hibernate.property name="taxRate" type="string"
	 * @hibernate.column name="TAX_RATE" not-null="true" index="fee_tax_rate_i"
	 */
    public void setTaxRate(String taxRate) {
    	this.taxRate = taxRate;
    }

    public String getCost() {
		return cost;
	}
	/**
	 * @hibernate.property name="cost" type="string" column="COST" 
	 * @hibernate.column name="COST" not-null="true" index="fee_cost_i"
	 * 
	 * @param cost
	 */
	public void setCost(String cost) {
		this.cost = cost;
	}
	public String getFeeTypeCode() {
		return feeTypeCode;
	}
	/**
	 * @hibernate.property name="feeTypeCode" type="string"
	 * @hibernate.column name="FEE_TYPE_CODE" not-null="true" unique-key="fee_uk"  index="fee_ftc_i"
	 * @param feeTypeCode
	 */
	public void setFeeTypeCode(String feeTypeCode) {
		this.feeTypeCode = feeTypeCode;
	}
	public List getNotes() {
		return notes;
	}
	
	/**
	 * @hibernate.bag table="FeeCustomerNote" cascade="none"  batch-size="10"
	 * 
						
	* @hibernate.collection-key
	*	column="FEE_KEY"
	
	* @hibernate.collection-one-to-many
	*	 class="com.welravel.data.CustomerNote"
	
	* 
	 * 
	 * @param notes
	 */
	public void setNotes(List notes) {
		this.notes = notes;
	}
	/**
	 * @return Returns the qty.
	 */
    public String getQty() {
    	return qty;
    }
	/**
	 * @param qty The qty to set.
	 * 
	 * @hibernate.property name="qty" type="string"
	 * @hibernate.column name="QTY" not-null="true" unique-key="fee_uk"  index="fee_qty_i" 
	 * 
	 */
    public void setQty(String qty) {
    	this.qty = qty;
    }
	public String getTransactionTypeCode() {
		return transactionTypeCode;
	}
	/**
	 * @hibernate.property name="transactionTypeCode" type="string"
	 * @hibernate.column name="TT_CODE" not-null="true" unique-key="fee_uk"  index="fee_ttc_i"
	 * @param transactionTypeCode
	 */
	public void setTransactionTypeCode(String transactionTypeCode) {
		this.transactionTypeCode = transactionTypeCode;
	}	
	
	
	/**
	 * Returns the text "true" or "false", which Invoice.toXML appends as is. Any non-empty rate,
	 * even "0", counts as taxable.
	 */
	public String getTaxable(){
		if(taxRate!=null && !taxRate.equals("")){
			return "true";
		}else{
			return "false";
		}
			
	}
}
