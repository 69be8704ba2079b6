package com.welravel.util.castor.autofy;

/**
 * Class LineItem.
 */
public class LineItem implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _item
     */
    private Item _item;

    /**
     * Field _invDesc
     */
    private String _invDesc;

    /**
     * Field _quantity
     */
    private String _quantity;


      //----------------/
     //- Constructors -/
    //----------------/

    public LineItem() {
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'invDesc'.
     * 
     * @return String
     * @return the value of field 'invDesc'.
     */
    public String getInvDesc() {
        return this._invDesc;
    }

    /**
     * Returns the value of field 'item'.
     * 
     * @return Item
     * @return the value of field 'item'.
     */
    public Item getItem() {
        return this._item;
    }

    /**
     * Returns the value of field 'quantity'.
     * 
     * @return String
     * @return the value of field 'quantity'.
     */
    public String getQuantity() {
        return this._quantity;
    }

    /**
     * Sets the value of field 'invDesc'.
     * 
     * @param invDesc the value of field 'invDesc'.
     */
    public void setInvDesc(final String invDesc) {
        this._invDesc = invDesc;
    }

    /**
     * Sets the value of field 'item'.
     * 
     * @param item the value of field 'item'.
     */
    public void setItem(final Item item) {
        this._item = item;
    }

    /**
     * Sets the value of field 'quantity'.
     * 
     * @param quantity the value of field 'quantity'.
     */
    public void setQuantity(final String quantity) {
        this._quantity = quantity;
    }

}
