/*
 * Binds one electronic shelf label ID to one goods record through a two-step screen. Step one
 * queries the goods by code, entered through Enter on the code field, a scanner activity result or
 * a picked item; it stores goods_id and moves focus to the label field. Step two takes a label ID,
 * typed, scanned or read by NFC in onNewIntent, and runs eslidEnter, which needs a non-empty
 * goods_id and a valid ID before submit posts the pair. A success clears both fields for the next
 * pair. Almost all field clearing and refocusing is posted with a short delay.
 */
package com.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.base.BaseNfcManagerActy;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.infterfaces.MyOnItemClickListener;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bind_Acty extends BaseNfcManagerActy {


    /**
     * Log tag used by the LogUtil and Log calls below.
     */
    private String TAG = "Bind_Acty";
    private Button btn_screen;
    private EditText sku_ed;
    private TextView goodname_ed;
    private EditText esl_ed;
    private Button btn_submit;
    private Button sku_sys_btn;
    private Button elsid_sys_btn;
    /**
     * Empty string means no goods has been resolved yet; eslidEnter refuses to submit while it is
     * empty, and every clearing path resets it to "".
     */
    private String goods_id = "";
    private String goods_name;
    /**
     * Trimmed code of the most recent query, captured in queryGoods.
     */
    private String goodnubmer = "";
    /**
     * Set from the chosen GoodsBean and reset to "" on every clear.
     */
    private String lastSku = "";
    /**
     * Trimmed label ID captured at the start of each submit.
     */
    private String ESLID;

    private Button sku_clean_btn;
    private LinearLayout sku_clean_ll;
    private Button esl_clean_btn;
    private LinearLayout esl_clean_ll;
    /**
     * One click handler shared by the submit, scan and clear controls; each clear button and its
     * surrounding layout map to the same case.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.sku_clean_btn:
                case R.id.sku_clean_ll:
                    //清空商品编码,商品名称
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sku_ed.setText("");
                            goodname_ed.setText("");
                            goods_id = "";
                            sku_ed.requestFocus();
                            sku_ed.findFocus();

                        }
                    }, 50);
                    break;
                case R.id.esl_clean_btn:
                case R.id.esl_clean_ll:
                    //清空电子价签id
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
                case R.id.btn_submit:
                    // Disabled for 2 s against repeated taps; eslidEnter may disable and re-enable
                    // it after 1 s, before this timer fires.
                    btn_submit.setEnabled(false);
                    bind();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            btn_submit.setEnabled(true);
                        }
                    }, 2000);
                    break;

                case R.id.sku_sys_btn://商品系统扫码
                    Intent intent = new Intent(Bind_Acty.this, Scancode_Acty.class);
                    intent.putExtra("type", 1);
                    // Request code 110 goes to the scanner; onActivityResult dispatches on the
                    // returned resultCode and the "type" extra, not on this request code.
                    startActivityForResult(intent, 110);
                    break;
                case R.id.elsid_sys_btn: //电子价签系统扫码

                    LogUtil.i(TAG, "bind_sys_btn3==" + sku_ed.getText().toString().trim());
                    // A label ID is only scanned once a goods code is present; otherwise the user
                    // is prompted and sent back to the code field.
                    if (sku_ed.getText().toString().trim().isEmpty()) {
                        ToastUtil.makeLongText(Bind_Acty.this, getResources().getString(R.string.input_goods_number));
                        sku_ed.requestFocus();
                    } else {
                        Intent intent2 = new Intent(Bind_Acty.this, Scancode_Acty.class);
                        intent2.putExtra("type", 2);
                        startActivityForResult(intent2, 110);
                    }
                    break;


            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_bind_ui);
        initView();

    }


    private void initView() {

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        // The navigation icon runs HintWindow before closing the screen.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HintWindow();
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.bind));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        //批量绑定
        btn_screen = findViewById(R.id.btn_screen);
        // Opens the batch-binding screen without waiting for a result.
        btn_screen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(Bind_Acty.this, ScreenBind_Acty.class);
                startActivity(intent);

            }
        });

        //商品编码
        sku_ed = findViewById(R.id.ed_sku);
        //商品名称
        goodname_ed = findViewById(R.id.tv_goodsname);
        //电子价签ID
        esl_ed = findViewById(R.id.eslid_ed);
        //提交
        btn_submit = findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(listener);
        //扫码商品编码
        sku_sys_btn = findViewById(R.id.sku_sys_btn);
        //扫码电子价签ID
        elsid_sys_btn = findViewById(R.id.elsid_sys_btn);
        sku_sys_btn.setOnClickListener(listener);
        elsid_sys_btn.setOnClickListener(listener);
        //清空
        sku_clean_btn = findViewById(R.id.sku_clean_btn);
        sku_clean_ll = findViewById(R.id.sku_clean_ll);
        sku_clean_ll.setOnClickListener(listener);
        esl_clean_btn = findViewById(R.id.esl_clean_btn);
        sku_clean_btn.setOnClickListener(listener);
        esl_clean_ll = findViewById(R.id.esl_clean_ll);
        esl_clean_btn.setOnClickListener(listener);
        esl_clean_ll.setOnClickListener(listener);

        sku_ed.setRawInputType(2);  //数字输入
        // Enter key-down on the code field runs the goods query; returning false lets the event
        // continue to default handling.
        sku_ed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    queryGoods();

                }
                return false;
            }
        });

        //电子价签查价
        esl_ed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                //清除提示框
                Hint();

                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    // Also reached by the synthetic Enter events dispatched in onNewIntent.
                    eslidEnter();
                }
                return false;
            }
        });
        // 延时获取焦点
        final Handler handler = new Handler();
        // The initial focus and keyboard are posted 100 ms after layout setup instead of being
        // requested during onCreate.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                sku_ed.setFocusable(true);
                sku_ed.requestFocus();
                sku_ed.findFocus();
                sku_ed.selectAll();
                //打开键盘
                showInput(sku_ed);
            }
        }, 100);


    }

    private void bind() {
        // Submitting with the button follows the same checks as pressing Enter in the label field.
        eslidEnter();
    }

    private void eslidEnter() {
        // With no goods resolved, the code field is cleared and focused and sound 1005 plays; the
        // label ID is kept.
        if (goods_id.isEmpty()) {
            ToastUtil.makeShortText(this, getResources().getString(R.string.input_goods_number));
            SetGoodidNulls();
            sound(1005);

        } else if (eslCheck()) {
            //隐藏软键盘
            hideKeyboard(esl_ed);
            if (!goods_id.isEmpty()) {
                btn_submit.setEnabled(false);
                submit();
                final Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btn_submit.setEnabled(true);
                    }
                }, 1000);
            } else {
                queryGoods();
            }

        }
    }

    /**
     * 根据商品编码查询到商品信息
     *
     * @param bean
     */
    private void setGoodsValue(final GoodsBean bean) {
        // A null name or the literal text "null" is shown as "-"; for example, a bean whose name
        // is "NULL" also displays "-" because the comparison ignores case.
        goods_name = bean.getName();
        //如果商品名为空
        if (goods_name == null || goods_name.equalsIgnoreCase("null")) {
            goods_name = "-";
        }
        goodname_ed.setText(goods_name);
        lastSku = bean.getSku();
        // Writing the text does not fire the key listener, so this does not start another query.
        sku_ed.setText(bean.getSku());
        // Once goods_id is set, the next Enter in the label field can submit.
        goods_id = bean.getId();
        // 延时获取焦点
        final Handler handler = new Handler();
        // Focus moves to the label field 50 ms later so that the next scan or entry goes there.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                esl_ed.requestFocus();
                esl_ed.findFocus();
                esl_ed.selectAll();
                showInput(esl_ed);//打开软键盘
            }
        }, 50);
    }


    /**
     * 校验商品编码
     *
     * @return
     */
    private boolean skuCheck() {
        String sku = sku_ed.getText().toString().trim();
        // Only the trimmed text is tested, so a code of spaces counts as empty and also clears
        // goods_id.
        if (sku.isEmpty()) {
            ToastUtil.makeShortText(Bind_Acty.this, getResources().getString(R.string.input_goods_number));
            SetGoodidNulls();
            sound(1005);
            return false;
        }
        return true;

    }

    /**
     * 校验电子价签ID
     *
     * @return
     */
    private boolean eslCheck() {
        String esl = esl_ed.getText().toString().trim();

        // Two rejections, empty or failing isEslid, each clear only the label field and play sound
        // 1005; the goods stays selected.
        if (esl.isEmpty()) {
            ToastUtil.makeLongText(Bind_Acty.this, getResources().getString(R.string.please_input_eslid));
            SetEslNull();
            sound(1005);
            return false;
        } else if (!isEslid(esl)) {
            ToastUtil.makeLongText(Bind_Acty.this, getResources().getString(R.string.please_input_rule_eslid)); //电子价签ID输入不合法
            SetEslNull();
            sound(1005);
            return false;
        }

        return true;
    }

    /**
     * 根据商品编码查询商品
     */
    private void queryGoods() {
        if (skuCheck()) {
            // A fresh GoodsQueryBean is made per query and shared with the handler, which reads
            // its result code and list rather than the Message contents.
            goodnubmer = sku_ed.getText().toString().trim();
            final GoodsQueryBean bean = new GoodsQueryBean();

            queryGoods_Handler handler = new queryGoods_Handler(bean);
            eanOrSkuQuery(this, goodnubmer, bean, handler);
        }
    }


    private void allstarQueryGoods() {
    }

    private void submit() {
        // Without a connection, nothing is sent; the timeout message is shown and focus returns to
        // the code field.
        if (NetworkManager.isNetworkConnected(this)) {
            ESLID = esl_ed.getText().toString().trim();

            // The request body is an array holding one object, for example
            // [{"eslId":"A1","goodsId":"42"}].
            JSONArray array = new JSONArray();
            try {
                JSONObject object = new JSONObject();
                object.put("eslId", ESLID);
                object.put("goodsId", goods_id);
                array.put(object);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The session id stored under the preference key "data" is appended as a ;jsessionid
            // path parameter; a missing value yields an empty one.
            String url = URL + "bind" + ";jsessionid=" +
                    PreferenceUtils.getPrefString(this, "data", "");
            LogUtil.i(TAG, "绑定传的参数===" + array.toString());

            HS_HttpUtils.Bing(this, url, array.toString(), new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    // The progress dialog opened here is closed in both onSuccess and onError.
                    ShowProgressDialog(Bind_Acty.this, getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String result) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "Bing成功返回===" + result);
                    try {
                        JSONObject obj = new JSONObject(result);
                        int resultCode = obj.optInt("resultCode");
                        // The top-level resultCode 1001 only means the request was handled; the
                        // outcome of the bind itself is read per item in bind(JSONObject).
                        if (resultCode == 1001) {
                            bind(obj);
                        } else {
                            processResponse(Bind_Acty.this, resultCode);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        ToastUtil.makeShortText(Bind_Acty.this, getResources().getString(R.string.http_time_out));
                    }

                }

                @Override
                public void onError(Context context, String err) {
                    LogUtil.i(TAG, "绑定失败===" + err);
                    closeProgressDialog();
                    ToastUtil.makeShortText(Bind_Acty.this, getResources().getString(R.string.http_time_out));
                }
            });

        } else {
            ToastUtil.makeShortText(Bind_Acty.this, getResources().getString(R.string.http_time_out));
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    sku_ed.setFocusableInTouchMode(true);
                    sku_ed.requestFocusFromTouch();
                    sku_ed.requestFocus();
                }
            }, 50);

        }

    }

    private void bind(JSONObject obj) throws JSONException {
        // A missing or empty data array is reported as a data error, and focus returns to the
        // label field with its text selected.
        if (obj.optJSONArray("data") == null || obj.optJSONArray("data").length() == 0) {
            ToastUtil.makeShortText(Bind_Acty.this, getResources().getString(R.string.http_data_err));
            eslFous();
        } else {
            JSONArray data = obj.optJSONArray("data");
            // A single-entry array is passed to oneEsl.
            if (data.length() == 1) { //一条返回
                oneEsl(data);
            }
        }
    }


    private void oneEsl(JSONArray arr) throws JSONException {
        // This item-level code decides the outcome; a missing resultCode reads as 0 and takes the
        // failure branch.
        int msg = arr.getJSONObject(0).optInt("resultCode");
        if (msg == 1001) {
            sound(1001);
            ToastUtil.makeShortText(Bind_Acty.this, getResources().getString(R.string.shopwep_1001));
            //&&&& 清空电子价签ID,与商品ID拿走商品条码，光标定位 继续扫码
            //&&&& 停在商品条码输入框，继续绑定

            new Handler().postDelayed(new Runnable() {
                public void run() {
                    goodname_ed.setText("");
                    goods_id = "";
                    esl_ed.setText("");
                    sku_ed.setText("");
                    lastSku = "";
                    sku_ed.requestFocus();
                    sku_ed.findFocus();
                    sku_ed.selectAll();
                }
            }, 200);
        } else {
            processResponse(Bind_Acty.this, msg);//弹出详细信息

            // For item code 1006 the label ID is cleared and refocused while the goods stays
            // selected.
            if (msg == 1006) { //清空电子价签,重新输入
                eslEmpty();
            }

        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.i(TAG, "PriceBind   resultCode" + resultCode);
        // A result without an Intent, such as a plain cancel, is ignored whatever its code.
        if (data == null) {
            return;
        }
        // Result code 110 comes from the scanner and carries "type": 1 is a goods code and starts
        // a query, 2 fills the label field only, 3 runs the bind checks on the current fields.
        if (resultCode == 110) {
            resulttype = data.getIntExtra("type", -1);//-1 未知错误   1 商品码  2 电子价签ID
            if (resulttype == -1) {
                Toast.makeText(Bind_Acty.this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
                return;
            }
            resultString = data.getStringExtra("resultString");
            Log.i(TAG, "PriceBind  type===" + resulttype);
            Log.i(TAG, "PriceBind  resultString===" + resultString);

            if (resulttype == 1) {
                Log.i(TAG, "商品编码");
                sku_ed.setText(resultString);
                queryGoods();
            } else if (resulttype == 2) {
                Log.i(TAG, "价签");
                esl_ed.setText(resultString);
            } else if (resulttype == 3) {
                Log.i(TAG, "价签");
                bind();
            }

        } else if (resultCode == 999) {//选择商品
            // Result 999 carries a chosen GoodsBean, which is applied directly without a new
            // query.
            GoodsBean bean = (GoodsBean) data.getSerializableExtra("bean");
            setGoodsValue(bean);

        } else if (resultCode == 888) {
            // Result 888 carries a code under "sku" that is queried like a typed one.
            resultString = data.getStringExtra("sku");
            sku_ed.setText(resultString);
            queryGoods();

        } else if (resultCode == 1005) {
            ToastUtil.makeShortText(Bind_Acty.this, getResources().getString(R.string.shopwep_1005));
            SetGoodidNulls();
        }
    }

    /**
     * 清空商品
     */
    private void SetGoodidNulls() {
        // Resets the goods side: code text, name, goods_id and lastSku, 50 ms later, then focuses
        // the code field.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                goodname_ed.setText("");
                goods_id = "";
                sku_ed.setText("");
                lastSku = "";
                sku_ed.requestFocus();
                sku_ed.findFocus();
            }
        }, 50);


    }

    /**
     * 清空电子价签
     */
    private void SetEslNull() {
        // Resets only the label field and focuses it; goods_id is untouched.
        new Handler().postDelayed(new Runnable() {

            public void run() {
                esl_ed.setText("");
                esl_ed.setFocusable(true);
                esl_ed.requestFocus();
                esl_ed.findFocus();

            }
        }, 50);


    }

    /**
     * Selecting all lets the next entry replace the previous label ID.
     */
    private void eslFous() {
        new Handler().postDelayed(new Runnable() {

            public void run() {
                esl_ed.setFocusable(true);
                esl_ed.requestFocus();
                esl_ed.findFocus();
                esl_ed.selectAll();
            }
        }, 50);

    }

    private void eslEmpty() {
        // The text is cleared at once, while the refocus is delayed by eslFous.
        esl_ed.setText("");
        eslFous();

    }

    private void skuFous() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                sku_ed.requestFocus();
                sku_ed.findFocus();
                sku_ed.selectAll();
            }
        }, 100);
    }


    /**
     * 查询商品回调
     */
    private class queryGoods_Handler extends Handler {
        @Override
        public void handleMessage(Message msg) {

            LogUtil.i(TAG, "收到queryGoods_Handler" + msg);
            int resultcode = bean.getResultCode();
            // Result 1001 with exactly one item selects it; with several, a picker opens; 1001
            // with an empty or missing list, and any other code, go to processResponse and clear
            // the goods.
            if (resultcode == 1001) {
                final ArrayList<GoodsBean> list = bean.getDataList();
                if (list != null && list.size() > 0) {
                    if (list.size() == 1) {
                        setGoodsValue(list.get(0));
                    } else {
                        //选择商品
                        selectGoods(list, Bind_Acty.this, sku_ed, new MyOnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int posi, long id) {
                                // setGoodsValue sets goods_name and goods_id again from the same
                                // item, and eslFous schedules a second refocus of the label field.
                                goods_name = list.get(posi).getName();
                                goods_id = list.get(posi).getId();
                                setGoodsValue(list.get(posi));
                                eslFous();
                            }
                        });
                    }
                } else {
                    processResponse(Bind_Acty.this, resultcode);
                    SetGoodidNulls();

                }
            } else {
                processResponse(Bind_Acty.this, resultcode);
                SetGoodidNulls();
            }
        }

        /**
         * Owned by this handler; one instance is created per query.
         */
        private com.mobile.bean.GoodsQueryBean bean;

        public queryGoods_Handler(final GoodsQueryBean goodsBean) {
            this.bean = goodsBean;
        }
    }


    /**
     * Set from scanner or picker results in onActivityResult.
     */
    private String resultString = "";
    private int resulttype;
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A null ID means the Intent held no readable label ID, and nothing changes.
        final String eslid = getEslidStr(this, intent);
        Log.i(TAG, "nfc esl==" + eslid);
        if (eslid != null) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    esl_ed.setText(eslid);
                    esl_ed.setSelection(eslid.length());
                    // A synthetic Enter down and up is sent so the label field's key listener runs
                    // eslidEnter, exactly as if the ID had been typed and confirmed.
                    esl_ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    esl_ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                }
            }, 50);
        }
    }
}
