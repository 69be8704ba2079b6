package com.welravel.util.castor.autofy;

/**
 * Class ShipAddress.
 */
public class ShipAddress implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _addr1
     */
    private String _addr1;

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


      //----------------/
     //- Constructors -/
    //----------------/

    public ShipAddress() {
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
        return this._addr1;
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
     * Sets the value of field 'addr1'.
     * 
     * @param addr1 the value of field 'addr1'.
     */
    public void setAddr1(final String addr1) {
        this._addr1 = addr1;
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

}
