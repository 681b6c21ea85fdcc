/*
 * Holds one end-of-life row: the current item's code, name, goods ID, SKU and EAN, an esl_id
 * array, and a group of new_goods_ fields for the new goods. Every field except esl_id is a
 * String, and each accessor reads or replaces its field directly. EndOfLifeAdapter shows
 * fresh_item_code and item_name, then new_goods_sku and new_goods_name in the row's second half.
 */
package com.mobile.bean;

public class EndOfLifeData {

    private String fresh_item_code;
    private String item_name;
    private String goodsId;
    /**
     * The getter and setter pass the same array reference, so changes made through either side
     * alter this object's contents.
     */
    private String[] esl_id;
    private String sku;
    private String new_goods_code;
    private String new_goods_name;
    private String new_goods_ean;
    private String new_goods_sku;
    private String ean;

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

    public String[] getEsl_id() {
        return esl_id;
    }

    public void setEsl_id(String[] esl_id) {
        this.esl_id = esl_id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getNew_goods_code() {
        return new_goods_code;
    }

    public void setNew_goods_code(String new_goods_code) {
        this.new_goods_code = new_goods_code;
    }

    public String getNew_goods_name() {
        return new_goods_name;
    }

    public void setNew_goods_name(String new_goods_name) {
        this.new_goods_name = new_goods_name;
    }

    public String getNew_goods_ean() {
        return new_goods_ean;
    }

    public void setNew_goods_ean(String new_goods_ean) {
        this.new_goods_ean = new_goods_ean;
    }

    public String getNew_goods_sku() {
        return new_goods_sku;
    }

    public void setNew_goods_sku(String new_goods_sku) {
        this.new_goods_sku = new_goods_sku;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }
}
