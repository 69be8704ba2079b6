/*
 * Tells Castor how BillAddress maps to an element named BillAddress with nine String child
 * elements: Addr1 to Addr5, City, State, PostalCode and Country. Each child gets a field
 * descriptor paired with an anonymous handler. Castor calls the handler's getValue, which calls
 * the bean's getter, when writing XML, and its setValue, which calls the matching setter, when
 * reading XML. All the mapping is set up once in the constructor, and each block repeats the same
 * steps: build the descriptor, attach a handler, register it.
 */
package com.welravel.util.castor.autofy.descriptors;

import com.welravel.util.castor.autofy.BillAddress;

/**
 * Class BillAddressDescriptor.
 */
public class BillAddressDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    public BillAddressDescriptor() {
        // Binds this descriptor to the BillAddress class under the XML element name BillAddress.
        super(BillAddress.class, "BillAddress");
        // Declares that this descriptor describes an element definition rather than only a type.
        setElementDefinition(true);
        // desc and handler are reused for every field, and each block overwrites both, so each
        // descriptor is registered before the next block replaces the variables.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;

        //-- _addr1
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_addr1", "Addr1", org.exolab.castor.xml.NodeType.Element);
        // The constructor above takes the Java field name "_addr1", the element name "Addr1" and
        // NodeType.Element, so the value is a child element rather than an attribute. Immutable
        // marks the String as a value built whole from the element's text instead of an object
        // created first and filled in later.
        desc.setImmutable(true);
        // Each handler is an anonymous XMLFieldHandler that knows a single getter and setter pair.
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                // The cast sits outside any try, so an object that is not a BillAddress fails here
                // with a ClassCastException rather than IllegalStateException.
                BillAddress target = (BillAddress) object;
                return target.getAddr1();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                // Wrapping the cast and the setter together means either one failing ends in the
                // same exception type.
                try {
                    BillAddress target = (BillAddress) object;
                    // A null value passes the cast and clears the field. For example, <Addr1>12
                    // High St</Addr1> ends up as setAddr1("12 High St").
                    target.setAddr1( (String) value);
                } catch (java.lang.Exception ex) {
                    // Any failure, such as a non-String value, is rethrown as
                    // IllegalStateException that carries only the original exception's toString
                    // text.
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        // Links the descriptor to its accessor pair.
        desc.setHandler(handler);
        // Registers the field with this class descriptor; the blocks add Addr1 through Country in
        // that order.
        addFieldDescriptor(desc);

        //-- _addr2
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_addr2", "Addr2", org.exolab.castor.xml.NodeType.Element);
        // Addr2 repeats the Addr1 pattern, and only the names and the accessor pair differ.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                BillAddress target = (BillAddress) object;
                // Reads through getAddr2, so what is written for Addr2 is whatever the bean holds
                // at marshal time.
                return target.getAddr2();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BillAddress target = (BillAddress) object;
                    // A value for Addr2 never reaches Addr1 or any other field, because each
                    // handler calls only its own setter.
                    target.setAddr2( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _addr3
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_addr3", "Addr3", org.exolab.castor.xml.NodeType.Element);
        // Addr3 is again an immutable String built straight from element text.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                BillAddress target = (BillAddress) object;
                return target.getAddr3();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BillAddress target = (BillAddress) object;
                    // <Addr3>Unit 4</Addr3> arrives here as setAddr3("Unit 4").
                    target.setAddr3( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _addr4
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_addr4", "Addr4", org.exolab.castor.xml.NodeType.Element);
        // Addr4 follows the same three steps.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                BillAddress target = (BillAddress) object;
                return target.getAddr4();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BillAddress target = (BillAddress) object;
                    // A null value stores null in addr4, just as in the other blocks.
                    target.setAddr4( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _addr5
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_addr5", "Addr5", org.exolab.castor.xml.NodeType.Element);
        // Addr5 is the last of the five numbered address lines.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                BillAddress target = (BillAddress) object;
                return target.getAddr5();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BillAddress target = (BillAddress) object;
                    // Only setAddr5 is called, so the other address lines keep their values.
                    target.setAddr5( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _city
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_city", "City", org.exolab.castor.xml.NodeType.Element);
        // City maps the Java field "_city" to the element name "City".
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                BillAddress target = (BillAddress) object;
                return target.getCity();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BillAddress target = (BillAddress) object;
                    // <City>Springfield</City> becomes setCity("Springfield").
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
        // State is kept as plain text, so its values are not checked against any list.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                BillAddress target = (BillAddress) object;
                return target.getState();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BillAddress target = (BillAddress) object;
                    // A non-String value fails this cast and surfaces as IllegalStateException.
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
        // PostalCode is mapped as String, not as a number.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                BillAddress target = (BillAddress) object;
                return target.getPostalCode();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BillAddress target = (BillAddress) object;
                    // Because the value stays a String, leading zeros as in "02134" are kept.
                    target.setPostalCode( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        addFieldDescriptor(desc);

        //-- _country
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_country", "Country", org.exolab.castor.xml.NodeType.Element);
        // Country is the ninth and final field block.
        desc.setImmutable(true);
        handler = new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                BillAddress target = (BillAddress) object;
                return target.getCountry();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    BillAddress target = (BillAddress) object;
                    // This follows the same null and failure behaviour as the other setters.
                    target.setCountry( (String) value);
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
        };
        desc.setHandler(handler);
        // After this call the descriptor holds nine field descriptors, all of them child elements.
        addFieldDescriptor(desc);
    }
}
