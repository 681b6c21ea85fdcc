/*
 * Password-change screen where the user enters a user name, the old password and the new password
 * twice; save validates them, checks the network and sends the change through the API object built
 * by FactoryMethod. The checks depend on a stored system type. ShopWeb requires every field and
 * matching new passwords, while other types compare the old password with a locally stored
 * preference and only require the new entries to match. The result arrives in Update_Handler,
 * which reads the result code from the RootBean sent with the request and then either finishes the
 * screen or reports an error. Pressing Enter in the confirm field also triggers save.
 */
package com.mobile.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.RootBean;
import com.mobile.http.NetworkManager;
import com.mobile.infterfaces.FactoryMethod;
import com.mobile.infterfaces.Resquest_APIS;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

/**
 * 修改密碼
 */
public class Change_Pwd_Acty extends BaseMyActivity {


    /**username**/
    private EditText username_ed;
    /**旧密码**/
    private EditText old_pwd_ed;
    /**新密码**/
    private EditText news_pwd_ed;
    /**确认新密码**/
    private EditText news_pwd2_ed;
    private View bar;
    private TextView title;
    private String TAG = "Change_Pwd_Acty";

    private LinearLayout inc1, inc2, inc3, ll_username;
    private boolean istrue = false;
    private Button chang_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //禁止软键盘自动弹出
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.ac_change);

        Button right_btn = (Button) findViewById(R.id.actionbar_right);
        right_btn.setVisibility(View.VISIBLE);

        TextView title = (TextView) findViewById(R.id.actionbar_title);
        Button back_btn = (Button) findViewById(R.id.back_btn);

        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back closes the screen without saving anything.
                finish();
            }
        });

        title.setText(getResources().getString(R.string.main_updatepwd));

        ll_username = (LinearLayout) findViewById(R.id.ll_username);

        inc1 = (LinearLayout) findViewById(R.id.ll_pwd_old);
        inc2 = (LinearLayout) findViewById(R.id.ll_pwd_new);
        inc3 = (LinearLayout) findViewById(R.id.ll_pwd_new2);

        TextView t1 = (TextView) inc1.findViewById(R.id.left_tv);

        TextView t2 = (TextView) inc2.findViewById(R.id.left_tv);
        TextView t3 = (TextView) inc3.findViewById(R.id.left_tv);

        TextView useename_tv = (TextView) ll_username.findViewById(R.id.left_tv);
        useename_tv.setText(getResources().getString(R.string.user_username));


        // All four rows share child IDs, so each EditText is looked up inside its own row
        // container.
        username_ed = (EditText) ll_username.findViewById(R.id.right_edi);
        old_pwd_ed = (EditText) inc1.findViewById(R.id.right_edi);
        news_pwd_ed = (EditText) inc2.findViewById(R.id.right_edi);
        news_pwd2_ed = (EditText) inc3.findViewById(R.id.right_edi);

        // The three password fields mask their input; the user name field keeps the input type
        // from the layout.
        old_pwd_ed.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        news_pwd_ed.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        news_pwd2_ed.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);


        t1.setText(getResources().getString(R.string.old_pwd));
        t2.setText(getResources().getString(R.string.new_pwd));
        t3.setText(getResources().getString(R.string.ok_new_pwd));

        chang_btn = (Button) findViewById(R.id.chang_btn);
        chang_btn.setOnClickListener(listener);

        news_pwd2_ed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Only ACTION_DOWN is handled, so one press triggers one save rather than one each
                // for down and up; save is posted 200 ms later instead of running inside the key
                // callback.
                if (keyCode == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            save();
                        }
                    }, 200);
                }
                // Returning false leaves the key event unconsumed, so the default Enter handling
                // still runs.
                return false;
            }
        });
    }

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionbar_left:
                    finish();
                    break;
                case R.id.chang_btn:
                    save();

                    break;
            }
        }
    };

    private void save() {

        // All four values are trimmed, so leading or trailing spaces never reach the request.
        String username = username_ed.getText().toString().trim();
        String oldpwd = old_pwd_ed.getText().toString().trim();
        String newspwd = news_pwd_ed.getText().toString().trim();
        String newspwd2 = news_pwd2_ed.getText().toString().trim();

        // The system type defaults to "2" when unset, and any value other than ShopWeb takes the
        // local-password branch below.
        String type = PreferenceUtils.getPrefString(this, "ShopWeb+Python", "2");
        LogUtil.i(TAG, "type-==" + type);

        // The user name is required for both system types and is checked first. Each failed check
        // shows a toast, posts a focus move to the offending field 200 ms later and returns
        // without sending anything.
        if (username.isEmpty()) {
            ToastUtil.makeLongText(this, getResources().getString(R.string.please_enter_username));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    username_ed.requestFocus();
                    username_ed.findFocus();

                }
            }, 200);
            return;
        } else {

            // ShopWeb checks run in the order old, new, confirm, then equality, so only the first
            // failing field is reported.
            if (type.equals("ShopWeb")) {
                //判断旧密码
                if (oldpwd.isEmpty()) {
                    ToastUtil.makeLongText(this, getResources().getString(R.string.please_input_oldpwd));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            old_pwd_ed.requestFocus();
                            old_pwd_ed.findFocus();

                        }
                    }, 200);
                    return;
                }
                //判断新密码
                if (newspwd.isEmpty()) {
                    ToastUtil.makeLongText(this, getResources().getString(R.string.please_input_newpwd));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            news_pwd_ed.requestFocus();
                            news_pwd_ed.findFocus();

                        }
                    }, 200);
                    return;
                }
                //判断确认密码
                if (newspwd2.isEmpty()) {
                    ToastUtil.makeLongText(this, getResources().getString(R.string.please_input_okpwd));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            news_pwd2_ed.requestFocus();
                            news_pwd2_ed.findFocus();

                        }
                    }, 200);
                    return;
                }
                //判断新密码是否跟确认密码一致
                if (!newspwd.equals(newspwd2)) {
                    ToastUtil.makeLongText(this, getResources().getString(R.string.two_pwd_err));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // On a mismatch both new entries are cleared, so the user retypes them
                            // together.
                            news_pwd_ed.setText("");
                            news_pwd2_ed.setText("");
                            news_pwd_ed.requestFocus();
                            news_pwd_ed.findFocus();
                            news_pwd_ed.selectAll();
                        }
                    }, 200);
                    return;
                }
            } else {

                // Non-ShopWeb types check the old password locally against a stored preference
                // value before any request is made; a mismatch clears the old-password field.
                if (!oldpwd.equals(PreferenceUtils.getPrefString(this, "000000", "000000"))) {

                    ToastUtil.makeLongText(this, getResources().getString(R.string.input_pwd_err));
                    news_pwd2_ed.requestFocus();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            old_pwd_ed.setText("");
                            old_pwd_ed.requestFocus();
                            old_pwd_ed.findFocus();
                            old_pwd_ed.selectAll();
                        }
                    }, 200);
                    return;
                }

                // Only equality is checked in this branch, so two empty new-password fields pass
                // and are sent.
                if (!newspwd.equals(newspwd2)) {
                    ToastUtil.makeLongText(this, getResources().getString(R.string.two_pwd_err));
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            news_pwd_ed.setText("");
                            news_pwd2_ed.setText("");
                            news_pwd_ed.requestFocus();
                            news_pwd_ed.findFocus();
                            news_pwd_ed.selectAll();
                        }
                    }, 200);
                    return;
                }
            }

        }

        // The network is checked only after all input checks pass, so field errors are shown first
        // even when the device is offline.
        if (!NetworkManager.isNetworkConnected(this)) {
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_err_check));
            return;
        }
        // The same RootBean goes to both the request and the handler, which reads the outcome from
        // it when a message arrives.
        RootBean rootBean = new RootBean();
        Resquest_APIS aps = FactoryMethod.create_apis(this);
        Update_Handler handler = new Update_Handler(this, rootBean);

        aps.UpdatePwd(this, rootBean, username, oldpwd, newspwd, handler);
    }

    /**
     * Created inside save on the main thread, so it is bound to that looper and can touch views
     * and finish the activity.
     */
    class Update_Handler extends Handler {

        private RootBean rootBean;
        private Activity activity;

        public Update_Handler(Activity activitys, RootBean rootBeans) {

            this.rootBean = rootBeans;
            this.activity = activitys;
        }

        @Override
        public void handleMessage(Message msg) {

            // The message contents are ignored and the outcome comes only from the bean's result
            // code; 1009 shows the network-check message and leaves the screen open.
            if (rootBean.getResultCode() == 1009) {
                ToastUtil.makeShortText(Change_Pwd_Acty.this, getResources().getString(R.string.http_err_check));
                return;
            }
            // 1001 reports success and closes the screen; any other code is shown as a
            // user-name-or-password error and selects the user name for re-entry.
            if (rootBean.getResultCode() == 1001) {
                ToastUtil.makeShortText(Change_Pwd_Acty.this, getResources().getString(R.string.update_ok));
                finish();
            } else {
                ToastUtil.makeShortText(Change_Pwd_Acty.this, getResources().getString(R.string.user_or_pwd_err));
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        username_ed.requestFocus();
                        username_ed.findFocus();
                        username_ed.selectAll();
                    }
                }, 200);
            }
        }
    }


}
