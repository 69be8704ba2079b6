package com.welravel.util.castor.autofy.descriptors;

import com.welravel.util.castor.autofy.Payments;

/**
 * Class PaymentsDescriptor.
 */
public class PaymentsDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    //--------------------------/
    //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _elementDefinition.
     */
    private boolean _elementDefinition;

    /**
     * Field _nsPrefix.
     */
    private java.lang.String _nsPrefix;

    /**
     * Field _nsURI.
     */
    private java.lang.String _nsURI;

    /**
     * Field _xmlName.
     */
    private java.lang.String _xmlName;

    /**
     * Field _identity.
     */
    private org.exolab.castor.xml.XMLFieldDescriptor _identity;

    /**
     * Cached Payment class, loaded on first use by the constructor; static, so all descriptor
     * instances share one lookup.
     */
    static java.lang.Class paymentClass;

    /**
     * Cached Payments class, filled on first call to getJavaClass.
     */
    static java.lang.Class paymentsClass;


      //----------------/
     //- Constructors -/
    //----------------/

    public PaymentsDescriptor() {
        super();
        // Root element name. _nsURI and _nsPrefix are never assigned here, so they stay null and
        // the element carries no namespace.
        _xmlName = "Payments";
        _elementDefinition = true;
        
        //-- set grouping compositor
        setCompositorAsSequence();
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;
        org.exolab.castor.mapping.FieldHandler             handler        = null;
        org.exolab.castor.xml.FieldValidator               fieldValidator = null;
        
        //-- initialize element descriptors
        
        //-- _paymentList
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(paymentClass == null ? (paymentClass = classForName("com.welravel.util.castor.autofy.Payment")) : paymentClass, "_paymentList", "Payment", org.exolab.castor.xml.NodeType.Element);
        // Castor calls setValue once per Payment element read, so each call appends rather than
        // replaces; resetValue clears the whole list.
        handler = (new org.exolab.castor.xml.XMLFieldHandler() {
            public java.lang.Object getValue( java.lang.Object object ) 
                throws IllegalStateException
            {
                Payments target = (Payments) object;
                return target.getPayment();
            }
            public void setValue( java.lang.Object object, java.lang.Object value) 
                throws IllegalStateException, IllegalArgumentException
            {
                try {
                    Payments target = (Payments) object;
                    target.addPayment( (com.welravel.util.castor.autofy.Payment) value);
                } catch (java.lang.Exception ex) {
                    // Any failure, including a ClassCastException from a value that is not a
                    // Payment, surfaces as IllegalStateException carrying only the original
                    // exception's text.
                    throw new IllegalStateException(ex.toString());
                }
            }
            public void resetValue(Object object) throws IllegalStateException, IllegalArgumentException {
                try {
                    Payments target = (Payments) object;
                    target.removeAllPayment();
                } catch (java.lang.Exception ex) {
                    throw new IllegalStateException(ex.toString());
                }
            }
            public java.lang.Object newInstance( java.lang.Object parent ) {
                // Supplies an empty Payment for the unmarshaller to fill before it is passed to
                // setValue.
                return new com.welravel.util.castor.autofy.Payment();
            }
        } );
        desc.setSchemaType("list");
        desc.setComponentType( "com.welravel.util.castor.autofy.Payment" );
        desc.setHandler(handler);
        // Required together with minOccurs 1 below, so a Payments holding no Payment fails
        // validation.
        desc.setRequired(true);
        desc.setMultivalued(true);
        addFieldDescriptor(desc);
        // Registers the field both as a descriptor and as the next element of the sequence
        // compositor set above, so element order follows call order.
        addSequenceElement(desc);
        
            fieldValidator = new org.exolab.castor.xml.FieldValidator();
            { //-- local scope
                fieldValidator.setMinOccurs(1);
            }
            desc.setValidator(fieldValidator);
    } //-- com.welravel.util.castor.autofy.descriptors.PaymentsDescriptor()

      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Method getAccessMode.
     * 
     * @return the access mode specified for this class.
     */
    public org.exolab.castor.mapping.AccessMode getAccessMode(
    ) {
        // Null means no access mode is specified for this class.
        return null;
    } //-- org.exolab.castor.mapping.AccessMode getAccessMode() 

    /**
     * Method getIdentity.
     * 
     * @return the identity field, null if this class has no
     * identity.
     */
    public org.exolab.castor.mapping.FieldDescriptor getIdentity(
    ) {
        return _identity;
    } //-- org.exolab.castor.mapping.FieldDescriptor getIdentity() 

    /**
     * Method getJavaClass.
     * 
     * @return the Java class represented by this descriptor.
     */
    public java.lang.Class getJavaClass(
    ) {
        return paymentsClass == null ? (paymentsClass = classForName("com.welravel.util.castor.autofy.Payments")) : paymentsClass;
    } //-- java.lang.Class getJavaClass() 

    /**
     * Method getNameSpacePrefix.
     * 
     * @return the namespace prefix to use when marshaling as XML.
     */
    public java.lang.String getNameSpacePrefix(
    ) {
        return _nsPrefix;
    } //-- java.lang.String getNameSpacePrefix() 

    /**
     * Method getNameSpaceURI.
     * 
     * @return the namespace URI used when marshaling and
     * unmarshaling as XML.
     */
    public java.lang.String getNameSpaceURI(
    ) {
        return _nsURI;
    } //-- java.lang.String getNameSpaceURI() 

    /**
     * Method getValidator.
     * 
     * @return a specific validator for the class described by this
     * ClassDescriptor.
     */
    public org.exolab.castor.xml.TypeValidator getValidator(
    ) {
        // The descriptor serves as its own type validator, so the field validators attached in the
        // constructor are what get checked.
        return this;
    } //-- org.exolab.castor.xml.TypeValidator getValidator() 

    /**
     * Method getXMLName.
     * 
     * @return the XML Name for the Class being described.
     */
    public java.lang.String getXMLName(
    ) {
        return _xmlName;
    } //-- java.lang.String getXMLName() 

    /**
     * Method isElementDefinition.
     * 
     * @return true if XML schema definition of this Class is that
     * of a global
     * element or element with anonymous type definition.
     */
    public boolean isElementDefinition(
    ) {
        return _elementDefinition;
    } //-- boolean isElementDefinition() 

    static java.lang.Class classForName(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into an Error, so a missing class fails at first use
            // without callers having to declare it.
            throw new NoClassDefFoundError(e.getMessage());
        }

    }
}
