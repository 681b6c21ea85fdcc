/*
 * Four string fields with plain accessors; id, customerStoreCode and storeCode are separate
 * values, and none is derived from another.
 */
package com.mobile.bean;

/**
 * A store the user may pick after login.
 */
public class StoreBean {
    /**
     * All fields start null, and nothing here checks them for null or format.
     */
    private String id;
    private String name;
    /**
     * Setting customerStoreCode leaves storeCode unchanged, and the reverse; a caller must fill
     * each one it needs.
     */
    private String customerStoreCode;
    private String storeCode;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomerStoreCode() {
        return customerStoreCode;
    }

    public void setCustomerStoreCode(String customerStoreCode) {
        this.customerStoreCode = customerStoreCode;
    }

    public String getStoreCode() {
        return storeCode;
    }

    public void setStoreCode(String storeCode) {
        this.storeCode = storeCode;
    }
}
