package com.welravel.util.castor.autofy;

/**
 * Class Invoice.
 */
public class Invoice implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _ID
     */
    private String _ID;

    /**
     * Field _appObjID
     */
    private String _appObjID;

    /**
     * Field _txnDate
     */
    private String _txnDate;

    /**
     * Field _dateCreated
     */
    private String _dateCreated;

    /**
     * Field _other
     */
    private String _other;

    /**
     * Field _FOB
     */
    private String _FOB;

    /**
     * Field _invoiceNum
     */
    private String _invoiceNum;

    /**
     * Field _PONumber
     */
    private String _PONumber;

    /**
     * Field _memo
     */
    private String _memo;

    /**
     * Field _specialInstructions
     */
    private String _specialInstructions;

    /**
     * Field _customer
     */
    private Customer _customer;

    /**
     * Field _lineItems
     */
    private LineItems _lineItems;


      //----------------/
     //- Constructors -/
    //----------------/

    public Invoice() {
        // Castor-bound invoice. Every scalar field, including txnDate and dateCreated, is kept as
        // raw String text with no date or number parsing.
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'appObjID'.
     * 
     * @return String
     * @return the value of field 'appObjID'.
     */
    public String getAppObjID() {
        return this._appObjID;
    }

    /**
     * Returns the value of field 'customer'.
     * 
     * @return Customer
     * @return the value of field 'customer'.
     */
    public Customer getCustomer() {
        // Returns the stored Customer instance itself, so changes made through it show here.
        return this._customer;
    }

    /**
     * Returns the value of field 'dateCreated'.
     * 
     * @return String
     * @return the value of field 'dateCreated'.
     */
    public String getDateCreated() {
        // Returned exactly as stored. No date format is applied or checked.
        return this._dateCreated;
    }

    /**
     * Returns the value of field 'FOB'.
     * 
     * @return String
     * @return the value of field 'FOB'.
     */
    public String getFOB() {
        return this._FOB;
    }

    /**
     * Returns the value of field 'ID'.
     * 
     * @return String
     * @return the value of field 'ID'.
     */
    public String getID() {
        return this._ID;
    }

    /**
     * Returns the value of field 'invoiceNum'.
     * 
     * @return String
     * @return the value of field 'invoiceNum'.
     */
    public String getInvoiceNum() {
        return this._invoiceNum;
    }

    /**
     * Returns the value of field 'lineItems'.
     * 
     * @return LineItems
     * @return the value of field 'lineItems'.
     */
    public LineItems getLineItems() {
        // Returns the stored LineItems instance itself, or null if none was set.
        return this._lineItems;
    }

    /**
     * Returns the value of field 'memo'.
     * 
     * @return String
     * @return the value of field 'memo'.
     */
    public String getMemo() {
        return this._memo;
    }

    /**
     * Returns the value of field 'other'.
     * 
     * @return String
     * @return the value of field 'other'.
     */
    public String getOther() {
        return this._other;
    }

    /**
     * Returns the value of field 'PONumber'.
     * 
     * @return String
     * @return the value of field 'PONumber'.
     */
    public String getPONumber() {
        return this._PONumber;
    }

    /**
     * Returns the value of field 'specialInstructions'.
     * 
     * @return String
     * @return the value of field 'specialInstructions'.
     */
    public String getSpecialInstructions() {
        return this._specialInstructions;
    }

    /**
     * Returns the value of field 'txnDate'.
     * 
     * @return String
     * @return the value of field 'txnDate'.
     */
    public String getTxnDate() {
        return this._txnDate;
    }

    /**
     * 
     * 
     * @return boolean
     */
    public boolean isValid() {
        // Reports a validation failure as false. Other exceptions still propagate.
        try {
            this.validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            return false;
        }
        return true;
    }

    /**
     * Method marshal
     * 
     * @param out
     */
    public void marshal(final java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Marshals through Castor's static entry point, so no mapping file applies here.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Method marshal
     * 
     * @param handler
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Sends SAX events to the handler instead of writing text.
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'appObjID'.
     * 
     * @param appObjID the value of field 'appObjID'.
     */
    public void setAppObjID(final String appObjID) {
        this._appObjID = appObjID;
    }

    /**
     * Sets the value of field 'customer'.
     * 
     * @param customer the value of field 'customer'.
     */
    public void setCustomer(final Customer customer) {
        // Stores the reference itself, not a copy. Null is accepted and clears the customer.
        this._customer = customer;
    }

    /**
     * Sets the value of field 'dateCreated'.
     * 
     * @param dateCreated the value of field 'dateCreated'.
     */
    public void setDateCreated(final String dateCreated) {
        // Any text, or null, is accepted. Nothing checks it as a date.
        this._dateCreated = dateCreated;
    }

    /**
     * Sets the value of field 'FOB'.
     * 
     * @param FOB the value of field 'FOB'.
     */
    public void setFOB(final String FOB) {
        this._FOB = FOB;
    }

    /**
     * Sets the value of field 'ID'.
     * 
     * @param ID the value of field 'ID'.
     */
    public void setID(final String ID) {
        this._ID = ID;
    }

    /**
     * Sets the value of field 'invoiceNum'.
     * 
     * @param invoiceNum the value of field 'invoiceNum'.
     */
    public void setInvoiceNum(final String invoiceNum) {
        this._invoiceNum = invoiceNum;
    }

    /**
     * Sets the value of field 'lineItems'.
     * 
     * @param lineItems the value of field 'lineItems'.
     */
    public void setLineItems(final LineItems lineItems) {
        // Stores the reference itself. Null is accepted.
        this._lineItems = lineItems;
    }

    /**
     * Sets the value of field 'memo'.
     * 
     * @param memo the value of field 'memo'.
     */
    public void setMemo(final String memo) {
        this._memo = memo;
    }

    /**
     * Sets the value of field 'other'.
     * 
     * @param other the value of field 'other'.
     */
    public void setOther(final String other) {
        this._other = other;
    }

    /**
     * Sets the value of field 'PONumber'.
     * 
     * @param PONumber the value of field 'PONumber'.
     */
    public void setPONumber(final String PONumber) {
        this._PONumber = PONumber;
    }

    /**
     * Sets the value of field 'specialInstructions'.
     * 
     * @param specialInstructions the value of field
     * 'specialInstructions'.
     */
    public void setSpecialInstructions(final String specialInstructions) {
        this._specialInstructions = specialInstructions;
    }

    /**
     * Sets the value of field 'txnDate'.
     * 
     * @param txnDate the value of field 'txnDate'.
     */
    public void setTxnDate(final String txnDate) {
        // Any text, or null, is accepted. Nothing checks it as a date.
        this._txnDate = txnDate;
    }

    /**
     * Method unmarshal
     * 
     * @param reader
     * @return Object
     */
    public static Invoice unmarshal(final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Parses a document with Invoice as its root. Castor errors propagate.
        return (Invoice) org.exolab.castor.xml.Unmarshaller.unmarshal(Invoice.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Only Castor's rules for this class apply. None of the setters check anything.
        validator.validate(this);
    }

}
