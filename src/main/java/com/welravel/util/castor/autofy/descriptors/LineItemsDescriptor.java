/*
 * Describes the LineItems wrapper to Castor as a list of repeated LineItem child elements, filled
 * one element at a time.
 */
package com.welravel.util.castor.autofy.descriptors;

import com.welravel.util.castor.autofy.LineItem;
import com.welravel.util.castor.autofy.LineItems;

/**
 * Class LineItemsDescriptor.
 */
public class LineItemsDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    public LineItemsDescriptor() {
        super(LineItems.class, "LineItems");
        setElementDefinition(true);
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;

        //-- _lineItemList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(LineItem.class, "_lineItemList", "LineItem", org.exolab.castor.xml.NodeType.Element);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                LineItems target = (LineItems) object;
                // Returns the whole list from getLineItem, and each entry is written as its own
                // LineItem element.
                return target.getLineItem();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    LineItems target = (LineItems) object;
                    // Called once for each LineItem element read and appends it, so the list keeps
                    // document order.
                    target.addLineItem( (LineItem) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        // Declares the field as repeating, so one LineItems may hold many LineItem elements.
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
    }
}
