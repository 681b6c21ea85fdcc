/*
 * Groups one goods item, by sku and name, with the label ids found overdue for it.
 */
package com.mobile.bean;

import java.util.ArrayList;

/**
 * Goods whose labels are overdue, with the ids of those labels.
 */
public class OverdueBean {
    /**
     * Starts empty and has no setter, so ids are added through the list that getEslidArr returns.
     * The getter hands out the bean's own list, not a copy.
     */
    private ArrayList<String> eslidArr = new ArrayList<>();
    private String sku;
    private String name;
    /**
     * Kept as a string; nothing here parses it.
     */
    private String weekOverdue;

    public ArrayList<String> getEslidArr() {
        return eslidArr;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWeekOverdue() {
        return weekOverdue;
    }

    public void setWeekOverdue(String weekOverdue) {
        this.weekOverdue = weekOverdue;
    }
}
