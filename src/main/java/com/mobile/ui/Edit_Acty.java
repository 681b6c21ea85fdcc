/*
 * Lets a user look up one goods record by a scanned or typed code, show its fields in rows built
 * from a configuration array, edit them and post the changes to the server. Rows are created once
 * from the "Edit" entry of app.UiJson. Each row keeps its key, field type, length limit and a
 * status marker in its own TextViews, and every later step reads these back by walking the
 * children of ll_all. A lookup fills goods_id and the rows, either directly or after a pick
 * dialog. submit validates the rows with isCheck and sends them with setGoodsListUpdate, and the
 * success and failure paths clear goods_id and the rows again. goods_id is the shared state that
 * decides whether submit runs a lookup or an update.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.adapter.DialogAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtils;
import com.mobile.util.ToastUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Edit_Acty extends BaseMyActivity {
    /**
     * Log tag used by the Log and LogUtil calls in this class.
     */
    private String TAG = "Bind_Acty";
    private Button sku_sys_btn, btn_submit,sku_clean_btn;
    private LinearLayout ll_all,sku_clean_ll;
    /**
     * Id of the goods record currently shown; empty means nothing is loaded. submit uses it to
     * choose between a lookup and an update. setGoodsValue and the pick dialog set it, and the
     * reset paths clear it.
     */
    private String goods_id = "";
    private EditText sku_ed;
    /**
     * Trimmed code last passed to eanOrSkuQuery.
     */
    private String goodnubmer = "";
    /**
     * SKU of the loaded record, set in setGoodsValue and cleared together with goods_id.
     */
    private String lastSku = "";
    private int resulttype;
    private String goods_name;
    /**
     * Pick dialog from selectGoods, kept in a field so the list's item listener can dismiss it.
     */
    AlertDialog dialog;
    /**
     * Captured once when the activity is created, so the date and time pickers open at that
     * instant, not at the moment they are shown.
     */
    Calendar calendar = Calendar.getInstance();
    /**
     * Turns the millisecond values of datetime fields into row text; setGoodsListUpdate parses
     * with the same pattern, so a loaded value round-trips unchanged.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_edit_ui);
        // Views must exist before initData, which adds rows to ll_all and may hide btn_submit.
        initView();
        initData();
    }

    private void initView() {
        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击返回图标事件
                HintWindow();
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.article_editor));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        sku_ed = (EditText) findViewById(R.id.ed_sku);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        btn_submit.setOnClickListener(listener);
        sku_sys_btn = (Button) findViewById(R.id.sku_sys_btn);
        sku_sys_btn.setOnClickListener(listener);
        sku_clean_btn = (Button) findViewById(R.id.sku_clean_btn);
        sku_clean_ll = (LinearLayout) findViewById(R.id.sku_clean_ll);
        sku_clean_ll.setOnClickListener(listener);
        sku_clean_btn.setOnClickListener(listener);
        // Asks for a numeric soft keyboard without changing how the text is shown.
        sku_ed.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        sku_ed.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Enter starts a lookup; checking ACTION_DOWN keeps the matching up event from
                // querying a second time. Returning false lets the EditText still handle the key
                // itself.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    queryGoods();
                }
                return false;
            }
        });
        // Deferred by 100 ms, so focus, select-all and the keyboard are requested after onCreate
        // has returned.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                sku_ed.setFocusable(true);
                sku_ed.requestFocus();
                sku_ed.findFocus();
                sku_ed.selectAll();
                showInput(sku_ed);
            }
        }, 100);
        ll_all = (LinearLayout) findViewById(R.id.ll_all);
    }

    private void initData() {
        // Rows come only from the "Edit" array of app.UiJson. If the key is missing, nothing is
        // built and the submit button stays visible; an empty array hides the button.
        if (app.UiJson.has("Edit")) {
            try {
                JSONArray configArr = app.UiJson.getJSONArray("Edit");
                if (configArr.length() != 0) {
                    showIteam(configArr);
                } else {
                    btn_submit.setVisibility(View.GONE);
                }
            } catch (JSONException e1) {
                // A malformed entry stops showIteam at that entry, and any rows added before it
                // stay on screen.
                e1.printStackTrace();
            }
        }
    }

    /**
     * Builds one row per config entry and stores the entry's key, fieldType and length in the
     * row's own TextViews, because later methods find them only there. Each entry needs title,
     * fieldType, prismartKey and isEdit, or the resulting JSONException ends the loop.
     */
    private void showIteam(JSONArray configArr) throws JSONException {
        for (int i = 0; i < configArr.length(); i++) {
            View rowView = getLayoutInflater().inflate(R.layout.item_edit_ll, ll_all, false);
            TextView title_tv = (TextView) rowView.findViewById(R.id.title_tv);
            EditText value_ed = (EditText) rowView.findViewById(R.id.value_ed);
            TextView key_tv = (TextView) rowView.findViewById(R.id.key_tv);
            TextView fieldType_tv = (TextView) rowView.findViewById(R.id.fieldType_tv);
            TextView null_value_tv = (TextView) rowView.findViewById(R.id.null_value_tv);
            TextView fieldLength_tv = (TextView) rowView.findViewById(R.id.fieldLength_tv);
            title_tv.setText(configArr.getJSONObject(i).getString("title"));
            String fieldType = configArr.getJSONObject(i).getString("fieldType");
            key_tv.setText(configArr.getJSONObject(i).getString("prismartKey"));
            fieldType_tv.setText(fieldType);
            boolean is_isEdit = configArr.getJSONObject(i).getBoolean("isEdit");
            // Read-only rows get the marker "enabled" in null_value_tv. isCheck and
            // setGoodsListUpdate skip any row with this marker, so these fields are never
            // validated or sent.
            if (!is_isEdit) {
                value_ed.setEnabled(false);
                value_ed.setTextColor(Color.parseColor("#999999"));
                title_tv.setTextColor(Color.parseColor("#999999"));
                null_value_tv.setText("enabled");
            } else {
                value_ed.setTextColor(Color.parseColor("#333333"));
            }
            // Datetime rows are not focusable, so a tap opens the picker through showDate instead
            // of the keyboard.
            if (fieldType.equals("datetime")) {
                value_ed.setFocusable(false);
                showDate(value_ed);
            }
            // For varchar the length is a plain count. optInt yields 0 when it is missing, and
            // isCheck then reads that as a limit of 0.
            if (fieldType.equals("varchar")) {
                fieldLength_tv.setText("" + configArr.getJSONObject(i).optInt("fieldLength"));
            }
            // For decimal the length is kept as text in the form "integer digits,fraction digits",
            // for example "8,2", which isCheck splits on the comma.
            if (fieldType.equals("decimal")) {
                fieldLength_tv.setText(configArr.getJSONObject(i).optString("fieldLength"));
            }
            ll_all.addView(rowView);
        }
    }

    /**
     * Opens a date picker on tap and chains into showTime; the row text is written only once both
     * the date and the time are chosen.
     */
    private void showDate(final EditText input_ed) {
        input_ed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(Edit_Acty.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                                // DatePicker months start at 0, hence month + 1 before zero
                                // padding.
                                final String dateStr = year + "-" + formatTimeUnit(month + 1) + "-" + dayOfMonth;
                                showTime(dateStr, input_ed);
                            }
                        }, calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DATE)
                );
                datePickerDialog.show();
            }
        });

    }

    /**
     * 显示 选择时间的弹框
     */
    private void showTime(final String dateStr, final EditText input_ed) {
        // Second step after the date: writes "date HH:mm:00" into the row. It cannot be dismissed
        // with back or an outside tap.
        TimePickerDialog timePickerDialog = new TimePickerDialog(Edit_Acty.this,
                new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                        // Seconds are always 00, which keeps the text in the shape of the
                        // formatter pattern.
                        input_ed.setText(dateStr + " " + formatTimeUnit(hourOfDay) + ":" + formatTimeUnit(minute) + ":00");
                    }
                }, calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                true
        );
        timePickerDialog.setCancelable(false);
        timePickerDialog.show();
    }


    // 用于 格式化 个位数
    private String formatTimeUnit(int unit) {
        // Zero pads values below 10: 7 gives "07", while 12 gives "12".
        return unit < 10 ? "0" + String.valueOf(unit) : String.valueOf(unit);
    }

    /**
     * Clears every row and hides the list. Editable rows get an empty marker and read-only rows
     * keep "enabled".
     */
    private void goodsValueEmpty() {
        ll_all.setVisibility(View.GONE);
        for (int i = 0; i < ll_all.getChildCount(); i++) {
            View currentV = ll_all.getChildAt(i);
            EditText value_ed = (EditText) currentV.findViewById(R.id.value_ed);
            TextView null_value_tv = (TextView) currentV.findViewById(R.id.null_value_tv);
            value_ed.setText("");
            null_value_tv.setText(value_ed.isEnabled() ? "" : "enabled");
        }
    }

    /**
     * Fills each row by its stored key. Marker rules: "" means the record had the key, "null"
     * means it did not, and "enabled" marks a read-only row. A JSONException here leaves the later
     * rows untouched.
     */
    private void setGoodsToView(JSONObject jsonObject) throws JSONException {
        ll_all.setVisibility(View.VISIBLE);
        for (int i = 0; i < ll_all.getChildCount(); i++) {
            View currentV = ll_all.getChildAt(i);
            EditText value_ed = (EditText) currentV.findViewById(R.id.value_ed);
            TextView key_tv = (TextView) currentV.findViewById(R.id.key_tv);
            TextView null_value_tv = (TextView) currentV.findViewById(R.id.null_value_tv);
            TextView fieldType_tv = (TextView) currentV.findViewById(R.id.fieldType_tv);
            final String fieldType = fieldType_tv.getText().toString().trim();
            final String key = key_tv.getText().toString().trim();
            if (jsonObject.has(key)) {
                null_value_tv.setText(value_ed.isEnabled() ? "" : "enabled");
                value_ed.setText(jsonObject.getString(key));
                if (fieldType.equals("datetime")) {
                    // Replaces the raw text set just above; the value is read as milliseconds and
                    // shown with formatter.
                    value_ed.setText(formatter.format(jsonObject.getLong(key)));
                }
            } else {
                // For an editable row, "null" records that the field was absent, so leaving it
                // empty later keeps it out of the update.
                null_value_tv.setText(value_ed.isEnabled() ? "null" : "enabled");
                value_ed.setText("");
            }
        }
        // Hides the keyboard once a record is on screen.
        hideKeyboard(sku_ed) ;
    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.back_btn:
                    finish();
                    break;
                case R.id.sku_sys_btn:
                    //商品条码扫码
                    Intent intent2 = new Intent(Edit_Acty.this, Scancode_Acty.class);
                    intent2.putExtra("type", 1);
                    // Type 1 asks the scanner for a goods code. onActivityResult acts only on a
                    // result code of 110 with a type extra of 1.
                    startActivityForResult(intent2, 110);
                    break;
                case R.id.elsid_sys_btn:
                    LogUtil.i(TAG, "bind_sys_btn3==" + sku_ed.getText().toString().trim());
                    // The code field must hold a value before the type 2 scan is started.
                    if (sku_ed.getText().toString().trim().isEmpty()) {
                        ToastUtil.makeLongText(Edit_Acty.this, getResources().getString(R.string.input_goods_number));
                        sku_ed.requestFocus();
                    } else {
                        Intent intent3 = new Intent(Edit_Acty.this, Scancode_Acty.class);
                        intent3.putExtra("type", 2);
                        startActivityForResult(intent3, 110);
                    }
                    break;
                case R.id.sku_clean_btn:
                case R.id.sku_clean_ll:
                    // The reset is deferred by 50 ms. It clears the code, goods_id and all rows,
                    // so a later submit goes back to a lookup.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            sku_ed.setText("");
                            goods_id = "";
                            sku_ed.requestFocus();
                            sku_ed.findFocus();
                            goodsValueEmpty();
                        }
                    }, 50);
                    break;
                case R.id.btn_submit:
                    // The button is disabled for 2 seconds so repeated taps cannot fire submit
                    // again at once. It is re-enabled on that timer whether or not the request has
                    // finished.
                    btn_submit.setEnabled(false);
                    try {
                        submit();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            btn_submit.setEnabled(true);
                        }
                    }, 2000);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Decides between lookup and update. With nothing loaded and no code, it shows a message and
     * resets; with nothing loaded and a code, it runs queryGoods; with a loaded record, it
     * validates with isCheck and then sends.
     */
    private void submit() throws JSONException {
        if (goods_id.isEmpty() && sku_ed.getText().toString().trim().isEmpty()) {
            ToastUtil.makeShortText(Edit_Acty.this, getResources().getString(R.string.input_goods_number));
            SetGoodidNulls();
            sound(1005);
        } else if (goods_id.isEmpty() && !sku_ed.getText().toString().trim().isEmpty()) {
            queryGoods();
        } else if (goods_id.isEmpty()) {
            ToastUtil.makeShortText(Edit_Acty.this, getResources().getString(R.string.get_goods_name));
            SetGoodidNulls();
            sound(1005);
        } else {
            //商品编辑
            if (isCheck()) {
                setGoodsListUpdate();
            }
        }
    }

    /**
     * Builds a one-element JSON array whose object holds "id" plus a key for each row that passes
     * the send rule. It posts this with the session id from the "data" preference appended to the
     * path.
     */
    private void setGoodsListUpdate() throws JSONException {
        JSONArray _array = new JSONArray();
        JSONObject _json = new JSONObject();
        _json.put("id", goods_id);
        int count = ll_all.getChildCount();
        for (int i = 0; i < count; i++) {
            View currentV = ll_all.getChildAt(i);
            EditText value_ed = (EditText) currentV.findViewById(R.id.value_ed);
            TextView key_tv = (TextView) currentV.findViewById(R.id.key_tv);
            TextView null_value_tv = (TextView) currentV.findViewById(R.id.null_value_tv);
            TextView fieldType_tv = (TextView) currentV.findViewById(R.id.fieldType_tv);
            final String fieldType = fieldType_tv.getText().toString().trim();
            final String key = key_tv.getText().toString().trim();
            final String value = value_ed.getText().toString().trim();
            // Send rule: skip read-only rows, and skip rows whose field was absent from the record
            // and are still empty. For example, a row loaded with marker "" and then cleared is
            // sent as an empty string, while a row with marker "null" left empty is not sent.
            if ((!value.isEmpty() || !null_value_tv.getText().equals("null"))
                    && !null_value_tv.getText().equals("enabled")) {
                // Datetime values are sent as milliseconds parsed with the display pattern. An
                // empty datetime is not sent, and a parse failure simply leaves that key out.
                if (fieldType.equals("datetime")) {
                    if (!value.isEmpty()) {
                        try {
                            _json.put(key, StringUtils.stringToLong(value, "yyyy-MM-dd HH:mm:ss"));
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    _json.put(key, value);
                }
            }

        }
        _array.put(_json);
        Log.i(TAG, "编辑参数===" + _array.toString());
        HS_HttpUtils.post(this, URL + "setGoodsListUpdate;jsessionid=" + PreferenceUtils.getPrefString(this, "data", ""), _array.toString(), new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(Edit_Acty.this, getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                Log.i(TAG, "编辑成功返回===" + data);
                try {
                    JSONObject allData = new JSONObject(data);
                    // A missing resultCode counts as 1002, so only an explicit 1001 is treated as
                    // success.
                    final int resultCode = allData.optInt("resultCode", 1002);
                    if (resultCode == 1001) {
                        ToastUtil.makeShortText(Edit_Acty.this, getResources().getString(R.string.shopwep_1001));
                        // After success, the screen resets after 200 ms, ready for the next code.
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                goods_id = "";
                                sku_ed.setText("");
                                lastSku = "";
                                sku_ed.requestFocus();
                                sku_ed.findFocus();
                                sku_ed.selectAll();
                                goodsValueEmpty();
                            }
                        }, 200);
                    } else {
                        // Every other code is passed to processResponse, and the loaded record
                        // stays on screen.
                        processResponse(Edit_Acty.this, resultCode);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Context context, String msg) {
                closeProgressDialog();
                Log.i(TAG, "编辑失败返回===" + msg);
                // Any failure shows the timeout message, whatever msg contains.
                ToastUtil.makeShortText(Edit_Acty.this, getResources().getString(R.string.http_time_out));
            }
        });
    }

    /**
     * Checks the same rows that setGoodsListUpdate would send and stops at the first invalid one,
     * focusing it and showing the limit in a toast. Only varchar and decimal have limits; datetime
     * and other types always pass.
     */
    private boolean isCheck() {
        int count = ll_all.getChildCount();
        for (int i = 0; i < count; i++) {
            View currentV = ll_all.getChildAt(i);
            EditText value_ed = (EditText) currentV.findViewById(R.id.value_ed);
            TextView null_value_tv = (TextView) currentV.findViewById(R.id.null_value_tv);
            TextView fieldType_tv = (TextView) currentV.findViewById(R.id.fieldType_tv);
            TextView fieldLength_tv = (TextView) currentV.findViewById(R.id.fieldLength_tv);
            final String fieldType = fieldType_tv.getText().toString().trim();
            final String value = value_ed.getText().toString().trim();
            if ((!value.isEmpty() || !null_value_tv.getText().equals("null"))
                    && !null_value_tv.getText().equals("enabled")) {
                if (fieldType.equals("varchar")) {
                    // Counts the characters of the trimmed value: with a limit of 10, an
                    // 11-character value fails.
                    final int fieldlength = Integer.parseInt(fieldLength_tv.getText().toString().trim());
                    if (value.length() > fieldlength) {
                        ToastUtil.makeLongText(Edit_Acty.this, getString(R.string.field_length_msg) + fieldlength);
                        inputFous(value_ed);
                        return false;
                    }
                } else if (fieldType.equals("decimal")) {
                    final String fieldlength = fieldLength_tv.getText().toString().trim();
                    // The value must pass the number check before it is split into its integer and
                    // fraction parts.
                    if (!StringUtils.isNumber(value)) {
                        ToastUtil.makeLongText(Edit_Acty.this, getString(R.string.please_input_number));
                        inputFous(value_ed);
                        return false;
                    } else {
                        // Example with "8,2": "123.45" passes, "123.456" fails on its 3 fraction
                        // digits, and "123456789" without a point fails on its 9 integer digits.
                        String[] length = fieldlength.split(",");
                        int intlength = Integer.parseInt(length[0]);
                        int doublelength = Integer.parseInt(length[1]);
                        if (value.contains(".")) {
                            // The point is escaped because split takes a regular expression.
                            String[] lengths = value.split("\\.");
                            int _intlength = lengths[0].length();
                            int _doublelength = lengths[1].length();
                            if (_intlength > intlength) {
                                ToastUtil.makeLongText(Edit_Acty.this, getString(R.string.int_left_msg) + intlength);
                                inputFous(value_ed);
                                return false;
                            }
                            if (_doublelength > doublelength) {
                                ToastUtil.makeLongText(Edit_Acty.this, getString(R.string.double_msg) + doublelength);
                                inputFous(value_ed);
                                return false;
                            }
                        } else {
                            if (value.length() > intlength) {
                                ToastUtil.makeLongText(Edit_Acty.this, getString(R.string.int_msg) + intlength);
                                inputFous(value_ed);
                                return false;
                            }
                        }

                    }

                }
            }
        }
        return true;
    }

    /**
     * Shows the candidates in a list inside a dialog that cannot be cancelled. Picking one loads
     * it, while No only returns focus to the code field after 50 ms and leaves everything else
     * unchanged.
     */
    private void selectGoods(final ArrayList<GoodsBean> dialist) {
        AlertDialog.Builder pDialog = new AlertDialog.Builder(this);
        pDialog.setTitle(getString(R.string.please_choose_one));// 这里设置标题
        View rowView = LayoutInflater.from(this).inflate(R.layout.ac_price_dialog_item, null);
        ListView price_bind_lv = (ListView) rowView.findViewById(R.id.price_bind_lv);
        price_bind_lv.setAdapter(new DialogAdapter(this, dialist));
        pDialog.setView(rowView);
        pDialog.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        sku_ed.requestFocus();
                        sku_ed.findFocus();
                        sku_ed.selectAll();
                    }
                }, 50);
            }
        });
        dialog = pDialog.create();
        dialog.setCancelable(false);
        dialog.show();
        price_bind_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                dialog.dismiss();
                goods_name = dialist.get(position).getName();
                goods_id = dialist.get(position).getId();
                setGoodsValue(dialist.get(position));
            }
        });
    }

    /**
     * Loads one record. It turns a missing or "null" name into "-", puts the record's SKU back
     * into the code field and sets goods_id before filling the rows from the bean's JSON string. A
     * parse failure therefore leaves the record selected with the rows unchanged.
     */
    private void setGoodsValue(final GoodsBean bean) {
        goods_name = bean.getName();
        if (goods_name == null || goods_name.equalsIgnoreCase("null")) {
            goods_name = "-";
        }
        lastSku = bean.getSku();
        sku_ed.setText(bean.getSku());
        goods_id = bean.getId();
        try {
            JSONObject jsonValue = new JSONObject(bean.getJsonStr());
            setGoodsToView(jsonValue);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 检查sku
     */
    private boolean skuCheck() {
        // An empty code shows a message, resets the screen and plays sound 1005 before returning
        // false.
        if (sku_ed.getText().toString().trim().isEmpty()) {
            ToastUtil.makeShortText(Edit_Acty.this, getResources().getString(R.string.input_goods_number));
            SetGoodidNulls();
            sound(1005);
            return false;
        }
        return true;
    }

    /**
     * 查询商品
     */
    private void queryGoods() {
        if (skuCheck()) {
            goodnubmer = sku_ed.getText().toString().trim();
            final GoodsQueryBean bean = new GoodsQueryBean();
            // A new bean and handler are made for each lookup; the handler keeps this bean and
            // reads the result from it when a message arrives.
            final queryGoods_Handler queryGoods_handler = new queryGoods_Handler(bean);
            eanOrSkuQuery(this, goodnubmer, bean, queryGoods_handler);
        }

    }

    /**
     * Receives the lookup completion message. The message itself is only logged, and the result is
     * read from the GoodsQueryBean given at construction.
     */
    private class queryGoods_Handler extends Handler {
        private GoodsQueryBean bean;

        public queryGoods_Handler(final GoodsQueryBean bean) {
            this.bean = bean;
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtil.i(TAG, "收到queryGoods_Handler" + msg);
            final int resultcode = bean.getResultCode();
            // On 1001, one match loads directly and several open the pick dialog. No matches
            // passes 1001 to processResponse and resets.
            if (resultcode == 1001) {
                ArrayList<GoodsBean> dataList = bean.getDataList();
                if (dataList != null && dataList.size() > 0) {
                    if (dataList.size() == 1) {
                        setGoodsValue(dataList.get(0));
                    } else {
                        selectGoods(dataList);
                    }
                } else {
                    processResponse(Edit_Acty.this, resultcode);
                    SetGoodidNulls();
                }
            } else {
                processResponse(Edit_Acty.this, resultcode);
                SetGoodidNulls();
            }
        }
    }

    /**
     * Last raw text returned by the scanner.
     */
    private String resultString = "";

    /**
     * 扫码页面返回
     *
     * @param requestCode
     * @param resultCode
     * @param intent
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i(TAG, "PriceBind   resultCode" + resultCode);
        // A result with no Intent is ignored.
        if (intent == null) {
            return;
        }
        // requestCode is not checked. Only a resultCode of 110 is handled, and of those only type
        // 1, whose text is written to the code field and queried at once.
        if (resultCode == 110) {
            resulttype = intent.getIntExtra("type", -1);
            if (resulttype == -1) {
                Toast.makeText(this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
                return;
            }
            resultString = intent.getStringExtra("resultString");
            Log.i(TAG, "PriceBind  type===" + resulttype);
            Log.i(TAG, "PriceBind  resultString===" + resultString);
            if (resulttype == 1) {
                Log.i(TAG, "商品编码");
                sku_ed.setText(resultString);
                queryGoods();
            }
        }
    }

    /**
     * Deferred 50 ms reset of goods_id, the code field, lastSku and all rows, used after failed
     * checks and lookups.
     */
    private void SetGoodidNulls() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                goods_id = "";
                sku_ed.setText("");
                lastSku = "";
                sku_ed.requestFocus();
                sku_ed.findFocus();
                goodsValueEmpty();
            }
        }, 50);
    }

    /**
     * Focuses the code field and selects its text after 100 ms.
     */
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
     * Focus and select-all are deferred by 100 ms, after the toast has been shown, so the invalid
     * value is highlighted and typing replaces it.
     */
    private void inputFous(final EditText ed) {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                ed.requestFocus();
                ed.findFocus();
                ed.selectAll();
            }
        }, 100);
    }

}
