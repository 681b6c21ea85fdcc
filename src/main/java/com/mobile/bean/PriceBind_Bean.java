/*
 * A mutable record of a label and its goods, filled in one of two ways. The JSONObject constructor
 * reads only bak, ESLID and ExtESLID from a reply item, while the no-argument constructor leaves
 * everything empty for the setters. The unnumbered goodsid, name and position sit beside numbered
 * _2 to _8 sets with no array behind them. Code that walks every goods on a label must therefore
 * name each field. Ints read 0 and booleans false until set, so an unset position cannot be told
 * from position 0.
 */
package com.mobile.bean;

import com.alibaba.fastjson.annotation.JSONField;

import org.json.JSONObject;

/**
 * A label and the goods bound (or to be bound) to it. The fields ESLID, ExtESLID, Unicode, bak and
 * bsid are the keys of the base station's socket frames (JSONReader.ObjectTojson writes the
 * fields by name); the other properties come from the server's goods replies, read by fastjson
 * through the setters. Goods 2 to 8 and their positions are the further goods of a label split
 * into several screens.
 */
public class PriceBind_Bean {
    /**
     * ESLID, ExtESLID and Unicode keep their upper-case names because the frame writer takes keys
     * from field names. Renaming any of the five frame fields changes the key the base station
     * receives.
     */
    private String ESLID;
    private String ExtESLID;
    private String Unicode;
    /**
     * bak holds the base station's result as text. RootBean.ToastMessage takes those errors as the
     * ints 1 to 6, so "03" must become 3 before it is shown there.
     */
    private String bak;
    /**
     * bsid is the fifth frame key; the JSONObject constructor does not read it, so a bean built
     * from a reply item has bsid null.
     */
    private String bsid;
    private String esl_shelfid;
    /**
     * goodsid, id and sku are three separate strings, and setting one never fills another. A
     * lookup must read the field that was actually set.
     */
    private String goodsid;
    /**
     * name and itemName are separate. toString prints only name, so a bean filled only through
     * setItemName logs name=null.
     */
    private String name;
    private String id;
    private String sku;
    /**
     * barcode and ean are independent fields with no link kept between them.
     */
    private String barcode;
    private String ean;
    private String itemName;
    private String freshItemCode;
    private String placeOfOrigin;
    /**
     * price2 stays the string as received; parse it before any arithmetic.
     */
    private String price2;
    /**
     * rotate is a string, not a number; toString prints it as it stands.
     */
    private String rotate;
    /**
     * goodsId_2 to goodsId_8, goodsName_2 to goodsName_8 and position_2 to position_8 form seven
     * numbered sets with separate accessors. A ninth goods would need three new fields and six new
     * methods.
     */
    private String goodsId_2;
    private String goodsId_3;
    private String goodsId_4;
    private String goodsId_5;
    private String goodsId_6;
    private String goodsId_7;
    private String goodsId_8;
    private String goodsName_2;
    private String goodsName_3;
    private String goodsName_4;
    private String goodsName_5;
    private String goodsName_6;
    private String goodsName_7;
    private String goodsName_8;
    /**
     * promoFlag, rsrvTxt7 and level1CategoryCode are ints, so a reply that lacks the key leaves 0,
     * which cannot be told from a sent 0.
     */
    private int promoFlag;
    private int rsrvTxt7;
    private int level1CategoryCode;
    /**
     * Only stores the number it is given; nothing here counts the labels bound to the goods.
     */
    private int bindEslCount;
    /**
     * position and position_2 to position_8 all read 0 when unset, the same as a real position 0.
     */
    private int position;
    private int position_2;
    private int position_3;
    private int position_4;
    private int position_5;
    private int position_6;
    private int position_7;
    private int position_8;
    /**
     * The field is named extra, but it is serialized under the key isExtra through the annotated
     * getter.
     */
    private boolean extra;
    /**
     * fullScreen has the plain isFullScreen getter, so fastjson uses its default property name,
     * unlike extra.
     */
    private boolean fullScreen;

    /**
     * Leaves strings null, ints 0 and booleans false, for fastjson or callers to fill through the
     * setters.
     */
    public PriceBind_Bean() {
    }

    /**
     * An item of the base station's reply: bak "00" ok, "01" to "06" the error.
     */
    public PriceBind_Bean(JSONObject object) {
        // optString returns an empty string rather than null when the key is missing, so an item
        // without bak yields "" here. Keys other than these three are ignored.
        bak = object.optString("bak");
        // Keys are case-sensitive, so an item that spells the key eslid leaves ESLID as an empty
        // string.
        ESLID = object.optString("ESLID");
        // ExtESLID follows the same rule: a missing key gives "", and every field not read here
        // keeps its default.
        ExtESLID = object.optString("ExtESLID");
    }

    public String getESLID() {
        return ESLID;
    }

    public void setESLID(String ESLID) {
        this.ESLID = ESLID;
    }

    public String getExtESLID() {
        return ExtESLID;
    }

    public void setExtESLID(String ExtESLID) {
        this.ExtESLID = ExtESLID;
    }

    public String getUnicode() {
        return Unicode;
    }

    public void setUnicode(String Unicode) {
        this.Unicode = Unicode;
    }

    public String getBak() {
        return bak;
    }

    public void setBak(String bak) {
        this.bak = bak;
    }

    public String getBsid() {
        return bsid;
    }

    public void setBsid(String bsid) {
        this.bsid = bsid;
    }

    public String getEsl_shelfid() {
        return esl_shelfid;
    }

    public void setEsl_shelfid(String esl_shelfid) {
        this.esl_shelfid = esl_shelfid;
    }

    public String getGoodsid() {
        return goodsid;
    }

