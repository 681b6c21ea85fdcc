package com.mobile.bean;

/**
 * An entry of the menu list.
 */
public class MenuBean {
    private int type;

    public int getType() {
        return type;
    }
}
