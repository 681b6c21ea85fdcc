/*
 * Serializable data holder with three fields, eslId, sku and lastHbTime, each read and written
 * through a plain getter and setter that does no checking or conversion.
 */
package com.mobile.bean;

import java.io.Serializable;

/**
 * 由设备号获取SKU
 *
 */
public class SkuForDeviceBean implements Serializable{
    private String eslId;

    private String sku;

    private long lastHbTime;

    public String getEslId() {
        return eslId;
    }

    public void setEslId(String eslId) {
        this.eslId = eslId;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
    }

    public long getLastHbTime() {
        return lastHbTime;
    }

    public void setLastHbTime(long lastHbTime) {
        this.lastHbTime = lastHbTime;
    }
}
