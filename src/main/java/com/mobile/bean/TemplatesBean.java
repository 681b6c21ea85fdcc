package com.mobile.bean;

/**
 * A template shown for a label: its name, the goods sku and its content.
 */
public class TemplatesBean {
    private String name;
    private String sku;
    private String content;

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

    public String getContent() {
        return content;
    }
}
