package com.welravel.data;

import com.welravel.data.hibernate.BaseData;

/**
 * @hibernate.class table="InvoiceConfig"
 */

public class InvoiceConfig extends BaseData {

	/**
	 * Display switches hold "Y" or "N", and every section defaults to "Y", so a new config shows
	 * all of them. code and isDefault together form the unique key cinfo_uk, which is why code
	 * defaults to a value rather than empty.
	 */
	private String code = "Y";
	private String logo = "Y";
	private String companyAddress = "Y";
	private String metaBoxes = "Y";
	private String memoBoxes = "Y";
	private String invoiceTitle = "Invoice";
	/**
	 * Empty means no font is chosen here; whatever reads this field decides the fallback.
	 */
	private String invoiceFont="";
	/**
	 * Colours are stored as strings in the form their reader parses. The highlight and box
	 * defaults are signed decimal numbers, while the text default is six digits with no sign. Any
	 * new value must keep the form already used by its own field.
	 */
	private String highlightColor="-20561";
	private String textColor="000000";
	private String boxColor="-2236934";
	private String salesRep="Y";
	private String po="Y";
	private String terms="Y";
	private String via="Y";
	private String shipDate="Y";
	private String billToBox="Y";
	private String shipToBox= "Y";
	/**
	 * "N" by default. Only an explicit "Y" should mark a config as the default one.
	 */
	private String isDefault="N";
	/**
	 * Stored as a string, so callers must parse it before using it as a count.
	 */
	private String numberOfCopies="1";
	
	
	
    public String getIsDefault() {
	    return isDefault;
    }
	/**
     * @hibernate.property name="isDefault" type="string"  unique-key="cinfo_uk"
     * @param isDefault the isDefault to set
     */
    public void setIsDefault(String isDefault) {
	    this.isDefault = isDefault;
    }
	
	/**
     * @hibernate.property name="numberOfCopies" type="string"
     * @hibernate.column name="NUMBER_OF_COPIES" 
	 * @return the numberOfCopies
	 */
	public String getNumberOfCopies() {
		return numberOfCopies;
	}
	/**
	 * @param numberOfCopies the numberOfCopies to set
	 */
	public void setNumberOfCopies(String numberOfCopies) {
		this.numberOfCopies = numberOfCopies;
	}
	/**
	 * @hibernate.property name="code" type="string"
	 * @hibernate.column name="CODE" not-null="true" unique-key="cinfo_uk" index="cinfo_c_i"
	 * @return the code
	 */
    public String getCode() {
		return code;
	}
	/**
	 * @param code the code to set
	 */
	public void setCode(String code) {
		this.code = code;
	}
	
	
	/**
	 * @hibernate.property name="billToBox" type="string"
	 * @return the billToBox
	 */    
	public String getBillToBox() {
		return billToBox;
	}
	/**
	 * @param billToBox the billToBox to set
	 */
	public void setBillToBox(String billToBox) {
		this.billToBox = billToBox;
	}
	
	
	/**
	 * @hibernate.property name="boxColor" type="string"
	 * @return the boxColor
	 */
	public String getBoxColor() {
		return boxColor;
	}
	/**
	 * @param boxColor the boxColor to set
	 */
	public void setBoxColor(String boxColor) {
		this.boxColor = boxColor;
	}
	
	
	/**
	 * @hibernate.property name="companyAddress" type="string"
	 * @return the companyAddress
	 */
	public String getCompanyAddress() {
		return companyAddress;
	}
	/**
	 * @param companyAddress the companyAddress to set
	 */
	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}
	/**
	 * @hibernate.property name="highlightColor" type="string"
	 * @return the highlightColor
	 */
	public String getHighlightColor() {
		return highlightColor;
	}
	/**
	 * @param highlightColor the highlightColor to set
	 */
	public void setHighlightColor(String highlightColor) {
		this.highlightColor = highlightColor;
	}
	/**
	 * @hibernate.property name="invoiceFont" type="string"
	 * @return the invoiceFont
	 */
	public String getInvoiceFont() {
		return invoiceFont;
	}
	/**
	 * @param invoiceFont the invoiceFont to set
	 */
	public void setInvoiceFont(String invoiceFont) {
		this.invoiceFont = invoiceFont;
	}
	/**
	 * @hibernate.property name="invoiceTitle" type="string"
	 * @return the invoiceTitle
	 */
	public String getInvoiceTitle() {
		return invoiceTitle;
	}
	/**
	 * @param invoiceTitle the invoiceTitle to set
	 */
	public void setInvoiceTitle(String invoiceTitle) {
		this.invoiceTitle = invoiceTitle;
	}
	/**
	 * @hibernate.property name="logo" type="string"
	 * @return the logo
	 */
	public String getLogo() {
		return logo;
	}
	/**
	 * @param logo the logo to set
	 */
	public void setLogo(String logo) {
		this.logo = logo;
	}
	/**
	 * @hibernate.property name="metaBoxes" type="string"
	 * @return the metaBoxes
	 */
	public String getMetaBoxes() {
		return metaBoxes;
	}
	/**
	 * @param metaBoxes the metaBoxes to set
	 */
	public void setMetaBoxes(String metaBoxes) {
		this.metaBoxes = metaBoxes;
	}
	
	/**
	 * @hibernate.property name="po" type="string"
	 * @return the po
	 */
	public String getPo() {
		return po;
	}
	/**
	 * @param po the po to set
	 */
	public void setPo(String po) {
		this.po = po;
	}
	/**
	 * @hibernate.property name="memoBoxes" type="string"
	 * @return the memoBoxes
	 */
	public String getMemoBoxes() {
		return memoBoxes;
	}
	/**
	 * @param memoBoxes the memoBoxes to set
	 */
	public void setMemoBoxes(String memoBoxes) {
		this.memoBoxes = memoBoxes;
	}
	/**
	 * @hibernate.property name="salesRep" type="string"
	 * @return the salesRep
	 */
	public String getSalesRep() {
		return salesRep;
	}
	/**
	 * @param salesRep the salesRep to set
	 */
	public void setSalesRep(String salesRep) {
		this.salesRep = salesRep;
	}
	/**
	 * @hibernate.property name="shipDate" type="string"
	 * @return the shipDate
	 */
	public String getShipDate() {
		return shipDate;
	}
	/**
	 * @param shipDate the shipDate to set
	 */
	public void setShipDate(String shipDate) {
		this.shipDate = shipDate;
	}
	/**
	 * @hibernate.property name="shipToBox" type="string"
	 * @return the shipToBox
	 */
	public String getShipToBox() {
		return shipToBox;
	}
	/**
	 * @param shipToBox the shipToBox to set
	 */
	public void setShipToBox(String shipToBox) {
		this.shipToBox = shipToBox;
	}
	/**
	 * @hibernate.property name="terms" type="string"
	 * @return the terms
	 */
	public String getTerms() {
		return terms;
	}
	/**
	 * @param terms the terms to set
	 */
	public void setTerms(String terms) {
		this.terms = terms;
	}
	/**
	 * @hibernate.property name="textColor" type="string"
	 * @return the textColor
	 */
	public String getTextColor() {
		return textColor;
	}
	/**
	 * @param textColor the textColor to set
	 */
	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
	/**
	 * @hibernate.property name="via" type="string"
	 * @return the via
	 */
	public String getVia() {
		return via;
	}
	/**
	 * @param via the via to set
	 */
	public void setVia(String via) {
		this.via = via;
	}	
	/**
	 * The code is the display text wherever this object is shown as a string; it is null if code
	 * was set to null.
	 */
	public String toString(){
		return code;
	}

}
