/*
 * Gets and sets IsActive on a Customer during Castor XML binding, treating it as a String on both
 * sides and casting the untyped target to Customer.
 */
package com.welravel.util.castor.autofy.descriptors;

import com.welravel.util.castor.autofy.Customer;

import org.exolab.castor.xml.XMLFieldHandler;

/**
 * Field handler to access IsActive
 * 
 */
final class CustomerDescriptor$4 extends XMLFieldHandler {
    final CustomerDescriptor descriptor;

    /**
     * A null or non-Customer object makes the cast or call throw directly, since this method
     * catches nothing.
     */
    public Object getValue( Object object )
        throws IllegalStateException
    {
        Customer target = (Customer) object;
        return target.getIsActive();
    }
    public void setValue( Object object, Object value)
        throws IllegalStateException, IllegalArgumentException
    {
        // A value such as a Boolean fails the String cast and becomes an IllegalStateException
        // holding only the cause's text.
        try {
            Customer target = (Customer) object;
            target.setIsActive( (String) value);
        }
        catch (Exception ex) {
            throw new IllegalStateException(ex.toString());
        }
    }
    public Object newInstance( Object parent ) {
        return null;
    }

    
    /**
     * Creates a new CustomerDescriptor$4
     */
    CustomerDescriptor$4(CustomerDescriptor descriptor) {
        super();
        this.descriptor = descriptor;
    }
}