    public void setGoodsid(String goodsid) {
        this.goodsid = goodsid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getEan() {
        return ean;
    }

    public void setEan(String ean) {
        this.ean = ean;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public String getFreshItemCode() {
        return freshItemCode;
    }

    public void setFreshItemCode(String freshItemCode) {
        this.freshItemCode = freshItemCode;
    }

    public String getPlaceOfOrigin() {
        return placeOfOrigin;
    }

    public void setPlaceOfOrigin(String placeOfOrigin) {
        this.placeOfOrigin = placeOfOrigin;
    }

    public String getPrice2() {
        return price2;
    }

    public void setPrice2(String price2) {
        this.price2 = price2;
    }

    public String getRotate() {
        return rotate;
    }

    public void setRotate(String rotate) {
        this.rotate = rotate;
    }

    public String getGoodsId_2() {
        return goodsId_2;
    }

    public void setGoodsId_2(String goodsId_2) {
        this.goodsId_2 = goodsId_2;
    }

    public String getGoodsId_3() {
        return goodsId_3;
    }

    public void setGoodsId_3(String goodsId_3) {
        this.goodsId_3 = goodsId_3;
    }

    public String getGoodsId_4() {
        return goodsId_4;
    }

    public void setGoodsId_4(String goodsId_4) {
        this.goodsId_4 = goodsId_4;
    }

    public String getGoodsId_5() {
        return goodsId_5;
    }

    public void setGoodsId_5(String goodsId_5) {
        this.goodsId_5 = goodsId_5;
    }

    public String getGoodsId_6() {
        return goodsId_6;
    }

    public void setGoodsId_6(String goodsId_6) {
        this.goodsId_6 = goodsId_6;
    }

    public String getGoodsId_7() {
        return goodsId_7;
    }

    public void setGoodsId_7(String goodsId_7) {
        this.goodsId_7 = goodsId_7;
    }

    public String getGoodsId_8() {
        return goodsId_8;
    }

    public void setGoodsId_8(String goodsId_8) {
        this.goodsId_8 = goodsId_8;
    }

    public String getGoodsName_2() {
        return goodsName_2;
    }

    public void setGoodsName_2(String goodsName_2) {
        this.goodsName_2 = goodsName_2;
    }

    public String getGoodsName_3() {
        return goodsName_3;
    }

    public void setGoodsName_3(String goodsName_3) {
        this.goodsName_3 = goodsName_3;
    }

    public String getGoodsName_4() {
        return goodsName_4;
    }

    public void setGoodsName_4(String goodsName_4) {
        this.goodsName_4 = goodsName_4;
    }

    public String getGoodsName_5() {
        return goodsName_5;
    }

    public void setGoodsName_5(String goodsName_5) {
        this.goodsName_5 = goodsName_5;
    }

    public String getGoodsName_6() {
        return goodsName_6;
    }

    public void setGoodsName_6(String goodsName_6) {
        this.goodsName_6 = goodsName_6;
    }

    public String getGoodsName_7() {
        return goodsName_7;
    }

    public void setGoodsName_7(String goodsName_7) {
        this.goodsName_7 = goodsName_7;
    }

    public String getGoodsName_8() {
        return goodsName_8;
    }

    public void setGoodsName_8(String goodsName_8) {
        this.goodsName_8 = goodsName_8;
    }

    public int getPromoFlag() {
        return promoFlag;
    }

    public void setPromoFlag(int promoFlag) {
        this.promoFlag = promoFlag;
    }

    public int getRsrvTxt7() {
        return rsrvTxt7;
    }

    public void setRsrvTxt7(int rsrvTxt7) {
        this.rsrvTxt7 = rsrvTxt7;
    }

    public int getLevel1CategoryCode() {
        return level1CategoryCode;
    }

    public void setLevel1CategoryCode(int level1CategoryCode) {
        this.level1CategoryCode = level1CategoryCode;
    }

    public int getBindEslCount() {
        return bindEslCount;
    }

    public void setBindEslCount(int bindEslCount) {
        this.bindEslCount = bindEslCount;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getPosition_2() {
        return position_2;
    }

    public void setPosition_2(int position_2) {
        this.position_2 = position_2;
    }

    public int getPosition_3() {
        return position_3;
    }

    public void setPosition_3(int position_3) {
        this.position_3 = position_3;
    }

    public int getPosition_4() {
        return position_4;
    }

    public void setPosition_4(int position_4) {
        this.position_4 = position_4;
    }

    public int getPosition_5() {
        return position_5;
    }

    public void setPosition_5(int position_5) {
        this.position_5 = position_5;
    }

    public int getPosition_6() {
        return position_6;
    }

    public void setPosition_6(int position_6) {
        this.position_6 = position_6;
    }

    public int getPosition_7() {
        return position_7;
    }

    public void setPosition_7(int position_7) {
        this.position_7 = position_7;
    }

    public int getPosition_8() {
        return position_8;
    }

    public void setPosition_8(int position_8) {
        this.position_8 = position_8;
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    public void setFullScreen(boolean fullScreen) {
        this.fullScreen = fullScreen;
    }

    /** Saved to "bing_list" under the key the list reads back. */
    @JSONField(name = "isExtra")
    public boolean isExtra() {
        return extra;
    }

    public void setExtra(boolean extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        // Prints eight fields only (ESLID, goodsid, name, sku, bak, position, rotate and
        // fullScreen), so goods 2 to 8, prices and ids never appear in a log line; null fields
        // print as "null".
        return "PriceBind_Bean{ESLID=" + ESLID + ", goodsid=" + goodsid + ", name=" + name + ", sku=" + sku
                + ", bak=" + bak + ", position=" + position + ", rotate=" + rotate + ", fullScreen=" + fullScreen + "}";
    }
}
