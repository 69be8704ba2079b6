/*
 * Describes to Castor how Customer maps to an element named Customer with twenty-two child
 * elements. Each field descriptor pairs a Java field name with an XML element name and gets a
 * separate handler class constructed with this descriptor. Twenty fields are Strings built whole
 * from element text, while BillAddress and ShipAddress are nested objects with child elements of
 * their own. Everything is set up once in the constructor, and the fields are registered in the
 * order listed.
 */
package com.welravel.util.castor.autofy.descriptors;

import com.welravel.util.castor.autofy.BillAddress;
import com.welravel.util.castor.autofy.Customer;
import com.welravel.util.castor.autofy.ShipAddress;

/**
 * Class CustomerDescriptor. Each field is read and written through its own handler,
 * CustomerDescriptor$1 to CustomerDescriptor$22, numbered in the order of Customer's fields.
 */
public class CustomerDescriptor extends org.exolab.castor.xml.util.XMLClassDescriptorImpl {

    public CustomerDescriptor() {
        // Binds this descriptor to the Customer class under the XML element name Customer.
        super(Customer.class, "Customer");
        setElementDefinition(true);
        // Only desc is reused between blocks, because each handler is its own class built inline
        // with this descriptor as its argument.
        org.exolab.castor.xml.util.XMLFieldDescriptorImpl  desc           = null;

        //-- _ID
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_ID", "ID", org.exolab.castor.xml.NodeType.Element);
        // Immutable means the ID String is built from the element text in one step, not created
        // and then filled in.
        desc.setImmutable(true);
        // This handler reads through getID and writes through setID.
        desc.setHandler(new CustomerDescriptor$1(this));
        addFieldDescriptor(desc);

        //-- _externalID
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_externalID", "ExternalID", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new CustomerDescriptor$2(this));
        // Each block registers its field before desc is reassigned for the next one.
        addFieldDescriptor(desc);

        //-- _fullName
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_fullName", "FullName", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new CustomerDescriptor$3(this));
        addFieldDescriptor(desc);

        //-- _isActive
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_isActive", "IsActive", org.exolab.castor.xml.NodeType.Element);
        // IsActive is mapped as a String, not a boolean, so text such as "true" is stored
        // unchanged and not checked.
        desc.setImmutable(true);
        desc.setHandler(new CustomerDescriptor$4(this));
        addFieldDescriptor(desc);

        //-- _name
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_name", "Name", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new CustomerDescriptor$5(this));
        addFieldDescriptor(desc);

        //-- _companyName
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_companyName", "CompanyName", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new CustomerDescriptor$6(this));
        addFieldDescriptor(desc);

        //-- _salutation
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_salutation", "Salutation", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new CustomerDescriptor$7(this));
        addFieldDescriptor(desc);

        //-- _firstName
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_firstName", "FirstName", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new CustomerDescriptor$8(this));
        addFieldDescriptor(desc);

        //-- _middleName
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_middleName", "MiddleName", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new CustomerDescriptor$9(this));
        addFieldDescriptor(desc);

        //-- _lastName
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_lastName", "LastName", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new CustomerDescriptor$10(this));
        addFieldDescriptor(desc);

        //-- _suffix
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_suffix", "Suffix", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new CustomerDescriptor$11(this));
        addFieldDescriptor(desc);

        //-- _billAddress
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(BillAddress.class, "_billAddress", "BillAddress", org.exolab.castor.xml.NodeType.Element);
        // There is no setImmutable here because BillAddress is an object with child elements: its
        // handler supplies an empty BillAddress to be filled before setValue attaches it.
        desc.setHandler(new CustomerDescriptor$12(this));
        addFieldDescriptor(desc);

        //-- _shipAddress
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(ShipAddress.class, "_shipAddress", "ShipAddress", org.exolab.castor.xml.NodeType.Element);
        // ShipAddress is also left mutable, so it is handled as a nested object rather than as
        // text.
        desc.setHandler(new CustomerDescriptor$13(this));
        addFieldDescriptor(desc);

        //-- _phone
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_phone", "Phone", org.exolab.castor.xml.NodeType.Element);
        // Phone is kept as text, so formatting such as "+1 555-0100" survives as written.
        desc.setImmutable(true);
        desc.setHandler(new CustomerDescriptor$14(this));
        addFieldDescriptor(desc);

        //-- _mobile
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_mobile", "Mobile", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new CustomerDescriptor$15(this));
        addFieldDescriptor(desc);

        //-- _altPhone
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_altPhone", "AltPhone", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new CustomerDescriptor$16(this));
        addFieldDescriptor(desc);

        //-- _email
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_email", "Email", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new CustomerDescriptor$17(this));
        addFieldDescriptor(desc);

        //-- _contact
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_contact", "Contact", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new CustomerDescriptor$18(this));
        addFieldDescriptor(desc);

        //-- _altContact
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_altContact", "AltContact", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new CustomerDescriptor$19(this));
        addFieldDescriptor(desc);

        //-- _accountNumber
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_accountNumber", "AccountNumber", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new CustomerDescriptor$20(this));
        // AccountNumber is a String, so leading zeros in the element text are kept.
        addFieldDescriptor(desc);

        //-- _balance
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_balance", "Balance", org.exolab.castor.xml.NodeType.Element);
        // Balance is stored as text; "12.50" reaches setBalance unchanged and no numeric parsing
        // happens here.
        desc.setImmutable(true);
        desc.setHandler(new CustomerDescriptor$21(this));
        addFieldDescriptor(desc);

        //-- _notes
        desc = new org.exolab.castor.xml.util.XMLFieldDescriptorImpl(String.class, "_notes", "Notes", org.exolab.castor.xml.NodeType.Element);
        desc.setImmutable(true);
        desc.setHandler(new CustomerDescriptor$22(this));
        // This registers the final field, Notes, after which the descriptor holds twenty-two field
        // descriptors.
        addFieldDescriptor(desc);
    }
}
