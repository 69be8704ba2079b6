/*
 * Lets Castor read and write Customer's nested BillAddress object, with getValue calling
 * getBillAddress and setValue calling setBillAddress.
 */
package com.welravel.util.castor.autofy.descriptors;

import com.welravel.util.castor.autofy.BillAddress;
import com.welravel.util.castor.autofy.Customer;

import org.exolab.castor.xml.XMLFieldHandler;

/**
 * Field handler to access billAddress
 * 
 */
final class CustomerDescriptor$12 extends XMLFieldHandler {
    /**
     * Holds the CustomerDescriptor given at construction.
     */
    final CustomerDescriptor descriptor;

    public Object getValue( Object object )
        throws IllegalStateException
    {
        Customer target = (Customer) object;
        return target.getBillAddress();
    }
    public void setValue( Object object, Object value)
        throws IllegalStateException, IllegalArgumentException
    {
        try {
            Customer target = (Customer) object;
            // Attaches the filled BillAddress to the customer; a value of another type fails the
            // cast and becomes IllegalStateException.
            target.setBillAddress( (BillAddress) value);
        }
        catch (Exception ex) {
            throw new IllegalStateException(ex.toString());
        }
    }
    /**
     * Unlike the String handlers, this supplies a new empty BillAddress that Castor fills from the
     * nested element's children before setValue runs.
     */
    public Object newInstance(Object parent) {
        return new BillAddress();
    }

    
    /**
     * Creates a new CustomerDescriptor$12
     */
    CustomerDescriptor$12(CustomerDescriptor descriptor) {
        super();
        this.descriptor = descriptor;
    }
}
