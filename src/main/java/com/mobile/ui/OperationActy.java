/*
 * Runs a shelf-label operations screen whose check boxes work as a single-choice row. Buttons 1
 * and 2 send a PUT asking every label in the store to show page 0 or page 1. Button 4 sends a PUT
 * that makes every label flash. Button 5 only arms NFC handling, so each tag read afterwards
 * reaches onNewIntent and gets a light-off command. Button 3 opens a promotion panel: a typed or
 * scanned goods code is looked up, and the chosen item's promoFlag is posted from the normal/promo
 * radio state. The URL base, the session id and the store code come from preferences; URL,
 * eanOrSkuQuery, processResponse, sendEslIdNfcMessage and xModem are inherited from the base
 * class.
 */
package com.mobile.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.adapter.DialogAdapter;
import com.mobile.base.BaseNfcManagerActy;
import com.mobile.bean.GoodsBean;
import com.mobile.bean.GoodsQueryBean;
import com.mobile.bean.RootBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationActy extends BaseNfcManagerActy {

    /**
     * Log tag shared by every callback in this activity; the inner handler declares its own.
     */
    private String TAG = OperationActy.class.getSimpleName();
    private CheckBox checkbox_btn1, checkbox_btn2, checkbox_btn3, checkbox_btn4, checkbox_btn5;
    private Toolbar toolbar;
    private LinearLayout mPromoLayout;
    private RadioGroup mRadioGroup;
    private RadioButton mPromoButton, mNomalButton;
    private TextView mChangePriceView;
    private EditText mGoodsEdit;
    private LinearLayout mTipLayout;

    /**
     * Lets checkbox_checked treat the five action buttons as one radio-like group. It is filled in
     * onCreate only after initView has assigned the views.
     */
    private ArrayList<CheckBox> ckList = new ArrayList<>();
    /**
     * Starts false, so until the normal radio button is chosen, updateGoodsPromoFlag sends
     * promoFlag 1.
     */
    private boolean isNomal; // true 正常    false 促销
    /**
     * Flipped on each click of button 3 and cleared by every other action button, so a second
     * click on button 3 hides the panel again.
     */
    private boolean mCheck3IsChoice = false;  //促销选择框是否选中

    /**
     * The goods-choice dialog built by selectGoods; its item listener reads this field to dismiss
     * it.
     */
    private AlertDialog dialog;

    /**
     * Read from the "zerotype" preference in initView and passed to StringUtil.getNewString for
     * both typed and scanned codes.
     */
    int zeroType;
    /**
     * Default label-proxy base URL; onCreate replaces it with the "ESLWORKING_IP" preference,
     * using the same default.
     */
    String eswIp="https://esl-proxy.example/api3/store/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_templates);
        initView();
        // initView does not read eswIp, so loading it afterwards is harmless; it must be loaded
        // before any action button can send a request.
        eswIp = PreferenceUtils.getPrefString(this, "ESLWORKING_IP", "https://esl-proxy.example/api3/store/");

        // These adds must follow initView; if they ran earlier the list would hold five nulls and
        // checkbox_checked would throw.
        ckList.add(checkbox_btn1);
        ckList.add(checkbox_btn2);
        ckList.add(checkbox_btn3);
        ckList.add(checkbox_btn4);
        ckList.add(checkbox_btn5);

        // The user name is compared ignoring case. Other users see only button 5 and cannot open
        // the price-change screen, but they can still reach the promotion panel.
        if (PreferenceUtils.getPrefString(OperationActy.this, "user_name", "").equalsIgnoreCase("supervisor")){
            checkbox_btn1.setVisibility(View.VISIBLE);
            checkbox_btn2.setVisibility(View.VISIBLE);
            checkbox_btn3.setVisibility(View.VISIBLE);
            checkbox_btn4.setVisibility(View.VISIBLE);
            checkbox_btn5.setVisibility(View.VISIBLE);
            mChangePriceView.setVisibility(View.VISIBLE);
        }else {
            checkbox_btn1.setVisibility(View.GONE);
            checkbox_btn2.setVisibility(View.GONE);
            checkbox_btn3.setVisibility(View.GONE);
            checkbox_btn4.setVisibility(View.GONE);
            checkbox_btn5.setVisibility(View.VISIBLE);
            mChangePriceView.setVisibility(View.GONE);
        }

    }

    /**
     * Binds the views, attaches the shared click listener and sets up the radio, Enter-key and
     * scan handlers.
     */
    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.task));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        mRadioGroup = (RadioGroup) findViewById(R.id.radio_group);
        mPromoButton = (RadioButton) findViewById(R.id.radio_promo);
        mNomalButton = (RadioButton) findViewById(R.id.radio_normal);
        mPromoLayout = (LinearLayout) findViewById(R.id.promotion_layout);

        checkbox_btn1 = (CheckBox) findViewById(R.id.checkbox_btn1);
        checkbox_btn2 = (CheckBox) findViewById(R.id.checkbox_btn2);
        checkbox_btn3 = (CheckBox) findViewById(R.id.checkbox_btn3);
        checkbox_btn4 = (CheckBox) findViewById(R.id.checkbox_btn4);
        checkbox_btn5 = (CheckBox) findViewById(R.id.checkbox_btn5);

        mChangePriceView = (TextView) findViewById(R.id.change_price);

        checkbox_btn1.setOnClickListener(listener);
        checkbox_btn2.setOnClickListener(listener);
        checkbox_btn3.setOnClickListener(listener);
        checkbox_btn4.setOnClickListener(listener);
        checkbox_btn5.setOnClickListener(listener);
        mChangePriceView.setOnClickListener(listener);
        findViewById(R.id.checkbox_endoflist).setOnClickListener(listener);
        findViewById(R.id.checkbox_movement).setOnClickListener(listener);

        mTipLayout = (LinearLayout) findViewById(R.id.off_flashing_tip_layout);

        // Keeps isNomal and the two buttons' colours in step. An id matching neither button
        // changes nothing.
        mRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == mPromoButton.getId()) {
                    isNomal = false;
                    mPromoButton.setBackgroundResource(R.drawable.rb_blue_background_checked);
                    mNomalButton.setBackgroundResource(R.drawable.radiobutton_background_unchecked);
                    mPromoButton.setTextColor(getResources().getColor(R.color.white));
                    mNomalButton.setTextColor(getResources().getColor(R.color.btn_color));
                } else if (checkedId == mNomalButton.getId()) {
                    isNomal = true;
                    mNomalButton.setBackgroundResource(R.drawable.rb_blue_background_checked);
                    mPromoButton.setBackgroundResource(R.drawable.radiobutton_background_unchecked);
                    mPromoButton.setTextColor(getResources().getColor(R.color.btn_color));
                    mNomalButton.setTextColor(getResources().getColor(R.color.white));
                }
            }
        });

        // Loaded here, before any Enter press or scan result can call getNewString.
        zeroType = PreferenceUtils.getPrefInt(this, "zerotype", 0);

        mGoodsEdit = (EditText) findViewById(R.id.right_edi2);
        mGoodsEdit.setOnKeyListener(new View.OnKeyListener(){
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts on the key-down half of Enter only, so one press triggers one query rather
                // than two.
                if (keyCode == KeyEvent.KEYCODE_ENTER &&
                        event.getAction() == KeyEvent.ACTION_DOWN) {
                    // The query runs 200 ms later on the main thread and reads the field's text at
                    // that moment, not at the key press.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            query_goods_type(StringUtil.getNewString(mGoodsEdit.getText().toString().trim() ,zeroType));
                        }
                    },200);
                }
                // Returning false leaves the key event to the EditText's default handling as well.
                return false;
            }
        });

        findViewById(R.id.bind_sys_btn2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OperationActy.this, Scancode_Acty.class);
                // Type 1 is the value onActivityResult routes to the goods query. 110 is the
                // request code passed here.
                intent.putExtra("type", 1);
                startActivityForResult(intent, 110);
            }
        });
    }

    /**
     * One listener for all action buttons, the price link and the two end-of-list/movement views.
     * Every action button except 3 hides both panels and resets mCheck3IsChoice.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.checkbox_btn1:
                    checkbox_checked(R.id.
                            checkbox_btn1);
                    mPromoLayout.setVisibility(View.GONE);
                    mTipLayout.setVisibility(View.GONE);
                    mCheck3IsChoice = false;
                    // Page index 0 goes into the page_id field of the request body.
                    allSwitchPage(0);
                    break;
                case R.id.checkbox_btn2:
                    checkbox_checked(R.id.checkbox_btn2);
                    mPromoLayout.setVisibility(View.GONE);
                    mTipLayout.setVisibility(View.GONE);
                    mCheck3IsChoice = false;
                    allSwitchPage(1);
                    break;
                case R.id.checkbox_btn3:
                    checkbox_checked(R.id.checkbox_btn3);
                    // checkbox_checked has just forced button 3 on, so this toggle decides its
                    // final state. For example, a second click makes mCheck3IsChoice false,
                    // unchecks the box and hides the panel.
                    mCheck3IsChoice = !mCheck3IsChoice;
                    mTipLayout.setVisibility(View.GONE);
                    if (mCheck3IsChoice) {
                        checkbox_btn3.setChecked(true);
                        mPromoLayout.setVisibility(View.VISIBLE);
                        checkbox_btn3.setTextColor(Color.parseColor("#FFFFFF"));
                        // Focus is moved to the goods field so a typed code or Enter lands there
                        // without an extra tap.
                        mGoodsEdit.setFocusable(true);
                        mGoodsEdit.setFocusableInTouchMode(true);
                        mGoodsEdit.requestFocus();
                    }else {
                        checkbox_btn3.setChecked(false);
                        mPromoLayout.setVisibility(View.GONE);
                        checkbox_btn3.setTextColor(getResources().getColor(R.color.btn_color));
                    }
                    break;
                case R.id.checkbox_btn4:
                    checkbox_checked(R.id.checkbox_btn4);
                    mPromoLayout.setVisibility(View.GONE);
                    mTipLayout.setVisibility(View.GONE);
                    mCheck3IsChoice = false;
                    allEslLigth();
                    break;
                // Only selects the mode; the light-off work happens in onNewIntent while this box
                // stays checked.
                case R.id.checkbox_btn5:
                    checkbox_checked(R.id.checkbox_btn5);
                    mPromoLayout.setVisibility(View.GONE);
                    mTipLayout.setVisibility(View.GONE);
                    mCheck3IsChoice = false;
                    break;
                case R.id.change_price:
                    startActivity(new Intent(OperationActy.this, PriceChangeActy.class));
                    break;
                // These two ids are listened to but take no action.
                case R.id.checkbox_endoflist:
                    break;
                case R.id.checkbox_movement:
                    break;
            }
        }
    };


    /**
     * Checks the box whose id matches and unchecks the rest, setting white or btn_color text. An
     * id not in ckList leaves all five unchecked.
     */
    private void checkbox_checked(int check_id) {
        for (int i = 0; i < ckList.size(); i++) {
            if (ckList.get(i).getId() == check_id) {
                ckList.get(i).setChecked(true);
                ckList.get(i).setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                ckList.get(i).setChecked(false);
                ckList.get(i).setTextColor(getResources().getColor(R.color.btn_color));
            }
        }
    }

    /**
     * New NFC tag intents arrive here because the activity is already running. setIntent keeps
     * getIntent current for later reads.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        try {
            super.onNewIntent(intent);
            setIntent(intent);
            // A tag read does nothing unless button 5 is the selected action.
            if ( checkbox_btn5.isChecked() ){
                Log.i(TAG, "熄灯" );
                sendEslIdNfcMessage(this,intent, xModem.shutLight());

            }
        } catch (Exception e) {
            // Any failure while sending is only printed, so one bad tag read does not close the
            // screen.
            e.printStackTrace();
        }

    }

    //商品的搜索
    private void query_goods_type(final String searchKey) {
        // Empty codes, including those that become empty after trimming and getNewString, never
        // reach the network; the user gets a prompt and the field is cleared.
        if (TextUtils.isEmpty(searchKey)) {
            ToastUtil.makeShortText(this, getResources().getString(R.string.input_goods_or_enter_number));
            SetGoodidNulls();
            return;
        }
        if (NetworkManager.isNetworkConnected(this)) {
            GoodsQueryBean bean = new GoodsQueryBean();
            // The same bean object is given to the query and to the handler; the handler reads its
            // result code and list when its message arrives.
            eanOrSkuQuery(this, searchKey, bean, new queryGoods_Handler(this, bean));
        } else {
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
            SetGoodidNulls();
        }
    }
    /**
     * Clears the goods field and gives it focus again after 50 ms, ready for the next code.
     */
    private void SetGoodidNulls(){
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mGoodsEdit.setText("");
                mGoodsEdit.requestFocus();
                mGoodsEdit.findFocus();
            }
        }, 50);

    }
    /**
     * Only the item's sku and id are used; they go straight into the promo-flag update.
     */
    private void setGoodsValue(final GoodsBean bean) {
        updateGoodsPromoFlag(bean.getSku(), bean.getId());
    }


    /**
     * Shown when a lookup returns more than one item; picking a row dismisses the dialog and
     * updates that item.
     */
    private void selectGoods(final ArrayList<GoodsBean> dialist) {
        AlertDialog.Builder build = new AlertDialog.Builder(this);
        build.setTitle(getString(R.string.please_choose_one));
        View view = LayoutInflater.from(this).inflate(R.layout.ac_price_dialog_item,
                null);
        ListView mListView = (ListView) view.findViewById(R.id.price_bind_lv);
        DialogAdapter adapter = new DialogAdapter(this, dialist);
        mListView.setAdapter(adapter);
        build.setView(view);
        // The negative button closes the dialog without updating any item.
        build.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 50);
            }
        });
        dialog = build.create();
        // Back and outside taps cannot close it, so the user must choose an item or press the
        // negative button.
        dialog.setCancelable(false);
        dialog.show();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                dialog.dismiss();
                // position indexes the same list given to DialogAdapter, so the row tapped is the
                // bean updated.
                setGoodsValue(dialist.get(position));
            }
        });
    }


    /**
     * Posts a one-element JSON array. For example, sku "A1", id "7" with normal selected gives
     * [{"sku":"A1","id":"7","promoFlag":0}]. The session id is read from the "data" preference.
     */
    private void updateGoodsPromoFlag(final String sku , final String id) {
        String URL1 = URL + "setGoodsListUpdate;jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sku", sku);
            jsonObject.put("id", id);
            jsonObject.put("promoFlag", isNomal ? 0 : 1);
            jsonArray.put(jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("updateGoodsPromoFlag", "param = " + jsonArray.toString());
        HS_HttpUtils.post(this, URL1, jsonArray.toString(), new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
            }

            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "updateGoodsPromoFlag 返回===" + data);
                try {
                    JSONObject obj = new JSONObject(data);
                    // A body without resultCode counts as 1005 and so takes the RootBean path.
                    int resultCode = obj.optInt("resultCode", 1005);
                    if (resultCode == 1001) {
                        ToastUtil.makeShortText(OperationActy.this, getResources().getString(R.string.shopwep_1001));
                    } else {
                        // Any code other than 1001 is shown through RootBean's own message lookup.
                        RootBean bean = new RootBean();
                        bean.setResultCode(resultCode);
                        bean.ToastMessage(OperationActy.this, bean.getStatus());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Also shown when the reply is not valid JSON.
                    ToastUtil.makeShortText(OperationActy.this, getResources().getString(R.string.shopwep_1002));
                }
            }

            @Override
            public void onError(Context c, String msg) {
                Log.i(TAG, "Goods_Query失败===" + msg);
            }

        });
    }


    /**
     * Posts a goods query with the argument "1" and reacts only to 1007 or 1008: after a notice it
     * opens the login screen 200 ms later and finishes this one. Parse errors are ignored.
     */
    private void query() {
        String URL1 = URL + "getGoodsByIdOrBarcode;jsessionid=" +
                PreferenceUtils.getPrefString(this, "data", "");
        HS_HttpUtils.Goods_Query(this, URL1, "1", new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
            }

            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "Goods_Query成功返回===" + data);
                try {
                    JSONObject obj = new JSONObject(data);
                    int resultCode = obj.optInt("resultCode", 1005);

                    if (resultCode == 1007 || resultCode == 1008) {
                        ToastUtil.makeShortText(OperationActy.this, getResources().getString(R.string.shopwep_1007));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(OperationActy.this, Login_Acty.class));
                                OperationActy.this.finish();
                            }
                        }, 200);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Context c, String msg) {
                Log.i(TAG, "Goods_Query失败===" + msg);
            }

        });
    }

    /**
     * PUTs to eswIp + storeCode + "/esls/control/page". For example, storeCode "S01" with page 1
     * sends {"page_id":1,"stay_time":0,"back_url":eswIp} to eswIp +
     * "S01/esls/control/page;jsessionid=…".
     */
    private void allSwitchPage(final int page) {
        /**
         * Set page
         mode:	PUT	/esls/control/page
         功能说明：	控制所有esl页面
         入参：{
         "page_id": 1,
         "stay_time": 0,
         "back_url": ...
         }
         返回值：{
         "status_no": 1,
         ...
         }
         */

        String bedingId= PreferenceUtils.getPrefString(this, "storeCode", "");
        String URL1 =  eswIp + bedingId +  "/esls/control/page;jsessionid=" +
                PreferenceUtils.getPrefString(this, "data", "");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("page_id", page);
            jsonObject.put("stay_time", 0);
            jsonObject.put("back_url",eswIp);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("allSwitchPage", jsonObject.toString());
        HS_HttpUtils.put(this, URL1, jsonObject.toString(), new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
            }

            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "allSwitchPage成功返回===" + data);
                try {
                    JSONObject obj = new JSONObject(data);
                    // Success is status_no 1; a missing field becomes 1005 and is reported as
                    // failure along with errmsg, which is empty when absent.
                    int resultCode = obj.optInt("status_no", 1005);
                    if (resultCode == 1) {
                        ToastUtil.makeShortText(OperationActy.this, getResources().getString(R.string.shopwep_1001));
                    } else {
                        ToastUtil.makeShortText(OperationActy.this, getResources().getString(R.string.shopwep_1002) + obj.optString("errmsg"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.makeShortText(OperationActy.this, getResources().getString(R.string.shopwep_1002));
                }
            }

            @Override
            public void onError(Context c, String msg) {
                Log.i(TAG, "Goods_Query失败===" + msg);
            }

        });
    }

    /**
     * Same URL scheme as allSwitchPage with the path "/esls/control/light", sending mode 1 plus
     * back_url.
     */
    private void allEslLigth() {
        /**
         *
         mode:	PUT	/esls/control/light
         功能说明：	控制所有esl闪烁
         入参：
         {
         "mode": 1
         }
         返回值：
         {
         "status_no": 1,
         ...
         }

         */
        String bedingId= PreferenceUtils.getPrefString(this, "storeCode", "");
        String URL1 = eswIp +bedingId +  "/esls/control/light;jsessionid=" +
                PreferenceUtils.getPrefString(this, "data", "");

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mode", 1);
            jsonObject.put("back_url", eswIp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("allEslLigth", jsonObject.toString());
        HS_HttpUtils.put(this, URL1, jsonObject.toString(), new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
            }

            @Override
            public void onSuccess(String data) {
                Log.i(TAG, "allEslLigth 成功返回===" + data);
                try {
                    JSONObject obj = new JSONObject(data);
                    int resultCode = obj.optInt("status_no", 1005);
                    // Unlike allSwitchPage, the failure toast here does not add the server's
                    // errmsg.
                    if (resultCode == 1) {
                        ToastUtil.makeShortText(OperationActy.this, getResources().getString(R.string.shopwep_1001));
                    } else {
                        ToastUtil.makeShortText(OperationActy.this, getResources().getString(R.string.shopwep_1002));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.makeShortText(OperationActy.this, getResources().getString(R.string.shopwep_1002));
                }
            }

            @Override
            public void onError(Context c, String msg) {
                Log.i(TAG, "Goods_Query失败===" + msg);
            }

        });
    }


    /**
     * Receives the completion message from eanOrSkuQuery and turns the filled bean into an action.
     */
    private class queryGoods_Handler extends Handler {

        private AlertDialog dialog;

        private String TAG = queryGoods_Handler.class.getSimpleName();
        private GoodsQueryBean bean;

        public queryGoods_Handler(Activity activity, final GoodsQueryBean rootBean) {
            bean = rootBean;
        }

        @Override
        public void handleMessage(Message msg) {
            int resultCode = bean.getResultCode();
            // With 1001 and one item the flag is updated at once, and with several a choice dialog
            // opens. A null or empty list, or any other code, goes to processResponse and clears
            // the field.
            if (resultCode == 1001) {
                ArrayList<GoodsBean> dataList = bean.getDataList();
                if (dataList != null && dataList.size() > 0) {
                    if (dataList.size() == 1) {
                        setGoodsValue(dataList.get(0));
                    } else {
                        selectGoods(dataList);
                    }
                }else {
                    processResponse(OperationActy.this, resultCode);
                    SetGoodidNulls();
                }
            } else {
                processResponse(OperationActy.this, resultCode);
                SetGoodidNulls();
            }
        }

    }

    /**
     * Handles the scanner's return. It tests the returned result code against 110, not the request
     * code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == 110) {
            int type = data.getIntExtra("type", -1);
            // A missing "type" extra gives -1 and is treated as a failed scan.
            if (type == -1) {
                Toast.makeText(this, getResources().getString(R.string.scan_err), Toast.LENGTH_LONG).show();
                return;
            }
            String resultString = data.getStringExtra("resultString");
            switch (type) {
                // Type 1 runs the scanned code through the same normalisation and goods query as a
                // typed code.
                case 1:
                    //商品查询扫描到的物料编码
                    query_goods_type(StringUtil.getNewString(resultString ,zeroType));
                    break;
            }
        }
    }

}
