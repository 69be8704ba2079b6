/*
 * Represents a persisted invoice: header data, status flags kept as strings, a list of credits,
 * and a list of Transaction lines that each carry a Fee. The totals methods walk the transactions
 * and read each Fee's cost, quantity and tax rate. The double-returning totals give raw sums,
 * while the String ones format through the shared fmt pattern to two decimals. compareTo orders
 * invoices by create date. toString builds a label that becomes a red HTML amount for void
 * invoices, and toXML serializes the invoice, its customer and each line item.
 */
package com.welravel.data;

import com.welravel.data.hibernate.BaseData;
import com.welravel.util.DateUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * @hibernate.class table="Invoice"
 */

public class Invoice extends BaseData implements Comparable, PaymentInvoice {
    public static final String MAINTENANCE_PAYMENT = "MT";

    public static final String CREDIT_PAYMENT = "CREDT";

    public static final String LATE_CHARGE = "LATE";

    public static final String OPENING_BALANCE = "";
    
	private String code="";
	/**
	 * Drives compareTo and the TxnDate element in toXML, and may be null.
	 */
	private Date createDate = null;
	private Date voidDate = null;
	
	private Date shippingDate = null;
	private String isPaid="";
	/**
	 * Mapped as a cascade-all bag keyed by INVOICE_KEY. Every totals method, toString and toXML
	 * iterate it, and each element must be a Transaction whose Fee is non-null.
	 */
	private List transactions = new ArrayList();
	
	private Customer customer=null;
	
	private String poNumber = "";
	
	private String soldBy="";
    
	private String isSetupInvoice="";
	
	private Terms term=null;
	private CustomerMessage customerMessage=null;
	
	private String notes = "";
	
	private String printPending="";
	
	/**
	 * Only exactly "Y" marks the invoice void. getGrandTotal and toString call equals on this
	 * field directly, so it must not be null.
	 */
	private String isVoid="";
	
	private Via via=null;
	
	/**
	 * When false, toString returns an empty label for a non-void invoice. A void invoice's label
	 * ignores this flag.
	 */
	private boolean toStringDescMode=true;
	
	VoidReason voidReason = null;
	/**
	 * Mapped as a lazy cascade-all list keyed on BILLING_INVOICE_KEY. None of the totals in this
	 * class subtract credits.
	 */
	private List credits = new ArrayList();

	private InvoiceConfig config=null;
	private String groupDesc = "";
	private String isDetailed="";
    private String isDetailedCost="";
    
    private String contractTerms = "";
    
	/**
	 * @return the config
	 */
	public InvoiceConfig getConfig() {
		return config;
	}
	/**
	 * @param config the config to set
	 */
	public void setConfig(InvoiceConfig config) {
		this.config = config;
	}
    /**
	 * @return the contractTerms
	 */
	public String getContractTerms() {
		return contractTerms;
	}
	/**
	 * @param contractTerms the contractTerms to set
	 */
	public void setContractTerms(String contractTerms) {
		this.contractTerms = contractTerms;
	}
    
    public Date getVoidDate()
    {
        return voidDate;
    }
    
    public void setVoidDate(Date voidDate)
    {
        this.voidDate = voidDate;
    }
    
