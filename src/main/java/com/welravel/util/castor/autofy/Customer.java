package com.welravel.util.castor.autofy;

/**
 * Class Customer.
 */
public class Customer implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _ID
     */
    private String _ID;

    /**
     * Field _externalID
     */
    private String _externalID;

    /**
     * Field _fullName
     */
    private String _fullName;

    /**
     * Field _isActive
     */
    private String _isActive;

    /**
     * Field _name
     */
    private String _name;

    /**
     * Field _companyName
     */
    private String _companyName;

    /**
     * Field _salutation
     */
    private String _salutation;

    /**
     * Field _firstName
     */
    private String _firstName;

    /**
     * Field _middleName
     */
    private String _middleName;

    /**
     * Field _lastName
     */
    private String _lastName;

    /**
     * Field _suffix
     */
    private String _suffix;

    /**
     * Field _billAddress
     */
    private BillAddress _billAddress;

    /**
     * Field _shipAddress
     */
    private ShipAddress _shipAddress;

    /**
     * Field _phone
     */
    private String _phone;

    /**
     * Field _mobile
     */
    private String _mobile;

    /**
     * Field _altPhone
     */
    private String _altPhone;

    /**
     * Field _email
     */
    private String _email;

    /**
     * Field _contact
     */
    private String _contact;

    /**
     * Field _altContact
     */
    private String _altContact;

    /**
     * Field _accountNumber
     */
    private String _accountNumber;

    /**
     * Field _balance
     */
    private String _balance;

    /**
     * Field _notes
     */
    private String _notes;


      //----------------/
     //- Constructors -/
    //----------------/

    public Customer() {
        // Castor-bound customer record. Every field, including balance and isActive, is held as
        // the raw String from the XML, so callers must parse numbers or flags themselves.
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'accountNumber'.
     * 
     * @return String
     * @return the value of field 'accountNumber'.
     */
    public String getAccountNumber() {
        return this._accountNumber;
    }

    /**
     * Returns the value of field 'altContact'.
     * 
     * @return String
     * @return the value of field 'altContact'.
     */
    public String getAltContact() {
        return this._altContact;
    }

    /**
     * Returns the value of field 'altPhone'.
     * 
     * @return String
     * @return the value of field 'altPhone'.
     */
    public String getAltPhone() {
        return this._altPhone;
    }

    /**
     * Returns the value of field 'balance'.
     * 
     * @return String
     * @return the value of field 'balance'.
     */
    public String getBalance() {
        // Returns the text exactly as stored. No numeric conversion or rounding is done.
        return this._balance;
    }

    /**
     * Returns the value of field 'billAddress'.
     * 
     * @return BillAddress
     * @return the value of field 'billAddress'.
     */
    public BillAddress getBillAddress() {
        // Returns the same BillAddress instance that was stored, so changing it changes this
        // customer.
        return this._billAddress;
    }

    /**
     * Returns the value of field 'companyName'.
     * 
     * @return String
     * @return the value of field 'companyName'.
     */
    public String getCompanyName() {
        return this._companyName;
    }

    /**
     * Returns the value of field 'contact'.
     * 
     * @return String
     * @return the value of field 'contact'.
     */
    public String getContact() {
        return this._contact;
    }

    /**
     * Returns the value of field 'email'.
     * 
     * @return String
     * @return the value of field 'email'.
     */
    public String getEmail() {
        return this._email;
    }

    /**
     * Returns the value of field 'externalID'.
     * 
     * @return String
     * @return the value of field 'externalID'.
     */
    public String getExternalID() {
        return this._externalID;
    }

    /**
     * Returns the value of field 'firstName'.
     * 
     * @return String
     * @return the value of field 'firstName'.
     */
    public String getFirstName() {
        return this._firstName;
    }

    /**
     * Returns the value of field 'fullName'.
     * 
     * @return String
     * @return the value of field 'fullName'.
     */
    public String getFullName() {
        return this._fullName;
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
     * Returns the value of field 'isActive'.
     * 
     * @return String
     * @return the value of field 'isActive'.
     */
    public String getIsActive() {
        // A String, not a boolean. Any text is kept as is.
        return this._isActive;
    }

    /**
     * Returns the value of field 'lastName'.
     * 
     * @return String
     * @return the value of field 'lastName'.
     */
    public String getLastName() {
        return this._lastName;
    }

    /**
     * Returns the value of field 'middleName'.
     * 
     * @return String
     * @return the value of field 'middleName'.
     */
    public String getMiddleName() {
        return this._middleName;
    }

    /**
     * Returns the value of field 'mobile'.
     * 
     * @return String
     * @return the value of field 'mobile'.
     */
    public String getMobile() {
        return this._mobile;
    }

    /**
     * Returns the value of field 'name'.
     * 
     * @return String
     * @return the value of field 'name'.
     */
    public String getName() {
        return this._name;
    }

    /**
     * Returns the value of field 'notes'.
     * 
     * @return String
     * @return the value of field 'notes'.
     */
    public String getNotes() {
        return this._notes;
    }

    /**
     * Returns the value of field 'phone'.
     * 
     * @return String
     * @return the value of field 'phone'.
     */
    public String getPhone() {
        return this._phone;
    }

    /**
     * Returns the value of field 'salutation'.
     * 
     * @return String
     * @return the value of field 'salutation'.
     */
    public String getSalutation() {
        return this._salutation;
    }

    /**
     * Returns the value of field 'shipAddress'.
     * 
     * @return ShipAddress
     * @return the value of field 'shipAddress'.
     */
    public ShipAddress getShipAddress() {
        // Returns the same ShipAddress instance that was stored, so changes made through it show
        // here.
        return this._shipAddress;
    }

    /**
     * Returns the value of field 'suffix'.
     * 
     * @return String
     * @return the value of field 'suffix'.
     */
    public String getSuffix() {
        return this._suffix;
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
        // Marshals through Castor's static entry point with no mapping file. The output can differ
        // from XmlParser.getXml, which applies castor-mapping.xml.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Method marshal
     * 
     * @param handler
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Sets the value of field 'accountNumber'.
     * 
     * @param accountNumber the value of field 'accountNumber'.
     */
    public void setAccountNumber(final String accountNumber) {
        this._accountNumber = accountNumber;
    }

    /**
     * Sets the value of field 'altContact'.
     * 
     * @param altContact the value of field 'altContact'.
     */
    public void setAltContact(final String altContact) {
        this._altContact = altContact;
    }

    /**
     * Sets the value of field 'altPhone'.
     * 
     * @param altPhone the value of field 'altPhone'.
     */
    public void setAltPhone(final String altPhone) {
        this._altPhone = altPhone;
    }

    /**
     * Sets the value of field 'balance'.
     * 
     * @param balance the value of field 'balance'.
     */
    public void setBalance(final String balance) {
        // Stored unparsed. A value such as "12.50" stays text and is never checked as a number.
        this._balance = balance;
    }

    /**
     * Sets the value of field 'billAddress'.
     * 
     * @param billAddress the value of field 'billAddress'.
     */
    public void setBillAddress(final BillAddress billAddress) {
        // Stores the reference itself, not a copy. Null clears the address.
        this._billAddress = billAddress;
    }

    /**
     * Sets the value of field 'companyName'.
     * 
     * @param companyName the value of field 'companyName'.
     */
    public void setCompanyName(final String companyName) {
        this._companyName = companyName;
    }

    /**
     * Sets the value of field 'contact'.
     * 
     * @param contact the value of field 'contact'.
     */
    public void setContact(final String contact) {
        this._contact = contact;
    }

    /**
     * Sets the value of field 'email'.
     * 
     * @param email the value of field 'email'.
     */
    public void setEmail(final String email) {
        this._email = email;
    }

    /**
     * Sets the value of field 'externalID'.
     * 
     * @param externalID the value of field 'externalID'.
     */
    public void setExternalID(final String externalID) {
        this._externalID = externalID;
    }

    /**
     * Sets the value of field 'firstName'.
     * 
     * @param firstName the value of field 'firstName'.
     */
    public void setFirstName(final String firstName) {
        this._firstName = firstName;
    }

    /**
     * Sets the value of field 'fullName'.
     * 
     * @param fullName the value of field 'fullName'.
     */
    public void setFullName(final String fullName) {
        this._fullName = fullName;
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
     * Sets the value of field 'isActive'.
     * 
     * @param isActive the value of field 'isActive'.
     */
    public void setIsActive(final String isActive) {
        // Any text, or null, is accepted. Nothing limits it to true or false.
        this._isActive = isActive;
    }

    /**
     * Sets the value of field 'lastName'.
     * 
     * @param lastName the value of field 'lastName'.
     */
    public void setLastName(final String lastName) {
        this._lastName = lastName;
    }

    /**
     * Sets the value of field 'middleName'.
     * 
     * @param middleName the value of field 'middleName'.
     */
    public void setMiddleName(final String middleName) {
        this._middleName = middleName;
    }

    /**
     * Sets the value of field 'mobile'.
     * 
     * @param mobile the value of field 'mobile'.
     */
    public void setMobile(final String mobile) {
        this._mobile = mobile;
    }

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(final String name) {
        this._name = name;
    }

    /**
     * Sets the value of field 'notes'.
     * 
     * @param notes the value of field 'notes'.
     */
    public void setNotes(final String notes) {
        this._notes = notes;
    }

    /**
     * Sets the value of field 'phone'.
     * 
     * @param phone the value of field 'phone'.
     */
    public void setPhone(final String phone) {
        this._phone = phone;
    }

    /**
     * Sets the value of field 'salutation'.
     * 
     * @param salutation the value of field 'salutation'.
     */
    public void setSalutation(final String salutation) {
        this._salutation = salutation;
    }

    /**
     * Sets the value of field 'shipAddress'.
     * 
     * @param shipAddress the value of field 'shipAddress'.
     */
    public void setShipAddress(final ShipAddress shipAddress) {
        // Stores the reference itself. Sharing one address between customers shares later edits
        // too.
        this._shipAddress = shipAddress;
    }

    /**
     * Sets the value of field 'suffix'.
     * 
     * @param suffix the value of field 'suffix'.
     */
    public void setSuffix(final String suffix) {
        this._suffix = suffix;
    }

    /**
     * Method unmarshal
     * 
     * @param reader
     * @return Object
     */
    public static com.welravel.util.castor.autofy.Customer unmarshal(final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Parses a standalone document with Customer as its root. Castor errors propagate.
        return (com.welravel.util.castor.autofy.Customer) org.exolab.castor.xml.Unmarshaller.unmarshal(com.welravel.util.castor.autofy.Customer.class, reader);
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
