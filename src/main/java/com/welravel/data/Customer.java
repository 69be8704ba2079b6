package com.welravel.data;

import com.welravel.data.comparator.InvoicePaymentComparator;
import com.welravel.data.hibernate.BaseData;
import com.welravel.exceptions.NothingToPrintException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * A customer account, with its invoices, payments, notes and price overrides. The status is "A"
 * for active and "I" for inactive.
 * 
 * @hibernate.class table="CUSTOMER"
 */
public class Customer extends BaseData implements Comparable {
	/**
	 * Every string starts empty, because the screens compare and append them without null checks.
	 */
	private String accountNumber = "";
	private String companyName = "";
	private String status = "";
	private String contact = "";
	private String altContact = "";
	private String billCompany = "";
	private String billAddress = "";
	private String billCity = "";
	private String billState = "";
	private String billZip = "";
	private String billCountry = "";
	private String shipCompany = "";
	private String shipAddress = "";
	private String shipCity = "";
	private String shipState = "";
	private String shipZip = "";
	private String shipCountry = "";
	private String phoneCountryCode = "";
	private String phone = "";
	private String phoneExt = "";
	private String altPhoneCountryCode = "";
	private String altPhone = "";
	private String altPhoneExt = "";
	private String faxCountryCode = "";
	private String fax = "";
	private String altFaxCountryCode = "";
	private String altFax = "";
	private String email = "";
	private String altEmail = "";
	private String website = "";
	private Date openingDate = null;
	private Date termDate = null;
	private String clientDesc = "";
	private String clientBase = "";
	private String network = "";
	private String users = "";
	private String term = "";
	private String renewalCycle = "";
	private String custom1Label = "";
	private String custom1 = "";
	private String custom2Label = "";
	private String custom2 = "";

	private CustomerType customerType = null;
	private CustomerRegion customerRegion = null;
	private SalesRep salesRep = null;
	private ClientGroup clientGroup = null;
	private ServiceLevel serviceLevel = null;
	private TaxTable taxTable = null;
	/**
	 * Why and when the customer was made inactive; both are cleared when it is made active again.
	 */
	private VoidReason reasonCode = null;

	/**
	 * Columns of an import file that the import screen carries to the load screen; they are not
	 * stored.
	 */
	private String taxRate = "";
	private String taxState = "";
	private Date lastInvoiceDate = null;
	private String outstandingBalance = "";
	private String productList = "";

	/**
	 * A lite customer carries only its key, account number and company name, as
	 * DataService.getCustomersList builds it for the customer lists; it is read in full by key
	 * before anything else is used.
	 */
	private boolean lite = false;

	/**
	 * The invoices and payments point at the customer themselves (INVOICE.CUSTOMER_KEY,
	 * PAYMENT.CUSTOMER_KEY), and so do the overrides; these lists only read them. The notes have no
	 * customer property, so the notes list writes NOTE.CUSTOMER_KEY.
	 */
	private List invoices = new ArrayList();
	private List payments = new ArrayList();
	private List notes = new ArrayList();
	private List overrides = new ArrayList();

