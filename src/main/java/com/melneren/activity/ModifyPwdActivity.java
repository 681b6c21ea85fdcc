/*
 * Password change form: widgetClick validates the three fields in a fixed order and then calls
 * modifyPwd, which posts userId, tokenCode and the old and new passwords and toasts the server's
 * "msg". The session key and userId come from the "userInfo" preferences written at login, with
 * "0" as the default when a key is absent.
 */
package com.melneren.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.R;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class ModifyPwdActivity extends KJActivity {
    @BindView(id = R.id.title_text)
    TextView title_text;
    @BindView(click = true, id = R.id.btn_submit)
    Button btn_submit;
    @BindView(id = R.id.oldpwd_edittext)
    EditText oldpwd_edittext;
    @BindView(id = R.id.newpwd_editext)
    EditText newpwd_edittext;
    @BindView(id = R.id.repeatpwd_editext)
    EditText repeatpwd_edittext;
    @BindView(click = true, id = R.id.back)
    ImageView back;

    @Override
    public void setRootView() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.modify_pwd);
    }

    @Override
    public void widgetClick(View v) {

        switch (v.getId()) {
            case R.id.btn_submit:
                SharedPreferences settings = getSharedPreferences("userInfo",
                        Context.MODE_PRIVATE);
                // "0" is used when login never stored a value, so the request still goes out with
                // that placeholder.
                String session_key = settings.getString("sessionkey", "0");
                String userId = settings.getString("userId", "0");

                // Checks run in order and the first failure toasts and stops: empty old, empty
                // new, empty repeat, then new equal to old (old "abc", new "abc" gives the
                // pwd_confic toast). These checks use untrimmed text, while the values passed on
                // are trimmed.
                if (oldpwd_edittext.getText().toString().equals("")) {
                    ViewInject.toast(getResources().getString(
                            R.string.please_input_oldpwd));
                } else if (newpwd_edittext.getText().toString().equals("")) {
                    ViewInject.toast(getResources().getString(
                            R.string.please_input_newpwd));
                } else if (repeatpwd_edittext.getText().toString().equals("")) {
                    ViewInject.toast(getResources().getString(
                            R.string.please_input_repeatepwd));
                } else if (newpwd_edittext.getText().toString()
                        .equals(oldpwd_edittext.getText().toString())) {
                    ViewInject.toast(getResources().getString(
                            R.string.pwd_confic));
                } else {
                    modifyPwd(
                            oldpwd_edittext.getText().toString().trim(),
                            newpwd_edittext.getText().toString().trim(),
                            repeatpwd_edittext.getText().toString().trim(),
                            session_key, userId);
                }
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
        super.widgetClick(v);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        title_text.setText(R.string.modify_pwd);
        btn_submit.setOnClickListener(this);
    }

    /**
     * The repeat check lives here and runs on trimmed values; a mismatch toasts two_pwd_err and
     * sends nothing.
     */
    private void modifyPwd(String oldPwd, String newPwd, final String repeatPwd,
                           String sessionkey, String userId) {

        HttpConfig config = new HttpConfig();
        config.cacheTime = 20000;
        KJHttp kjh = new KJHttp(config);
        HttpParams params = new HttpParams();
        params.put("userId", userId);
        params.put("tokenCode", sessionkey);
        params.put("orgPassword", oldPwd);
        params.put("newPassword", newPwd);
        // 两次输入的新密码一致时才提交
        if (repeatPwd.equals(newPwd)) {
            // Only reached when repeatPwd equals newPwd, so the value sent is the same as before.
            params.put("newPassword", repeatPwd);
            kjh.post("https://lms.example/mobileApp/login.do?method=doUpdatePassword",
                    params, new HttpCallBack() {
                        @Override
                        public void onSuccess(String t) {
                            super.onSuccess(t);
                            try {
                                // Any response carrying "msg" is toasted and closes the screen
                                // whatever its status; unparsable text toasts a retry message and
                                // keeps the form open.
                                JSONObject jsonObject = new JSONObject(t);
                                ViewInject.toast(jsonObject.get("msg")
                                        .toString());
                                finish();

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                ViewInject.toast("修改密码失败，请稍后重试");
                            }
                        }

                        @Override
                        public void onFailure(int errorNo, String strMsg) {
                            // A network failure adds nothing beyond the library default, so the
                            // form stays open with no message.
                            super.onFailure(errorNo, strMsg);
                        }
                    });
        } else {
            ViewInject.toast(getResources().getString(R.string.two_pwd_err));
        }
    }
}
