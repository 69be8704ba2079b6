/*
 * Reads and writes the shipAddress of a Customer during Castor XML binding, casting the untyped
 * objects Castor passes in to Customer and ShipAddress; the owning CustomerDescriptor is handed to
 * the constructor.
 */
package com.welravel.util.castor.autofy.descriptors;

import com.welravel.util.castor.autofy.Customer;
import com.welravel.util.castor.autofy.ShipAddress;

import org.exolab.castor.xml.XMLFieldHandler;

/**
 * Field handler to access shipAddress
 * 
 */
final class CustomerDescriptor$13 extends XMLFieldHandler {
    final CustomerDescriptor descriptor;

    public Object getValue( Object object )
        throws IllegalStateException
    {
        Customer target = (Customer) object;
        return target.getShipAddress();
    }
    public void setValue( Object object, Object value)
        throws IllegalStateException, IllegalArgumentException
    {
        // A failed cast or setter call, including a non-Customer target or non-ShipAddress value,
        // is rethrown as IllegalStateException carrying only the cause's toString text.
        try {
            Customer target = (Customer) object;
            target.setShipAddress( (ShipAddress) value);
        }
        catch (Exception ex) {
            throw new IllegalStateException(ex.toString());
        }
    }
    /**
     * Gives Castor an empty ShipAddress to fill in, unlike the string handlers, which return null.
     */
    public Object newInstance(Object parent) {
        return new ShipAddress();
    }

    
    /**
     * Creates a new CustomerDescriptor$13
     */
    CustomerDescriptor$13(CustomerDescriptor descriptor) {
        super();
        this.descriptor = descriptor;
    }
}
