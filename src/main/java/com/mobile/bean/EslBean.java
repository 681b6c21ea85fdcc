/*
 * Plain holder of one label row: string fields for id, goods name, sku, time and two text values,
 * plus ints for battery and reason. Each field has a getter and setter with no checks.
 */
package com.mobile.bean;

/**
 * A label in the monitor lists: its id, goods, update time, battery and failure reason.
 */
public class EslBean {
    /**
     * Nothing here checks eslid for null, length or format.
     */
    private String eslid;
    private String name;
    private String sku;
    /**
     * time is kept as a string exactly as given; nothing here parses or orders it.
     */
    private String time;
    private String price2Description;
    private String rsrvTxt9;
    /**
     * battery is an int, so a bean whose battery was never set reads 0, the same as a real 0.
     */
    private int battery;
    /**
     * reason reads 0 when never set; no mapping of its values is defined in this class.
     */
    private int reason;

    public String getEslid() {
        return eslid;
    }

    public void setEslid(String eslid) {
        this.eslid = eslid;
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

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getPrice2Description() {
        return price2Description;
    }

    public void setPrice2Description(String price2Description) {
        this.price2Description = price2Description;
    }

    public String getRsrvTxt9() {
        return rsrvTxt9;
    }

    public void setRsrvTxt9(String rsrvTxt9) {
        this.rsrvTxt9 = rsrvTxt9;
    }

    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }

    public int getReason() {
        return reason;
    }

    public void setReason(int reason) {
        this.reason = reason;
    }
}
