/*
 * Collects one or more SKU codes, typed or scanned, and posts them to the server's setEslControl
 * endpoint together with a chosen light colour and duration. The row count comes from the
 * launching intent's "number" extra and can be lowered through the spinner; creatScreen rebuilds
 * the rows each time, which wipes their text. Enter keys and scan results both go through
 * clickListenerIndex, which names the row that setGoodsValue records before moving focus past it.
 * Submitting first checks that some row has text, then submitBindOnly gathers the non-empty rows
 * and light sends them; a 1001 reply brings back empty rows through cleanAll.
 */
package com.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.base.BaseMyActivity;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PickLight_Acty extends BaseMyActivity {
    private String TAG = "PickLight_Acty";
    private Toolbar toolbar;
    private Spinner screen_spinner;
    private LinearLayout all_sku_ll;
    private String[] spinner_arr = null;
    private Button submit_screen_btn;
    /**
     * One slot per row of the initial count, each starting as an empty string; setGoodsValue
     * stores the trimmed code of the row it handles here.
     */
    private String[] lastGoodsNumber = null;
    private ScrollView scrollView_screen;
    private int screen_index = 0;
    /**
     * Row that the next Enter key or scan result applies to; a row's key listener or scan button
     * sets it before setGoodsValue or the scanner runs.
     */
    private int clickListenerIndex = 0;
    /**
     * Current number of SKU rows; defaults to 1 and is replaced by the intent extra and later by
     * spinner choices.
     */
    int number = 1;
    private int type;
    private TextView lightColorView;
    private TextView lightTimeView;

    private RadioGroup light_RadioGroup;
    private RadioButton radio_redBtn, radio_greenBtn, radio_blueBtn;

    private RadioGroup time_RadioGroup;
    private RadioButton time1_Btn, time2_Btn, time3_Btn;
    /**
     * Duration sent with each light request; the time radio group sets it to 60, 120 or 180, and
     * 60 is used until a choice is made.
     */
    private int lightTime = 60;
    /**
     * Colour code sent with each light request: 0, 1 or 2 from the colour radio group, starting at
     * 1, the value the green button also sets.
     */
    private int lightColor = 1;

    private String resultString = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_pick_light);
        Intent intent = getIntent();
        // A missing extra keeps the default of 1.
        if (intent != null && intent.hasExtra("number")) {
            number = intent.getIntExtra("number", 1);
        }
        // initView must run first, because initData fills the spinner and the row list that
        // initView looks up.
        initView();
        initData();
        // Only counts 5 and 1 get their own title; any other count keeps the title set in
        // initView.
        if (number == 5) {
            toolbar.setTitle(getResources().getString(R.string.out_of_stock_flash));
        } else if (number == 1) {
            // With a single row the spinner and that row's position labels are hidden; cleanAll
            // repeats the label hiding after each rebuild.
            screen_spinner.setVisibility(View.GONE);
            toolbar.setTitle(getResources().getString(R.string.find_my_product));
            View iteamId_Vew = all_sku_ll.getChildAt(0);
            TextView sku_position_msg_tv = iteamId_Vew.findViewById(R.id.sku_position_msg_tv);
            TextView sku_position_tv = iteamId_Vew.findViewById(R.id.sku_position_tv);
            sku_position_msg_tv.setVisibility(View.GONE);
            sku_position_tv.setVisibility(View.GONE);
        }
    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.pick_to_light));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        submit_screen_btn = (Button) findViewById(R.id.submit_screen_btn);
        submit_screen_btn.setOnClickListener(listener);
        scrollView_screen = (ScrollView) findViewById(R.id.scrollView_screen);
        all_sku_ll = findViewById(R.id.all_sku_ll);
        screen_spinner = (Spinner) findViewById(R.id.screen_spinner);

        lightColorView = findViewById(R.id.search_light_color);
        lightTimeView = findViewById(R.id.light_time_view);

        radio_redBtn = findViewById(R.id.radio_redBtn);
        radio_greenBtn = findViewById(R.id.radio_greenBtn);
        radio_blueBtn = findViewById(R.id.radio_blueBtn);
        light_RadioGroup = findViewById(R.id.light_RadioGroup);
        // The checked button's text turns white while the other two get their own colours, and
        // lightColor becomes 0, 1 or 2 in the red, green, blue order that the light method's
        // comment lists; the label above shows the chosen colour's name.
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

        time1_Btn = findViewById(R.id.time_1);
        time2_Btn = findViewById(R.id.time_2);
        time3_Btn = findViewById(R.id.time_3);
        time_RadioGroup = findViewById(R.id.light_time_RadioGroup);
        // Same scheme for the duration: the checked button's text turns white, lightTime becomes
        // 60, 120 or 180, and lightTimeView shows the matching min1, min2 or min3 string.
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
    }

    /**
     * Sizes both arrays from number before the spinner and rows are built, so their lengths match
     * the largest row count this screen can reach.
     */
    private void initData() {
        // Spinner labels run from 1 up to the initial count, so number 3 gives labels starting "1
        // ", "2 " and "3 " followed by the sku_hint text; since the spinner offers only these,
        // number can later shrink but never exceed either array's length.
        spinner_arr = new String[number];
        for (int i = 0; i < number; i++) {
            spinner_arr[i] = (i + 1) + " " + getString(R.string.sku_hint);
        }
        lastGoodsNumber = new String[number];
        // Filled with empty strings so no slot is null before a row records a code.
        for (int i = 0; i < number; i++) {
            lastGoodsNumber[i] = "";
        }

        screenSpnnerInit();
        creatScreen(number);
    }

    /**
     * @some 适配屏幕Spinner
     */
    private void screenSpnnerInit() {
        ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, spinner_arr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        screen_spinner.setAdapter(adapter);
        //设置默认值
        screen_spinner.setSelection(number - 1, true);
        //添加事件Spinner事件监听
        screen_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Log.i(TAG, "选择的是" + spinner_arr[position]);
                Log.i(TAG, "position===" + position);
                adapterView.setVisibility(View.VISIBLE);
                screen_index = position;
                number = position + 1;
                creatScreen(number);
            }

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }

    /**
     * Attached to the submit button in initView; it acts only for that button's id.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.submit_screen_btn) {
                // The button is off only while the check and submitBindOnly run; it is re-enabled
                // as soon as they return, without waiting for any server reply.
                submit_screen_btn.setEnabled(false);
                // A false result means every row was blank, and eslidEvent has already shown the
                // warning.
                boolean skendfK = eslidEvent();
                if (skendfK) {
                    submitBindOnly();
                }
                submit_screen_btn.setEnabled(true);
            }
        }
    };

    /**
     * 点击提交按钮判断SKU是否为空
     *
     * @return true 可以查询
     */
    private boolean eslidEvent() {
        // Counts rows whose trimmed text is non-empty; one such row is enough to allow submission.
        ArrayList<String> bindSkuList = new ArrayList<String>();
        int count = all_sku_ll.getChildCount();
        for (int i = 0; i < count; i++) {
            View iteamId_Vew = all_sku_ll.getChildAt(i);
            EditText iteamId_EditTex = iteamId_Vew.findViewById(R.id.sku_edit);
            String itemIDVewStr = iteamId_EditTex.getText().toString().trim();
            if (!itemIDVewStr.isEmpty()) {
                bindSkuList.add(itemIDVewStr);
            }
        }
        // With no text in any row the user gets a toast and sound 1005, and iteamSkuFous looks for
        // a row to refocus.
        if (bindSkuList.size() == 0) {
            ToastUtil.makeShortText(this, getString(R.string.input_goods_or_enter_number));
            sound(1005);
            iteamSkuFous();
            return false;
        } else {
            return true;
        }
    }

    /**
     * 生成输入的商品跟输入框
     *
     * @param num
     */
    private void creatScreen(int num) {
        // Rows are rebuilt from scratch each call, discarding previous text, labels and listeners;
        // num must be at least one, since row 0 is read after the loop.
        all_sku_ll.removeAllViews();
        //动态生成 item_screen_ll
        Log.i(TAG, "creatScreen num=====" + num);
        for (int i = 0; i < num; i++) {
            // Copied into a final local so each row's listeners keep their own position.
            final int index = i;
            // Inflated with attachToRoot false so layout params come from all_sku_ll, while the
            // addView at the end of the loop does the attaching.
            View iteamId_Vew = getLayoutInflater().inflate(R.layout.item_screen_ll, all_sku_ll, false);
            final TextView sku_goodsId_tv = iteamId_Vew.findViewById(R.id.sku_goodsId_tv);
            final EditText sku_edit = iteamId_Vew.findViewById(R.id.sku_edit);
            final TextView name_tv = iteamId_Vew.findViewById(R.id.sku_name_tv);//商品名称

            final Button btn_sys = iteamId_Vew.findViewById(R.id.btn_sys);
            TextView sku_position_tv = iteamId_Vew.findViewById(R.id.sku_position_tv);
            // The position label is 1-based: the first row shows 1.
            sku_position_tv.setText((i + 1) + "");
            View.OnKeyListener onKey = new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Reacts only to Enter's key-down and only when the row has text; the goods-id
                    // and name labels are cleared before setGoodsValue records the code and moves
                    // on.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) && event.getAction() == KeyEvent.ACTION_DOWN) {
                        if (!sku_edit.getText().toString().trim().isEmpty()) {
                            clickListenerIndex = index;
                            name_tv.setText("");
                            sku_goodsId_tv.setText("");
                            setGoodsValue();
                        }
                    }
                    // Returning false leaves the key event to the EditText's own handling.
                    return false;
                }
            };
            sku_edit.setOnKeyListener(onKey);
            Button screen_sku_clean_btn = iteamId_Vew.findViewById(R.id.screen_sku_clean_btn);
            LinearLayout btn_ll= (LinearLayout) iteamId_Vew.findViewById(R.id.screen_sku_clean_btn_ll);
           // The wrapper layout and the clear button inside it run the same delayed clear, so a
           // tap on either empties the row's text and labels and puts focus back on it after 200
           // ms.
           btn_ll.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                   new Handler().postDelayed(new Runnable() {
                       @Override
                       public void run() {
                           sku_edit.setText("");
                           name_tv.setText("");
                           sku_goodsId_tv.setText("");
                           sku_edit.requestFocus();
                           sku_edit.findFocus();
                       }
                   }, 200);
               }
           });
            //清空按钮
            screen_sku_clean_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sku_edit.setText("");
                            name_tv.setText("");
                            sku_goodsId_tv.setText("");
                            sku_edit.requestFocus();
                            sku_edit.findFocus();
                        }
                    }, 200);
                }
            });

            //扫码按钮
            btn_sys.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Remembers the row before launching so onActivityResult knows where to put
                    // the scanned code.
                    clickListenerIndex = index;
                    Intent intent = new Intent(PickLight_Acty.this, Scancode_Acty.class);
                    intent.putExtra("type", 1);
                    // 0x6E is the request code here; onActivityResult checks the returned result
                    // code against the same value.
                    startActivityForResult(intent, 0x6E);
                }
            });
            all_sku_ll.addView(iteamId_Vew);
        }
        //设置第一个获取焦点
        View iteamId_Vew = all_sku_ll.getChildAt(0);
        final EditText iteamId_EditTex = iteamId_Vew.findViewById(R.id.sku_edit);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView_screen.fullScroll(ScrollView.FOCUS_UP);
                iteamId_EditTex.requestFocus();
                iteamId_EditTex.findFocus();
                showInput(iteamId_EditTex);
            }
        }, 200);
    }

    /**
     * @return void
     * @some 检查选择的填
     */
    private void iteamSkuFous() {
        int count = all_sku_ll.getChildCount();
        for (int i = 0; i < count; i++) {
            View iteamId_Vew = all_sku_ll.getChildAt(i);
            TextView sku_goodsId_tv = iteamId_Vew.findViewById(R.id.sku_goodsId_tv);
            final EditText sku_edit = iteamId_Vew.findViewById(R.id.sku_edit);
            String goodsId = sku_goodsId_tv.getText().toString().trim();
            String skuNum = sku_edit.getText().toString().trim();
            // Targets the first row that has typed text but an empty goods-id label; the break
            // stops there, and if no row matches nothing is focused.
            if (goodsId.isEmpty() && !skuNum.isEmpty()) {
                Log.i(TAG, "i=====" + i);
                //获取焦点
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sku_edit.requestFocus();
                        sku_edit.findFocus();
                        showInput(sku_edit);
                    }
                }, 200);
                break;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent resultIntent) {
        // Results that come back without an intent are ignored.
        if (resultIntent == null) return;
        // The result code, not the request code, is matched against 0x6E, the value the scan
        // button passes to startActivityForResult.
        if (resultCode == 0x6E) {
            type = resultIntent.getIntExtra("type", -1);
            // A missing type extra yields -1, which is reported as a scan error.
            if (type == -1) {
                ToastUtil.makeShortText(PickLight_Acty.this, getResources().getString(R.string.scan_err));
                return;
            }
            resultString = resultIntent.getStringExtra("resultString");
            LogUtil.i(TAG, TAG + "===" + resultString);
            // Only type 1 results fill a row: the scanned text goes into the row chosen by
            // clickListenerIndex, and a non-empty code is recorded and focus moves on just as with
            // Enter.
            if (type == 1) {
                View iteamId_Vew = all_sku_ll.getChildAt(clickListenerIndex);
                final EditText iteamId_EditTex = iteamId_Vew.findViewById(R.id.sku_edit);
                iteamId_EditTex.setText(resultString);
                if (!resultString.isEmpty()) {
                    setGoodsValue();
                }
            }
        }
    }

    int index = 0;

    /**
     * 记录输入的sku并跳到下一行
     */
    private void setGoodsValue() {
        // Works on the row in clickListenerIndex, so callers must set that index first.
        final View iteamId_Vew = all_sku_ll.getChildAt(clickListenerIndex);
        final EditText sku_edit = iteamId_Vew.findViewById(R.id.sku_edit);
        lastGoodsNumber[clickListenerIndex] = sku_edit.getText().toString().trim();//查询的值
        Log.i(TAG, "clickListenerIndex===" + clickListenerIndex);
        Log.i(TAG, "number===" + number);

        //跳转到下一行
        if (clickListenerIndex + 1 == number) {
            Log.i(TAG, "说明是 最后一个");
        } else {
            final EditText iteamId_EditTex2 = all_sku_ll.getChildAt(clickListenerIndex + 1).findViewById(R.id.sku_edit);
            // Focus moves after 50 ms, and selecting the next row's text lets the next scan or
            // typing replace it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    iteamId_EditTex2.requestFocus();
                    iteamId_EditTex2.findFocus();
                    iteamId_EditTex2.selectAll();
                    showInput(iteamId_EditTex2);
                }
            }, 50);
        }
    }

    private void submitBindOnly() {
        // Gathers the same non-empty trimmed codes as eslidEvent, in row order, and sends them
        // with the current lightTime and lightColor; exceptions from this step are only printed.
        ArrayList<String> bindSkuList = new ArrayList<String>();
        try {
            int count = all_sku_ll.getChildCount();
            for (int i = 0; i < count; i++) {
                View iteamId_Vew = all_sku_ll.getChildAt(i);
                EditText iteamId_EditTex = iteamId_Vew.findViewById(R.id.sku_edit);
                String itemIDVewStr = iteamId_EditTex.getText().toString().trim();
                if (!itemIDVewStr.isEmpty()) {
                    bindSkuList.add(itemIDVewStr);
                }
            }

            if (bindSkuList.size() == 0) {
                ToastUtil.makeShortText(this, getString(R.string.input_goods_number));
                sound(1005);
                iteamSkuFous();
            } else {
                light(bindSkuList, lightTime, lightColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 点亮标签 bindSkuList:对应的商品 sku 编码集合 time:亮灯时长
     * type(int):灯的颜色，从红色开始依次为 0、1、2
     */
    private void light(ArrayList<String> bindSkuList, int time, int type) {
        // The type parameter is the colour code passed in and hides the field set by scan results;
        // without a network connection no request is made and the timeout message is shown.
        if (NetworkManager.isNetworkConnected(this)) {
            String urlStr = "setEslControl";
            String jessionID = PreferenceUtils.getPrefString(this, "data", "");
            // The endpoint is URL from the base class plus setEslControl, followed by
            // ";jsessionid=" and the session id kept in preferences under "data", or an empty
            // string when none is stored.
            String url = URL + urlStr + ";jsessionid=" + jessionID;
            Log.i(TAG, url);
            try {
                // The array lightPm returns for these arguments is sent as the request body in its
                // string form.
                JSONArray data = lightPm(bindSkuList, time, type);
                LogUtil.i(TAG, "亮灯参数===" + data.toString());
                HS_HttpUtils.post(this, url, data.toString(), new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context context) {

                    }

                    @Override
                    public void onSuccess(String s) {
                        LogUtil.i(TAG, "亮灯成功返回===" + s);
                        // A reply that is not JSON shows the same message as a failed request.
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // A reply without resultCode counts as 1002, so it goes to
                            // processResponse rather than the success branch.
                            int resultCode = jsonObject.optInt("resultCode", 1002);
                            switch (resultCode) {
                                // 1001 is the success case: sound, success toast, and cleanAll
                                // empties every row for the next batch.
                                case 1001:
                                    sound(1001);
                                    ToastUtil.makeShortText(PickLight_Acty.this, getResources().getString(R.string.shopwep_1001));
                                    cleanAll();
                                    break;
                                default:
                                    processResponse(PickLight_Acty.this, resultCode);
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.makeShortText(PickLight_Acty.this, getResources().getString(R.string.http_time_out));
                        }
                    }

                    @Override
                    public void onError(Context context, String err) {
                        // Transport errors show the same timeout message as a missing network.
                        LogUtil.i(TAG, "Goods_Query失败===" + err);
                        ToastUtil.makeShortText(PickLight_Acty.this, getResources().getString(R.string.http_time_out));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
        }
    }

    private void Bind(String data) {
        String urlStr = "bind";
        String jessionID = PreferenceUtils.getPrefString(this, "data", "");
        String url = URL + urlStr + ";jsessionid=" + jessionID;
        HS_HttpUtils.Bing(this, url, data, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(PickLight_Acty.this, getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String s) {
                closeProgressDialog();
                Log.i(TAG, "Bind成功返回===" + s);
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int resultCode = jsonObject.optInt("resultCode");
                    switch (resultCode) {
                        case 1001:
                            JSONArray jRA = jsonObject.optJSONArray("data");
                            JSONObject jsonObject2 = jRA.getJSONObject(0);
                            int resultCode2 = jsonObject2.optInt("resultCode");
                            if (resultCode2 == 1001) {
                                sound(1001);
                                ToastUtil.makeShortText(PickLight_Acty.this, getResources().getString(R.string.shopwep_1001));
                                cleanAll();
                            } else {
                                processResponse(PickLight_Acty.this, resultCode2);
                            }
                            break;
                        case 1002:
                            ToastUtil.makeShortText(PickLight_Acty.this, getResources().getString(R.string.shopwep_1002));
                            break;
                        case 1003:
                            ToastUtil.makeShortText(PickLight_Acty.this, getResources().getString(R.string.shopwep_1003));
                            break;
                        case 1004:
                            ToastUtil.makeShortText(PickLight_Acty.this, getResources().getString(R.string.shopwep_1004));
                            break;
                        case 1005:
                            ToastUtil.makeShortText(PickLight_Acty.this, getResources().getString(R.string.shopwep_1005));
                            break;
                        case 1006:
                            sound(1005);
                            ToastUtil.makeShortText(PickLight_Acty.this, getResources().getString(R.string.shopwep_1006));
                            break;
                        case 1007:
                        case 1008:
                            ToastUtil.makeShortText(PickLight_Acty.this, getResources().getString(R.string.shopwep_1007));
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    startActivity(new Intent(PickLight_Acty.this, Login_Acty.class));
                                    finish();
                                }
                            }, 200);
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Context context, String err) {
                Log.i(TAG, "Bind===" + err);
                closeProgressDialog();
                ToastUtil.makeShortText(PickLight_Acty.this, getResources().getString(R.string.http_time_out));
            }
        });
    }

    private void cleanAll() {
        // creatScreen also clears the list, so the rows come back empty at the current count.
        all_sku_ll.removeAllViews();
        creatScreen(number);
        // Same label hiding as in onCreate, since the rebuilt single row would otherwise show its
        // position labels again.
        if (number == 1) {
            View iteamId_Vew = all_sku_ll.getChildAt(0);
            TextView sku_position_msg_tv = iteamId_Vew.findViewById(R.id.sku_position_msg_tv);
            TextView sku_position_tv = iteamId_Vew.findViewById(R.id.sku_position_tv);
            sku_position_msg_tv.setVisibility(View.GONE);
            sku_position_tv.setVisibility(View.GONE);
        }
    }
}
