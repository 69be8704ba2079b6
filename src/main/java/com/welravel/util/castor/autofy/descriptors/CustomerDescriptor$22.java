/*
 * Reads and writes Customer's notes for Castor, with getValue calling getNotes and setValue
 * calling setNotes.
 */
package com.welravel.util.castor.autofy.descriptors;

import com.welravel.util.castor.autofy.Customer;

import org.exolab.castor.xml.XMLFieldHandler;

/**
 * Field handler to access notes
 * 
 */
final class CustomerDescriptor$22 extends XMLFieldHandler {
    /**
     * Holds the CustomerDescriptor given at construction.
     */
    final CustomerDescriptor descriptor;

    public Object getValue( Object object )
        throws IllegalStateException
    {
        Customer target = (Customer) object;
        return target.getNotes();
    }
    public void setValue( Object object, Object value)
        throws IllegalStateException, IllegalArgumentException
    {
        try {
            Customer target = (Customer) object;
            // The whole element text is stored as one String, and a null value clears the notes.
            target.setNotes( (String) value);
        }
        catch (Exception ex) {
            // Any failure in the cast or the setter is rethrown as IllegalStateException with only
            // its toString text.
            throw new IllegalStateException(ex.toString());
        }
    }
    public Object newInstance( Object parent ) {
        // Returning null means the handler builds no object for this String field.
        return null;
    }

    
    /**
     * Creates a new CustomerDescriptor$22
     */
    CustomerDescriptor$22(CustomerDescriptor descriptor) {
        super();
        this.descriptor = descriptor;
    }
}
