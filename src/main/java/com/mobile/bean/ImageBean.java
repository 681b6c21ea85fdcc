package com.mobile.bean;

/**
 * A label's screen image with the time of its last heartbeat.
 */
public class ImageBean {
    private String image;
    private long lastHbTime;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public long getLastHbTime() {
        return lastHbTime;
    }

    public void setLastHbTime(long lastHbTime) {
        this.lastHbTime = lastHbTime;
    }
}
