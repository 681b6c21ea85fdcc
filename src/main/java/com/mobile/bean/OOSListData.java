/*
 * Holds one OOS list row: item code, price description, name, position, SKU and an esl_id array,
 * each with a direct getter and setter; OOSListAdapter shows the SKU, name and position.
 */
package com.mobile.bean;

public class OOSListData {

    private String fresh_item_code;
    private String price1_description;
    private String item_name;
    private String position;
    /**
     * The array is shared by reference through its getter and setter.
     */
    private String[] esl_id;

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    /**
     * Declared after its accessors; field order has no effect in Java, and it starts null like the
     * other fields.
     */
    private String sku;

    public String getFresh_item_code() {
        return fresh_item_code;
    }

    public void setFresh_item_code(String fresh_item_code) {
        this.fresh_item_code = fresh_item_code;
    }

    public String getPrice1_description() {
        return price1_description;
    }

    public void setPrice1_description(String price1_description) {
        this.price1_description = price1_description;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String[] getEsl_id() {
        return esl_id;
    }

    public void setEsl_id(String[] esl_id) {
        this.esl_id = esl_id;
    }
}
