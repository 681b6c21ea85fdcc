/*
 * Shows the store's access points, either all of them or only the offline ones, fetched from a
 * dashboard statistics endpoint. onCreate reads the intent extras, sets up the adapter and toolbar
 * title, and then calls apQuery once. apQuery GETs the endpoint; on resultCode 1001 it hands
 * "data" to queryAPSucess, which fills the shared list and notifies the adapter. Other codes go to
 * processResponse, which shows toasts and, for 1007 or 1008, opens the login screen.
 */
package com.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.mobile.R;
import com.mobile.adapter.ApAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.ApBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Search_AP_Acty extends BaseMyActivity {
    Toolbar toolbar;
    private String TAG="Search_Acty";


    /**
     * AP
     */
    private ListView  listview;
    private ApAdapter adapter;
    /**
     * The same list instance is handed to ApAdapter, so items added in queryAPSucess appear only
     * after notifyDataSetChanged.
     */
    private ArrayList<ApBean> list=new ArrayList<>();
    private boolean isShowOffline=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_ap);
        initView();
        Intent intent =getIntent();
        // A missing "isOffline" extra means false, so every access point is listed.
        isShowOffline=intent.getBooleanExtra("isOffline",false);
        adapter = new ApAdapter(this,list);
        listview.setAdapter(adapter);
        if(intent.hasExtra("totalap")){//AP总数
            toolbar.setTitle(getResources().getString(R.string.total_ap));
        }
        // This is set after the "totalap" title, so the offline title wins when both extras are
        // present; with neither extra, the search_AP title from initView remains.
        if(isShowOffline){//离线AP数
            toolbar.setTitle(getResources().getString(R.string.offline_ap));
        }
        apQuery();
    }

    private void initView(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.search_AP));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));
        listview=(ListView)findViewById(R.id.listview); //AP

    }



//------------------------------------------------------------------------------------------------------------------------------------------------------------------
    // AP
    private void apQuery() {
        if (!NetworkManager.isNetworkConnected(this)){
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
            return;
        }
        String url=URL+"dashboard/statistics/state/"+  PreferenceUtils.getPrefString(Search_AP_Acty.this, "customerStoreCode", "")+"/"+
                PreferenceUtils.getPrefString(Search_AP_Acty.this, "storeCode", "")
                +";jsessionid="+ PreferenceUtils.getPrefString(Search_AP_Acty.this,"data","");
        // Logs only the part of the URL before ";jsessionid=", so the session id is not written to
        // the log.
        Log.i(TAG,url.substring(0,url.indexOf(";jsessionid=")));
        HS_HttpUtils.get(Search_AP_Acty.this,url,new HS_HttpUtils.HttpCallback() {
            @Override
            public void onStart(Context context) {
                ShowProgressDialog(Search_AP_Acty.this, Search_AP_Acty.this.getString(R.string.query_ing));
            }

            @Override
            public void onSuccess(String response) {
                closeProgressDialog();
                LogUtil.i(TAG,"eslQuery成功返回==="+response);
                try {
                    JSONObject jsonObject=new JSONObject(response);
                    // A missing resultCode becomes 1005, which processResponse shows as the
                    // shopwep_1005 toast.
                    int code=jsonObject.optInt("resultCode",1005);
                    if(code==1001){
                        JSONObject dataJson=jsonObject.optJSONObject("data");
                        // optJSONObject gives null when "data" is absent; queryAPSucess then
                        // throws on the null, and the catch shows the timeout toast.
                        queryAPSucess(dataJson);
                    }else {
                        processResponse(code);
                    }
                } catch (Exception e) {
                    ToastUtil.makeShortText(Search_AP_Acty.this,getResources().getString(R.string.http_time_out));
                }
            }

            @Override
            public void onError(Context context, String e) {
                closeProgressDialog();
                LogUtil.i(TAG,"Goods_Query失败==="+e);
                ToastUtil.makeShortText(Search_AP_Acty.this,getResources().getString(R.string.http_time_out));
            }
        });
    }

    private void queryAPSucess(JSONObject json){
        // A missing or empty "apList" shows no_info and leaves the adapter untouched.
        JSONArray APList=json.optJSONArray("apList");
        if (APList==null||APList.length()==0){
            ToastUtil.makeShortText(this,getResources().getString(R.string.no_info));
        }else{
            for(int i=0;i<APList.length();i++){
                ApBean bean=new ApBean();
                bean.setIp(APList.optJSONObject(i).optString("ip"));
                bean.setStatus(APList.optJSONObject(i).optString("status"));
                bean.setMac(APList.optJSONObject(i).optString("mac"));
                // optBoolean defaults to false, so an entry without "online" counts as offline and
                // is kept in offline mode.
                boolean online=APList.optJSONObject(i).optBoolean("online");
                bean.setOnline(online);
                if(isShowOffline){
                    if(!online){
                        list.add(bean);
                    }
                }else {
                    list.add(bean);
                }
            }
            // no_info is also shown when the offline filter removes every entry, for example when
            // the list has three access points and all are online.
            if(list.size()==0){
                ToastUtil.makeShortText(Search_AP_Acty.this,getResources().getString(R.string.no_info));
            }
            adapter.notifyDataSetChanged();
        }
    }


    //问题提示
    public void processResponse(int code){
        // Each known failure code maps to a toast: 1006 and 1009 share one message, and 1007 and
        // 1008 share another before opening Login_Acty and finishing after 200 ms. Any other code,
        // including 1001, falls through to the timeout toast.
        switch (code) {
            case 1002:
                ToastUtil.makeShortText(Search_AP_Acty.this,getResources().getString(R.string.shopwep_1002));
                break;
            case 1003:
                ToastUtil.makeShortText(Search_AP_Acty.this,getResources().getString(R.string.shopwep_1003));
                break;
            case 1004:
                ToastUtil.makeShortText(Search_AP_Acty.this,getResources().getString(R.string.shopwep_1004));
                break;
            case 1005:
                ToastUtil.makeShortText(Search_AP_Acty.this,getResources().getString(R.string.shopwep_1005));
                break;
            case 1006:
            case 1009:
                ToastUtil.makeShortText(Search_AP_Acty.this,getResources().getString(R.string.shopwep_1006));
                break;
            case 1007:
            case 1008:
                ToastUtil.makeShortText(Search_AP_Acty.this,getResources().getString(R.string.shopwep_1007));
                // 提示后跳转到登录页
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent=new Intent(Search_AP_Acty.this,Login_Acty.class);
                        startActivity(intent);
                        finish();
                    }
                },200);
                break;
            default:
                ToastUtil.makeShortText(Search_AP_Acty.this,getResources().getString(R.string.http_time_out));
                break;
        }
    }

}
