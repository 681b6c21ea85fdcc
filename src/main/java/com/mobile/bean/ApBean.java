package com.mobile.bean;

/**
 * An access point (base station) of the store, as the AP search lists it.
 */
public class ApBean {
    private String ip;
    private String mac;
    private String status;
    private boolean online;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
