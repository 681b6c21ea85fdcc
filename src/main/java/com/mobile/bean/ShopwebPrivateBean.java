package com.mobile.bean;

import okio.Buffer;

/**
 * The private data read from a label over NFC: its length and the bytes read.
 */
public class ShopwebPrivateBean {
    private int len;
    private Buffer buffer;

    public int getLen() {
        return len;
    }

    public void setLen(int len) {
        this.len = len;
    }

    public Buffer getBuffer() {
        return buffer;
    }

    public void setBuffer(Buffer buffer) {
        this.buffer = buffer;
    }
}
