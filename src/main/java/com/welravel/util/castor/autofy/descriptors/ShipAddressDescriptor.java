/*
 * Maps a ShipAddress object to a <ShipAddress> XML element with four String children, Addr1, City,
 * State and PostalCode. Each child is a descriptor with an anonymous handler that calls the
 * ShipAddress getter or setter directly. The order of registration is the order in which the
 * elements are written, and no value is parsed or converted.
 */
package com.welravel.util.castor.autofy.descriptors;

import com.welravel.util.castor.autofy.ShipAddress;

/**
 * Class ShipAddressDescriptor.
 */
public class ShipAddressDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    /**
     * Binds the descriptor to ShipAddress under the XML name ShipAddress; the next line marks it
     * as an element definition.
     */
    public ShipAddressDescriptor() {
        super(ShipAddress.class, "ShipAddress");
        setElementDefinition(true);
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        // desc and handler are reassigned for each field, and every descriptor keeps the handler
        // given to it.
        org.exolab.castor.mapping.FieldHandler             handler        = null;

        //-- _addr1
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_addr1", "Addr1", org.exolab.castor.xml.NodeType.Element);
        // Each String field is flagged immutable, as in the other descriptors of this package.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                // A non-ShipAddress argument makes this cast throw ClassCastException out of
                // getValue, not wrapped.
                ShipAddress target = (ShipAddress) object;
                return target.getAddr1();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    ShipAddress target = (ShipAddress) object;
                    target.setAddr1( (String) value);
                } catch (java.lang.Exception ex) {
                    // Any setValue failure, for example a value that is not a String, becomes
                    // IllegalStateException with ex.toString() as its message.
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _city
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_city", "City", org.exolab.castor.xml.NodeType.Element);
        // City, State and PostalCode repeat the Addr1 pattern, so a change to the error handling
        // has to be made in each block.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                ShipAddress target = (ShipAddress) object;
                return target.getCity();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    ShipAddress target = (ShipAddress) object;
                    target.setCity( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _state
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_state", "State", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                ShipAddress target = (ShipAddress) object;
                return target.getState();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    ShipAddress target = (ShipAddress) object;
                    target.setState( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _postalCode
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_postalCode", "PostalCode", org.exolab.castor.xml.NodeType.Element);
        // PostalCode is a String, so a code such as 02134 keeps its leading zero; a numeric type
        // would drop it.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                ShipAddress target = (ShipAddress) object;
                return target.getPostalCode();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    ShipAddress target = (ShipAddress) object;
                    target.setPostalCode( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        // PostalCode is registered last, so it is written after State.
        addFieldDescriptor(desc);
    }
}
