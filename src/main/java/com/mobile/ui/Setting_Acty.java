/*
 * Shows the settings screen: a digit-check box, two zero-handling boxes, rows that open the scan,
 * config, language and version screens, and an exit button. initView loads the checkbox states
 * from preferences and onPause writes them back, with the two zero boxes kept from both being
 * checked so the stored "zerotype" is 0, 1 or 2. The "activity" extra decides which rows are shown
 * and whether confirming exit closes the app or returns to the login screen. A scan result is
 * normalized into a web host address and saved as "shopweb_python_ip", and a Language_Event
 * received through EventBus closes the screen.
 */
package com.mobile.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.event.Language_Event;
import com.mobile.event.Setting_Event;
import com.mobile.http.HS_HttpUtils;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction;

import java.util.List;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Setting_Acty extends BaseMyActivity {

    private LinearLayout ll_config;
    private LinearLayout ll_version;
    private LinearLayout ll_language;
    private LinearLayout ll_qr;
    private Button btn_out;
    private CheckBox digit_ck;
    private CheckBox mAddZeroBox;
    private CheckBox mSubtractZeroBox;
    /**
     * Log tag, taken from the runtime class's simple name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Holds the "activity" extra: "login" is treated as local login, and any other value as
     * account login.
     */
    String acStr = "";
    /**
     * Zero mode: 0 means neither zero box is checked, 1 the subtract box, 2 the add box. It is
     * read in initView and recomputed in onPause.
     */
    private int mZeroTextType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_setting);
        // Registered before any event can arrive and paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        // Must run before the visibility checks below, because it assigns the ll_ fields they use.
        initView();
        Intent intent = getIntent();
        // A missing extra becomes an empty string, so it falls into the account-login branch.
        if (intent.hasExtra("activity")) {
            acStr = intent.getStringExtra("activity");
        } else {
            acStr = "";
        }
        // getStringExtra can still return null if the extra exists with a null value; null gets
        // the same layout as any value other than "login".
        if(acStr!=null){
            if (acStr.equals("login")) {
                ll_version.setVisibility(View.GONE);
            }else{
                //账号登录时隐藏
                ll_config.setVisibility(View.GONE);
                ll_qr.setVisibility(View.GONE);
            }
        }else{
            //账号登录时隐藏
            ll_config.setVisibility(View.GONE);
            ll_qr.setVisibility(View.GONE);
        }

    }


    private void initView() {
        Toolbar toolBar = findViewById(R.id.toolbar);
        toolBar.setNavigationIcon(R.mipmap.icon_back);
        toolBar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Setting_Acty.this.finish();
            }
        });
        toolBar.setTitle(getResources().getString(R.string.menu_settings));
        toolBar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        mSubtractZeroBox = (CheckBox) findViewById(R.id.subtract_zero_ck);
        mAddZeroBox = (CheckBox) findViewById(R.id.add_zero_ck);
        digit_ck = (CheckBox) findViewById(R.id.digit_ck);

        // Defaults to unchecked when the key has never been saved.
        if (PreferenceUtils.getPrefBoolean(this, "check_digit", false)) {
            digit_ck.setChecked(true);
        } else {
            digit_ck.setChecked(false);
        }

        // A stored value outside 0 to 2 matches no branch, so both zero boxes keep their layout
        // defaults.
        mZeroTextType = PreferenceUtils.getPrefInt(this, "zerotype", 0);
        Log.i(TAG, "0类型==" + mZeroTextType);
        if (mZeroTextType == 0) {
            mSubtractZeroBox.setChecked(false);
            mAddZeroBox.setChecked(false);
        } else if (mZeroTextType == 1) {
            mSubtractZeroBox.setChecked(true);
            mAddZeroBox.setChecked(false);
        } else if (mZeroTextType == 2) {
            mSubtractZeroBox.setChecked(false);
            mAddZeroBox.setChecked(true);
        }

        // Checking one zero box clears the other, and unchecking touches nothing. Both can be off
        // but not both on. Example: subtract is checked, then add is checked, so subtract is
        // cleared and onPause stores 2.
        mSubtractZeroBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mAddZeroBox.setChecked(false);
                }
            }
        });

        mAddZeroBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mSubtractZeroBox.setChecked(false);
                }
            }
        });

        // These rows and the exit button all share the single listener below, which dispatches on
        // the view id.
        ll_qr = (LinearLayout) findViewById(R.id.ll_qr);//扫码登录
        ll_language = (LinearLayout) findViewById(R.id.ll_language);//多语言
        ll_config = (LinearLayout) findViewById(R.id.ll_config);
        ll_version = (LinearLayout) findViewById(R.id.ll_version);

        ll_qr.setOnClickListener(listener);
        ll_language.setOnClickListener(listener);
        ll_config.setOnClickListener(listener);
        ll_version.setOnClickListener(listener);

        btn_out = (Button) findViewById(R.id.btn_out);
        btn_out.setOnClickListener(listener);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saving in onPause records the choices on every way out of the screen, including the
        // finish calls elsewhere. Subtract is tested first, but the listeners keep at most one box
        // checked.
        if (!mSubtractZeroBox.isChecked() && !mAddZeroBox.isChecked()) {
            PreferenceUtils.setPrefInt(this, "zerotype", 0);
        } else if (mSubtractZeroBox.isChecked()) {
            PreferenceUtils.setPrefInt(this, "zerotype", 1);
        } else if (mAddZeroBox.isChecked()) {
            PreferenceUtils.setPrefInt(this, "zerotype", 2);
        }
        PreferenceUtils.setPrefBoolean(this, "check_digit", digit_ck.isChecked());
    }


    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.btn_out:
                    btn_out.setEnabled(false);
                    outDialog();
                    btn_out.setEnabled(true);
                    break;
                case R.id.ll_qr://扫码登录
                    intent.setClass(Setting_Acty.this, Scancode_Acty.class);
                    intent.putExtra("type", 1);
                    // Request code 110. onActivityResult branches on the result code instead, so
                    // the scan screen's result code decides how the result is handled.
                    startActivityForResult(intent, 110);
                    break;
                case R.id.ll_config:
                    intent.setClass(Setting_Acty.this, Config_Acty.class);
                    // A result code of 888 from any launched screen makes onActivityResult close
                    // this screen.
                    startActivityForResult(intent, 888);
                    break;
                case R.id.ll_language://多语言
                    intent.setClass(Setting_Acty.this, Language_Acty.class);
                    startActivity(intent);
                    break;
                case R.id.ll_version://关于更新
                    intent.setClass(Setting_Acty.this, Version_Acty.class);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Posts Setting_Event to its subscribers, opens Login_Acty with isLogin false to mark account
     * login, then finishes this screen.
     */
    private void logout() {
        //发送设置事件
        EventBus.getDefault().post(new Setting_Event());
        Intent intent = new Intent(Setting_Acty.this, Login_Acty.class);
        intent.putExtra("isLogin", false);//账号登录区分isLogin 为false
        startActivity(intent);
        Setting_Acty.this.finish();
    }

    /**
     * Builds and shows a confirm dialog and returns at once. "No" only dismisses it, and "yes"
     * acts according to acStr.
     */
    private void outDialog() {
        final QMUIDialog.MessageDialogBuilder builder = new QMUIDialog.MessageDialogBuilder(Setting_Acty.this);
        builder.setMessage(this.getString(R.string.main_message))
                .addAction(this.getString(R.string.no), new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        dialog.dismiss();
                    }
                })
                .addAction(0, this.getString(R.string.yes), 2, new QMUIDialogAction.ActionListener() {
                    @Override
                    public void onClick(QMUIDialog dialog, int index) {
                        // Local login exits the whole app through outSys, while account login goes
                        // back to the login screen.
                        if (acStr.equals("login")) {//本地登录
                            dialog.dismiss();
                            outSys();
                        } else {//账号登录
                            logout();
                            dialog.dismiss();
                        }
                    }
                })
                .create(mCurrentDialogStyle).show();
    }

    /**
     * On API 21 and later, it finishes and removes each task that getAppTasks lists for this app.
     * Older versions end the process with System.exit.
     */
    private void outSys() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityManager am = (ActivityManager) getApplication().getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.AppTask> tasks = am.getAppTasks();
            for (ActivityManager.AppTask task : tasks) {
                task.finishAndRemoveTask();
            }
        } else {
            System.exit(0);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A 110 result reads extras from data, so it expects a non-null intent. A "type" of -1
        // (missing) reports a scan error.
        if (resultCode == 110) {
            int type = data.getIntExtra("type", -1);
            if (type == -1) {
                Toast.makeText(this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
            } else {
                String resultString = data.getStringExtra("resultString");
                LogUtil.i(TAG, TAG + "===" + resultString);
                if (type == 1) {//商城二维码
                    // An empty scan result does nothing and the screen stays open.
                    if (!resultString.isEmpty()) {
                        if (!resultString.startsWith("http://") && !resultString.startsWith("https://")) {
                            resultString = "http://" + resultString;
                        }
                        if (StringUtil.is_webhost(resultString)) {
                            // The trailing slash lets a relative path be appended directly, as qr
                            // does with its argument.
                            String last_str = resultString.substring(resultString.length() - 1);
                            if (!last_str.equals("/")) {
                                resultString = resultString + "/";
                            }
                            ToastUtil.makeShortText(Setting_Acty.this, getResources().getString(R.string.successful));
                            PreferenceUtils.setPrefString(Setting_Acty.this, "shopweb_python_ip", resultString);
                            Setting_Acty.this.finish();
                        } else {
                            ToastUtil.makeShortText(this, getResources().getString(R.string.please_input_rational_ip));
                        }

                    }
                }
            }
        } else if (resultCode == 888) {
            Setting_Acty.this.finish();
        }
    }


    /**
     * Posts a form with empty username and password to scanQR plus a login path. The progress
     * dialog opens in onStart and closes on both outcomes. On success, scanQR is saved as
     * "shopweb_python_ip" and the screen closes; on error, only a toast is shown.
     */
    private void qr(final String scanQR) {
        FormBody formBody = new FormBody.Builder()
                .add("username", "")
                .add("password", "")
                .build();

        HS_HttpUtils.postForm(Setting_Acty.this, scanQR + "ogi2/hsswogi_ucenter_login", formBody, new HS_HttpUtils.HttpCallback() {

            @Override
            public void onStart(Context ctx) {
                ShowProgressDialog(Setting_Acty.this, getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                LogUtil.i(TAG, "Login成功返回===" + data);
                ToastUtil.makeShortText(Setting_Acty.this, getResources().getString(R.string.successful));
                PreferenceUtils.setPrefString(Setting_Acty.this, "shopweb_python_ip", scanQR);
                Setting_Acty.this.finish();
            }

            @Override
            public void onError(Context ctx, String errorMsg) {
                LogUtil.i(TAG, "Login失败===" + errorMsg);
                closeProgressDialog();
                ToastUtil.makeShortText(Setting_Acty.this, getResources().getString(R.string.please_input_rational_ip2));
            }
        });
    }


    /**
     * MAIN delivery runs this on the UI thread, so finish is called there whenever a
     * Language_Event is posted while this screen is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Language(Language_Event event) {
        Log.i(TAG, "//刷新界面");
        Setting_Acty.this.finish();
    }

    @Override
    protected void onDestroy() {
        // Matches the register in onCreate. Without it, EventBus would keep delivering to, and
        // referencing, a destroyed activity.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

}
