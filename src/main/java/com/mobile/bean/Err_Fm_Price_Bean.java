package com.mobile.bean;

/**
 * A label that failed to update. The field names are the keys of the base station's reply,
 * which JSONReader.jsonToObject copies by name.
 */
public class Err_Fm_Price_Bean {
    private String ESLID;
    private String error;

    public String getESLID() {
        return ESLID;
    }

    public void setESLID(String ESLID) {
        this.ESLID = ESLID;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
