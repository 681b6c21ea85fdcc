/*
 * Lets a user type or scan product codes into a chosen number of rows, looks each code up as a
 * product, and posts the matched SKUs with a chosen light color and duration to the setEslControl
 * endpoint. onCreate reads the row count from the intent, initView wires the toolbar and the color
 * and time radio groups, and initData builds the spinner and the input rows through creatScreen. A
 * row's Enter key or scan result calls searchSku, and its Screen_Handler writes the match back
 * into the row held in the shared clickListenerIndex, then moves focus to the next row. The submit
 * button checks that at least one row is matched, light posts the request, and cleanAll rebuilds
 * the rows when the reply carries 1001.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.adapter.DialogAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 拣货亮灯
 */
public class Pick_Acty extends BaseMyActivity {
    private String TAG = "ScreenBind_Acty";
    private Toolbar toolbar;
    private LinearLayout ll_spinner;
    private LinearLayout all_sku_ll;
    private Spinner screen_spinner;
    private TextView lightColorView, lightTimeView;
    private RadioButton radio_redBtn, radio_greenBtn, radio_blueBtn;
    private RadioGroup light_RadioGroup;
    private RadioButton time1_Btn, time2_Btn, time3_Btn;
    private RadioGroup time_RadioGroup;
    /**
     * One label for each selectable row count, from 1 up to the count given at start. Its length
     * caps what the spinner can pick.
     */
    private String[] spinner_arr = null;
    /**
     * Last SKU applied to each row, indexed like the rows. It is sized once from the starting
     * count, and indexing stays in bounds because the spinner never offers more rows than that.
     */
    private String[] lastGoodsNumber = null;
    private Button submit_screen_btn;
    private ScrollView scrollView_screen;
    /**
     * Picker shown when a lookup returns several products. It is kept in a field so the item
     * listener can dismiss it.
     */
    AlertDialog dialog;
    private int screen_index = 0;
    /**
     * Index of the row a lookup or scan is for. It is set before a request and restored by
     * Screen_Handler, so replies land on the row that asked.
     */
    private int clickListenerIndex = 0;
    /**
     * Current number of rows, taken from the intent extra and later changed by the spinner. Code
     * that reads row 0 assumes it is at least 1.
     */
    int number = 1;//位数
    /**
     * Duration sent with the request: 60, 120 or 180, chosen in the time radio group.
     */
    private int lightTime = 60;//默认亮1分钟
    /**
     * 0 for red, 1 for green, 2 for blue, as set by the color radio group.
     */
    private int lightColor = 1;//默认绿色

