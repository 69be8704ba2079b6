/*
 * Keeps an ordered, growable list of Payment objects and can build one from XML through Castor's
 * Unmarshaller. addPayment appends to the list, enumeratePayment and getPayment read it back, and
 * removeAllPayment empties it.
 */
package com.welravel.util.castor.autofy;

import java.util.Vector;

/**
 * Class Payments.
 */
public class Payments implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _paymentList
     */
    private java.util.Vector _paymentList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Payments() {
        super();
        // The Vector is created here so every method can use it directly, and a new Payments
        // returns a zero-length array from getPayment.
        this._paymentList = new Vector();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vPayment
     */
    public void addPayment(final com.welravel.util.castor.autofy.Payment vPayment) {
        // Appends at the end with no duplicate check.
        this._paymentList.addElement(vPayment);
    }

    /**
     * Method enumeratePayment.
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumeratePayment() {
        // The enumeration walks the live Vector, not a copy.
        return this._paymentList.elements();
    }

    /**
     * Method getPayment.Returns the contents of the collection in an Array.
     * 
     * @return Payment[]
     */
    public com.welravel.util.castor.autofy.Payment[] getPayment() {
        com.welravel.util.castor.autofy.Payment[] array = new com.welravel.util.castor.autofy.Payment[0];
        // The zero-length Payment[] makes toArray allocate a new array of the exact size, so three
        // stored payments give a new length-3 array.
        return (com.welravel.util.castor.autofy.Payment[]) this._paymentList.toArray(array);
    }

    /**
     * Method removeAllPayment
     */
    public void removeAllPayment() {
        this._paymentList.clear();
    }

    /**
     * Method unmarshal
     * 
     * @param reader
     * @return Object
     */
    public static com.welravel.util.castor.autofy.Payments unmarshal(final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor builds the Payments from the XML read from reader. It throws MarshalException or
        // ValidationException when reading or validation fails.
        return (com.welravel.util.castor.autofy.Payments) org.exolab.castor.xml.Unmarshaller.unmarshal(com.welravel.util.castor.autofy.Payments.class, reader);
    }

}
