/*
 * Screen that pairs a typed or scanned goods number with an electronic label ID and posts the pair
 * to the server's bind endpoint. Input arrives by typing, by camera scans in Scancode_Acty
 * (request 110), by a result carrying an "sku" extra, or by an NFC intent that fills the label
 * field and simulates Enter. The label field's Enter, the submit button and a type-3 scan result
 * all lead to eslidEnter, which validates both fields before submit sends the request; a success
 * goes through bind(JSONObject) and oneEsl, which clear both fields. The two EditTexts and
 * btn_submit are shared by every path, and most focus changes are posted on short Handler delays
 * rather than applied at once.
 */
package com.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.base.BaseNfcManagerActy;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bind_Unkonw_Aritcle_Acty extends BaseNfcManagerActy {
    private EditText esl_ed,sku_ed;

    private Button sku_sys_btn, elsid_sys_btn,sku_clean_btn,esl_clean_btn,btn_submit;
    private LinearLayout esl_clean_ll,sku_clean_ll;
    private String TAG = "Bind_Acty";
    private String goodnubmer ="";

    /**
     * Last camera scan result, written only by onActivityResult: the "type" extra (-1 when absent)
     * and the scanned text.
     */
    private int resulttype;
    private String resultString = "";
    /**
     * Label ID as actually sent, trimmed and upper-cased at submit time, so " ab12 " becomes
     * "AB12".
     */
    private String ESLID;

    /**
     * initView must run after setContentView, because every findViewById call in it needs the
     * inflated layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bind_unknown_aritcle_ui);
        initView();
    }
    /******************************************************************************
     * 功能描述：初始化
     ******************************************************************************/
    private void initView() {

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HintWindow();
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.bind_unknow_article));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        sku_ed=(EditText)findViewById(R.id.ed_sku);
        esl_ed=(EditText)findViewById(R.id.eslid_ed);
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(listener);
        sku_sys_btn=(Button)findViewById(R.id.sku_sys_btn);
        elsid_sys_btn=(Button)findViewById(R.id.elsid_sys_btn);
        sku_sys_btn.setOnClickListener(listener);
        elsid_sys_btn.setOnClickListener(listener);

        sku_clean_btn=findViewById(R.id.sku_clean_btn);
        sku_clean_ll=findViewById(R.id.sku_clean_ll);
        sku_clean_ll.setOnClickListener(listener);
        esl_clean_btn=findViewById(R.id.esl_clean_btn);
        sku_clean_btn.setOnClickListener(listener);
        esl_clean_ll=findViewById(R.id.esl_clean_ll);
        esl_clean_btn.setOnClickListener(listener);
        esl_clean_ll.setOnClickListener(listener);

        // setRawInputType only asks for a numeric keyboard and does not install a digit filter, so
        // scanners or hardware keys can still enter other characters.
        sku_ed.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        sku_ed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the ACTION_DOWN event is handled, so one Enter press validates once;
                // returning false lets the EditText still process the key normally.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (skuCheck()){
                        eslFous();
                    }
                }
                return false;
            }
        });
        esl_ed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Hint runs on every key event in the label field, including key-up and non-Enter
                // keys, before the Enter check.
                Hint();
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    eslidEnter();
                }
                return false;
            }
        });

        // A 100 ms delay gives the layout time to attach before focusing the goods field and
        // opening the keyboard.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sku_ed.setFocusable(true);
                sku_ed.requestFocus();
                sku_ed.findFocus();
                sku_ed.selectAll();
                showInput(sku_ed);
            }
        }, 100);
    }

    /**
     * 提交绑定
     */
    private void bind() {
        // 判断对 ，是否为ESLID型号
        eslidEnter();
    }

    /**
     * 提交
     */
    private void eslidEnter() {
        // The goods field is checked before the label field, so a blank goods number is reported
        // even when the label is also blank; submit runs only when both checks pass.
        if (sku_ed.getText().toString().trim().isEmpty()){
            ToastUtil.makeShortText(Bind_Unkonw_Aritcle_Acty.this, getResources().getString(R.string.input_goods_number));
            SetGoodidNulls();
            sound(1005);
            return;
        }else {
            if (eslCheck()) {
                hideKeyboard(esl_ed);
                //禁用按钮
                btn_submit.setEnabled(false);
                //提交
                submit();
                // Re-enabling is on a fixed 1 s timer, not tied to the request callback. After a
                // submit-button click, which disables for 2 s, this earlier post turns the button
                // back on at 1 s.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //恢复按钮状态
                        btn_submit.setEnabled(true);
                    }
                }, 1000);
            }
        }
    }

    /**
     * 商品验证
     * @return
     */
    private boolean skuCheck(){
        //判断输入商品是否为空
        if (sku_ed.getText().toString().trim().isEmpty()) {
            // A blank goods number clears the field and refocuses it after 50 ms and plays sound
            // 1005; a non-blank value is accepted as is.
            ToastUtil.makeShortText(Bind_Unkonw_Aritcle_Acty.this, getResources().getString(R.string.input_goods_number));
            SetGoodidNulls();
            sound(1005);
            return false;
        }
        return true;
    }

    /**
     * 数据验证
     * @return
     */
    private boolean eslCheck(){
        //判断电子标签输入是否为空
        String ed_eslid = esl_ed.getText().toString().trim();
        // Two failures use separate messages: a blank label, and a label that isEslid rejects.
        // Either one clears the label field and refocuses it.
        if (ed_eslid.isEmpty()) {
            ToastUtil.makeLongText(Bind_Unkonw_Aritcle_Acty.this, getResources().getString(R.string.please_input_eslid));
            SetEslNull();
            sound(1005);
            return false;
        } else if (!isEslid(ed_eslid)) {
            ToastUtil.makeLongText(Bind_Unkonw_Aritcle_Acty.this, getResources().getString(R.string.please_input_rule_eslid));
            SetEslNull();
            sound(1005);
            return false;
        }else {
            return true;
        }
    }
    /*******************************************************************
     * @功能描述：    提交数据
     ********************************************************************/
    private void submit() {
        // When there is no connection, no request is sent; the timeout message is shown and focus
        // returns to the goods field after 50 ms.
        boolean conn = NetworkManager.isNetworkConnected(Bind_Unkonw_Aritcle_Acty.this);
        if (conn) {
            //如果是ESL或UPC非数字类型需要这样写
            ESLID =esl_ed.getText().toString().trim().toUpperCase();
            // The body is an array holding one object, for example
            // [{"eslId":"AB12","goodsSku":"6901"}].
            JSONArray arr = new JSONArray();
            try {
                JSONObject obj = new JSONObject();
                obj.put("eslId", ESLID);
                obj.put("goodsSku",sku_ed.getText().toString().trim());
                arr.put(obj);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The session value is read from preference key "data" and appended as a
            // ";jsessionid=" path parameter; if it is missing the suffix is empty.
            String url = URL + "bind;jsessionid=" + PreferenceUtils.getPrefString(Bind_Unkonw_Aritcle_Acty.this, "data", "");
            LogUtil.i(TAG, "绑定传的参数===" + arr.toString());
            HS_HttpUtils.Bing(Bind_Unkonw_Aritcle_Acty.this, url, arr.toString(), new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(Bind_Unkonw_Aritcle_Acty.this,getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String msg) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "Bing成功返回===" + msg);
                    try {
                        JSONObject object = new JSONObject(msg);
                        // optInt yields 0 when "resultCode" is absent or not numeric, so such
                        // replies go to processResponse with 0.
                        int resultCode = object.optInt("resultCode");
                        if (resultCode == 1001) {
                            bind(object);
                        } else {
                            processResponse(Bind_Unkonw_Aritcle_Acty.this, resultCode);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.makeShortText(Bind_Unkonw_Aritcle_Acty.this, getResources().getString(R.string.http_time_out));
                    }
                }

                @Override
                public void onError(Context context, String msg) {
                    LogUtil.i(TAG, "绑定失败===" + msg);
                    closeProgressDialog();
                    ToastUtil.makeShortText(Bind_Unkonw_Aritcle_Acty.this, getResources().getString(R.string.http_time_out));
                }
            });
        } else {
            ToastUtil.makeShortText(Bind_Unkonw_Aritcle_Acty.this, getResources().getString(R.string.http_time_out));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sku_ed.setFocusableInTouchMode(true);
                    sku_ed.requestFocusFromTouch();
                    sku_ed.requestFocus();
                }
            }, 50);
        }
    }

    /**
     * Handles the top-level 1001 reply. A missing or empty "data" array is a data error and moves
     * focus to the label field; exactly one entry goes to oneEsl, and two or more entries are
     * ignored.
     */
    private void bind(JSONObject object) throws JSONException {
        if (object.optJSONArray("data") == null || object.optJSONArray("data").length() == 0) {
            ToastUtil.makeShortText(Bind_Unkonw_Aritcle_Acty.this, getResources().getString(R.string.http_data_err));
            eslFous();
        } else {
            JSONArray arr = object.optJSONArray("data");
            if (arr.length() == 1) {
                oneEsl(arr);
            }
        }
    }

    /**
     * 当单屏幕绑定可执行
     *
     * @param arr
     */
    private void oneEsl(JSONArray arr) throws JSONException {
        // Reads the per-item code of the first entry. On 1001 both fields are cleared after 200 ms
        // and the goods field is focused for the next pair; any other code is passed to
        // processResponse, and 1006 also clears the label field.
        int resultCode = arr.getJSONObject(0).optInt("resultCode");
        if (resultCode == 1001) {
            sound(1001);
            ToastUtil.makeShortText(Bind_Unkonw_Aritcle_Acty.this, getResources().getString(R.string.shopwep_1001));
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    esl_ed.setText("");
                    sku_ed.setText("");
                    sku_ed.requestFocus();
                    sku_ed.findFocus();
                    //选中中所有文字
                    sku_ed.selectAll();
                }
            }, 200);
        } else {
            processResponse(Bind_Unkonw_Aritcle_Acty.this, resultCode);
            if (resultCode == 1006){
                eslEmpty();
            }
        }
    }

    /*******************************************************************
     * @功能描述：  点击事件
     ********************************************************************/
    private View.OnClickListener listener = new View.OnClickListener() {
        // Shared click handler for submit, both scan buttons, the clear buttons with their
        // surrounding layouts, and back_btn.
        @Override
        public void onClick(View v) {
            Intent intent = null;
            switch (v.getId()){
                // The button is disabled before validation, so even a failed check keeps it off
                // until the 2 s timer runs, unless eslidEnter's 1 s timer fires first.
                case R.id.btn_submit:
                    btn_submit.setEnabled(false);
                    bind();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            //恢复按钮状态
                            btn_submit.setEnabled(true);
                        }
                    }, 2000);
                    break;
                // A label scan is allowed only after a goods number exists; the scanner is started
                // with type 2, the goods scan with type 1, and both use request code 110.
                case R.id.elsid_sys_btn:
                    LogUtil.i(TAG, "bind_sys_btn3==" + sku_ed.getText().toString().trim());
                    if (sku_ed.getText().toString().trim().isEmpty()) {
                        ToastUtil.makeLongText(Bind_Unkonw_Aritcle_Acty.this, getResources().getString(R.string.input_goods_number));
                        sku_ed.requestFocus();
                    } else {
                        intent = new Intent(Bind_Unkonw_Aritcle_Acty.this, Scancode_Acty.class);
                        intent.putExtra("type", 2);
                        startActivityForResult(intent, 110);
                    }
                    break;
                case R.id.sku_sys_btn:
                    intent = new Intent(Bind_Unkonw_Aritcle_Acty.this, Scancode_Acty.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 110);
                    break;
                // The button and its enclosing layout share one case, so a tap on either clears
                // the goods field and refocuses it after 50 ms.
                case R.id.sku_clean_btn:
                case R.id.sku_clean_ll:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sku_ed.setText("");
                            sku_ed.requestFocus();
                            sku_ed.findFocus();
                        }
                    }, 50);
                    break;
                case R.id.esl_clean_btn:
                case R.id.esl_clean_ll:
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            esl_ed.setText("");
                            esl_ed.requestFocus();
                            esl_ed.findFocus();
                        }
                    }, 50);
                    break;
                case R.id.back_btn:
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i(TAG, "PriceBind   resultCode" + resultCode);
        if (intent == null) {
            return;
        }
        if (resultCode == 110) { //摄像头的扫描返回
            resulttype = intent.getIntExtra("type", -1);
            // The -1 default marks a reply without a "type" extra, which is shown as a scan error.
            if (resulttype == -1) {
                Toast.makeText(Bind_Unkonw_Aritcle_Acty.this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
                return;
            } else {
                resultString = intent.getStringExtra("resultString");
                Log.i(TAG, "PriceBind  type===" + resulttype);
                Log.i(TAG, "PriceBind  resultString===" + resultString);
                if (resulttype == 1) {
                    Log.i(TAG, "商品编码");
                    sku_ed.setText(resultString);
                    eslFous();
                } else if (resulttype == 2) {
                    Log.i(TAG, "价签");
                    esl_ed.setText(resultString);
                } else if (resulttype == 3) {
                    Log.i(TAG, "价签");
                    bind();
                }
            }
        } else if (resultCode == 888) {//H手持机直接返回
            resultString = intent.getStringExtra("sku");
            sku_ed.setText(resultString);
            eslFous();
        } else if (resultCode == 1005) {
            ToastUtil.makeShortText(Bind_Unkonw_Aritcle_Acty.this, getResources().getString(R.string.shopwep_1005));
            SetGoodidNulls();
        }
    }


    /**
     * Clears and refocuses the goods field after 50 ms, so callers such as eslidEnter can return
     * first.
     */
    private void SetGoodidNulls() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sku_ed.setText("");
                sku_ed.requestFocus();
                sku_ed.findFocus();
            }
        }, 50);

    }

    /**
     * Like SetGoodidNulls but for the label field; it also makes the field focusable before
     * requesting focus.
     */
    private void SetEslNull() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                esl_ed.setText("");
                esl_ed.setFocusable(true);
                esl_ed.requestFocus();
                esl_ed.findFocus();
            }
        }, 50);

    }
    //光标移到eslid_ed并选中所有文字
    private void eslFous() {
        // Selecting all the text lets the next scan or keystroke replace the old label instead of
        // appending to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                esl_ed.setFocusable(true);
                esl_ed.requestFocus();
                esl_ed.findFocus();
                //选中所有文字
                esl_ed.selectAll();
            }
        }, 50);
    }
    //清空电子标签且光标移到eslid_ed
    private void eslEmpty() {
        // The text is cleared at once, while the focus move happens 50 ms later through eslFous.
        esl_ed.setText("");
        eslFous();
    }
    //光标移到商品编码输入框并选中所有文字
    private void skuFous() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sku_ed.requestFocus();
                sku_ed.findFocus();
                sku_ed.selectAll();
            }
        }, 100);
    }
    /**
     * For a new intent, getEslidStr gives the label ID or null. A non-null ID is written into the
     * label field with the cursor at its end, then an Enter down and up pair is dispatched; the
     * label key listener acts on the down event, so the ID takes the same eslidEnter path as a
     * typed Enter.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        final String eslid = getEslidStr(this, intent);
        Log.i(TAG, "nfc esl==" + eslid);
        if (eslid != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    esl_ed.setText(eslid);
                    esl_ed.setSelection(eslid.length());
                    KeyEvent keyEventdown = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER);
                    esl_ed.dispatchKeyEvent(keyEventdown);
                    KeyEvent keyEventup = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER);
                    esl_ed.dispatchKeyEvent(keyEventup);
                }
            },50);
        }
    }
}