	/**
	 * @return the groupDesc
	 */    
	public String getGroupDesc() {
		return groupDesc;
	}
	/**
	 * @param groupDesc the groupDesc to set
	 */
	public void setGroupDesc(String groupDesc) {
		this.groupDesc = groupDesc;
	}
    /**
     * @hibernate.property name="isDetailed" type="string"
     * @hibernate.column name="IS_DETAILED" unique-key="txn_uk" index="ind_inv_isd"
     */
    public String getIsDetailed() {
    	return isDetailed;
    }
	/**
	 * Any non-null, non-empty groupDesc makes this true.
	 */
	public boolean isGrouped(){
		if(groupDesc!=null && !groupDesc.equals("")){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Sits beside the String getter getIsDetailed, and both read the same field. Only exactly "Y"
	 * gives true, so "y", "N" and the empty default all read as false.
	 */
	public boolean isDetailed(){
		if(this.isDetailed!=null && this.isDetailed.equals("Y")){
			return true;
		}else{
			return false;
		}
	}
	public boolean isDetailedCost(){
		if(this.isDetailedCost!=null && this.isDetailedCost.equals("Y")){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * @param isDetailed the isDetailed to set
	 */
	public void setIsDetailed(String isDetailed) {
		this.isDetailed = isDetailed;
	}
	
    /**
     * @hibernate.property name="isDetailedCost" type="string"
     * @hibernate.column name="IS_DETAILED_COST" unique-key="txn_uk" index="ind_inv_iscd"
     */
	public String getIsDetailedCost() {
		return isDetailedCost;
	}
	/**
	 * @param isDetailedCost the isDetailedCost to set
	 */
	public void setIsDetailedCost(String isDetailedCost) {
		this.isDetailedCost = isDetailedCost;
	}
    /**
     * @hibernate.list lazy="true" cascade="all"
     * @hibernate.collection-key column="BILLING_INVOICE_KEY"
     * @hibernate.collection-one-to-many class="com.welravel.data.Credit"
     */
	public List getCredits() {
		return credits;
	}

	public void setCredits(List credits) {
		this.credits = credits;
	}

    /**
     * @hibernate.property name="shippingDate" type="date"
     * @hibernate.column name="SHIP_DATE"  not-null="false" unique-key="inv_uk"
     * @return
     */
	public Date getShippingDate() {
    	return shippingDate;
    }

	public void setShippingDate(Date shippingDate) {
    	this.shippingDate = shippingDate;
    }

	/**
	* @hibernate.many-to-one
	* cascade="save-update"
	* outer-join="auto"
	* class="com.welravel.data.VoidReason"
	* column="VOID_REASON_KEY_FK"
	* not-null="false"
	* @return the voidReason
	*/
	public VoidReason getVoidReason() {
	    return voidReason;
	}
	public void setVoidReason(VoidReason voidReason) {
	    this.voidReason = voidReason;
	}	
	
	/**
	 * Null-tolerant form of the isVoid.equals("Y") checks used in getGrandTotal and toString.
	 */
	public boolean isInvoiceVoided(){
		if(this.isVoid!=null && this.isVoid.equals("Y")){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * @return the toStringDescMode
	 */
	public boolean isToStringDescMode() {
	    return toStringDescMode;
	}
	/**
	 * @param toStringDescMode the toStringDescMode to set
	 */
	public void setToStringDescMode(boolean toStringDescMode) {
	    this.toStringDescMode = toStringDescMode;
	}
	/**
	* @hibernate.many-to-one
	* cascade="save-update"
	* outer-join="auto"
	* class="com.welravel.data.Via"
	* column="VIA_KEY_FK"
	* not-null="false"
	*/
	public Via getVia() {
		return via;
	}

	public void setVia(Via via) {
		this.via = via;
	}
	
	/**
	 * @return the isVoid
	 */
	/**
	 * @hibernate.property name="isVoid" type="string"
	 * @hibernate.column name="IS_VOID" unique-key="txn_uk" index="ind_inv_isv"
	 */
	public String getIsVoid() {
	    return isVoid;
	}
	/**
	 * @param isVoid the isVoid to set
	 */
	public void setIsVoid(String isVoid) {
		this.isVoid = isVoid;
	}

	
	public boolean isSetup(){
		if(this.isSetupInvoice!=null && this.isSetupInvoice.equals("Y")){
			return true;
		}else{
			return false;
		}
	}

	/**
     * @hibernate.property name="isSetupInvoice" type="string"
     * @hibernate.column name="IS_SETUP_INVOICE" unique-key="txn_uk" index="ind_inv_isi"
     */
	public String getIsSetupInvoice() {
		return isSetupInvoice;
	}

	public void setIsSetupInvoice(String isSetupInvoice) {
		this.isSetupInvoice = isSetupInvoice;
	}

    
    public String getPrintPending() {
		return printPending;
	}
    
    /**
     * @hibernate.property name="printPending" type="string"
     * @hibernate.column name="PRINT_PENDING" unique-key="txn_uk" index="ind_inv_ipp"
     */
	public void setPrintPending(String printPending) {
		this.printPending = printPending;
	}
    /**
     * Raw, unrounded sum of cost times qty over all lines, with qty parsed through
     * Float.parseFloat. An empty list gives 0. Each line needs a Fee with parseable cost and qty,
     * or a NullPointerException or NumberFormatException escapes.
     */
    public double getInvoiceSubTotal(){
    	double d =0;
    	List trans = transactions;
    	for(Iterator iter = trans.iterator();iter.hasNext();){
    		Transaction t=(Transaction)iter.next();
    		Fee f = t.getFee();
    		
        	double cost = Double.parseDouble(f.getCost())*Float.parseFloat(f.getQty());
            d+=cost;
    	}    	
    	
    	return d;
    }
    public double getInvoiceTaxTotal(){
    	double d =0;
    	List trans = transactions;
    	for(Iterator iter = trans.iterator();iter.hasNext();){
    		Transaction t=(Transaction)iter.next();
    		Fee f = t.getFee();
    		
        	double cost = Double.parseDouble(f.getCost())*Float.parseFloat(f.getQty());
    		if(f.getTaxRate()!=null && !f.getTaxRate().equals("")){
    			double tax = Double.parseDouble(f.getTaxRate());
    			d+=(tax*0.01*cost);            
            }
    	}    	
    	
    	return d;
    }
    /**
     * Runs both loops, so the transactions are walked twice. Unlike getGrandTotal, it ignores the
     * void flag.
     */
    public double getInvoiceGrandTotal(){
    	return getInvoiceTaxTotal()+getInvoiceSubTotal();
    }
     /**
      * Shared by the String totals: at least one integer digit, exactly two decimals and no
      * grouping. DecimalFormat rounds half-even by default, so 0.125 formats as "0.12" and 0.375
      * as "0.38".
      */
     DecimalFormat fmt = new DecimalFormat("##############0.00");
    
    /**
     * Returns "0.00" for a void invoice or an empty list. Otherwise it adds each Fee's
     * getTotalWithTax and formats once, so rounding happens only at the end. Example: 10 x 2 at 5%
     * plus 3 x 1 untaxed gives 21.0 + 3.0, formatted as "24.00".
     */
    public String getGrandTotal(){
    	if(!getIsVoid().equals("Y")){
    		List transactions = getTransactions(); 
    		
            if(transactions !=null && transactions.size()>0){
    	    	double cost=0;
    	    	
    	        for(Iterator iter = transactions.iterator(); iter.hasNext();){
    	        	Transaction t = (Transaction)iter.next();
    	        	Fee f = t.getFee();
    	        	cost +=f.getTotalWithTax();    	        	
    	        }
    	        return fmt.format(cost);    	        
            }
    	}
    	return "0.00";
    }
    
    /**
     * Same sum as getInvoiceSubTotal, but qty is parsed with Double.parseDouble and the result is
     * formatted. The void flag is not checked, so a void invoice still shows its subtotal.
     */
    public String getSubTotal(){
    	List transactions = getTransactions(); 
    	if(transactions !=null && transactions.size()>0){
	    	double cost=0;
	        for(Iterator iter = transactions.iterator(); iter.hasNext();){
	        	Transaction t = (Transaction)iter.next();
	        	Fee f = t.getFee();
	        	cost  +=Double.parseDouble(f.getCost())*Double.parseDouble(f.getQty());
	        }
	        return fmt.format(cost);
    	}
    	return "0.00";
    }
    
    /**
     * Rounds each line amount to cents before applying tax, and rounds the running total
     * back to cents after every line. For example, two lines of 2.08 at 5% each give 0.104, which
     * makes "0.20" here but "0.21" from getInvoiceTaxTotal's 0.208. The parse-back expects a
     * default locale whose decimal separator is '.'.
     */
    public String getTaxTotal(){
    	List transactions = getTransactions(); 
    	if(transactions !=null && transactions.size()>0){
	    	double total=0;
	        for(Iterator iter = transactions.iterator(); iter.hasNext();){
	        	Transaction t = (Transaction)iter.next();
	        	Fee f = t.getFee();
	        	String taxRate=f.getTaxRate();
	        	if(taxRate!=null && !taxRate.equals("")){
	        		double cost  = Double.parseDouble(f.getCost())*Double.parseDouble(f.getQty());
	        		cost =Double.parseDouble(fmt.format(cost));
            		double tax = Double.parseDouble(taxRate);
            		total+=(tax*0.01*cost);
            		total=Double.parseDouble(fmt.format(total));
	        	}	        	
	        }	        
	        return fmt.format(total);
    	}
    	return "0.00";
    }
    
    /**
     * Sums cost times qty, without tax, only for lines whose Product has type exactly "ADMIN".
     * Lines with no product are skipped, and an empty transaction list gives "0.00".
     */
    public String getAdminFees(){
    	List transactions = getTransactions(); 
    	if(transactions !=null && transactions.size()>0){
	    	double total=0;
	        for(Iterator iter = transactions.iterator(); iter.hasNext();){
	        	Transaction t = (Transaction)iter.next();
	        	Fee f = t.getFee();
	        	Product p = t.getProduct();
	        	if(p!=null && p.getProductType().equals("ADMIN")){
	        		total+=Double.parseDouble(f.getCost())*Double.parseDouble(f.getQty());
	        	}
	        }
	        		        
	        return fmt.format(total);
    	}
    	return "0.00";
    }

    /**
	 * @hibernate.property name="soldBy" type="string"
	 * @hibernate.column name="SOLD_BY" unique-key="txn_uk" index="ind_inv_sb"
	 * @return the soldBy
	 */
    public String getSoldBy() {
    	return soldBy;
    }

	/**
	 * @param soldBy the soldBy to set
	 */
    public void setSoldBy(String soldBy) {
    	this.soldBy = soldBy;
    }


	/**
	* @hibernate.many-to-one
	* cascade="save-update"
	* outer-join="auto"
	* class="com.welravel.data.CustomerMessage"
	* column="CUST_MESG_KEY_FK"
	* not-null="false"
	*/
	public CustomerMessage getCustomerMessage() {
		return customerMessage;
	}


	public void setCustomerMessage(CustomerMessage customerMessage) {
		this.customerMessage = customerMessage;
	}


	/**
	* @hibernate.many-to-one
	* cascade="save-update"
	* outer-join="auto"
	* class="com.welravel.data.Terms"
	* column="TERMS_KEY_FK"
	* not-null="false"
	* @return
	*/
	public Terms getTerm() {
		return term;
	}


	public void setTerm(Terms term) {
		this.term = term;
	}


	/**
	 * @return Returns the poNumber.
	 */
	public String getPoNumber() {
		return poNumber;
	}
	/**
	 * @param poNumber The poNumber to set.
	 * 
	 * @hibernate.property name="poNumber" type="string"
	 * @hibernate.column name="PO_NUMBER" unique-key="inv_uk" index="inv_pon_i"
	 * 
	 */
	public void setPoNumber(String poNumber) {
		this.poNumber = poNumber;
	}
	
	public Customer getCustomer() {
		return customer;
	}
	/**
	 * @hibernate.many-to-one
	 * cascade="save-update"
	 * outer-join="auto"
	 * class="com.welravel.data.Customer"
	 * column="CUST_KEY_FK"
	 * not-null="false"
	 * 
	 * @param customer
	 */
	public void setCustomer(Customer customer) {
		this.customer = customer;
	}
	

	public String getCode() {
		return code;
	}
	/**
	 * @hibernate.property name="code" type="string"
	 * @hibernate.column name="CODE" not-null="true" unique="true" unique-key="inv_uk" index="inv_ci_i"
	 * 							
	 * @param code
	 */
	public void setCode(String code) {
		this.code = code;
	}
	public Date getCreateDate() {
		return createDate;
	}
	/**
	 * @hibernate.property name="createDate" type="date"
	 * @hibernate.column name="CREATE_DATE" unique-key="inv_uk" index="inv_cd_i"
	 * 							
	 * @param createDate
	 */
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
	public String getIsPaid() {
		return isPaid;
	}
	/**
	 * @hibernate.property name="isPaid" type="string"
	 * @hibernate.column name="IS_PAID" unique-key="inv_uk" index="inv_isp_i"
	 * 							
	 * @param isPaid
	 */
	public void setIsPaid(String isPaid) {
		this.isPaid = isPaid;
	}
	
	
	
	
	/**
	 * @hibernate.property name="notes" type="string"
	 * @hibernate.column name="NOTES" index="ind_inv_notes"
	 * @return the notes
	 */
	public String getNotes() {
	    return notes;
	}
	/**
	 * @param notes the notes to set
	 */
	public void setNotes(String notes) {
	    this.notes = notes;
	}

	
	public List getTransactions() {
		return transactions;
	}
	
	/**
	 
	* @hibernate.bag table="InvoiceTrans"  cascade="all"  batch-size="50" 
	
	* @hibernate.collection-key
	*	column="INVOICE_KEY"
	* @hibernate.collection-one-to-many
	*	 class="com.welravel.data.Transaction"
	
	* 
	 * 
	 * @param transactions
	 */
	public void setTransactions(List transactions) {
		this.transactions = transactions;
	}

	/**
	 * Orders by create date descending: the argument's date is compared against this one, so newer
	 * invoices sort first. When this invoice has no date, 0 is returned. When only the argument
	 * lacks one, 1 is returned and this invoice sorts after it. An argument that is not an Invoice
	 * raises ClassCastException.
	 */
	public int compareTo(Object o){
		Invoice i = (Invoice)o;
	if(getCreateDate()==null){
		return 0;
	}
	if(i.getCreateDate()==null){
		return 1;
	}
		return i.getCreateDate().compareTo(getCreateDate());

	}
	
	/**
	 * Builds "Invoice# " plus the code in desc mode, otherwise an empty string. For a void invoice
	 * that text is replaced by an HTML snippet with the sum of every line's getTotalWithTax, so
	 * the code is not shown. getGrandTotal reports "0.00" for the same invoice.
	 */
	public String toString(){
		String desc="";
		if(toStringDescMode){
			desc= new StringBuffer("Invoice# ").append(getCode()).toString();
		}else{
			desc="";
		}
		if(isVoid.equals("Y")){
			List transactions = getTransactions(); 
	    	double cost=0;
		    if(transactions !=null && transactions.size()>0){
		        for(Iterator iter = transactions.iterator(); iter.hasNext();){
		        	Transaction t = (Transaction)iter.next();
		        	Fee f = t.getFee();
		        	cost +=f.getTotalWithTax();
		        }
		    }
		        
		    desc = new StringBuffer("<html><font color='red'><b>Void Invoice:</b></font> $").append(fmt.format(cost)).append("</html>").toString();
		    
		}
		return desc;
	}
	
	/**
	 * Builds the export XML by string appends. The customer and each transaction's product must be
	 * non-null, because their toXML and getCost are called directly. InvoiceNum and the item ID
	 * are written empty.
	 */
	public String toXML(){ 
	    StringBuffer sb = new StringBuffer();
	    sb.append("<Invoice>");	    
	    sb.append("<InvoiceNum></InvoiceNum>");
	    sb.append(new StringBuffer("<AppObjID>").append(getKey()).append("</AppObjID>").toString());
	    sb.append(new StringBuffer("<TxnDate>").append(DateUtil.formatDate(getCreateDate())).append("</TxnDate>").toString());	    
	    	   
	    sb.append(getCustomer().toXML());
	    
	    sb.append("<LineItems>");	    
	    for (Iterator iterator = getTransactions().iterator(); iterator.hasNext();) {
            Transaction t = (Transaction) iterator.next();
            
            sb.append("<LineItem>");
		    sb.append("<Item>");	
		    sb.append("<ID></ID>");
		    sb.append(new StringBuffer("<AppObjID>").append(t.getKey()).append("</AppObjID>").toString());
		    // The product code fills both Name and Description. Free-text values pass through
		    // parseXML before insertion, while cost, quantity and rate are appended as stored.
		    sb.append(new StringBuffer("<Name>").append(parseXML(t.getProductCode())).append("</Name>").toString());
		    sb.append("<Manufacturer></Manufacturer>");	
		    sb.append(new StringBuffer("<Description>").append(parseXML(t.getProductCode())).append("</Description>").toString());
		    sb.append(new StringBuffer("<Cost>").append(t.getProduct().getCost()).append("</Cost>").toString());	    
		    sb.append(new StringBuffer("<SalesPrice>").append(t.getFee().getCost()).append("</SalesPrice>").toString());
		    sb.append("</Item>");
		    
		    sb.append(new StringBuffer("<InvDesc>").append(parseXML(t.getTransactionDescription())).append("</InvDesc>").toString());
		    sb.append(new StringBuffer("<Quantity>").append(t.getFee().getQty()).append("</Quantity>").toString());
		    // Only a null rate becomes "0". An empty rate is written as an empty Rate element, and
		    // IsTaxable then reads "false".
		    sb.append(new StringBuffer("<Rate>").append(t.getFee().getTaxRate()==null?"0":t.getFee().getTaxRate()).append("</Rate>").toString());		    
		    sb.append(new StringBuffer("<IsTaxable>").append(t.getFee().getTaxable()).append("</IsTaxable> ").toString());
		    
		    sb.append("</LineItem>");
		    
        }
	    sb.append("</LineItems>");
	    
	    
	    sb.append("</Invoice>");
	    return sb.toString();
	}

}
