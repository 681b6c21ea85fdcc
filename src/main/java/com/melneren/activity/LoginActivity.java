/*
 * Login screen that skips straight to FragmentMainActivity when a userId is already stored in the
 * "userInfo" preferences, and otherwise posts the trimmed user name and password to the login
 * endpoint. The HTTP callback hands the raw response to mHandler as message 1, which parses it
 * into LoginData with Gson, stores the token as "sessionkey" together with "userId", opens the
 * main screen and finishes. Other screens, such as the password change, read those two keys back.
 * An update check is also present; its dialog opens the download link in a viewer.
 */
package com.melneren.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.mobile.R;
import com.melneren.bean.LoginData;
import com.melneren.service.VersionUpdateService;
import com.melneren.util.CommonMethod;
import com.melneren.util.MyApplication;
import com.melneren.util.ProgressDialogUtils;

import org.json.JSONObject;
import org.kymjs.kjframe.KJActivity;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpConfig;
import org.kymjs.kjframe.http.HttpParams;
import org.kymjs.kjframe.ui.BindView;
import org.kymjs.kjframe.ui.ViewInject;

public class LoginActivity extends KJActivity {
    @BindView(id = R.id.username)
    EditText username;
    @BindView(id = R.id.password)
    EditText password;
    @BindView(id = R.id.aty_login_button)
    Button aty_login_button;
    @BindView(click = true, id = R.id.aty_app_forget)
    TextView aty_app_forget;

    /**
     * Assigned in initWidget; the handler writes to it, which works because a login response can
     * only follow a button click made after initWidget.
     */
    private SharedPreferences share;
    private Handler mHandler;

    @Override
    public void setRootView() {
        setContentView(R.layout.aty_login);

        // Runs on the main thread, so the parsed result can update the UI and start the next
        // activity.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Gson gson = new Gson();
                switch (msg.what) {
                    case 1:
                        LoginData loginData = new LoginData();
                        try {
                            loginData = gson.fromJson((String) msg.obj,
                                    LoginData.class);

                            // On success the token and userId are saved with commit, which writes
                            // synchronously, so the next launch finds userId and skips this
                            // screen.
                            if (loginData.getStatus().equals("success")) {
                                share.edit()
                                        .putString("sessionkey",
                                                loginData.getTokenCode())
                                        .putString("userId",
                                                loginData.getUserId()).commit();
                                Intent intent = new Intent(
                                        MyApplication.getmContext(),
                                        FragmentMainActivity.class);
                                startActivity(intent);
                                finish();
                            } else {
                                // On a non-success status the raw JSON is parsed again to toast
                                // the server's "msg"; a missing msg or bad JSON ends in the catch
                                // with a generic failure toast.
                                JSONObject jsonobject = new JSONObject(
                                        msg.obj.toString());
                                ViewInject.toast(jsonobject.get("msg")
                                        .toString());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ViewInject.toast("登录失败");
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    @Override
    public void initWidget() {
        aty_login_button.setOnClickListener(this);

        share = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        // A missing userId reads as "", which keeps the login form; any non-empty stored id
        // bypasses it.
        if (!share.getString("userId", "").equals("")) {
            Intent intent = new Intent(MyApplication.getmContext(),
                    FragmentMainActivity.class);
            startActivity(intent);
            finish();

        }
        super.initWidget();
    }

    public void isAppdaUpdatex(final Context context) {
        HttpParams params = new HttpParams();
        params.put("type", 1);
        params.put("version", CommonMethod.getVersionName(context)); // 版本号
        HttpConfig config = new HttpConfig();
        KJHttp kjh = new KJHttp(config);
        // TIMEOUT is a static field on HttpConfig, set to 10000 here after the config instance has
        // been built.
        HttpConfig.TIMEOUT = 10000;
        kjh.post("https://lms.example/mobileApp/login.do?method=doFindMyUpdate",
                params, new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        // 更新操作
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            // Same decision as the main screen's check: a success status with a
                            // non-empty download value offers the update, an empty one toasts
                            // soft_version.
                            if (jsonObject.get("status").equals("success")) {
                                if (!jsonObject.get("download").equals("")) {
                                    String downloadurl = (String) jsonObject
                                            .get("download");
                                    showNoticeDialog(context, downloadurl);
                                } else {
                                    ViewInject
                                            .toast(getResources()
                                                    .getString(
                                                            R.string.soft_version));
                                }

                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                    }
                });
    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.aty_login_button:
                // Both fields are trimmed before sending, so surrounding spaces in the password
                // are dropped.
                requestLogin(username.getText().toString().trim(), password
                        .getText().toString().trim(), mHandler);
                break;
            case R.id.aty_app_forget:

                Intent mintent = new Intent(MyApplication.getmContext(),
                        ForgetPwdActivity.class);
                startActivity(mintent);
                break;
            default:
                break;
        }
        super.widgetClick(v);
    }

    /**
     * Unlike the main screen's dialog, confirm here opens the URL with ACTION_VIEW instead of
     * starting VersionUpdateService.
     */
    public static void showNoticeDialog(final Context context, final String url) {
        new AlertDialog.Builder(context)
                .setMessage(
                        context.getResources().getString(
                                R.string.soft_update_title))
                .setPositiveButton(
                        context.getResources().getString(R.string.confirm),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();

                                Intent intent = new Intent(
                                        "android.intent.action.VIEW");
                                intent.setData(Uri.parse(url));
                                context.startActivity(intent);
                            }
                        })
                .setNegativeButton(
                        context.getResources().getString(R.string.cancle), null)
                .show();
    }

    /**
     * Starts VersionUpdateService with the URL in the "url" extra.
     */
    public static void updateAppVersion(Context mContext, String url) {
        mContext.startService(new Intent(mContext, VersionUpdateService.class)
                .putExtra("url", url));
    }

    private void requestLogin(String userName, String userPwd,
                              final Handler mHandler) {
        // 登陆进度框
        final ProgressDialog progressDialog = ProgressDialogUtils
                .getProgressDialog(LoginActivity.this, getResources()
                        .getString(R.string.login_hint));
        // Shown before the request and dismissed in both callbacks, so it closes on success and on
        // failure.
        progressDialog.show();

        HttpConfig config = new HttpConfig();
        config.cacheTime = 20000;
        KJHttp kjh = new KJHttp(config);
        // Clears KJHttp's cache before the login post, on a config with a cacheTime of 20000.
        kjh.cleanCache();
        HttpParams params = new HttpParams();
        params.put("userName", userName);
        params.put("password", userPwd);
        kjh.post("https://lms.example/mobileApp/login.do?method=doLogin",
                params, new HttpCallBack() {
                    @Override
                    public void onSuccess(String t) {
                        super.onSuccess(t);
                        progressDialog.dismiss();
                        // Message code 1 selects the parsing branch in mHandler; a failure only
                        // dismisses the progress dialog and shows no message.
                        Message msg = mHandler.obtainMessage(1, t);
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFailure(int errorNo, String strMsg) {
                        super.onFailure(errorNo, strMsg);
                        progressDialog.dismiss();
                    }
                });
    }

}
