package com.mobile.bean;

/**
 * A label and its goods as the ShopWeb server reports them; it is a PriceBind_Bean so that the
 * lists of a RootBean hold one kind of item.
 */
public class Esl_Bean extends PriceBind_Bean {
}
