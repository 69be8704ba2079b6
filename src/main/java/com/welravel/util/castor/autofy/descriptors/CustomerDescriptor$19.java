/*
 * Gets and sets the altContact string of a Customer during Castor XML binding, casting the untyped
 * target to Customer and the value to String.
 */
package com.welravel.util.castor.autofy.descriptors;

import com.welravel.util.castor.autofy.Customer;

import org.exolab.castor.xml.XMLFieldHandler;

/**
 * Field handler to access altContact
 * 
 */
final class CustomerDescriptor$19 extends XMLFieldHandler {
    final CustomerDescriptor descriptor;

    /**
     * A null or non-Customer object makes the cast or call throw directly, since this method
     * catches nothing.
     */
    public Object getValue( Object object )
        throws IllegalStateException
    {
        Customer target = (Customer) object;
        return target.getAltContact();
    }
    public void setValue( Object object, Object value)
        throws IllegalStateException, IllegalArgumentException
    {
        // Any exception from the casts or the setter becomes an IllegalStateException holding only
        // the cause's toString text.
        try {
            Customer target = (Customer) object;
            target.setAltContact( (String) value);
        }
        catch (Exception ex) {
            throw new IllegalStateException(ex.toString());
        }
    }
    public Object newInstance( Object parent ) {
        return null;
    }

    
    /**
     * Creates a new CustomerDescriptor$19
     */
    CustomerDescriptor$19(CustomerDescriptor descriptor) {
        super();
        this.descriptor = descriptor;
    }
}
