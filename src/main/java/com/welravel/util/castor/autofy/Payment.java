package com.welravel.util.castor.autofy;

/**
 * Class Payment.
 */
public class Payment implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _ID
     */
    private String _ID;

    /**
     * Field _memo
     */
    private String _memo;

    /**
     * Field _totalAmount
     */
    private String _totalAmount;

    /**
     * Field _txnDate
     */
    private String _txnDate;

    /**
     * Field _customer
     */
    private Customer _customer;


      //----------------/
     //- Constructors -/
    //----------------/

    public Payment() {
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'customer'.
     * 
     * @return Customer
     * @return the value of field 'customer'.
     */
    public Customer getCustomer() {
        return this._customer;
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
     * Returns the value of field 'memo'.
     * 
     * @return String
     * @return the value of field 'memo'.
     */
    public String getMemo() {
        return this._memo;
    }

    /**
     * Returns the value of field 'totalAmount'.
     * 
     * @return String
     * @return the value of field 'totalAmount'.
     */
    public String getTotalAmount() {
        return this._totalAmount;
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
     * Sets the value of field 'customer'.
     * 
     * @param customer the value of field 'customer'.
     */
    public void setCustomer(final Customer customer) {
        this._customer = customer;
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
     * Sets the value of field 'memo'.
     * 
     * @param memo the value of field 'memo'.
     */
    public void setMemo(final String memo) {
        this._memo = memo;
    }

    /**
     * Sets the value of field 'totalAmount'.
     * 
     * @param totalAmount the value of field 'totalAmount'.
     */
    public void setTotalAmount(final String totalAmount) {
        this._totalAmount = totalAmount;
    }

    /**
     * Sets the value of field 'txnDate'.
     * 
     * @param txnDate the value of field 'txnDate'.
     */
    public void setTxnDate(final String txnDate) {
        this._txnDate = txnDate;
    }

}
