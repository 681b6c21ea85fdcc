package com.mobile.infterfaces;

/**
 * The settings pages tell their host activity which step to show next.
 */
public interface Fm_Callback {
    void showMessage(int step);
}
