/*
 * Shows a paged list of low-battery price tags, loaded twenty at a time from a server address and
 * store codes kept in preferences. onCreate finds the views, installs the pull-to-refresh
 * listener, binds the adapter to the shared list and then loads offset 0. Query sends a GET
 * request. Its success callback either appends parsed rows through queryAPSucess or passes the
 * result code to processResponse. The fields start and pageIndex are shared between the refresh
 * listener and the success callback: a refresh clears the list and resets both, and a load-more
 * derives start from pageIndex.
 */
package com.mobile.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.mobile.R;
import com.mobile.adapter.BatteryAdapter;
import com.mobile.base.BaseMyActivity;
import com.mobile.bean.EslBean;
import com.mobile.http.HS_HttpUtils;
import com.mobile.http.NetworkManager;
import com.mobile.util.LogUtil;
import com.mobile.util.PreferenceUtils;
import com.mobile.util.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BatteryLow_Acty extends BaseMyActivity {
    private String TAG = "Search_Acty";
    private TextView tv_total;
    private PullToRefreshLayout pullToRefreshLayout;
    private ListView listview;
    /**
     * The same list object is handed to the adapter in onCreate; rows are added and cleared in
     * place, and each change is followed by notifyDataSetChanged.
     */
    private ArrayList<EslBean> list = new ArrayList<>();
    private BatteryAdapter adapter;
    /**
     * Offset sent as the start query parameter. It is reset to 0 on refresh and recomputed from
     * pageIndex before each load-more.
     */
    private int start=0;
    /**
     * Number of non-empty pages received since the last refresh. Only the success callback
     * advances it.
     */
    private int pageIndex=0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_battery_low);
        initView();

        // The listener is attached before the adapter exists. This works because its callbacks run
        // only after a user gesture plus a 1000 ms delay, by which time onCreate has finished.
        Refresh();

        adapter=new BatteryAdapter(this,list);
        listview.setAdapter(adapter);

        Query(start);
    }

    /**
     *刷新
     */
    private void Refresh(){
        //刷新
        pullToRefreshLayout.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //结束刷新
                        pullToRefreshLayout.finishRefresh();
                        // Rows are cleared and the adapter notified before the counters reset, so
                        // the list empties at once; the new first page is appended later by the
                        // success callback.
                        list.clear();
                        adapter.notifyDataSetChanged();
                        start=0;
                        pageIndex=0;
                        Query(start);
                    }
                }, 1000);
            }

            @Override
            public void loadMore() {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //结束加载
                        pullToRefreshLayout.finishLoadMore();
                        // Next offset comes from completed pages. For example, after two pages
                        // pageIndex is 2 and start is 40. An empty page leaves pageIndex as it
                        // is, so a further pull asks for the same offset again.
                        start=pageIndex*20;
                        Query(start);
                    }
                }, 1000);
            }
        });
    }

    private void initView() {
        tv_total=findViewById(R.id.tv_total);
        pullToRefreshLayout=findViewById(R.id.pullTorefresLayout);

        final Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.mipmap.icon_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setTitle(getResources().getString(R.string.battery_low));
        toolbar.setTitleTextColor(getResources().getColor(R.color.actionbar_color));

        pullToRefreshLayout =findViewById(R.id.pullTorefresLayout);
        listview=findViewById(R.id.listview);
    }
    /**
     * 查询低电量价签
     */
    private void Query(int start) {
        if (NetworkManager.isNetworkConnected(this)) {
            // The count of 20 matches the page size used in loadMore, so start=40 yields
            // "?start=40&count=20".
            String Address = "?start=" + start+"&count=20";
            // Built by concatenation: base address, "esl/lowpower/", customer store code, "/",
            // store code, then the session value as a ;jsessionid segment ahead of the query
            // string. A missing preference becomes an empty string, so the result is a shorter
            // path rather than an error.
            String path = PreferenceUtils.getPrefString(this,"shopweb_python_ip","")
                    +"esl/lowpower/"+ PreferenceUtils.getPrefString(this,"customerStoreCode","")+"/"+
                    PreferenceUtils.getPrefString(this,"storeCode","")+";jsessionid="+PreferenceUtils.getPrefString(this,"data","")+Address;
            // 日志中隐藏会话ID
            Log.i(TAG, path.replaceAll(";jsessionid=[^?]*", ";jsessionid=***"));
            HS_HttpUtils.get(this, path, new HS_HttpUtils.HttpCallback() {
                @Override
                public void onStart(Context context) {
                    // The dialog opened here is closed in both onSuccess and onError, and again in
                    // onDestroy.
                    ShowProgressDialog(BatteryLow_Acty.this,getString(R.string.query_ing));
                }

                @Override
                public void onSuccess(String data) {
                    closeProgressDialog();
                    LogUtil.i(TAG,"电量成功返回==="+data);

                    try{
                        JSONObject json_object = new JSONObject(data);
                        // A reply without resultCode defaults to 1005, so it shows the 1005
                        // message from processResponse.
                        int resultCode = json_object.optInt("resultCode", 1005);
                        if (resultCode == 1001) {
                            JSONObject json=json_object.optJSONObject("data");
                            // If data or total is missing, the exception is caught below and the
                            // time-out message is shown.
                            int total=json.getInt("total");
                            json.getInt("count");
                            // Displays the server's total, not the number of rows loaded so far.
                            tv_total.setText(""+total);
                            JSONArray resultSet=json.getJSONArray("resultSet");
                            // An empty page shows the no-info toast and leaves the list and both
                            // counters unchanged.
                            if (resultSet == null || resultSet.length() == 0) {
                                ToastUtil.makeShortText(BatteryLow_Acty.this, getResources().getString(R.string.no_info));
                            }else{
                                // Counted only for a non-empty page, so an empty page keeps the
                                // offset.
                                pageIndex++;
                                queryAPSucess(resultSet);
                            }
                        } else {
                            processResponse(resultCode);
                        }
                    }catch (Exception e){
                        // Any parse failure, including a missing field, ends here with the same
                        // message used for network errors.
                        ToastUtil.makeShortText(BatteryLow_Acty.this, getResources().getString(R.string.http_time_out));
                    }
                }

                @Override
                public void onError(Context context, String errorMsg) {
                    closeProgressDialog();
                    LogUtil.i(TAG,"Goods_Query失败==="+errorMsg );
                    ToastUtil.makeShortText(BatteryLow_Acty.this, getResources().getString(R.string.http_time_out));
                }
            });
        }
        else {
            // With no connection nothing is sent, and start and pageIndex keep their values.
            ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
        }
    }

    /**
     * Appends one EslBean per result object. Absent sku, itemName or eslId become empty strings
     * and absent battery becomes 0 through the opt defaults. Each \r and each \n in the name is
     * replaced separately, so "a\r\nb" becomes "a  b".
     */
    private void queryAPSucess(JSONArray resultSet) {
        for(int i=0; i<resultSet.length(); i++){
            EslBean eslBean=new EslBean();
            eslBean.setSku(resultSet.optJSONObject(i).optString("sku"));
            eslBean.setName(resultSet.optJSONObject(i).optString("itemName").replaceAll("\r|\n"," "));
            eslBean.setEslid(resultSet.optJSONObject(i).optString("eslId"));
            eslBean.setBattery(resultSet.optJSONObject(i).optInt("battery"));

            list.add(eslBean);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 异常返回
     */
    public void processResponse(int resultCode) {
        // 1006 and 1009 share one message. 1007 and 1008 share another and also open the login
        // screen. Any code not listed falls to the time-out message.
        switch (resultCode) {
            case 1002:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1002));
                break;
            case 1003:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1003));
                break;
            case 1004:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1004));
                break;
            case 1005:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1005));
                break;
            case 1006:
            case 1009:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1006));
                break;
            case 1007:
            case 1008:
                ToastUtil.makeShortText(this, getResources().getString(R.string.shopwep_1007));
                // After 200 ms Login_Acty is started and this screen is finished, so pressing back
                // from login does not return here.
                new Handler().postDelayed(new Runnable(){
                    public void run() {
                        startActivity(new Intent(BatteryLow_Acty.this, Login_Acty.class));
                        finish();
                    }

                }, 200);


                break;
            default:
                ToastUtil.makeShortText(this, getResources().getString(R.string.http_time_out));
                break;
        }
    }

    /**
     * Dismisses a dialog that is still showing if the screen closes while a request is pending.
     */
    protected void onDestroy() {
        closeProgressDialog();
        super.onDestroy();
    }
}
