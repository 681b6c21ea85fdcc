/*
 * Runs a step-by-step setup wizard with eight setting pages that share one container. All eight
 * pages are added once and switched by hiding one and showing another. Each page calls back
 * through Fm_Callback.showMessage with a step code, and that code chooses which page to hide,
 * which to show and the title to put in right_tv. Code 13 triggers saveSetting, which reads values
 * from the pages, writes them to preferences and applies the chosen locale. The stored
 * "shopweb_python_ip" value read elsewhere comes from fragment1 through this save.
 */
package com.mobile.ui;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.infterfaces.Fm_Callback;
import com.mobile.ui.settingFragment.Fragment1;
import com.mobile.ui.settingFragment.Fragment2;
import com.mobile.ui.settingFragment.Fragment3;
import com.mobile.ui.settingFragment.Fragment4;
import com.mobile.ui.settingFragment.Fragment5;
import com.mobile.ui.settingFragment.Fragment6;
import com.mobile.ui.settingFragment.Fragment7;
import com.mobile.ui.settingFragment.Fragment8;
import com.mobile.util.Logger;
import com.mobile.util.PreferenceUtils;

import java.util.Locale;

public class Guide_Setting_Acty extends BaseMyActivity implements Fm_Callback {
    /**
     * Read once in onCreate from the "ShopWeb+Python" preference, defaulting to "Python". This
     * class never updates it afterwards.
     */
    public String system_type;
    private String TAG = getClass().getName();
    private FragmentManager fragmentManager;
    /**
     * Reassigned by every switch, because a transaction can be committed only once.
     */
    private FragmentTransaction fragmentTransaction;
    /**
     * Title view that shows the name of the current page. Each showMessage case sets it.
     */
    private TextView right_tv;
    private Fragment1 fragment1;
    private Fragment2 fragment2;
    private Fragment3 fragment3;
    private Fragment4 fragment4;
    private Fragment5 fragment5;
    private Fragment6 fragment6;
    private Fragment7 fragment7;
    private Fragment8 fragment8;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_guide_setting);

        right_tv = (TextView) findViewById(R.id.right_tv);
        right_tv.setText(getResources().getString(R.string.back));
        // This second call overwrites the first, so the title starts as the language page name,
        // matching fragment1, which is shown first.
        right_tv.setText(getResources().getString(R.string.language_environment));
        system_type = PreferenceUtils.getPrefString(Guide_Setting_Acty.this, "ShopWeb+Python", "Python");

        fragmentManager = getSupportFragmentManager();
        // Returning here keeps a second set of eight pages from being stacked onto the restored
        // ones in R.id.content.
        if (savedInstanceState != null) {
            // The pages were restored with their state and visibility, so they are reused here.
            fragment1 = (Fragment1) fragmentManager.findFragmentByTag("fragment1");
            fragment2 = (Fragment2) fragmentManager.findFragmentByTag("fragment2");
            fragment3 = (Fragment3) fragmentManager.findFragmentByTag("fragment3");
            fragment4 = (Fragment4) fragmentManager.findFragmentByTag("fragment4");
            fragment5 = (Fragment5) fragmentManager.findFragmentByTag("fragment5");
            fragment6 = (Fragment6) fragmentManager.findFragmentByTag("fragment6");
            fragment7 = (Fragment7) fragmentManager.findFragmentByTag("fragment7");
            fragment8 = (Fragment8) fragmentManager.findFragmentByTag("fragment8");
            return;
        }
        // 每个操作都要重新new 新事务！！！！！！
        fragmentTransaction = fragmentManager.beginTransaction();
        // 每个Fragment 都要new 出来
        fragment1 = new Fragment1();
        fragment2 = new Fragment2();
        fragment3 = new Fragment3();
        fragment4 = new Fragment4();
        fragment5 = new Fragment5();
        fragment6 = new Fragment6();
        fragment7 = new Fragment7();
        fragment8 = new Fragment8();

        // These tags must match the findFragmentByTag lookups above, or restored pages come back
        // as null fields.
        fragmentTransaction.add(R.id.content, fragment1, "fragment1");
        fragmentTransaction.add(R.id.content, fragment2, "fragment2");
        fragmentTransaction.add(R.id.content, fragment3, "fragment3");
        fragmentTransaction.add(R.id.content, fragment4, "fragment4");
        fragmentTransaction.add(R.id.content, fragment5, "fragment5");
        fragmentTransaction.add(R.id.content, fragment6, "fragment6");
        fragmentTransaction.add(R.id.content, fragment7, "fragment7");
        fragmentTransaction.add(R.id.content, fragment8, "fragment8");
        // All pages except fragment1 are hidden, so exactly one page is visible when the wizard
        // opens.
        fragmentTransaction.hide(fragment2);
        fragmentTransaction.hide(fragment3);
        fragmentTransaction.hide(fragment4);
        fragmentTransaction.hide(fragment5);
        fragmentTransaction.hide(fragment6);
        fragmentTransaction.hide(fragment7);
        fragmentTransaction.hide(fragment8);
        fragmentTransaction.show(fragment1);
        // commit() is asynchronous, so the pages are attached after onCreate returns, not
        // immediately.
        fragmentTransaction.commit();
    }

    /**
     * Each page's title is the same whichever way it is reached. For example, fragment4 shows
     * url_setting both from fragment8 (code 100) and from fragment5 (code 8). So code 3 with
     * fragment2 visible hides fragment2, shows fragment3 and sets the adapter title.
     */
    @Override
    public void showMessage(int type) {
        // Forward order is 1 →(1) 2 →(3) 3 →(5) 7 →(88) 8 →(100) 4 →(7) 5 →(9) 6 →(13) save;
        // codes 2, 4, 77, 99, 6, 8 and 10 step back. Each code assumes its "from" page is the one
        // currently visible; otherwise two pages end up shown. Unlisted codes do nothing.
        switch (type) {
            case 1:
                // Fragment1 后. fragment2
                switchContent(fragment1, fragment2);
                right_tv.setText(getResources().getString(R.string.system_environment));
                break;
            case 2:
                // Fragment2 前. fragment1
                switchContent(fragment2, fragment1);
                right_tv.setText(getResources().getString(
                        R.string.language_environment));
                break;
            case 3:
                // Fragment2 后. fragment3
                switchContent(fragment2, fragment3);
                right_tv.setText(getResources().getString(
                        R.string.adapter_environment));
                break;
            case 4:
                // Fragment3 前. fragment2
                switchContent(fragment3, fragment2);
                right_tv.setText(getResources().getString(
                        R.string.system_environment));
                break;
            case 5:
                // Fragment3 后. fragment7
                switchContent(fragment3, fragment7);
                right_tv.setText(getResources().getString(R.string.bts_bts));
                break;
            case 6:
                // Fragment4 前. fragment8
                switchContent(fragment4, fragment8);
                right_tv.setText(getResources().getString(R.string.setting_conifg));
                break;
            case 7:
                // Fragment4 后 fragment5
                switchContent(fragment4, fragment5);
                right_tv.setText(getResources().getString(R.string.update_set));
                break;
            case 8:
                // fragment5 前 fragment4
                switchContent(fragment5, fragment4);
                right_tv.setText(getResources().getString(R.string.url_setting));
                break;
            case 9:
                // fragment5 后 Fragment6
                switchContent(fragment5, fragment6);
                right_tv.setText(getResources().getString(R.string.senior_management));
                break;
            case 10:
                // Fragment6 前 fragment5
                switchContent(fragment6, fragment5);
                right_tv.setText(getResources().getString(R.string.update_set));
                break;
            // Saving does not change pages. The current page stays visible while the save dialog
            // runs.
            case 13:
                saveSetting();
                break;
            case 77:
                // fragment7 前 Fragment3
                switchContent(fragment7, fragment3);
                right_tv.setText(getResources().getString(R.string.adapter_environment));
                break;
            case 88:
                // fragment7 后 Fragment8
                switchContent(fragment7, fragment8);
                right_tv.setText(getResources().getString(R.string.setting_conifg));
                break;
            case 99:
                // fragment8 前 fragment7
                switchContent(fragment8, fragment7);
                right_tv.setText(getResources().getString(R.string.bts_bts));
                break;
            case 100:
                // fragment8 前 fragment4
                switchContent(fragment8, fragment4);
                right_tv.setText(getResources().getString(R.string.url_setting));
                break;
            default:
                break;
        }

    }

    /**
     * Shows a progress dialog, then does all the reading and writing one second later, so the
     * values saved are whatever the pages hold at that moment.
     */
    private void saveSetting() {
        Logger.i(TAG, "保存喽");
        ShowProgressDialog(Guide_Setting_Acty.this, getResources().getString(R.string.save_ing));
        new Handler().postDelayed(new Runnable() {
            public void run() {
                closeProgressDialog();
                // 保存信息
                PreferenceUtils.setPrefInt(Guide_Setting_Acty.this,
                        "bind_type", fragment1.getBindTypee());
                PreferenceUtils.setPrefString(Guide_Setting_Acty.this,
                        "language", fragment1.getLauague());
                PreferenceUtils.setPrefString(Guide_Setting_Acty.this,
                        "ShopWeb+Python", fragment2.getRequest_Type());
                PreferenceUtils.setPrefString(Guide_Setting_Acty.this,
                        "pricetag_type", fragment3.getPriceTag_type());

                // Stores the opposite of what fragment7 reports: true from IS_SHOW_BTS writes
                // false to "is_show_bts", and false writes true.
                if (fragment7.IS_SHOW_BTS()) {
                    PreferenceUtils.setPrefBoolean(Guide_Setting_Acty.this,
                            "is_show_bts", false);
                } else {
                    PreferenceUtils.setPrefBoolean(Guide_Setting_Acty.this,
                            "is_show_bts", true);
                }
                PreferenceUtils.setPrefBoolean(Guide_Setting_Acty.this,
                        "sys_is_demo", fragment1.isDemo());
                PreferenceUtils.setPrefBoolean(Guide_Setting_Acty.this,
                        "is_show_hj", fragment8.IS_SHOW_hj());
                PreferenceUtils.setPrefBoolean(Guide_Setting_Acty.this,
                        "is_show_sku", fragment8.IS_SHOW_SKU_Guide());
                // sku_guide is written only while the SKU guide is switched on. Otherwise the
                // previously stored value stays unchanged.
                if (fragment8.IS_SHOW_SKU_Guide()) {
                    PreferenceUtils.setPrefString(Guide_Setting_Acty.this,
                            "sku_guide", fragment8.getSKU_Guide());
                }
                // The socket address and port both come from fragment4. The port is stored as an
                // int.
                PreferenceUtils.setPrefString(Guide_Setting_Acty.this,
                        "socket_ip", fragment4.getPY_IP());
                PreferenceUtils.setPrefInt(Guide_Setting_Acty.this,
                        "socket_port",
                        fragment4.getSocket_Port());
                // This is the base address that EslSearch_Acty reads to build its label query URL.
                PreferenceUtils.setPrefString(Guide_Setting_Acty.this,
                        "shopweb_python_ip", fragment1.getWS_IP());
                PreferenceUtils.setPrefString(Guide_Setting_Acty.this,
                        "update_apk_address", fragment5.getUpdate_Ip());
                PreferenceUtils.setPrefString(Guide_Setting_Acty.this,
                        "administrators_pwd", fragment6.Rootpwd());

                // The current configuration is changed in place and pushed back with the display
                // metrics, so strings loaded afterwards use the new locale.
                Resources resources = getResources();
                Configuration config = resources.getConfiguration();
                DisplayMetrics dm = resources.getDisplayMetrics();
                // The language is read back from preferences, where it was just written, instead
                // of from fragment1.
                Logger.i(TAG, "app.user_bean.getLanguage()=="
                        + PreferenceUtils.getPrefString(Guide_Setting_Acty.this,
                        "language", ""));
                // The result is 99 and the screen finishes only for the three languages tested
                // here. For any other language value, settings are saved but the screen stays
                // open.
                if (PreferenceUtils.getPrefString(Guide_Setting_Acty.this,
                        "language", "").equals("cn")) {
                    // "cn" maps to simplified Chinese. Result code 99 tells the calling screen the
                    // wizard completed before it closes.
                    config.locale = Locale.SIMPLIFIED_CHINESE;
                    resources.updateConfiguration(config, dm);
                    Guide_Setting_Acty.this.setResult(99);
                    Guide_Setting_Acty.this.finish();
                } else if (PreferenceUtils.getPrefString(
                        Guide_Setting_Acty.this, "language", "")
                        .equals("en_us")) {
                    // "en_us" maps to the generic English locale, with no country set.
                    config.locale = Locale.ENGLISH;
                    resources.updateConfiguration(config, dm);
                    Guide_Setting_Acty.this.setResult(99);
                    Guide_Setting_Acty.this.finish();
                } else if (PreferenceUtils.getPrefString(
                        Guide_Setting_Acty.this, "language", "")
                        .equals("nl")) {
                    // "nl" maps to Dutch with country NL.
                    config.locale = new Locale("nl", "NL");
                    resources.updateConfiguration(config, dm);
                    Guide_Setting_Acty.this.setResult(99);
                    Guide_Setting_Acty.this.finish();
                }

            }
        }, 1000);
    }

    /**
     * 切换fragment
     *
     * @param from
     *            当前的fragment
     * @param to
     *            将要显示的fragment
     */
    public void switchContent(Fragment from, Fragment to) {
        // Starts a fresh transaction on each call and does not check whether from is actually
        // visible. Hide and show are committed together, so the swap happens in one step.
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.hide(from).show(to).commit();
    }

}
