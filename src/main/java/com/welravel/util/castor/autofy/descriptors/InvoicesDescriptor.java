/*
 * Describes the Invoices container to Castor as one repeated Invoice child element, collected into
 * the Invoices object one element at a time.
 */
package com.welravel.util.castor.autofy.descriptors;

import com.welravel.util.castor.autofy.Invoice;
import com.welravel.util.castor.autofy.Invoices;

/**
 * Class InvoicesDescriptor.
 */
public class InvoicesDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    public InvoicesDescriptor() {
        super(Invoices.class, "Invoices");
        setElementDefinition(true);
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;

        //-- _invoiceList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(Invoice.class, "_invoiceList", "Invoice", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Invoices target = (Invoices) object;
                // getValue returns the whole collection from getInvoice, which Castor walks to
                // write one Invoice element per entry.
                return target.getInvoice();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Invoices target = (Invoices) object;
                    // setValue is called once per Invoice element and appends it, so three
                    // <Invoice> children give three addInvoice calls in document order.
                    target.addInvoice( (Invoice) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        // Tells Castor the Invoice element may occur many times under one Invoices.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
    }
}
