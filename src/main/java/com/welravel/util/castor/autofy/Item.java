package com.welravel.util.castor.autofy;

/**
 * Class Item.
 */
public class Item implements java.io.Serializable {


      //--------------------------/
     //- Class/Member Variables -/
    //--------------------------/

    /**
     * Field _name
     */
    private String _name;

    /**
     * Field _description
     */
    private String _description;

    /**
     * Field _salesPrice
     */
    private String _salesPrice;


      //----------------/
     //- Constructors -/
    //----------------/

    public Item() {
        super();
    }


      //-----------/
     //- Methods -/
    //-----------/

    /**
     * Returns the value of field 'description'.
     * 
     * @return String
     * @return the value of field 'description'.
     */
    public String getDescription() {
        return this._description;
    }

    /**
     * Returns the value of field 'name'.
     * 
     * @return String
     * @return the value of field 'name'.
     */
    public String getName() {
        return this._name;
    }

    /**
     * Returns the value of field 'salesPrice'.
     * 
     * @return String
     * @return the value of field 'salesPrice'.
     */
    public String getSalesPrice() {
        return this._salesPrice;
    }

    /**
     * Sets the value of field 'description'.
     * 
     * @param description the value of field 'description'.
     */
    public void setDescription(final String description) {
        this._description = description;
    }

    /**
     * Sets the value of field 'name'.
     * 
     * @param name the value of field 'name'.
     */
    public void setName(final String name) {
        this._name = name;
    }

    /**
     * Sets the value of field 'salesPrice'.
     * 
     * @param salesPrice the value of field 'salesPrice'.
     */
    public void setSalesPrice(final String salesPrice) {
        this._salesPrice = salesPrice;
    }

}
