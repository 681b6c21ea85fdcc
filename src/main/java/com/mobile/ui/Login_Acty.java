/*
 * Runs the login screen: it checks the user name and password, signs in through one of two
 * back-end flavours chosen by the stored "model" preference, and then picks the store to work in.
 * The chain of calls is login → allstarLogin or prismartLogin → getStoreInfo → (switchStore when
 * there are several stores) → setStoreInfo → getPdaConfig and skuRuleJS → Home_Acty. Each step
 * starts the next one from its HTTP success callback. On each failure path the chain resets the
 * btn_cliack flag and re-enables the login button so the user can try again. Results move between
 * steps through SharedPreferences keys ("token", "data", "user_name", "storeCode", "jscript") and
 * the inherited app.UiJson. Credentials are saved only after a store is set, and onCreate later
 * uses them to log in again on its own.
 */
package com.mobile.ui;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.R;
import com.mobile.adapter.StoreDialogAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.StoreBean;
import com.mobile.event.Language_Event;
import com.mobile.event.Setting_Event;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.FormBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Login_Acty extends BaseMyActivity {
    /**
     * Tag used for every log line this screen writes.
     */
    private String TAG = "Login_Acty";
    private TextView login_version_tv;
    private Button loginBtn;
    private EditText edi_username, edi_pwd;
    /**
     * Store-choice dialog built in switchStore; kept as a field so the list's item-click listener
     * can dismiss it after a store is picked.
     */
    AlertDialog dialog;
    private ImageView rightBtn;
    private boolean istrue = false;
    /**
     * Time in milliseconds of the last back press that showed the "press again" toast; starts at
     * 0, so the first press always shows the toast.
     */
    private long lastTime;
    /**
     * Runtime permissions requested in checkAllPermissions; only the camera is asked for.
     */
    private String[] PERMISSIONS_All_NEED = new String[]{Manifest.permission.CAMERA};
    /**
     * Can be turned off by the "isLogin" intent extra, and is set to false when the user backs out
     * of the store-choice dialog.
     */
    private boolean isAutoLogin = true; //默认是要自动登陆的
    /**
     * Gate checked by the login button: login() runs from a tap only while this is true, and each
     * request callback that ends the login chain sets it back to true.
     */
    private boolean btn_cliack = false; //防止连击

    /**
     * Builds the views, registers for EventBus events (paired with the unregister in onDestroy)
     * and requests the camera permission. It then fills the fields from the saved credentials and
     * logs in straight away when both are present and auto-login is on.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //软键盘默认隐藏
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        setContentView(R.layout.ac_login);
        initView();//初始化布局
        EventBus.getDefault().register(this);
        checkAllPermissions(this);
        String username = PreferenceUtils.getPrefString(this, "user_name", "");
        String password = PreferenceUtils.getPrefString(this, "user_pwd", "");
        Intent intent = getIntent();
        if (intent != null) {
            // The extra is read only when present, so a launch without it keeps the default of
            // auto-login on.
            if (intent.hasExtra("isLogin")) {
                isAutoLogin = intent.getBooleanExtra("isLogin", false);
            }
            // While an automatic login is about to run, the flag starts false so a button tap
            // cannot start a second request; when auto-login is off, the button works at once.
            if (isAutoLogin) {
                btn_cliack = false;
            } else {
                btn_cliack = true;
            }
        }
        // Auto-login needs a saved user name, a saved password and isAutoLogin all set; in every
        // other combination the fields are just pre-filled and the button is left enabled for a
        // manual login.
        if (! username.isEmpty()) {
            edi_username.setText(username);
            if (! password.isEmpty()) {
                edi_pwd.setText(password);
                if (isAutoLogin) {
                    btn_cliack = false;
                    login();
                } else {
                    btn_cliack = true;
                }
            } else {
                btn_cliack = true;
            }
        } else {
            btn_cliack = true;
        }
        Log.i(TAG, "btn_cliack==" + btn_cliack);
    }

    /**
     * Finds the views, sets the fixed version text, and hooks the settings icon and login button
     * to the shared click listener. Enter on the password field also triggers a login.
     */
    private void initView() {
        //版本号
        login_version_tv = (TextView) findViewById(R.id.login_version_tv);
        login_version_tv.setText("Handy 1.2.0-C686-B01");
        //右上角按钮
        rightBtn = (ImageView) findViewById(R.id.actionbar_right);
        rightBtn.setVisibility(View.VISIBLE);
        rightBtn.setOnClickListener(listener);
        //用户名
        edi_username = (EditText) findViewById(R.id.ed_user);
        //密码
        edi_pwd = (EditText) findViewById(R.id.ed_pwd);
        // Text class combined with the password variation, so the typed characters are masked.
        edi_pwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);//密码不可见
        //登录按钮
        loginBtn = (Button) findViewById(R.id.btn_login);
        loginBtn.setText(getResources().getString(R.string.login));
        // setCompoundDrawables draws the drawable with the bounds it already has, so the 50×50
        // bounds set here are the size the arrow shows at on the button's right side.
        Drawable drawable = getResources().getDrawable(R.mipmap.arrow_right);
        drawable.setBounds(0, 0, 50, 50);
        loginBtn.setCompoundDrawables(null, null, drawable, null);
        loginBtn.setOnClickListener(listener);
        //密码框按回车键登录
        edi_pwd.setOnKeyListener(new View.OnKeyListener() {
            // Enter (on key-down only, so one press does not log in twice) starts a login when the
            // network is up and shows the timeout toast when it is not. This path does not look at
            // btn_cliack and does not disable the button.
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (! NetworkManager.isNetworkConnected(Login_Acty.this)) {
                        ToastUtil.makeShortText(Login_Acty.this, getResources().getString(R.string.http_time_out));
                    } else {
                        login();
                    }
                }
                // Returning false lets the key event go on to the field's normal handling.
                return false;
            }
        });
    }

    /**
     * Reloads the back-end settings every time the screen comes to the front, so a change made in
     * Setting_Acty takes effect on the next login.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // The "model" key decides which login path login() takes, and it defaults to "allstar".
        model = PreferenceUtils.getPrefString(this, "model", "allstar");
        URL = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "");
        // For allstar the prismart-style endpoints are reached through a proxy path; for example a
        // stored base "<base>/" becomes "<base>/proxy/prismart/". For any other model, the base is
        // used as stored.
        if (model.equals("allstar")) {
            URL = URL + "proxy/prismart/";
        }
        CUSTOMERSTORECODE = PreferenceUtils.getPrefString(this, "customerStoreCode", "");
        STORECODE = PreferenceUtils.getPrefString(this, "storeCode", "");
    }

    /**
     * Validates the trimmed inputs, so a user name of only spaces counts as empty. On failure it
     * shows a toast, re-enables the button the click listener disabled, and moves focus to the
     * empty field after 200 ms. The user name is checked first.
     */
    private boolean check() {
        String username = edi_username.getText().toString().trim();
        String password = edi_pwd.getText().toString().trim();
        if (username.isEmpty()) {
            ToastUtil.makeShortText(Login_Acty.this, getResources().getString(R.string.username_not_empty));
            loginBtn.setEnabled(true);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    edi_username.requestFocus();
                    edi_username.findFocus();
                }
            }, 200);
            return false;
        }
        if (password.isEmpty()) {
            ToastUtil.makeShortText(Login_Acty.this, getResources().getString(R.string.pwd_not_empty));
            loginBtn.setEnabled(true);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    edi_pwd.requestFocus();
                    edi_pwd.findFocus();
                }
            }, 200);
            return false;
        }
        return true;
    }

    //登录
    private void login() {
        // Stops if validation failed; otherwise, "allstar" goes through the token login and any
        // other model value goes through the form login.
        if (! check()) return;
        if (model.equals("allstar")) {
            allstarLogin();
        } else {
            prismartLogin();
        }
    }

    //model为allstar时登录
    private void allstarLogin() {
        // Token login: a GET request whose query holds the encoded user name and a derived
        // password value. On success, the token feeds getStoreInfo as the session id.
        final String user_name = edi_username.getText().toString().trim();
        final String user_pwd = edi_pwd.getText().toString().trim();
        // Builds the token URL from the raw base preference rather than from URL, so the
        // "proxy/prismart/" suffix added in onResume is not part of it.
        String tokenUrl = PreferenceUtils.getPrefString(this, "shopweb_python_ip", "") + "proxy/allstar/v2/oauth/pda/token";
        // The password is not sent as typed: it is the upper-cased result of StringUtil.md5 over
        // the password followed by the user name. For example, user "a b" with password "x" hashes
        // "xa b" and sends the user name as "a%20b".
        String url = tokenUrl + "?username=" + Uri.encode(user_name) + "&password=" + StringUtil.md5(user_pwd + user_name).toUpperCase();
        // Only the part of the URL up to the user name is logged.
        LogUtil.i(TAG, "url===" + tokenUrl + "?username=" + user_name);
        // Clears any earlier token before the request, so a failed attempt leaves no token from a
        // previous session in preferences.
        PreferenceUtils.setPrefString(this, "token", "");
        HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(Login_Acty.this, getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String response) {
                // The progress dialog closes here, before getStoreInfo runs. The next dialog
                // appears only when setStoreInfo's request starts.
                closeProgressDialog();
                LogUtil.i(TAG, "Login成功返回===" + response);
                btn_cliack = true;
                loginBtn.setEnabled(true);
                try {
                    JSONObject object = new JSONObject(response);
                    String resultCode = object.optString("resultCode");
                    // Only the result code "1001" is taken as a successful login; any other code
                    // goes to the inherited processResponse.
                    if (resultCode.equals("1001")) {
                        JSONObject dataObj = object.optJSONObject("data");
                        String token = dataObj.optString("access_token");
                        PreferenceUtils.setPrefString(Login_Acty.this, "token", token);
                        // The access token is passed as the session id, so the store calls that
                        // follow carry it in their ";jsessionid=" URL segment.
                        getStoreInfo(token, user_name, user_pwd);
                    } else {
                        processResponse(Login_Acty.this, resultCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A body that cannot be parsed as JSON is reported as a login error, not as a
                    // network error.
                    ToastUtil.makeShortText(Login_Acty.this, getResources().getString(R.string.login_err_check));
                }
            }

            @Override
            public void onError(Context context, String errorInfo) {
                ToastUtil.makeShortText(Login_Acty.this, getResources().getString(R.string.http_time_out));
                closeProgressDialog();
                LogUtil.i(TAG, "Login失败返回===" + errorInfo);
                btn_cliack = true;
                loginBtn.setEnabled(true);
            }
        });
    }

    //model为prismart时登录
    private void prismartLogin() {
        // Form login: it posts the user name and password as form fields. On success, the returned
        // jsessionid goes to the store steps.
        final String user_name = edi_username.getText().toString().trim();
        final String user_pwd = edi_pwd.getText().toString().trim();
        final String Body = "username=" + user_name;
        LogUtil.i(TAG, "参数===" + Body);
        // Unlike the allstar path, the password is sent as typed (trimmed), not hashed.
        FormBody requestBody = new FormBody.Builder()
                .add("username", user_name)
                .add("password", user_pwd)
                .build();
        // Unlike allstarLogin, the success callback does not close the progress dialog. It stays
        // open through getStoreInfo until that step fails or hands over to switchStore or
        // setStoreInfo.
        HS_HttpUtils.postForm(this, URL + "ogi2/hsswogi_ucenter_login", requestBody,
                new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context context) {
                        ShowProgressDialog(Login_Acty.this, getString(R.string.query_ing));
                    }

                    @Override
                    public void onSuccess(String response) {
                        LogUtil.i(TAG, "Login成功返回===" + response);
                        try {
                            JSONObject obj = new JSONObject(response);
                            String resRuntimeCode = obj.optString("resRuntimeCode");
                            // Success needs both the RUNTIME_SUCCESS code and a resObjs object;
                            // when either is missing, the user gets the wrong-credentials message.
                            if (resRuntimeCode.equals("RUNTIME_SUCCESS")) {
                                final JSONObject resObjs = obj.optJSONObject("resObjs");
                                if (resObjs != null) {
                                    String jsessionid = resObjs.optString("jsessionid");
                                    // The session id is saved under "data", the key getPdaConfig
                                    // later reads. setStoreInfo replaces it with the id the server
                                    // returns after the store is chosen.
                                    PreferenceUtils.setPrefString(Login_Acty.this, "data", jsessionid);
                                    getStoreInfo(jsessionid, user_name, user_pwd);
                                } else {
                                    btn_cliack = true;
                                    loginBtn.setEnabled(true);
                                    closeProgressDialog();
                                    ToastUtil.makeShortText(Login_Acty.this, getResources().getString(R.string.user_or_pwd_err));
                                    // After 200 ms the password is cleared and the user name is
                                    // selected in full, ready to be typed over.
                                    new Handler().postDelayed(new Runnable() {
                                        public void run() {
                                            edi_pwd.setText("");
                                            edi_username.requestFocus();
                                            edi_username.findFocus();
                                            edi_username.selectAll();//全选
                                        }
                                    }, 200);
                                }
                            } else {
                                btn_cliack = true;
                                loginBtn.setEnabled(true);
                                closeProgressDialog();
                                ToastUtil.makeShortText(Login_Acty.this, getResources().getString(R.string.user_or_pwd_err));
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        edi_pwd.setText("");
                                        edi_username.requestFocus();
                                        edi_username.findFocus();
                                        edi_username.selectAll();//全选
                                    }
                                }, 200);
                            }
                        } catch (JSONException e) {
                            // A body that is not valid JSON only resets the button and closes the
                            // dialog, and shows no message.
                            e.printStackTrace();
                            btn_cliack = true;
                            loginBtn.setEnabled(true);
                            closeProgressDialog();
                        }
                    }

                    // A transport failure resets the button state and reports a login error.
                    @Override
                    public void onError(Context context, String errorInfo) {
                        LogUtil.i(TAG, "Login失败===" + errorInfo);
                        btn_cliack = true;
                        loginBtn.setEnabled(true);
                        closeProgressDialog();
                        ToastUtil.makeShortText(Login_Acty.this, getResources().getString(R.string.login_err_check));
                    }
                });
    }

    //获取仓库id
    private void getStoreInfo(String jsessionid, final String user_name, final String user_pwd) {
        // Lists the stores the session may access. An empty list, a non-success code, bad JSON or
        // a transport error all end the login quietly, with the button re-enabled and no toast. A
        // single store is set directly. Several stores are offered in a dialog.
        String url = URL + "ogi2/hsswcgi_client_getaccessstores/ver.1.0;jsessionid=" + jsessionid;
        Log.i(TAG, url);
        // This callback does not override onStart, so no new progress dialog is opened. Any dialog
        // still showing from the login step stays open.
        HS_HttpUtils.postForm(this, url, "", new HS_HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                Log.i(TAG, "getStoreInfo 成功==" + response);
                try {
                    JSONObject object = new JSONObject(response);
                    String resRuntimeCode = object.optString("resRuntimeCode");
                    if (resRuntimeCode.equals("RUNTIME_SUCCESS")) {
                        JSONArray jsonArray = object.optJSONArray("resObjs");
                        // A missing array and an empty array are treated the same: login stops
                        // here.
                        if (jsonArray == null || jsonArray.length() == 0) {
                            btn_cliack = true;
                            loginBtn.setEnabled(true);
                            closeProgressDialog();
                        } else {
                            int length = jsonArray.length();
                            // At most 700 entries are read, taken in the order the server sent
                            // them. For example, with 950 stores only the first 700 are kept and
                            // then sorted.
                            if (jsonArray.length() > 700) {
                                length = 700;
                            }
                            ArrayList<StoreBean> arrayList = new ArrayList<>();
                            for (int i = 0; i < length; i++) {
                                StoreBean bean = new StoreBean();
                                // getString throws when a store lacks any of the four keys, and
                                // the catch below then ends the whole login.
                                bean.setId(jsonArray.getJSONObject(i).getString("id"));
                                bean.setName(jsonArray.getJSONObject(i).getString("name"));
                                bean.setCustomerStoreCode(jsonArray.getJSONObject(i).getString("customerStoreCode"));
                                bean.setStoreCode(jsonArray.getJSONObject(i).getString("storeCode"));
                                arrayList.add(bean);
                            }
                            //排序
                            Collections.sort(arrayList, new Comparator<StoreBean>() {
                                // Sorts by name with String.compareTo, which is case-sensitive:
                                // "Zeta" sorts before "alpha" because upper-case letters come
                                // first.
                                public int compare(StoreBean a, StoreBean b) {
                                    return a.getName().compareTo(b.getName());
                                }
                            });
                            // With exactly one store, no choice is needed and the store is set at
                            // once. Its progress dialog stays up.
                            if (arrayList.size() == 1) { //只有一个仓库
                                setStoreInfo(jsessionid, user_name, user_pwd, arrayList.get(0).getId(), arrayList.get(0).getName(),
                                        arrayList.get(0).getCustomerStoreCode(), arrayList.get(0).getStoreCode());
                            } else {//不止一个
                                // The progress dialog is closed before the choice dialog opens, so
                                // the two never overlap.
                                closeProgressDialog();
                                switchStore(jsessionid, arrayList, user_name, user_pwd);
                            }
                        }
                    } else {
                        btn_cliack = true;
                        loginBtn.setEnabled(true);
                        closeProgressDialog();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    btn_cliack = true;
                    loginBtn.setEnabled(true);
                    closeProgressDialog();
                }
            }

            @Override
            public void onError(Context context, String errorInfo) {
                btn_cliack = true;
                loginBtn.setEnabled(true);
                closeProgressDialog();
            }
        });
    }

    //不止一个仓库的时候,弹出仓库选择对话框
    private void switchStore(final String jsessionid, final ArrayList<StoreBean> arrayList, final String user_name, final String user_pwd) {
        // Shows a non-cancelable list of the sorted stores. Picking one calls setStoreInfo with
        // that entry's details, and the negative button ends the login attempt.
        final String[] mItems = new String[arrayList.size()];
        for (int i = 0; i < arrayList.size(); i++) {
            mItems[i] = arrayList.get(i).getName();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(Login_Acty.this);
        // Backing out turns auto-login off for the rest of this screen's life and re-enables the
        // button, so the user can log in again by hand.
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                btn_cliack = true;
                isAutoLogin = false;
                loginBtn.setEnabled(true);
            }
        });
        LayoutInflater inflater = LayoutInflater.from(Login_Acty.this);
        View dg_handstool_item = inflater.inflate(R.layout.ac_price_dialog_item, null);
        ListView listview = (ListView) dg_handstool_item.findViewById(R.id.price_bind_lv);
        // The click position indexes the same sorted arrayList that the adapter shows, so the
        // store the user picked is the one that gets sent.
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                setStoreInfo(jsessionid, user_name, user_pwd, arrayList.get(position).getId(), arrayList.get(position).getName(),
                        arrayList.get(position).getCustomerStoreCode(), arrayList.get(position).getStoreCode());
                dialog.dismiss();
            }
        });
        listview.setAdapter(new StoreDialogAdapter(Login_Acty.this, arrayList));
        builder.setView(dg_handstool_item);
        dialog = builder.create();
        //设置对话框不能取消
        dialog.setCancelable(false);
        // The dialog can be closed only through a list item or the negative button. Back and
        // outside taps are ignored because of setCancelable(false).
        dialog.show();
    }

    //设置仓库id
    private void setStoreInfo(String jsessionid, final String user_name, final String user_pwd, String storeid, final String storeName,
                              final String customerStoreCode, final String storeCode) {
        // Tells the server which store to use, sending its id as a form body on the current
        // session. On success, it saves the new session id, the credentials and the store codes,
        // then starts both getPdaConfig and skuRuleJS.
        HS_HttpUtils.postForm(this, URL + "ogi2/hsswcgi_client_setaccessstores/ver.1.0;jsessionid=" + jsessionid,
                "id=" + storeid, new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context context) {
                        ShowProgressDialog(Login_Acty.this, getString(R.string.query_ing));
                    }

                    @Override
                    public void onSuccess(String response) {
                        Log.i(TAG, "setStoreInfo 成功==" + response);
                        //处理返回值
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            String resRuntimeCode = jsonObject.optString("resRuntimeCode");
                            // Only RUNTIME_SUCCESS goes on; any other code shows a fixed
                            // "RUNTIME_FAIL" toast and resets the button.
                            if (resRuntimeCode.equals("RUNTIME_SUCCESS")) {
                                JSONObject resObjs = jsonObject.optJSONObject("resObjs");
                                String sessionId = resObjs.optString("jsessionid");
                                // Saves the session id returned after the store is set.
                                // getPdaConfig reads "data" again, so this write must come before
                                // that call.
                                PreferenceUtils.setPrefString(Login_Acty.this, "data", sessionId);
                                // Credentials are stored only after a store is set. onCreate's
                                // auto-login therefore only replays a login that got this far.
                                PreferenceUtils.setPrefString(Login_Acty.this, "user_pwd", user_pwd);
                                PreferenceUtils.setPrefString(Login_Acty.this, "user_name", user_name);
                                PreferenceUtils.setPrefString(Login_Acty.this, "storename", storeName);
                                PreferenceUtils.setPrefString(Login_Acty.this, "customerStoreCode", customerStoreCode);
                                PreferenceUtils.setPrefString(Login_Acty.this, "storeCode", storeCode);
                                // The two follow-up requests are started one after the other. Only
                                // getPdaConfig leaves this screen; skuRuleJS only updates the
                                // "jscript" preference.
                                getPdaConfig();
                                skuRuleJS(customerStoreCode, storeCode);
                            } else {
                                ToastUtil.makeShortText(Login_Acty.this, "RUNTIME_FAIL");
                                btn_cliack = true;
                                loginBtn.setEnabled(true);
                                closeProgressDialog();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            btn_cliack = true;
                            loginBtn.setEnabled(true);
                            closeProgressDialog();
                        }
                    }

                    @Override
                    public void onError(Context context, String errorInfo) {
                        Log.i(TAG, "setStoreInfo 失败==" + errorInfo);
                        ToastUtil.makeShortText(Login_Acty.this, getResources().getString(R.string.login_err_check));
                        btn_cliack = true;
                        loginBtn.setEnabled(true);
                        closeProgressDialog();
                    }
                });
    }

    //skueRule
    private void skuRuleJS(String customerStoreCode, String storeCode) {
        // Fetches the scan-rule script for the chosen customer store code and keeps it in the
        // "jscript" preference. Every failure path writes an empty string, so no script from an
        // earlier store is left behind.
        String url = PreferenceUtils.getPrefString(Login_Acty.this, "shopweb_python_ip", "");
        url = url + "proxy/allstar/";
        // The path is built on the raw base plus "proxy/allstar/", whatever the model is, and ends
        // with the customer store code.
        final String url2 = url + "plugins/handy-manager/v1/scan-rules/jscript/" + customerStoreCode;
        // Uses HS_HttpUtils.getThread and not the get used elsewhere in this screen.
        HS_HttpUtils.getThread(this, url2, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogUtil.i(TAG, "skuRuleJS 返回===" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    String resultCode = obj.optString("resultCode");
                    // As with the token login, only "1001" counts as success; an empty script is
                    // stored as empty.
                    if (resultCode.equals("1001")) {
                        JSONObject data = obj.optJSONObject("data");
                        String jscript = data.optString("jscript");
                        if (! jscript.isEmpty()) {
                            PreferenceUtils.setPrefString(Login_Acty.this, "jscript", jscript);
                        } else {
                            PreferenceUtils.setPrefString(Login_Acty.this, "jscript", "");
                        }
                    } else {
                        PreferenceUtils.setPrefString(Login_Acty.this, "jscript", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    PreferenceUtils.setPrefString(Login_Acty.this, "jscript", "");
                }
            }

            @Override
            public void onError(Context context, String errorInfo) {
                LogUtil.i(TAG, "skuRuleJS 失败返回===" + errorInfo);
                PreferenceUtils.setPrefString(Login_Acty.this, "jscript", "");
            }
        });
    }

    //获取pda配置参数
    private void getPdaConfig() {
        // Loads the device's UI configuration for the session saved by setStoreInfo. A usable
        // "data" object becomes app.UiJson; in every other case gotoHome installs the built-in
        // default layout. Either way, the screen moves to Home_Acty.
        String url = URL + "pda/profile/;jsessionid=" + PreferenceUtils.getPrefString(Login_Acty.this, "data", "");
        Log.i(TAG, url);
        HS_HttpUtils.get(this, url, new HS_HttpUtils.HttpCallback() {
            // Left empty so no new progress dialog opens; the one shown by setStoreInfo is still
            // up and is closed in onSuccess or onError.
            @Override
            public void onStart(Context context) {

            }

            @Override
            public void onSuccess(String response) {
                closeProgressDialog();
                LogUtil.i(TAG, "getPdaConf成功返回===" + response);
                try {
                    JSONObject obj = new JSONObject(response);
                    // optInt falls back to 1005 when "resultCode" is missing or not numeric. Only
                    // 1001 uses the server's data, and every other value takes the default layout.
                    int resultCode = obj.optInt("resultCode", 1005);
                    if (resultCode == 1001) {
                        JSONObject data = obj.optJSONObject("data");
                        // A missing or empty "data" object is treated like a failure and the
                        // default layout is used.
                        if (data == null || data.length() == 0) {
                            gotoHome();
                            return;
                        }
                        // This success path opens Home_Acty without resetting btn_cliack or the
                        // button; the activity then finishes.
                        app.UiJson = obj.optJSONObject("data");
                        Intent intent = new Intent(Login_Acty.this, Home_Acty.class);
                        startActivity(intent);
                        finish();
                    } else {
                        gotoHome();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Catches any exception, not just JSONException, so any error in handling the
                    // response falls back to the default layout.
                    gotoHome();
                }
            }

            @Override
            public void onError(Context context, String errorInfo) {
                closeProgressDialog();
                LogUtil.i(TAG, "getPdaConfig失败===" + errorInfo);
                gotoHome();
            }
        });
    }

    //跳转到首页前，填充默认首页布局json
    private void gotoHome() {
        // Puts a fixed default layout into app.UiJson and opens Home_Acty. The button state is
        // reset first, so it is re-enabled even if parsing the literal fails.
        btn_cliack = true;
        loginBtn.setEnabled(true);
        try {
            // Built-in layout: a "ScreenNumber" value, a "Menu" array of three entries with types
            // 0 to 2, and an "Edit" array of field definitions. Each definition has a prismartKey,
            // a title, a fieldType, a fieldLength and an isEdit flag. The literal is parsed on
            // each call.
            app.UiJson = new JSONObject("{\n" +
                    "    \"ScreenNumber\": 2,\n" +
                    "    \"Menu\": [\n" +
                    "        {\n" +
                    "            \"type\": 0,\n" +
                    "            \"name\": \"Single Assign\",\n" +
                    "            \"isShow\": \"cn,en_us\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"type\": 1,\n" +
                    "            \"name\": \"Screen\",\n" +
                    "            \"isShow\": \"cn,en_us\"\n" +
                    "        },\n" +
                    "        {\n" +
                    "            \"type\": 2,\n" +
                    "            \"name\": \"Unassign\",\n" +
                    "            \"isShow\": \"cn,en_us\"\n" +
                    "        }\n" +
                    "    ],\n" +
                    "    \"Edit\": [\n" +
                    "      \n" +
                    "\t\t\n" +
                    "\t\t{\n" +
                    "            \"prismartKey\": \"sku\",\n" +
                    "            \"title\": \"Article Number:\",\n" +
                    "            \"fieldType\": \"varchar\",\n" +
                    "            \"fieldLength\": \"254\",\n" +
                    "\t\t\t\"isEdit\": false\n" +
                    "        },\n" +
                    "\t\t{\n" +
                    "            \"prismartKey\": \"itemName\",\n" +
                    "            \"title\": \"Article Name:\",\n" +
                    "            \"fieldType\": \"varchar\",\n" +
                    "            \"fieldLength\": \"254\",\n" +
                    "\t\t\t\"isEdit\": false\n" +
                    "        },\n" +
                    "\t\t{\n" +
                    "            \"prismartKey\": \"itemShortName\",\n" +
                    "            \"title\": \"Article Short Name:\",\n" +
                    "            \"fieldType\": \"varchar\",\n" +
                    "            \"fieldLength\": \"254\",\n" +
                    "\t\t\t\"isEdit\": false\n" +
                    "        },\n" +
                    "\t\t{\n" +
                    "            \"prismartKey\": \"ean\",\n" +
                    "            \"title\": \"Barcode:\",\n" +
                    "            \"fieldType\": \"varchar\",\n" +
                    "            \"fieldLength\": \"254\",\n" +
                    "\t\t\t\"isEdit\": false\n" +
                    "        },\n" +
                    "\t\t{\n" +
                    "            \"prismartKey\": \"brand\",\n" +
                    "            \"title\": \"Brand:\",\n" +
                    "            \"fieldType\": \"varchar\",\n" +
                    "            \"fieldLength\": \"254\",\n" +
                    "\t\t\t\"isEdit\": false\n" +
                    "        },\n" +
                    "\t\t{\n" +
                    "            \"prismartKey\": \"unit\",\n" +
                    "            \"title\": \"Unit:\",\n" +
                    "            \"fieldType\": \"varchar\",\n" +
                    "            \"fieldLength\": \"254\",\n" +
                    "\t\t\t\"isEdit\": false\n" +
                    "        },\n" +
                    "\t\t\n" +
                    "\t\t{\n" +
                    "            \"prismartKey\": \"qrCode\",\n" +
                    "            \"title\": \"URL:\",\n" +
                    "            \"fieldType\": \"varchar\",\n" +
                    "            \"fieldLength\": \"254\",\n" +
                    "\t\t\t\"isEdit\": false\n" +
                    "        },\n" +
                    "\t\t{\n" +
                    "            \"prismartKey\": \"price1\",\n" +
                    "            \"title\": \"Price1:\",\n" +
                    "            \"fieldType\": \"decimal\",\n" +
                    "            \"fieldLength\": \"8,4\",\n" +
                    "\t\t\t\"isEdit\": true\n" +
                    "        },\n" +
                    "\t\t{\n" +
                    "            \"prismartKey\": \"price2\",\n" +
                    "            \"title\": \"Price2:\",\n" +
                    "            \"fieldType\": \"decimal\",\n" +
                    "            \"fieldLength\": \"8,4\",\n" +
                    "\t\t\t\"isEdit\": true\n" +
                    "        },\n" +
                    "\t\t{\n" +
                    "            \"prismartKey\": \"price3\",\n" +
                    "            \"title\": \"Price3:\",\n" +
                    "            \"fieldType\": \"decimal\",\n" +
                    "            \"fieldLength\": \"8,4\",\n" +
                    "\t\t\t\"isEdit\": true\n" +
                    "        }\n" +
                    "\t\t,\n" +
                    "\t\t{\n" +
                    "            \"prismartKey\": \"promoFlag\",\n" +
                    "            \"title\": \"Promotion Mode:\",\n" +
                    "            \"fieldType\": \"varchar\",\n" +
                    "            \"fieldLength\": \"254\",\n" +
                    "\t\t\t\"isEdit\": true\n" +
                    "        },\n" +
                    "\t\t{\n" +
                    "            \"prismartKey\": \"itemStatus\",\n" +
                    "            \"title\": \"Item Status:\",\n" +
                    "            \"fieldType\": \"varchar\",\n" +
                    "            \"fieldLength\": \"254\",\n" +
                    "\t\t\t\"isEdit\": true\n" +
                    "        },\n" +
                    "\t\t{\n" +
                    "            \"prismartKey\": \"inventory \",\n" +
                    "            \"title\": \"Inventory :\",\n" +
                    "            \"fieldType\": \"decimal\",\n" +
                    "            \"fieldLength\": \"8,4\",\n" +
                    "\t\t\t\"isEdit\": true\n" +
                    "        },\n" +
                    "\t\t{\n" +
                    "            \"prismartKey\": \"rsrvTxt1\",\n" +
                    "            \"title\": \"Extra Text Field1:\",\n" +
                    "            \"fieldType\": \"varchar\",\n" +
                    "            \"fieldLength\": \"254\",\n" +
                    "\t\t\t\"isEdit\": true\n" +
                    "        },\n" +
                    "\t\t{\n" +
                    "            \"prismartKey\": \"rsrvTxt2\",\n" +
                    "            \"title\": \"Extra Text Field2:\",\n" +
                    "            \"fieldType\": \"varchar\",\n" +
                    "            \"fieldLength\": \"254\",\n" +
                    "\t\t\t\"isEdit\": true\n" +
                    "        },\n" +
                    "\t\t{\n" +
                    "            \"prismartKey\": \"rsrvTxt3\",\n" +
                    "            \"title\": \"Extra Text Field3:\",\n" +
                    "            \"fieldType\": \"varchar\",\n" +
                    "            \"fieldLength\": \"254\",\n" +
                    "\t\t\t\"isEdit\": true\n" +
                    "        }\n" +
                    "    ]\n" +
                    "}");
            // The screen moves on only when the literal parsed; finishing removes the login screen
            // from the back stack.
            startActivity(new Intent(Login_Acty.this, Home_Acty.class));
            finish();
        } catch (JSONException e) {
            // If the literal fails to parse, the screen stays open with the button enabled and
            // nothing shown to the user.
            e.printStackTrace();
        }
    }

    //监听
    private View.OnClickListener listener = new View.OnClickListener() {
        // Shared click handler for the settings icon and the login button.
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionbar_right://右上角设置
                    // The settings icon is disabled while Setting_Acty is launched and then
                    // re-enabled. The "activity" extra tells the settings screen it was opened
                    // from login.
                    rightBtn.setEnabled(false);
                    Intent intent = new Intent(Login_Acty.this, Setting_Acty.class);
                    intent.putExtra("activity", "login");
                    startActivity(intent);
                    rightBtn.setEnabled(true);
                    break;
                case R.id.btn_login:
                    // With no network, the user gets only a timeout toast and the button stays
                    // enabled.
                    if (! NetworkManager.isNetworkConnected(Login_Acty.this)) {
                        ToastUtil.makeShortText(Login_Acty.this, getResources().getString(R.string.http_time_out));
                    } else {
                        Log.i(TAG, "btn_cliack==" + btn_cliack);
                        // The button is disabled before the gate check. Each login callback, and
                        // check() on empty input, turns it back on.
                        loginBtn.setEnabled(false);
                        // While an automatic login is still running, btn_cliack is false, so the
                        // tap starts no second request.
                        if (btn_cliack) {
                            login();
                        }
                    }
                    break;
            }
        }
    };

    /**
     * Value returned by the screen that was started for a result; onActivityResult saves it as the
     * server base address once it passes validation.
     */
    private String resultString = "";

    /**
     * Delivered on the main thread. A language change closes this screen.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Language(Language_Event lan_event) {
        finish();
    }

    /**
     * A settings event also closes this screen; the handler does not clear any stored data.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void cleanUserAndPwd(Setting_Event setting_event) {
        finish();
    }

    /**
     * Unregisters from EventBus, matching the registration in onCreate, so this destroyed activity
     * gets no more events.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * Exit needs two back presses within 2000 ms. For example, with lastTime 0, a press at 10000
     * shows the toast, is consumed and sets lastTime to 10000. A second press at 11500 is only
     * 1500 ms later, so the default back handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && (System.currentTimeMillis() - lastTime) > 2000) {
            ToastUtil.makeShortText(Login_Acty.this, getResources().getString(R.string.again_out));
            lastTime = System.currentTimeMillis();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //checkAllPermissions
    public void checkAllPermissions(final Context context) {
        // Requests the camera permission through AndPermission. Granting needs no action; the
        // denial handler reacts only when the user has blocked the permission for good.
        AndPermission.with(context)
                .permission(PERMISSIONS_All_NEED)
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                    }
                })

                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> permissions) {
                        // A permanent denial means the system will not prompt again, so the only
                        // way left is the app-details screen offered by showNormalDialog.
                        if (AndPermission.hasAlwaysDeniedPermission((context), PERMISSIONS_All_NEED)) {
                            Toast.makeText(context, getString(R.string.Permission_msg), Toast.LENGTH_SHORT).show();
                            Log.e(TAG, "部分功能被禁止");
                            showNormalDialog(context);
                        }
                    }
                })
                .start();
    }

    /**
     * Asks whether to open the app's system settings page; the negative button just closes the
     * dialog.
     */
    private void showNormalDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(getString(R.string.Permission_msg3));
        builder.setMessage(getString(R.string.Permission_msg2));
        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                //跳转
                getAppDetailSettingIntent(context);
            }
        });
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    //跳转到应用详情页面
    private static void getAppDetailSettingIntent(Context context) {
        // FLAG_ACTIVITY_NEW_TASK lets this static helper start the activity from any Context, not
        // only from an Activity.
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The two branches split at the FROYO/GINGERBREAD boundary, so every API level takes one
        // of them. GINGERBREAD and later use the public app-details action with a "package:" URI.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
        } else if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            // FROYO and earlier open the settings app's InstalledAppDetails class directly and
            // pass the package name as an extra.
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", context.getPackageName());
        }
        context.startActivity(intent);
    }

    /**
     * Handles only result code 110. A non-empty "resultString" extra is checked by
     * StringUtil.is_webhost and, if it passes, saved as the server base. onResume reads it into
     * URL the next time the screen comes to the front.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i(TAG, "resultCode==" + resultCode);
        if (resultCode == 110) {
            resultString = data.getStringExtra("resultString");
            Log.i(TAG, "  resultString===" + resultString);
            if (! resultString.isEmpty()) {
                // A value that fails the check is rejected with a toast and the stored base is
                // left as it was.
                boolean webhost = StringUtil.is_webhost(resultString);
                if (! webhost) {
                    ToastUtil.makeShortText(Login_Acty.this, getResources().getString(R.string.please_input_rational_ip));
                    return;
                }
                PreferenceUtils.setPrefString(Login_Acty.this, "shopweb_python_ip", resultString);
            }
        }
    }

    /**
     * Closes any open progress dialog when the screen leaves the foreground, for example when
     * Home_Acty or the settings page opens.
     */
    @Override
    protected void onStop() {
        super.onStop();
        closeProgressDialog();
    }
}
