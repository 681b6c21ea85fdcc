/*
 * Builds a form with a configurable number of rows, each resolving a typed or scanned product code
 * to a goods id and name, plus one ESL id field, and submits every resolved row as a bind request.
 * A row's code goes from its Enter key or a scan result into searchSku, then eanOrSkuQuery, then
 * Screen_Handler, which fills the row through setGoodsValue or a chooser from selectGoods and
 * moves focus to the next row or to the ESL field. The ESL id can be typed, scanned, or taken from
 * a new intent; the scan and intent paths put the id in the field and dispatch an Enter key to it,
 * so validation and submission run through the field's key listener. The shared clickListenerIndex
 * says which row a scan or lookup result is written to, and number must match the current row
 * count in all_sku_ll.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.adapter.DialogAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.base.BaseNfcManagerActy;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods such as sound, processResponse, eanOrSkuQuery, showInput, getEslidStr and goodsNumber,
 * and the fields app and URL, are not declared in this class and come from its superclass chain.
 */
public class ScreenBind_Acty extends BaseNfcManagerActy {

    private String TAG = "ScreenBind_Acty";
    private ScrollView scrollView_screen;
    private Spinner screen_spinner;
    private LinearLayout esl_clean_ll, all_sku_ll;
    private Button esl_clean_btn, bind_sys_btn3;
    private Button submit_screen_btn;
    private EditText eslid_ed;
    private String[] spinner_arr = null;
    /**
     * Holds the last code written to each row by setGoodsValue. It is sized once in initData, and
     * the spinner can only lower number, so any row index stays inside it.
     */
    private String[] lastGoodsNumber = null;
    /**
     * Holds the spinner position last chosen. It is set only by the spinner listener.
     */
    private int screen_index = 0;
    /**
     * Names the row that the next scan result, lookup reply or chooser pick is written to. Row
     * listeners set it before starting a scan or query.
     */
    private int clickListenerIndex = 0; // 点击了哪个按钮
    /**
     * Holds the current row count. It starts at 14, may be replaced by the ScreenNumber config
     * value in initData, and becomes position + 1 when the spinner changes.
     */
    int number = 14;
    /**
     * Holds the scanner's "type" extra: 1 fills a product row, 2 fills the ESL field, and -1 means
     * the extra was missing.
     */
    private int type;
    /**
     * Kept as a field rather than a local because the delayed Runnable in the ESL scan case reads
     * it after onActivityResult returns.
     */
    private String resultString = "";
    /**
     * Used as the row index by setGoodsValueForIndex.
     */
    int index = 0;
    /**
     * Kept as a field so the chooser's item listener, attached after show(), can dismiss the
     * dialog it belongs to.
     */
    AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_screen_bind);
        // initView must run first, because initData builds the rows into all_sku_ll and scrolls
        // scrollView_screen, and both are looked up in initView.
        initView();
        initData();
    }

    private void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BaseMyActivity.hideKeyboard(v);
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.screen));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        // Starts the scanner with type 2; onActivityResult treats that as an ESL id.
        bind_sys_btn3 = findViewById(R.id.bind_sys_btn3);
        bind_sys_btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent scanIntent = new Intent(ScreenBind_Acty.this, Scancode_Acty.class);
                scanIntent.putExtra("type", 2);
                // onActivityResult branches on the result code and the "type" extra, not on this
                // request code.
                startActivityForResult(scanIntent, 110);
            }
        });
        eslid_ed = findViewById(R.id.eslid_ed);
        submit_screen_btn = findViewById(R.id.submit_screen_btn);
        submit_screen_btn.setOnClickListener(listener);

        scrollView_screen = (ScrollView) findViewById(R.id.scrollView_screen);
        all_sku_ll = (LinearLayout) findViewById(R.id.all_sku_ll);
        screen_spinner = (Spinner) findViewById(R.id.screen_spinner);
        // Runs on every key event, up and down alike, and calls Hint() each time. Validation and
        // submission run only on Enter ACTION_DOWN, so one Enter press submits once. Returning
        // false lets the EditText still handle the key itself.
        eslid_ed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                Hint();
                if (keyCode == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (eslidEvent()) {
                        submitBindOnly();
                    }
                }
                return false;
            }
        });
        // The clear button and the layout around it get the same action, so a tap on either one
        // empties the ESL field and puts focus back in it.
        esl_clean_btn = findViewById(R.id.esl_clean_btn);
        esl_clean_ll = findViewById(R.id.esl_clean_ll);
        esl_clean_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clearing and the focus request run 50 ms later on the main thread, not
                // during the click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        eslid_ed.setText("");
                        eslid_ed.requestFocus();
                        eslid_ed.findFocus();
                    }
                }, 50);
            }
        });
        esl_clean_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        eslid_ed.setText("");
                        eslid_ed.requestFocus();
                        eslid_ed.findFocus();
                    }
                }, 50);
            }
        });
    }

    private void initData() {
        // A ScreenNumber key with an empty value leaves number at its field value of 14. A
        // non-numeric value makes parseInt throw, and onCreate then fails.
        if (app.UiJson.has("ScreenNumber")) {
            String anInt = app.UiJson.optString("ScreenNumber");
            if (!anInt.isEmpty()) {
                 number = Integer.parseInt(anInt);
            }
        }else {
             number = 14;
        }
        // Spinner labels are 1-based while positions are 0-based. For example, ScreenNumber "8"
        // gives labels "1 …" to "8 …" at positions 0 to 7, and 8 rows.
        spinner_arr = new String[number];
        for (int i = 0; i < number; i++) {
            spinner_arr[i] = (i + 1) + " " + getString(R.string.screen_screen);
        }

        // Every entry starts as an empty string rather than null.
        lastGoodsNumber = new String[number];
        for (int i = 0; i < number; i++) {
            lastGoodsNumber[i] = "";
        }
         Log.i(TAG, "configNum=====" + number);
        screenSpnnerInit();
        // Builds the rows for the configured count. The spinner's default selection covers the
        // same count.
        creatScreen(number);
    }

    private void screenSpnnerInit() {
        // 绘制一个集合显示器
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, spinner_arr);
        // 设置下拉列表的样式
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Only the labels built in initData are available, so the spinner can never select more
        // rows than the configured number.
        screen_spinner.setAdapter(adapter);
        // 设置默认选项
        screen_spinner.setSelection(number - 1, true);
        // 选择监听事件
        screen_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                                       int arg2, long arg3) {
                // Position p gives p + 1 rows, so position 3 gives 4 rows. creatScreen rebuilds
                // every row, so choosing an entry discards all rows already filled.
                Log.i(TAG, "选择的是" + spinner_arr[arg2]);
                Log.i(TAG, "position===" + arg2);
                arg0.setVisibility(View.VISIBLE);
                screen_index = arg2;
                number = arg2 + 1;
                creatScreen(number);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
    }

    // esl 提交前判断
    private boolean eslidEvent() {
        // Returns true only if at least one row has a resolved goods id and the ESL id is
        // non-empty and matches the pattern. The array is built only to count resolved rows;
        // submitBindOnly builds it again for the request.
        JSONArray ary = new JSONArray();
        int childCount = all_sku_ll.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = all_sku_ll.getChildAt(i);
            TextView sku_goodsId_tv = view.findViewById(R.id.sku_goodsId_tv);
            TextView sku_position_tv = view.findViewById(R.id.sku_position_tv);
            String goodsId = sku_goodsId_tv.getText().toString().trim();
            // The row's position comes from its 1-based label minus one, so the row labelled "3"
            // sends position 2. A row with a code typed but no resolved id is skipped.
            int position = Integer.parseInt(sku_position_tv.getText().toString().trim()) - 1;
            if (!goodsId.isEmpty()) {
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("eslId", eslid_ed.getText().toString().trim());
                    jsonObject.put("goodsId", goodsId);
                    jsonObject.put("position", position);
                    ary.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.i(TAG, "绑定数据==" + ary.toString());
        // 判断条件 1没有数据 2esl为空 3不符合规则
        if (ary.length() == 0) {
            ToastUtil.makeShortText(ScreenBind_Acty.this, getString(R.string.input_goods_or_enter_number));
            sound(1005);
            iteamSkuFous();
            return false;
        }
        if (eslid_ed.getText().toString().trim().isEmpty()) {
            ToastUtil.makeLongText(ScreenBind_Acty.this, getResources().getString(R.string.please_input_eslid));
            sound(1005);
            SetEslNull();
            return false;
        }
        // Accepts 6 hex digits, four dash-separated hex pairs such as "0A-1B-2C-3D", or 18, 15 or
        // 6 decimal digits. "12345" is rejected.
        if (!Pattern.matches("^(([0-9A-Fa-f]{6})" +
                        "|([0-9A-Fa-f]{2}-[0-9A-Fa-f]{2}-[0-9A-Fa-f]{2}-[0-9A-Fa-f]{2})" +
                        "|([0-9]{18})" +
                        "|([0-9]{15})" +
                        "|([0-9]{6}))$",
                eslid_ed.getText().toString().trim())) {
            ToastUtil.makeLongText(ScreenBind_Acty.this, getResources().getString(R.string.please_input_rule_eslid));
            sound(1005);
            SetEslNull();
            return false;
        }
        return true;
    }

    // esl---null
    private void SetEslNull() {
        // Clears the ESL field and refocuses it after 50 ms. Both failed ESL checks use this.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                eslid_ed.setText("");
                eslid_ed.setFocusable(true);
                eslid_ed.requestFocus();
                eslid_ed.findFocus();
            }
        }, 50);
    }

    // sku--foucs
    private void skuFous(EditText sku_ed) {
        // Focuses the given row's code field and selects its text after 50 ms, so the next scan or
        // keystroke replaces it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                sku_ed.setFocusable(true);
                sku_ed.requestFocus();
                sku_ed.findFocus();
                sku_ed.selectAll();
            }
        }, 50);
    }

    // sku文本框为空
    private void SetGoodidNulls(EditText sku_ed, TextView goodname_ed, TextView sku_goodsId_tv) {
        // Empties the name, goods id and code of one row, then puts focus back in that row's code
        // field.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                goodname_ed.setText("");
                sku_goodsId_tv.setText("");
                sku_ed.setText("");
                sku_ed.requestFocus();
                sku_ed.findFocus();
            }
        }, 50);
    }

    //////////////////////////////////////动态生成界面/////////////////////////////////////////////////
    private void creatScreen(int num) {
        // Removing the old children first keeps the row count equal to num, which setGoodsValue
        // relies on when it compares against number.
        all_sku_ll.removeAllViews();
        Log.i(TAG, "creatScreen num=====" + num);
        for (int i = 0; i < num; i++) {
            View view = getLayoutInflater().inflate(R.layout.item_screen_ll,
                    all_sku_ll, false);
            TextView sku_goodsId_tv = view.findViewById(R.id.sku_goodsId_tv);
            EditText sku_edit = view.findViewById(R.id.sku_edit);
            TextView name_tv = view.findViewById(R.id.sku_name_tv);
            Button btn_sys = view.findViewById(R.id.btn_sys);
            TextView sku_position_tv = view.findViewById(R.id.sku_position_tv);
            // This label is the only source of the position later parsed by eslidEvent and
            // submitBindOnly.
            sku_position_tv.setText(i + 1 + "");
            // Each row's listeners capture their own index, so they can point clickListenerIndex
            // at their row.
            final int index = i;
            sku_edit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_ENTER &&
                            event.getAction() == KeyEvent.ACTION_DOWN) {
                        // Sets the target row before searchSku, because Screen_Handler records
                        // clickListenerIndex when it is created. Name and goods id are cleared
                        // first, so a row whose lookup fails is left out of the submitted array.
                        String sku = sku_edit.getText().toString().trim();
                        if (!sku.isEmpty()) {
                            clickListenerIndex = index;
                            name_tv.setText("");
                            sku_goodsId_tv.setText("");
                            searchSku(sku, sku_edit);
                        }
                    }
                    return false;
                }
            });

            // The clear button and its layout get the same action. Each clears this row only, 200
            // ms later, and refocuses its code field.
            Button btn_sys_clean = view.findViewById(R.id.screen_sku_clean_btn);
            LinearLayout btn_sys_clean_ll = view.findViewById(R.id.screen_sku_clean_btn_ll);
            btn_sys_clean_ll.setOnClickListener(new View.OnClickListener() {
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
            btn_sys_clean.setOnClickListener(new View.OnClickListener() {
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
            // Marks this row as the target and starts the scanner with type 1, so the result is
            // written to this row's code field.
            btn_sys.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListenerIndex = index;
                    Intent scanIntent = new Intent(ScreenBind_Acty.this, Scancode_Acty.class);
                    scanIntent.putExtra("type", 1);
                    startActivityForResult(scanIntent, 110);
                }
            });
            all_sku_ll.addView(view);
        }
        // appointed Foucus
        EditText sku_edit = all_sku_ll.getChildAt(0).findViewById(R.id.sku_edit);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Scrolls to the top so the newly focused first row is visible.
                scrollView_screen.fullScroll(ScrollView.FOCUS_UP);
                sku_edit.requestFocus();
                sku_edit.findFocus();
                showInput(sku_edit);
            }
        }, 200);
    }


    // 输入框焦点
    private void iteamSkuFous() {
        // Finds the first row whose code was typed but never resolved to a goods id, and focuses
        // it. The break stops the loop, so only that row gets focus.
        int childCount = all_sku_ll.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View view = all_sku_ll.getChildAt(i);
            TextView sku_goodsId_tv = view.findViewById(R.id.sku_goodsId_tv);
            final EditText sku_edit = view.findViewById(R.id.sku_edit);
            String goodsId = sku_goodsId_tv.getText().toString().trim();
            String skuStr = sku_edit.getText().toString().trim();
            if (goodsId.isEmpty() && !skuStr.isEmpty()) {
                Log.i(TAG, "i=====" + i);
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

    //////////////////////////////////////激光事件////////////////////////////////////////////////////

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Branches on resultCode only. A result without data is ignored, whatever the code.
        if (data == null) {
            return;
        }
        if (resultCode == 110) {
            type = data.getIntExtra("type", -1);
            if (type == -1) {
                ToastUtil.makeShortText(ScreenBind_Acty.this, getResources().getString(R.string.scan_err));
                return;
            }
            resultString = data.getStringExtra("resultString");
            LogUtil.i(TAG, TAG + "===" + resultString);
            switch (type) {
                case 1: // 商品
                    // Writes the raw scan to the target row, then passes the text converted by
                    // goodsNumber to the query. searchSku's empty check still reads the raw text
                    // in the field.
                    EditText sku_edit = all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_edit);
                    sku_edit.setText(resultString);
                    if (!resultString.isEmpty()) {
                        View scanRow = all_sku_ll.getChildAt(clickListenerIndex);
                        ((TextView) scanRow.findViewById(R.id.sku_name_tv)).setText("");
                        ((TextView) scanRow.findViewById(R.id.sku_goodsId_tv)).setText("");
                        resultString = goodsNumber(resultString);
                        searchSku(resultString, sku_edit);
                    }
                    break;
                case 2: // esl
                    // After 50 ms it dispatches Enter down and up to the ESL field. The field's
                    // key listener then validates and submits, so a scanned ESL id starts the bind
                    // immediately.
                    eslid_ed.setText(resultString);
                    if (!resultString.isEmpty()) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                eslid_ed.setSelection(resultString.length());
                                eslid_ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                                eslid_ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                            }
                        }, 50);
                    }
                    break;
                default:
                    break;
            }
        } else if (resultCode == 999) {
            // A goods bean returned directly is written to the target row, with the same focus
            // advance as a lookup result.
            GoodsBean entity = (GoodsBean) data.getSerializableExtra("bean");
            setGoodsValue(entity);
        } else if (resultCode == 1005) {
            // Reports result code 1005 with a toast and sound 1005.
            ToastUtil.makeShortText(ScreenBind_Acty.this, getResources().getString(R.string.shopwep_1005));
            sound(1005);
        }
    }

    /**
     * Fills the given views the way setGoodsValue does and advances focus the same way, but leaves
     * the row's code field and lastGoodsNumber unchanged.
     */
    private void tempGoodsValue(GoodsBean entity, TextView goodname_ed, TextView sku_goodsId_tv) {
        String ids = entity.getId();
        sku_goodsId_tv.setText(ids);
        goodname_ed.setText(entity.getName());
        // 判断跳转
        if (clickListenerIndex + 1 == number) {
            // esl
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    eslid_ed.requestFocus();
                    eslid_ed.findFocus();
                    eslid_ed.selectAll();
                    showInput(eslid_ed);
                }
            }, 50);
        } else {// 下一行
            final EditText sku_edit_other = all_sku_ll.getChildAt(clickListenerIndex + 1).findViewById(R.id.sku_edit);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sku_edit_other.requestFocus();
                    sku_edit_other.findFocus();
                    sku_edit_other.selectAll();
                    showInput(sku_edit_other);
                }
            }, 50);
        }
    }

    /**
     * 填充商品数据
     *
     * @param entity
     */
    private void setGoodsValue(GoodsBean entity) {
        // Writes id, name and code into the row at clickListenerIndex, then moves focus on. For
        // number 4, row index 3 is the last row, so focus goes to the ESL field; row index 1 sends
        // focus to the row at index 2.
        TextView sku_goodsId_tv = all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_goodsId_tv);
        TextView goodname_ed = all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_name_tv);
        EditText sku_edit = all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_edit);
        sku_goodsId_tv.setText(entity.getId());
        goodname_ed.setText(entity.getName());
        sku_edit.setText(entity.getSku());
        // Remembers the code written to this row.
        lastGoodsNumber[clickListenerIndex] = entity.getSku();
        Log.i(TAG, "clickListenerIndex===" + clickListenerIndex);
        Log.i(TAG, "number===" + number);
        // 判断跳转
        if (clickListenerIndex + 1 == number) {
            // esl
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    eslid_ed.requestFocus();
                    eslid_ed.findFocus();
                    eslid_ed.selectAll();
                    showInput(eslid_ed);
                }
            }, 50);
        } else {// 下一行
            final EditText sku_edit_other = all_sku_ll.getChildAt(clickListenerIndex + 1).findViewById(R.id.sku_edit);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    sku_edit_other.requestFocus();
                    sku_edit_other.findFocus();
                    sku_edit_other.selectAll();
                    showInput(sku_edit_other);
                }
            }, 50);
        }
    }

    /**
     * Fills only the goods id and name of the row at the index field, without moving focus.
     */
    private void setGoodsValueForIndex(GoodsBean entity) {
        TextView sku_goodsId_tv = all_sku_ll.getChildAt(index).findViewById(R.id.sku_goodsId_tv);
        TextView goodname_ed = all_sku_ll.getChildAt(index).findViewById(R.id.sku_name_tv);
        // 赋值 sku_goodsId_tv  --> goodname_ed
        sku_goodsId_tv.setText(entity.getId());
        goodname_ed.setText(entity.getName());
    }

    /**
     * Shown when a lookup returns more than one match. It cannot be cancelled, so it closes only
     * through a pick or the negative button.
     */
    private void selectGoods(ArrayList<GoodsBean> dialist) {
        AlertDialog.Builder builder = new AlertDialog.Builder(ScreenBind_Acty.this);
        builder.setTitle(getString(R.string.please_choose_one));
        LayoutInflater inflater = LayoutInflater.from(ScreenBind_Acty.this);
        View layoutView = inflater.inflate(R.layout.ac_price_dialog_item, null);
        ListView diaListView = (ListView) layoutView.findViewById(R.id.price_bind_lv);
        diaListView.setAdapter(new DialogAdapter(ScreenBind_Acty.this, dialist));

        builder.setView(layoutView);
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The negative button clears the row's code and goods id, so the unresolved row is
                // left out of submission, and puts focus back in it.
                final EditText sku_edit = all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_edit);
                final TextView tv_goodsId = all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_goodsId_tv);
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
        dialog.setCancelable(false);
        dialog.show();
        // A pick goes through setGoodsValue, so it fills the row and advances focus exactly as a
        // single match does.
        diaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position,
                                    long id) {
                dialog.dismiss();
                GoodsBean entity = dialist.get(position);
                setGoodsValue(entity);
                return;
            }
        });
    }

    /**
     * 根据关键字搜索商品
     *
     * @param sku     查询用的商品编号
     * @param sku_edt 当前行的输入框，为空时不查询
     */
    private void searchSku(String sku, final EditText sku_edt) {
        // Skips the query when the row's own field is empty, even if the sku argument is not; this
        // matters when goodsNumber has changed the scanned text.
        String skuStr = sku_edt.getText().toString().trim();
        if (skuStr.isEmpty()) {
            return;
        }
        // A new bean is made for each query, and the same instance goes to both the query and the
        // handler, so overlapping queries do not share results.
        GoodsQueryBean bean = new GoodsQueryBean();
        eanOrSkuQuery(this, sku, bean, new Screen_Handler(bean, skuStr));
    }

    /**
     * screen接管的handler
     */
    private class Screen_Handler extends Handler {
        private GoodsQueryBean bean;
        private String sku = "";
        /**
         * Initialised while searchSku runs, which is right after the caller set
         * clickListenerIndex, so it records the row that started this query.
         */
        private int rowIndex = clickListenerIndex;

        public Screen_Handler(final GoodsQueryBean bean, String skus) {
            this.bean = bean;
            this.sku = skus;
        }

        /**
         * The result is read from the bean that was passed to eanOrSkuQuery, so that same instance
         * must be the one the query fills before this message arrives. The target row is the one
         * that sent the query: clickListenerIndex is set back to it when the reply arrives.
         */
        public void handleMessage(Message msg) {
            clickListenerIndex = rowIndex;
            LogUtil.i(TAG, "ScreenBind_Acty 收到" + msg);
            LogUtil.i(TAG, "ScreenBind_Acty status==" + bean.getResultCode());
            int status = bean.getResultCode();
            // For status 1001, one match fills the row directly and several open the chooser. With
            // no match, the row is cleared, the code is passed to processResponse, and focus goes
            // back to the row.
            if (status == 1001) {
                ArrayList<GoodsBean> dialist = bean.getDataList();
                if (dialist.size() > 0) {
                    if (dialist.size() == 1) {
                        GoodsBean entity = dialist.get(0);
                        setGoodsValue(entity);
                    } else {
                        selectGoods(dialist);
                    }
                } else {
                    EditText sku_edit = all_sku_ll.getChildAt(clickListenerIndex)
                            .findViewById(R.id.sku_edit);
                    TextView tv_goodsId = all_sku_ll.getChildAt(clickListenerIndex)
                            .findViewById(R.id.sku_goodsId_tv);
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
                    processResponse(ScreenBind_Acty.this, status);
                }
            } else {
                // Any other status goes to processResponse first, then the row's code is cleared
                // and focused. The goods id was already cleared by the Enter and scan paths before
                // the query.
                processResponse(ScreenBind_Acty.this, status);
                EditText sku_edit = all_sku_ll.getChildAt(clickListenerIndex)
                        .findViewById(R.id.sku_edit);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sku_edit.setText("");
                        sku_edit.requestFocus();
                        sku_edit.findFocus();
                        sku_edit.selectAll();
                    }
                }, 50);
            }
        }
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.submit_screen_btn) {
                // The button is disabled only while validation and the submit call run on the main
                // thread, and is enabled again as soon as they return.
                submit_screen_btn.setEnabled(false);
                if (eslidEvent())
                    submitBindOnly();
                submit_screen_btn.setEnabled(true);
            }
        }
    };

    // bind提交
    private void submitBindOnly() {
        // Repeats eslidEvent's checks before sending, because the same steps guard the request.
        // With three rows where only rows 1 and 3 are resolved, the array holds two entries with
        // positions 0 and 2, so positions need not be consecutive.
        JSONArray ary = new JSONArray();
        int count = all_sku_ll.getChildCount();
        try {
            for (int i = 0; i < count; i++) {
                View view = all_sku_ll.getChildAt(i);
                TextView sku_goodsId_tv = view.findViewById(R.id.sku_goodsId_tv);
                TextView sku_position_tv = view.findViewById(R.id.sku_position_tv);
                String goodsId = sku_goodsId_tv.getText().toString().trim();
                int position = Integer.parseInt(sku_position_tv.getText().toString().trim()) - 1;
                if (!goodsId.isEmpty()) {
                    JSONObject jsonObject = new JSONObject();
                    // Every entry repeats the same ESL id, which binds each resolved row's goods
                    // to one ESL.
                    jsonObject.put("eslId", eslid_ed.getText().toString().trim());
                    jsonObject.put("goodsId", goodsId);
                    jsonObject.put("position", position);
                    ary.put(jsonObject);
                }
            }
            Log.i(TAG, "绑定数据==" + ary.toString());
            // 判断条件 1没有数据 2esl为空 3不符合规则
            if (ary.length() == 0) {
                ToastUtil.makeShortText(ScreenBind_Acty.this, getString(R.string.input_goods_or_enter_number));
                sound(1005);
                iteamSkuFous();
                return;
            }
            if (eslid_ed.getText().toString().trim().isEmpty()) {
                ToastUtil.makeLongText(ScreenBind_Acty.this, getResources().getString(R.string.please_input_eslid));
                SetEslNull();
                sound(1005);
                return;
            }
            if (!Pattern.matches("^(([0-9A-Fa-f]{6})" +
                            "|([0-9A-Fa-f]{2}-[0-9A-Fa-f]{2}-[0-9A-Fa-f]{2}-[0-9A-Fa-f]{2})" +
                            "|([0-9]{18})" +
                            "|([0-9]{15})" +
                            "|([0-9]{6}))$",
                    eslid_ed.getText().toString().trim())) {
                ToastUtil.makeLongText(ScreenBind_Acty.this, getResources().getString(R.string.please_input_rule_eslid));
                SetEslNull();
                sound(1005);
                return;
            }
            // Sends the array as a JSON string only after all three checks pass.
            Bind(ary.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void Bind(final String postData) {
        // The URL adds the session value stored under preference key "data", with "" if it is
        // missing, as a jsessionid path parameter after "bind".
        HS_HttpUtils.Bing(ScreenBind_Acty.this,
                URL + "bind;jsessionid="
                        + PreferenceUtils.getPrefString(ScreenBind_Acty.this,
                        "data", ""), postData, new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context context) {
                        ShowProgressDialog(ScreenBind_Acty.this, getString(R.string.query_ing));
                    }

                    @Override
                    public void onSuccess(String t) {
                        ScreenBind_Acty.this.closeProgressDialog();
                        Log.i(TAG, "Bind成功返回===" + t);
                        try {
                            JSONObject alljson = new JSONObject(t);
                            // The outer resultCode is checked first. Only outer 1001 leads to the
                            // first element of "data" and its own resultCode. A missing "data"
                            // array or a parse error ends in the catch below, after the progress
                            // dialog has already closed.
                            int status = alljson.optInt("resultCode");
                            switch (status) {
                                case 1001:
                                    JSONArray dataJsonArray = alljson.optJSONArray("data");
                                    JSONObject dataJson = dataJsonArray.getJSONObject(0);
                                    int resultCode = dataJson.optInt("resultCode");
                                    switch (resultCode) {
                                        case 1001:
                                            sound(1001);
                                            ToastUtil.makeShortText(ScreenBind_Acty.this, getResources().getString(R.string.shopwep_1001));
                                            // An inner 1001 plays a sound, shows a toast and
                                            // resets the whole form for the next bind.
                                            cleanAll();
                                            break;
                                        default:
                                            processResponse(ScreenBind_Acty.this, resultCode);
                                            // Any other inner code goes to processResponse. Code
                                            // 1006 also clears the ESL field and refocuses it.
                                            if (resultCode == 1006)
                                                eslidNullFous();
                                            break;
                                    }
                                    break;
                                case 1002:
                                    ToastUtil.makeShortText(ScreenBind_Acty.this, getResources().getString(R.string.shopwep_1002));
                                    break;
                                case 1003:
                                    ToastUtil.makeShortText(ScreenBind_Acty.this, getResources().getString(R.string.shopwep_1003));
                                    break;
                                case 1004:
                                    ToastUtil.makeShortText(ScreenBind_Acty.this, getResources().getString(R.string.shopwep_1004));
                                    break;
                                case 1005:
                                    ToastUtil.makeShortText(ScreenBind_Acty.this, getResources().getString(R.string.shopwep_1005));
                                    break;
                                case 1006:
                                    sound(1005);
                                    ToastUtil.makeShortText(ScreenBind_Acty.this, getResources().getString(R.string.shopwep_1006));
                                    SetEslNull();
                                    break;
                                case 1007:
                                // Codes 1007 and 1008 show the same toast, then open Login_Acty
                                // after 200 ms and finish this screen, discarding the form.
                                case 1008:
                                    ToastUtil.makeShortText(ScreenBind_Acty.this, getResources().getString(R.string.shopwep_1007));
                                    // 跳转登录界面
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            startActivity(new Intent(ScreenBind_Acty.this, Login_Acty.class));
                                            finish();
                                        }
                                    }, 200);
                                    break;
                                // Code 1009, and any code not listed, does nothing after the
                                // progress dialog closes.
                                case 1009:
                                    break;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Context context, String msg) {
                        // A transport failure closes the progress dialog and shows a timeout
                        // toast, leaving the form as it was so it can be submitted again.
                        Log.i(TAG, "Bind===" + msg);
                        ScreenBind_Acty.this.closeProgressDialog();
                        ToastUtil.makeShortText(ScreenBind_Acty.this, getResources().getString(R.string.http_time_out));
                    }
                });
    }

    private void cleanAll() {
        // Empties the ESL id and rebuilds the current number of rows, which clears every goods
        // entry. lastGoodsNumber is not reset.
        eslid_ed.setText("");
        all_sku_ll.removeAllViews();
        creatScreen(number);
    }

    // ESL FOUCS
    private void eslidFous() {
        // Focuses the ESL field and selects its text after 50 ms, keeping the text.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                eslid_ed.requestFocus();
                eslid_ed.findFocus();
                eslid_ed.selectAll();
            }
        }, 50);
    }

    private void eslidNullFous() {
        // Used after an inner 1006 reply. It clears the ESL field before focusing it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                eslid_ed.setText("");
                eslid_ed.requestFocus();
                eslid_ed.findFocus();
                eslid_ed.selectAll();
            }
        }, 50);
    }

    /// esl id 判断
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A non-null id from the new intent is handled like a scanned ESL id. It is put in the
        // field and an Enter key is dispatched, so validation and submission follow. A null result
        // leaves the form unchanged.
        final String eslid = getEslidStr(this, intent);
        if (eslid != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    eslid_ed.setText(eslid);
                    eslid_ed.setSelection(eslid.length());
                    eslid_ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    eslid_ed.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
                }
            }, 50);
        }
    }
}
