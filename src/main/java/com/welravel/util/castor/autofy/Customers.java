/*
 * Castor-bound wrapper around an ordered list of Customer objects, held in one Vector that the
 * constructor creates and every method shares. Callers add, replace, remove and read entries by
 * index, as an array or through an Enumeration. The marshal, unmarshal and validate methods
 * convert the whole list to and from XML. getCustomer(int) and setCustomer(int, …) check bounds
 * themselves, while the insert and remove-at methods rely on the Vector's own checks.
 */
package com.welravel.util.castor.autofy;

import java.util.Vector;

/**
 * Class Customers.
 */
public class Customers implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _customerList
     */
    private java.util.Vector _customerList;


      //----------------/
     //- Constructors -/
    //----------------/

    public Customers() {
        super();
        // The list starts empty and is never null, so the count and array methods work before
        // anything is added.
        this._customerList = new Vector();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vCustomer
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addCustomer(final com.welravel.util.castor.autofy.Customer vCustomer)
        throws java.lang.IndexOutOfBoundsException {
        // Appends at the end; Vector accepts both null and duplicate entries.
        this._customerList.addElement(vCustomer);
    }

    /**
     * 
     * 
     * @param index
     * @param vCustomer
     * @throws java.lang.IndexOutOfBoundsException
     */
    public void addCustomer(final int index, final com.welravel.util.castor.autofy.Customer vCustomer)
        throws java.lang.IndexOutOfBoundsException {
        // Inserts before index and shifts later entries up by one. An index equal to the size
        // appends; an index outside 0..size makes the Vector throw.
        this._customerList.add(index, vCustomer);
    }

    /**
     * Method enumerateCustomer.
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateCustomer() {
        // The Enumeration is backed by the live list, so changes made while enumerating show
        // through.
        return this._customerList.elements();
    }

    /**
     * Method getCustomer.
     * 
     * @param index the index
     * @return Customer
     * @throws java.lang.IndexOutOfBoundsException
     */
    public com.welravel.util.castor.autofy.Customer getCustomer(final int index)
        throws java.lang.IndexOutOfBoundsException {
        // check bounds for index
        if (index < 0 || index >= this._customerList.size()) {
            // The message reports the valid range; for an empty list it reads [0..-1].
            throw new IndexOutOfBoundsException(
					"getCustomer: Index value '" + index + "' not in range [0.." + (this._customerList.size() - 1)
					+ "]");
		}

		return (com.welravel.util.castor.autofy.Customer) _customerList.get(index);
	}

	/**
	 * Method getCustomer.Returns the contents of the collection in an Array.
	 * 
	 * @return Customer[]
	 */
	public com.welravel.util.castor.autofy.Customer[] getCustomer() {
		// Because the array passed in has length zero, toArray allocates a Customer[] of exactly
		// the list size whenever the list is non-empty. The caller can therefore change the
		// returned array without touching the list.
		com.welravel.util.castor.autofy.Customer[] array = new com.welravel.util.castor.autofy.Customer[0];
		return (com.welravel.util.castor.autofy.Customer[]) this._customerList.toArray(array);
	}

	/**
	 * Method getCustomerCount.
	 * 
	 * @return int
	 */
	public int getCustomerCount() {
		return this._customerList.size();
	}

	/**
	 * 
	 * 
	 * @return boolean
	 */
	public boolean isValid() {
		try {
			this.validate();
		} catch (org.exolab.castor.xml.ValidationException vex) {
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
	 * Method removeAllCustomer
	 */
	public void removeAllCustomer() {
		// Empties the list in place, keeping the same Vector.
		this._customerList.clear();
	}

	/**
	 * Method removeCustomer.
	 * 
	 * @param vCustomer
	 * @return boolean
	 */
	public boolean removeCustomer(final com.welravel.util.castor.autofy.Customer vCustomer) {
		// Removes only the first matching entry and returns false if there is none. Customer does
		// not override equals, so matching is by object identity.
		boolean removed = _customerList.remove(vCustomer);
		return removed;
	}

	/**
	 * Method removeCustomerAt.
	 * 
	 * @param index
	 * @return Customer
	 */
	public com.welravel.util.castor.autofy.Customer removeCustomerAt(final int index) {
		// No local bounds check here; the Vector throws ArrayIndexOutOfBoundsException for an
		// index outside 0..size-1.
		Object obj = this._customerList.remove(index);
		return (com.welravel.util.castor.autofy.Customer) obj;
	}

	/**
	 * 
	 * 
	 * @param index
	 * @param vCustomer
	 * @throws java.lang.IndexOutOfBoundsException
	 */
	public void setCustomer(final int index, final com.welravel.util.castor.autofy.Customer vCustomer)
	throws java.lang.IndexOutOfBoundsException {
		// check bounds for index
		if (index < 0 || index >= this._customerList.size()) {
			throw new IndexOutOfBoundsException(
					"setCustomer: Index value '" + index + "' not in range [0.." + (this._customerList.size() - 1)
					+ "]");
		}

		// Replaces the entry in place, so the list size stays the same.
		this._customerList.set(index, vCustomer);
	}

	/**
	 * 
	 * 
	 * @param vCustomerArray
	 */
	public void setCustomer(final com.welravel.util.castor.autofy.Customer[] vCustomerArray) {
		//-- copy array
		_customerList.clear();

		// The list is cleared before the loop, so afterwards it holds exactly the array's
		// elements, and later changes to the array do not reach it. A null array throws
		// NullPointerException after the list has already been emptied.
		for (int i = 0; i < vCustomerArray.length; i++) {
			this._customerList.add(vCustomerArray[i]);
		}
	}

	/**
	 * Method unmarshal
	 * 
	 * @param reader
	 * @return Object
	 */
	public static com.welravel.util.castor.autofy.Customers unmarshal(final java.io.Reader reader)
	throws org.exolab.castor.xml.MarshalException, org.exolab.castor.xml.ValidationException {
		// Always returns a new Customers instance built from the XML; the list of an existing
		// instance is not changed.
		return (com.welravel.util.castor.autofy.Customers) org.exolab.castor.xml.Unmarshaller.unmarshal(com.welravel.util.castor.autofy.Customers.class, reader);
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
