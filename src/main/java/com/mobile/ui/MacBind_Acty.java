/*
 * Lets the user bind or unbind an access point's MAC address on the shop web server; the "type"
 * intent extra picks which one. A MAC typed into the field (submitted with Enter or the button) or
 * read by the scan screen goes through submit(). submit() checks that the value is not empty and
 * has a valid format, changes "-" separators to ":", checks the network, and then calls bind() or
 * unBind(). Each request shows a progress dialog and reports its result code in a toast. The field
 * is then either cleared (eslidNullFous) or refocused with its text selected (eslFous), ready for
 * the next MAC.
 */
package com.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 绑定/解绑MAC
 * */
public class MacBind_Acty extends BaseMyActivity {
    private String TAG = "UnBind_Acty";

    private Button btn_esl_sys;//扫码
    private EditText edit_mac;//输入框mac
    private Button submit_unbind_btn;//绑定，解绑按钮
    private LinearLayout mac_clean_ll;
    private Button mac_clean_btn;
    /**
     * Read by initView, submit and bind; any value other than "bind" is treated as unbind.
     */
    private String macType="bind";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_macbind);
        initView();
    }

    private void initView() {
        // Replaces the "bind" default with the launching intent's extra, so the caller must always
        // supply "type".
        macType=getIntent().getStringExtra("type");
        //设置标题栏
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                finish();
            }
        });
        edit_mac=(EditText) findViewById(R.id.right_edi);
        if (macType.equals("bind")) {
            toolbar.setTitle(getResources().getString(R.string.ap_mac_bind));
        } else {
            toolbar.setTitle(getResources().getString(R.string.ap_mac_unbind));
        }
        // Only the ACTION_DOWN half of an Enter key press submits, so one press sends one request.
        // Returning false still lets the key reach the EditText's own handling.
        edit_mac.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //监听键盘确认键
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    if(event.getAction()==KeyEvent.ACTION_DOWN){
                        submit();
                    }
                }
                return false;
            }
        });
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        btn_esl_sys=(Button)findViewById(R.id.btn_esl_sys);
        btn_esl_sys.setVisibility(View.VISIBLE);
        btn_esl_sys.setOnClickListener(listener);

        submit_unbind_btn = (Button) findViewById(R.id.submit_unbind_btn);
        submit_unbind_btn.setOnClickListener(listener);
        // Deferred by 50 ms so focus, selection and the soft keyboard are applied after onCreate
        // has set up the layout.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                edit_mac.requestFocus(); //获取焦点
                edit_mac.findFocus();
                edit_mac.selectAll();
                showInput(edit_mac);//显示键盘
            }
        }, 50);
        mac_clean_ll = (LinearLayout) findViewById(R.id.mac_clean_ll);
        mac_clean_btn = (Button) findViewById(R.id.mac_clean_btn);
        // The clear row and the clear button do the same thing: empty the field after 50 ms and
        // put focus back on it.
        mac_clean_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        edit_mac.setText("");
                        edit_mac.requestFocus(); //获取焦点
                        edit_mac.findFocus();
                    }
                }, 50);
            }
        });
        mac_clean_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        edit_mac.setText("");
                        edit_mac.requestFocus(); //获取焦点
                        edit_mac.findFocus();
                    }
                }, 50);

            }
        });
    }

    /**
     * The value is upper-cased and trimmed before it is checked. The regex accepts six hex pairs
     * joined either all by ":" or all by "-", never a mix, so "aa:bb-cc:dd:ee:ff" fails. On
     * failure the field is cleared and sound 1005 plays.
     */
    private void submit(){
        String string = edit_mac.getText().toString().toUpperCase().trim();
        if (string.isEmpty()) {
            ToastUtil.makeLongText(this,getResources().getString(R.string.please_input_mac));
            eslidNullFous();//清空输入框并获取焦点
            sound(1005);
            return;
        }else {
            //判断输入MAC格式是否正确
            Pattern p = Pattern.compile("^[A-Fa-f0-9]{2}:[A-Fa-f0-9]{2}:[A-Fa-f0-9]{2}:[A-Fa-f0-9]{2}:[A-Fa-f0-9]{2}:[A-Fa-f0-9]{2}$|^[A-Fa-f0-9]{2}-[A-Fa-f0-9]{2}-[A-Fa-f0-9]{2}-[A-Fa-f0-9]{2}-[A-Fa-f0-9]{2}-[A-Fa-f0-9]{2}$");
            Matcher m = p.matcher(string);
            boolean rs = m.matches();
            Log.i(TAG,"rs=="+rs);
            if (!rs) {//false异常值
                ToastUtil.makeLongText(this, getResources().getString(R.string.please_input_mac_ok));
                eslidNullFous();//清空输入框并获取焦点
                sound(1005);
                return;
            }else {
                //"-"分隔的MAC转换为":"分隔
                Pattern p2= Pattern.compile("^[A-Fa-f0-9]{2}-[A-Fa-f0-9]{2}-[A-Fa-f0-9]{2}-[A-Fa-f0-9]{2}-[A-Fa-f0-9]{2}-[A-Fa-f0-9]{2}$");
                Matcher m2 = p2.matcher(string);
                boolean rs2 = m2.matches();
                Log.i(TAG,"rs=="+rs2);
                // Both endpoints get the colon form, for example "aa-bb-cc-dd-ee-ff" becomes
                // "AA-BB-CC-DD-EE-FF" and is then sent as "AA:BB:CC:DD:EE:FF".
                if (rs2){
                    String[] data=string.split("-");
                    string=(data[0]+":"+data[1]+":"+data[2]+":"+data[3]+":"+data[4]+":"+data[5]);
                }
            }
        }
        // When there is no network the MAC is kept and selected instead of cleared, so the user
        // can resend it as it is.
        if (NetworkManager.isNetworkConnected(MacBind_Acty.this)) {
            if (macType.equals("bind")) {
                bind(string);
            } else {
                unBind(string);
            }
        }else {
            ToastUtil.makeShortText(MacBind_Acty.this,getResources().getString(R.string.http_time_out));
            eslFous();//获取焦点并全选
            sound(1005);
        }
    }
    /**
     * Builds <shopweb_python_ip>cgi/api/ap/<MAC>/0;jsessionid=<session> from saved preferences and
     * POSTs an empty body to it.
     */
    private void bind(String mac){
        String url = PreferenceUtils.getPrefString(MacBind_Acty.this, "shopweb_python_ip", "") + "cgi/api/ap/"+mac+"/0;jsessionid="
                + PreferenceUtils.getPrefString(MacBind_Acty.this, "data", "");
        // The log keeps only the part of the URL before ";jsessionid=", so the session value from
        // the "data" preference is not written to the log.
        LogUtil.i(TAG,"url=="+url.substring(0, url.indexOf(";jsessionid=")));
        HS_HttpUtils.post(MacBind_Acty.this, url, "", new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(MacBind_Acty.this,getString(R.string.query_ing));
            }
            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                LogUtil.i(TAG, "getPr返回===" + data);
                try {
                    JSONObject allObject = new JSONObject(data);
                    // A response with no resultCode counts as 1005 and goes to processResponse
                    // like any other failure code.
                    int resultCode = allObject.optInt("resultCode", 1005);
                    if (resultCode == 1001) {//成功
                        ToastUtil.makeShortText(MacBind_Acty.this, MacBind_Acty.this.getResources().getString(R.string.shopwep_1001));
                        eslidNullFous();//清空输入框并获取焦点
                    } else if (resultCode == 1002) {//失败，绑定mac已存在，重复绑定
                        if (macType.equals("bind")) {
                            ToastUtil.makeShortText(MacBind_Acty.this, MacBind_Acty.this.getResources().getString(R.string.mac_has_bind));
                            eslidNullFous();//清空输入框并获取焦点
                        }else {
                            processResponse(MacBind_Acty.this,resultCode);
                            eslFous();//获取焦点并全选
                        }
                    } else {
                        processResponse(MacBind_Acty.this,resultCode);
                        eslFous();//获取焦点并全选
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.makeShortText(MacBind_Acty.this, MacBind_Acty.this.getResources().getString(R.string.http_time_out));
                }
            }

            @Override
            public void onError(Context context, String msg) {
                LogUtil.i(TAG, "Unbind失败===" + msg);
                closeProgressDialog();
                ToastUtil.makeShortText(context,context.getResources().getString(R.string.http_time_out));
            }
        });
    }

    /**
     * Deletes the binding with a GET to
     * <shopweb_python_ip>cgi/api/ap/delete/<MAC>;jsessionid=<session>. Only 1001 counts as
     * success. Every other code goes to processResponse and keeps the MAC selected.
     */
    private void unBind(String mac){
        String url = PreferenceUtils.getPrefString(MacBind_Acty.this, "shopweb_python_ip", "") + "cgi/api/ap/delete/"+mac+";jsessionid="
                + PreferenceUtils.getPrefString(MacBind_Acty.this, "data", "");
        LogUtil.i(TAG,"url=="+url.substring(0, url.indexOf(";jsessionid=")));
        HS_HttpUtils.get(MacBind_Acty.this, url,new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(MacBind_Acty.this,getString(R.string.query_ing));
            }
            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                LogUtil.i(TAG, "getPr返回===" + data);
                try {
                    JSONObject allObject = new JSONObject(data);
                    int resultCode = allObject.optInt("resultCode", 1005);
                    if (resultCode == 1001) {//成功
                        ToastUtil.makeShortText(MacBind_Acty.this, MacBind_Acty.this.getResources().getString(R.string.shopwep_1001));
                        eslidNullFous();//清空输入框并获取焦点
                    } else {
                        processResponse(MacBind_Acty.this,resultCode);
                        eslFous();//获取焦点并全选
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.makeShortText(MacBind_Acty.this, MacBind_Acty.this.getResources().getString(R.string.http_time_out));
                }
            }

            @Override
            public void onError(Context context, String msg) {
                LogUtil.i(TAG, "Unbind失败===" + msg);
                closeProgressDialog();
                ToastUtil.makeShortText(context,context.getResources().getString(R.string.http_time_out));
            }
        });
    }

    //清空输入框并获取焦点
    private void eslidNullFous(){
        // Uses a longer delay (200 ms) than eslFous. The field is cleared after a success or a bad
        // entry so that the next scan or typed MAC starts from empty.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                edit_mac.setText("");
                edit_mac.setFocusable(true);
                edit_mac.requestFocus(); //获取焦点
                edit_mac.findFocus();
            }
        }, 200);
    }
    /**
     * Keeps the text and selects all of it after a failed request, so the next typed or scanned
     * value replaces it.
     */
    private void eslFous(){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                edit_mac.requestFocus(); //获取焦点
                edit_mac.findFocus();
                edit_mac.selectAll();
            }
        }, 50);
    }
    /**
     * Hold the last scan result and its "type" extra between onActivityResult calls.
     */
    private String resultString="";//扫码返回的数据string
    private int type;
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent == null) {
            return;
        }
        // Scan results are recognised by the result code 110, not by the request code. A missing
        // "type" extra (-1) shows a scan error.
        if (resultCode == 110) {//扫码返回
            type = intent.getIntExtra("type", -1);
            if (type == -1) {
                Toast.makeText(this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
                return;
            }
            resultString = intent.getStringExtra("resultString");
            LogUtil.i(TAG, "" + TAG + "===" + resultString);
            // A type-1 result is written into the field and submitted straight away if it is not
            // empty, so scanning needs no extra tap.
            if (type == 1) {
                edit_mac.setText(resultString);
                if (!resultString.isEmpty()) {
                    submit();
                }
            }
        }

    }
    private int mCurrentDialogStyle = R.style.QMUI_Dialog;
    private View.OnClickListener listener = new View.OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_esl_sys://扫码
                    // The scanner is started with type 1 and request code 110, the values
                    // onActivityResult expects back.
                    Intent intent = new Intent(MacBind_Acty.this, Scancode_Acty.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 110);
                    break;
                case R.id.submit_unbind_btn://绑定mac，解绑mac
                    // The button is re-enabled 2000 ms after the tap whatever the outcome, which
                    // limits it to one submit per two seconds. The request itself may still be
                    // running after that.
                    submit_unbind_btn.setEnabled(false);//防止连续点击
                    submit();

                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            submit_unbind_btn.setEnabled(true);//将按钮可用

                        }
                    }, 2000);
                    break;
                default:
                    break;
            }
        }
    };
}
