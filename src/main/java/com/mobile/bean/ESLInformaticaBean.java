/*
 * Plain holder for one record's status and identity values: nine numeric status fields, three
 * string identifiers, and screenSize and firmware as ints. Each getter and setter reads or
 * replaces its field directly, with no checks, conversion or derived values.
 */
package com.mobile.bean;

public class ESLInformaticaBean {
    private int battery;
    private int lastCommStatus;
    /**
     * The two time fields are the only longs; the class applies no unit or conversion to them.
     */
    private long lastHeartbeatTime;
    private long lastUpdateTime;
    private int refreshTimes;
    private int resultCode;
    private int rom;
    private int updateReason;
    private int updateStatus;

    /**
     * Strings start null and numbers start at 0 until a setter runs, so an unset number cannot be
     * told apart from a real zero.
     */
    private String id;
    private String eslId;
    private String extEslId;
    private int screenSize;
    private int firmware;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEslId() {
        return eslId;
    }

    public void setEslId(String eslId) {
        this.eslId = eslId;
    }

    public String getExtEslId() {
        return extEslId;
    }

    public void setExtEslId(String extEslId) {
        this.extEslId = extEslId;
    }



    /**
     * Stored as given; nothing in this class checks or interprets the value.
     */
    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }


    public int getBattery() {
        return battery;
    }

    public void setBattery(int battery) {
        this.battery = battery;
    }


    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public long getLastHeartbeatTime() {
        return lastHeartbeatTime;
    }

    public void setLastHeartbeatTime(long lastHeartbeatTime) {
        this.lastHeartbeatTime = lastHeartbeatTime;
    }

    public int getRefreshTimes() {
        return refreshTimes;
    }

    public void setRefreshTimes(int refreshTimes) {
        this.refreshTimes = refreshTimes;
    }

    public int getRom() {
        return rom;
    }

    public void setRom(int rom) {
        this.rom = rom;
    }

    public int getUpdateReason() {
        return updateReason;
    }

    public void setUpdateReason(int updateReason) {
        this.updateReason = updateReason;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public int getLastCommStatus() {
        return lastCommStatus;
    }

    public void setLastCommStatus(int lastCommStatus) {
        this.lastCommStatus = lastCommStatus;
    }



    /**
     * screenSize and firmware are plain ints whose setters accept any value, negative included.
     */
    public int getScreenSize() {
        return screenSize;
    }

    public void setScreenSize(int screenSize) {
        this.screenSize = screenSize;
    }

    public int getFirmware() {
        return firmware;
    }

    public void setFirmware(int firmware) {
        this.firmware = firmware;
    }


}
