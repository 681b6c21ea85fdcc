package com.mobile.bean;

/**
 * A base station from the base station list reply; the field names are its keys
 * (JSONReader.jsonToObject).
 */
public class BTS_Fm_Bean {
    private String bsid;
    private String bsip;
    private String error;

    public String getBsid() {
        return bsid;
    }

    public String getBsip() {
        return bsip;
    }

    public String getError() {
        return error;
    }
}
