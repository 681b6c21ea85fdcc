/*
 * Holds a language page and a URL page in one container and switches between them on callbacks
 * from the fragments. On the final callback it stores both choices, applies the language and
 * closes. The pages are found again by tag after recreation, so they are not added twice.
 */
package com.mobile.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.infterfaces.Fm_Callback;
import com.mobile.settingFragment.Fragment_Language;
import com.mobile.settingFragment.Fragment_Url;
import com.mobile.util.PreferenceUtils;

public class SettingFragment_Acty extends BaseMyActivity implements Fm_Callback {
    private String TAG = getClass().getName();
    private TextView right_tv;
    private FragmentManager fmManager;
    private FragmentTransaction fmtran;
    private Fragment_Language fragment_language;
    private Fragment_Url fragment_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_guide_setting);
        right_tv = (TextView) findViewById(R.id.right_tv);

        fmManager = getSupportFragmentManager();

        // After recreation the fragment manager has already restored the fragments, so they are
        // looked up by the tags given when they were added.
        if (savedInstanceState != null) {
            fragment_language = (Fragment_Language) fmManager.findFragmentByTag("fragment_language");
            fragment_url = (Fragment_Url) fmManager.findFragmentByTag("fragment_url");
        }
        // If either page is missing, both are created and added, with the URL page hidden so the
        // language page shows first.
        if (fragment_language == null || fragment_url == null) {
            fmtran = fmManager.beginTransaction();
            fragment_language = new Fragment_Language();
            fragment_url = new Fragment_Url();
            fmtran.add(R.id.content, fragment_language, "fragment_language");
            fmtran.add(R.id.content, fragment_url, "fragment_url");
            fmtran.hide(fragment_url);
            fmtran.show(fragment_language);
            fmtran.commit();
        }


    }

    @Override
    public void showMessage(int type) {
        // 1 shows the URL page, 2 shows the language page, 3 saves both pages' choices; any other
        // value is ignored.
        switch (type) {
            case 1:
                switchContent(fragment_language, fragment_url);
                break;
            case 2:
                switchContent(fragment_url, fragment_language);
                break;
            case 3:
                // Saved under "language" and "shopweb_python_ip", then setLanguages applies the
                // stored language before the screen closes.
                PreferenceUtils.setPrefString(this, "language", fragment_language.getLauague());
                PreferenceUtils.setPrefString(this, "shopweb_python_ip", fragment_url.getWS_IP());
                setLanguages(this);
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 切换Fragment
     */
    public void switchContent(Fragment from, Fragment to) {
        // Hides from and shows to in one transaction; both must already be added, which onCreate
        // ensures.
        fmManager = getSupportFragmentManager();
        fmtran = fmManager.beginTransaction();
        fmtran.hide(from).show(to).commit();
    }
}
