/*
 * Looks up one electronic shelf label by id and shows its details: battery, firmware, update
 * reason and status, times, refresh count, screen size, ROM and the goods bound to it. An id can
 * come from the "eslid" extra at creation, from typing and pressing Enter, from a Scancode_Acty
 * result under request 110, or from onNewIntent. Every one of these paths ends in eslQuery, which
 * checks the id, sends a GET request and passes a 1001 response on to processSuccess. Together,
 * acty and the visibility of ll_view decide what the back arrow does.
 */
package com.mobile.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.adapter.TemplatesAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.base.BaseNfcManagerActy;
import com.mobile.bean.TemplatesBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.StringUtil;
import com.mobile.util.StringUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Search_ESL_Acty extends BaseNfcManagerActy {
    private String TAG = Search_ESL_Acty.class.getSimpleName();
    private LinearLayout ll_view;
    /**
     * processSuccess fills these detail views. textViewEmpty blanks most of them and hides ll_view
     * before a new lookup.
     */
    private TextView eslid_tv,battery_tv,firmware_tv,bind_goods_tv,rom_version_tv,refresh_times_tv,screen_size_tv,
                    update_reason_tv,esl_status_tv,last_heartbeat_tv,last_update_time_tv,connection_tv
    ;

    private LinearLayout ll_sku;

    private EditText edit_esl;

    private LinearLayout esl_clean_ll;
    private Button esl_clean_btn;
    /**
     * This stays empty unless the starting intent has an "acty" extra. Search_Acty sends one from
     * its label button. When it is non-empty and a result is showing, the back arrow clears the
     * result instead of closing the screen.
     */
    private String acty = "";
    private Button bind_sys;
    /**
     * These are set from the scan result in onActivityResult. Only type 1 leads to a lookup.
     */
    private String resultString = "";
    private int type;
    /**
     * The dialog is kept as a field so that the list's item click handler can dismiss the dialog
     * that contains the list.
     */
    private AlertDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_search_esl);

        // initView must run first, because the lookup below writes to edit_esl and to the detail
        // views that initView finds.
        initView();
        Intent intent = getIntent();
        if (intent != null){
            String esl = intent.getStringExtra("eslid");
            if (intent.hasExtra("acty")){
                acty = intent.getStringExtra("acty");
            }

            // A missing or empty extra starts no lookup, and the screen waits for the user to type
            // or scan an id.
            if (esl != null && !esl.isEmpty()){
                edit_esl.setText(esl);
                eslQuery();
            }
        }

    }
    private void initView(){
        ll_view = (LinearLayout)findViewById(R.id.ll_view);
        ll_view.setVisibility(View.GONE);
        esl_status_tv = (TextView)findViewById(R.id.esl_status_tv);
        eslid_tv = (TextView)findViewById(R.id.eslid_tv);
        battery_tv = (TextView)findViewById(R.id.battery_tv);
        bind_goods_tv = (TextView)findViewById(R.id.bind_goods_tv);
        firmware_tv = (TextView)findViewById(R.id.firmware_tv);
        connection_tv = (TextView)findViewById(R.id.connection_tv);
        update_reason_tv = (TextView)findViewById(R.id.update_reason_tv);
        last_heartbeat_tv = (TextView)findViewById(R.id.last_heartbeat_tv);
        last_update_time_tv = (TextView)findViewById(R.id.last_update_time_tv);
        refresh_times_tv = (TextView)findViewById(R.id.refresh_times_tv);
        screen_size_tv = (TextView)findViewById(R.id.screen_size_tv);
        rom_version_tv = (TextView)findViewById(R.id.rom_version_tv);

        ll_sku = (LinearLayout)findViewById(R.id.ll_sku);

        bind_sys = (Button)findViewById(R.id.bind_sys);
        // onActivityResult matches request code 110 and the returned type 1 to send the scanned
        // text into a query.
        bind_sys.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Search_ESL_Acty.this,Scancode_Acty.class);
                intent.putExtra("type",1);
                startActivityForResult(intent,110);
            }
        });

        edit_esl = (EditText)findViewById(R.id.edit_esl);

        // The listener sees every key event on the input field. Only an Enter press schedules a
        // lookup, and before that textViewEmpty hides the previous result.
        edit_esl.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                Hint();
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    // Checking for ACTION_DOWN makes one Enter press, which sends both a down and
                    // an up event, start exactly one query.
                    if (event.getAction() == KeyEvent.ACTION_DOWN) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                textViewEmpty();
                                eslQuery();
                            }
                        },50);
                    }
                }
                // Returning false lets the EditText handle the key in its normal way as well.
                return false;
            }
        });

        esl_clean_btn = (Button)findViewById(R.id.esl_clean_btn);
        esl_clean_ll = (LinearLayout)findViewById(R.id.esl_clean_ll);
        // The row and the button both clear the field and put focus back on it, so a tap on either
        // has the same effect.
        esl_clean_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        edit_esl.setText("");
                        edit_esl.requestFocus();
                        edit_esl.findFocus();
                    }
                }, 50);
            }
        });
        esl_clean_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        edit_esl.setText("");
                        edit_esl.requestFocus();
                        edit_esl.findFocus();
                    }
                }, 50);
            }
        });
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When acty is empty, back always closes the screen. Otherwise the first back
                // press while a result is showing clears it and reopens the keyboard for a new id,
                // and the next press closes the screen.
                if (acty.isEmpty()){
                    BaseMyActivity.hideKeyboard(v);
                    Search_ESL_Acty.this.finish();
                }else{
                    if (ll_view.getVisibility() == View.VISIBLE){
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                textViewEmpty();
                                edit_esl.setText("");
                                edit_esl.requestFocus();
                                edit_esl.findFocus();
                                edit_esl.selectAll();
                                showInput(edit_esl);
                            }
                        }, 50);
                    }else{
                        BaseMyActivity.hideKeyboard(v);
                        Search_ESL_Acty.this.finish();
                    }

                }
            }
        });
        toolbar.setTitle(getResources().getString(R.string.search_esl));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        // The input is cleared and focused once the current work is done, so the keyboard is ready
        // as soon as the screen opens.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                edit_esl.setText("");
                edit_esl.requestFocus();
                edit_esl.findFocus();
                edit_esl.selectAll();
                showInput(edit_esl);
            }
        }, 50);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled scan can return no intent. Returning here leaves the current result as it
        // is.
        if (data == null){
            return;
        }
        if (requestCode == 110){
            type = data.getIntExtra("type",-1);
            // A result with no "type" extra gets the default -1 and is reported as a scan error.
            if (type == -1){
                Toast.makeText(Search_ESL_Acty.this,getResources().getString(R.string.scan_err),Toast.LENGTH_LONG).show();
                return;
            }
            resultString = data.getStringExtra("resultString");
            LogUtil.i(TAG,TAG + "===" + resultString);
            //如果是ESL处理
            if (type == 1){
                textViewEmpty();
                edit_esl.setText(resultString);
                eslQuery();
            }
        }

    }

    /**
     * The checks run in order: the field is not empty, then the id passes isEslid, then the
     * network is connected. The first check that fails shows its message, plays sound code 1005
     * and clears and refocuses the input through eslFous, and no request is sent.
     */
    private void eslQuery(){
        String esl = edit_esl.getText().toString().trim();
        if (esl.isEmpty()){
            ToastUtil.makeLongText(Search_ESL_Acty.this,getResources().getString(R.string.please_input_eslid));
            sound(1005);
            eslFous();
            return;
        }
        if (!this.isEslid(esl)){
            ToastUtil.makeLongText(Search_ESL_Acty.this,getResources().getString(R.string.please_input_rule_eslid));
            sound(1005);
            eslFous();
            return;
        }
        if (!NetworkManager.isNetworkConnected(this)){
            ToastUtil.makeShortText(Search_ESL_Acty.this,getResources().getString(R.string.http_time_out));
            sound(1005);
            eslFous();
            return;
        }

        // The id is converted by StringUtil.get_11_Eslid before it goes into the path. The session
        // value stored under the "data" preference is appended, and it is an empty string if
        // nothing is stored.
        String eslid = StringUtil.get_11_Eslid(Search_ESL_Acty.this, esl);
        String url = URL + "getPr/" + eslid + ";jsessionid=" + PreferenceUtils.getPrefString(this, "data", "");
        // the session id is left out of the log
        LogUtil.i(TAG, "url==" + URL + "getPr/" + eslid);

        HS_HttpUtils.get(Search_ESL_Acty.this,url, new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(Search_ESL_Acty.this, getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String data) {
                closeProgressDialog();
                LogUtil.i(TAG, "getPr返回===" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // If the response has no resultCode, it defaults to 1005, so the response goes
                    // to the error branch and not to the success branch.
                    int resultCode = jsonObject.optInt("resultCode", 1005);
                    if (resultCode == 1001) {
                        //当前界面键盘消失
                        BaseMyActivity.hideKeyboard(edit_esl);
                        //来个声音提醒
                        sound(1001);
                        // getJSONObject throws when "data" is missing. The catch below handles
                        // that and shows the same message as a timeout.
                        processSuccess(jsonObject.getJSONObject("data"));
                    } else {
                        processResponse(Search_ESL_Acty.this, resultCode);
                        // processResponse handles the message for every code other than 1001. For
                        // code 1006 the input is also cleared, ready for another id.
                        if (resultCode == 1006){
                            eslEmpty();
                        }


                    }
                } catch (Exception e) {
                    // Any parsing failure ends here, and the progress dialog is already closed
                    // because that happens at the start of onSuccess.
                    e.printStackTrace();
                    ToastUtil.makeShortText(Search_ESL_Acty.this, getResources().getString(R.string.http_time_out));
                }
            }

            @Override
            public void onError(Context ctx, String errorInfo) {
                LogUtil.i(TAG, "Unbind失败===" + errorInfo);
                // A request error also closes the progress dialog, and leaves the input and any
                // earlier result as they are.
                closeProgressDialog();
                ToastUtil.makeShortText(ctx, ctx.getResources().getString(R.string.http_time_out));
            }
        });
    }
    /**
     * The inner "data" object has its own resultCode, which is checked separately from the outer
     * one. Only 1001 fills the view, and any other value, or a missing one that defaults to 1005,
     * goes to processResponse.
     */
    private void processSuccess(JSONObject dataObj){
        int resultCode = dataObj.optInt("resultCode", 1005);
        String eslid = dataObj.optString("eslId");
        if (resultCode == 1001) {
            ll_view.setVisibility(View.VISIBLE);
            eslid_tv.setText(eslid);

            int battery = dataObj.optInt("battery");

            // The value is sorted into three bands: 25 or more shows normal, 23 or 24 shows low,
            // and anything under 23 shows very low. For example, 24 shows low and 22 shows very
            // low.
            if (battery >= 25 ){
                battery_tv.setText(getString(R.string.normal));
            }else if (battery < 25 && battery >= 23){
                battery_tv.setText(getString(R.string.battery_status_low));
            }else if (battery < 23 ){
                battery_tv.setText(getString(R.string.battery_status_verylow));
            }

            // optInt returns 0 for a missing field, so a missing firmware, refresh count, screen
            // size or ROM shows as "0".
            firmware_tv.setText(dataObj.optInt("firmware") + "");
            int eslUpdateReasonResult  = dataObj.optInt("updateReason");
            update_reason_tv.setText(StringUtils.eslUpdateReason(Search_ESL_Acty.this,eslUpdateReasonResult));

            int eslUpdateStatusResult = dataObj.optInt("gstatus");
            esl_status_tv.setText(StringUtils.eslUpdateStatus(Search_ESL_Acty.this,eslUpdateStatusResult));

            long lastUpdateTime = dataObj.optLong("lastUpdateTime");
            // A time of 0, which is also the value when the field is missing, is shown as blank
            // and not formatted as a date.
            if (lastUpdateTime == 0){
                last_update_time_tv.setText("");
            }else{
                last_update_time_tv.setText(StringUtils.getDate2String(lastUpdateTime));
            }
            long lastHeartbeatTime = dataObj.optLong("lastHeartbeatTime");
            if (lastHeartbeatTime == 0){
                last_heartbeat_tv.setText("");
            }else{
                last_heartbeat_tv.setText(StringUtils.getDate2String(lastHeartbeatTime));
            }

            refresh_times_tv.setText(dataObj.optInt("refreshTimes") + "");
            screen_size_tv.setText(dataObj.optInt("screenSize") + "");
            rom_version_tv.setText(dataObj.optInt("rom") + "");
            //绑定商品
            try{
                // The listener from a previous label is removed first, so that a label with no
                // goods cannot open the product of the last label looked up.
                ll_sku.setOnClickListener(null);
                // getJSONArray throws when "goods" is missing. The catch then skips the goods text
                // and the refocus below.
                JSONArray goodsJsonArray = dataObj.getJSONArray("goods");
                String bindGoodsName = "";
                if (goodsJsonArray != null && goodsJsonArray.length() != 0){
                    // With one bound item, a tap on the row goes straight to that product. Line
                    // breaks in the name become spaces.
                    if (goodsJsonArray.length() == 1){
                        bindGoodsName = goodsJsonArray.getJSONObject(0).getJSONObject("goods").optString("itemName").replaceAll("\r|\n", " ");
                        final String sku = goodsJsonArray.getJSONObject(0).getJSONObject("goods").optString("sku");
                        ll_sku.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ll_sku.setEnabled(false);
                                querySKU(sku);
                                ll_sku.setEnabled(true);
                            }
                        });

                    }else{
                        // With several items, the names are joined, each followed by a comma. For
                        // example "A" and "B" give "A,B,". A tap on the row opens a dialog to
                        // choose a product.
                        final ArrayList<TemplatesBean> dialogList = new ArrayList<>();
                        for (int i = 0; i < goodsJsonArray.length(); i++){
                            bindGoodsName += goodsJsonArray.getJSONObject(i).getJSONObject("goods").optString("itemName").replaceAll("\r|\n", " ") + ",";
                            TemplatesBean bean = new TemplatesBean();
                            bean.setName(goodsJsonArray.getJSONObject(i).getJSONObject("goods").optString("itemName").replaceAll("\r|\n", " "));
                            bean.setSku(goodsJsonArray.getJSONObject(i).getJSONObject("goods").optString("sku"));
                            dialogList.add(bean);
                        }
                        ll_sku.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                ll_sku.setEnabled(false);
                                showSkuDialog(dialogList);
                                ll_sku.setEnabled(true);
                            }
                        });
                    }
                }
                bind_goods_tv.setText(bindGoodsName);
                // Focus goes back to the input with its text selected, so the next scan or typed
                // id replaces the one shown.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        edit_esl.requestFocus();
                        edit_esl.findFocus();
                        edit_esl.selectAll();
                    }
                }, 50);
            }catch (JSONException e){
                e.printStackTrace();
            }
        } else {
            processResponse(Search_ESL_Acty.this, resultCode);
            if (resultCode == 1006){
                eslEmpty();
            }
        }
    }

    /**
     * The SKU is passed under both "query_sku" and "sku" to Search_Product_Info_Acty.
     */
    private void querySKU(String sku){
        Intent intent = new Intent();
        intent.setClass(Search_ESL_Acty.this,Search_Product_Info_Acty.class);
        intent.putExtra("query_sku", sku);
        intent.putExtra("sku",sku);
        startActivity(intent);
    }
    /**
     * The list shows one row per bound item. Tapping a row opens that item's product screen and
     * closes the dialog, and the negative button only closes it.
     */
    private void showSkuDialog(final ArrayList<TemplatesBean> list){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.ac_bind_dialog_item, null);
        ListView mGridView = (ListView) view.findViewById(R.id.gridView);
        mGridView.setAdapter(new TemplatesAdapter(Search_ESL_Acty.this, list));
        builder.setView(view);

        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });

        // The dialog is created before the item listener is set, so that the listener's dismiss
        // call refers to this dialog.
        dialog = builder.create();

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                String sku = list.get(position).getSku().trim();
                querySKU(sku);
                dialog.dismiss();
            }
        });

        dialog.show();
    }
    private void textViewEmpty(){
        ll_view.setVisibility(View.GONE);
        eslid_tv.setText("");
        battery_tv.setText("");
        firmware_tv.setText("");
        bind_goods_tv.setText("");
        update_reason_tv.setText("");
        last_update_time_tv.setText("");
        refresh_times_tv.setText("");
        screen_size_tv.setText("");
        rom_version_tv.setText("");
    }
    /**
     * This clears and refocuses the field. Unlike eslFous, it does not also call selectAll.
     */
    private void eslEmpty(){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                edit_esl.setText("");
                edit_esl.requestFocus();
                edit_esl.findFocus();
            }
        }, 50);
    }
    private void eslFous(){
        new Handler().postDelayed(new Runnable() {
            public void run() {
                edit_esl.setText("");
                edit_esl.requestFocus();
                edit_esl.findFocus();
                edit_esl.selectAll();
            }
        }, 50);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // getEslidStr gets an id from the new intent. Without one, nothing happens.
        final String eslid = getEslidStr(Search_ESL_Acty.this,intent);
        if (eslid != null){
            new Handler().postDelayed(new Runnable() {
                public void run() {

                    edit_esl.setText(eslid);
                    // Putting the cursor at the end matches what typing the id would leave.
                    edit_esl.setSelection(eslid.length());//EditView定位到末尾位置
                    // Sending Enter down and up runs the key listener's path, so the lookup starts
                    // just as if the user had pressed Enter. Only the down event starts the query.
                    edit_esl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                    edit_esl.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));

                }
            }, 50);

        }
    }

}
