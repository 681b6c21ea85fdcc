package com.mobile.infterfaces;

import android.app.Activity;
import android.os.Handler;

import com.mobile.bean.RootBean;

/**
 * The server requests of the ESL app. Each one fills the RootBean it is given (resultCode 1001
 * ok, 1002 refused with the server's code in status, 1009 network or reply error) and then sends
 * one empty message to the handler.
 */
public interface Resquest_APIS {

    void Login(Activity context, RootBean rootBean, String name, String pwd, Handler handler);

    void UpdatePwd(Activity context, RootBean rootBean, String name, String oldPwd, String newPwd, Handler handler);

    void Bing(Activity context, RootBean rootBean, String content, Handler handler);

    void Unbind(Activity context, RootBean rootBean, String content, Handler handler);

    void Price_Tag_Query(Activity context, RootBean rootBean, String content, Handler handler);

    void ExitSystem(Activity context, RootBean rootBean, Handler handler);

    void Goods_Query(Activity context, RootBean rootBean, String code, Handler handler);

    /** Not offered by every server; those leave it empty. */
    default void bind_Query(Activity context, RootBean rootBean, String content, Handler handler) {
    }

    /**
     * Flashes the LEDs of the labels: time 60, 120 or 180 seconds, color 0 red, 1 green, 2 blue.
     * Not offered by every server; those leave it empty.
     */
    default void light(Activity context, RootBean rootBean, String[] eslIds, int time, int color, Handler handler) {
    }
}
