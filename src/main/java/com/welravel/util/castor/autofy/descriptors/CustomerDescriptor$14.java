/*
 * Gets and sets the phone string of a Customer during Castor XML binding, casting the untyped
 * target to Customer and the value to String.
 */
package com.welravel.util.castor.autofy.descriptors;

import com.welravel.util.castor.autofy.Customer;

import org.exolab.castor.xml.XMLFieldHandler;

/**
 * Field handler to access phone
 * 
 */
final class CustomerDescriptor$14 extends XMLFieldHandler {
    final CustomerDescriptor descriptor;

    public Object getValue( Object object )
        throws IllegalStateException
    {
        Customer target = (Customer) object;
        return target.getPhone();
    }
    public void setValue( Object object, Object value)
        throws IllegalStateException, IllegalArgumentException
    {
        // A wrong-typed value or target makes the cast throw, and that is rethrown as
        // IllegalStateException with only the cause's text; a null value passes the cast and
        // reaches the setter.
        try {
            Customer target = (Customer) object;
            target.setPhone( (String) value);
        }
        catch (Exception ex) {
            throw new IllegalStateException(ex.toString());
        }
    }
    /**
     * No object is built for this string field.
     */
    public Object newInstance( Object parent ) {
        return null;
    }

    
    /**
     * Creates a new CustomerDescriptor$14
     */
    CustomerDescriptor$14(CustomerDescriptor descriptor) {
        super();
        this.descriptor = descriptor;
    }
}
