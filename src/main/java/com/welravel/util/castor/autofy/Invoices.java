/*
 * Holds the list of Invoice objects that Castor reads from XML. unmarshal asks Castor's
 * Unmarshaller to build an instance of this class from a Reader. addInvoice appends to the list,
 * and getInvoice and enumerateInvoice read it back in insertion order. validate runs Castor's
 * Validator over the object.
 */
package com.welravel.util.castor.autofy;

import java.util.Vector;

/**
 * Class Invoices.
 */
public class Invoices implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _invoiceList
     */
    private java.util.Vector _invoiceList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Invoices() {
        super();
        // Made here so that adding and reading work on a new instance, and an empty list gives a
        // zero-length array.
        this._invoiceList = new Vector();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vInvoice
     */
    public void addInvoice(final com.welravel.util.castor.autofy.Invoice vInvoice) {
        this._invoiceList.addElement(vInvoice);
    }

    /**
     * Method enumerateInvoice.
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateInvoice() {
        return this._invoiceList.elements();
    }

    /**
     * Method getInvoice.Returns the contents of the collection in an Array.
     * 
     * @return Invoice[]
     */
    public com.welravel.util.castor.autofy.Invoice[] getInvoice() {
        com.welravel.util.castor.autofy.Invoice[] array = new com.welravel.util.castor.autofy.Invoice[0];
        // The empty array only supplies the element type: toArray returns a new array of the
        // list's size, so changes to it do not touch the list.
        return (com.welravel.util.castor.autofy.Invoice[]) this._invoiceList.toArray(array);
    }

    /**
     * Method unmarshal
     * 
     * @param reader
     * @return Object
     */
    public static com.welravel.util.castor.autofy.Invoices unmarshal(final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // MarshalException and ValidationException from Castor pass straight to the caller.
        return (com.welravel.util.castor.autofy.Invoices) org.exolab.castor.xml.Unmarshaller.unmarshal(com.welravel.util.castor.autofy.Invoices.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        // Throws ValidationException when the object fails Castor's checks; it returns quietly
        // otherwise.
        validator.validate(this);
    }

}
