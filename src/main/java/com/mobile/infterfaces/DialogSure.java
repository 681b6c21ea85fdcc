/*
 * Single-method callback that receives one string from the code invoking it.
 */
package com.mobile.infterfaces;

public interface DialogSure {
    void sure(String str);
}
