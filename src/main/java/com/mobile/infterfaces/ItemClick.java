/*
 * Callback with two methods, each taking one int position argument.
 */
package com.mobile.infterfaces;

public interface ItemClick {
    public void click(int postion);
    public void done(int postion);
}
