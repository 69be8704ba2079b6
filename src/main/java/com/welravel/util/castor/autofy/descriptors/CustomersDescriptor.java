/*
 * Maps Customers to an element named Customers that holds any number of Customer child elements.
 * They are collected through a single multivalued field whose handler appends one customer each
 * time it reads and returns the whole collection when writing.
 */
package com.welravel.util.castor.autofy.descriptors;

import com.welravel.util.castor.autofy.Customer;
import com.welravel.util.castor.autofy.Customers;

/**
 * Class CustomersDescriptor.
 */
public class CustomersDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    public CustomersDescriptor() {
        super(Customers.class, "Customers");
        setElementDefinition(true);
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;

        //-- _customerList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(Customer.class, "_customerList", "Customer", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Customers target = (Customers) object;
                // When writing XML, Castor receives the whole getCustomer() result at once.
                return target.getCustomer();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Customers target = (Customers) object;
                    // Appends rather than replaces, which is what lets repeated Customer elements
                    // add up.
                    target.addCustomer( (Customer) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        // Multivalued makes Castor call setValue once per Customer element, so three elements mean
        // three addCustomer calls in document order.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
    }
}
