/*
 * Gathers string keys, three small integers, language codes and default server base addresses as
 * compile-time constants shared across the app. Because they are static final strings and ints,
 * the compiler copies their values into each class that reads them, so a changed value takes
 * effect only in classes recompiled against it.
 */
package com.mobile.util;

/**
 * Declared final so it cannot be subclassed, and it declares nothing but constants.
 */
public final class Constant_hs {
	
    public static final String JSESSIONID = "data";
    public static final String ZEROTYPE = "zerotype";
    public static final String MODEL = "model";
    public static final int ONE = 1;
    public static final int TWO = 2;
    public static final int THREE = 3;
    public static final String CHECKDIGIT = "check_digit";
    public static final String TOKEN = "token";
    
    public static final String BIND_UNKONW_ARTICLE = "bind_unknow_article";
    
    public static final String STORENAME = "storename";
    public static final String CUSTOMERSTORECODE = "customerStoreCode";
    /**
     * Despite its name, the value is a key text, not an address; the built-in addresses are the
     * three *_DEFAULT_URL constants below.
     */
    public static final String URL = "shopweb_python_ip";
    
    
    public static final String SYS_IS_DEMO = "SYS_IS_DEMO";
    public static final String JSCRIPT = "jscript";
    public static final String FIRST = "user_first";
    public static final String ESLWORKING_IP = "ESLWORKING_IP";

    public static final String SKU_GUIDE = "sku_guide";
    public static final String USER_NAME = "user_name";
    public static final String USER_PWD = "user_pwd";
    public static final String SCREENNUMBER = "screen_num";
    public static final String LANGUAGE = "language";

    public static final String SCAN_CODE_PAGE = "scan_code_page";
    public static final String STORECODE = "storeCode";
    
    public static final String DEMO_USER = "demoadmin";
    
    
    public static final int hourTime = 72;
    
    /*使用什么语言的服务器*/
    public static final String cn = "cn";
    /**
     * cn and ch are distinct values, so code comparing against one will not match the other.
     */
    public static final String ch = "ch";
    public static final String en_uk = "en_uk";
    public static final String en_us = "en_us";
    public static final String en_aus = "en_aus";
    public static final String fr = "fr";
    public static final String de = "de";
    public static final String de_swe = "de_swe";
    /**
     * Each default base address ends with a slash.
     */
    public static final String PRISMART_DEFAULT_URL = "https://apac-prismart.cloud.example/prismart/";
    public static final String ALLSTAR_DEFAULT_URL = "https://usa-allstar.cloud.example/";
    public static final String ESLWORKING_DEFAULT_URL = "https://aperion.cloud.example/proxy-us/api3/us/";
    
    
    //Server path
    public static final String PRISMART = "prismart";
    public static final String ALLSTAR = "allstar";

}