	public String getAccountNumber() {
		return accountNumber;
	}
	/**
	 * @hibernate.property name="accountNumber" type="string"
	 * @hibernate.column name="ACCOUNT_NUMBER"
	 */
	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}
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
	public String getStatus() {
		return status;
	}
	/**
	 * @hibernate.property name="status" type="string"
	 * @hibernate.column name="STATUS"
	 */
	public void setStatus(String status) {
		this.status = status;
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
	public String getBillCompany() {
		return billCompany;
	}
	/**
	 * @hibernate.property name="billCompany" type="string"
	 * @hibernate.column name="BILL_COMPANY"
	 */
	public void setBillCompany(String billCompany) {
		this.billCompany = billCompany;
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
	public String getBillCity() {
		return billCity;
	}
	/**
	 * @hibernate.property name="billCity" type="string"
	 * @hibernate.column name="BILL_CITY"
	 */
	public void setBillCity(String billCity) {
		this.billCity = billCity;
	}
	public String getBillState() {
		return billState;
	}
	/**
	 * @hibernate.property name="billState" type="string"
	 * @hibernate.column name="BILL_STATE"
	 */
	public void setBillState(String billState) {
		this.billState = billState;
	}
	public String getBillZip() {
		return billZip;
	}
	/**
	 * @hibernate.property name="billZip" type="string"
	 * @hibernate.column name="BILL_ZIP"
	 */
	public void setBillZip(String billZip) {
		this.billZip = billZip;
	}
	public String getBillCountry() {
		return billCountry;
	}
	/**
	 * @hibernate.property name="billCountry" type="string"
	 * @hibernate.column name="BILL_COUNTRY"
	 */
	public void setBillCountry(String billCountry) {
		this.billCountry = billCountry;
	}
	public String getShipCompany() {
		return shipCompany;
	}
	/**
	 * @hibernate.property name="shipCompany" type="string"
	 * @hibernate.column name="SHIP_COMPANY"
	 */
	public void setShipCompany(String shipCompany) {
		this.shipCompany = shipCompany;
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
	public String getShipCity() {
		return shipCity;
	}
	/**
	 * @hibernate.property name="shipCity" type="string"
	 * @hibernate.column name="SHIP_CITY"
	 */
	public void setShipCity(String shipCity) {
		this.shipCity = shipCity;
	}
	public String getShipState() {
		return shipState;
	}
	/**
	 * @hibernate.property name="shipState" type="string"
	 * @hibernate.column name="SHIP_STATE"
	 */
	public void setShipState(String shipState) {
		this.shipState = shipState;
	}
	public String getShipZip() {
		return shipZip;
	}
	/**
	 * @hibernate.property name="shipZip" type="string"
	 * @hibernate.column name="SHIP_ZIP"
	 */
	public void setShipZip(String shipZip) {
		this.shipZip = shipZip;
	}
	public String getShipCountry() {
		return shipCountry;
	}
	/**
	 * @hibernate.property name="shipCountry" type="string"
	 * @hibernate.column name="SHIP_COUNTRY"
	 */
	public void setShipCountry(String shipCountry) {
		this.shipCountry = shipCountry;
	}
	public String getPhoneCountryCode() {
		return phoneCountryCode;
	}
	/**
	 * @hibernate.property name="phoneCountryCode" type="string"
	 * @hibernate.column name="PHONE_COUNTRY_CODE"
	 */
	public void setPhoneCountryCode(String phoneCountryCode) {
		this.phoneCountryCode = phoneCountryCode;
	}
	public String getPhone() {
		return phone;
	}
	/**
	 * @hibernate.property name="phone" type="string"
	 * @hibernate.column name="PHONE"
	 */
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getPhoneExt() {
		return phoneExt;
	}
	/**
	 * @hibernate.property name="phoneExt" type="string"
	 * @hibernate.column name="PHONE_EXT"
	 */
	public void setPhoneExt(String phoneExt) {
		this.phoneExt = phoneExt;
	}
	public String getAltPhoneCountryCode() {
		return altPhoneCountryCode;
	}
	/**
	 * @hibernate.property name="altPhoneCountryCode" type="string"
	 * @hibernate.column name="ALT_PHONE_COUNTRY_CODE"
	 */
	public void setAltPhoneCountryCode(String altPhoneCountryCode) {
		this.altPhoneCountryCode = altPhoneCountryCode;
	}
	public String getAltPhone() {
		return altPhone;
	}
	/**
	 * @hibernate.property name="altPhone" type="string"
	 * @hibernate.column name="ALT_PHONE"
	 */
	public void setAltPhone(String altPhone) {
		this.altPhone = altPhone;
	}
	public String getAltPhoneExt() {
		return altPhoneExt;
	}
	/**
	 * @hibernate.property name="altPhoneExt" type="string"
	 * @hibernate.column name="ALT_PHONE_EXT"
	 */
	public void setAltPhoneExt(String altPhoneExt) {
		this.altPhoneExt = altPhoneExt;
	}
	public String getFaxCountryCode() {
		return faxCountryCode;
	}
	/**
	 * @hibernate.property name="faxCountryCode" type="string"
	 * @hibernate.column name="FAX_COUNTRY_CODE"
	 */
	public void setFaxCountryCode(String faxCountryCode) {
		this.faxCountryCode = faxCountryCode;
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
	public String getAltFaxCountryCode() {
		return altFaxCountryCode;
	}
	/**
	 * @hibernate.property name="altFaxCountryCode" type="string"
	 * @hibernate.column name="ALT_FAX_COUNTRY_CODE"
	 */
	public void setAltFaxCountryCode(String altFaxCountryCode) {
		this.altFaxCountryCode = altFaxCountryCode;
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
	public Date getOpeningDate() {
		return openingDate;
	}
	/**
	 * @hibernate.property name="openingDate" type="date"
	 * @hibernate.column name="ACCOUNT_OPENED_DATE"
	 */
	public void setOpeningDate(Date openingDate) {
		this.openingDate = openingDate;
	}
	public Date getTermDate() {
		return termDate;
	}
	/**
	 * @hibernate.property name="termDate" type="date"
	 * @hibernate.column name="TERM_DATE"
	 */
	public void setTermDate(Date termDate) {
		this.termDate = termDate;
	}
	public String getClientDesc() {
		return clientDesc;
	}
	/**
	 * @hibernate.property name="clientDesc" type="string"
	 * @hibernate.column name="CLIENT_DESC"
	 */
	public void setClientDesc(String clientDesc) {
		this.clientDesc = clientDesc;
	}
	public String getClientBase() {
		return clientBase;
	}
	/**
	 * @hibernate.property name="clientBase" type="string"
	 * @hibernate.column name="CLIENT_BASE"
	 */
	public void setClientBase(String clientBase) {
		this.clientBase = clientBase;
	}
	public String getNetwork() {
		return network;
	}
	/**
	 * @hibernate.property name="network" type="string"
	 * @hibernate.column name="NETWORK"
	 */
	public void setNetwork(String network) {
		this.network = network;
	}
	public String getUsers() {
		return users;
	}
	/**
	 * @hibernate.property name="users" type="string"
	 * @hibernate.column name="USERS"
	 */
	public void setUsers(String users) {
		this.users = users;
	}
	public String getTerm() {
		return term;
	}
	/**
	 * @hibernate.property name="term" type="string"
	 * @hibernate.column name="TERM"
	 */
	public void setTerm(String term) {
		this.term = term;
	}
	public String getRenewalCycle() {
		return renewalCycle;
	}
	/**
	 * @hibernate.property name="renewalCycle" type="string"
	 * @hibernate.column name="RENEWAL_CYCLE"
	 */
	public void setRenewalCycle(String renewalCycle) {
		this.renewalCycle = renewalCycle;
	}
	public String getCustom1Label() {
		return custom1Label;
	}
	/**
	 * @hibernate.property name="custom1Label" type="string"
	 * @hibernate.column name="CUSTOM1_LABEL"
	 */
	public void setCustom1Label(String custom1Label) {
		this.custom1Label = custom1Label;
	}
	public String getCustom1() {
		return custom1;
	}
	/**
	 * @hibernate.property name="custom1" type="string"
	 * @hibernate.column name="CUSTOM1"
	 */
	public void setCustom1(String custom1) {
		this.custom1 = custom1;
	}
	public String getCustom2Label() {
		return custom2Label;
	}
	/**
	 * @hibernate.property name="custom2Label" type="string"
	 * @hibernate.column name="CUSTOM2_LABEL"
	 */
	public void setCustom2Label(String custom2Label) {
		this.custom2Label = custom2Label;
	}
	public String getCustom2() {
		return custom2;
	}
	/**
	 * @hibernate.property name="custom2" type="string"
	 * @hibernate.column name="CUSTOM2"
	 */
	public void setCustom2(String custom2) {
		this.custom2 = custom2;
	}
	public CustomerType getCustomerType() {
		return customerType;
	}
	/**
	 * @hibernate.many-to-one
	 * cascade="save-update"
	 * outer-join="auto"
	 * class="com.welravel.data.CustomerType"
	 * column="CUSTOMER_TYPE_KEY"
	 * not-null="false"
	 */
	public void setCustomerType(CustomerType customerType) {
		this.customerType = customerType;
	}
	public CustomerRegion getCustomerRegion() {
		return customerRegion;
	}
	/**
	 * @hibernate.many-to-one
	 * cascade="save-update"
	 * outer-join="auto"
	 * class="com.welravel.data.CustomerRegion"
	 * column="CUSTOMER_REGION_KEY"
	 * not-null="false"
	 */
	public void setCustomerRegion(CustomerRegion customerRegion) {
		this.customerRegion = customerRegion;
	}
	public SalesRep getSalesRep() {
		return salesRep;
	}
	/**
	 * @hibernate.many-to-one
	 * cascade="save-update"
	 * outer-join="auto"
	 * class="com.welravel.data.SalesRep"
	 * column="SALES_REP_KEY"
	 * not-null="false"
	 */
	public void setSalesRep(SalesRep salesRep) {
		this.salesRep = salesRep;
	}
	public ClientGroup getClientGroup() {
		return clientGroup;
	}
	/**
	 * @hibernate.many-to-one
	 * cascade="save-update"
	 * outer-join="auto"
	 * class="com.welravel.data.ClientGroup"
	 * column="CLIENT_GROUP_KEY"
	 * not-null="false"
	 */
	public void setClientGroup(ClientGroup clientGroup) {
		this.clientGroup = clientGroup;
	}
	public ServiceLevel getServiceLevel() {
		return serviceLevel;
	}
	/**
	 * @hibernate.many-to-one
	 * cascade="save-update"
	 * outer-join="auto"
	 * class="com.welravel.data.ServiceLevel"
	 * column="SERVICE_LEVEL_KEY"
	 * not-null="false"
	 */
	public void setServiceLevel(ServiceLevel serviceLevel) {
		this.serviceLevel = serviceLevel;
	}
	public TaxTable getTaxTable() {
		return taxTable;
	}
	/**
	 * @hibernate.many-to-one
	 * cascade="save-update"
	 * outer-join="auto"
	 * class="com.welravel.data.TaxTable"
	 * column="TAX_TABLE_KEY"
	 * not-null="false"
	 */
	public void setTaxTable(TaxTable taxTable) {
		this.taxTable = taxTable;
	}
	public VoidReason getReasonCode() {
		return reasonCode;
	}
	/**
	 * @hibernate.many-to-one
	 * cascade="save-update"
	 * outer-join="auto"
	 * class="com.welravel.data.VoidReason"
	 * column="VOID_REASON_KEY"
	 * not-null="false"
	 */
	public void setReasonCode(VoidReason reasonCode) {
		this.reasonCode = reasonCode;
	}
	public String getTaxRate() {
		return taxRate;
	}
	public void setTaxRate(String taxRate) {
		this.taxRate = taxRate;
	}
	public String getTaxState() {
		return taxState;
	}
	public void setTaxState(String taxState) {
		this.taxState = taxState;
	}
	public Date getLastInvoiceDate() {
		return lastInvoiceDate;
	}
	public void setLastInvoiceDate(Date lastInvoiceDate) {
		this.lastInvoiceDate = lastInvoiceDate;
	}
	public String getOutstandingBalance() {
		return outstandingBalance;
	}
	public void setOutstandingBalance(String outstandingBalance) {
		this.outstandingBalance = outstandingBalance;
	}
	public String getProductList() {
		return productList;
	}
	public void setProductList(String productList) {
		this.productList = productList;
	}

	public boolean isLite() {
		return lite;
	}
	public void setLite(boolean lite) {
		this.lite = lite;
	}

	/**
	 * @hibernate.bag inverse="true" cascade="all" lazy="false"
	 * @hibernate.collection-key column="CUSTOMER_KEY"
	 * @hibernate.collection-one-to-many class="com.welravel.data.Invoice"
	 */
	public List getInvoices() {
		return invoices;
	}
	public void setInvoices(List invoices) {
		this.invoices = invoices;
	}
	/**
	 * @hibernate.bag inverse="true" cascade="all" lazy="false"
	 * @hibernate.collection-key column="CUSTOMER_KEY"
	 * @hibernate.collection-one-to-many class="com.welravel.data.Payment"
	 */
	public List getPayments() {
		return payments;
	}
	public void setPayments(List payments) {
		this.payments = payments;
	}
	/**
	 * @hibernate.bag cascade="all" lazy="false"
	 * @hibernate.collection-key column="CUSTOMER_KEY"
	 * @hibernate.collection-one-to-many class="com.welravel.data.Note"
	 */
	public List getNotes() {
		return notes;
	}
	public void setNotes(List notes) {
		this.notes = notes;
	}
	/**
	 * @hibernate.bag inverse="true" cascade="all" lazy="false"
	 * @hibernate.collection-key column="CUSTOMER_KEY"
	 * @hibernate.collection-one-to-many class="com.welravel.data.CustomerOverride"
	 */
	public List getOverrides() {
		return overrides;
	}
	public void setOverrides(List overrides) {
		this.overrides = overrides;
	}

	/**
	 * The invoices that are not void, in a new list the caller may sort.
	 */
	public List getActiveInvoices() {
		List active = new ArrayList();
		for (Iterator iter = invoices.iterator(); iter.hasNext();) {
			Invoice invoice = (Invoice) iter.next();
			if (!invoice.isInvoiceVoided() && invoice.getVoidReason() == null) {
				active.add(invoice);
			}
		}
		return active;
	}

	/**
	 * The invoices that are not void and were created from start to end, both days included.
	 */
	public List getActiveInvoices(Date start, Date end) {
		List inRange = new ArrayList();
		for (Iterator iter = getActiveInvoices().iterator(); iter.hasNext();) {
			Invoice invoice = (Invoice) iter.next();
			Date created = invoice.getCreateDate();
			if (created != null && !created.before(start) && !created.after(end)) {
				inRange.add(invoice);
			}
		}
		return inRange;
	}

	/**
	 * The payments that are not canceled or voided. Late charges are among them, with negative
	 * amounts.
	 */
	public List getActivePayments() {
		List active = new ArrayList();
		for (Iterator iter = payments.iterator(); iter.hasNext();) {
			Payment payment = (Payment) iter.next();
			if (!payment.isCanceled()) {
				active.add(payment);
			}
		}
		return active;
	}

	/**
	 * What the customer owes: the grand totals of the active invoices less the active payments,
	 * rounded to the cent, so a paid-up account gives exactly 0.
	 */
	public double getOutStandingBalanceInvoices() {
		double balance = 0;
		for (Iterator iter = getActiveInvoices().iterator(); iter.hasNext();) {
			balance += Double.parseDouble(((Invoice) iter.next()).getGrandTotal());
		}
		for (Iterator iter = getActivePayments().iterator(); iter.hasNext();) {
			balance -= Double.parseDouble(((Payment) iter.next()).getPaymentAmount());
		}
		return Math.round(balance * 100) / 100.0;
	}

	/**
	 * The active invoices and payments since the account last stood at zero, oldest first, so a
	 * statement that starts its running balance at 0 ends at what is owed. A paid-up account gives
	 * an empty list.
	 * 
	 * @throws NothingToPrintException if the customer has neither invoices nor payments
	 */
	public List getOutStandingInvoicesForStatement() throws NothingToPrintException {
		List activity = new ArrayList();
		activity.addAll(getActiveInvoices());
		activity.addAll(getActivePayments());
		if (activity.size() == 0) {
			throw new NothingToPrintException("No invoices or payments for " + companyName);
		}
		Collections.sort(activity, new InvoicePaymentComparator());

		double balance = 0;
		int settled = 0;
		for (int i = 0; i < activity.size(); i++) {
			Object o = activity.get(i);
			if (o instanceof Invoice) {
				balance += Double.parseDouble(((Invoice) o).getGrandTotal());
			} else {
				balance -= Double.parseDouble(((Payment) o).getPaymentAmount());
			}
			if (Math.abs(balance) < 0.005) {
				settled = i + 1;
			}
		}
		return new ArrayList(activity.subList(settled, activity.size()));
	}

	/**
	 * The create date of the oldest active invoice that the payments do not cover, the payments
	 * going to the oldest invoices first. Null when everything is paid; today when the payments
	 * exceed the invoices, so a credit balance has an age of 0 days.
	 */
	public Date getOldestOutstandingInvoiceDate() {
		double paid = 0;
		for (Iterator iter = getActivePayments().iterator(); iter.hasNext();) {
			paid += Double.parseDouble(((Payment) iter.next()).getPaymentAmount());
		}
		List active = getActiveInvoices();
		Collections.sort(active, new InvoicePaymentComparator());
		double billed = 0;
		for (Iterator iter = active.iterator(); iter.hasNext();) {
			Invoice invoice = (Invoice) iter.next();
			billed += Double.parseDouble(invoice.getGrandTotal());
			if (billed - paid >= 0.005) {
				return invoice.getCreateDate();
			}
		}
		return paid - billed >= 0.005 ? new Date() : null;
	}

	/**
	 * The bill address as printed: street, then "city, state zip", then country. For example
	 * "12 Main St\nSpringfield, IL 62701\nUSA".
	 */
	public String getFullBillAddress() {
		return fullAddress(billAddress, billCity, billState, billZip, billCountry);
	}

	public String getFullShipAddress() {
		return fullAddress(shipAddress, shipCity, shipState, shipZip, shipCountry);
	}

	private String fullAddress(String address, String city, String state, String zip, String country) {
		return new StringBuffer(String.valueOf(address)).append("\n").append(city).append(", ")
				.append(state).append(" ").append(zip).append("\n").append(country).toString();
	}

	/**
	 * The customer element of the accounting exports, in the element names the QuickBooks
	 * adapter's Customer and BillAddress/ShipAddress classes read back: ID is the account number,
	 * ExternalID the key, FullName the company name and IsActive "true" for an active customer.
	 * Text values pass through parseXML; a null one, such as the AltPhone of a customer imported
	 * from QuickBooks without one, is written empty.
	 */
	public String toXML() {
		StringBuffer sb = new StringBuffer();
		sb.append("<Customer>");
		sb.append("<ID>").append(parseXML(accountNumber)).append("</ID>");
		sb.append("<ExternalID>").append(getKey()).append("</ExternalID>");
		sb.append("<FullName>").append(parseXML(companyName)).append("</FullName>");
		sb.append("<IsActive>").append("A".equals(status) ? "true" : "false").append("</IsActive>");
		sb.append("<CompanyName>").append(parseXML(companyName)).append("</CompanyName>");
		sb.append("<BillAddress>");
		sb.append("<Addr1>").append(parseXML(billAddress)).append("</Addr1>");
		sb.append("<City>").append(parseXML(billCity)).append("</City>");
		sb.append("<State>").append(parseXML(billState)).append("</State>");
		sb.append("<PostalCode>").append(parseXML(billZip)).append("</PostalCode>");
		sb.append("<Country>").append(parseXML(billCountry)).append("</Country>");
		sb.append("</BillAddress>");
		sb.append("<ShipAddress>");
		sb.append("<Addr1>").append(parseXML(shipAddress)).append("</Addr1>");
		sb.append("<City>").append(parseXML(shipCity)).append("</City>");
		sb.append("<State>").append(parseXML(shipState)).append("</State>");
		sb.append("<PostalCode>").append(parseXML(shipZip)).append("</PostalCode>");
		sb.append("<Country>").append(parseXML(shipCountry)).append("</Country>");
		sb.append("</ShipAddress>");
		sb.append("<Phone>").append(parseXML(phone)).append("</Phone>");
		sb.append("<AltPhone>").append(parseXML(altPhone)).append("</AltPhone>");
		sb.append("<Email>").append(parseXML(email)).append("</Email>");
		sb.append("<Contact>").append(parseXML(contact)).append("</Contact>");
		sb.append("<AltContact>").append(parseXML(altContact)).append("</AltContact>");
		sb.append("<AccountNumber>").append(parseXML(accountNumber)).append("</AccountNumber>");
		sb.append("</Customer>");
		return sb.toString();
	}

	public String parseXML(String dirtyString) {
		return dirtyString == null ? "" : super.parseXML(dirtyString);
	}

	/**
	 * Customers sort by company name, ignoring case.
	 */
	public int compareTo(Object o) {
		return companyName.compareToIgnoreCase(((Customer) o).getCompanyName());
	}

	/**
	 * The company name, as the customer lists and combo boxes show it.
	 */
	public String toString() {
		return companyName;
	}
}
