/*
 * Lets the user find a product by a typed or scanned code and then light the electronic price tags
 * bound to it in a chosen color for a chosen time. Enter on the code field, or a scanner result,
 * goes to query_goods_type. Its handler binds a single match at once or lets the user pick one.
 * query_bind then fetches the tag ids, and light sends one control entry per tag. The radio groups
 * keep lightColor and lightTime current, and light reads them both as arguments and again when its
 * reply arrives. Most outcomes end in SetGoodidNulls, which clears and refocuses the field for the
 * next code.
 */
package com.mobile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.base.MyApplication;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.bean.RootBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.infterfaces.MyOnItemClickListener;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search_Sku_Acty extends BaseMyActivity {

    private EditText sku_ed;
    private Context mContext;
    private RadioButton radio_redBtn, radio_greenBtn, radio_blueBtn, time1_Btn, time2_Btn, time3_Btn;
    private RadioGroup light_RadioGroup, time_RadioGroup;
    private TextView lightColorView, lightTimeView;
    /**
     * Read from preference "zerotype" in onCreate and passed with every code, typed or scanned, to
     * StringUtil.getNewString.
     */
    int zeroType;
    /**
     * Only 60, 120 and 180 are set by the radio group; light maps each to an led_count and leaves
     * led_count out for any other value.
     */
    private int lightTime = 60;//点灯时长(秒)
    /**
     * Mapped by light to "RED", "GREEN" or "BLUE"; any other value is sent as "RED".
     */
    private int lightColor = 1;//点灯颜色(默认绿灯)：红：0，绿：1，蓝：2
    private String TAG = "Search_Sku_Acty";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_sku);
        //获得ActionBar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        //设置ActionBar内容
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HintWindow();//输入法主动收起
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.search_product));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        mContext = this;
        lightColorView = (TextView) findViewById(R.id.search_light_color);
        lightTimeView = (TextView) findViewById(R.id.light_time_view);
        sku_ed = (EditText) findViewById(R.id.right_edi2);
        radio_redBtn = (RadioButton) findViewById(R.id.radio_redBtn);
        radio_greenBtn = (RadioButton) findViewById(R.id.radio_greenBtn);
        radio_blueBtn = (RadioButton) findViewById(R.id.radio_blueBtn);
        light_RadioGroup = (RadioGroup) findViewById(R.id.light_RadioGroup);
        // Each branch gives the checked button #FFFFFF text and puts the other two back to their
        // own colors, then stores the code light uses and updates the summary label; an id
        // matching none of the three changes nothing.
        light_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == radio_redBtn.getId()) {

                    radio_redBtn.setTextColor(Color.parseColor("#FFFFFF"));
                    radio_greenBtn.setTextColor(Color.parseColor("#51B94B"));
                    radio_blueBtn.setTextColor(Color.parseColor("#2093E6"));
                    lightColor = 0;
                    lightColorView.setText(getResources().getString(R.string.light_red));
                } else if (checkedId == radio_greenBtn.getId()) {
                    radio_redBtn.setTextColor(Color.parseColor("#F24141"));
                    radio_greenBtn.setTextColor(Color.parseColor("#FFFFFF"));
                    radio_blueBtn.setTextColor(Color.parseColor("#2093E6"));
                    lightColor = 1;
                    lightColorView.setText(getResources().getString(R.string.light_green));
                } else if (checkedId == radio_blueBtn.getId()) {
                    radio_redBtn.setTextColor(Color.parseColor("#F24141"));
                    radio_greenBtn.setTextColor(Color.parseColor("#51B94B"));
                    radio_blueBtn.setTextColor(Color.parseColor("#FFFFFF"));
                    lightColor = 2;
                    lightColorView.setText(getResources().getString(R.string.light_blue));
                }
            }
        });
        time1_Btn = (RadioButton) findViewById(R.id.time_1);
        time2_Btn = (RadioButton) findViewById(R.id.time_2);
        time3_Btn = (RadioButton) findViewById(R.id.time_3);
        time_RadioGroup = (RadioGroup) findViewById(R.id.light_time_RadioGroup);
        // Same pattern as the color group: 60, 120 or 180 seconds, each with its matching label
        // string.
        time_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                if (checkedId == time1_Btn.getId()) {
                    time1_Btn.setTextColor(Color.parseColor("#FFFFFF"));
                    time2_Btn.setTextColor(Color.parseColor("#51B94B"));
                    time3_Btn.setTextColor(Color.parseColor("#51B94B"));
                    lightTime = 60;
                    lightTimeView.setText(getResources().getString(R.string.min1));
                } else if (checkedId == time2_Btn.getId()) {
                    time1_Btn.setTextColor(Color.parseColor("#51B94B"));
                    time2_Btn.setTextColor(Color.parseColor("#FFFFFF"));
                    time3_Btn.setTextColor(Color.parseColor("#51B94B"));
                    lightTime = 120;
                    lightTimeView.setText(getResources().getString(R.string.min2));
                } else if (checkedId == time3_Btn.getId()) {
                    time1_Btn.setTextColor(Color.parseColor("#51B94B"));
                    time2_Btn.setTextColor(Color.parseColor("#51B94B"));
                    time3_Btn.setTextColor(Color.parseColor("#FFFFFF"));
                    lightTime = 180;
                    lightTimeView.setText(getResources().getString(R.string.min3));
                }
            }
        });
        // Opens the scanner with type 1 (product code) and request code 110; the answer comes back
        // through onActivityResult.
        findViewById(R.id.bind_sys_btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //扫描跳转Activity
                Intent intent = new Intent(Search_Sku_Acty.this, Scancode_Acty.class);
                intent.putExtra("type", 1);
                startActivityForResult(intent, 110);
            }
        });

        //补零类型,默认为0
        zeroType = PreferenceUtils.getPrefInt(this, "zerotype", 0);
        // Only the key-down half of Enter starts a query, so one press does not search twice;
        // returning false lets the field still handle the key itself.
        sku_ed.setOnKeyListener(new View.OnKeyListener() {
           @Override
            public boolean onKey(View v, int keyCode, android.view.KeyEvent event) {
            if ((keyCode == KeyEvent.KEYCODE_ENTER)
                    && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                //回车键
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // The text is read when the 200 ms delay ends, not when the key is
                        // pressed, so the query sees the field as it stands then.
                        query_goods_type(StringUtil.getNewString(sku_ed.getText().toString().trim(), zeroType));
                    }
                }, 200);
            }
            return false;
        }
        });
        // Puts the cursor in the code field right away so input can go straight into it.
        skuFous();
    }

    /**
     * 扫描输入条码编号的输入焦点
     */
    private void skuFous() {
        // Posted 100 ms later, so the focus request runs after onCreate has returned; selectAll
        // makes the next input replace the old code rather than append to it.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                sku_ed.requestFocus();
                sku_ed.findFocus();
                sku_ed.selectAll();
            }
        }, 100);
    }

    /*
     * 先查商品的信息
     */
    private void query_goods_type(String ean) {
        // Empty or null code: a prompt toast and a field reset, with no network call.
        if (TextUtils.isEmpty(ean)) {
            ToastUtil.makeShortText(mContext, getResources().getString(R.string.input_goods_number));
            SetGoodidNulls();
            return;
        }
        // Without a connection no request is made, and the user gets the timeout message instead.
        if (NetworkManager.isNetworkConnected(mContext)) {
            GoodsQueryBean bean = new GoodsQueryBean();
            // The handler keeps the same bean that is passed to eanOrSkuQuery and reads the
            // outcome from that bean, not from the Message.
            eanOrSkuQuery(this, ean, bean, new queryGoods_Handler(bean));
        } else {
            ToastUtil.makeShortText(mContext, getResources().getString(R.string.http_time_out));
            SetGoodidNulls();
        }
    }

    //去服务器查询界面商品信息的Handler
    private class queryGoods_Handler extends Handler {
        /**
         * Read in handleMessage for both the result code and the product list.
         */
        private GoodsQueryBean bean;

        public queryGoods_Handler(GoodsQueryBean bean) {
            this.bean = bean;
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG, "收到" + "queryGoods_Handler" + msg);
            int resultNaumber = bean.getResultCode();
            // Only 1001 counts as success; any other code goes to processResponse and a field
            // reset.
            switch (resultNaumber) {
                case 1001:
                    ArrayList<GoodsBean> list = bean.getDataList();
                    // Final copy so the anonymous click listener below can capture the list.
                    final ArrayList<GoodsBean> list2 = list;
                    // A success with no products is still passed to processResponse with code
                    // 1001, so any message for that case comes from there.
                    if (list == null || list.size() <= 0) {
                        //没有商品记录
                        processResponse(Search_Sku_Acty.this, resultNaumber);
                        SetGoodidNulls();
                    } else {
                        // One match needs no choice, so its id goes straight to query_bind; two or
                        // more open the selectGoods picker, and the chosen row's id is used
                        // instead.
                        if (list.size() == 1) {
                            //只有一条记录,直接请求查询关联电子价签
                            GoodsBean goodsBean = list.get(0);
                            String skuid = goodsBean.getId();
                            query_bind(skuid);
                        } else {
                            //有选择商品编号弹出框
                            selectGoods(list2, Search_Sku_Acty.this, sku_ed, new MyOnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    // position is used as an index into list2, the same list
                                    // handed to selectGoods.
                                    final GoodsBean goodsBean = list2.get(position);
                                    String skuid = goodsBean.getId();
                                    query_bind(skuid);
                                }
                            });
                        }
                    }
                    break;

                default:
                    processResponse(Search_Sku_Acty.this, resultNaumber);
                    SetGoodidNulls();
                    break;
            }
        }
    }


    /**
     * Looks up the price tags bound to one product id and passes their ids to light.
     */
    private void query_bind(final String skuid) {
        // Empty id: prompt and reset, no request.
        if (TextUtils.isEmpty(skuid)) {
            ToastUtil.makeShortText(mContext, getResources().getString(R.string.input_goods_number));
            SetGoodidNulls();
            return;
        } else {
            // The session id stored under preference "data" is appended as a jsessionid path
            // parameter, or an empty string if none is stored.
            String url = URL + "getPr;jsessionid=" + PreferenceUtils.getPrefString(Search_Sku_Acty.this, "data", "");
            Log.i(TAG, url);
            try {

                // The request body is a one-element array, e.g. [{"goodsId":"A12"}] for skuid
                // "A12".
                JSONArray jsonArray = new JSONArray();
                try {
                    JSONObject bodyJson = new JSONObject();
                    bodyJson.put("goodsId", skuid);
                    jsonArray.put(bodyJson);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                HS_HttpUtils.post(Search_Sku_Acty.this, url, jsonArray.toString(), new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context ct) {
                        ShowProgressDialog(Search_Sku_Acty.this, ct.getString(R.string.query_ing));

                    }

                    @Override
                    public void onSuccess(String t) {
                        closeProgressDialog();
                        Log.i(TAG, "Goods_Query成功返回===" + t);

                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            // A reply without resultCode is treated as 1002 and so falls to
                            // processResponse.
                            int resultCode = jsonObject.optInt("resultCode", 1002);

                            if (resultCode == 1001) { //通信成功


                                JSONArray jsonArray1 = jsonObject.optJSONArray("data");

                                // Product found but bound to no tag: shows the status 601 message
                                // and resets.
                                if (jsonArray1 == null || jsonArray1.length() == 0) {
                                    ToastUtil.makeShortText(Search_Sku_Acty.this, getString(R.string.esl_update_status_601));
                                    SetGoodidNulls();
                                } else {
                                    int length = jsonArray1.length();
                                    // Slots keep the reply's order; an entry whose eslId is empty
                                    // leaves its slot null.
                                    String[] esl_group = new String[length];
                                    for (int i = 0; i < jsonArray1.length(); i++) {
                                        // The cast throws if an element is not an object, and the
                                        // catch below then shows the timeout message.
                                        JSONObject obj = (JSONObject) jsonArray1.get(i);
                                        String eslId = obj.optString("eslId");
                                        if (!TextUtils.isEmpty(eslId)) {
                                            esl_group[i] = eslId;
                                        }
                                    }
                                    if (length > 0) {
                                        // Passes the current field values, so the color and time
                                        // selected at this moment are what get sent.
                                        light(esl_group, lightTime, lightColor);
                                    }
                                }
                            } else {//通信结果判断
                                processResponse(Search_Sku_Acty.this, resultCode);
                                SetGoodidNulls();
                            }
                        } catch (Exception e) {
                            // Any parse or cast failure is shown as a timeout and resets the
                            // field.
                            e.printStackTrace();
                            ToastUtil.makeShortText(mContext, getResources().getString(R.string.http_time_out));
                            SetGoodidNulls();
                        }
                    }

                    @Override
                    public void onError(Context ct, String errorMsg) {
                        // Only the dialog is closed and the error logged; the field is left as it
                        // is.
                        closeProgressDialog();
                        Log.i(TAG, "Goods_Query失败===" + errorMsg);
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }finally {
                closeProgressDialog();
            }
        }
    }


    /**
     * Sends one control entry per tag id; param is the color code (0 red, 1 green, 2 blue) and
     * lightTime is in seconds.
     */
    private void light(String[] esl_group, int lightTime, int param) {
        if (NetworkManager.isNetworkConnected(mContext)) {
            // Same session suffix as query_bind, on the setEslControl endpoint.
            String url = URL + "setEslControl;jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");
            Log.i(TAG, url);
            try {

                JSONArray jsonArray = new JSONArray();
                try {

                    String ledColor = "RED";

                    if (param == 0) {//红色
                        ledColor = "RED";

                    } else if (param == 1) {//绿色
                        ledColor = "GREEN";
                    } else if (param == 2) {//蓝色
                        ledColor = "BLUE";
                    }


                    // Each entry carries the same color, on, off and sleep values of "1", and an
                    // led_count; e.g. ids {"E1","E2"} with param 2 and lightTime 120 give two
                    // entries, each with led_color ["BLUE"] and led_count "1000".
                    for (int i = 0; i < esl_group.length; i++) {

                        JSONObject bodyJson = new JSONObject();
                        bodyJson.put("eslId", esl_group[i]);//eslId

                        JSONArray array = new JSONArray();
                        array.put(ledColor);

                        bodyJson.put("led_color", array);
                        bodyJson.put("led_on_time", "1");
                        bodyJson.put("led_off_time", "1");
                        bodyJson.put("led_sleep_time", "1");

                        // led_count grows with the time: 60 gives "500", 120 gives "1000", 180
                        // gives "1500".
                        if (lightTime == 60) {
                            bodyJson.put("led_count", "500");
                        } else if (lightTime == 120) {
                            bodyJson.put("led_count", "1000");
                        } else if (lightTime == 180) {
                            bodyJson.put("led_count", "1500");
                        }

                        jsonArray.put(bodyJson);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // onStart does nothing here, unlike query_bind, which shows a progress dialog.
                HS_HttpUtils.post(this, url, jsonArray.toString(), new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context ct) {

                    }

                    @Override
                    public void onSuccess(String t) {
                        Log.i(TAG, "Goods_Query成功返回===" + t);

                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            // A missing resultCode counts as 1002 and is handled like any failure
                            // code.
                            int resultCode = jsonObject.optInt("resultCode", 1002);


                            if (resultCode == 1001) {

                                String light = getResources().getString(R.string.min1);

                                // The success toast reads the activity's fields, not the lightTime
                                // argument, so it shows the radio choices as they are when the
                                // reply arrives.
                                if (Search_Sku_Acty.this.lightTime == 60) {
                                    light = getResources().getString(R.string.min1);
                                } else if (Search_Sku_Acty.this.lightTime == 120) {
                                    light = getResources().getString(R.string.min2);
                                } else if (Search_Sku_Acty.this.lightTime == 180) {
                                    light = getResources().getString(R.string.min3);
                                }

                                // Any other lightColor value gives no toast, but the field is
                                // still reset below.
                                if (lightColor == 0) {
                                    // 红灯
                                    ToastUtil.makeShortText(Search_Sku_Acty.this, (getResources().getString(R.string.light_succuee_red) + " " + light));
                                } else if (lightColor == 1) {
                                    // 绿灯
                                    ToastUtil.makeShortText(Search_Sku_Acty.this, (getResources().getString(R.string.light_succuee_green) + " " + light));
                                } else if (lightColor == 2) {
                                    // 蓝灯
                                    ToastUtil.makeShortText(Search_Sku_Acty.this, (getResources().getString(R.string.light_succuee_blue) + " " + light));
                                }
                                SetGoodidNulls();
                            } else {//通信结果判断
                                processResponse(Search_Sku_Acty.this, resultCode);
                                SetGoodidNulls();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.makeShortText(mContext, getResources().getString(R.string.http_time_out));
                            SetGoodidNulls();
                        }
                    }

                    @Override
                    public void onError(Context ct, String errorMsg) {

                        // Unlike query_bind's onError, a failed light request shows the timeout
                        // message and resets the field.
                        Log.i(TAG, "Goods_Query失败===" + errorMsg);
                        ToastUtil.makeShortText(mContext, getResources().getString(R.string.http_time_out));
                        SetGoodidNulls();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.makeShortText(mContext, getResources().getString(R.string.http_time_out));
            SetGoodidNulls();
        }
    }

    /**
     * Turns a filled RootBean into user feedback: 1009 means a timeout with a vibration, 1001 a
     * success toast naming color and time, and 1002 a vibration, a field clear and the bean's own
     * status message.
     */
    private class light_Handler extends Handler {
        /**
         * A weak reference, so a queued message does not keep the activity reachable on its own.
         */
        private WeakReference<Activity> mActivity;
        private RootBean rootBeans;
        private AlertDialog dialog;
        /**
         * Shadows the outer TAG inside this handler.
         */
        private String TAG = "queryGoods_Handler";

        public light_Handler(Activity activity, final RootBean rootBean) {
            this.mActivity = new WeakReference<Activity>(activity);
            this.rootBeans = rootBean;

        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = mActivity.get();
            // 1009 returns early after its own reset, so the reset at the end does not run a
            // second time for it.
            if (rootBeans.getResultCode() == 1009) {
                ToastUtil.makeShortText(activity, getResources().getString(R.string.http_time_out));
                SetGoodidNulls();
                MyApplication.vibrator.vibrate(200);
                return;
            }
            if (rootBeans.getResultCode() == 1001) {

                String light = getResources().getString(R.string.min1);

                if (lightTime == 60) {
                    light = getResources().getString(R.string.min1);
                } else if (lightTime == 120) {
                    light = getResources().getString(R.string.min2);
                } else if (lightTime == 180) {
                    light = getResources().getString(R.string.min3);
                }

                if (lightColor == 0) {
                    // 红灯
                    ToastUtil.makeShortText(activity, (getResources().getString(R.string.light_succuee_red) + " " + light));
                } else if (lightColor == 1) {
                    // 绿灯
                    ToastUtil.makeShortText(activity, (getResources().getString(R.string.light_succuee_green) + " " + light));
                } else if (lightColor == 2) {
                    // 蓝灯
                    ToastUtil.makeShortText(activity, (getResources().getString(R.string.light_succuee_blue) + " " + light));
                }
            } else if (rootBeans.getResultCode() == 1002) {

                MyApplication.vibrator.vibrate(200);
                new Handler().postDelayed(new Runnable() {
                    public void run() {

                        sku_ed.setText("");
                        sku_ed.requestFocus();
                        sku_ed.findFocus();
                        sku_ed.selectAll();
                    }
                }, 200);

                rootBeans.ToastMessage(activity, rootBeans.getStatus());
            }
            // Runs for every code except 1009; codes other than 1001 and 1002 get only this reset.
            SetGoodidNulls();

        }
    }


    /**
     * 输入法输入编号等成功或失败的内容的重置
     */
    private void SetGoodidNulls() {
        // new Handler() binds to the calling thread's Looper, so this must be called on a thread
        // that has one; after 200 ms the field is emptied, focused and selected for the next code.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                sku_ed.setText("");
                sku_ed.requestFocus();
                sku_ed.findFocus();
                sku_ed.selectAll();
            }
        }, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //resultCode为回传的标记
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on resultCode, not requestCode, so only a result code of 110 is handled and any
        // other is ignored.
        switch (resultCode) {
            case 110:
                // -1 means the extra was absent; the user gets a scan error and nothing is
                // queried.
                int type = data.getIntExtra("type", -1);
                if (type == -1) {
                    Toast.makeText(Search_Sku_Acty.this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
                    return;
                }
                String value = data.getStringExtra("resultString");
                //扫描返回后的自动操作,1为商品编号
                if (type == 1) {
                    // Scanned codes pass through the same getNewString step with zeroType as typed
                    // ones.
                    query_goods_type(StringUtil.getNewString(value, zeroType));
                }
                break;
        }
    }
}
