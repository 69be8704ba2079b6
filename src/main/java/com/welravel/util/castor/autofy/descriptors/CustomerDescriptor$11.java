/*
 * Reads and writes Customer's suffix for Castor, with getValue calling getSuffix and setValue
 * calling setSuffix.
 */
package com.welravel.util.castor.autofy.descriptors;

import com.welravel.util.castor.autofy.Customer;

import org.exolab.castor.xml.XMLFieldHandler;

/**
 * Field handler to access suffix
 * 
 */
final class CustomerDescriptor$11 extends XMLFieldHandler {
    /**
     * Holds the CustomerDescriptor given at construction.
     */
    final CustomerDescriptor descriptor;

    public Object getValue( Object object )
        throws IllegalStateException
    {
        Customer target = (Customer) object;
        return target.getSuffix();
    }
    public void setValue( Object object, Object value)
        throws IllegalStateException, IllegalArgumentException
    {
        try {
            Customer target = (Customer) object;
            // <Suffix>Jr.</Suffix> arrives here as setSuffix("Jr."), and null clears the field.
            target.setSuffix( (String) value);
        }
        catch (Exception ex) {
            // A non-String value fails the cast and is rethrown as IllegalStateException carrying
            // only its text.
            throw new IllegalStateException(ex.toString());
        }
    }
    public Object newInstance( Object parent ) {
        // Null tells Castor that this handler supplies no instance for the String value.
        return null;
    }

    
    /**
     * Creates a new CustomerDescriptor$11
     */
    CustomerDescriptor$11(CustomerDescriptor descriptor) {
        super();
        this.descriptor = descriptor;
    }
}
