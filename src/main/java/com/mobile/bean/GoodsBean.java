/*
 * A Serializable goods record, so it can go anywhere a Serializable is taken, such as an Intent
 * extra. All eleven fields are strings with plain getters and setters. jsonStr lets a caller keep
 * the server's whole item beside the few fields copied out of it.
 */
package com.mobile.bean;

import java.io.Serializable;

/**
 * Goods found by a lookup; jsonStr keeps the item's JSON as the server sent it.
 */
public class GoodsBean implements Serializable {
    private String id;
    private String name;
    private String sku;
    private String ean;
    private String unit;
    /**
     * price1 and price2 stay strings as given; nothing here parses or formats them, so any sum or
     * comparison needs a parse first.
     */
    private String price1;
    private String price2;
    /**
     * customerStoreCode is stored as given and not checked against any store.
     */
    private String customerStoreCode;
    /**
     * Serializing the bean carries this raw text too, so a long item grows the serialized form by
     * its full length.
     */
    private String jsonStr;
    private String plu;
    private String articleNumber;

    /**
     * Leaves every field null, for code that fills the bean through the setters.
     */
    public GoodsBean() {
    }

    /**
     * Sets only id and name; the other nine fields stay null until set.
     */
    public GoodsBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public String getPrice1() {
        return price1;
    }

    public void setPrice1(String price1) {
        this.price1 = price1;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public String getCustomerStoreCode() {
        return customerStoreCode;
    }

    public void setCustomerStoreCode(String customerStoreCode) {
        this.customerStoreCode = customerStoreCode;
    }

    public String getJsonStr() {
        return jsonStr;
    }

    public void setJsonStr(String jsonStr) {
        this.jsonStr = jsonStr;
    }

    public String getPlu() {
        return plu;
    }

    public String getArticleNumber() {
        return articleNumber;
    }

    public void setPlu(String plu) {
        this.plu = plu;
    }

    public void setArticleNumber(String articleNumber) {
        this.articleNumber = articleNumber;
    }
}
