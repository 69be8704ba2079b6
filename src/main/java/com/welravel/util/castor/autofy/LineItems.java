package com.welravel.util.castor.autofy;

import java.util.Vector;

/**
 * Class LineItems.
 */
public class LineItems implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _lineItemList
     */
    private java.util.Vector _lineItemList;


      //----------------/
     //- Constructors -/
    //----------------/

    public LineItems() {
        super();
        this._lineItemList = new Vector();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * 
     * 
     * @param vLineItem
     */
    public void addLineItem(final com.welravel.util.castor.autofy.LineItem vLineItem) {
        this._lineItemList.addElement(vLineItem);
    }

    /**
     * Method enumerateLineItem.
     * 
     * @return Enumeration
     */
    public java.util.Enumeration enumerateLineItem() {
        return this._lineItemList.elements();
    }

    /**
     * Method getLineItem.Returns the contents of the collection in an Array.
     * 
     * @return LineItem[]
     */
    public com.welravel.util.castor.autofy.LineItem[] getLineItem() {
        com.welravel.util.castor.autofy.LineItem[] array = new com.welravel.util.castor.autofy.LineItem[0];
        return (com.welravel.util.castor.autofy.LineItem[]) this._lineItemList.toArray(array);
    }

}