    /**
     * Read from the scanner's reply. It is -1 when the extra is absent, and that case is reported
     * as a scan error.
     */
    private int type;// 1 扫码
    /**
     * Raw text from the last scan, before it is passed through goodsNumber.
     */
    private String resultString = "";
    int index = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_pick);
        ll_spinner = findViewById(R.id.ll_spinner);
        Intent intent = getIntent();
        if (intent != null) {
            // Only the counts 1 and 5 change the spinner's visibility. Any other count keeps the
            // layout's own setting and the title set in initView.
            if (intent.hasExtra("number")) {
                number = intent.getIntExtra("number", 1);
                if (number == 1) {
                    ll_spinner.setVisibility(View.GONE);
                } else if (number == 5) {
                    ll_spinner.setVisibility(View.VISIBLE);
                }
            }
        }
        // initView must run before initData, because creatScreen and the spinner setup use the
        // views that initView looks up.
        initView();
        initData();

        if (number == 5) {
            toolbar.setTitle(getResources().getString(R.string.pick_to_light));
        } else if (number == 1) {
            toolbar.setTitle(getResources().getString(R.string.find_my_product));
            // In single-row mode, row 0's position labels are hidden. The row already exists
            // because initData built it synchronously; the 100 ms delay only defers the change.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    int childIndex = 0;
                    View newView = all_sku_ll.getChildAt(childIndex);
                    final TextView number_tv = newView.findViewById(R.id.sku_position_msg_tv);
                    final TextView place_tv = newView.findViewById(R.id.sku_position_tv);
                    number_tv.setVisibility(View.GONE);
                    place_tv.setVisibility(View.GONE);
                }
            }, 100);
        }
    }

    private void initView() {
        toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                finish();
            }
        });
        // Default title. onCreate replaces it when the count is 1 or 5.
        toolbar.setTitle(getResources().getString(R.string.pick_to_light));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        submit_screen_btn = findViewById(R.id.submit_screen_btn);
        submit_screen_btn.setOnClickListener(listener);

        scrollView_screen = findViewById(R.id.scrollView_screen);
        all_sku_ll = findViewById(R.id.all_sku_ll);
        screen_spinner = findViewById(R.id.screen_spinner);

        lightColorView = findViewById(R.id.search_light_color);
        lightTimeView = findViewById(R.id.light_time_view);


        radio_redBtn = findViewById(R.id.radio_redBtn);
        radio_greenBtn = findViewById(R.id.radio_greenBtn);
        radio_blueBtn = findViewById(R.id.radio_blueBtn);
        light_RadioGroup = findViewById(R.id.light_RadioGroup);
        // The checked color button gets white text and the other two get their own colors back.
        // lightColor follows the choice, and the label shows the color's name.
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
        // Same pattern for duration: the three buttons give 60, 120 and 180, shown with the min1,
        // min2 and min3 labels.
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


    private void initData() {
        // Labels read "1 <hint>" up to "N <hint>". With a starting count of 5 the spinner offers
        // five entries.
        spinner_arr = new String[number];
        for (int i = 0; i < number; i++) {
            spinner_arr[i] = (i + 1) + " " + getString(R.string.sku_hint);
        }
        // Filled with empty strings so every row starts with no remembered SKU.
        lastGoodsNumber = new String[number];
        for (int i = 0; i < number; i++) {
            lastGoodsNumber[i] = "";
        }
        screenSpnnerInit();
        creatScreen(number);
    }

    private void screenSpnnerInit() {
        //将可选内容与ArrayAdapter连接起来
        //参数2是系统自带的一种样式 显示为一行一行的
        final ArrayAdapter adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, spinner_arr);
        //设置下拉列表的风格
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        screen_spinner.setAdapter(adapter);
        // Preselects the entry for the starting count, index number - 1, before the listener is
        // attached.
        screen_spinner.setSelection(number - 1, true);
        //添加事件Spinner事件监听
        screen_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.i(TAG, "选择的是" + spinner_arr[position]);
                Log.i(TAG, "position===" + position);
                parent.setVisibility(View.VISIBLE);
                // Picking position p sets the row count to p + 1 and rebuilds every row, so
                // anything typed so far is lost. For example, choosing the third entry gives three
                // empty rows.
                screen_index = position;
                number = position + 1;
                creatScreen(number);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /**
     * Returns true when at least one row has a matched goods id. Otherwise it shows a hint, plays
     * a sound and moves focus to the first row with unmatched input.
     */
    private boolean eslidEvent() {
        boolean isTrue = true;
        ArrayList<String> skuList = new ArrayList<String>();
        int num = all_sku_ll.getChildCount();
        for (int i = 0; i < num; i++) {
            View newView = all_sku_ll.getChildAt(i);
            final TextView btn_sku_sys = newView.findViewById(R.id.sku_goodsId_tv);
            final TextView tv_sku_position_tv = newView.findViewById(R.id.sku_position_tv);
            final EditText sku_edit = newView.findViewById(R.id.sku_edit);
            final String trolley = sku_edit.getText().toString().trim();
            final String goodsId = btn_sku_sys.getText().toString().trim();
            final int position = Integer.parseInt(tv_sku_position_tv.getText().toString().trim());
            // Only rows whose lookup succeeded have a goods id, so typed but unmatched text does
            // not count toward the result.
            if (!goodsId.isEmpty()) {
                skuList.add(goodsId);
            }
        }
        if (skuList.size() == 0) {
            isTrue = false;
            ToastUtil.makeShortText(this, getString(R.string.input_goods_or_enter_number));
            sound(1005);
            iteamSkuFous();
        }
        return isTrue;
    }


    /**
     * Rebuilds the input area with num fresh rows and wires each row's listeners to its own index,
     * captured in a final local. It then focuses the first row. num must be at least 1, because
     * row 0 is read right after the loop.
     */
    private void creatScreen(int num) {
        all_sku_ll.removeAllViews();
        Log.i(TAG, "creatScreen num=====" + num);
        for (int i = 0; i < num; i++) {
            View newView = getLayoutInflater().inflate(R.layout.item_screen_ll, all_sku_ll, false);
            final TextView btn_sku_sys = newView.findViewById(R.id.sku_goodsId_tv);
            final EditText sku_edit = newView.findViewById(R.id.sku_edit);
            final TextView name_tv = newView.findViewById(R.id.sku_name_tv);
            final Button Btn = newView.findViewById(R.id.btn_sys);
            final TextView tv_sku_position_tv = newView.findViewById(R.id.sku_position_tv);
            // The shown position is 1-based: row index 0 displays 1.
            tv_sku_position_tv.setText(i + 1 + "");
            final int index = i;
            sku_edit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Acts only on Enter key-down, so the key-up of the same press does not start
                    // a second lookup. Returning false lets the event continue to normal handling.
                    if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                        final String et_sku = sku_edit.getText().toString().trim();
                        if (!et_sku.isEmpty()) {
                            // Marks this row as the target and clears its earlier match before
                            // searching, so a failed lookup cannot leave an old product shown.
                            clickListenerIndex = index;
                            name_tv.setText("");
                            btn_sku_sys.setText("");
                            searchSku(et_sku, sku_edit);
                        }

                    }
                    return false;
                }
            });
            final Button cleanButton = newView.findViewById(R.id.screen_sku_clean_btn);
            LinearLayout cleanBtn = newView.findViewById(R.id.screen_sku_clean_btn_ll);
            // The clear wrapper and the clear button do the same thing. After 200 ms they empty
            // the row's input, name and goods id and return focus to the input.
            cleanBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sku_edit.setText("");
                            name_tv.setText("");
                            btn_sku_sys.setText("");
                            sku_edit.requestFocus();
                            sku_edit.findFocus();
                        }
                    }, 200);
                }
            });
            cleanButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sku_edit.setText("");
                            name_tv.setText("");
                            btn_sku_sys.setText("");
                            sku_edit.requestFocus();
                            sku_edit.findFocus();
                        }
                    }, 200);
                }
            });
            Btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Records which row asked for the scan, so onActivityResult can write the code
                    // into that row. The scanner is started with type 1 and request code 110.
                    clickListenerIndex = index;
                    Intent intent = new Intent(Pick_Acty.this, Scancode_Acty.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 110);
                }
            });
            all_sku_ll.addView(newView);
        }
        // Row 0 is read after all rows are added. The 200 ms delay defers the scroll to the top,
        // the focus and the keyboard until after this pass.
        final View newView = all_sku_ll.getChildAt(0);
        final EditText first_et = newView.findViewById(R.id.sku_edit);
        //滚到顶部并聚焦第一个输入框
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollView_screen.fullScroll(ScrollView.FOCUS_UP);
                first_et.requestFocus();
                first_et.findFocus();
                showInput(first_et);
            }
        }, 200);
    }

    /**
     * Finds the first row that has typed text but no matched goods id and, after 200 ms, focuses
     * it and shows the keyboard. Empty rows and matched rows are skipped; if no row qualifies,
     * nothing happens.
     */
    private void iteamSkuFous() {
        int num = all_sku_ll.getChildCount();
        for (int i = 0; i < num; i++) {
            View newView = all_sku_ll.getChildAt(i);
            final TextView TextView_tv = newView.findViewById(R.id.sku_goodsId_tv);
            final EditText sku_edit = newView.findViewById(R.id.sku_edit);
            final String goodsId = TextView_tv.getText().toString().trim();
            final String skuEdit = sku_edit.getText().toString().trim();
            if (goodsId.isEmpty() && !skuEdit.isEmpty()) {
                Log.i(TAG, "i=====" + i);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sku_edit.requestFocus();
                        sku_edit.findFocus();
                        showInput(sku_edit);
                    }
                }, 200);
                // Stops at the first such row, so only one focus request is posted.
                return;
            }
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * 返回结果
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (intent == null) return;
        // Branches on the result code, not the request code, so only a reply the scanner returns
        // with result code 110 is handled. Any other code, and a null intent, is ignored.
        switch (resultCode) {
            case 110:
                type = intent.getIntExtra("type", -1);
                if (type == -1) {
                    ToastUtil.makeShortText(this, getResources().getString(R.string.scan_err));
                    return;
                }
                resultString = intent.getStringExtra("resultString");
                LogUtil.i(TAG, TAG + "===" + resultString);
                // Type 1 writes the raw scan into the row saved in clickListenerIndex, clears that
                // row's earlier match, and looks up goodsNumber's form of the code.
                if (type == 1) {
                    final View newView = all_sku_ll.getChildAt(clickListenerIndex);
                    final EditText sku_edit = newView.findViewById(R.id.sku_edit);
                    sku_edit.setText(resultString);
                    if (!resultString.isEmpty()) {
                        ((TextView) newView.findViewById(R.id.sku_name_tv)).setText("");
                        ((TextView) newView.findViewById(R.id.sku_goodsId_tv)).setText("");
                        resultString = goodsNumber(resultString);
                        // searchSku checks the row's text (the raw scan) for emptiness but queries
                        // with the converted value.
                        searchSku(resultString, sku_edit);
                    }
                }
                break;
            default:
                break;
        }
    }


    /**
     * Applies a matched product to the row at clickListenerIndex, which the lookup handler resets
     * to the row that made the request.
     */
    private void setGoodsValue(GoodsBean goods_tow) {
        final View newView = all_sku_ll.getChildAt(clickListenerIndex);
        final TextView sku_goodsId_tv = newView.findViewById(R.id.sku_goodsId_tv);
        final TextView sku_name_tv = newView.findViewById(R.id.sku_name_tv);
        final EditText sku_edit = newView.findViewById(R.id.sku_edit);
        // The SKU replaces whatever was typed or scanned. The goods id field is what marks the row
        // as matched for submission.
        sku_goodsId_tv.setText(goods_tow.getSku());
        sku_name_tv.setText(goods_tow.getName());
        sku_edit.setText(goods_tow.getSku());
        lastGoodsNumber[clickListenerIndex] = goods_tow.getSku();
        Log.i(TAG, "clickListenerIndex===" + clickListenerIndex);
        Log.i(TAG, "number===" + number);
        // With number 5, a match in row index 2 moves focus to row 3 after 50 ms and selects its
        // text, so the next scan replaces it. A match in row 4, the last row, leaves focus where
        // it is.
        if (clickListenerIndex + 1 == number) {
            Log.i(TAG, "说明是 最后一个");
        } else {
            final View secondView = all_sku_ll.getChildAt(clickListenerIndex + 1);
            final EditText second_et = secondView.findViewById(R.id.sku_edit);
            //跳到下方
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    second_et.requestFocus();
                    second_et.findFocus();
                    second_et.selectAll();
                    showInput(second_et);
                }
            }, 50);
        }
    }

    /**
     * Lists every candidate from a lookup that matched more than one product, and applies the one
     * tapped to the target row.
     */
    private void selectGoods(final ArrayList<GoodsBean> dialist) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.please_choose_one));
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.ac_price_dialog_item, null);
        final ListView listView = view.findViewById(R.id.price_bind_lv);//一个listview
        DialogAdapter adapter = new DialogAdapter(this, dialist);//一个适配器
        listView.setAdapter(adapter);
        builder.setView(view);
        // Declining empties the row's input and goods id and refocuses it, so the row counts as
        // unmatched.
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                final View newView = all_sku_ll.getChildAt(clickListenerIndex);
                final EditText sku_edit = newView.findViewById(R.id.sku_edit);
                final TextView tv_goodsId = newView.findViewById(R.id.sku_goodsId_tv);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sku_edit.setText("");
                        tv_goodsId.setText("");
                        sku_edit.requestFocus();
                        sku_edit.findFocus();
                        sku_edit.selectAll();
                        showInput(sku_edit);
                    }
                }, 50);
            }
        });
        dialog = builder.create();
        // The dialog is not cancelable, so it closes only through the decline button or by picking
        // an item.
        dialog.setCancelable(false);
        dialog.show();
        // The item listener uses the dialog field, which holds this dialog once create has run.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int index, long id) {
                dialog.dismiss();
                GoodsBean goods_tow = dialist.get(index);
                setGoodsValue(goods_tow);
            }
        });
    }

    /**
     * Starts a lookup of goodnubmer only when the row's own text is non-empty. The result comes
     * back in the bean, which is read by a Screen_Handler built for this request.
     */
    private void searchSku(String goodnubmer, final EditText editText) {
        String sku = editText.getText().toString().trim();
        if (!sku.isEmpty()) {
            GoodsQueryBean bean = new GoodsQueryBean();
            eanOrSkuQuery(this, goodnubmer, bean, new Screen_Handler(bean, sku));
        }
    }


    /**
     * Takes the lookup reply for one request. It keeps the bean the lookup fills and the row index
     * that was current when it was built; callers set that index just before calling searchSku.
     */
    private class Screen_Handler extends Handler {
        private GoodsQueryBean bean;
        private String sku = "";
        /**
         * Captured at construction. Restoring it in handleMessage makes the reply update the
         * requesting row even if another row changed clickListenerIndex in the meantime.
         */
        private int rowIndex = clickListenerIndex;

        public Screen_Handler(final GoodsQueryBean goodsBean, String skus) {
            bean = goodsBean;
            sku = skus;
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG, "ScreenBind_Acty 收到" + msg);
            LogUtil.i(TAG, "ScreenBind_Acty status==" + bean.getResultCode());
            final int status = bean.getResultCode();
            clickListenerIndex = rowIndex;
            switch (status) {
                // On 1001 the data list decides: a single product is applied directly and several
                // open the picker.
                case 1001:
                    final ArrayList<GoodsBean> dataList = bean.getDataList();
                    if (dataList.size() > 0) {
                        if (dataList.size() == 1) {//一个sku
                            GoodsBean goodsBean = dataList.get(0);
                            setGoodsValue(goodsBean);
                        } else {//多个sku
                            selectGoods(dataList);
                        }
                    } else {
                        // An empty list clears the row's input and goods id after 50 ms and passes
                        // the status to processResponse.
                        final View newView = all_sku_ll.getChildAt(clickListenerIndex);
                        final EditText sku_edit = newView.findViewById(R.id.sku_edit);
                        final TextView tv_goodsId = newView.findViewById(R.id.sku_goodsId_tv);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                sku_edit.setText("");
                                tv_goodsId.setText("");
                                sku_edit.requestFocus();
                                sku_edit.findFocus();
                                sku_edit.selectAll();
                            }
                        }, 50);
                        processResponse(Pick_Acty.this, status);
                    }
                    break;
                default:
                    // Any other status is passed to processResponse and the input is cleared. The
                    // goods id stays empty because both callers cleared it before searching.
                    processResponse(Pick_Acty.this, status);
                    final View newView = all_sku_ll.getChildAt(clickListenerIndex);
                    final EditText sku_edit = newView.findViewById(R.id.sku_edit);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            sku_edit.setText("");
                            sku_edit.requestFocus();
                            sku_edit.findFocus();
                            sku_edit.selectAll();
                        }
                    }, 50);
                    break;
            }
        }
    }


    /**
     * 提交
     */
    private void submitBindOnly() {
        // Collects the goods ids of matched rows and sends them with the current time and color.
        // With none, it shows a hint, plays a sound and moves focus to the first unmatched row.
        // Any exception is caught and printed, so a failure here shows nothing to the user.
        ArrayList<String> skuList = new ArrayList<>();
        int num = all_sku_ll.getChildCount();
        try {
            for (int i = 0; i < num; i++) {
                View newView = all_sku_ll.getChildAt(i);
                final EditText sku_edit = newView.findViewById(R.id.sku_edit);
                final TextView tv_goodsId = newView.findViewById(R.id.sku_goodsId_tv);
                String sku = tv_goodsId.getText().toString().trim();
                // Empty and unmatched rows are skipped, so three rows with two matches send two
                // SKUs.
                if (!sku.isEmpty()) {
                    skuList.add(sku);
                }
            }
            if (skuList.size() == 0) {
                ToastUtil.makeShortText(this, getString(R.string.input_goods_number));
                sound(1005);
                iteamSkuFous();//商品焦点跳转
            } else {
                light(skuList, lightTime, lightColor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 提交亮灯
     *
     * @param skuList
     * @param lightTime
     * @param lightColor
     */
    private void light(ArrayList<String> skuList, int lightTime, int lightColor) {
        // 判断网络是否连接
        if (!NetworkManager.isNetworkConnected(this)) {
            // Without a network connection, the time-out text is shown and nothing is sent.
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
            return;
        }
        // The session id stored under "data" is appended to the path as a jsessionid segment.
        String url = URL + "setEslControl;jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");
        // 会话 id 不写入日志
        Log.i(TAG, URL + "setEslControl");
        try {
            JSONArray jsonArray = null;
            // lightPm turns the SKUs, time and color into the JSON array used as the request body.
            jsonArray = lightPm(skuList, lightTime, lightColor);
            LogUtil.i(TAG, "亮灯参数===" + jsonArray.toString());
            HS_HttpUtils.post(this, url, jsonArray.toString(), new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    ShowProgressDialog(Pick_Acty.this, getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String s) {
                    closeProgressDialog();
                    LogUtil.i(TAG, "亮灯成功返回===" + s);
                    try {
                        JSONObject jsonObject;
                        jsonObject = new JSONObject(s);
                        // A missing resultCode is read as 1002, which sends it down the failure
                        // path. Only 1001 plays the sound, shows the success text and clears the
                        // rows.
                        int status = jsonObject.optInt("resultCode", 1002);
                        if (status == 1001) {
                            sound(1001);
                            ToastUtil.makeShortText(Pick_Acty.this, getResources().getString(R.string.shopwep_1001));
                            cleanAll();
                        } else {
                            processResponse(Pick_Acty.this, status);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A reply body that cannot be parsed is also reported as status 1002.
                        processResponse(Pick_Acty.this, 1002);
                    }
                }

                @Override
                public void onError(Context context, String msg) {
                    // Transport failures close the progress dialog and show the time-out text,
                    // whatever the message says.
                    closeProgressDialog();
                    LogUtil.i(TAG, "Goods_Query失败===" + msg);
                    ToastUtil.makeShortText(Pick_Acty.this, getResources().getString(R.string.http_time_out));
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 清空
     */
    private void cleanAll() {
        // Rebuilds the rows at the current count, which drops all typed text and matches. In
        // single-row mode the new row's position labels are hidden at once, since creatScreen
        // added the row synchronously.
        all_sku_ll.removeAllViews();
        creatScreen(number);
        if (number == 1) {
            int childIndex = 0;
            View newView = all_sku_ll.getChildAt(childIndex);
            final TextView number_tv = newView.findViewById(R.id.sku_position_msg_tv);
            final TextView place_tv = newView.findViewById(R.id.sku_position_tv);
            number_tv.setVisibility(View.GONE);
            place_tv.setVisibility(View.GONE);
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.submit_screen_btn) {
                // The button is disabled while the checks run and re-enabled as soon as eslidEvent
                // and submitBindOnly return, without waiting for a server reply.
                submit_screen_btn.setEnabled(false);
                if (eslidEvent()) {
                    submitBindOnly();
                }
                submit_screen_btn.setEnabled(true);
            }
        }
    };
}
