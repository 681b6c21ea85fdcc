package com.mobile.bean;

/**
 * An entry of the screen chooser.
 */
public class ScreenBean {
}
