/*
 * Maps a Payment object to a <Payment> XML element with four String children, ID, TxnDate, Memo
 * and TotalAmount, plus one nested Customer object. Each field is a descriptor paired with an
 * anonymous handler that calls the Payment getter or setter directly. The order in which fields
 * are added is the order their elements are written. Unlike InvoiceDescriptor it has no line
 * items, and its values are passed through as text without parsing.
 */
package com.welravel.util.castor.autofy.descriptors;

import com.welravel.util.castor.autofy.Customer;
import com.welravel.util.castor.autofy.Payment;

/**
 * Class PaymentDescriptor.
 */
public class PaymentDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    /**
     * The constructor does all the setup, so a new PaymentDescriptor is ready for use with no
     * further calls.
     */
    public PaymentDescriptor() {
        super(Payment.class, "Payment");
        setElementDefinition(true);
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;

        //-- _ID
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_ID", "ID", org.exolab.castor.xml.NodeType.Element);
        // Flags the String value as immutable, as is done for every String field here; only the
        // Customer field leaves it unset.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                // The getValue cast has no try block, so a non-Payment argument throws
                // ClassCastException unwrapped.
                Payment target = (Payment) object;
                return target.getID();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Payment target = (Payment) object;
                    // A null value passes the String cast and reaches setID as null; a non-String
                    // value fails the cast and is wrapped below.
                    target.setID( (String) value);
                } catch (java.lang.Exception ex) {
                    // Rethrown as IllegalStateException carrying ex.toString() as its message.
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _txnDate
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_txnDate", "TxnDate", org.exolab.castor.xml.NodeType.Element);
        // TxnDate is plain text, as in InvoiceDescriptor, and no date format is enforced here.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Payment target = (Payment) object;
                return target.getTxnDate();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Payment target = (Payment) object;
                    target.setTxnDate( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _memo
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_memo", "Memo", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Payment target = (Payment) object;
                return target.getMemo();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Payment target = (Payment) object;
                    target.setMemo( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _totalAmount
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_totalAmount", "TotalAmount", org.exolab.castor.xml.NodeType.Element);
        // TotalAmount is a String, so <TotalAmount>100.00</TotalAmount> reaches setTotalAmount as
        // "100.00" and is written back exactly as stored, with no total checked against any
        // invoice.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Payment target = (Payment) object;
                return target.getTotalAmount();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Payment target = (Payment) object;
                    target.setTotalAmount( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _customer
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(Customer.class, "_customer", "Customer", org.exolab.castor.xml.NodeType.Element);
        // Customer is an object value and is not flagged immutable; its handler swaps the whole
        // Customer in and out.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Payment target = (Payment) object;
                return target.getCustomer();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Payment target = (Payment) object;
                    // Any value that is not a Customer fails this cast and comes back as
                    // IllegalStateException.
                    target.setCustomer( (Customer) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        // Registered last, so Customer is written after the four String elements.
        addFieldDescriptor(desc);
    }
}
