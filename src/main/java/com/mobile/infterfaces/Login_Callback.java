package com.mobile.infterfaces;

/**
 * The menu pop-up tells its host which of its three entries (0, 1, 2) was chosen.
 */
public interface Login_Callback {
    void showPop(int which);
}
