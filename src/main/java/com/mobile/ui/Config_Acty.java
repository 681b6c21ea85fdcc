/*
 * Settings screen where the user edits the shop web address and a second ESL working address,
 * picks a model of "allstar" or "prismart" and sets two checkbox flags, all kept in preferences.
 * initView fills the fields from stored preferences or defaults. The save button runs save, which
 * checks both addresses and writes every value only when both pass, then returns result code 888
 * to the caller and closes. qr is a separate path that posts a login form to a given address and
 * stores that address as the shop address only if the request succeeds.
 */
package com.mobile.ui;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.http.HS_HttpUtils;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;

import okhttp3.FormBody;

public class Config_Acty extends BaseMyActivity {
    private String TAG = getClass().getSimpleName();
    /**
     * Holds "allstar" or "prismart": loaded in initView, changed by the radio listener and written
     * to preferences by save.
     */
    private String model = "";
    private EditText ed_ip;
    private EditText ed_eslworking_ip;
    private Button btn_save;
    private LinearLayout lin_eslworking;
    private RadioGroup radioGroup;
    private RadioButton radio_allstar, radio_prismart;
    private CheckBox bind_unknow_ck;
    private CheckBox scan_page_ck;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.ac_configs);
        initView();
    }

    private void initView() {
        bind_unknow_ck = (CheckBox) findViewById(R.id.bind_unknow_ck);
        scan_page_ck = (CheckBox) findViewById(R.id.scan_page_ck);
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);
        radio_allstar = (RadioButton) findViewById(R.id.radio_allstar);
        radio_prismart = (RadioButton) findViewById(R.id.radio_prismart);
        // 為RadioGroup做監聽
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than the allstar button counts as prismart.
                if (radio_allstar.getId() == checkedId) {
                    model = "allstar";
                } else {
                    model = "prismart";
                }

            }
        });
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Hint();
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.config));

        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        ed_ip = (EditText) findViewById(R.id.ed_ip);
        ed_eslworking_ip = (EditText) findViewById(R.id.ed_eslworking_ip);
        btn_save = (Button) findViewById(R.id.btn_save);
        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled for 1000 ms whether or not save succeeds, so quick
                // repeat taps cannot start a second save.
                btn_save.setEnabled(false);
                save();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btn_save.setEnabled(true);
                    }
                }, 1000);
            }
        });
        ed_ip.setText((String) PreferenceUtils.getPrefString(Config_Acty.this, "shopweb_python_ip", "https://shopweb.example/"));
        String thisip = (String) PreferenceUtils.getPrefString(Config_Acty.this, "ESLWORKING_IP", "https://eslworking.example/proxy/api3/store/");
        // A stored empty string, not only a missing key, falls back to the default ESL address.
        if (thisip.isEmpty()) {
            ed_eslworking_ip.setText("https://eslworking.example/proxy/api3/store/");
        } else {
            ed_eslworking_ip.setText(thisip);
        }
        // Any stored value other than "allstar" checks the prismart button. If that changes the
        // check state, the listener sets model to "prismart", so an unexpected stored value is
        // saved back as "prismart".
        model = (String) PreferenceUtils.getPrefString(Config_Acty.this, "model", "allstar");
        if (model.equals("allstar")) {
            radio_allstar.setChecked(true);
        } else {
            radio_prismart.setChecked(true);
        }
        lin_eslworking = (LinearLayout) findViewById(R.id.lin_eslworking);
        String user_name = (String) PreferenceUtils.getPrefString(Config_Acty.this, "user_name", "");
        // The ESL address panel is shown only when the stored user name is exactly "adminuser".
        // For anyone else it is hidden, but its field is still checked and saved.
        if (user_name.equals("adminuser")) {
            lin_eslworking.setVisibility(View.VISIBLE);
        } else {
            lin_eslworking.setVisibility(View.GONE);
        }

        // With nothing stored yet, the scan page flag defaults to on and the unknown article
        // binding flag to off.
        boolean isScan_code_page = PreferenceUtils.getPrefBoolean(Config_Acty.this, "scan_code_page", true);
        boolean isBind_unknow_article = PreferenceUtils.getPrefBoolean(Config_Acty.this, "bind_unknow_article", false);
        scan_page_ck.setChecked(isScan_code_page);
        bind_unknow_ck.setChecked(isBind_unknow_article);
    }

    private void save() {
        String ip = ed_ip.getText().toString().trim();
        if (StringUtil.isEmpty(ip)) {
            ToastUtil.makeShortText(Config_Acty.this, getResources().getString(R.string.please_input_rational_ip));
            focus(ed_ip);
        } else {
            if (!(ip.startsWith("http://") || ip.startsWith("https://"))) {
                ip = "http://" + ip;
                ed_ip.setText(ip);
            }

            boolean ESLWORKING_IP_isTrue;
            String esl_host = ed_eslworking_ip.getText().toString().trim();
            // If the ESL address fails is_webhost, nothing is saved at all, including a valid shop
            // address. That field is then cleared and focused.
            if (StringUtil.is_webhost(esl_host)) {
                ESLWORKING_IP_isTrue = true;
            } else {
                ESLWORKING_IP_isTrue = false;
            }
            if (ESLWORKING_IP_isTrue) {
                if (!ip.substring(ip.length() - 1).equals("/")) {
                    ed_ip.setText(ip + "/");
                }
                ToastUtil.makeShortText(Config_Acty.this, getResources().getString(R.string.successful));
                // The shop address is read back from the field, so the saved value includes the
                // added scheme and trailing slash.
                PreferenceUtils.setPrefString(Config_Acty.this, "shopweb_python_ip", ed_ip.getText().toString().trim());
                PreferenceUtils.setPrefString(Config_Acty.this, "ESLWORKING_IP", ed_eslworking_ip.getText().toString().trim());
                PreferenceUtils.setPrefString(Config_Acty.this, "model", model);
                PreferenceUtils.setPrefBoolean(Config_Acty.this, "scan_code_page", scan_page_ck.isChecked());
                PreferenceUtils.setPrefBoolean(Config_Acty.this, "bind_unknow_article", bind_unknow_ck.isChecked());
                hideKeyboard(ed_ip);
                // Result code 888 tells the calling screen that settings were saved.
                setResult(888);
                finish();
            } else {
                ToastUtil.makeShortText(Config_Acty.this, getResources().getString(R.string.please_input_rational_ip));
                focus(ed_eslworking_ip);
            }
        }
    }

    /**
     * Posts a login form with empty username and password to scanQR followed by
     * "ogi2/hsswogi_ucenter_login". The two are joined as plain text, so scanQR needs a trailing
     * slash for the path to come out right. On success it stores scanQR unchanged as the shop
     * address, skipping the checks that save applies.
     */
    private void qr(final String scanQR) {
        FormBody form_body = new FormBody.Builder()
                .add("username", "")
                .add("password", "")
                .build();
        HS_HttpUtils.postForm(Config_Acty.this, scanQR + "ogi2/hsswogi_ucenter_login", form_body, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(Config_Acty.this, getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(final String result) {
                // The progress dialog opened in onStart is closed on both the success and the
                // error path.
                closeProgressDialog();
                LogUtil.i(TAG, "Login成功返回===" + result);
                ToastUtil.makeShortText(Config_Acty.this, getResources().getString(R.string.successful));
                PreferenceUtils.setPrefString(Config_Acty.this, "shopweb_python_ip", scanQR);
                hideKeyboard(ed_ip);
                setResult(888);
                finish();
            }

            @Override
            public void onError(Context context, String msg) {
                // 系统错误
                LogUtil.i(TAG, "Login失败===" + msg);
                closeProgressDialog();
                ToastUtil.makeShortText(Config_Acty.this, getResources().getString(R.string.please_input_rational_ip2));
                // On failure the shop address field keeps its text and only gets focus back after
                // 50 ms, unlike focus(), which clears the field.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ed_ip.requestFocus();
                        ed_ip.findFocus();
                    }
                }, 50);
            }

        });
    }

    // Clears the given field and moves focus to it after a short delay
    private void focus(EditText ED) {
        // The Handler is created on the calling thread, which is the UI thread for every caller
        // shown, so the delayed field changes run on that thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ED.setText("");
                ED.requestFocus();
                ED.findFocus();
            }
        }, 200);
    }
}
