/*
 * Castor-bound class with no fields of its own. It can marshal itself to a Writer or a SAX
 * ContentHandler, be unmarshalled from a Reader, and be checked with Castor's Validator. isValid
 * wraps validate, turning a ValidationException into false.
 */
package com.welravel.util.castor.autofy;

/**
 * Class AppObjID.
 */
public class AppObjID implements java.io.Serializable {


      //-----------------/
     //- Constructors -/
    //-----------------/

    public AppObjID() {
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @return boolean
     */
    public boolean isValid() {
        try {
            this.validate();
        } catch (org.exolab.castor.xml.ValidationException vex) {
            // Only ValidationException is turned into false; any other exception raised during
            // validation still propagates.
            return false;
        }
        return true;
    }

    /**
     * Method marshal
     * 
     * @param out
     */
    public void marshal(final java.io.Writer out)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // The static Marshaller.marshal uses a marshaller with no mapping set, unlike
        // XmlParser.getXml, which loads castor-mapping.xml.
        org.exolab.castor.xml.Marshaller.marshal(this, out);
    }

    /**
     * Method marshal
     * 
     * @param handler
     */
    public void marshal(final org.xml.sax.ContentHandler handler)
        throws java.io.IOException, org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Marshaller.marshal(this, handler);
    }

    /**
     * Method unmarshal
     * 
     * @param reader
     * @return Object
     */
    public static com.welravel.util.castor.autofy.AppObjID unmarshal(final java.io.Reader reader)
        throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
        // Castor is given AppObjID.class as the target, so it builds an instance of that type,
        // which is what the cast expects.
        return (com.welravel.util.castor.autofy.AppObjID) org.exolab.castor.xml.Unmarshaller.unmarshal(com.welravel.util.castor.autofy.AppObjID.class, reader);
    }

    /**
     * 
     * 
     * @throws org.exolab.castor.xml.ValidationException
     */
    public void validate()
        throws org.exolab.castor.xml.ValidationException {
        org.exolab.castor.xml.Validator validator = new org.exolab.castor.xml.Validator();
        validator.validate(this);
    }

}
