/*
 * Lets the user pick the label page to show. When an NFC tag is delivered, it writes that page to
 * the tag and reports it to the server as the tag's default page. Clicking a page checkbox sets
 * page, sets time to -1 and restyles the checkboxes. Each click also sends a goods query, and the
 * only reply that query acts on is 1007 or 1008, which opens Login_Acty. onNewIntent sends
 * xModem.switchPage(page, time, page != 1) through the base class and, when NFCESLID is non-empty,
 * posts that id with the page to setEslDefaultPage.
 */
package com.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.base.BaseNfcManagerActy;
import com.mobile.http.HS_HttpUtils;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SwitchPageActy extends BaseNfcManagerActy {

    private String TAG = "SwitchPageActy";
    private Toolbar toolbar;
    /**
     * Selected page index, 0 to 3. The click listener writes it, and it is read when a tag arrives
     * and when the default page is posted.
     */
    private byte page = 0;
    /**
     * Always -1 in this screen: every click sets it to -1, and nothing else assigns it.
     */
    private short time = -1;
    private CheckBox checkbox_btn1, checkbox_btn2, checkbox_btn3, checkbox_btn4;
    /**
     * Checkboxes that take part in single selection. The fourth is added only for the user name
     * checked in onCreate, so for other users checkbox_checked never restyles it.
     */
    private ArrayList<CheckBox> ckList = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_switchpage2);
        initView();
        ckList.add(checkbox_btn1);
        ckList.add(checkbox_btn2);
        ckList.add(checkbox_btn3);
        // The fourth page button is only offered to the admin account
        if (PreferenceUtils.getPrefString(SwitchPageActy.this, "user_name", "").equalsIgnoreCase("demo_supervisor")) {
            checkbox_btn4.setVisibility(View.VISIBLE);
            ckList.add(checkbox_btn4);
        } else {
            checkbox_btn4.setVisibility(View.GONE);
        }

    }

    private void initView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SwitchPageActy.this.finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.page_control));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        checkbox_btn1 = (CheckBox) findViewById(R.id.checkbox_btn1);
        checkbox_btn2 = (CheckBox) findViewById(R.id.checkbox_btn2);
        checkbox_btn3 = (CheckBox) findViewById(R.id.checkbox_btn3);
        checkbox_btn4 = (CheckBox) findViewById(R.id.checkbox_btn4);

        checkbox_btn1.setOnClickListener(listener);
        checkbox_btn2.setOnClickListener(listener);
        checkbox_btn3.setOnClickListener(listener);
        checkbox_btn4.setOnClickListener(listener);

    }

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // query runs on every click before the page is set, including a click on a box that is
            // already checked.
            query();
            switch (view.getId()){
                case R.id.checkbox_btn1:
                    page = 0;
                    time = -1;
                    checkbox_checked(view.getId());
                    break;
                case R.id.checkbox_btn2:
                    page = 1;
                    time = -1;
                    checkbox_checked(view.getId());
                    break;
                case R.id.checkbox_btn3:
                    time = -1;
                    page = 2;
                    checkbox_checked(view.getId());
                    break;
                case R.id.checkbox_btn4:
                    time = -1;
                    page = 3;
                    checkbox_checked(view.getId());
                    break;
            }
        }
    };
    /**
     * Makes the clicked box the only checked one in ckList, with white text, and unchecks the
     * others in the btn_color resource colour. It has to run after every click, because a CheckBox
     * toggles itself off when it is clicked again.
     */
    private void checkbox_checked(int id){
        for(int i = 0; i < ckList.size(); i++){
            if(ckList.get(i).getId() == id){
                ckList.get(i).setChecked(true);
                ckList.get(i).setTextColor(Color.parseColor("#FFFFFF"));
            } else {
                ckList.get(i).setChecked(false);
                ckList.get(i).setTextColor(getResources().getColor(R.color.btn_color));
            }
        }

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the tag intent just delivered.
        setIntent(intent);
        try {
            Log.i(TAG, "time========" + time);
            // The third argument is false only for page 1. An exception thrown while building or
            // sending is caught below, which also skips the server update.
            sendEslIdNfcMessage(SwitchPageActy.this, intent, xModem.switchPage(page, time, page != 1));
            if(!NFCESLID.isEmpty()){
                senDataToPrismart();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts a one-element array that holds the tag id and the page as a string; for example, page
     * 2 sends defaultPageId "2". Only 1007 and 1008 replies are acted on, by opening Login_Acty.
     * Other codes and parse errors are ignored, and failures are only logged.
     */
    private void senDataToPrismart(){
        JSONArray pageArray = new JSONArray();
        JSONObject pageObject = new JSONObject();
        try {
            pageObject.put("eslId", NFCESLID);
            pageObject.put("defaultPageId", page+"");
            pageArray.put(pageObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.i(TAG, "切页参数==" + pageObject.toString());
        HS_HttpUtils.post(SwitchPageActy.this, URL+"setEslDefaultPage;jsessionid=" + PreferenceUtils.getPrefString(this, "data", ""), pageArray.toString(), new HS_HttpUtils.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject data = new JSONObject(result);
                    int resultCode = data.optInt("resultCode", 1005);
                    if (resultCode == 1007 || resultCode == 1008) {
                        ToastUtil.makeShortText(SwitchPageActy.this, getResources().getString(R.string.shopwep_1007));
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                startActivity(new Intent(SwitchPageActy.this, Login_Acty.class));
                                finish();
                            }
                        }, 200);
                    }
                }catch (Exception e){

                }
            }

            @Override
            public void onError(Context c, String errorMsg) {
                Log.i(TAG, "失败==" + errorMsg);
            }
        });
    }
    /**
     * Posts a goods lookup with the fixed argument "1". The reply is used only to detect 1007 or
     * 1008, which shows a toast and sends the user to the login screen after 200 ms.
     */
    private void query(){
        HS_HttpUtils.Goods_Query(this, URL + "getGoodsByIdOrBarcode;jsessionid=" + PreferenceUtils.getPrefString(this, "data", ""), "1", new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context c) {

            }

            @Override
            public void onSuccess(String result) {
                Log.i(TAG, "Goods_Query成功返回===" + result);
                try {
                    JSONObject data = new JSONObject(result);
                    int resultCode = data.optInt("resultCode", 1005);
                    if (resultCode == 1007 || resultCode == 1008) {
                        ToastUtil.makeShortText(SwitchPageActy.this, getResources().getString(R.string.shopwep_1007));
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                startActivity(new Intent(SwitchPageActy.this, Login_Acty.class));
                                finish();
                            }
                        }, 200);
                    }
                }catch (Exception e){

                }
            }
            @Override
            public void onError(Context c, String errorMsg) {
                Log.i(TAG, "Goods_Query失败===" + errorMsg);
            }
        });
    }
}
