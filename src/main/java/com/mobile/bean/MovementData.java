/*
 * Holds one movement row: item code, name, SKU, a single esl_id string and the old and new
 * positions, with plain accessors. MovementAdapter shows the code, the name and both positions.
 */
package com.mobile.bean;

public class MovementData {

    private String fresh_item_code;
    private String item_name;
    /**
     * Unlike the esl_id arrays in EndOfLifeData and OOSListData, this is one String.
     */
    private String esl_id;
    /**
     * Both positions are kept as text; MovementAdapter clears its view when either is null or
     * empty.
     */
    private String new_position;
    private String sku;
    private String old_position;

    public String getFresh_item_code() {
        return fresh_item_code;
    }

    public void setFresh_item_code(String fresh_item_code) {
        this.fresh_item_code = fresh_item_code;
    }

    public String getItem_name() {
        return item_name;
    }

    public void setItem_name(String item_name) {
        this.item_name = item_name;
    }

    public String getEsl_id() {
        return esl_id;
    }

    public void setEsl_id(String esl_id) {
        this.esl_id = esl_id;
    }

    public String getNew_position() {
        return new_position;
    }

    public void setNew_position(String new_position) {
        this.new_position = new_position;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getOld_position() {
        return old_position;
    }

    public void setOld_position(String old_position) {
        this.old_position = old_position;
    }
}
