/*
 * Holds process-wide handles that onCreate sets: the instance, the application context and the
 * vibrator service. On the first launch only, it seeds shared preferences with defaults: empty
 * credentials and session, the two server base URLs, label size, mode, scan-first and bind flags,
 * and a language code taken from the device locale. getStoreCode and getClientCode later read back
 * the codes stored at login. The static fields stay null until onCreate has run.
 */
package com.mobile.base;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Vibrator;
import android.util.Log;

import com.mobile.util.PreferenceUtils;

import java.util.Locale;

import org.json.JSONObject;

public class MyApplication extends Application {

    private static MyApplication instance;
    public static Context context;
    private static String TAG = "MyApplication";
    public static Vibrator vibrator;
    public JSONObject UiJson = null;


    @Override
    public void onCreate() {
        super.onCreate();
        // Set before anything else so that getInstance and the static context are usable as soon
        // as onCreate has started.
        instance = this;
        context = getApplicationContext();
        vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);

        //是否首次使用
        if (PreferenceUtils.getPrefBoolean(this, "user_first", true)) {
            PreferenceUtils.setPrefBoolean(this, "user_first", false);//标记为非首次使用
            PreferenceUtils.setPrefString(this, "user_name", "");//设置用户账号
            PreferenceUtils.setPrefString(this, "user_pwd", "");//设置用户密码
            PreferenceUtils.setPrefString(this, "shopweb_python_ip", "https://server.example/api/");//设置服务器地址
            PreferenceUtils.setPrefString(this, "data", "");//设置data
            PreferenceUtils.setPrefString(this, "storename", "");//设置门店名称
            // The label size is stored as the string "2", not as a number, so readers must use
            // getPrefString.
            PreferenceUtils.setPrefString(this, "screen_num", "2");//设置价签尺寸
            PreferenceUtils.setPrefString(this, "model", "prismart");//设置模式
            PreferenceUtils.setPrefString(this, "ESLWORKING_IP", "https://esl.example/proxy/api3/store/");
            PreferenceUtils.setPrefBoolean(this, "scan_code_page", true);//设置是否进入主页就直接进入扫一扫界面
            PreferenceUtils.setPrefBoolean(this, "bind_unknow_article", false);//设置未知商品是否可以绑定

            //判断语言
            Configuration config = getResources().getConfiguration(); // 获取设置对象
            Log.i(TAG, "config.locale==" + config.locale.getLanguage());
            // Only the language part of the locale is compared, and Locale.CHINA's language is
            // "zh", so any Chinese variant maps to "cn"; every other language, English or not,
            // ends up as "en_us".
            if (config.locale.getLanguage().endsWith(Locale.CHINA.getLanguage())) {
                PreferenceUtils.setPrefString(this, "language", "cn");
            } else if (config.locale.getLanguage().endsWith(Locale.ENGLISH.getLanguage())) {
                PreferenceUtils.setPrefString(this, "language", "en_us");
            } else {
                PreferenceUtils.setPrefString(this, "language", "en_us");
            }

        }

    }

    public static MyApplication getInstance() {
        return instance;
    }

    /**
     * The code of the store chosen at login.
     */
    public String getStoreCode() {
        // Returns an empty string, not null, when no store has been chosen yet.
        return PreferenceUtils.getPrefString(this, "storeCode", "");
    }

    /**
     * The customer (client) code of the store chosen at login; goods ids are client/store/sku.
     */
    public String getClientCode() {
        // Reads the "customerStoreCode" key; empty string when unset.
        return PreferenceUtils.getPrefString(this, "customerStoreCode", "");
    }

}
