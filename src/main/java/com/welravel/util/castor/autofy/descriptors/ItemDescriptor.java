/*
 * Maps an Item object to an <Item> XML element with three String children, Name, Description and
 * SalesPrice. Each child is read and written through an anonymous handler that calls the matching
 * Item getter or setter. No value is parsed or converted, so prices stay as the text found in the
 * XML.
 */
package com.welravel.util.castor.autofy.descriptors;

import com.welravel.util.castor.autofy.Item;

/**
 * Class ItemDescriptor.
 */
public class ItemDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    /**
     * Everything is set up in the constructor; each block builds a field descriptor, attaches its
     * handler and then registers it.
     */
    public ItemDescriptor() {
        super(Item.class, "Item");
        setElementDefinition(true);
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;

        //-- _name
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_name", "Name", org.exolab.castor.xml.NodeType.Element);
        // Each String field here is flagged immutable, as in the other descriptors of this
        // package.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                // An object that is not an Item fails this cast and throws ClassCastException
                // directly, since getValue has no try block.
                Item target = (Item) object;
                return target.getName();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Item target = (Item) object;
                    target.setName( (String) value);
                } catch (java.lang.Exception ex) {
                    // Failures in setValue, such as a value that is not a String, come back as
                    // IllegalStateException with ex.toString() as the message.
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _description
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_description", "Description", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Item target = (Item) object;
                return target.getDescription();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Item target = (Item) object;
                    target.setDescription( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _salesPrice
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_salesPrice", "SalesPrice", org.exolab.castor.xml.NodeType.Element);
        // SalesPrice is a String, so <SalesPrice>12.50</SalesPrice> reaches setSalesPrice as
        // "12.50", with no rounding or number check.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Item target = (Item) object;
                return target.getSalesPrice();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Item target = (Item) object;
                    target.setSalesPrice( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        // Registered last, so SalesPrice follows Name and Description when an Item is written.
        addFieldDescriptor(desc);
    }
}
