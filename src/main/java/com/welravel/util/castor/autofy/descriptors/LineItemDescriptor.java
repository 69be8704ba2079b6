/*
 * Maps a LineItem to a <LineItem> element that holds a nested Item object followed by two String
 * children, InvDesc and Quantity. Each field pairs a descriptor with an anonymous handler that
 * calls the LineItem getter or setter directly. LineItemsDescriptor then collects many such
 * LineItem objects into one LineItems.
 */
package com.welravel.util.castor.autofy.descriptors;

import com.welravel.util.castor.autofy.Item;
import com.welravel.util.castor.autofy.LineItem;

/**
 * Class LineItemDescriptor.
 */
public class LineItemDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    public LineItemDescriptor() {
        // The XML name LineItem matches the repeated child element that LineItemsDescriptor
        // appends one at a time.
        super(LineItem.class, "LineItem");
        setElementDefinition(true);
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;

        //-- _item
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(Item.class, "_item", "Item", org.exolab.castor.xml.NodeType.Element);
        // Item is an object value, not text, so unlike the String fields it is not flagged
        // immutable.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                LineItem target = (LineItem) object;
                return target.getItem();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    LineItem target = (LineItem) object;
                    // The value must be an Item; anything else fails the cast and is rethrown as
                    // IllegalStateException.
                    target.setItem( (Item) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _invDesc
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_invDesc", "InvDesc", org.exolab.castor.xml.NodeType.Element);
        // InvDesc is a String element kept apart from the Item's own Description.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                LineItem target = (LineItem) object;
                return target.getInvDesc();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    LineItem target = (LineItem) object;
                    target.setInvDesc( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _quantity
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_quantity", "Quantity", org.exolab.castor.xml.NodeType.Element);
        // Quantity is text too, so <Quantity>3</Quantity> reaches setQuantity as "3", and a value
        // like "2.5" or "abc" is accepted here without any check.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                LineItem target = (LineItem) object;
                return target.getQuantity();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    LineItem target = (LineItem) object;
                    target.setQuantity( (String) value);
                } catch (java.lang.Exception ex) {
                    // The new exception keeps only ex.toString() as its message.
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        // Adding the fields in this order writes Item first, then InvDesc, then Quantity.
        addFieldDescriptor(desc);
    }
}
