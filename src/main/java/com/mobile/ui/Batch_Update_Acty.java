/*
 * An Android screen for batch price updates. The user types or scans a goods code into each of up
 * to ten rows, looks each one up, and submits every row that was found with its price moved by
 * 0.1. onCreate builds the rows through initView and initData. The Enter key or a scan result
 * calls searchSku. Its Screen_Handler fills the row through setGoodsValue, or through the
 * selectGoods dialog when several goods match. The submit button runs eslidEvent, then
 * submitBindOnly, then batchSubmit, which rebuilds the rows through cleanAll on success. The rows'
 * own views hold the entered data, and clickListenerIndex names the row being filled.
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

public class Batch_Update_Acty extends BaseMyActivity {

    /**
     * The tag text differs from the class name, so this class's log lines appear under that
     * string.
     */
    private String TAG = "ScreenBind_Acty";


    private LinearLayout ll_spinner;
    private RadioGroup light_RadioGroup;
    private RadioButton radio_redBtn, radio_greenBtn, radio_blueBtn;
    private ScrollView scrollView_screen;
    private Spinner screen_spinner;
    private LinearLayout all_sku_ll;
    private Toolbar toolbar;
    /**
     * Spinner labels, one per possible row count; built once in initData while number is still 10,
     * so the spinner always offers 1 to 10 rows.
     */
    private String[] spinner_arr = null;
    /**
     * Per-row record of the sku last filled in by setGoodsValue; sized once to ten entries, which
     * matches the largest row count the spinner allows.
     */
    private String[] lastGoodsNumber = null;
    private int screen_index = 0;
    /**
     * Index of the row whose lookup or scan is in progress; set by a row's Enter key or scan
     * button, restored by Screen_Handler, and read by setGoodsValue, selectGoods and
     * onActivityResult to find the row's views.
     */
    private int clickListenerIndex = 0;
    /**
     * Current number of rows, from 1 to 10; starts at 10, changes with the spinner, and is used by
     * setGoodsValue to detect the last row and by cleanAll to rebuild.
     */
    int number = 10;
    private String resultString = "";
    /**
     * The "type" extra of the last scan result; 1 means the scan fills the row at
     * clickListenerIndex.
     */
    private int type;


    private Button submit_screen_btn;
    /**
     * Kept as a field so the list's item listener in selectGoods can dismiss the dialog it belongs
     * to.
     */
    AlertDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.batch_update);
        ll_spinner = findViewById(R.id.ll_spinner);


        // initView must come first, because the spinner setup and row building in initData use the
        // views it looks up.
        initView();
        initData();

    }

    private void initView() {

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.batch_update));
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideKeyboard(v);
                finish();
            }
        });
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        submit_screen_btn = (Button) findViewById(R.id.submit_screen_btn);
        submit_screen_btn.setOnClickListener(listener);

        scrollView_screen = (ScrollView) findViewById(R.id.scrollView_screen);
        all_sku_ll = (LinearLayout) findViewById(R.id.all_sku_ll);
        screen_spinner = (Spinner) findViewById(R.id.screen_spinner);

        radio_redBtn = (RadioButton) findViewById(R.id.radio_redBtn);
        radio_greenBtn = (RadioButton) findViewById(R.id.radio_greenBtn);
        radio_blueBtn = (RadioButton) findViewById(R.id.radio_blueBtn);
        light_RadioGroup = (RadioGroup) findViewById(R.id.light_RadioGroup);
        // The checked button gets white text and the others get their own colors back; only the
        // red choice changes submission, where submitBindOnly raises prices instead of lowering
        // them.
        light_RadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == radio_redBtn.getId()) {
                    radio_redBtn.setTextColor(Color.parseColor("#FFFFFF"));
                    radio_greenBtn.setTextColor(Color.parseColor("#51B94B"));
                    radio_blueBtn.setTextColor(Color.parseColor("#2093E6"));
                } else if (checkedId == radio_greenBtn.getId()) {
                    radio_redBtn.setTextColor(Color.parseColor("#F24141"));
                    radio_greenBtn.setTextColor(Color.parseColor("#FFFFFF"));
                    radio_blueBtn.setTextColor(Color.parseColor("#2093E6"));
                } else if (checkedId == radio_blueBtn.getId()) {
                    radio_redBtn.setTextColor(Color.parseColor("#F24141"));
                    radio_greenBtn.setTextColor(Color.parseColor("#51B94B"));
                    radio_blueBtn.setTextColor(Color.parseColor("#FFFFFF"));
                }
            }
        });
    }



    private Button.OnClickListener listener = new Button.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {

                case R.id.submit_screen_btn:
                    // The button is disabled while the check and the request building run, and
                    // re-enabled within the same click call once they return.
                    submit_screen_btn.setEnabled(false);
                    // Submission goes ahead only when at least one row holds a found goods id.
                    if (eslidEvent()){
                        submitBindOnly();
                    }
                    submit_screen_btn.setEnabled(true);
                    break;
            }
        }
    };


    private void initData() {
        // Builds labels "1 <hint>" up to "10 <hint>" from the initial row count of ten.
        spinner_arr = new String[number];
        for (int i = 0; i < number; i++) {
            spinner_arr[i] = (i + 1) + " " + getString(R.string.sku_hint);
        }
        lastGoodsNumber = new String[number];
        for (int i = 0; i < number; i++) {
            lastGoodsNumber[i] = "";
        }

        screenSpnnerInit();
        creatScreen(number);
    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    /**
     * spinner选择
     */
    private void screenSpnnerInit() {
        ArrayAdapter adapter = new ArrayAdapter<String>(Batch_Update_Acty.this, android.R.layout.simple_spinner_item, spinner_arr);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        screen_spinner.setAdapter(adapter);
        // Preselects the last entry (index 9, ten rows) to match the ten rows initData builds
        // right after.
        screen_spinner.setSelection(number - 1, true);
        screen_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, final View view, int position, long id) {
                Log.i(TAG, "选择的是" + spinner_arr[position]);
                Log.i(TAG, "position===" + position);
                parent.setVisibility(View.VISIBLE);
                // A position from 0 to 9 maps to a row count of 1 to 10. For example, picking the
                // third label (position 2) sets number to 3 and rebuilds three empty rows,
                // discarding anything already entered.
                screen_index = position;
                number = position + 1;
                creatScreen(number);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * 提交前检查
     *
     */
    private boolean eslidEvent() {
        // Counts rows whose hidden goods-id view is filled, meaning a lookup succeeded for that
        // row.
        ArrayList<String> skuList = new ArrayList<>();
        int sku_count = all_sku_ll.getChildCount();
        for (int n = 0; n < sku_count; n++) {
            View screenView = all_sku_ll.getChildAt(n);
            TextView sku_id_tv = (TextView) screenView.findViewById(R.id.sku_goodsId_tv);
            TextView position_num_tv = (TextView) screenView.findViewById(R.id.sku_position_tv);
            EditText etSku = (EditText) screenView.findViewById(R.id.sku_edit);
            String etSku_str = etSku.getText().toString().trim();
            String sku = sku_id_tv.getText().toString().trim();
            // The parse relies on creatScreen writing i+1 into the position view; cleanAll only
            // hides that view and leaves its text, so the parse still succeeds.
            int position_num = Integer.parseInt(position_num_tv.getText().toString().trim());
            if (!sku.isEmpty()) {
                skuList.add(sku);

            }
        }

        // No resolved row: warn, play the error sound and move focus to the first row that has
        // typed text but no found goods.
        if (skuList.size() == 0) {
            //请先输入商品或输入编号
            ToastUtil.makeShortText(this, getString(R.string.input_goods_or_enter_number));
            sound(1005);
            iteamSkuFous();
            return false;
        }
        return true;
    }


    /**
     * Rebuilds the list with num rows from item_screen_ll. In each row, the edit field takes the
     * code, sku_goodsId_tv holds the found goods id that later steps test for, and sku_name_tv and
     * tv_price1 show the match.
     */
    private void creatScreen(int num) {

        all_sku_ll.removeAllViews();
        Log.i(TAG, "creatScreen num=====" + num);
        for (int i = 0; i < num; i++) {
            View screenView = getLayoutInflater().inflate(R.layout.item_screen_ll, all_sku_ll, false);
           LinearLayout ll_price1 = screenView.findViewById(R.id.ll_price1);
            ll_price1.setVisibility(View.VISIBLE);

            TextView sku_goodsId_tv = (TextView) screenView.findViewById(R.id.sku_goodsId_tv);
            final EditText sku_edit = (EditText) screenView.findViewById(R.id.sku_edit);
            final TextView name_tv = (TextView) screenView.findViewById(R.id.sku_name_tv);
            Button btn_scan = (Button) screenView.findViewById(R.id.btn_sys);
            TextView sku_position_tv = (TextView) screenView.findViewById(R.id.sku_position_tv);
            // Shows a 1-based position, so the row at index 0 reads "1".
            sku_position_tv.setText((i + 1) + "");
            // A final copy of the loop index, so each row's listeners remember which row they
            // belong to.
            final int index = i;
            sku_edit.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
                    // On Enter key-down with text present, the row is recorded and its old name
                    // and id are cleared, so a failed lookup leaves the row counted as unresolved.
                    // The method still returns false, so the key also reaches the field's normal
                    // handling.
                    if ((keyCode == KeyEvent.KEYCODE_ENTER) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN)) {
                        final String editString = sku_edit.getText().toString().trim();
                        if (!editString.isEmpty()) {

                            clickListenerIndex = index;
                            name_tv.setText("");
                            sku_goodsId_tv.setText("");

                            searchSku(editString, sku_edit);
                        }
                    }
                    return false;
                }
            });

            Button delButton = (Button) screenView.findViewById(R.id.screen_sku_clean_btn);
            LinearLayout screen_sku_clean_btn_ll = (LinearLayout) screenView.findViewById(R.id.screen_sku_clean_btn_ll);
            // The clean area and the clean button both clear the row's code, name and id after 200
            // ms and put focus back into the code field.
            screen_sku_clean_btn_ll.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Handler().postDelayed(new Runnable() {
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
            delButton.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new Handler().postDelayed(new Runnable() {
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

            // Records the row, then opens the scanner with type 1 and request code 110;
            // onActivityResult later checks the returned result code 110, not the request code.
            btn_scan.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListenerIndex = index;
                    Intent intent = new Intent(Batch_Update_Acty.this, Scancode_Acty.class);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, 110);
                }
            });
            all_sku_ll.addView(screenView);
        }

        // Takes the first row's field, which exists because callers always pass a count of at
        // least 1. The focus work is posted with a 200 ms delay, so the scroll to the top, the
        // focus and the keyboard apply to the rows just added.
        EditText editText0 = (EditText) all_sku_ll.getChildAt(0).findViewById(R.id.sku_edit);
        final EditText finalEditText = editText0;
        new Handler().postDelayed(new Runnable() {
            public void run() {
                scrollView_screen.fullScroll(ScrollView.FOCUS_UP);
                finalEditText.requestFocus();
                finalEditText.findFocus();
                showInput(finalEditText);
            }
        }, 200);
    }

    /**
     * 扫码结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No result intent, for example when the scanner closes without returning data, means
        // there is nothing to fill.
        if (data == null) {
            return;
        }

        if (resultCode == 110) {
            // A missing "type" extra gives -1 and only shows a scan error.
            type = data.getIntExtra("type", -1);
            if (type == -1) {
                ToastUtil.makeShortText(this, getResources().getString(R.string.scan_err));
                return;
            }
            resultString = data.getStringExtra("resultString");
            LogUtil.i(TAG, TAG + "===" + resultString);
            // The field shows the raw scan text. The value passed through goodsNumber is what gets
            // queried, and searchSku only checks that the field is not empty.
            if (type == 1) {
                EditText ed_sku = (EditText) all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_edit);
                ed_sku.setText(resultString);
                if (!resultString.isEmpty()) {
                    ((TextView) all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_name_tv)).setText("");
                    ((TextView) all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_goodsId_tv)).setText("");
                    resultString = goodsNumber(resultString);
                    searchSku(resultString, ed_sku);
                }
            }
        }

    }

    /**
     * 焦点跳到第一个已输入但未查到商品的行
     */
    private void iteamSkuFous() {
        // Finds the first row that has typed text but no found goods id, and focuses it; the break
        // makes sure only one focus request is posted.
        int sku_count = all_sku_ll.getChildCount();

        for (int n = 0; n < sku_count; n++) {
            View screenView = all_sku_ll.getChildAt(n);
            TextView sku_id_tv = (TextView) screenView.findViewById(R.id.sku_goodsId_tv);
            final EditText etSku = (EditText) screenView.findViewById(R.id.sku_edit);
            String sku = sku_id_tv.getText().toString().trim();
            String etSku_str = etSku.getText().toString().trim();

            if (sku.isEmpty() && !etSku_str.isEmpty()) {
                Log.i(TAG, "i=====" + n);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        etSku.requestFocus();
                        etSku.findFocus();
                        showInput(etSku);
                    }
                }, 200);
                break;
            }

        }
    }

    /**
     * Fills the row at clickListenerIndex with the chosen goods. The code field is replaced with
     * the goods' own sku, and the found id is stored, which marks the row for submission.
     */
    private void setGoodsValue(GoodsBean goodsBean) {
        TextView sku_id_tv = (TextView) all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_goodsId_tv);
        TextView name_tv = (TextView) all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_name_tv);
        EditText etSku = (EditText) all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_edit);
        TextView tv_price1 = (TextView) all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.tv_price1);
        TextView tv_money = (TextView) all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.tv_money);
        tv_money.setVisibility(View.VISIBLE);
        // A null price is shown as "0", so submitBindOnly's Double.parseDouble still gets a number
        // for this row.
        if (goodsBean.getPrice1()!=null)
        {
            tv_price1.setText(goodsBean.getPrice1());
        }else
        {
            tv_price1.setText("0");
        }
        sku_id_tv.setText(goodsBean.getId());
        name_tv.setText(goodsBean.getName());
        etSku.setText(goodsBean.getSku());
        lastGoodsNumber[clickListenerIndex] = goodsBean.getSku();
        Log.i(TAG, "clickListenerIndex===" + clickListenerIndex);
        Log.i(TAG, "number===" + number);
        // Moves focus to the next row unless this was the last one. With number 3: index 2 is the
        // last row and focus stays put; index 0 focuses row 1 with its text selected, so the next
        // entry overwrites it.
        if ((clickListenerIndex + 1) == number) {
            Log.i(TAG, "说明是 最后一个");
        } else {
            final EditText et = (EditText) all_sku_ll.getChildAt(clickListenerIndex + 1).findViewById(R.id.sku_edit);
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    et.requestFocus();
                    et.findFocus();
                    et.selectAll();//全选
                    //显示软件盘
                    showInput(et);
                }
            }, 50);
        }

    }


    /**
     * Shows the candidate goods in a list when a lookup returns several. The dialog cannot be
     * cancelled, so the user either picks one, which fills the row through setGoodsValue, or
     * presses No, which clears the row's code and id and refocuses it.
     */
    private void selectGoods(ArrayList<GoodsBean> dataList) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.please_choose_one));
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.ac_price_dialog_item, null);
        ListView priceList = (ListView) view.findViewById(R.id.price_bind_lv);
        priceList.setAdapter(new DialogAdapter(this, dataList));
        builder.setView(view);
        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                final EditText et_sku = (EditText) all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_edit);
                final TextView tv_goodsId = (TextView) all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_goodsId_tv);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        et_sku.setText("");
                        tv_goodsId.setText("");
                        et_sku.requestFocus();
                        et_sku.findFocus();
                        et_sku.selectAll();
                        //显示软件盘
                        showInput(et_sku);
                    }
                }, 50);
                return;
            }
        });

        // The dialog is created and shown before the item listener is attached; the listener reads
        // the field, so it dismisses this dialog.
        dialog = builder.create();
        dialog.setCancelable(false);
        dialog.show();
        priceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                dialog.dismiss();
                setGoodsValue(dataList.get(position));
            }
        });

    }

    /**
     * Queries goodnubmer but hands the handler the field's own text; nothing is sent when the
     * field is empty. Each call gets a fresh GoodsQueryBean, which the handler reads when its
     * message arrives.
     */
    private void searchSku(String goodnubmer, final EditText editText) {
        String editString = editText.getText().toString().trim();
        if (!editString.isEmpty()) {
            GoodsQueryBean queryBean = new GoodsQueryBean();
            eanOrSkuQuery(this, goodnubmer, queryBean, new Screen_Handler(queryBean, editString));
        }
    }


    /**
     * Handles the reply to one lookup. rowIndex is copied from clickListenerIndex when the handler
     * is constructed, and handleMessage restores it, so the reply fills the row that asked even if
     * another row was touched in between.
     */
    private class Screen_Handler extends Handler {
        private GoodsQueryBean bean;
        private String sku = "";
        private int rowIndex = clickListenerIndex;

        public Screen_Handler(final GoodsQueryBean goodsBean, String sku) {
            this.bean = goodsBean;
            this.sku = sku;
        }

        @Override
        public void handleMessage(Message msg) {

            clickListenerIndex = rowIndex;
            LogUtil.i(TAG, "ScreenBind_Acty 收到" + msg);
            LogUtil.i(TAG, "ScreenBind_Acty status==" + bean.getResultCode());
            int retCode = bean.getResultCode();
            // 1001 is the success code, the same one batchSubmit checks. One match fills the row
            // directly, several open selectGoods, and zero clears the row and reports the code.
            if (retCode == 1001) {
                ArrayList<GoodsBean> dataList = bean.getDataList();

                if (dataList.size() > 0) {
                    if (dataList.size() == 1) {
                        GoodsBean goodsBean = dataList.get(0);
                        setGoodsValue(goodsBean);

                    } else {
                        selectGoods(dataList);
                    }
                } else {
                    final EditText et_sku = (EditText) all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_edit);
                    final TextView tv_goodsId = (TextView) all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_goodsId_tv);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            et_sku.setText("");
                            tv_goodsId.setText("");
                            et_sku.requestFocus();
                            et_sku.findFocus();
                            et_sku.selectAll();
                        }
                    }, 50);
                    processResponse(Batch_Update_Acty.this, retCode);
                }
            } else {
                // On a failed query only the code field is cleared here; the goods id was already
                // emptied by the Enter-key or scan path before the query started.
                processResponse(Batch_Update_Acty.this, retCode);
                final EditText et_sku = (EditText) all_sku_ll.getChildAt(clickListenerIndex).findViewById(R.id.sku_edit);

                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        et_sku.setText("");
                        et_sku.requestFocus();
                        et_sku.findFocus();
                        et_sku.selectAll();
                    }
                }, 50);
            }

        }
    }

    /**
     * 按所选颜色调整价格后提交
     *
     */
    private void submitBindOnly() {

        // Builds one JSON object {id, price1} per row that has a found goods id. Red adds 0.1 to
        // the shown price. Any other choice subtracts 0.1, with a floor of 0 when the price is
        // below 0.1: 2.5 with red gives 2.6, 0.05 with green gives 0, and 1.0 with blue gives 0.9.
        // These are plain double sums, so results can carry binary rounding digits.
        JSONArray jsonList = new JSONArray();
        int sku_count = all_sku_ll.getChildCount();
        try {
            for (int n = 0; n < sku_count; n++) {
                JSONObject jsonSub = new JSONObject();
                View screenView = all_sku_ll.getChildAt(n);
                EditText etSku = (EditText) screenView.findViewById(R.id.sku_edit);
                TextView sku_id_tv = (TextView) screenView.findViewById(R.id.sku_goodsId_tv);
                TextView tv_price = (TextView) screenView.findViewById(R.id.tv_price1);
                String id_value = sku_id_tv.getText().toString().trim();
                if (!id_value.isEmpty()) {
                    jsonSub.put("id", id_value);
                    Double d = Double.parseDouble(tv_price.getText().toString().trim());
                    if (radio_redBtn.isChecked())
                    {
                        jsonSub.put("price1", d+0.1);
                    }else if (d<0.1)
                    {
                        jsonSub.put("price1", 0);
                    }else
                    {
                        jsonSub.put("price1", d-0.1);
                    }
                    jsonList.put(jsonSub);
                }
            }
            // An empty array gets the same warning, sound and refocus as eslidEvent instead of a
            // request.
            if (jsonList.length() == 0) {
                ToastUtil.makeShortText(this, getString(R.string.input_goods_number));
                sound(1005);
                iteamSkuFous();
            } else {
                batchSubmit(jsonList);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * 批量提交
     */
    private void batchSubmit(JSONArray jsonList) {

        // Without a network connection, only the timeout message is shown.
        if (NetworkManager.isNetworkConnected(this)) {
            // The session id stored under the "data" preference is added to the URL path as a
            // jsessionid segment, and the JSON array is posted as the body.
            String url = URL + "setGoodsListUpdate;jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");
            Log.i(TAG, URL + "setGoodsListUpdate");
            try {
                LogUtil.i(TAG, "批量参数===" + jsonList.toString());
                HS_HttpUtils.post(this, url, jsonList.toString(), new HS_HttpUtils.HttpCallback() {
                    @Override
                    public void onStart(Context context) {
                        ShowProgressDialog(Batch_Update_Acty.this, getString(R.string.query_ing));
                    }

                    @Override
                    public void onSuccess(String t) {
                        closeProgressDialog();
                        LogUtil.i(TAG, "批量成功返回===" + t);
                        try {
                            JSONObject jsonObject = new JSONObject(t);
                            // A reply without resultCode counts as 1002, which goes to
                            // processResponse. 1001 plays the success sound, shows the success
                            // message and clears all rows.
                            int resultCode = jsonObject.optInt("resultCode", 1002);
                            if (resultCode == 1001) {
                                sound(1001);
                                ToastUtil.makeShortText(Batch_Update_Acty.this, getResources().getString(R.string.shopwep_1001));
                                cleanAll();
                            } else {
                                processResponse(Batch_Update_Acty.this, resultCode);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.makeShortText(Batch_Update_Acty.this, getResources().getString(R.string.http_time_out));
                        }

                    }

                    @Override
                    public void onError(Context context, String msg) {
                        closeProgressDialog();
                        LogUtil.i(TAG, "Goods_Query失败===" + msg);

                        ToastUtil.makeShortText(Batch_Update_Acty.this, getResources().getString(R.string.http_time_out));

                    }
                });
            } catch (Exception e) {

                e.printStackTrace();
            }
        } else {
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
        }
    }


    /**
     * Rebuilds the current number of rows empty, so found ids and prices from the submitted batch
     * are gone. With a single row, the position label and its message view are hidden.
     */
    private void cleanAll() {
        all_sku_ll.removeAllViews();
        creatScreen(number);
        if (number == 1) {
            View screenView = all_sku_ll.getChildAt(0);
            TextView bind_msg_tv = (TextView) screenView.findViewById(R.id.sku_position_msg_tv);
            TextView position_num_tv = (TextView) screenView.findViewById(R.id.sku_position_tv);
            bind_msg_tv.setVisibility(View.GONE);
            position_num_tv.setVisibility(View.GONE);
        }
    }
}
