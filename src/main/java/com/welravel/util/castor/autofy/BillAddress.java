package com.welravel.util.castor.autofy;

/**
 * Class BillAddress.
 */
public class BillAddress implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _addr1
     */
    private String _addr1;

    /**
     * Field _addr2
     */
    private String _addr2;

    /**
     * Field _addr3
     */
    private String _addr3;

    /**
     * Field _addr4
     */
    private String _addr4;

    /**
     * Field _addr5
     */
    private String _addr5;

    /**
     * Field _city
     */
    private String _city;

    /**
     * Field _state
     */
    private String _state;

    /**
     * Field _postalCode
     */
    private String _postalCode;

    /**
     * Field _country
     */
    private String _country;


      //----------------/
     //- Constructors -/
    //----------------/

    public BillAddress() {
        // Castor-bound address. Every field is a String that stays null until it is set or read
        // from XML. No value is parsed or checked on assignment.
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'addr1'.
     * 
     * @return String
     * @return the value of field 'addr1'.
     */
    public String getAddr1() {
        // Returns null when the element was absent or never set.
        return this._addr1;
    }

    /**
     * Returns the value of field 'addr2'.
     * 
     * @return String
     * @return the value of field 'addr2'.
     */
    public String getAddr2() {
        return this._addr2;
    }

    /**
     * Returns the value of field 'addr3'.
     * 
     * @return String
     * @return the value of field 'addr3'.
     */
    public String getAddr3() {
        return this._addr3;
    }

    /**
     * Returns the value of field 'addr4'.
     * 
     * @return String
     * @return the value of field 'addr4'.
     */
    public String getAddr4() {
        return this._addr4;
    }

    /**
     * Returns the value of field 'addr5'.
     * 
     * @return String
     * @return the value of field 'addr5'.
     */
    public String getAddr5() {
        return this._addr5;
    }

    /**
     * Returns the value of field 'city'.
     * 
     * @return String
     * @return the value of field 'city'.
     */
    public String getCity() {
        return this._city;
    }

    /**
     * Returns the value of field 'country'.
     * 
     * @return String
     * @return the value of field 'country'.
     */
    public String getCountry() {
        return this._country;
    }

    /**
     * Returns the value of field 'postalCode'.
     * 
     * @return String
     * @return the value of field 'postalCode'.
     */
    public String getPostalCode() {
        return this._postalCode;
    }

    /**
     * Returns the value of field 'state'.
     * 
     * @return String
     * @return the value of field 'state'.
     */
    public String getState() {
        return this._state;
    }

    /**
     * 
     * 
     * @return boolean
     */
    public boolean isValid() {
        // Runs the same check as validate, but reports failure as false. Any other exception still
        // propagates.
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
        // Marshals through Castor's static entry point, so no mapping file applies here, unlike
        // XmlParser.getXml.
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
     * Sets the value of field 'addr1'.
     * 
     * @param addr1 the value of field 'addr1'.
     */
    public void setAddr1(final String addr1) {
        // Setters store the value as given. Null and empty strings are both accepted.
        this._addr1 = addr1;
    }

    /**
     * Sets the value of field 'addr2'.
     * 
     * @param addr2 the value of field 'addr2'.
     */
    public void setAddr2(final String addr2) {
        this._addr2 = addr2;
    }

    /**
     * Sets the value of field 'addr3'.
     * 
     * @param addr3 the value of field 'addr3'.
     */
    public void setAddr3(final String addr3) {
        this._addr3 = addr3;
    }

    /**
     * Sets the value of field 'addr4'.
     * 
     * @param addr4 the value of field 'addr4'.
     */
    public void setAddr4(final String addr4) {
        this._addr4 = addr4;
    }

    /**
     * Sets the value of field 'addr5'.
     * 
     * @param addr5 the value of field 'addr5'.
     */
    public void setAddr5(final String addr5) {
        this._addr5 = addr5;
    }

    /**
     * Sets the value of field 'city'.
     * 
     * @param city the value of field 'city'.
     */
    public void setCity(final String city) {
        this._city = city;
    }

    /**
     * Sets the value of field 'country'.
     * 
     * @param country the value of field 'country'.
     */
    public void setCountry(final String country) {
        this._country = country;
    }

    /**
     * Sets the value of field 'postalCode'.
     * 
     * @param postalCode the value of field 'postalCode'.
     */
    public void setPostalCode(final String postalCode) {
        this._postalCode = postalCode;
    }

    /**
     * Sets the value of field 'state'.
     * 
     * @param state the value of field 'state'.
     */
    public void setState(final String state) {
        this._state = state;
    }

    /**
     * Method unmarshal
     * 
     * @param reader
     * @return Object
     */
    public static com.welravel.util.castor.autofy.BillAddress unmarshal(final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Parses a standalone document with this type as its root. Castor errors propagate.
        return (com.welravel.util.castor.autofy.BillAddress) org.exolab.castor.xml.Unmarshaller.unmarshal(com.welravel.util.castor.autofy.BillAddress.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Validation uses Castor's rules for this class, not any checks in these setters.
        validator.validate(this);
    }

}
