/*
 * Describes to Castor how an Invoice object maps to and from an <Invoice> XML element, for both
 * marshalling and unmarshalling. The constructor registers twelve child-element field descriptors,
 * and each is paired with an anonymous handler that reads the value through an Invoice getter and
 * writes it through the matching setter. Ten of them carry plain String text with no parsing, so
 * dates and numbers stay exactly as the text found in the XML. The last two hold nested Customer
 * and LineItems objects, and LineItemsDescriptor fills LineItems from repeated LineItem elements.
 * All state lives in the descriptor list filled once here, and the handlers keep no fields of
 * their own.
 */
package com.welravel.util.castor.autofy.descriptors;

import com.welravel.util.castor.autofy.Customer;
import com.welravel.util.castor.autofy.Invoice;
import com.welravel.util.castor.autofy.LineItems;

/**
 * Class InvoiceDescriptor.
 */
public class InvoiceDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    /**
     * All setup happens in the constructor, so a new instance is complete as soon as it is built
     * and needs no further calls before Castor uses it.
     */
    public InvoiceDescriptor() {
        // Binds this descriptor to the Invoice class under the XML name Invoice, the element name
        // used when an Invoice is written or read.
        super(Invoice.class, "Invoice");
        // Marks Invoice as described by an element definition of its own, rather than only as a
        // type used inside another element.
        setElementDefinition(true);
        // desc and handler are reused for every field below; reassigning them is fine because each
        // descriptor keeps its own handler reference once setHandler has run.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;

        //-- _ID
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_ID", "ID", org.exolab.castor.xml.NodeType.Element);
        // Flags the String value as immutable, as is done for each String field here; the Customer
        // and LineItems fields further down leave this unset, since their values are objects
        // rather than text.
        desc.setImmutable(true);
        // Each field gets its own anonymous handler, so the getter and setter are called directly
        // on the concrete Invoice without reflection.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                // The cast is not guarded, so an object that is not an Invoice throws
                // ClassCastException straight out of getValue, unlike setValue, which wraps its
                // failures.
                Invoice target = (Invoice) object;
                return target.getID();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Invoice target = (Invoice) object;
                    // A null value passes the String cast and reaches setID as null; a non-String
                    // value fails the cast here and is turned into the exception below.
                    target.setID( (String) value);
                } catch (java.lang.Exception ex) {
                    // Any failure from the cast or the setter is rethrown as IllegalStateException
                    // whose message is ex.toString(), that is, the original exception's class name
                    // followed by its message.
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        // The handler must be attached before the descriptor is added, since Castor reads and
        // writes the field only through it.
        desc.setHandler(handler);
        // Fields are registered in this order, which is the order the child elements are written
        // when an Invoice is marshalled.
        addFieldDescriptor(desc);

        //-- _appObjID
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_appObjID", "AppObjID", org.exolab.castor.xml.NodeType.Element);
        // Same shape as the ID block; only the getter, setter and element name differ, so a change
        // to the error handling above has to be repeated in every block.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Invoice target = (Invoice) object;
                return target.getAppObjID();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Invoice target = (Invoice) object;
                    target.setAppObjID( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _txnDate
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_txnDate", "TxnDate", org.exolab.castor.xml.NodeType.Element);
        // TxnDate is carried as a String, so the text of <TxnDate> reaches setTxnDate unchanged
        // and no date format is checked here.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Invoice target = (Invoice) object;
                return target.getTxnDate();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Invoice target = (Invoice) object;
                    target.setTxnDate( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _dateCreated
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_dateCreated", "DateCreated", org.exolab.castor.xml.NodeType.Element);
        // DateCreated is likewise plain text; any date parsing or validation is left to code
        // outside this descriptor.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Invoice target = (Invoice) object;
                return target.getDateCreated();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Invoice target = (Invoice) object;
                    target.setDateCreated( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _other
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_other", "Other", org.exolab.castor.xml.NodeType.Element);
        // Maps the element Other to the Invoice field _other, in the same way as the fields above.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Invoice target = (Invoice) object;
                return target.getOther();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Invoice target = (Invoice) object;
                    target.setOther( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _FOB
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_FOB", "FOB", org.exolab.castor.xml.NodeType.Element);
        // FOB is used as the element name and in the accessor names exactly as it stands.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Invoice target = (Invoice) object;
                return target.getFOB();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Invoice target = (Invoice) object;
                    target.setFOB( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _invoiceNum
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_invoiceNum", "InvoiceNum", org.exolab.castor.xml.NodeType.Element);
        // InvoiceNum is a String, so a value such as 00042 keeps its leading zeros when it is read
        // and written back.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Invoice target = (Invoice) object;
                return target.getInvoiceNum();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Invoice target = (Invoice) object;
                    target.setInvoiceNum( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _PONumber
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_PONumber", "PONumber", org.exolab.castor.xml.NodeType.Element);
        // The element name PONumber, the field name _PONumber and the accessors have to stay in
        // step if any of them is renamed.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Invoice target = (Invoice) object;
                return target.getPONumber();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Invoice target = (Invoice) object;
                    target.setPONumber( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _memo
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_memo", "Memo", org.exolab.castor.xml.NodeType.Element);
        // Memo and SpecialInstructions below carry free text, and the handlers pass it through
        // with no length or content checks.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Invoice target = (Invoice) object;
                return target.getMemo();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Invoice target = (Invoice) object;
                    target.setMemo( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _specialInstructions
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_specialInstructions", "SpecialInstructions", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Invoice target = (Invoice) object;
                return target.getSpecialInstructions();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Invoice target = (Invoice) object;
                    target.setSpecialInstructions( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _customer
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(Customer.class, "_customer", "Customer", org.exolab.castor.xml.NodeType.Element);
        // Customer is a nested object rather than text, so this descriptor is not flagged
        // immutable like the String fields.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Invoice target = (Invoice) object;
                // Whatever getCustomer returns is what gets written out as the Customer element.
                return target.getCustomer();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Invoice target = (Invoice) object;
                    // A value of any type other than Customer fails this cast and surfaces as
                    // IllegalStateException.
                    target.setCustomer( (Customer) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _lineItems
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(LineItems.class, "_lineItems", "LineItems", org.exolab.castor.xml.NodeType.Element);
        // LineItems is a single wrapper object; the repeated LineItem children inside it are
        // handled by LineItemsDescriptor, which is why this field is not marked multivalued.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Invoice target = (Invoice) object;
                return target.getLineItems();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Invoice target = (Invoice) object;
                    // Replaces the whole LineItems object at once, unlike the add-based setters
                    // used for the repeating fields.
                    target.setLineItems( (LineItems) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        // Adding LineItems last puts it after every other child element.
        addFieldDescriptor(desc);
    }
}
